/*
 * Holds one app activity found to accept a share. Its package and activity class name are filled
 * in by findShareTarget and combined into a ComponentName by the share methods; it also carries a
 * display label and an icon.
 */
package com.dorreto.share;

import android.graphics.drawable.Drawable;

/**
 * 功能: 分享目标类
 */
public class ShareTarget {
    /**
     * <p>
     * App 包名 e.g. com.example.app
     * </p>
     */
    private String packageName;
    private String activityName;
    private String label;
    private Drawable icon;

    public String getPackageName() {
        return packageName;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
