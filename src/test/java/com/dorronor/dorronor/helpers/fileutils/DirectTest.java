/*
 * Checks that getSubDirsList lists only the folders of an asset path, each ending in a slash.
 */
package com.dorronor.dorronor.helpers.fileutils;

import static org.junit.Assert.assertEquals;

import com.dorronor.dorronor.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class DirectTest extends AppTest
{
    @Test
    public void subDirsListHasTheAssetFoldersOnly()
    {
        // Compared as sets, since the listing order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("desert/", "forest/")),
                new HashSet<>(Arrays.asList(Direct.getInstance().getSubDirsList("levels"))));
        assertEquals(0, Direct.getInstance().getSubDirsList("levels/forest").length);
    }
}
