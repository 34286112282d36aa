package com.obtetro.filter.customize;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Mixes the image with the same image run through a second filter (the filter's own chain), by
 * the mix: 0 shows the image unfiltered, 1 fully filtered. The second filter draws into this
 * filter's framebuffer texture, which becomes the second input.
 */
public class ObteTroGPUImageAlphaBlendFilter extends GPUImageAlphaBlendFilter {

    /**
     * Must be set before init(). onInit, onOutputSizeChanged and onDraw all call it without a null
     * check.
     */
    private GPUImageFilter mFilterSecondInput;
    /**
     * A value of 0 means no framebuffer exists yet, because glGenFramebuffers never hands out 0.
     */
    private final int[] mFrameBuffer = new int[1];
    private final int[] mFrameBufferTexture = new int[1];

    public ObteTroGPUImageAlphaBlendFilter(float mix) {
        super(mix);
    }

    public void setFilterSecondInput(GPUImageFilter filter) {
        mFilterSecondInput = filter;
    }

    public GPUImageFilter getFilterSecondInput() {
        return mFilterSecondInput;
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterSecondInput.init();
    }

    /**
     * Frees the framebuffer of the previous size, if any, and makes one of the new size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Gives the second filter the same size, so its output fills the whole framebuffer
        // texture.
        mFilterSecondInput.onOutputSizeChanged(width, height);
        // Skipped on the first call, when there is nothing to free.
        if (mFrameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
            GLES20.glDeleteTextures(1, mFrameBufferTexture, 0);
        }
        GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
        GLES20.glGenTextures(1, mFrameBufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTexture[0]);
        // A null data pointer only allocates width by height RGBA storage. The contents stay
        // undefined until the second filter draws into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Without mipmaps, the minification filter must not be a mipmap one, or the texture cannot
        // be sampled.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFrameBufferTexture[0], 0);
        // Unbinds both so that later GL calls do not change them.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glClearColor(0, 0, 0, 0);
        mFilterSecondInput.onDraw(textureId, cubeBuffer, textureBuffer);
        // This filter's own blended output goes to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Set on every draw, after the second filter has drawn, so the blend reads this frame's
        // result.
        mFilterSourceTexture2 = mFrameBufferTexture[0];
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
