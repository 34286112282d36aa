package com.dorreto.component;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * Card without compat padding whose height follows its width by a width/height scale, so the
 * share preview keeps the ratio of the saved photo or video.
 */
public class NoPaddingCardView extends CardView {
    private float widthHeightScale;

    public NoPaddingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With neither padding, the content fills the card, so the ratio below applies to the
        // content itself.
        setUseCompatPadding(false);
        setPreventCornerOverlap(false);
    }

    /** width / height; 0 or less leaves the measured height as the layout gives it. */
    public void setWidthHeightScale(float widthHeightScale) {
        this.widthHeightScale = widthHeightScale;
        // A new ratio changes the height, so a new measure pass is needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthHeightScale > 0) {
            // e.g. a width of 1080 with a scale of 1.5 gives a height of 720.
            int height = Math.round(MeasureSpec.getSize(widthMeasureSpec) / widthHeightScale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
