/*
 * Stand-in for the billing library's BillingClient (the billing service is not rebuilt here). Its
 * store answers unpaid: it knows no product, takes no payment and owns no purchase until a test's
 * own call (addProduct, markPaid, addOwnedPurchase) says so, and its connection succeeds until a
 * test's own call (setSetupFails, dropConnection) breaks it. Listeners are called on the main
 * thread, after the call that asked for them has returned.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType
    {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // The store, shared by every client of the process.
    private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<>();
    private static final Set<String> sPaid = new HashSet<>();
    private static final List<Purchase> sOwned = new CopyOnWriteArrayList<>();
    private static boolean sSetupFails = false;
    private static BillingClient sConnected;
    private static int sOrderCount = 0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private BillingClientStateListener mStateListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener)
    {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: forgets every product, payment and purchase, and lets the setup succeed. */
    public static void reset()
    {
        sProducts.clear();
        sPaid.clear();
        sOwned.clear();
        sSetupFails = false;
        sConnected = null;
    }

    /** Test hook: the store sells this product from now on. */
    public static void addProduct(String sku, String type, String title, String description, String price,
                                  long priceAmountMicros, String currencyCode) throws JSONException
    {
        JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("title", title)
                .put("description", description).put("price", price)
                .put("price_amount_micros", priceAmountMicros).put("price_currency_code", currencyCode);
        sProducts.put(sku, new SkuDetails(json.toString()));
    }

    /** Test hook: the user pays in the next purchase flow for this product. */
    public static void markPaid(String sku)
    {
        sPaid.add(sku);
    }

    /** Test hook: the store owns a paid purchase of this product that the app has not finished. */
    public static void addOwnedPurchase(String sku) throws JSONException
    {
        sOwned.add(newPurchase(sku));
    }

    /** Test hook: every setup from now on fails (or succeeds again). */
    public static void setSetupFails(boolean setupFails)
    {
        sSetupFails = setupFails;
    }

    /** Test hook: the connected client loses its connection and is told so. */
    public static void dropConnection()
    {
        final BillingClient client = sConnected;
        if (client != null && client.mReady)
        {
            client.mReady = false;
            client.mMainHandler.post(() -> client.mStateListener.onBillingServiceDisconnected());
        }
    }

    /**
     * The context is ignored here; the real builder keeps it to bind to the Play billing service.
     */
    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public static class Builder
    {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            mListener = listener;
            return this;
        }

        /**
         * A no-op here; the real call enables pending purchases.
         */
        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            // No checks here; the real build throws when no listener was set or pending purchases
            // were not enabled.
            return new BillingClient(mListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener)
    {
        mStateListener = listener;
        sConnected = this;
        // Setup succeeds or fails according to setSetupFails rather than by binding to the Play
        // Store.
        mMainHandler.post(() -> {
            mReady = !sSetupFails;
            listener.onBillingSetupFinished(mReady ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.BILLING_UNAVAILABLE, "billing setup failed"));
        });
    }

    public boolean isReady()
    {
        return mReady;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener)
    {
        if (!mReady)
        {
            mMainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList())
        {
            SkuDetails details = sProducts.get(sku);
            if (details != null && details.getType().equals(params.getSkuType()))
                found.add(details);
        }
        mMainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Starts the flow; its outcome reaches the purchases listener: the product is already owned,
     * the user paid (the store then owns the new purchase), or the user cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!mReady)
            return disconnected();

        // No purchase screen is shown; the outcome comes from the store's records and from
        // markPaid.
        String sku = params.getSkuDetails().getSku();
        final BillingResult outcome;
        final List<Purchase> purchases = new ArrayList<>();
        try
        {
            if (findOwned(sku, null) != null)
            {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
            }
            else if (sPaid.remove(sku))
            {
                purchases.add(newPurchase(sku));
                sOwned.addAll(purchases);
                outcome = result(BillingResponseCode.OK, "");
            }
            else
            {
                outcome = result(BillingResponseCode.USER_CANCELED, "user canceled");
            }
        }
        catch (JSONException e)
        {
            return result(BillingResponseCode.ITEM_NOT_OWNED, e.getMessage());
        }
        mMainHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(outcome,
                outcome.getResponseCode() == BillingResponseCode.OK ? purchases : null));
        return result(BillingResponseCode.OK, "");
    }

    /** The store forgets the consumed purchase, so its product can be bought again. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener)
    {
        final String token = params.getPurchaseToken();
        Purchase purchase = findOwned(null, token);
        final BillingResult outcome = !mReady ? disconnected()
                : purchase != null && sOwned.remove(purchase) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        mMainHandler.post(() -> listener.onConsumeResponse(outcome, token));
    }

    /** The store keeps the purchase, marked acknowledged. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener)
    {
        Purchase purchase = findOwned(null, params.getPurchaseToken());
        BillingResult outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        try
        {
            if (!mReady)
            {
                outcome = disconnected();
            }
            else if (purchase != null)
            {
                String json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString();
                sOwned.set(sOwned.indexOf(purchase), new Purchase(json, sign(json)));
                outcome = result(BillingResponseCode.OK, "");
            }
        }
        catch (JSONException e)
        {
            outcome = result(BillingResponseCode.ITEM_NOT_OWNED, e.getMessage());
        }
        final BillingResult reported = outcome;
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(reported));
    }

    /** The purchases that the store owns of products of this type; null when not connected. */
    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        if (!mReady)
            return new Purchase.PurchasesResult(null);
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : sOwned)
        {
            SkuDetails details = sProducts.get(purchase.getSku());
            if (details != null && details.getType().equals(skuType))
                purchases.add(purchase);
        }
        return new Purchase.PurchasesResult(purchases);
    }

    private static Purchase findOwned(String sku, String token)
    {
        for (Purchase purchase : sOwned)
        {
            if (purchase.getSku().equals(sku) || purchase.getPurchaseToken().equals(token))
                return purchase;
        }
        return null;
    }

    private static Purchase newPurchase(String sku) throws JSONException
    {
        String json = new JSONObject().put("orderId", "GPA.0000-" + (++sOrderCount)).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString())
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", false).toString();
        return new Purchase(json, sign(json));
    }

    /** The store's signature of a purchase: Base64 of the SHA-256 digest of its JSON. */
    private static String sign(String json)
    {
        try
        {
            // Real purchases carry an RSA signature from Google Play; this digest will not verify
            // against an app's public key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage)
    {
        return new BillingResult(responseCode, debugMessage);
    }

    private static BillingResult disconnected()
    {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "service disconnected");
    }
}
