/*
 * onInit looks up the two texel-size uniforms once the program is built. onOutputSizeChanged sets
 * them to one pixel in texture coordinates, so the shader's offsets of plus or minus 1 step
 * exactly one pixel. No setting is exposed; the 0.3 cut-off is fixed in the shader.
 */
package com.obtetro.filter.customize;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Edge detection in one pass: the Sobel gradient of the luminance, drawn white where its strength
 * passes a threshold and black elsewhere.
 */
public class GPUImageCannyEdgeDetectionFilter extends GPUImageFilter {

    /**
     * lum gives a neighbour's luminance with weights 0.2125, 0.7154 and 0.0721; h and v are the
     * horizontal and vertical Sobel sums with 1-2-1 weights. A flat area gives h = v = 0 and
     * black. A sharp black-to-white step gives h = 4, white. Alpha is always written as 1.
     */
    private static final String EDGE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "lowp float lum(highp float x, highp float y)\n"
            + "{\n"
            + "    highp vec2 offset = vec2(x * texelWidth, y * texelHeight);\n"
            + "    return dot(texture2D(inputImageTexture, textureCoordinate + offset).rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "    lowp float h = lum(1.0, -1.0) + 2.0 * lum(1.0, 0.0) + lum(1.0, 1.0)\n"
            + "            - lum(-1.0, -1.0) - 2.0 * lum(-1.0, 0.0) - lum(-1.0, 1.0);\n"
            + "    lowp float v = lum(-1.0, 1.0) + 2.0 * lum(0.0, 1.0) + lum(1.0, 1.0)\n"
            + "            - lum(-1.0, -1.0) - 2.0 * lum(0.0, -1.0) - lum(1.0, -1.0);\n"
            + "    lowp float edge = step(0.3, length(vec2(h, v)));\n"
            + "    gl_FragColor = vec4(vec3(edge), 1.0);\n"
            + "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;

    public GPUImageCannyEdgeDetectionFilter() {
        super(NO_FILTER_VERTEX_SHADER, EDGE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Recomputed on every size change; without it the neighbour offsets would not match one
        // output pixel.
        setFloat(mTexelWidthLocation, 1.0f / width);
        setFloat(mTexelHeightLocation, 1.0f / height);
    }
}
