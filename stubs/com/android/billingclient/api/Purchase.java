/*
 * Stand-in for the billing library's Purchase (the billing service is not rebuilt here): a
 * purchase read from the JSON that the store keeps for it, with the store's signature of that JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku()
    {
        return mJson.optString("productId");
    }

    public String getOrderId()
    {
        return mJson.optString("orderId");
    }

    public String getPurchaseToken()
    {
        return mJson.optString("purchaseToken");
    }

    public long getPurchaseTime()
    {
        return mJson.optLong("purchaseTime");
    }

    /**
     * Returns the stored purchaseState unchanged, or 0 when it is absent; the billing library
     * instead maps a stored 4 to PENDING and any other value, or none, to PURCHASED.
     */
    public int getPurchaseState()
    {
        return mJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged()
    {
        return mJson.optBoolean("acknowledged");
    }

    public String getOriginalJson()
    {
        return mOriginalJson;
    }

    public String getSignature()
    {
        return mSignature;
    }

    public static class PurchasesResult
    {
        private final List<Purchase> mPurchasesList;

        PurchasesResult(List<Purchase> purchasesList)
        {
            mPurchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList()
        {
            return mPurchasesList;
        }
    }
}
