/*
 * Checks the font manager's drag-to-reorder. The test reads the bundle order from ConfigLoader,
 * drives the list's ItemTouchHelper callback directly to move row 0 onto row 1, and expects both
 * the shown rows and a fresh ConfigLoader load to have swapped the first two. names() maps bundles
 * to their names for comparison, and nameAt() lays out the list and reads a row's name text.
 */
package com.dorreto.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorreto.adapter.PanelTestBase;
import com.dorreto.api.IFontBundle;
import com.dorreto.utils.ConfigLoader;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontManagerActivityTest {

    private static List<String> names(List<IFontBundle> bundles) {
        List<String> names = new ArrayList<>();
        for (IFontBundle bundle : bundles) {
            names.add(bundle.getName());
        }
        return names;
    }

    private static String nameAt(RecyclerView list, int position) {
        // Lays the list out first, because view holders exist only for laid-out rows; without
        // this, findViewHolderForAdapterPosition can return null.
        PanelTestBase.layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.font_manager_font_name)).getText().toString();
    }

    /** Drags the first row onto the second through the list's item-touch callback, and lets it go. */
    @Test
    public void draggingARowReordersTheListAndTheLoaderReturnsTheNewOrder() {
        FontManagerActivity activity = Robolectric.buildActivity(FontManagerActivity.class).setup().get();
        List<String> before = names(ConfigLoader.loadFontBundles(activity));
        // The screen's content view holds the list as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Before any drag, row 0 shows the first bundle the loader returns.
        assertEquals(before.get(0), nameAt(list, 0));

        // Reads the activity's private itemTouchHelper and the helper's mCallback field by
        // reflection, so onMove and clearView can be called without synthetic touch events.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "itemTouchHelper"), "mCallback");
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(0);
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1));
        // clearView, which the helper calls when a drag ends, follows onMove as it would after a
        // real release.
        callback.clearView(list, dragged);

        assertEquals(before.get(1), nameAt(list, 0));
        assertEquals(before.get(0), nameAt(list, 1));
        // Reloading from ConfigLoader shows that the new order was stored, not just shown in the
        // list.
        List<String> after = names(ConfigLoader.loadFontBundles(activity));
        assertEquals(before.get(1), after.get(0));
        assertEquals(before.get(0), after.get(1));
    }
}
