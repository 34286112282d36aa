package com.inmobi.ads;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * Styling attributes for NativeAssets
 * <p>
 * This contains styling information for a native ad {@link NativeAsset} which should be applied when rendering it.
 */
public class AssetStyle {

	/** The origin point of the asset */
	public Point origin = new Point(0, 0);

	/** The end point of the asset */
	Point end = new Point(0, 0);

	/** The start point of the asset */
	Point start = new Point(0, 0);

	/** The extent point of the asset */
	Point extent = new Point(0, 0);

	/** CSS text decoration */
	protected String textDecoration = "none";

	/** CSS line style */
	protected String lineStyle = "straight";

	/** Border width */
	protected float borderWidth = 10f;

	/** Primary Color for an asset */
	protected String primaryColor = "#ff000000";

	/** Secondary color for an asset */
	protected String secondaryColor = "#00000000";

	/**
	 * Default fill mode; the shorter public constructor also passes "fill" explicitly.
	 */
	protected String fillMode = "fill";

	protected AssetAction action = null;

	/**
	 * Leaves every point at (0, 0), border width at 10 and colors at their opaque-black and
	 * transparent defaults.
	 */
	AssetStyle() {

	}

	/**
	 * Constructor to initiate an AssetStyle object with the "fill" fill mode
	 *
	 * @param endX
	 * @param endY
	 * @param originX
	 * @param originY
	 * @param extentX
	 * @param extentY
	 * @param startX
	 * @param startY
	 * @param textDecoration  The CSS text decoration to apply to the asset
	 * @param lineStyle       The CSS line style to be used when rendering
	 * @param primaryColor    The CSS color attribute to be applied on rendering
	 * @param secondaryColor  The CSS background color attribute to be applied on rendering
	 * @param action          The action to be taken on click of this asset
	 */
	public AssetStyle(final int endX, final int endY, final int originX, final int originY, final int extentX, final int extentY, final int startX, final int startY,
	            final String textDecoration, final String lineStyle, @NonNull String primaryColor, @NonNull String secondaryColor, @Nullable AssetAction action) {
		// Delegates with fill mode "fill", so both public constructors share one assignment path.
		this(endX, endY, originX, originY, extentX, extentY, startX, startY, "fill", textDecoration, lineStyle, primaryColor, secondaryColor, action);
	}

	/**
	 * Parameter order is end, origin, extent, start, unlike the field order; callers must pass
	 * coordinates in exactly this sequence.
	 */
	public AssetStyle(final int endX, final int endY, final int originX, final int originY, final int extentX, final int extentY, final int startX, final int startY,
	                final String fillMode, final String textDecoration, final String lineStyle, @NonNull String primaryColor, @NonNull String secondaryColor, @Nullable AssetAction
			action) {
		this.origin = new Point(originX, originY);
		this.extent = new Point(extentX, extentY);
		this.start = new Point(startX, startY);
		this.end = new Point(endX, endY);
		this.textDecoration = textDecoration;
		this.lineStyle = lineStyle;
		// Border width is always 10 here; no constructor takes it as an argument.
		this.borderWidth = 10;
		this.fillMode = fillMode;

		// An empty primary color falls back to opaque black; a null color throws, as the
		// parameters are non-null.
		this.primaryColor = primaryColor.length() == 0 ? "#ff000000" : primaryColor;
		// An empty background color falls back to transparent
		this.secondaryColor = secondaryColor.length() == 0 ? "#00000000" : secondaryColor;
		this.action = action;
	}

	/**
	 * Get the asset's text decoration
	 *
	 * @return the CSS text decoration for the asset.
	 */
	public final String getTextDecoration() {
		return this.textDecoration;
	}

	/**
	 * Get the asset's line style
	 *
	 * @return the CSS line style for the asset.
	 */
	public final String getLineStyle() {
		return this.lineStyle;
	}

	/**
	 * Get the border width
	 *
	 * @return the CSS border width for the asset.
	 */
	public final float getBorderWidth() {
		return this.borderWidth;
	}

	/**
	 * Get the primary asset color
	 *
	 * @return the primary color to represent the asset, in lower case.
	 */
	public final String getPrimaryColor() {
		// Lower-casing on each read, with a fixed locale, makes "#FF000000" and "#ff000000"
		// compare equal regardless of device language.
		return this.primaryColor.toLowerCase(Locale.US);
	}

	/**
	 * get the secondary asset color
	 *
	 * @return the secondary color to represent the asset, in lower case.
	 */
	public String getSecondaryColor() {
		return this.secondaryColor.toLowerCase(Locale.US);
	}

	/**
	 * Get the asset's fill mode
	 *
	 * @return the CSS fill mode for the asset.
	 */
	public final String getFillMode() {
		return this.fillMode;
	}

	/** Get the asset's action */
	public final AssetAction getAction() {
		return this.action;
	}
}
