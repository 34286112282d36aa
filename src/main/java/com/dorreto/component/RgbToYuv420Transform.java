/*
 * Converts a packed RGB picture into planar YUV 4:2:0, with one luma sample per pixel and one
 * shared U and V sample per 2x2 block. transform walks the source in 2x2 blocks and calls
 * convertPixel four times per block. convertPixel writes luma directly but adds chroma into the
 * block's slot, which transform then divides by four.
 */
package com.dorreto.component;

import org.jcodec.common.model.Picture;
import org.jcodec.scale.Transform;

public class RgbToYuv420Transform implements Transform {
    @Override
    public void transform(Picture src, Picture dst) {
        // Source plane 0 holds three ints per pixel in R, G, B order, so w3 is one source row and
        // off + w3 is the pixel directly below off.
        int[] rgb = src.getData()[0];

        int[][] outData = dst.getData();

        int off = 0;
        int w3 = src.getWidth() * 3;
        int outStrideL = dst.getWidth();

        // cOff counts blocks without a stride, so the U and V planes are filled as rows of width/2
        // entries packed back to back; offL moves through luma using the destination width.
        int cOff = 0, offL = 0;
        // Width and height are halved by shifting, so an odd last row or column is never visited.
        // For example, 5x5 covers 4x4. Each row pair then steps past the odd column it skipped.
        for (int i = 0; i < (src.getHeight() >> 1); i++, off += w3 + (src.getWidth() & 1) * 3, offL += outStrideL + (src.getWidth() & 1)) {
            for (int j = 0; j < (src.getWidth() >> 1) && cOff != outData[1].length; j++, cOff++, off += 6, offL += 2) {
                // The slot must start at zero because convertPixel adds into it rather than
                // overwriting.
                outData[1][cOff] = outData[2][cOff] = 0;
                convertPixel(rgb[off], rgb[off + 1], rgb[off + 2], outData[0], offL, outData[1], cOff, outData[2], cOff);
                outData[0][offL] = outData[0][offL];
                convertPixel(rgb[off + w3], rgb[off + w3 + 1], rgb[off + w3 + 2], outData[0], offL + outStrideL, outData[1], cOff,
                        outData[2], cOff);
                outData[0][offL + outStrideL] = outData[0][offL + outStrideL];
                convertPixel(rgb[off + 3], rgb[off + 4], rgb[off + 5], outData[0], offL + 1, outData[1], cOff, outData[2], cOff);
                outData[0][offL + 1] = outData[0][offL + 1];
                convertPixel(rgb[off + w3 + 3], rgb[off + w3 + 4], rgb[off + w3 + 5], outData[0], offL + outStrideL + 1,
                        outData[1], cOff, outData[2], cOff);
                outData[0][offL + outStrideL + 1] = outData[0][offL + outStrideL + 1];
                //average the chroma accumulated from the four pixels
                outData[2][cOff] = outData[2][cOff] >> 2;
                outData[1][cOff] = outData[1][cOff] >> 2;
            }
        }
    }

    public static final void convertPixel(int r, int g, int b, int[] out, int offL, int[] outU, int offU, int[] outV, int offV) {
        // These are integer BT.601 weights scaled by 256, with +128 for rounding. For white (255,
        // 255, 255), Y = 56228 >> 8 = 219 and is stored as 235; U and V come to 128 >> 8 = 0 and
        // are stored as 128.
        int Y = ((r * 66 + g * 129 + b * 25 + 128) >> 8);
        int U = ((r * -38 - g * 74 + b * 112 + 128) >> 8);
        int V = ((r * 112 - g * 94 - b * 18 + 128) >> 8);

        if (offL < out.length)
            out[offL] = clampToByte(Y + 16);

        if (offU < outU.length)
            outU[offU] += clampToByte(U + 128);
        if (offV < outV.length)
            outV[offV] += clampToByte(V + 128);
    }

    private static final int clampToByte(int value) {
        if (value < 0)
            return 0;
        else if (value > 255)
            return 255;
        return value;
    }

}
