/*
 * Checks the component lifecycle end to end. After AppTest launches MainActivity, every component
 * is registered in a fixed order, bound to the activity and started, and destroying the activity
 * clears the instances and the list. A second activity then shows that a component added before
 * setup receives each lifecycle call exactly once and in order.
 */
package com.dorronor.dorronor.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.DorronorApplication;
import com.dorronor.dorronor.MainActivity;
import com.dorronor.dorronor.NativeCalls;
import com.dorronor.dorronor.billing.BillingManager;
import com.dorronor.dorronor.helpers.deviceinfo.DeviceInfo;
import com.dorronor.dorronor.helpers.facebook.FacebookHelper;
import com.dorronor.dorronor.helpers.feedback.Feedback;
import com.dorronor.dorronor.helpers.fileutils.Direct;
import com.dorronor.dorronor.helpers.instantapp.InstantAppHelper;
import com.dorronor.dorronor.helpers.kinesis.KinesisHelper;
import com.dorronor.dorronor.helpers.nativeui.NativeHelper;
import com.dorronor.dorronor.helpers.notifications.LocalNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LaunchTest extends AppTest
{
    @Test
    public void launchCreatesStartsAndDestroysEveryComponent()
    {
        DorronorApplication application = (DorronorApplication) activity.getApplication();
        // 1 because only one activity has been built in this test; the counter lives on the
        // application, which Robolectric creates anew for each test.
        assertEquals(1, application.getMainActivityCreateCounter());

        // Copied because destroy below empties the live list.
        List<Component> components = new ArrayList<>(application.getComponents());
        List<Component> instances = Arrays.asList(BillingManager.getInstance(), FacebookHelper.getInstance(),
                Feedback.getInstance(), Direct.getInstance(), InstantAppHelper.getInstance(), KinesisHelper.getInstance(),
                NativeHelper.getInstance(), LocalNotification.getInstance(), DeviceInfo.getInstance());
        // List equality checks both members and order, so this pins the registration order of
        // MainActivity.onCreate.
        assertEquals(instances, components);
        for (Component component : components)
            assertSame(activity, component.m_context);
        assertEquals("BillingManager", NativeCalls.calls("onBillingComponentStart").get(0)[0]);
        assertEquals(1, NativeCalls.calls("onLocalNotificationsComponentStart").size());

        controller.pause().stop().destroy();
        assertNull(BillingManager.getInstance());
        assertNull(LocalNotification.getInstance());
        assertEquals("BillingManager", NativeCalls.calls("onBillingComponentDestroyed").get(0)[0]);
        assertEquals(1, NativeCalls.calls("onLocalNotificationsComponentDestroyed").size());
        assertTrue(application.getComponents().isEmpty());
    }

    @Test
    public void eachLifecycleCallReachesTheComponentsOfTheNextActivity()
    {
        // The first activity is destroyed first, so the list is empty before the next activity's
        // components and the probe are added.
        controller.pause().stop().destroy();
        final List<String> calls = new ArrayList<>();
        Component probe = new Component()
        {
            @Override public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
            @Override protected void onStart() { calls.add("start"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onDestroy() { calls.add("destroy"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
        };
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class);
        DorronorApplication application = (DorronorApplication) next.get().getApplication();
        // Added before setup(), so the probe is first in the list, ahead of the nine components
        // that MainActivity.onCreate adds.
        application.addComponent(next.get(), probe);
        next.setup();
        next.get().startActivityForResult(new Intent("probe"), 7);
        // The result for request code 7 reaches the probe through MainActivity.onActivityResult.
        shadowOf(next.get()).receiveResult(new Intent("probe"), 0, null);
        next.pause().stop().destroy();

        // 2 counts both activities, since the application and its counter outlive the first one.
        assertEquals(2, application.getMainActivityCreateCounter());
        assertSame(next.get(), probe.m_context);
        // One of each, in lifecycle order, with the result between resume and pause.
        assertEquals(Arrays.asList("create", "start", "resume", "result 7", "pause", "destroy"), calls);
    }
}
