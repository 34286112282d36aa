package com.inmobi.ads;

/** A native asset that shows text. */
public class TextAsset extends NativeAsset {
	final String text;

	TextAsset(String tag, String altText, AssetType type, AssetStyle style, String text) {
		super(tag, altText, type, style);
		this.text = text;
	}

	/**
	 * Replaces the whole rules array set at construction rather than adding to it.
	 */
	final void setActions(AssetRule[] actions) {
		this.rules = actions;
	}

	/** The style of a text asset: the asset style plus line limits, text colour and spans. */
	static class TextAssetStyle extends AssetStyle {
		/**
		 * The constructor leaves these four unset, so they stay 0 or null until assigned.
		 */
		int lineCount;
		int maxLines;
		String textColor;
		TextSpan[] spans;

		/**
		 * Geometry, decoration, colours and action are all passed straight to AssetStyle.
		 */
		TextAssetStyle(final int endX, final int endY, final int originX, final int originY, final int extentX, final int extentY, final int startX, final int startY,
		                 final String textDecoration, final String lineStyle, String primaryColor, String secondaryColor, AssetAction action) {
			super(endX, endY, originX, originY, extentX, extentY, startX, startY, textDecoration, lineStyle, primaryColor, secondaryColor, action);
		}
	}
}
