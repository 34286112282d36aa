/*
 * Both factors live in Java fields and are mirrored into shader uniforms. onInit finds the uniform
 * locations, onInitialized uploads the stored factors, and each adjust call updates its field and
 * then uploads it. Calls compound, so a factor is undone by adjusting with its inverse.
 */
package com.obtetro.filter.customize;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Scales brightness and saturation; each adjust call multiplies the current factor, 1.0 leaving
 * the image as it is.
 */
public class GPUImageHSBFilter extends GPUImageFilter {

    /**
     * Saturation mixes from the pixel's grey luminance (0) to its own colour (1), and values above
     * 1 push further from grey. The result is then scaled by brightness, e.g. 0.5 halves each
     * channel; alpha is kept as read.
     */
    private static final String HSB_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float brightness;\n"
            + "uniform lowp float saturation;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "    gl_FragColor = vec4(mix(vec3(luminance), color.rgb, saturation) * brightness, color.a);\n"
            + "}";

    private float mBrightness = 1.0f;
    private float mSaturation = 1.0f;
    private int mBrightnessLocation;
    private int mSaturationLocation;

    public GPUImageHSBFilter() {
        super(NO_FILTER_VERTEX_SHADER, HSB_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mBrightnessLocation, mBrightness);
        setFloat(mSaturationLocation, mSaturation);
    }

    public void adjustBrightness(float brightness) {
        // Multiplies rather than sets: adjustBrightness(1.2) twice leaves the factor at 1.44, and
        // after adjustBrightness(0) every later product stays 0.
        mBrightness *= brightness;
        setFloat(mBrightnessLocation, mBrightness);
    }

    public void adjustSaturation(float saturation) {
        mSaturation *= saturation;
        setFloat(mSaturationLocation, mSaturation);
    }
}
