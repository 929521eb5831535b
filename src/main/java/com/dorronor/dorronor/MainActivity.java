/*
 * Runs the game activity and drives the component system. onCreate counts the creation, registers
 * nine components with the application against this activity, then calls their onCreate in
 * registration order. Later lifecycle callbacks and activity results go through the application to
 * the same list. A string extra under LocalNotificationHelper's key, whether in the launching
 * intent or in any later intent, reaches the LocalNotification instance as run data.
 */
package com.dorronor.dorronor;

import android.content.Intent;
import android.os.Bundle;

import com.dorronor.dorronor.billing.BillingManager;
import com.dorronor.dorronor.helpers.deviceinfo.DeviceInfo;
import com.dorronor.dorronor.helpers.facebook.FacebookHelper;
import com.dorronor.dorronor.helpers.feedback.Feedback;
import com.dorronor.dorronor.helpers.fileutils.Direct;
import com.dorronor.dorronor.helpers.instantapp.InstantAppHelper;
import com.dorronor.dorronor.helpers.kinesis.KinesisHelper;
import com.dorronor.dorronor.helpers.nativeui.NativeHelper;
import com.dorronor.dorronor.helpers.notifications.LocalNotification;
import com.dorronor.dorronor.helpers.notifications.LocalNotificationHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: creates every component, registers it with the application and passes
 * its lifecycle on to them. A tapped notification's run data goes to LocalNotification.
 */
public class MainActivity extends Cocos2dxActivity
{
    /**
     * The cast holds only when the application object is a DorronorApplication; otherwise it
     * throws ClassCastException.
     */
    private DorronorApplication getDorronorApplication()
    {
        return (DorronorApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DorronorApplication application = getDorronorApplication();
        application.incMainActivityCreateCounter();

        // Registration order is call order, so every forwarded lifecycle call reaches
        // BillingManager first and DeviceInfo last.
        application.addComponent(this, new BillingManager());
        application.addComponent(this, new FacebookHelper());
        application.addComponent(this, new Feedback());
        application.addComponent(this, new Direct());
        application.addComponent(this, new InstantAppHelper());
        application.addComponent(this, new KinesisHelper());
        application.addComponent(this, new NativeHelper());
        application.addComponent(this, new LocalNotification());
        application.addComponent(this, new DeviceInfo());
        // Each component gets onCreate only after all nine are in the list.
        application.onComponentsCreate(savedInstanceState);

        // Comes after onComponentsCreate so that LocalNotification's instance can already be set
        // when the run data arrives; with no instance the data is dropped.
        handleRunNotificationData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Makes later getIntent() calls return the newest intent rather than the one that created
        // the activity.
        setIntent(intent);
        handleRunNotificationData(intent);
    }

    private void handleRunNotificationData(Intent intent)
    {
        String data = intent == null ? null : intent.getStringExtra(LocalNotificationHelper.INTENT_EXTRA_KEY_RUN_NOTIFICATION_DATA);
        // Nothing happens when the extra is absent or when LocalNotification has no instance, as
        // after onComponentsDestroy has run.
        if (data != null && LocalNotification.getInstance() != null)
            LocalNotification.getInstance().setRunNotificationCustomData(data);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        getDorronorApplication().onComponentsStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getDorronorApplication().onComponentsResume();
    }

    @Override
    protected void onPause()
    {
        // Components pause before the superclass does, the reverse of start and resume, where they
        // run after super.
        getDorronorApplication().onComponentsPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // onComponentsDestroy also empties the application's list, so components registered by
        // this activity never receive calls meant for a later one.
        getDorronorApplication().onComponentsDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        getDorronorApplication().onComponentsActivityResult(requestCode, resultCode, data);
    }
}
