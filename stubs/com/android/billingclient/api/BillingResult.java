/*
 * Stand-in for the billing library's BillingResult (the billing service is not rebuilt here): a
 * response code with its debug message.
 */
package com.android.billingclient.api;

public class BillingResult
{
    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage)
    {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode()
    {
        return mResponseCode;
    }

    public String getDebugMessage()
    {
        return mDebugMessage;
    }
}
