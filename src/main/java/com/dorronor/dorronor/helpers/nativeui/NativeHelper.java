/*
 * Bridges Cocos2d-x game code to Android UI: it opens the store listing and the subscription
 * settings, shows alert dialogs and sends the user to the home screen. Work that touches views is
 * posted to the activity's UI thread with runOnUiThread. Results go back to native code by
 * queueing events on the GL surface view, so native callbacks run on the GL thread, not the UI
 * thread. The static methods reach the activity through m_instance, which onCreate sets and
 * onDestroy clears. Alert buttons are reported to native code as 0 for positive, 1 for neutral and
 * 2 for negative, and a cancel goes through a separate callback.
 */
package com.dorronor.dorronor.helpers.nativeui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.dorronor.dorronor.R;
import com.dorronor.dorronor.components.Component;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.util.List;

public class NativeHelper extends Component {
    private static NativeHelper m_instance = null;

    public static NativeHelper getInstance() {
        return m_instance;
    }

    public NativeHelper() {
        super();
        m_name = "Native";
    }

    /**
     * Hands the runnable to the GL thread of the Cocos2dxActivity. It returns false and drops the
     * runnable when there is no context or no surface view. The context must be a
     * Cocos2dxActivity, or the cast throws ClassCastException.
     */
    public boolean safeQueueEvent(final Runnable runnable) {
        if (m_context != null) {
            Cocos2dxGLSurfaceView view = ((Cocos2dxActivity) m_context).getGLSurfaceView();
            if (view != null) {
                view.queueEvent(runnable);

                return true;
            }
        }

        return false;
    }

    public static void rateApp() {
        // Requires onCreate to have run, because this static call reads the context through
        // m_instance.
        final Activity activity = (Activity)m_instance.m_context;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The context is read again on the UI thread rather than captured, so it
                    // reflects m_instance at the time the runnable runs.
                    Activity act = (Activity)m_instance.m_context;
                    final String appPackageName = act.getApplicationContext().getPackageName();
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    if (uri != null) {
                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // The activity is started only when at least one activity resolves the
                        // intent, which avoids ActivityNotFoundException when no store app is
                        // installed.
                        List<ResolveInfo> list = act.getPackageManager().queryIntentActivities(goToMarket, 0);
                        if (list.size() > 0) {
                            act.startActivity(goToMarket);
                        }
                    }
                }
            });
        }
    }

    public static void showSubscriptionSettings(final String subId) {
        Log.d(NativeHelper.getInstance().getName(), "showSubscriptionSettings");
        final Activity activity = (Activity)m_instance.m_context;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Activity act = (Activity)m_instance.m_context;
                    final String appPackageName = act.getApplicationContext().getPackageName();
                    // The page is chosen by the subscription id passed in and by this app's own
                    // package name.
                    Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + subId + "&package=" + appPackageName);
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // As in rateApp, the intent is started only when something can handle it.
                    List<ResolveInfo> list = act.getPackageManager().queryIntentActivities(goToMarket, 0);
                    if (list.size() > 0) {
                        act.startActivity(goToMarket);
                    }
                }
            });
        }
    }

	/**
	 * Builds the dialog on the UI thread. A dialog can have zero to three buttons, because a
	 * button is added only when its info is non-null. If building or showing throws, the exception
	 * is logged and no native callback follows.
	 */
	public void showAlertDialog(final AlertDialogInfo info) {
        ((Activity) m_context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_context, R.style.MyDialogTheme);
                    if (info.title != null && !info.title.isEmpty()) {
                        builder.setTitle(info.title);
                    }

                    if (info.message != null && !info.message.isEmpty()) {
                        builder.setMessage(info.message);
                    }

                    if (info.positiveButtonInfo != null) {
                        builder.setPositiveButton(info.positiveButtonInfo.text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The click arrives on the UI thread, and queueing moves the
                                // native call to the GL thread. If safeQueueEvent returns false,
                                // the click is never reported.
                                safeQueueEvent(new Runnable() {
                                    public void run() {
                                        NativeHelper.nativeOnAlertButtonClicked(0);
                                    }
                                });
                            }
                        });
                    }
                    if (info.neutralButtonInfo != null) {
                        builder.setNeutralButton(info.neutralButtonInfo.text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                safeQueueEvent(new Runnable() {
                                    public void run() {
                                        NativeHelper.nativeOnAlertButtonClicked(1);
                                    }
                                });
                            }
                        });
                    }
                    if (info.negativeButtonInfo != null) {
                        builder.setNegativeButton(info.negativeButtonInfo.text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                safeQueueEvent(new Runnable() {
                                    public void run() {
                                        NativeHelper.nativeOnAlertButtonClicked(2);
                                    }
                                });
                            }
                        });
                    }
                    // Fires when the dialog is dismissed without a button, such as by the back
                    // key, and reports that as a cancel instead of a button id.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            safeQueueEvent(new Runnable() {
                                public void run() {
                                    NativeHelper.nativeOnAlertCancelled();
                                }
                            });
                        }
                    });
                    builder.show();
                }
                catch ( Exception ex ) {
                    Log.d(m_name, ex.getMessage());
                }
            }
        });
	}

    /**
     * Starting a HOME intent puts the launcher in front and leaves this app running in the
     * background without finishing the activity.
     */
    public void goHome() {
        try {
            final Activity activity = (Activity)m_context;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (m_context != null) {
                                m_context.startActivity(intent);
                            }
                        }
                        catch ( Exception ex ) {
                            Log.d(m_name, ex.getMessage());
                        }
                    }
                });
            }
        }
        catch ( Exception ex ) {
            Log.d(m_name, ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        m_instance = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        m_instance = null;
    }

    /**
     * Implemented in native code; buttonId is 0, 1 or 2, as sent from showAlertDialog.
     */
    public static native void nativeOnAlertButtonClicked(int buttonId);
    public static native void nativeOnAlertCancelled();
}
