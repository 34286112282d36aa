/*
 * Renders a video by letting the callback draw each frame onto the encoder's input surface and
 * muxing the H.264 output into an MP4 at savePath. The frame count is frameRate times duration,
 * truncated: 2.5 s at 20 fps gives 50 frames. Each loop pass feeds at most one frame and drains at
 * most one output buffer. After the last frame it signals end of input and keeps draining until
 * the end-of-stream flag appears. The muxer track is added only when the encoder reports its
 * output format, and the run ends in either onFinish or onError.
 */
package com.dorreto.export;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class VideoEncoder {
    private EncoderCallback callback;
    /**
     * The frame rate is used both for the encoder's KEY_FRAME_RATE and for the timestamps;
     * 7,500,000 is bits per second, and 1 is the seconds between key frames.
     */
    private int frameRate = 20;
    private int bitRate = 7500000;
    private int iFrameInterval = 1;
    private static final String TAG = VideoEncoder.class.getSimpleName();

    public VideoEncoder(EncoderCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs synchronously: onDraw is called on the caller's thread, and the method returns only
     * after onFinish or onError.
     */
    public void encodeVideo(float duration, int width, int height, String savePath) {
        // Checks run in order, and only the first failure is reported. Zero values pass, so a
        // duration of 0 yields no frames, and end of input is signalled on the first pass.
        if (duration < 0) {
            callback.onError("Invalid video duration, should greater than 0");
        } else if (width < 0) {
            callback.onError("Invalid video width, should greater than 0");
        } else if (height < 0) {
            callback.onError("Invalid video height, should greater than 0");
        } else if (savePath == null || savePath.equals("")) {
            callback.onError("Invalid video saved path, should not be null");
        } else {
            float totalFrameCount = frameRate * duration;
            MediaMuxer mediaMuxer = null;
            MediaCodec encoder = null;

            try {
                // The cast truncates: 1.99 s at 20 fps is 39.8, which becomes 39 frames.
                int numberOfFrames = (int) (totalFrameCount);
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
                mediaMuxer = new MediaMuxer(savePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.bitRate);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
                // COLOR_FormatSurface makes the encoder take its input from the Surface created
                // below rather than from byte buffers.
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, this.iFrameInterval);
                // A configure failure is only logged here; execution still goes on to
                // createInputSurface and start.
                try {
                    encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                Surface surface = encoder.createInputSurface();

                encoder.start();


                // This is the legacy buffer array, indexed by the non-negative values that
                // dequeueOutputBuffer returns.
                ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
                boolean outputDone = false;
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // trackIndex stays -1 until the output format arrives and a track is added.
                int trackIndex = -1;
                int generateIndex = 0;
                boolean muxerStarted = false;
                while (!outputDone) {
                    // lockCanvas covers the whole frame, and unlockCanvasAndPost hands the drawn
                    // frame to the encoder.
                    if (generateIndex < numberOfFrames) {
                        //--->1.获取canvas
                        Canvas canvas = surface.lockCanvas(new Rect(0, 0, width, height));

                        //--->2.绘制内容
                        callback.onDraw(canvas);

                        surface.unlockCanvasAndPost(canvas);
                    } else if (generateIndex == numberOfFrames) {
                        // After the last frame the input ends, so the encoder hands out the frames
                        // it still holds and then a buffer flagged end of stream.
                        encoder.signalEndOfInputStream();
                    }

                    //--->3.从MediaCodec读取每一帧
                    int encoderStatus = encoder.dequeueOutputBuffer(info, 10000);
                      // The dequeue above waits up to 10000 µs (10 ms); negative results are
                      // status codes, handled in the branches below.
                      if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {//没有可用缓冲区
                        Log.d(TAG, "no output from encoder available");
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) { //codec的READ缓冲区更改
                        outputBuffers = encoder.getOutputBuffers();
                        Log.d(TAG, "encoder output buffers changed");
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { //MediaFormat改变
                        // The format must arrive once and before any data; the track is added and
                        // the muxer started here, which is what lets later samples be written.
                        if (muxerStarted) {
                            throwError("format changed twice");
                        }
                        MediaFormat newFormat = encoder.getOutputFormat();
                        trackIndex = mediaMuxer.addTrack(newFormat);
                        mediaMuxer.start();
                        muxerStarted = true;
                    } else if (encoderStatus < 0) {
                        throwError("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                    } else { //outputBuffers中返回正常的输出缓冲区索引
                        // A non-negative status is the index of a filled buffer in outputBuffers.
                        ByteBuffer encodedData = outputBuffers[encoderStatus];
                        if (encodedData == null) {
                            throwError("encoderOutputBuffer " + encoderStatus +
                                    " was null");
                        }
                        // Codec config buffers carry no frame, so their size is zeroed and the
                        // write step below skips them.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                            info.size = 0;
                        }
                        if (info.size != 0) {
                            if (!muxerStarted) {
                                throwError("media muxer hasn't started");
                            }
                            // Timestamp derived from the frame index and the frame rate
                            info.presentationTimeUs = computePresentationTime(
                                    generateIndex, frameRate);
                            // The timestamp is set from generateIndex, which counts loop passes;
                            // at pass 40 and 20 fps it is 2,000,000 µs.
                            if (trackIndex != -1) {
                                mediaMuxer.writeSampleData(trackIndex, encodedData, info);
                            } else {
                                throwError("media video track not set yet");
                            }
                        }
                        // Every dequeued buffer must go back to the codec, or it runs out of
                        // output buffers; false means it is not rendered.
                        encoder.releaseOutputBuffer(encoderStatus, false);
                    }
                    // generateIndex advances on every pass, including passes after the last frame,
                    // so the end-of-input signal is sent only once.
                    generateIndex++;

                    //判断是否编码完成
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // info keeps the flags of the last buffer dequeued, so the loop ends once
                        // the end-of-stream buffer has been released.
                        outputDone = true;
                        Log.v("testing", "nu " + numberOfFrames);
                    }
                }

                // On the normal path the encoder is stopped before release. The muxer is stopped
                // only if it was started, because stopping an unstarted MediaMuxer throws.
                if (encoder != null) {
                    encoder.stop();
                    encoder.release();
                }

                if (mediaMuxer != null) {
                    if (muxerStarted) {
                        mediaMuxer.stop();
                    }
                    mediaMuxer.release();
                }
                // Reached only after the muxer is released, so the file is complete when the
                // callback runs.
                callback.onFinish();

            } catch (Exception e) {
                // The error path releases without stopping, and e.getMessage() can be null for
                // exceptions that carry no message.
                Log.e(TAG, "Encoding exception: " + e.toString());
                if (encoder != null) {
                    encoder.release();
                }
                if (mediaMuxer != null) {
                    mediaMuxer.release();
                }
                callback.onError(e.getMessage());
            }
        }
    }

    /**
     * Putting 1000000L first keeps the arithmetic in long. Frame 30 at 20 fps gives 1,500,000 µs,
     * and integer division truncates: frame 1 at 30 fps gives 33,333 µs.
     */
    private static long computePresentationTime(int frameIndex, int framerate) {
        return 1000000L * frameIndex / framerate;
    }

    /**
     * Generates an exception with the specified message.
     */
    private static void throwError(String message) {
        // The unchecked exception is caught by encodeVideo's catch, which releases the codec and
        // muxer and calls onError.
        throw new RuntimeException(message);
    }
}
