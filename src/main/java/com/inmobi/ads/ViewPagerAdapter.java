/*
 * Renders each ContainerAsset of an AssetGroup as a pager page tagged with its position.
 * instantiateItem adds the view and schedules a DelayedRemoval on a shared main-thread handler,
 * keyed by position in pendingRunnables. destroyItem removes the view, cancels that position's
 * pending task and posts recycling of the view. destroy sets the destroyed flag, cancels every
 * pending task and clears the map, so tasks that are already running see the flag and return
 * early.
 */
package com.inmobi.ads;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

final class ViewPagerAdapter extends PagerAdapter implements AdRenderer {

	private static final String logTag = ViewPagerAdapter.class.getSimpleName();
	@NonNull
	private final AssetGroup assetGroup;
	AssetViewRenderer renderer;
	boolean destroyed;
	@NonNull
	SparseArray<Runnable> pendingRunnables = new SparseArray<>();
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	ViewPagerAdapter(@NonNull AssetGroup assetGroup, @NonNull AssetViewRenderer assetRenderer) {
		this.assetGroup = assetGroup;
		this.renderer = assetRenderer;
	}

	@Override
	public final int getItemPosition(final Object object) {
		final View view = object == null ? null : ((View) object);
		final Object tag = view == null ? null : view.getTag();
		// A page reports its stored Integer tag as its position, and a null or untagged object
		// gives POSITION_NONE, which makes the pager treat it as no longer present.
		return (tag != null && tag instanceof Integer) ? (Integer) tag : PagerAdapter.POSITION_NONE;
	}

	@Override
	public final int getCount() {
		return assetGroup.getAssetCount();
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		return view.equals(object);
	}

	@Override
	@TargetApi(21)
	public final Object instantiateItem(final ViewGroup pager, final int position) {
		ContainerAsset asset = assetGroup.getContainer(position);
		if (asset == null) {
			return null;
		}
		ViewGroup view = renderer.render(pager, asset);
		int diff = Math.abs(renderer.currentPage - position);

		// Pages further from the current one are released later
		DelayedRemoval runnable = new DelayedRemoval(this, position, view, pager, asset);

		pendingRunnables.put(position, runnable);
		// The delay is 50 ms per page of distance from the renderer's current page. For example,
		// with current page 1, position 4 waits 150 ms, and the current page itself is posted with
		// no delay.
		mainHandler.postDelayed(runnable, diff * 50);
		view.setLayoutParams(NativeViewFactory.createLayoutParams(asset, pager));
		view.setTag(position);
		pager.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(final ViewGroup pager, final int position, final Object view) {
		pager.removeView(((View) view));
		final Runnable runnable = pendingRunnables.get(position);
		if (runnable != null) {
			mainHandler.removeCallbacks(runnable);
			NativeViewFactory.class.getSimpleName();
		}
		mainHandler.post(new Runnable() {
			public final void run() {
				renderer.recycler.recycle((View) view);
			}
		});
	}

	@Override
	public final void destroy() {
		destroyed = true;
		final int length = pendingRunnables.size();
		for (int i = 0; i < length; i++) {
			final int key = pendingRunnables.keyAt(i);
			mainHandler.removeCallbacks(pendingRunnables.get(key));
		}
		pendingRunnables.clear();
	}
}
