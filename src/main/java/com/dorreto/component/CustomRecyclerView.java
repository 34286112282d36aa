/*
 * Has the same shape as CustomRecyclerView's pop variant: it keeps a previous scroll state, an
 * item width and a current item index for callers, but here the index starts at 1 instead of 0.
 * Only fling is overridden, and it scales vertical speed.
 */
package com.dorreto.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecyclerView extends RecyclerView {

    private int previousState = SCROLL_STATE_IDLE;
    private int currentItemIndex = 1; // default 1
    private int itemWidth;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getItemWith() {
        return itemWidth;
    }

    public void setItemWith(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getPreviousState() {
        return previousState;
    }

    public void setPreviousState(int previousState) {
        this.previousState = previousState;
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    public void setCurrentItemIndex(int currentItemIndex) {
        this.currentItemIndex = currentItemIndex;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Example: a vertical velocity of -2000 becomes -1800 after the cast back to int. The
        // return value is whatever RecyclerView.fling reports.
        velocityY *= 0.9; // slow down
        return super.fling(velocityX, velocityY);
    }


}
