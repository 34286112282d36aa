// Stand-in for the Facebook SDK's LikeView: a plain empty view; no Facebook login or like happens.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {
    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public enum ObjectType {
        PAGE
    }
}
