/*
 * Checks JSONUtils.sort with a comparator that puts the highest weight first. The result must be a
 * new array in comparator order, with tied entries kept in their given order, and the input array
 * must be left unchanged.
 */
package com.appsflyer.adx.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

    @Test
    public void sortOrdersTheWaterfallEntriesByTheComparatorKeepingTiesInOrder() throws Exception {
        JSONArray entries = new JSONArray("[{\"net\":\"a\",\"weight\":1},{\"net\":\"b\",\"weight\":5},"
                + "{\"net\":\"c\"},{\"net\":\"d\",\"weight\":5}]");
        // highest weight first, a missing weight counting as 0, as the waterfall's comparators do
        Comparator<JSONObject> descending = (lhs, rhs) -> rhs.optInt("weight", 0) - lhs.optInt("weight", 0);

        JSONArray sorted = JSONUtils.sort(entries, descending);

        StringBuilder order = new StringBuilder();
        for (int i = 0; i < sorted.length(); i++) {
            order.append(sorted.getJSONObject(i).getString("net"));
        }
        // Traced: a=1, b=5, c counts as 0 because its weight is missing, and d=5. The tie between
        // b and d keeps b first, then a comes next and c comes last.
        assertEquals("bdac", order.toString());
        assertEquals("a", entries.getJSONObject(0).getString("net")); // the given array is left as it was
    }
}
