/*
 * Stand-in for Google Play services' PackageManagerCompat (play-services-instantapps is not served
 * here). It keeps this app's instant-app cookie in a private file of the app, and asks the
 * platform's PackageManager whether the app runs as an instant app.
 */
package com.google.android.gms.instantapps;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PackageManagerCompat
{
    private final PackageManager mPackageManager;
    private final File mCookie;

    PackageManagerCompat(Context context)
    {
        mPackageManager = context.getPackageManager();
        mCookie = new File(context.getFilesDir(), "instant_app_cookie");
    }

    /**
     * An empty array when no cookie is kept.
     */
    public byte[] getInstantAppCookie() throws IOException
    {
        return mCookie.exists() ? Files.readAllBytes(mCookie.toPath()) : new byte[0];
    }

    public boolean setInstantAppCookie(byte[] cookie) throws IOException
    {
        Files.write(mCookie.toPath(), cookie);
        // Always true; the stub sets no size limit, while the platform caps cookies at
        // getInstantAppCookieMaxSize().
        return true;
    }

    public boolean isInstantApp()
    {
        return mPackageManager.isInstantApp();
    }
}
