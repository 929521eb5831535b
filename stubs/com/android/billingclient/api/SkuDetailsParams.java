/*
 * Stand-in for the billing library's SkuDetailsParams (the billing service is not rebuilt here).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the billing library, build() accepts an unset SKU type and leaves it null instead of
 * throwing.
 */
public class SkuDetailsParams
{
    private List<String> mSkusList = new ArrayList<>();
    private String mSkuType;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public List<String> getSkusList()
    {
        return mSkusList;
    }

    public String getSkuType()
    {
        return mSkuType;
    }

    public static class Builder
    {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList)
        {
            mParams.mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type)
        {
            mParams.mSkuType = type;
            return this;
        }

        public SkuDetailsParams build()
        {
            return mParams;
        }
    }
}
