/*
 * Turns single taps on a RecyclerView into item clicks. Each touch event offered to
 * onInterceptTouchEvent is passed to one gesture detector. When the detector reports a single
 * tap-up, the child under the tap is looked up in the RecyclerView given to the constructor, and
 * its ViewHolder goes to the subclass's onItemClick.
 */
package com.dorreto.component;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerViewItemClickListener implements
        RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;
    private RecyclerView mRecyclerView;

    public OnRecyclerViewItemClickListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new TapListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture to the RecyclerView and its children, so scrolling
        // still works while the detector only observes.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    public abstract void onItemClick(RecyclerView.ViewHolder childViewHolder);

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            View childView = mRecyclerView.findChildViewUnder(event.getX(),
                    event.getY());
            // A tap on padding or empty space finds no child, and no click is reported.
            if (childView != null) {
                RecyclerView.ViewHolder childViewHolder = mRecyclerView
                        .getChildViewHolder(childView);
                onItemClick(childViewHolder);
            }
            return true;
        }
    }
}
