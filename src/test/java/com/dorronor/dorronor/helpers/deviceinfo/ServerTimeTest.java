/*
 * Requests the server time through the running DeviceInfo and compares the reported value with
 * this machine's clock, then checks that a TCP answer arriving after destroy never reaches native
 * code.
 */
package com.dorronor.dorronor.helpers.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.dorronor.dorronor.AppTest;
import com.dorronor.dorronor.NativeCalls;

import org.junit.Test;

import java.time.Instant;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The time hosts point at this machine's NTP and RFC 868 servers. */
public class ServerTimeTest extends AppTest
{
    @Test
    public void ntpRequestReportsUnixSecondsOfNow() throws Exception
    {
        DeviceInfo.getInstance().requestServerTimeNtp();
        long seconds = (Long) NativeCalls.await("nativeOnUpdateServerTime")[0];
        // Unix seconds, allowed to differ from now by 3 s.
        assertEquals(Instant.now().getEpochSecond(), seconds, 3);
    }

    @Test
    public void tcpRequestReportsUnixSecondsOfNow() throws Exception
    {
        DeviceInfo.getInstance().requestServerTimeTcp();
        long seconds = (Long) NativeCalls.await("nativeOnUpdateServerTime")[0];
        assertEquals(Instant.now().getEpochSecond(), seconds, 3);
    }

    @Test
    public void tcpAnswerAfterTheGameClosesIsDropped() throws Exception
    {
        DeviceInfo.getInstance().requestServerTimeTcp();
        // Destroyed right after the request, so DeviceInfo's instance is already cleared when the
        // answer comes back.
        controller.pause().stop().destroy();
        // The request's task runs on AsyncTask's serial executor, so this runs after it.
        CountDownLatch requestDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(requestDone::countDown);
        assertTrue(requestDone.await(15, TimeUnit.SECONDS));
        // Runs whatever the finished task posted to the main thread, so any callback would be
        // recorded by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeCalls.calls("nativeOnUpdateServerTime").isEmpty());
    }
}
