/*
 * A one-method callback that hands one value of type T to whoever registered it.
 */
package com.obmetra.android;

/**
 * Receives one result of type T, for example the profile a FacebookProfileFetcher fetched.
 */
public interface ResultListener<T> {
    void onResult(T result);
}
