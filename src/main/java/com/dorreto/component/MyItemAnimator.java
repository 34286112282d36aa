package com.dorreto.component;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the video photo grid: the default add, remove, move and change animations.
 */
public class MyItemAnimator extends DefaultItemAnimator {
}
