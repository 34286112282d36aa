package com.dorreto.export;

import android.graphics.Canvas;

/**
 * Callbacks from VideoEncoder. onDraw runs once per frame, and onFinish runs after the file is
 * complete.
 */
public interface EncoderCallback {
    void onFinish();
    void onDraw(Canvas canvas);
    void onError(String errorMessage);
}
