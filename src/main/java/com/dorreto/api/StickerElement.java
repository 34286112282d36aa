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
}
