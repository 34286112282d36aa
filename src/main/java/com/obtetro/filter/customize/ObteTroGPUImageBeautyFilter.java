/*
 * Builds a two-stage filter group in which an HSB pass runs first and feeds a combination pass.
 * Where an edge mask is low and the pixel's color passes fixed thresholds, the combination pass
 * blends the pixel toward a bilateral-filtered copy, then bends R, G and B with a log curve. The
 * Canny and bilateral filters are side chains owned by the combination pass, not members of the
 * group. That pass initializes them in onInit, sizes them and gives each chained filter an
 * offscreen framebuffer in onOutputSizeChanged, and renders both from its own input texture in
 * every onDraw before running its shader. Both inputs must be wired before the first size change.
 */
package com.obtetro.filter.customize;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/*
 * 美颜GPUImageFilter
 * */
public class ObteTroGPUImageBeautyFilter extends GPUImageFilterGroup {

    /**
     * These side-chain filters live on the outer object so the inner combination filter can reach
     * them in onInit; only hsbFilter and combinationFilter are added to the group.
     */
    private GPUImageBilateralFilter bilateralFilter;
    private GPUImageCannyEdgeDetectionFilter cannyEdgeDetectionFilter;
    private GPUImageCombinationFilter combinationFilter;
    private GPUImageHSBFilter hsbFilter;


    public ObteTroGPUImageBeautyFilter() {
        super();
        // Only the bilateral filter's distance normalization factor, 4.0, is set here.
        bilateralFilter = new GPUImageBilateralFilter();
        bilateralFilter.setDistanceNormalizationFactor(4.0f);
        cannyEdgeDetectionFilter = new GPUImageCannyEdgeDetectionFilter();
        hsbFilter = new GPUImageHSBFilter();
        hsbFilter.adjustBrightness(1.1f);
        hsbFilter.adjustSaturation(1.1f);
        combinationFilter = new GPUImageCombinationFilter();
        // The Canny chain becomes the second input, which the shader samples as canny.r for its
        // mask. The bilateral chain becomes the third, the blend target.
        combinationFilter.setFilterSecondInput(cannyEdgeDetectionFilter);
        combinationFilter.setFilterThirdInput(bilateralFilter);

        // Order matters: hsbFilter is added first, so the combination pass, and through its onDraw
        // both side chains, work on the HSB output.
        addFilter(hsbFilter);
        addFilter(combinationFilter);
    }

    /**
     * Three-input pass: input one is the texture handed to onDraw, and inputs two and three are
     * rendered from that same texture through the side chains into offscreen textures. It is a
     * non-static inner class because onInit uses the outer bilateralFilter and
     * cannyEdgeDetectionFilter fields.
     */
    class GPUImageCombinationFilter extends GPUImageThreeInputFilter {

        /**
         * Where canny.r is below 0.2 and r, g, b pass the fixed tests (r above b, enough spread
         * between the largest and smallest channel and between r and g), the output is
         * (1−s)(origin−bilateral)+bilateral; elsewhere it is origin. E.g. s = 0.5, origin 0.6,
         * bilateral 0.4 gives 0.5, while s = 0 returns origin. Each of r, g, b then goes through
         * log(1+0.2x)/log(1.2), which keeps 0 and 1 fixed and lifts 0.5 to about 0.523; alpha is
         * not curved.
         */
        public static final String BEAUTY_FILTER_FRAGMENT_SHADER = " varying vec2 textureCoordinate;\n" +
                " varying vec2 textureCoordinate2;\n" +
                " varying vec2 textureCoordinate3;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform sampler2D inputImageTexture3;\n" +
                " uniform mediump float smoothDegree;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     highp vec4 bilateral = texture2D(inputImageTexture3, textureCoordinate3);\n" +
                "     highp vec4 canny = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     highp vec4 origin = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     highp vec4 smooth;\n" +
                "     lowp float r = origin.r;\n" +
                "     lowp float g = origin.g;\n" +
                "     lowp float b = origin.b;\n" +
                "     if (canny.r < 0.2 && r > 0.3725 && g > 0.1568 && b > 0.0784 && r > b && (max(max(r, g), b) - min(min(r, g), b)) > 0.0588 && abs(r-g) > 0.0588) {\n" +
                "         smooth = (1.0 - smoothDegree) * (origin - bilateral) + bilateral;\n" +
                "     }\n" +
                "     else {\n" +
                "         smooth = origin;\n" +
                "     }\n" +
                "     smooth.r = log(1.0 + 0.2 * smooth.r)/log(1.2);\n" +
                "     smooth.g = log(1.0 + 0.2 * smooth.g)/log(1.2);\n" +
                "     smooth.b = log(1.0 + 0.2 * smooth.b)/log(1.2);\n" +
                "     gl_FragColor = smooth;\n" +
                " }";

