/*
 * Stand-in for the billing library's ConsumeResponseListener (the billing service is not rebuilt here).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
