/*
 * Wraps one NTP exchange: requestTime fills two fields that the getters then read. The getters
 * mean something only after a call that returned true; before any such call both are 0.
 */
package com.dorronor.dorronor.helpers.servertime;

import android.os.SystemClock;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time; the exchange is handed on to commons-net's NTPUDPClient.
 */
public class SntpClient
{
	private long m_ntpTime;
	private long m_ntpTimeReference;

	/**
	 * Returns true when the server answered within timeoutMs. The server's time at the answer is
	 * then getNtpTime(), taken at getNtpTimeReference() on SystemClock.elapsedRealtime().
	 */
	public boolean requestTime(String host, int timeoutMs)
	{
		NTPUDPClient client = new NTPUDPClient();
		client.setDefaultTimeout(timeoutMs);
		try
		{
			client.open();
			TimeInfo info = client.getTime(InetAddress.getByName(host));
			info.computeDetails();
			Long offset = info.getOffset();
			// When computeDetails yields an offset, the time is the local return time plus that
			// offset: return time 1,000,000 ms with offset +250 ms gives 1,000,250 ms. Without
			// one, the server's transmit timestamp is used as is.
			m_ntpTime = (offset != null) ? info.getReturnTime() + offset : info.getMessage().getTransmitTimeStamp().getTime();
			// Taken right after the answer, so m_ntpTime plus the elapsedRealtime() elapsed since
			// this reference gives the server time later, unaffected by changes to the wall clock.
			m_ntpTimeReference = SystemClock.elapsedRealtime();
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// Runs on success and on failure, releasing the UDP socket.
			client.close();
		}
	}

	public long getNtpTime()
	{
		return m_ntpTime;
	}

	public long getNtpTimeReference()
	{
		return m_ntpTimeReference;
	}
}
