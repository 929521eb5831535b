package com.dorronor.dorronor.helpers.deviceinfo;

import static org.junit.Assert.assertEquals;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.NativeCalls;

import org.junit.Test;

import java.time.Instant;

/** The time hosts point at this machine's NTP and RFC 868 servers. */
public class ServerTimeTest extends AppTest
{
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    @Test
    public void ntpRequestReportsUnixSecondsOfNow() throws Exception
    {
        DeviceInfo.getInstance().requestServerTimeNtp();
        long seconds = (Long) NativeCalls.await("nativeOnUpdateServerTime")[0];
        assertEquals(Instant.now().getEpochSecond(), seconds, 3);
    }

    @Test
    public void tcpRequestReportsSecondsCountedFrom1900() throws Exception
    {
        DeviceInfo.getInstance().requestServerTimeTcp();
        long seconds = (Long) NativeCalls.await("nativeOnUpdateServerTime")[0];
        assertEquals(Instant.now().getEpochSecond() + SECONDS_1900_TO_1970, seconds, 3);
    }
}
