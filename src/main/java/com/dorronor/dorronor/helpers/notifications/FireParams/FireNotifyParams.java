/*
 * Holds what a scheduled notification shows: a numeric id and a string id, the content style that
 * fills the builder, and extra run data.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams;

import com.dorronor.dorronor.helpers.notifications.FireParams.ContentStyles.IContentStyle;

import java.io.Serializable;

public class FireNotifyParams implements Serializable
{
	public int id;
	public String strId;

	public IContentStyle style;
	public String runNotificationData;

	public FireNotifyParams()
	{
		this.id = 0;
		this.strId = "";
		this.runNotificationData = "";
	}
}
