package com.appsflyer.adx;

import android.view.View;

class Default$1$1$2 implements View.OnLongClickListener {
    final Default$1$1 outer;

    Default$1$1$2(Default$1$1 outer) {
        this.outer = outer;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
