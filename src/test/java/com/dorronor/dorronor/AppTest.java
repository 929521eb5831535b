/*
 * Base for tests that need a running MainActivity: each test gets a new controller and activity,
 * built through setup() so that every component has been created, started and resumed.
 */
package com.dorronor.dorronor;

import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity under DorronorApplication, as Android does, before each test, with the
 * stand-ins' stores empty, and destroys it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch()
    {
        // Cleared before the activity is built so that products, purchases, sign-in and recorded
        // native calls from an earlier test cannot carry over.
        BillingClient.reset();
        LoginManager.getInstance().logOut();
        NativeCalls.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close()
    {
        // Skipped when the test has already destroyed the activity itself, as several do.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }
}
