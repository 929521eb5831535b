/*
 * Builds an expanded-text notification on top of the common setup, using the description as the
 * big text and a big title that falls back to the common title.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class BigTextStyle extends CommonStyle
{
	String bigTitle = "";
	String bigDescription = "";

	public BigTextStyle()
	{
		super();

		this.style = EContentStyle.BIG_TEXT;
	}

	@Override
	public void fillContent(Context context, NotificationCompat.Builder builder)
	{
		super.fillContent(context, builder);

		// The title is never empty here, because the superclass fill has already replaced an empty
		// title with the app name.
		if(this.bigTitle.isEmpty())
		{
			this.bigTitle = this.title;
		}

		builder.setStyle(
			new NotificationCompat.BigTextStyle()
				.bigText(this.bigDescription)
				.setBigContentTitle(this.bigTitle)
		);
	}
}
