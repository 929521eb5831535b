/*
 * Declares what a billing component must provide: loadProducts and makePurchase requests on the
 * Java side, plus static native callbacks through which product and purchase results are handed
 * back to native code.
 */
package com.dorronor.dorronor.billing;

import com.dorronor.dorronor.components.Component;

public abstract class BillingInterface extends Component
{
    public static native void nativeBillingOnCanceled(String prod_id);

    public static native void nativeBillingOnFailed(String prod_id, String err);

    public static native void nativeBillingOnProcess(String prod_id);

    public static native void nativeBillingOnRequestProductsSuccess(ProductInfo[] prodInfo, String[] prodIds);

    public static native void nativeBillingOnRequestProductsFail(String err);

    /**
     * purchaseTime arrives in whole seconds, because BillingManager divides the millisecond
     * purchase time by 1000 before calling.
     */
    public static native void nativeBillingOnSuccessReceipt(String prod_id, String sku, String purchaseToken, String payload, String signature, int purchaseTime);

    public static native void nativeBillingOnSuccess(String prod_id, String sku, int purchaseTime);

    public abstract void loadProducts(String[] productIdModels, boolean isSubscriptionsOnly);

    public abstract void makePurchase(String productId, boolean isSubscription);
}
