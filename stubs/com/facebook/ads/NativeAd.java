// Stand-in for Facebook Audience Network's NativeAd: every load answers no fill, so no ad content is ever held.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.answer(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void destroy() {
        listener = null;
    }

    /** Shows nothing when there is no image, as with an ad that never loaded. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /** No ad ever loads, so no Image is ever made. */
    public static class Image {
        public String getUrl() {
            return null;
        }
    }

    public enum MediaCacheFlag {
        ICON, IMAGE, VIDEO;

        public static final java.util.EnumSet<MediaCacheFlag> ALL = java.util.EnumSet.allOf(MediaCacheFlag.class);
    }
}
