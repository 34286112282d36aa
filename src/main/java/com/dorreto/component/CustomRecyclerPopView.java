/*
 * RecyclerView that holds three values for its callers and damps vertical flings. The values are a
 * previous scroll state starting at SCROLL_STATE_IDLE, a current item index starting at 0, and an
 * item width. They are only stored and returned; none of them affects scrolling here.
 */
package com.dorreto.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecyclerPopView extends RecyclerView {

    private int previousState = SCROLL_STATE_IDLE;
    private int currentItemIndex = 0; // default 0
    private int itemWidth;

    public CustomRecyclerPopView(Context context) {
        super(context);
    }

    public CustomRecyclerPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerPopView(Context context, AttributeSet attrs,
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
        // The compound assignment multiplies as a double and truncates toward zero: 1000 becomes
        // 900, and 15 becomes 13 rather than 13.5. Horizontal velocity passes through unchanged.
        velocityY *= 0.9; // slow down
        return super.fling(velocityX, velocityY);
    }


}
