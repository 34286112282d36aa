package com.dorreto.component;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import obtetro.com.promotionlibrary.banner.CardLinearSnapHelper;

/**
 * Pages are as wide as the pageWidth given to bind. Attaches a CardLinearSnapHelper and reports
 * a one-based page number to the application's handler.
 */
public class ThumbnailSnapController {
    private RecyclerView recyclerView;
    private int scrollOffset;
    private Context context;
    private int pageWidth;
    private int currentPage;
    private int baseOffset;
    private int pageSpan;
    private int pageStart;
    private float scale = 1f;
    private int minSize = 15;
    private int maxSize = 50;
    private Handler handler;
    private CardLinearSnapHelper snapHelper = new CardLinearSnapHelper();

    public void bind(RecyclerView recyclerView, int pageWidth) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.pageWidth = pageWidth;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Stopping exactly at offset 0 or at the last adapter position's offset sets
                    // mNoNeedToScroll to true. Any other state sets it to false.
                    snapHelper.mNoNeedToScroll = (scrollOffset == 0
                            || scrollOffset == pageOffset(recyclerView.getAdapter().getItemCount() - 1));
                } else {
                    snapHelper.mNoNeedToScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Running sum of dx. setScrollOffset overrides it.
                scrollOffset += dx;
                notifyPageChanged();
            }
        });
        measureItems();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    private void measureItems() {
        // pageSpan stays zero until this posted runnable runs, so scrolls before then report
        // nothing.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //the value passed to bind is used as the span of every page
                baseOffset = pageWidth;
                pageStart = baseOffset;
                pageSpan = pageStart;
            }
        });
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private int pageOffset(int pageIndex) {
        return pageSpan * pageIndex;
    }

    private void notifyPageChanged() {
        if (pageSpan > 0) { //sometimes, the pageSpan is zero
            //when the current scrollOffset passes a whole page span, change the page
            int pageScrollingOffset = Math.abs(scrollOffset - currentPage * pageSpan);
            // The page changes only once the offset is a full span away from the current page's
            // start. With span 300 on page 1, offset 610 gives 310, and the page becomes 610/300 =
            // 2.
            if (pageScrollingOffset >= pageSpan) {
                int from = currentPage;
                // The value sent below is this index plus one, so page 0 is sent as 1.
                currentPage = scrollOffset / pageSpan;
                if (handler == null) {
                    // Fetched once and then reused.
                    handler = CustomApplication.getInstance().getHandler();
                }

                //report the new page to the application's handler
                handler.obtainMessage(120, currentPage + 1).sendToTarget();
            }
        }
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
