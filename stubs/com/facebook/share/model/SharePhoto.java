/*
 * Stand-in for the Facebook SDK's SharePhoto (the sign-in service is not rebuilt here).
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto
{
    private Bitmap mBitmap;

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    public static class Builder
    {
        private final SharePhoto mPhoto = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap)
        {
            mPhoto.mBitmap = bitmap;
            return this;
        }

        public SharePhoto build()
        {
            return mPhoto;
        }
    }
}
