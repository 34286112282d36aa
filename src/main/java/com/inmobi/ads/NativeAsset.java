package com.inmobi.ads;

import org.json.JSONObject;

/** A piece of a native ad (container, image, icon, text or call to action) with its style. */
public class NativeAsset {

	/** The kinds of native asset. */
	enum AssetType {
		ASSET_TYPE_CONTAINER, ASSET_TYPE_IMAGE, ASSET_TYPE_ICON, ASSET_TYPE_TEXT, ASSET_TYPE_CTA
	}

	final String tag;
	final String altText;
	final AssetType type;
	private final AssetStyle style;
	/**
	 * Not final, so TextAsset.setActions can replace the array after construction.
	 */
	AssetRule[] rules;
	/**
	 * data, index and url are assigned after construction and stay null or 0 until then.
	 */
	JSONObject data;
	int index;
	String url;

	NativeAsset(String tag, String altText, AssetType type, AssetStyle style) {
		// Starts with an empty array rather than null, so rules can be looped over without a
		// check.
		this(tag, altText, type, style, new AssetRule[0]);
	}

	NativeAsset(String tag, String altText, AssetType type, AssetStyle style, AssetRule[] rules) {
		this.tag = tag;
		this.altText = altText;
		this.type = type;
		this.style = style;
		this.rules = rules;
	}

	final AssetStyle getAssetStyle() {
		return style;
	}
}
