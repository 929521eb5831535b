/*
 * Fetches network time over SNTP on a background thread and hands the result, in seconds, to
 * DeviceInfo on the main thread. A value of 0 means the request failed.
 */
package com.dorronor.dorronor.helpers.servertime;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.dorronor.dorronor.helpers.deviceinfo.DeviceInfo;

public class TimeServerNtp extends AsyncTask<Void, Void, Long>
{
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		System.out.println("TimeGetterNTP: Request pre-sent.");
	}

	@Override
	protected Long doInBackground(Void... params)
	{
		long returnValue = 0;
		try
		{
			SntpClient client = new SntpClient();
			if (client.requestTime("time1.google.com", 10000) == true)
			{
				// Adds the time elapsed since the reply to the server time, then divides by 1000
				// to get seconds. For example, a server time of 9000 ms taken at reference 2000
				// ms, with the clock now at 5000 ms, gives 12.
				returnValue = (client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference()) / 1000;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		System.out.println("TimeGetterNTP: Request END.");
		System.out.print("TimeGetterNTP:");
		System.out.println(result);

        long serverTime = (result != null) ? result : 0;
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
        if(deviceInfo != null)
        {
            deviceInfo.onUpdateServerTime(serverTime);
        }
	}
}
