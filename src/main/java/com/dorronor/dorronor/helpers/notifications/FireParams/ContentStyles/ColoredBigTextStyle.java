/*
 * Shows the title and description in a custom layout with their own text colours, after the common
 * setup has run. The same view goes to the expanded slot, the collapsed slot or both, as the
 * inherited flags choose, and by default only to the expanded slot.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles;

import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorronor.dorronor.R;

public class ColoredBigTextStyle extends CommonStyle
{
	String bigTitle = "";
	String bigDescription = "";
	String bigTitleColor = "#FFFFFF";
	String bigDescriptionColor = "#FFFFFF";

	public ColoredBigTextStyle()
	{
		super();

		this.style = EContentStyle.COLORED_BIG_TEXT;
	}

	@Override
	public void fillContent(Context context, NotificationCompat.Builder builder)
	{
		super.fillContent(context, builder);

		if(this.bigTitle.isEmpty())
		{
			this.bigTitle = this.title;
		}

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.colored_big_text_notification);
		contentView.setTextViewText(R.id.big_title, this.bigTitle);
		contentView.setTextViewText(R.id.big_description, this.bigDescription);

		// Colours go through Color.parseColor, so values such as "#FF0000" work. An unparsable
		// colour throws, which skips any colour not yet applied and leaves the layout's own colour
		// for it.
		try
		{
			if (this.bigTitleColor != null)
			{
				if (!this.bigTitleColor.isEmpty())
				{
					contentView.setTextColor(R.id.big_title, Color.parseColor(this.bigTitleColor));
				}
			}
			if (this.bigDescriptionColor != null)
			{
				if (!this.bigDescriptionColor.isEmpty())
				{
					contentView.setTextColor(R.id.big_description, Color.parseColor(this.bigDescriptionColor));
				}
			}
		}
		catch (Exception e) {}

		if (this.bUseForBigContent) builder.setCustomBigContentView(contentView);
		if (this.bUseForMainContent) builder.setContent(contentView);
	}
}
