/*
 * Keeps a fixed two-level lookup from a source colour space and a target colour space to the
 * jcodec Transform that converts between them. The static block fills the table once during class
 * initialization, and nothing shown changes it afterwards, so findTransform only reads. Each of
 * the nine source spaces has an identity entry to itself, an entry to RGB and an entry to YUV420;
 * the other targets vary per source. RGB to YUV420J goes through this package's
 * RgbToYuv420Transform rather than a jcodec class.
 */
package com.dorreto.component;

import java.util.HashMap;
import java.util.Map;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.RgbToYuv420p;
import org.jcodec.scale.RgbToYuv422p;
import org.jcodec.scale.Transform;
import org.jcodec.scale.Yuv420jToRgb;
import org.jcodec.scale.Yuv420jToYuv420;
import org.jcodec.scale.Yuv420pToRgb;
import org.jcodec.scale.Yuv420pToYuv422p;
import org.jcodec.scale.Yuv422jToRgb;
import org.jcodec.scale.Yuv422jToYuv420p;
import org.jcodec.scale.Yuv422pToRgb;
import org.jcodec.scale.Yuv422pToYuv420j;
import org.jcodec.scale.Yuv422pToYuv420p;
import org.jcodec.scale.Yuv444jToRgb;
import org.jcodec.scale.Yuv444jToYuv420p;
import org.jcodec.scale.Yuv444pToRgb;
import org.jcodec.scale.Yuv444pToYuv420p;

public class ColorTransformTable {
    /**
     * The outer key is the source space and the inner key is the target. This field initializer
     * runs before the static block below because it comes first in the class text.
     */
    private static Map<ColorSpace, Map<ColorSpace, Transform>> transformTable = new HashMap();

    /**
     * Returns null when the source has no row or its row lacks the target; for example,
     * findTransform(RGB, YUV444) finds the RGB row but no YUV444 entry. Every caller asking for
     * the same pair gets the same Transform instance.
     */
    public static Transform findTransform(ColorSpace from, ColorSpace to) {
        Map<ColorSpace, Transform> targets = transformTable.get(from);
        return targets == null ? null : targets.get(to);
    }

    static {
        // One identity instance is reused as the same-space entry for every source except RGB,
        // which gets its own.
        Transform idTransform = new ColorUtil.Idential();
        Map<ColorSpace, Transform> transforms = new HashMap();
        transforms.put(ColorSpace.YUV420J, new RgbToYuv420Transform());
        transforms.put(ColorSpace.YUV420, new RgbToYuv420p(0, 0));
        transforms.put(ColorSpace.YUV422, new RgbToYuv422p(0, 0));
        transforms.put(ColorSpace.YUV422_10, new RgbToYuv422p(2, 0));
        transforms.put(ColorSpace.RGB, new ColorUtil.Idential());
        // Each row is built in a fresh HashMap before it is stored, so reassigning transforms
        // below doesn't alter rows already in the table.
        transformTable.put(ColorSpace.RGB, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV420, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv420pToRgb(0, 0));
        transforms.put(ColorSpace.YUV422, new Yuv420pToYuv422p(0, 0));
        transforms.put(ColorSpace.YUV422_10, new Yuv420pToYuv422p(0, 2));
        transformTable.put(ColorSpace.YUV420, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV422, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv422pToRgb(0, 0));
        transforms.put(ColorSpace.YUV420, new Yuv422pToYuv420p(0, 0));
        transforms.put(ColorSpace.YUV420J, new Yuv422pToYuv420j(0, 0));
        transformTable.put(ColorSpace.YUV422, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV422_10, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv422pToRgb(2, 0));
        transforms.put(ColorSpace.YUV420, new Yuv422pToYuv420p(0, 2));
        transforms.put(ColorSpace.YUV420J, new Yuv422pToYuv420j(0, 2));
        transformTable.put(ColorSpace.YUV422_10, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV444, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv444pToRgb(0, 0));
        transforms.put(ColorSpace.YUV420, new Yuv444pToYuv420p(0, 0));
        transformTable.put(ColorSpace.YUV444, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV444_10, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv444pToRgb(2, 0));
        transforms.put(ColorSpace.YUV420, new Yuv444pToYuv420p(0, 2));
        transformTable.put(ColorSpace.YUV444_10, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV420J, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv420jToRgb());
        transforms.put(ColorSpace.YUV420, new Yuv420jToYuv420());
        transformTable.put(ColorSpace.YUV420J, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV422J, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv422jToRgb());
        transforms.put(ColorSpace.YUV420, new Yuv422jToYuv420p());
        transforms.put(ColorSpace.YUV420J, new Yuv422pToYuv420p(0, 0));
        transformTable.put(ColorSpace.YUV422J, transforms);
        transforms = new HashMap();
        transforms.put(ColorSpace.YUV444J, idTransform);
        transforms.put(ColorSpace.RGB, new Yuv444jToRgb());
        transforms.put(ColorSpace.YUV420, new Yuv444jToYuv420p());
        transforms.put(ColorSpace.YUV420J, new Yuv444pToYuv420p(0, 0));
        transformTable.put(ColorSpace.YUV444J, transforms);
    }
}
