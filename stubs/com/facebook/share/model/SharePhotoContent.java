/*
 * Stand-in for the Facebook SDK's SharePhotoContent (the sign-in service is not rebuilt here).
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent
{
    private final List<SharePhoto> mPhotos = new ArrayList<>();

    public List<SharePhoto> getPhotos()
    {
        return mPhotos;
    }

    public static class Builder
    {
        private final SharePhotoContent mContent = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo)
        {
            mContent.mPhotos.add(photo);
            return this;
        }

        public SharePhotoContent build()
        {
            return mContent;
        }
    }
}
