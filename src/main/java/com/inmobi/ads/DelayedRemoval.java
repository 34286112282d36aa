/*
 * Deferred task that, unless its adapter has been destroyed, removes its own entry from the
 * adapter's pending map by position and has the renderer release the page view along with its
 * container asset.
 */
package com.inmobi.ads;

import android.view.ViewGroup;

final class DelayedRemoval implements Runnable {
	final ViewPagerAdapter adapter;
	final ViewGroup view;
	final ViewGroup container;
	final ContainerAsset asset;
	final int position;

	DelayedRemoval(final ViewPagerAdapter adapter, int position, final ViewGroup view, final ViewGroup container, final ContainerAsset asset) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
		this.container = container;
		this.asset = asset;
	}

	@Override
	public final void run() {
		if (adapter.destroyed) {
			return;
		}
		adapter.pendingRunnables.remove(position);
		adapter.renderer.release(view, asset);
	}
}
