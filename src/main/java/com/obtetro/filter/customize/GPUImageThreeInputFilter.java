package com.obtetro.filter.customize;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * A filter whose fragment shader reads three textures: the image drawn (inputImageTexture) and the
 * textures a subclass puts in mFilterSourceTexture2 and mFilterSourceTexture3 before drawing
 * (inputImageTexture2, inputImageTexture3), all at the same texture coordinate.
 */
public class GPUImageThreeInputFilter extends GPUImageTwoInputFilter {

    private static final String THREE_INPUT_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "varying vec2 textureCoordinate3;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate3 = inputTextureCoordinate.xy;\n"
            + "}";

    /**
     * Stays -1 until a subclass sets it; onDraw binds whatever value it holds.
     */
    public int mFilterSourceTexture3 = -1;
    private int mTexture2Location;
    private int mTexture3Location;

    public GPUImageThreeInputFilter(String fragmentShader) {
        // All three varyings carry the same coordinate, so the fragment shader samples every
        // texture at one position, whichever varying it reads.
        super(THREE_INPUT_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Read after super.onInit() so the program is linked. A sampler the shader leaves unused
        // gets -1, and glUniform1i ignores location -1.
        mTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
    }

    /**
     * Binds the second and third textures to units 3 and 4 of this filter's program; the drawing
     * itself binds the first texture to unit 0.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // glUniform1i acts on the current program, so this program must be in use before the
        // sampler units are set.
        GLES20.glUseProgram(getProgram());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        GLES20.glUniform1i(mTexture2Location, 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3);
        GLES20.glUniform1i(mTexture3Location, 4);
        // Drawn last, so both extra textures are bound when the draw happens.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
