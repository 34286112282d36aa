/*
 * Turns single taps on a RecyclerView's children into onItemClick calls carrying the tapped view
 * and its position. onInterceptTouchEvent does all the work: it finds the child under the touch,
 * asks the GestureDetector whether the event completes a single tap, and claims only that event.
 */
package com.dorreto.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private OnItemClickListener itemClickListener;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        itemClickListener = listener;
        // Only a single tap counts as a click; scrolls and flings are not reported.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

    public interface OnItemClickListener{
        public void onItemClick(View v, int pos);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View v = rv.findChildViewUnder(e.getX(), e.getY());
        boolean isOnItem=false;
        // Short-circuit order matters here: the detector is fed only events that land on a child
        // while a listener is set, so touches in gaps between items never reach it.
        if(v!=null && itemClickListener!=null && gestureDetector.onTouchEvent(e)){
            itemClickListener.onItemClick(v, rv.getChildPosition(v));
            isOnItem=true;
        }
        return isOnItem;
    }
}
