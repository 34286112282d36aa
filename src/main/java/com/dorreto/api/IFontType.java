/*
 * Holds one font of a bundle: a name and a selected flag that can only be written here, and a
 * Typeface that can be written and read.
 */
package com.dorreto.api;

import android.graphics.Typeface;

import java.io.Serializable;

public class IFontType implements Serializable {

    private String name;
    private Typeface typeface;
    private boolean selected;

    public void setName(String name) {
        this.name = name;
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
