/*
 * Checks how each notification content style fills the notification fired through
 * LocalNotificationTest's fire helper. Text styles set the big-text extras or a custom layout.
 * Picture styles load their pictures from the assets and give no custom view when a picture is
 * missing. FireParams also round-trips through its string form.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles;

import static com.dorronor.dorronor.helpers.notifications.LocalNotificationTest.fire;
import static com.dorronor.dorronor.helpers.notifications.LocalNotificationTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.R;
import com.dorronor.dorronor.billing.util.Base64;
import com.dorronor.dorronor.helpers.notifications.FireParams.FireParams;

import org.junit.Test;

public class ContentStylesTest extends AppTest
{
    /**
     * Applies the remote views into a throwaway parent so the resulting real views can be searched
     * and inspected.
     */
    private View inflate(RemoteViews views)
    {
        return views.apply(activity, new FrameLayout(activity));
    }

    @Test
    public void bigTextStyleFillsBigTextAndTitle()
    {
        BigTextStyle style = new BigTextStyle();
        style.title = "Hi";
        style.bigDescription = "A long text";
        // Each fire in this class uses its own id, so a notification from an earlier call is never
        // read back by mistake.
        Notification notification = fire(activity, params(1, "big", style, 10, false));
        assertEquals("A long text", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void coloredBigTextStyleFillsItsLayoutWithItsColours()
    {
        ColoredBigTextStyle style = new ColoredBigTextStyle();
        style.bigTitle = "Sale";
        style.bigDescription = "Half price";
        // Only the title colour is set; the description is expected to fall back to white.
        style.bigTitleColor = "#FF0000";
        View view = inflate(fire(activity, params(2, "colored", style, 10, false)).bigContentView);
        TextView title = view.findViewById(R.id.big_title);
        assertEquals("Sale", title.getText().toString());
        // #FF0000 parses to Color.RED, so the title colour string is applied to the title text.
        assertEquals(Color.RED, title.getCurrentTextColor());
        TextView description = view.findViewById(R.id.big_description);
        assertEquals("Half price", description.getText().toString());
        assertEquals(Color.WHITE, description.getCurrentTextColor());
    }

    @Test
    public void wholePictureStyleShowsTheAssetPicture()
    {
        WholePictureStyle style = new WholePictureStyle();
        style.picture = "picture.png";
        View view = inflate(fire(activity, params(3, "picture", style, 10, false)).bigContentView);
        assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());

        // A picture missing from the assets leaves the notification with no big content view at
        // all.
        style.picture = "missing.png";
        assertNull(fire(activity, params(4, "no picture", style, 10, false)).bigContentView);
    }

    @Test
    public void doubleWholePictureStyleNeedsBothPictures()
    {
        DoubleWholePictureStyle style = new DoubleWholePictureStyle();
        style.picture_small = "picture.png";
        style.picture_big = "picture.png";
        Notification notification = fire(activity, params(5, "double", style, 10, false));
        assertNotNull(((ImageView) inflate(notification.contentView).findViewById(R.id.image)).getDrawable());
        assertNotNull(((ImageView) inflate(notification.bigContentView).findViewById(R.id.image)).getDrawable());

        // With one picture missing, neither the small nor the big custom view is set.
        style.picture_big = "missing.png";
        notification = fire(activity, params(6, "half", style, 10, false));
        assertNull(notification.contentView);
        assertNull(notification.bigContentView);
    }

    @Test
    public void paramsSurviveSerializationAndBadStringsGiveNull()
    {
        ColoredBigTextStyle style = new ColoredBigTextStyle();
        style.bigTitle = "Sale";
        // Round trip through the string form. The style's concrete type and fields come back along
        // with the id, strId, run data and time settings.
        FireParams copy = FireParams.deserialize(FireParams.serialize(params(7, "sale", style, 30, true)));
        assertEquals(7, copy.fireNotifyParams.id);
        assertEquals("sale", copy.fireNotifyParams.strId);
        assertEquals("run sale", copy.fireNotifyParams.runNotificationData);
        assertEquals(EContentStyle.COLORED_BIG_TEXT, copy.fireNotifyParams.style.style);
        assertEquals("Sale", ((ColoredBigTextStyle) copy.fireNotifyParams.style).bigTitle);
        assertEquals(30, copy.fireTimeParams.timeToFire);
        assertEquals(true, copy.fireTimeParams.repeatDaily);

        // A string that is not Base64 and Base64 of bytes that are not a serialized FireParams
        // both give null rather than an exception.
        assertNull(FireParams.deserialize("not Base64!"));
        assertNull(FireParams.deserialize(Base64.encode("not a FireParams".getBytes())));
    }
}
