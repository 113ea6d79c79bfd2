/*
 * Wraps one String in an object whose value cannot be reassigned.
 */
package com.obmetra.android.member;

public class TextHolder {
    public final String value;

    public TextHolder(String value) {
        this.value = value;
    }
}
