/*
 * Checks that instant-app data starts as an empty string and returns the value last set, and that
 * the app under test is not reported as an instant app.
 */
package com.dorronor.dorronor.helpers.instantapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorronor.dorronor.AppTest;

import org.junit.Test;

public class InstantAppHelperTest extends AppTest
{
    @Test
    public void instantAppDataIsKeptForTheInstalledApp()
    {
        InstantAppHelper helper = InstantAppHelper.getInstance();
        assertEquals("", helper.getInstantAppData());
        helper.setInstantAppData("level=3");
        assertEquals("level=3", helper.getInstantAppData());
        assertFalse(helper.isInstantApp());
    }
}
