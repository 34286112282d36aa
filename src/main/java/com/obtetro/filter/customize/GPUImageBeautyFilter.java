/*
 * The Java side only feeds three uniforms: texelWidth and texelHeight from the output size, and
 * smoothing from the beauty level. onInit looks up their locations once the program exists. The
 * level is kept in mBeautyLevel, so a level set earlier is uploaded again in onInitialized.
 */
package com.obtetro.filter.customize;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Skin smoothing in one pass: each skin-coloured pixel is mixed with an edge-preserving average of
 * its neighbours (neighbours of a very different colour count less), the more so the higher the
 * beauty level; level 0 leaves the image as it is and level 5 or more smooths fully.
 */
public class GPUImageBeautyFilter extends GPUImageFilter {

    /**
     * Level at which smoothing reaches 1; e.g. level 2.5 gives 0.5 and level 7 is clamped to 1.
     */
    private static final float MAX_BEAUTY_LEVEL = 5.0f;

    /**
     * Samples a 5x5 grid spaced two texels apart, and counts the centre twice (start values plus
     * offset 0). A sample's weight falls from 1 at the centre colour to 0 once its RGB distance
     * reaches 0.25. Skin means red at least 0.3725 and at least blue; otherwise the pixel is kept
     * unchanged.
     */
    private static final String BEAUTY_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform lowp float smoothing;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 centre = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp vec3 sum = centre.rgb;\n"
            + "    highp float weight = 1.0;\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            highp vec2 offset = vec2(float(x) * texelWidth, float(y) * texelHeight) * 2.0;\n"
            + "            lowp vec3 sample = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            highp float w = 1.0 - min(distance(sample, centre.rgb) * 4.0, 1.0);\n"
            + "            sum += sample * w;\n"
            + "            weight += w;\n"
            + "        }\n"
            + "    }\n"
            + "    lowp float skin = step(0.3725, centre.r) * step(centre.b, centre.r);\n"
            + "    gl_FragColor = vec4(mix(centre.rgb, sum / weight, skin * smoothing), centre.a);\n"
            + "}";

    private float mBeautyLevel;
    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private int mSmoothingLocation;

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        mSmoothingLocation = GLES20.glGetUniformLocation(getProgram(), "smoothing");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBeautyLevel(mBeautyLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One pixel in texture coordinates, e.g. 1/720 for a 720-pixel-wide output, so the
        // shader's offsets step in whole pixels.
        setFloat(mTexelWidthLocation, 1.0f / width);
        setFloat(mTexelHeightLocation, 1.0f / height);
    }

    public void setBeautyLevel(float beautyLevel) {
        mBeautyLevel = beautyLevel;
        // Example: level 2 gives smoothing 0.4, so a skin pixel ends 40% of the way to its
        // smoothed colour.
        setFloat(mSmoothingLocation, Math.min(beautyLevel / MAX_BEAUTY_LEVEL, 1.0f));
    }
}
