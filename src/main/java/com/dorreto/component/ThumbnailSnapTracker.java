/*
 * Tracks a RecyclerView's horizontal scroll in pages of a fixed pixel width and reports page
 * changes to the application's handler as message 119 with the zero-based page. bind installs the
 * scroll listener, schedules the page measurement and attaches a CardLinearSnapHelper, whose
 * mNoNeedToScroll flag the listener sets when scrolling stops. scrollOffset is only the sum of dx
 * values; setScrollOffset and setCurrentPage replace that running state directly.
 */
package com.dorreto.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import obtetro.com.promotionlibrary.banner.CardLinearSnapHelper;

public class ThumbnailSnapTracker {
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
                    // Idle at offset 0, or at pageOffset of the last adapter position, tells the
                    // snap helper not to scroll; any other state clears the flag.
                    snapHelper.mNoNeedToScroll = (scrollOffset == 0
                            || scrollOffset == pageOffset(recyclerView.getAdapter().getItemCount() - 1));
                } else {
                    snapHelper.mNoNeedToScroll = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                scrollOffset += dx;
                notifyPageChanged();
            }
        });
        measureItems();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    private void measureItems() {
        // Posted to the view's queue, so pageSpan stays 0 and no page is reported until this runs.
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
            // With pageSpan 300 and currentPage 0, scrollOffset 290 changes nothing, while 610
            // sets currentPage to 610 / 300 = 2, skipping page 1 in one report.
            if (pageScrollingOffset >= pageSpan) {
                int from = currentPage;
                currentPage = scrollOffset / pageSpan;
                if (handler == null) {
                    // Requires the context to be an Activity whose Application is a
                    // CustomApplication; the handler is fetched once and then cached.
                    handler = ((CustomApplication) ((Activity) context).getApplication()).getHandler();
                }

                //report the new page to the application's handler
                handler.obtainMessage(119, currentPage).sendToTarget();
            }
        }
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
