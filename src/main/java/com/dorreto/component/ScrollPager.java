/*
 * Tracks the horizontal scroll of a RecyclerView and turns it into a page index, where each page
 * spans ten items of 80dp. bind registers a scroll listener and then schedules measureItems. Until
 * that posted runnable has run, scrollRange is 0, so scroll events update scrollOffset without
 * reporting a page. Page numbers go to the application's handler as message 121 carrying the
 * zero-based page.
 */
package com.dorreto.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import obtetro.com.promotionlibrary.banner.CardLinearSnapHelper;
import obtetro.com.promotionlibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrollPager {
    private RecyclerView recyclerView;
    /**
     * Running sum of every dx seen since bind or since the last setScrollOffset call; it is not
     * read back from the view.
     */
    private int scrollOffset;
    private Context context;
    private int screenWidth;
    private int currentPage;
    private int itemWidth;
    private int baseWidth;
    private int scrollRange;
    private Handler handler;
    private ArrayList<HashMap<String, Object>> items;
    private int lastPosition = -1;
    private CardLinearSnapHelper snapHelper = new CardLinearSnapHelper();

    public void bind(RecyclerView recyclerView, int screenWidth, ArrayList<HashMap<String, Object>> items) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.screenWidth = screenWidth;
        this.items = items;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the snap helper is told no scroll is needed if the
                    // list sits at offset 0 or exactly at the start of the page numbered by the
                    // last adapter position.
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
    }

    private void measureItems() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                baseWidth = ScreenUtils.dip2px(context, 80);
                int spacing = 0;
                itemWidth = baseWidth + spacing;

                //one page covers ten items
                scrollRange = itemWidth * 10;
            }
        });
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    private int pageOffset(int pageIndex) {
        return scrollRange * pageIndex;
    }

    private void notifyPageChanged() {
        if (scrollRange > 0) {
            int pageScrollingOffset = Math.abs(scrollOffset - currentPage * scrollRange);
            if (pageScrollingOffset >= 0) {
                int from = currentPage;
                // Integer division: if 80dp is 240px, scrollRange is 2400 and scrollOffset 5000
                // gives page 2. This runs on each scroll callback, so the same page can be
                // reported repeatedly.
                currentPage = scrollOffset / scrollRange;
                if (handler == null) {
                    // The context must be an Activity whose Application is a CustomApplication,
                    // otherwise these casts throw on the first measured scroll. The handler is
                    // then cached.
                    handler = ((CustomApplication) ((Activity) context).getApplication()).getHandler();
                }

                // Pages at or beyond the size of the item list passed to bind are not reported.
                if (currentPage < items.size()) {
                    //report the new page to the application's handler
                    handler.obtainMessage(121, currentPage).sendToTarget();
                }
            }
        }
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
