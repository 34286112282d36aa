package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * A text asset typed as a call to action, keeping at most one text span.
 */
public final class CtaAsset extends TextAsset {

	public CtaAsset(String tag, String altText, AssetStyle style, String text, int index, JSONObject data) {
		this(tag, altText, style, text, new AssetRule[0], index, data);
	}

	/**
	 * Constructs an CtaAsset
	 *
	 * @param text
	 * @param actions Array of rules added on the text
	 * @param style
	 * @param index
	 * @param data
	 */
	public CtaAsset(String tag, String altText, AssetStyle style, String text, AssetRule[] actions, int index, JSONObject data) {
		super(tag, altText, AssetType.ASSET_TYPE_CTA, style, text);
		setActions(actions);
		// With null data, index and data keep whatever the superclass set; the given index is
		// ignored.
		if (data != null) {
			this.index = index;
			this.data = data;
		}
	}

	/**
	 * The CTA Label.
	 * <p/>
	 * Only the first given span is kept
	 */
	static final class CtaAssetStyle extends TextAssetStyle {

		/**
		 * The style of a call-to-action text asset.
		 *
		 * @param endX
		 * @param endY
		 * @param originX
		 * @param originY
		 * @param extentX
		 * @param extentY
		 * @param startX
		 * @param startY
		 * @param textDecoration
		 * @param lineStyle  CSS render line style
		 * @param primaryColor
		 * @param secondaryColor
		 * @param lineCount
		 * @param fontColor  The color of font to be used while rendering
		 * @param spans      Array containing objects of TextSpan for the CTA
		 * @param action
		 */
		public CtaAssetStyle(final int endX, final int endY, final int originX, final int originY, final int extentX, final int extentY, final int startX, final int startY,
		                final String textDecoration, final String lineStyle, @NonNull String primaryColor, @NonNull String secondaryColor, final int lineCount, final String fontColor,
		                TextSpan[] spans,
		                @Nullable AssetAction action) {
			super(endX, endY, originX, originY, extentX, extentY, startX, startY, textDecoration, lineStyle, primaryColor, secondaryColor, action);
			this.lineCount = lineCount;
			// The maximum line count is effectively unbounded, leaving only lineCount to limit
			// layout.
			this.maxLines = Integer.MAX_VALUE;
			// An empty font color falls back to opaque black.
			this.textColor = fontColor.length() == 0 ? "#ff000000" : fontColor;
			// Keeps at most the first span: with 3 spans, length is 1; with none, the array is
			// empty.
			int length = Math.min(spans.length, 1);
			this.spans = new TextSpan[length];
			System.arraycopy(spans, 0, this.spans, 0, length);
		}
	}
}