        /**
         * Last requested degree, kept so onInitialized can push it once the uniform location has
         * been looked up.
         */
        private float mSmoothDegree;

        private int mSmoothDegreeLocation;

        /**
         * One framebuffer and one RGBA texture per filter of the second chain, indexed like
         * filterList2; null before the first size change and after destroyFramebuffers.
         */
        private int[] mFrameBuffers2;
        private int[] mFrameBufferTextures2;

        private int[] mFrameBuffers3;
        private int[] mFrameBufferTextures3;

        /**
         * Flattened filter lists of each side chain, rebuilt on every size change and walked in
         * order by onDraw.
         */
        private List<GPUImageFilter> filterList2;
        private List<GPUImageFilter> filterList3;

        private GPUImageFilter mFilterSecondInput;
        private GPUImageFilter mFilterThirdInput;

        /**
         * Full-screen quad in clip coordinates, four x,y corners: bottom-left, bottom-right,
         * top-left, top-right; used for every chain pass after the first.
         */
        final float CUBE[] = {
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f,
        };

        private final FloatBuffer mGLCubeBuffer;
        private final FloatBuffer mGLTextureBuffer;

        /**
         * Texture coordinates of Rotation.NORMAL with the vertical-flip argument set; onDraw gives
         * them to a chain's last pass depending on the chain's length.
         */
        private float[] flipTexture;
        private final FloatBuffer mGLTextureFlipBuffer;

        /**
         * With degree 0 the shader's blend returns the original pixel until setSmoothDegree
         * changes it.
         */
        public GPUImageCombinationFilter() {
            this(0.0f);
        }

        public GPUImageCombinationFilter(float smoothDegree) {
            super(BEAUTY_FILTER_FRAGMENT_SHADER);
            mSmoothDegree = smoothDegree;

            // GLES20 attribute pointers need direct, native-order buffers, at 4 bytes per float.
            // The cast makes position(0) bind to Buffer's method, so the call also runs where
            // FloatBuffer has no override of its own.
            mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            ((Buffer) mGLCubeBuffer.put(CUBE)).position(0);

            mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            ((Buffer) mGLTextureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION)).position(0);

            flipTexture = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);

            mGLTextureFlipBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            ((Buffer) mGLTextureFlipBuffer.put(flipTexture)).position(0);
        }

        @Override
        public void onInit() {
            super.onInit();
            // The uniform can only be looked up after super.onInit has built the program. The side
            // chains are initialized here because the outer group never inits filters that are not
            // its members.
            mSmoothDegreeLocation = GLES20.glGetUniformLocation(getProgram(), "smoothDegree");
            if (null != bilateralFilter) {
                bilateralFilter.init();
            }
            if (null != cannyEdgeDetectionFilter) {
                cannyEdgeDetectionFilter.init();
            }
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Re-sends the stored degree now that the location is valid; before onInit the
            // location field still holds its default.
            setSmoothDegree(mSmoothDegree);
        }

        /**
         * Both input chains must be set before the first size change, or the null filter added to
         * the list fails later. Each call frees the earlier framebuffers and textures and
         * allocates new ones.
         */
        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            destroyFramebuffers();
            // A group is flattened to its merged filters so each one gets its own framebuffer; a
            // plain filter becomes a one-element list.
            if (mFilterSecondInput instanceof GPUImageFilterGroup) {
                filterList2 = ((GPUImageFilterGroup) mFilterSecondInput).getMergedFilters();
            } else {
                filterList2 = new ArrayList<GPUImageFilter>();
                filterList2.add(mFilterSecondInput);
            }
            // The chain object itself is resized so its filters learn the new output size.
            mFilterSecondInput.onOutputSizeChanged(width, height);
            {
                // For each filter: a framebuffer and a width×height RGBA texture with no initial
                // pixels, linear sampling and edge clamping, attached as color attachment 0. Both
                // are then unbound so later GL calls don't write into them. E.g. a 3-filter chain
                // at 720×1280 gets 3 framebuffers and 3 textures of that size.
                mFrameBuffers2 = new int[filterList2.size()];
                mFrameBufferTextures2 = new int[filterList2.size()];
                for(int i = 0; i < filterList2.size(); i++) {
                    GLES20.glGenFramebuffers(1, mFrameBuffers2, i);
                    GLES20.glGenTextures(1, mFrameBufferTextures2, i);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures2[i]);

                    GLES20.glTexImage2D(
                            GLES20.GL_TEXTURE_2D,
                            0,
                            GLES20.GL_RGBA,
                            width,
                            height,
                            0,
                            GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE,
                            null
                    );

                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float)GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float)GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float)GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float)GLES20.GL_CLAMP_TO_EDGE);

                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers2[i]);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                            GLES20.GL_TEXTURE_2D, mFrameBufferTextures2[i], 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }

            }

            if (mFilterThirdInput instanceof GPUImageFilterGroup) {
                filterList3 = ((GPUImageFilterGroup) mFilterThirdInput).getMergedFilters();
            } else {
                filterList3 = new ArrayList<GPUImageFilter>();
                filterList3.add(mFilterThirdInput);
            }
            mFilterThirdInput.onOutputSizeChanged(width, height);
            {
                mFrameBuffers3 = new int[filterList3.size()];
                mFrameBufferTextures3 = new int[filterList3.size()];
                for(int i = 0; i < filterList3.size(); i++) {
                    GLES20.glGenFramebuffers(1, mFrameBuffers3, i);
                    GLES20.glGenTextures(1, mFrameBufferTextures3, i);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures3[i]);

                    GLES20.glTexImage2D(
                            GLES20.GL_TEXTURE_2D,
                            0,
                            GLES20.GL_RGBA,
                            width,
                            height,
                            0,
                            GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE,
                            null
                    );

                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float)GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float)GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float)GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float)GLES20.GL_CLAMP_TO_EDGE);

                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers3[i]);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                            GLES20.GL_TEXTURE_2D, mFrameBufferTextures3[i], 0);

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }

            }


        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            // Each chain starts from textureId: filter i draws into framebuffer i, and that
            // texture feeds filter i+1. The first pass uses the caller's buffers, and middle
            // passes use the quad with unflipped coordinates. When a chain is longer than one, its
            // last pass picks coordinates by length parity: here even gets unflipped and odd
            // flipped, e.g. length 3 is flipped.
            mFilterSourceTexture2 = textureId;
            for(int i = 0; i < filterList2.size(); i++) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers2[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                if (i == 0) {
                    filterList2.get(i).onDraw(mFilterSourceTexture2, cubeBuffer, textureBuffer);
                } else if (i == filterList2.size() - 1) {
                    filterList2.get(i).onDraw(mFilterSourceTexture2, mGLCubeBuffer, (filterList2.size() % 2) == 0 ? mGLTextureBuffer : mGLTextureFlipBuffer);
                } else {
                    filterList2.get(i).onDraw(mFilterSourceTexture2, mGLCubeBuffer, mGLTextureBuffer);
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // After the loop this holds the chain's final output texture, ready for
                // super.onDraw.
                mFilterSourceTexture2 = mFrameBufferTextures2[i];
            }

            mFilterSourceTexture3 = textureId;
            for(int i = 0; i < filterList3.size(); i++) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers3[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                if (i == 0) {
                    filterList3.get(i).onDraw(mFilterSourceTexture3, cubeBuffer, textureBuffer);
                } else if (i == filterList3.size() - 1) {
                    // For this chain the parity choice is reversed: even length gets flipped
                    // coordinates, odd unflipped, e.g. length 2 is flipped.
                    filterList3.get(i).onDraw(mFilterSourceTexture3, mGLCubeBuffer, (filterList3.size() % 2) == 0 ? mGLTextureFlipBuffer : mGLTextureBuffer);
                } else {
                    filterList3.get(i).onDraw(mFilterSourceTexture3, mGLCubeBuffer, mGLTextureBuffer);
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                mFilterSourceTexture3 = mFrameBufferTextures3[i];
            }

            // Runs this pass's own shader last, so both side-chain textures are complete before it
            // samples them.
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }

        @Override
        public void onDestroy() {
            destroyFramebuffers();
            super.onDestroy();
        }

        /** Frees the framebuffers and textures of both input chains, if they were made. */
        private void destroyFramebuffers() {
            if (mFrameBuffers2 != null) {
                GLES20.glDeleteTextures(mFrameBufferTextures2.length, mFrameBufferTextures2, 0);
                GLES20.glDeleteFramebuffers(mFrameBuffers2.length, mFrameBuffers2, 0);
                // Nulling the array makes a later call, from another resize or onDestroy, skip the
                // delete.
                mFrameBuffers2 = null;
            }
            if (mFrameBuffers3 != null) {
                GLES20.glDeleteTextures(mFrameBufferTextures3.length, mFrameBufferTextures3, 0);
                GLES20.glDeleteFramebuffers(mFrameBuffers3.length, mFrameBuffers3, 0);
                mFrameBuffers3 = null;
            }
        }

        /**
         * Not clamped: values from 0 to 1 move masked pixels from origin to bilateral, and values
         * outside that range extrapolate past them.
         */
        public void setSmoothDegree(float smoothDegree) {
            mSmoothDegree = smoothDegree;
            setFloat(mSmoothDegreeLocation, mSmoothDegree);
        }

        /**
         * Only stores the reference: onDraw walks the list built at the last onOutputSizeChanged,
         * so a new input needs a resize before it is drawn.
         */
        public void setFilterSecondInput(GPUImageFilter inputFilter) {
            mFilterSecondInput = inputFilter;
        }

        public void setFilterThirdInput(GPUImageFilter inputFilter) {
            mFilterThirdInput = inputFilter;
        }
    }

}
