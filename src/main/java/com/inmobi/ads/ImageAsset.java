package com.inmobi.ads;

import org.json.JSONObject;

/**
 * The type Image asset.
 */
public final class ImageAsset extends NativeAsset {

	/**
	 * Constructs an ImageAsset
	 *
	 * @param tag
	 * @param altText
	 * @param style
	 * @param imageUri
	 * @param index
	 * @param data
	 */
	public ImageAsset(String tag, String altText, AssetStyle style, String imageUri, int index, JSONObject data) {
		// Delegates with no rules.
		this(tag, altText, style, imageUri, new AssetRule[0], index, data);
	}

	/**
	 * Instantiates a new Image asset.
	 * @param tag      the tag
	 * @param altText  the alt text
	 * @param style    the style
	 * @param imageUri the image uri
	 * @param actions
	 * @param index    the index
	 * @param data     the data
	 */
	public ImageAsset(String tag, String altText, AssetStyle style, String imageUri, AssetRule[] actions, int index, JSONObject data) {
		super(tag, altText, AssetType.ASSET_TYPE_IMAGE, style, actions);
		this.url = imageUri;
		// With null data, index and data keep the superclass defaults and the given index is
		// ignored.
		if (data != null) {
			this.index = index;
			this.data = data;
		}
	}
}
