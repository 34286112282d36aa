package com.dorreto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void storesAndReadsValuesInSharedPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PreferenceUtils.loadBoolean(context, "flag", false));
        PreferenceUtils.saveBoolean(context, "flag", true);
        PreferenceUtils.saveString(context, "name", "bundle");
        PreferenceUtils.saveInt(context, "count", 7);
        PreferenceUtils.saveLong(context, "time", 42L);
        assertTrue(PreferenceUtils.loadBoolean(context, "flag", false));
        assertEquals("bundle", PreferenceUtils.loadString(context, "name", null));
        assertEquals(7, PreferenceUtils.loadInt(context, "count", 0));
        assertEquals(42L, PreferenceUtils.loadLong(context, "time", 0L));
        assertEquals("bundle", context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("name", null));
    }

    @Test
    public void listRoundTripsAndAnEmptyListKeepsTheEarlierValue() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceUtils.loadList(context, "fonts").isEmpty());
        PreferenceUtils.saveList(context, "fonts", Arrays.asList("a", "b"));
        PreferenceUtils.saveList(context, "fonts", new ArrayList());
        List list = PreferenceUtils.loadList(context, "fonts");
        assertEquals(Arrays.asList("a", "b"), list);
    }
}
