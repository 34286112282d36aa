// Stand-in for GPUImage 1.x GPUImageFilter (part of a GL renderer, not rebuilt): the lifecycle calls do nothing; nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;

public class GPUImageFilter {
    /** No GL program is built here, so no shader source is needed. */
    public static final String NO_FILTER_VERTEX_SHADER = "";

    public GPUImageFilter() {
    }

    /** The shaders would be compiled by the GL renderer, which is not part of this stand-in. */
    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    public void init() {
        onInit();
        onInitialized();
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }

    public void onDestroy() {
    }

    /** No GL program is ever linked here, so this is always 0. */
    public int getProgram() {
        return 0;
    }

    /**
     * The value is dropped, while the library queues the uniform for the next draw.
     */
    protected void setFloat(int location, float floatValue) {
    }
}
