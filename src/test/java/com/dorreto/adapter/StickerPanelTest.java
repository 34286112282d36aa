package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import android.graphics.Typeface;

import com.dorreto.api.StickerBundle;
import com.dorreto.api.StickerElement;
import com.dorreto.manager.BillingHelper;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.ConfigLoader;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest extends PanelTestBase {

    private RecyclerView firstPage(List<StickerBundle> bundles) {
        RecyclerView panel = showList(new PtStickerRecyclerViewAdapter(activity, bundles,
                new AnalyticsHelper(activity), new BillingHelper(activity, false)), LinearLayoutManager.HORIZONTAL);
        return (RecyclerView) panel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_sticker_recyclerview);
    }

    @Test
    public void tappingAnImageStickerSendsItsIndex() {
        firstPage(ConfigLoader.loadStickerBundles(activity)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, last(26).obj);
    }

    /** No bundled bundle holds text, so one is built as the loader builds bundles: elements with a typeface and their text. */
    @Test
    public void tappingATextStickerSendsItsIndex() {
        List<StickerElement> words = new ArrayList<>();
        for (String text : Arrays.asList("Hi", "Yes")) {
            StickerElement element = new StickerElement();
            element.setTypeface(Typeface.SERIF);
            element.setPath(text);
            words.add(element);
        }
        StickerBundle bundle = new StickerBundle();
        bundle.setFontStyles(words);
        RecyclerView stickers = firstPage(new ArrayList<>(Arrays.asList(bundle)));
        stickers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, last(105).obj);
        assertNull(last(26));
    }
}
