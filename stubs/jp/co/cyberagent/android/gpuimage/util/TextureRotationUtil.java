// Stand-in for GPUImage 1.x util.TextureRotationUtil: texture coordinates for the full-screen quad, with flips.
package jp.co.cyberagent.android.gpuimage.util;

import jp.co.cyberagent.android.gpuimage.Rotation;

public class TextureRotationUtil {
    /** (u, v) for the quad's corners bottom-left, bottom-right, top-left, top-right; v runs down the bitmap. */
    public static final float TEXTURE_NO_ROTATION[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coordinates = TEXTURE_NO_ROTATION.clone();
        for (int i = 0; i < coordinates.length; i += 2) {
            if (flipHorizontal) {
                coordinates[i] = 1.0f - coordinates[i];
            }
            if (flipVertical) {
                coordinates[i + 1] = 1.0f - coordinates[i + 1];
            }
        }
        return coordinates;
    }
}
