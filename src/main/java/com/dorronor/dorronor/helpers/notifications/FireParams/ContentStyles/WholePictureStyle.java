/*
 * Puts one asset picture from "notifications/" into a custom view, after the common setup has run.
 * The view is placed in the expanded slot, the collapsed slot or both, as the inherited flags
 * choose.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorronor.dorronor.R;

import java.io.IOException;
import java.io.InputStream;

public class WholePictureStyle extends CommonStyle
{
	public String picture = "";

	public WholePictureStyle()
	{
		super();

		this.style = EContentStyle.WHOLE_PICTURE;
	}

	@Override
	public void fillContent(Context context, NotificationCompat.Builder builder)
	{
		super.fillContent(context, builder);

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.whole_picture_notification);

		Bitmap bmp = getBitmapFromAsset(context, "notifications/" + this.picture);
		// If the picture cannot be loaded, the method returns early. The notification then keeps
		// only the common content and gets no blank custom view.
		if(bmp == null)
		{
			return;
		}
		contentView.setImageViewBitmap(R.id.image, bmp);

		if (this.bUseForBigContent) builder.setCustomBigContentView(contentView);
		if (this.bUseForMainContent) builder.setContent(contentView);
	}

	/**
	 * Decodes the named asset, returning null if it cannot be opened or decoded.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String strName)
    {
        AssetManager assetManager = context.getAssets();

        Bitmap result = null;
        InputStream istr;
        try
        {
            istr = assetManager.open(strName);
            result = BitmapFactory.decodeStream(istr);
            istr.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
