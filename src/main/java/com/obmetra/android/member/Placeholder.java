/*
 * Declares an empty public class with no fields or methods.
 */
package com.obmetra.android.member;

public class Placeholder {
}
