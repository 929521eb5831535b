/*
 * Exercises BillingManager against a BillingClient whose products, purchases and connection the
 * tests set up directly, and checks each result through the native callbacks that NativeCalls
 * records. Before each test, after AppTest's launch, one in-app product and one subscription are
 * added and the running BillingManager instance is taken.
 */
package com.dorronor.dorronor.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.NativeCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.Instant;

public class BillingManagerTest extends AppTest
{
    private BillingManager billing;

    @Before
    public void addProducts() throws Exception
    {
        // Prices are in micros: 4990000 is 4.99 USD, which the first test expects as
        // ProductInfo.amount.
        BillingClient.addProduct("gems", BillingClient.SkuType.INAPP, "Gems", "A bag of gems", "$4.99", 4990000L, "USD");
        BillingClient.addProduct("vip", BillingClient.SkuType.SUBS, "VIP", "Monthly VIP", "$9.99", 9990000L, "USD");
        // Superclass @Before methods run first, so the activity and its BillingManager already
        // exist here.
        billing = BillingManager.getInstance();
    }

    @Test
    public void productListReportsTheKnownProductsOfTheAskedType() throws Exception
    {
        // Asks for in-app products (false) from a list that also holds a subscription and an
        // unknown ID; only gems comes back, and the ID list holds only the matching product.
        billing.billingLoadProducts(new String[]{"gems", "vip", "unknown"}, false);
        Object[] args = NativeCalls.await("nativeBillingOnRequestProductsSuccess");
        ProductInfo[] products = (ProductInfo[]) args[0];
        assertEquals(1, products.length);
        assertEquals("gems", products[0].prodId);
        assertEquals("Gems", products[0].title);
        assertEquals("A bag of gems", products[0].description);
        assertEquals("$4.99", products[0].price);
        assertEquals("USD", products[0].currency);
        // Compared with a tolerance because amount is a float, in which 4.99 is not exact.
        assertEquals(4.99f, products[0].amount, 0.0001f);
        assertArrayEquals(new String[]{"gems"}, (String[]) args[1]);
    }

    @Test
    public void withoutConnectionRequestsFailAndReconnect() throws Exception
    {
        // Dropping the connection while setup fails leaves billing unavailable once the main
        // looper has run the reconnection attempt.
        BillingClient.setSetupFails(true);
        BillingClient.dropConnection();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(billing.isBillingAvailable());

        BillingClient.setSetupFails(false);
        // A request while disconnected fails at once with this message, yet it also starts a
        // reconnect, which succeeds now that setup no longer fails.
        billing.billingLoadProducts(new String[]{"gems"}, false);
        assertEquals("billing is not available", NativeCalls.await("nativeBillingOnRequestProductsFail")[0]);
        assertTrue(billing.isBillingAvailable());

        BillingClient.setSetupFails(true);
        BillingClient.dropConnection();
        // The purchase path reports its own failure through nativeBillingOnFailed, with the
        // product ID.
        billing.billingMakePurchase("gems");
        assertArrayEquals(new Object[]{"gems", "billing is not available"}, NativeCalls.await("nativeBillingOnFailed"));
    }

    @Test
    public void paidPurchaseIsConsumedAndItsReceiptSent() throws Exception
    {
        BillingClient.markPaid("gems");
        billing.billingMakePurchase("gems");
        Object[] receipt = NativeCalls.await("nativeBillingOnSuccessReceipt");
        // Receipt arguments are order ID, product ID, token, purchase JSON, signature and purchase
        // time; the order ID and token are checked against the JSON.
        JSONObject json = new JSONObject((String) receipt[3]);
        assertEquals(json.getString("orderId"), receipt[0]);
        assertEquals("gems", receipt[1]);
        assertEquals(json.getString("purchaseToken"), receipt[2]);
        // The purchase time is in Unix seconds and may differ from now by up to 5 s.
        assertEquals(Instant.now().getEpochSecond(), (int) receipt[5], 5);
        // An in-app purchase no longer counts as owned once it has been consumed.
        assertFalse(billing.billingHasPurchase("gems", false));
    }

    @Test
    public void unpaidOrUnknownPurchaseIsReported() throws Exception
    {
        billing.billingMakePurchase("gems");
        // Without markPaid the flow is reported as cancelled, not failed.
        assertArrayEquals(new Object[]{"gems"}, NativeCalls.await("nativeBillingOnCanceled"));
        billing.billingMakePurchase("unknown");
        assertArrayEquals(new Object[]{"unknown", "skulist is broken"}, NativeCalls.await("nativeBillingOnFailed"));
        billing.billingMakePurchase("vip");
        // vip is a subscription, so the in-app purchase call does not find it either.
        assertArrayEquals(new Object[]{"vip", "skulist is broken"}, NativeCalls.await("nativeBillingOnFailed"));
    }

    @Test
    public void ownedUnfinishedPurchaseIsFinishedWhenBoughtAgain() throws Exception
    {
        BillingClient.addOwnedPurchase("gems");
        // The JSON is read before buying so it can be compared with the receipt's payload, which
        // shows the existing purchase was finished rather than bought again.
        String ownedJson = billing.billingGetPurchaseReciept("gems", false);
        billing.billingMakePurchase("gems");
        assertEquals(ownedJson, NativeCalls.await("nativeBillingOnSuccessReceipt")[3]);
        assertFalse(billing.billingHasPurchase("gems", false));
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndStaysOwned() throws Exception
    {
        BillingClient.markPaid("vip");
        billing.billingMakeSubscriptionPurchase("vip");
        assertEquals("vip", NativeCalls.await("nativeBillingOnSuccessReceipt")[1]);
        // A subscription is acknowledged instead of consumed, so its receipt stays available with
        // acknowledged set.
        assertTrue(new JSONObject(billing.billingGetPurchaseReciept("vip", true)).getBoolean("acknowledged"));
    }

    @Test
    public void ownedLookupsFindOnlyOwnedProductsOfTheType() throws Exception
    {
        BillingClient.addOwnedPurchase("gems");
        assertTrue(billing.billingHasPurchase("gems", false));
        assertEquals("gems", new JSONObject(billing.billingGetPurchaseReciept("gems", false)).getString("productId"));
        // Looking under the subscription type (true) misses the in-app purchase.
        assertFalse(billing.billingHasPurchase("gems", true));
        assertFalse(billing.billingHasPurchase("unknown", false));
        // Misses, a null product ID included, give an empty string, not null.
        assertEquals("", billing.billingGetPurchaseReciept("unknown", false));
        assertFalse(billing.billingHasPurchase(null, false));
        assertEquals("", billing.billingGetPurchaseReciept(null, false));
    }

    @Test
    public void afterDestroyBillingIsUnavailable() throws Exception
    {
        controller.pause().stop().destroy();
        assertNull(BillingManager.getInstance());
        // The reference held from before destroy still answers, but reports billing as
        // unavailable.
        assertFalse(billing.isBillingAvailable());
        assertEquals("BillingManager", NativeCalls.calls("onBillingComponentDestroyed").get(0)[0]);
        // Once the instance is gone this call reports its failure with the message checked below.
        billing.loadProducts(new String[]{"gems"}, false);
        assertEquals("BillingManager is null", NativeCalls.await("nativeBillingOnRequestProductsFail")[0]);
    }
}
