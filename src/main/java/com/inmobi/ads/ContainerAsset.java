package com.inmobi.ads;

import java.util.Iterator;

import org.json.JSONObject;

/** Represents a container for a set of related or repeated child NativeAssets */
public final class ContainerAsset extends NativeAsset implements Iterable<NativeAsset> {

	/** The number of children contained in the container */
	int childCount;

	/** The capacity value given to the container */
	int capacity;

	/** Ordered List of this container's children */
	NativeAsset[] children;

	/**
	 * Starts at 0 and is never changed by the code shown here.
	 */
	long sequence = 0;

	/**
	 * Constructs a ContainerAsset
	 *
	 * @param tag
	 * @param altText
	 * @param style
	 * @param rules
	 * @param index
	 * @param data
	 * @param capacity
	 */
	public ContainerAsset(String tag, String altText, AssetStyle style, AssetRule[] rules, int index, JSONObject data, int capacity) {
		super(tag, altText, AssetType.ASSET_TYPE_CONTAINER, style, rules);
		this.data = data;
		// The array starts with room for one child while childCount is 0, so children past
		// childCount are not valid.
		this.children = new NativeAsset[1];
		this.index = index;
		this.childCount = 0;
		this.capacity = capacity;
	}

	public ContainerAsset(String tag, String altText, AssetStyle style, int index, JSONObject data, int capacity) {
		this(tag, altText, style, new AssetRule[0], index, data, capacity);
	}

	/**
	 * Retrieves a child at the specified index
	 *
	 * @param index The zero-based child index
	 *
	 * @return the child OR NULL
	 */
	public final NativeAsset getChild(final int index) {
		// Bounds are checked against childCount, not the array length, so unused array slots are
		// never returned; out-of-range gives null.
		return (index >= 0 && index < this.childCount) ? this.children[index] : null;
	}

	/** Checks if this is a root ContainerAsset */
	public final boolean isRoot() {
		// Tag matching ignores case, so "ROOT" also counts as root.
		return "root".equalsIgnoreCase(this.tag);
	}

	/** Return true if the Container is scrollable */
	public final boolean isCardScrollable() {
		return "card_scrollable".equalsIgnoreCase(this.tag);
	}

	/**
	 * Iterate through this container's children
	 *
	 * @return an Iterator to iterate over the children
	 */
	public final Iterator<NativeAsset> iterator() {
		return new ChildIterator();
	}

	/**
	 * Implementation for iterating through a ContainerAsset's children
	 */
	private final class ChildIterator implements Iterator {

		/** The current iterator index */
		private int index = 0;

		/** Checks if there are more children elements to be iterated through. */
		public final boolean hasNext() {
			// Stops at childCount, so unused trailing array slots are skipped.
			return this.index < childCount;
		}

		/** Returns the next child in sequence. */
		public final Object next() {
			return children[this.index++];
		}

		public final void remove() {
			// Children cannot be removed through the iterator.
			throw new UnsupportedOperationException();
		}
	}
}
