package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult (a response code; 0 = OK). */
public final class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
