package com.dorreto.export;

import android.graphics.Canvas;

/**
 * Callbacks from VideoEncoder. onDraw runs once per frame, and onStart runs after the file is
 * complete.
 */
public interface EncoderCallback {
    void onStart();
    void onDraw(Canvas canvas);
    void onError(String errorMessage);
}
