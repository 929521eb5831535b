/*
 * Records native callbacks made during tests in one static list. Each shadow method appends its
 * name and arguments; calls filters the list without removing anything; await waits for the oldest
 * match and removes it; clear empties the list between tests. Because await removes what it
 * returns, awaiting the same name twice waits for two separate calls.
 */
package com.dorronor.dorronor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorronor.dorronor.billing.BillingInterface;
import com.dorronor.dorronor.billing.BillingManager;
import com.dorronor.dorronor.billing.ProductInfo;
import com.dorronor.dorronor.helpers.deviceinfo.DeviceInfo;
import com.dorronor.dorronor.helpers.facebook.FacebookHelper;
import com.dorronor.dorronor.helpers.facebook.JniFBUserInfo;
import com.dorronor.dorronor.helpers.nativeui.NativeHelper;
import com.dorronor.dorronor.helpers.notifications.LocalNotification;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of the native callbacks, for the tests: the shadows (listed in
 * robolectric.properties) record each call, by name with its arguments.
 */
public class NativeCalls
{
    /**
     * CopyOnWriteArrayList lets the list be appended to while calls or await iterate over it, even
     * from another thread, without ConcurrentModificationException.
     */
    private static final List<Object[]> sCalls = new CopyOnWriteArrayList<>();

    static void record(Object... nameAndArgs)
    {
        // Element 0 is the callback name and the rest are its arguments in declaration order with
        // primitives boxed: record("nativeOnAlertButtonClicked", 2) stores
        // {"nativeOnAlertButtonClicked", 2}.
        sCalls.add(nameAndArgs);
    }

    public static void clear()
    {
        sCalls.clear();
    }

    /** The arguments of each call of name so far, in order. */
    public static List<Object[]> calls(String name)
    {
        // Builds a new list of copies with the name dropped, so callers index arguments from 0 and
        // changing the result leaves the record untouched; an unknown name gives an empty list.
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : sCalls)
            if (call[0].equals(name))
                found.add(Arrays.copyOfRange(call, 1, call.length));
        return found;
    }

    /**
     * Runs the main looper until name has been called (or about 15 s have passed), then takes the
     * oldest call of name off the record and returns its arguments.
     */
    public static Object[] await(String name) throws InterruptedException
    {
        // Counted, not timed: Robolectric stops the clock of the code that it instruments.
        for (int tries = 0; tries < 3000; tries++, Thread.sleep(5))
        {
            // Idling runs everything queued on the main looper, so posted callbacks reach the
            // shadows before the record is searched; 3000 tries with a 5 ms sleep after each come
            // to about 15 s plus idle time.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] call : sCalls)
            {
                if (call[0].equals(name))
                {
                    // Removing the entry lets the next await of the same name find the following
                    // call. remove(Object) drops the first equal element, and arrays compare by
                    // identity, so exactly this entry goes.
                    sCalls.remove(call);
                    return Arrays.copyOfRange(call, 1, call.length);
                }
            }
        }
        // Reached only when no call of name appeared in any of the 3000 tries.
        throw new AssertionError(name + " was not called");
    }

    @Implements(BillingInterface.class)
    public static class ShadowBillingInterface
    {
        @Implementation
        protected static void nativeBillingOnCanceled(String prodId) { record("nativeBillingOnCanceled", prodId); }

        @Implementation
        protected static void nativeBillingOnFailed(String prodId, String err) { record("nativeBillingOnFailed", prodId, err); }

        @Implementation
        protected static void nativeBillingOnRequestProductsSuccess(ProductInfo[] prodInfo, String[] prodIds)
        {
            record("nativeBillingOnRequestProductsSuccess", prodInfo, prodIds);
        }

        @Implementation
        protected static void nativeBillingOnRequestProductsFail(String err) { record("nativeBillingOnRequestProductsFail", err); }

        @Implementation
        protected static void nativeBillingOnSuccessReceipt(String prodId, String sku, String purchaseToken, String payload,
                                                            String signature, int purchaseTime)
        {
            // purchaseTime is boxed to Integer; BillingManagerTest casts it back with (int).
            record("nativeBillingOnSuccessReceipt", prodId, sku, purchaseToken, payload, signature, purchaseTime);
        }
    }

    /**
     * Adds the component start and destroy notifications, each recorded with the component name it
     * receives.
     */
    @Implements(BillingManager.class)
    public static class ShadowBillingManager extends ShadowBillingInterface
    {
        @Implementation
        protected static void onBillingComponentStart(String name) { record("onBillingComponentStart", name); }

        @Implementation
        protected static void onBillingComponentDestroyed(String name) { record("onBillingComponentDestroyed", name); }
    }

    @Implements(FacebookHelper.class)
    public static class ShadowFacebookHelper
    {
        @Implementation
        protected static void nativeOnLoggedIn(boolean success) { record("nativeOnLoggedIn", success); }

        @Implementation
        protected static void nativeOnCurrentUserInfoRequested(boolean success, JniFBUserInfo info)
        {
            record("nativeOnCurrentUserInfoRequested", success, info);
        }

        @Implementation
        protected static void nativeOnUserInfoRequested(boolean success, JniFBUserInfo info)
        {
            record("nativeOnUserInfoRequested", success, info);
        }
    }

    @Implements(LocalNotification.class)
    public static class ShadowLocalNotification
    {
        @Implementation
        protected static void onLocalNotificationsComponentStart() { record("onLocalNotificationsComponentStart"); }

        @Implementation
        protected static void onLocalNotificationsComponentDestroyed() { record("onLocalNotificationsComponentDestroyed"); }
    }

    @Implements(NativeHelper.class)
    public static class ShadowNativeHelper
    {
        @Implementation
        protected static void nativeOnAlertButtonClicked(int buttonId) { record("nativeOnAlertButtonClicked", buttonId); }

        @Implementation
        protected static void nativeOnAlertCancelled() { record("nativeOnAlertCancelled"); }
    }

    @Implements(DeviceInfo.class)
    public static class ShadowDeviceInfo
    {
        /**
         * serverTime is boxed to Long, which ServerTimeTest casts back to read Unix seconds.
         */
        @Implementation
        protected static void nativeOnUpdateServerTime(long serverTime) { record("nativeOnUpdateServerTime", serverTime); }
    }
}
