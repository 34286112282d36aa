/*
 * GridView that measures itself at the full height of all its rows rather than as a scrollable
 * window.
 */
package com.dorreto.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size clear of the two high bits a MeasureSpec uses for its
        // mode. AT_MOST with that bound lets the grid take all the height its items need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        //将重新计算的高度传递给系统用于显示
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
