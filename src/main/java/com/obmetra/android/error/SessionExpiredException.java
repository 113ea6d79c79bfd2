/*
 * A checked exception that carries no message or cause.
 */
package com.obmetra.android.error;

public class SessionExpiredException extends Exception {

    public SessionExpiredException() {}

    private static final long serialVersionUID = 1L;

}
