/*
 * Each public method is one call to slide, differing only in the start and end offsets and the
 * visibility it sets. The offsets are fractions of the view's own height: 0 is its laid-out place,
 * 1 is one height below and -1 one height above.
 */
package com.dorreto.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the editor's panels in and out. The visibility changes at once, so callers can test it
 * while the slide is still running.
 */
public class PanelAnimator {

    private static final long DURATION = 200;
    private static PanelAnimator instance;

    /**
     * Created on the first call and shared by every later caller.
     */
    public static PanelAnimator getInstance() {
        if (instance == null) {
            instance = new PanelAnimator();
        }
        return instance;
    }

    public void hideToBottom(View view) {
        slide(view, 0, 1, View.GONE);
    }

    public void hideToTop(View view) {
        slide(view, 0, -1, View.GONE);
    }

    public void showFromBottom(View view) {
        slide(view, 1, 0, View.VISIBLE);
    }

    public void showFromTop(View view) {
        slide(view, -1, 0, View.VISIBLE);
    }

    private void slide(View view, float fromY, float toY, int visibility) {
        // Only Y moves; e.g. hideToBottom passes 0 to 1, so the view travels down by its full
        // height in 200 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }
}
