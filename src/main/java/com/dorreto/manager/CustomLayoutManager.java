/*
 * Linear layout manager for the color strips that alters only horizontal scroll requests.
 */
package com.dorreto.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {

    private Context context;
    private float scrollFactor = 0.5f;

    public CustomLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A dx of 3 stays 3 and -3 stays -3, since each is already at least one pixel in its
        // direction; a dx of 0 takes the else branch and becomes -1.
        return super.scrollHorizontallyBy((int) (dx > 0 ? Math.max(dx  * 1.0f, 1.0f) : Math.min(dx  * 1.0f, -1.0f)), recycler, state);
    }
}
