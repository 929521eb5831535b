/*
 * Uses the instant apps compat package manager to read and write the instant app cookie as a
 * string, and to ask whether the app runs as an instant app. Each call catches any exception,
 * prints it and falls back to an empty string, no write, or false. The static instance exists only
 * between onCreate and onDestroy.
 */
package com.dorronor.dorronor.helpers.instantapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorronor.dorronor.components.Component;
import com.google.android.gms.instantapps.InstantApps;

public class InstantAppHelper extends Component
{
    private static InstantAppHelper m_instance;

    //------------------------------------------------------------------------------------------------------------------------------------
    public static InstantAppHelper getInstance()
    {
        return m_instance;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    public InstantAppHelper()
    {
        m_name = "Instant";
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle _savedInstanceState)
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

    //------------------------------------------------------------------------------------------------------------------------------------
    public String getInstantAppData()
    {
        Log.d(m_name, "getInstantAppCookies");

        try
        {
            // A null or empty cookie, or any failure, yields the empty string, so callers cannot
            // tell these cases apart.
            byte[] cookie = InstantApps.getPackageManagerCompat(m_context).getInstantAppCookie();
            // Both new String here and getBytes in setInstantAppData use the platform default
            // charset, so a stored string reads back unchanged.
            if(cookie != null && cookie.length > 0)
                return new String(cookie);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public void setInstantAppData(String _data)
    {
        Log.d(m_name, "setInstantAppCookies");

        try
        {
            // Overwrites any stored cookie; a null _data throws inside the try and is only
            // printed.
            InstantApps.getPackageManagerCompat(m_context).setInstantAppCookie(_data.getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isInstantApp()
    {
        Log.d(m_name, "isInstantApp");

        try{
            // Any failure, including a null m_context, is reported as false.
            return InstantApps.getPackageManagerCompat(m_context).isInstantApp();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
