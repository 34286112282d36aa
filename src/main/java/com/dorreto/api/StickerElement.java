package com.dorreto.api;

import android.graphics.Typeface;

/**
 * One element of a sticker bundle: a name, an integer size, a Typeface and a selection flag. The
 * selection flag has a setter only.
 */
public class StickerElement {

    private String name;
    private int size;
    private Typeface typeface;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A drawable id for an image element, a string id for a text element, 0 for an image drawn
     * from its file (path), or -1 for a text element whose text is in path.
     */
    private int resId = -1;
    /**
     * The file of a downloaded image element, or the text of a text element; null for bundled
     * ones.
     */
    private String path;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
