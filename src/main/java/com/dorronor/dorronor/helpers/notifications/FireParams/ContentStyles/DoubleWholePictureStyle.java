/*
 * Replaces both the collapsed and the expanded notification views with full pictures loaded from
 * the app's assets under "notifications/". It runs the common setup first and swaps the views only
 * when both names are set and both bitmaps decode; otherwise the common content stays. The
 * inherited main and big flags are not read here.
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

public class DoubleWholePictureStyle extends CommonStyle
{
	public String picture_small = "";
	public String picture_big = "";

	public DoubleWholePictureStyle()
	{
		super();

		this.style = EContentStyle.DOUBLE_WHOLE_PICTURE;
	}

	@Override
	public void fillContent(Context context, NotificationCompat.Builder builder)
	{
		super.fillContent(context, builder);

		if(this.picture_small.isEmpty() || this.picture_big.isEmpty())
		{
			return;
		}

		RemoteViews smallView = createContentView(context, "notifications/" + this.picture_small);
		RemoteViews bigView = createContentView(context, "notifications/" + this.picture_big);

		if(smallView == null || bigView == null)
		{
			return;
		}

		builder.setContent(smallView);
		builder.setCustomBigContentView(bigView);
	}

	/**
	 * Opens the named asset and decodes it, returning null when the asset cannot be opened or the
	 * data cannot be decoded.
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

	/**
	 * Returns null instead of an empty view when the picture is missing, so the caller can keep
	 * the default content.
	 */
	public static RemoteViews createContentView(Context context, String asset_path)
	{
		RemoteViews contentView = null;

		Bitmap bmp = getBitmapFromAsset(context, asset_path);
		if(bmp != null)
		{
			contentView = new RemoteViews(context.getPackageName(), R.layout.whole_picture_notification);
			contentView.setImageViewBitmap(R.id.image, bmp);
		}

		return contentView;
	}
}
