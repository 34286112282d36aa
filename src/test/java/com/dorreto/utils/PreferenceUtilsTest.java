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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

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
