/*
 * Holds one list entry: a path, a count, a position, an optional bitmap, and an Object plus a
 * boolean flag beside it.
 */
package com.dorreto.javabean;

import android.graphics.Bitmap;

public class VideoInfo {

    /**
     * These three fields are public, so callers may skip the accessors; both routes read and write
     * the same storage.
     */
    public int mCount;
    public String mPath;
    public boolean iNativeAD;
    /**
     * Typed as Object, so callers must cast it before use.
     */
    private Object nativeAd;
    private int position;
    private Bitmap mBitmap;

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public boolean isiNativeAD() {
        return iNativeAD;
    }

    public void setiNativeAD(boolean iNativeAD) {
        this.iNativeAD = iNativeAD;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

}
