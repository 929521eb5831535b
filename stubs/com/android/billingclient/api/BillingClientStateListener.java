/*
 * Stand-in for the billing library's BillingClientStateListener (the billing service is not rebuilt here).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
