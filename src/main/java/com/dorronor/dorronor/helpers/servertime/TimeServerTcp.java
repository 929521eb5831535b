/*
 * Fetches the time from a TCP time service on a background thread and passes Unix seconds to
 * DeviceInfo on the main thread, or 0 if the request failed.
 */
package com.dorronor.dorronor.helpers.servertime;

import android.os.AsyncTask;

import com.dorronor.dorronor.helpers.deviceinfo.DeviceInfo;

import java.io.IOException;

import org.apache.commons.net.time.TimeTCPClient;

public class TimeServerTcp extends AsyncTask<Void, Void, Long> {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		System.out.println("TimeServerTcp: Request pre-sent.");
	}

	@Override
	protected Long doInBackground(Void... params) {
		long returnValue = 0;
		try {
			TimeTCPClient client = new TimeTCPClient();
			try {
				// The 10000 ms timeout bounds the connect and the read, and the disconnect in the
				// finally block runs even when getTime throws.
				client.setDefaultTimeout(10000);
				client.connect("time.nist.gov");
				// getTime counts seconds from 1900; less SECONDS_1900_TO_1970 they are Unix seconds,
				// as TimeServerNtp reports.
				returnValue = client.getTime() - TimeTCPClient.SECONDS_1900_TO_1970;
			} finally {
				client.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		System.out.println("TimeServerTcp: Request END.");
		System.out.print("TimeServerTcp:");
		System.out.println(result);

        long serverTime = (result != null) ? result : 0;
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
        if(deviceInfo != null)
        {
            deviceInfo.onUpdateServerTime(serverTime);
        }
	}
}
