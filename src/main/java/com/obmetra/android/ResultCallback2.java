package com.obmetra.android;

/**
 * Receives one result of type T, for example the profile a FacebookProfileFetcher fetched.
 */
public interface ResultCallback2<T> {
    void onResult(T result);
}
