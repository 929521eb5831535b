/*
 * Base for notification content styles; it is serialized along with the rest of the fire
 * parameters.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.io.Serializable;

public abstract class IContentStyle implements Serializable
{
	EContentStyle style;
	/**
	 * By default a custom view goes only to the expanded slot.
	 */
	boolean bUseForMainContent;
	boolean bUseForBigContent;
	public IContentStyle()
	{
		this.style = EContentStyle.UNKNOWN;
		bUseForMainContent = false;
		bUseForBigContent = true;
	}

	public abstract void fillContent(Context context, NotificationCompat.Builder builder);
}
