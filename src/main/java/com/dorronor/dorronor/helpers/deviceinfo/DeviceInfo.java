/*
 * A component that lets callers start a server time request and passes the result to native code
 * through nativeOnUpdateServerTime. The static instance is set in onCreate and cleared in
 * onDestroy, so getInstance() is null before onComponentsCreate and after onComponentsDestroy. The
 * other lifecycle hooks do nothing.
 */
package com.dorronor.dorronor.helpers.deviceinfo;

import android.content.Intent;
import android.os.Bundle;

import com.dorronor.dorronor.components.Component;
import com.dorronor.dorronor.helpers.servertime.TimeServerNtp;
import com.dorronor.dorronor.helpers.servertime.TimeServerTcp;

/**
 * Starts the server time requests and hands their result, in seconds, to native code; 0 means the
 * request failed.
 */
public class DeviceInfo extends Component
{
    public static String NAME = "DeviceInfo";
    private static DeviceInfo m_instance;

    public static DeviceInfo getInstance()
    {
        return m_instance;
    }

    public DeviceInfo()
    {
        m_name = NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        m_instance = this;
    }

    @Override
    public void onDestroy()
    {
        m_instance = null;
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * Asks the NTP server; the Unix time in seconds reaches nativeOnUpdateServerTime.
     */
    public void requestServerTimeNtp()
    {
        // Each call creates and executes a new task, so overlapping requests each report on their
        // own.
        new TimeServerNtp().execute();
    }

    /**
     * Asks the RFC 868 time server; the Unix time in seconds reaches nativeOnUpdateServerTime.
     */
    public void requestServerTimeTcp()
    {
        new TimeServerTcp().execute();
    }

    /**
     * Passes the value through unchanged, 0 included.
     */
    public void onUpdateServerTime(long serverTime)
    {
        nativeOnUpdateServerTime(serverTime);
    }

    public static native void nativeOnUpdateServerTime(long serverTime);
}
