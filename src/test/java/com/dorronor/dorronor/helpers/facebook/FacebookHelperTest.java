/*
 * Drives FacebookHelper from the running activity. Sign-in is answered by feeding a result intent
 * back through the activity, and results are read from the native callbacks that NativeCalls
 * records or from the intents the activity started. Covers sign-in and cancel, user info before
 * and after sign-in, and sharing a link or an image.
 */
package com.dorronor.dorronor.helpers.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.NativeCalls;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

public class FacebookHelperTest extends AppTest
{
    private FacebookHelper facebook;

    @Before
    public void findHelper()
    {
        facebook = FacebookHelper.getInstance();
    }

    /** login(), answered the way the sign-in activity answers, back through MainActivity. */
    private Object[] signIn(int resultCode) throws InterruptedException
    {
        facebook.login();
        // login() must have started an activity for result; its intent is reused so that the
        // answer matches the request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_NAME, "Ann Lee").putExtra(LoginManager.EXTRA_FIRST_NAME, "Ann");
        // Delivers the answer through MainActivity.onActivityResult and on to the components, as a
        // return from that activity would.
        shadowOf(activity).receiveResult(request, resultCode, answer);
        return NativeCalls.await("nativeOnLoggedIn");
    }

    private static void assertUser(Object[] reported)
    {
        assertEquals(true, reported[0]);
        JniFBUserInfo user = (JniFBUserInfo) reported[1];
        // The three fields are compared as one array, so a failure shows all of them.
        assertArrayEquals(new String[]{"42", "Ann Lee", "Ann"}, new String[]{user.id, user.name, user.firstname});
    }

    @Test
    public void signInSignsTheUserInUnlessCancelled() throws Exception
    {
        assertArrayEquals(new Object[]{true}, signIn(Activity.RESULT_OK));
        assertTrue(facebook.isLogedIn());
        facebook.logout();
        assertFalse(facebook.isLogedIn());
        // A cancelled result reports false and leaves the user signed out.
        assertArrayEquals(new Object[]{false}, signIn(Activity.RESULT_CANCELED));
        assertFalse(facebook.isLogedIn());
    }

    @Test
    public void currentUserInfoNeedsASignedInUser() throws Exception
    {
        facebook.requestCurrentUserInfo();
        // Before sign-in the request still calls back, with false and no user.
        assertArrayEquals(new Object[]{false, null}, NativeCalls.await("nativeOnCurrentUserInfoRequested"));
        signIn(Activity.RESULT_OK);
        facebook.requestCurrentUserInfo();
        assertUser(NativeCalls.await("nativeOnCurrentUserInfoRequested"));
    }

    @Test
    public void userInfoAnswersKnownUsersOnly() throws Exception
    {
        facebook.requestUserInfo("42");
        assertArrayEquals(new Object[]{false, null}, NativeCalls.await("nativeOnUserInfoRequested"));
        signIn(Activity.RESULT_OK);
        facebook.requestUserInfo("42");
        assertUser(NativeCalls.await("nativeOnUserInfoRequested"));
        // An ID other than the signed-in user's gives false and null.
        facebook.requestUserInfo("7");
        assertArrayEquals(new Object[]{false, null}, NativeCalls.await("nativeOnUserInfoRequested"));
    }

    @Test
    public void shareHandsTheLinkOrTheImageToTheShareDialog() throws Exception
    {
        facebook.shareAppLink();
        // shareAppLink ends in a started activity that carries the app's store address in
        // EXTRA_TEXT.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.idle.rpg.dorronor",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(activity.getCacheDir(), "shot.png");
        // A blank 3 by 2 PNG in the cache directory; the size checks below show it was decoded
        // into the Bitmap handed to the share dialog.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", image);
        facebook.shareImage(image.getPath());
        List<Bitmap> photos = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS);
        assertEquals(3, photos.get(0).getWidth());
        assertEquals(2, photos.get(0).getHeight());
    }
}
