/*
 * Stand-in for Google Play services' PackageManagerCompat (play-services-instantapps is not served
 * here): it hands each call on to the platform's PackageManager, which keeps this app's instant
 * app cookie and tells whether the app runs as an instant app.
 */
package com.google.android.gms.instantapps;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageManagerCompat
{
    private final PackageManager mPackageManager;

    PackageManagerCompat(Context context)
    {
        mPackageManager = context.getPackageManager();
    }

    public byte[] getInstantAppCookie()
    {
        return mPackageManager.getInstantAppCookie();
    }

    public boolean setInstantAppCookie(byte[] cookie)
    {
        return mPackageManager.setInstantAppCookie(cookie);
    }

    public boolean isInstantApp()
    {
        return mPackageManager.isInstantApp();
    }
}
