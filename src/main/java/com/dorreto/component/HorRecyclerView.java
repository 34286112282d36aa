/*
 * RecyclerView that turns down touch moves whose vertical travel since the last down event is
 * larger than their horizontal travel, so its own handling only sees mostly horizontal drags.
 */
package com.dorreto.component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorRecyclerView extends RecyclerView {

    private int downX, downY;

    public HorRecyclerView(Context context) {
        super(context);
    }

    public HorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Adding 0.5 before the cast rounds each coordinate to the nearest pixel.
                downX = (int) (event.getX() + 0.5f);
                downY = (int) (event.getY() + 0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                // ignore mostly vertical moves
                if (Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)) {
                    return false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }
}
