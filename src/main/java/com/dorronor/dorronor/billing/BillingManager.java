/*
 * Connects the game's native billing code to the billing library's BillingClient, which onCreate
 * builds and connects. Native requests enter through the billing* methods, which hop to the UI
 * thread and fetch the static instance; loadQueuedProducts then queries product details, and
 * makePurchase queries one SKU before launching the purchase flow. Results arrive in
 * m_purchasesUpdatedListener, which consumes in-app items or acknowledges subscriptions and
 * reports a receipt only once that step succeeds. makePurchase sets m_lastPurchasingProductId and
 * m_lastPurchasingProductIsSubs, and those callbacks read them, so one purchase is tracked at a
 * time. m_bIsConnecting and m_bAllowRetryConnection limit reconnect attempts.
 */
package com.dorronor.dorronor.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BillingManager extends BillingInterface
{
    /**
     * Component name given to m_name, used as the log tag and passed to the native start and
     * destroy notifications.
     */
    public static String NAME = "BillingManager";
    /**
     * Static handle set in onCreate and cleared in shutdown; the UI-thread runnables look it up,
     * so requests that run after shutdown find null.
     */
    private static BillingManager m_instance;

    // BILLING CODE
    private BillingClient m_billingClient;

    /**
     * For purchase case
     */
    private String m_lastPurchasingProductId = "";
    /**
     * Set by makePurchase together with m_lastPurchasingProductId; when a purchase result arrives,
     * it chooses between acknowledge (subscription) and consume (in-app).
     */
    private boolean m_lastPurchasingProductIsSubs = false;

    /**
     * Permits one automatic reconnect after a disconnect; the disconnect handler clears it, and
     * loadQueuedProducts, makePurchase and getPurchase set it again whenever billing is
     * unavailable.
     */
    private boolean m_bAllowRetryConnection = true;
    /**
     * True from startConnection until setup finishes or the service disconnects, so connect does
     * not start a second attempt while one is pending.
     */
    private boolean m_bIsConnecting = false;

    /**
     * Only names the component; the client and its connection are created later in onCreate.
     */
    public BillingManager()
    {
        m_name = BillingManager.NAME;
    }

    /**
     * Receives every purchase update from the client, including the outcome of flows started by
     * makePurchase.
     */
    private PurchasesUpdatedListener m_purchasesUpdatedListener = new PurchasesUpdatedListener()
    {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
        {
            // On success, only purchases whose SKU matches the product last passed to makePurchase
            // are handled, and only in the PURCHASED state; pending or other states are skipped
            // without any callback to native code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            {
                for (Purchase purchase : purchases)
                {
                    // check to see whether it actually the product needed
                    if (!purchase.getSku().equals(m_lastPurchasingProductId))
                        continue;

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        // Either path reports the receipt to native code only after the client
                        // confirms the consume or acknowledge.
                        if (m_lastPurchasingProductIsSubs)
                        {
                            acknowledgePurchase(purchase);
                        }
                        else
                        {
                            consumePurchase(purchase);
                        }
                    }
                }
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
            {
                // For an already-owned item, in-app purchases are fetched on the thread pool,
                // because queryPurchases blocks, and are then processed in onPostExecute back on
                // the main thread.
                new AsyncTask<Void, Void, Purchase.PurchasesResult>()
                {
                    @Override
                    protected Purchase.PurchasesResult doInBackground(Void... params)
                    {
                        return m_billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    }

                    @Override
                    protected void onPostExecute(Purchase.PurchasesResult purchasesResult)
                    {
                        if (purchasesResult != null)
                        {
                            List<Purchase> purchases = purchasesResult.getPurchasesList();
                            if (purchases != null)
                            {
                                for (Purchase purchase : purchases)
                                {
                                    boolean isAck = purchase.isAcknowledged();
                                    // Only a matching purchase that is not yet acknowledged is
                                    // finished again; an acknowledged one produces no callback
                                    // here.
                                    if (purchase.getSku().equals(m_lastPurchasingProductId) && !isAck)
                                    {
                                        // then it was already purchased
                                        if (m_lastPurchasingProductIsSubs)
                                        {
                                            acknowledgePurchase(purchase);
                                        }
                                        else
                                        {
                                            consumePurchase(purchase);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
            {
                // Cancellation and other failures are reported against the remembered product id,
                // since the result itself carries no SKU.
                nativeBillingOnCanceled(m_lastPurchasingProductId);
            }
            else
            {
                nativeBillingOnFailed(m_lastPurchasingProductId, billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Clears the connecting flag when setup ends; on disconnect it reconnects once and then waits
     * until a later request re-enables retry.
     */
    BillingClientStateListener m_billingClientStateListener = new BillingClientStateListener()
    {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult)
        {
            m_bIsConnecting = false;
            billingResult.getResponseCode();
        }

        @Override
        public void onBillingServiceDisconnected()
        {
            m_bIsConnecting = false;
            if (m_bAllowRetryConnection)
            {
                m_bAllowRetryConnection = false;
                connect();
            }
        }
    };

    /**
     * Returns at once before onCreate, after shutdown, or while a connection attempt is still
     * running.
     */
    private void connect()
    {
        if (m_billingClient == null || m_bIsConnecting)
            return;

        m_bIsConnecting = true;
        m_billingClient.startConnection(m_billingClientStateListener);
    }

    /**
     * Consumes an in-app purchase so it can be bought again. On success it sends the order id (a
     * random UUID if empty), SKU, token, original JSON and signature, with the millisecond
     * purchase time turned into seconds: for example, 1234567890123 ms becomes 1234567890. A
     * synchronous exception or a non-OK callback goes to nativeBillingOnFailed.
     */
    private void consumePurchase(final Purchase purchase)
    {
        try
        {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            m_billingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
            {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        //send event
                        String orderId = purchase.getOrderId();
                        if (orderId.isEmpty())
                            orderId = UUID.randomUUID().toString();

                        String skuVal = purchase.getSku();
                        String tokenVal = purchase.getPurchaseToken();
                        String signatureVal = purchase.getSignature();

                        nativeBillingOnSuccessReceipt(orderId, skuVal, tokenVal, purchase.getOriginalJson(), signatureVal, (int) (purchase.getPurchaseTime() / 1000));
                    }
                    else
                    {
                        nativeBillingOnFailed(m_lastPurchasingProductId, billingResult.getDebugMessage());
                    }
                }
            });
        } catch (Exception e)
        {
            nativeBillingOnFailed(m_lastPurchasingProductId, e.getMessage());
        }
    }

    /**
     * Same receipt reporting and failure handling as consumePurchase, but the purchase is
     * acknowledged rather than consumed; this path serves subscriptions.
     */
    private void acknowledgePurchase(final Purchase purchase)
    {
        try
        {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            m_billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
            {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        //send event
                        String orderId = purchase.getOrderId();
                        if (orderId.isEmpty())
                            orderId = UUID.randomUUID().toString();

                        String skuVal = purchase.getSku();
                        String tokenVal = purchase.getPurchaseToken();
                        String signatureVal = purchase.getSignature();

                        nativeBillingOnSuccessReceipt(orderId, skuVal, tokenVal, purchase.getOriginalJson(), signatureVal, (int) (purchase.getPurchaseTime() / 1000));
                    }
                    else
                    {
                        nativeBillingOnFailed(m_lastPurchasingProductId, billingResult.getDebugMessage());
                    }
                }
            });
        } catch (Exception e)
        {
            nativeBillingOnFailed(m_lastPurchasingProductId, e.getMessage());
        }
    }

    /**
     * Casts m_context to Cocos2dxActivity, so it throws ClassCastException if the context is any
     * other kind of object.
     */
    public Cocos2dxGLSurfaceView getMainGLView()
    {
        return ((Cocos2dxActivity) m_context).getGLSurfaceView();
    }

    /**
     * Queues r to run on the GL surface view's render thread.
     */
    public void runOnGlThread(Runnable r)
    {
        getMainGLView().queueEvent(r);
    }


    /**
     * Publishes this instance, builds the client with the purchase listener and pending purchases
     * enabled, then starts the first connection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        m_instance = this;
        m_billingClient = BillingClient.newBuilder(m_context)
                .setListener(m_purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        connect();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Tells native code, by component name, that billing has started.
        onBillingComponentStart(m_name);
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    /**
     * Drops the client and the static instance before notifying native code, so later lookups
     * through getInstance find null.
     */
    @Override
    public void onDestroy()
    {
        // shutdown
        shutdown();
        onBillingComponentDestroyed(m_name);
    }

    /**
     * After this, isBillingAvailable returns false and connect returns at once until onCreate runs
     * again.
     */
    public void shutdown()
    {
        m_billingClient = null;
        m_instance = null;
    }

    /**
     * Requires both a client and a connection that has finished setting up and is ready.
     */
    public boolean isBillingAvailable()
    {
        return m_billingClient != null && m_billingClient.isReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * Runs on the UI thread, posted by loadProducts. When billing is unavailable, it re-enables
     * retry, starts a connection and fails at once without waiting, so native code has to ask
     * again later.
     */
    void loadQueuedProducts(List<String> products_list, boolean isSubscriptionsOnly)
    {
        if (!isBillingAvailable())
        {
            //always retry connection
            m_bAllowRetryConnection = true;
            connect();
            nativeBillingOnRequestProductsFail("billing is not available");
            return;
        }

        // Query the product details async
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(products_list);

        // The SKU type must match the ids: subscriptions are looked up as SUBS, everything else as
        // INAPP.
        if (isSubscriptionsOnly)
        {
            params.setType(BillingClient.SkuType.SUBS);
        }
        else
        {
            params.setType(BillingClient.SkuType.INAPP);
        }

        try
        {
            m_billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                        {
                            // A null list counts as failure even with an OK code; an empty list
                            // gives a success with two empty arrays.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                            {
                                Log.d(NAME, "onSkuDetailsResponse is successful");
                                List<ProductInfo> prodObjList = new ArrayList<ProductInfo>();
                                List<String> prodIds = new ArrayList<String>();
                                for (SkuDetails skuDetails : skuDetailsList)
                                {
                                    ProductInfo prodObj = new ProductInfo();
                                    prodObj.prodId = skuDetails.getSku();
                                    prodObj.title = skuDetails.getTitle();
                                    prodObj.description = skuDetails.getDescription();
                                    // Micro-units become a float amount, e.g. 990000 micros gives
                                    // 0.99; price keeps the store's formatted price string.
                                    prodObj.amount = skuDetails.getPriceAmountMicros() / 1000000.0f;
                                    prodObj.price = skuDetails.getPrice();
                                    prodObj.currency = skuDetails.getPriceCurrencyCode();

                                    prodObjList.add(prodObj);
                                    prodIds.add(prodObj.prodId);
                                }

                                // The arrays are parallel: prodIds[i] is the SKU of the
                                // ProductInfo at index i.
                                nativeBillingOnRequestProductsSuccess(
                                        prodObjList.toArray(new ProductInfo[prodObjList.size()]),
                                        prodIds.toArray(new String[prodIds.size()]));
                            }
                            else
                            {
                                Log.d(NAME, "onSkuDetailsResponse is not successful");
                                nativeBillingOnRequestProductsFail("onSkuDetailsResponse err " + billingResult.getDebugMessage());
                            }
                        }
                    });
        } catch (Exception e)
        {
            // A synchronous exception from the query is reported as a fixed message, without the
            // exception text.
            Log.d(NAME, "loadQueuedProducts ex");
            nativeBillingOnRequestProductsFail("onSkuDetailsResponse ex");
        }
    }

    /**
     * Copies the array into a list (a null array gives an empty list) and defers the query to the
     * UI thread. If shutdown has cleared the instance by then, native code gets a failure; if
     * m_context is null, nothing is posted and no callback is sent.
     */
    @Override
    public void loadProducts(final String[] products_list, final boolean isSubscriptionsOnly)
    {
        final List<String> productsList = new ArrayList<String>();
        if (products_list != null)
            Collections.addAll(productsList, products_list);

        Activity activity = (Activity) m_context;
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    BillingManager manager = BillingManager.getInstance();
                    if (manager != null)
                    {
                        manager.loadQueuedProducts(productsList, isSubscriptionsOnly);
                    }
                    else
                    {
                        nativeBillingOnRequestProductsFail("BillingManager is null");
                    }
                }
            }); // for executing on ui thread
        }
    }

    /**
     * Asks for details of this one SKU, then launches the purchase flow from the first result; the
     * boolean selects SUBS or INAPP.
     */
    @Override
    public void makePurchase(String productId, boolean isSubscriptionsOnly)
    {
        try
        {
            if (!isBillingAvailable())
            {
                //always retry connection
                m_bAllowRetryConnection = true;
                connect();
                nativeBillingOnFailed(productId, "billing is not available");
                return;
            }

            // Each call overwrites these, so a second purchase started before the first one
            // completes makes the listener match only the newer product.
            m_lastPurchasingProductId = productId;
            m_lastPurchasingProductIsSubs = isSubscriptionsOnly;

            List<String> products_list = new ArrayList<String>();
            products_list.add(productId);

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(products_list);

            if (isSubscriptionsOnly)
            {
                params.setType(BillingClient.SkuType.SUBS);
            }
            else
            {
                params.setType(BillingClient.SkuType.INAPP);
            }

            m_billingClient.querySkuDetailsAsync(
                    params.build(),
                    new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                        {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null)
                            {
                                Log.d(NAME, "purchase onSkuDetailsResponse is successful");
                                // An empty list means no details came back for the SKU under the
                                // chosen type.
                                if (skuDetailsList.size() > 0)
                                {
                                    try
                                    {
                                        SkuDetails skuDetails = skuDetailsList.get(0);
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();

                                        // A non-OK launch result is only logged, and no native
                                        // callback is sent for it; a started flow reports its
                                        // outcome through m_purchasesUpdatedListener.
                                        BillingResult startBillingResult = m_billingClient.launchBillingFlow((Activity) m_context, flowParams);
                                        if (startBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                        {
                                            Log.d(NAME, "purchase flow started successful");
                                        }
                                        else
                                        {
                                            Log.d(NAME, "purchase flow responded with " + startBillingResult.getResponseCode());
                                        }
                                    } catch (Exception ex)
                                    {
                                        nativeBillingOnFailed(productId, ex.getMessage());
                                        Log.d(NAME, ex.getMessage());
                                    }
                                }
                                else
                                {
                                    nativeBillingOnFailed(productId, "skulist is broken");
                                }
                            }
                            else
                            {
                                // Handle failure
                                String err = billingResult.getDebugMessage();
                                Log.d(NAME, "purchase onSkuDetailsResponse is not successful " + err);
                                nativeBillingOnFailed(productId, "purchase onSkuDetailsResponse is not successful " + err);
                            }
                        }
                    });
        } catch (Exception ex)
        {
            Log.d(NAME, ex.getMessage());
            nativeBillingOnFailed(productId, "purchase ex ");
        }
    }

    /**
     * Looks up the client's purchase list of the given type synchronously and returns the first
     * purchase whose SKU matches. It returns null when billing is unavailable, the id is null or
     * empty, nothing matches, or an exception occurs; the first two cases also trigger a
     * reconnect.
     */
    private Purchase getPurchase(String productId, boolean isSubscriptionsOnly)
    {
        try
        {
            if (!isBillingAvailable() || productId == null || productId.isEmpty())
            {
                //always retry connection
                m_bAllowRetryConnection = true;
                connect();
                return null;
            }

            Purchase.PurchasesResult purchaseResults;
            if (isSubscriptionsOnly)
                purchaseResults = m_billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            else
                purchaseResults = m_billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            if (purchaseResults != null && purchaseResults.getPurchasesList() != null)
            {
                for (Purchase nextPurchase : purchaseResults.getPurchasesList())
                {
                    if (nextPurchase.getSku().equals(productId))
                        return nextPurchase;
                }
            }
        } catch (Exception ex)
        {
            Log.d(NAME, ex.getMessage());
        }
        return null;
    }

    /**
     * Null before onCreate and after shutdown.
     */
    static public BillingManager getInstance()
    {
        return m_instance;
    }

    // implemented in native code
    static public native void onBillingComponentDestroyed(String cmp_name);

    // implemented in native code
    static public native void onBillingComponentStart(String cmp_name);

    /**
     * Posts to the UI thread and calls loadProducts, which posts a second time before querying;
     * nothing is sent to native code if the instance is already gone.
     */
    public void billingLoadProducts(final String[] skuList, final boolean isSubscription)
    {
        final Activity activity = (Activity) m_context;
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    BillingManager manager = BillingManager.getInstance();
                    if (manager != null)
                    {
                        manager.loadProducts(skuList, isSubscription);
                    }
                }
            }); // for executing on ui thread
        }
    }

    /**
     * A null id is dropped without any callback; otherwise makePurchase runs on the UI thread as
     * an in-app purchase, so success consumes it.
     */
    public void billingMakePurchase(String productId)
    {
        if (productId == null)
            return;

        final Activity activity = (Activity) m_context;
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    BillingManager manager = BillingManager.getInstance();
                    if (manager != null)
                    {
                        manager.makePurchase(productId, false);
                    }
                }
            }); // for executing on ui thread
        }
    }

    /**
     * Same as billingMakePurchase, but as a subscription, so a successful purchase is acknowledged
     * rather than consumed.
     */
    public void billingMakeSubscriptionPurchase(String productId)
    {
        if (productId == null)
            return;

        final Activity activity = (Activity) m_context;
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    BillingManager manager = BillingManager.getInstance();
                    if (manager != null)
                    {
                        manager.makePurchase(productId, true);
                    }
                }
            }); // for executing on ui thread
        }
    }

    /**
     * Returns the purchase's original JSON, or an empty string when getPurchase finds nothing or
     * fails.
     */
    public String billingGetPurchaseReciept(String productId, boolean isSubscriptionsOnly)
    {
        Purchase purchase = getPurchase(productId, isSubscriptionsOnly);
        if (purchase != null)
        {
            return purchase.getOriginalJson();
        }

        return "";
    }

    /**
     * True only when getPurchase finds a matching purchase; unavailability and errors read as
     * false.
     */
    public boolean billingHasPurchase(String productId, boolean isSubscriptionsOnly)
    {
        Purchase purchase = getPurchase(productId, isSubscriptionsOnly);
        return purchase != null;
    }
}
