package com.inmobi.ads;

import java.util.List;

/** The pages of a native ad, one container asset each. */
final class AssetGroup {
	private final List<ContainerAsset> containers;

	AssetGroup(List<ContainerAsset> containers) {
		this.containers = containers;
	}

	int getAssetCount() {
		return containers.size();
	}

	/** The container of page i, or null past the last page. */
	ContainerAsset getContainer(int i) {
		// A negative index also gives null rather than throwing.
		return i >= 0 && i < containers.size() ? containers.get(i) : null;
	}
}
