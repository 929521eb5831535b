/*
 * Stand-in for the Facebook SDK's ShareDialog (the sign-in service is not rebuilt here): instead of
 * the share dialog it starts an ACTION_SEND intent from the activity that carries what is shared,
 * the link as EXTRA_TEXT or the photos' bitmaps as EXTRA_PHOTOS.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog
{
    public static final String EXTRA_PHOTOS = "com.facebook.share.PHOTOS";

    public static void show(Activity activity, ShareLinkContent content)
    {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString()));
    }

    public static void show(Activity activity, SharePhotoContent content)
    {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos())
            bitmaps.add(photo.getBitmap());
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("image/*").putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps));
    }
}
