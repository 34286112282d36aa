// Stand-in for CloudTech's CTAdvanceNative: a native ad with no content, since every request answers no fill.
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class CTAdvanceNative extends CTNative {
    public CTAdvanceNative(Context context) {
        super(context);
    }

    public void setLargeImage(ImageView imageView) {
    }

    public String getTitle() {
        return null;
    }

    public String getButtonStr() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public void registeADClickArea(View view) {
    }
}
