package com.dorreto.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.DisplayMetrics;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.zip.Deflater;

/**
 * Stand-in for the device's hardware AVC encoder, a device that is not rebuilt: robolectric.properties
 * names it as MediaCodec's shadow for every run and TestCustomApplication registers the encoder.
 * createInputSurface hands out a Surface that draws each frame on a Bitmap (in NATIVE and LEGACY
 * graphics) and, when the frame is posted, hands its ARGB pixels to the codec as one input buffer;
 * the encoder deflates each frame into one output sample, which MediaMuxer writes to the file.
 * signalEndOfInputStream queues an empty input buffer flagged end of stream, which comes out empty.
 */
@Implements(MediaCodec.class)
public class ShadowAvcEncoder extends ShadowMediaCodec {
    @RealObject
    private MediaCodec codec;

    /** Registers the AVC encoder, its buffers sized for a square frame of the screen's longer side. */
    public static void register(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.max(metrics.widthPixels, metrics.heightPixels);
        // ARGB_8888 takes four bytes a pixel, so one frame of either orientation fits: a 1080 by
        // 1920 screen gives side 1920 and 14,745,600 bytes.
        int frameBytes = side * side * 4;
        // Output room is the frame plus 1% plus 64 bytes, headroom for deflate's slight growth on
        // pixels that do not compress, so one frame fits in one sample.
        addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(frameBytes, frameBytes + frameBytes / 100 + 64, (in, out) -> {
            // The end-of-stream buffer is empty, so its output sample stays empty too.
            if (!in.hasRemaining()) {
                return;
            }
            Deflater deflater = new Deflater();
            deflater.setInput(in);
            deflater.finish();
            deflater.deflate(out);
            // Frees the deflater's native memory at once; a new one is made per frame.
            deflater.end();
        }));
    }

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat format = codec.getInputFormat();
        return new FrameSurface(codec, format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Implementation
    protected void signalEndOfInputStream() {
        // The timeout is in microseconds, so this waits up to one second for a free input buffer.
        codec.queueInputBuffer(codec.dequeueInputBuffer(1000000), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    private static class FrameSurface extends Surface {
        private final MediaCodec codec;
        private final int width;
        private final int height;
        private Bitmap frame;

        FrameSurface(MediaCodec codec, int width, int height) {
            this.codec = codec;
            this.width = width;
            this.height = height;
        }

        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            // A new bitmap on every lock, so each frame starts fully transparent whatever the
            // dirty rect says.
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // When no input buffer frees within one second, the frame is dropped.
            int index = codec.dequeueInputBuffer(1000000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                // The copy moves the buffer's position past the pixels, so position() is the
                // frame's size: width * height * 4.
                frame.copyPixelsToBuffer(input);
                // Presentation times are in microseconds, hence nanoTime / 1000.
                codec.queueInputBuffer(index, 0, input.position(), System.nanoTime() / 1000, 0);
            }
        }
    }
}
