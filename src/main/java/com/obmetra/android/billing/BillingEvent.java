package com.obmetra.android.billing;

/**
 * Bus event: consume the owned test purchase (home's purchase-status link).
 */
public class BillingEvent {
}
