package co.obtetro.gpcommonlibrary;

import android.graphics.Bitmap;

/**
 * The fill of a font sticker's text: a colour (or pattern colour) and an alpha.
 */
public class StickerItemBgAttribute {

    public enum StickerItemBgAttributeType {
        STICKER_ATR_TYPE_FONT, STICKER_ATR_TYPE_PATTERN
    }

    private int color;
    private int patternColor;
    /**
     * Alpha starts fully opaque, and setAlpha stores any value without a range check.
     */
    private int alpha = 255;
    /**
     * This is null until setType is called, and getBitmap then fills with color.
     */
    private StickerItemBgAttributeType type;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPatternColor(int patternColor) {
        this.patternColor = patternColor;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setType(StickerItemBgAttributeType type) {
        this.type = type;
    }

    public StickerItemBgAttributeType getType() {
        return type;
    }

    /**
     * A small bitmap filled with the colour of the current type, which StickerItem scales into
     * the text shader.
     */
    public Bitmap getBitmap() {
        // A new 4x4 bitmap is created on every call.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(type == StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN ? patternColor : color);
        return bitmap;
    }
}
