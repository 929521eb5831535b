/*
 * Applies the settings that every style shares: icons, title, text, auto-cancel, channel,
 * vibration, lights and sound. Subclasses call this first, then add their own style or views to
 * the same builder.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.dorronor.dorronor.R;

public class CommonStyle extends IContentStyle
{
	public String title;
	public String description;
	public String sound;

	public CommonStyle()
	{
		this.style = EContentStyle.COMMON;

		this.title = "";
		this.description = "";
		this.sound = "";
	}

	@Override
	public void fillContent(Context context, NotificationCompat.Builder builder)
	{
		if(this.title.isEmpty())
		{
			this.title = context.getString(R.string.app_name);
		}

		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(bmp)
                .setContentTitle(this.title)
                .setAutoCancel(true)
				.setChannelId("all")
				.setOnlyAlertOnce(true);

		// The vibration pattern alternates off and on times in milliseconds: wait 0, buzz 100,
		// pause 200, buzz 300.
		builder.setVibrate(new long[]{0,100,200,300})
			.setDefaults(Notification.DEFAULT_LIGHTS)
			.setContentText(this.description);

		// This call replaces the lights-only defaults set just above, adding the default sound.
		// With a custom sound, only the lights stay default.
		if(this.sound.isEmpty())
		{
			builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
		}
		else
		{
			// Strips the extension so the name matches a raw resource, so "ding.mp3" becomes
			// "ding". A leading dot, as in ".wav", is left in place.
			if(this.sound.indexOf(".") > 0)
            {
                this.sound = this.sound.substring(0, this.sound.lastIndexOf("."));
            }

            int resSound = context.getResources().getIdentifier(this.sound, "raw", context.getPackageName());
            builder.setSound(
                    Uri.parse("android.resource://" + context.getPackageName() + "/" + resSound)
            );
		}
	}
}
