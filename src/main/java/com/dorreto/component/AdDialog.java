package com.dorreto.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain untitled dialog that the editor fills with its gift-ad layout.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
        // Must come before any content is set on the dialog, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
