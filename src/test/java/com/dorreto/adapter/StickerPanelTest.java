package com.dorreto.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorreto.manager.BillingHelper;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.ConfigLoader;
import com.text.overlay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest extends PanelTestBase {

    @Test
    public void tappingAnImageStickerSendsItsIndex() {
        RecyclerView panel = showList(new PtStickerRecyclerViewAdapter(activity, ConfigLoader.loadStickerBundles(activity),
                new AnalyticsHelper(activity), new BillingHelper(activity, false)), LinearLayoutManager.HORIZONTAL);
        RecyclerView stickers = (RecyclerView) panel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_sticker_recyclerview);
        stickers.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, last(26).obj);
    }
}
