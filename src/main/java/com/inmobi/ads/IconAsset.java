package com.inmobi.ads;

/** Encapsulates an asset for an icon in a native ad. */
public final class IconAsset extends NativeAsset {

	/**
	 * Constructs an IconAsset
	 *
	 * @param tag
	 * @param altText
	 * @param style
	 * @param imageUri
	 */
	public IconAsset(String tag, String altText, AssetStyle style, String imageUri) {
		super(tag, altText, AssetType.ASSET_TYPE_ICON, style);
		// The image address is kept as the asset URL.
		this.url = imageUri;
	}
}
