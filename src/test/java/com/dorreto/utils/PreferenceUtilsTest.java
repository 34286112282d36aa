/*
 * Checks PreferenceUtils.saveList and loadList. A key never saved loads as an empty list, a saved
 * list comes back in order, and saving an empty list makes the key load empty again.
 */
package com.dorreto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void listRoundTripsAndAnEmptyListClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceUtils.loadList(context, "fonts").isEmpty());
        PreferenceUtils.saveList(context, "fonts", Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), PreferenceUtils.loadList(context, "fonts"));
        // A raw empty ArrayList must replace the earlier a and b.
        PreferenceUtils.saveList(context, "fonts", new ArrayList());
        assertTrue(PreferenceUtils.loadList(context, "fonts").isEmpty());
    }
}
