// Stand-in for the InMobi SDK's native ad layout: places each child at its start and top margins.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class NativeContainerLayout extends ViewGroup {

    NativeContainerLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int left = params.getMarginStart();
            child.layout(left, params.topMargin, left + child.getMeasuredWidth(), params.topMargin + child.getMeasuredHeight());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    static class LayoutParams extends ViewGroup.MarginLayoutParams {
        LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
