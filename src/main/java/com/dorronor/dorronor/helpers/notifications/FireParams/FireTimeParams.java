/*
 * Scheduling settings for one notification, with zero times and no daily repeat by default.
 */
package com.dorronor.dorronor.helpers.notifications.FireParams;

import java.io.Serializable;

public class FireTimeParams implements Serializable
{
	public long timeToFire;
	public long exactFireTime;
	public boolean repeatDaily;

	public FireTimeParams()
	{
		this.timeToFire = 0;
		this.exactFireTime = 0;
		this.repeatDaily = false;
	}
}
