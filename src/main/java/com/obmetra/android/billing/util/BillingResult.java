/*
 * Holds a response code and a message, built by BillingHelper either from a client result or from
 * its own codes such as ITEM_UNAVAILABLE and ERROR. isSuccess is true only for OK, so isFailure is
 * also true for USER_CANCELED; callers that handle cancellation separately must test isCancelled
 * first.
 */
package com.obmetra.android.billing.util;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

/**
 * Outcome of a billing call: the Play billing response code and its message.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isCancelled() {
        return response == BillingResponseCode.USER_CANCELED;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
