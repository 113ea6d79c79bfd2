/*
 * Callback interface that accepts a single value of type V.
 */
package com.obmetra.android.member;

interface ValueCallback<V> {
    void accept(V v);
}
