/*
 * Covers failure: with no server answering, the TCP and NTP requests still call back, each with 0.
 */
package com.dorronor.dorronor.helpers.deviceinfo;

import static org.junit.Assert.assertEquals;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.NativeCalls;

import org.junit.Test;

/** Run with the time hosts pointed at 127.0.0.2, where no server answers. */
public class ServerTimeUnansweredTest extends AppTest
{
    @Test
    public void eachRequestReportsZeroWhenNoServerAnswers() throws Exception
    {
        DeviceInfo.getInstance().requestServerTimeTcp();
        // await removes each call it returns, so the next await waits for the NTP answer, not this
        // one.
        assertEquals(0L, NativeCalls.await("nativeOnUpdateServerTime")[0]);
        DeviceInfo.getInstance().requestServerTimeNtp();
        assertEquals(0L, NativeCalls.await("nativeOnUpdateServerTime")[0]);
    }
}
