/*
 * Drives NativeHelper against the test activity. An alert dialog built from AlertDialogInfo
 * reports either the clicked button's index or its cancellation through native callbacks, and
 * store pages start only when some activity handles their intents.
 */
package com.dorronor.dorronor.helpers.nativeui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.NativeCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class NativeHelperTest extends AppTest
{
    /**
     * Shows a dialog with the given title. Only the positive button gets text, yet the neutral and
     * negative buttons still exist and can be clicked.
     */
    private AlertDialog show(String title)
    {
        AlertDialogInfo info = new AlertDialogInfo();
        info.title = title;
        info.message = "Leave the game?";
        info.positiveButtonInfo = new AlertDialogButtonInfo();
        info.positiveButtonInfo.text = "Yes";
        info.neutralButtonInfo = new AlertDialogButtonInfo();
        info.negativeButtonInfo = new AlertDialogButtonInfo();
        NativeHelper.getInstance().showAlertDialog(info);
        // The latest dialog shown, cast to the androidx AlertDialog that NativeHelper is expected
        // to create.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void alertDialogReportsEachButtonAndCancel() throws Exception
    {
        AlertDialog dialog = show("Quit");
        assertTrue(dialog.isShowing());
        assertEquals("Quit", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Button indices passed to the native side are positive 0, neutral 1 and negative 2; a
        // fresh dialog is shown for each click.
        assertArrayEquals(new Object[]{0}, NativeCalls.await("nativeOnAlertButtonClicked"));
        show("Quit").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertArrayEquals(new Object[]{1}, NativeCalls.await("nativeOnAlertButtonClicked"));
        show("Quit").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertArrayEquals(new Object[]{2}, NativeCalls.await("nativeOnAlertButtonClicked"));

        // An empty title hides the whole title panel instead of showing a blank title.
        dialog = show("");
        assertEquals(View.GONE, dialog.findViewById(androidx.appcompat.R.id.topPanel).getVisibility());
        dialog.cancel();
        // Cancelling reports nativeOnAlertCancelled rather than a button index.
        NativeCalls.await("nativeOnAlertCancelled");
    }

    @Test
    public void storePagesOpenOnlyWhenSomethingHandlesThem()
    {
        // No activity handles these intents yet, so both calls start nothing.
        NativeHelper.rateApp();
        NativeHelper.showSubscriptionSettings("vip");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(store);
        // The filter needs CATEGORY_DEFAULT, because implicit intents passed to startActivity only
        // match filters with that category. The two schemes cover the market link and the https
        // subscriptions page.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(store, filter);

        NativeHelper.rateApp();
        // The rating link uses the market scheme with the app's package as its id.
        assertEquals(Uri.parse("market://details?id=com.dorronor.dorronor"), shadowOf(activity).getNextStartedActivity().getData());
        NativeHelper.showSubscriptionSettings("vip");
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions?sku=vip&package=com.dorronor.dorronor"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void goHomeStartsTheLauncher()
    {
        NativeHelper.getInstance().goHome();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
