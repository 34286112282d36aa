/*
 * Builds the animations for a native ad view from its asset style and collects them without
 * starting them. A change between the style's origin and end positions animates the view's start
 * and top margins. A change between its start and extent sizes animates scaleX and scaleY about
 * the top-left corner. Each animator takes its duration and delay from the style's action timing
 * and is kept in animators, wrapped in an AnimatorEntry.
 */
package com.inmobi.ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeViewAnimator {

	private static final String TAG = NativeViewAnimator.class.getSimpleName();
	/**
	 * Every animator built by animateAsset, across all assets, in creation order: x margin, y
	 * margin, scaleX, scaleY.
	 */
	List<AnimatorEntry> animators = new ArrayList<>();
	boolean isAnimating = false;

	/**
	 * Create animators for the view
	 * @param target The target view to animate
	 * @param asset The View's associated asset properties
	 */
	public final void animateAsset(final View target, final NativeAsset asset) {
		Animator animator;
		try {
			// Positions are converted to pixels, then truncated to int for the margin animation;
			// e.g. 10.6 px becomes 10.
			float fromScaleX = NativeViewFactory.toPixels(asset.getAssetStyle().origin.x);
			float toScaleX = NativeViewFactory.toPixels(asset.getAssetStyle().end.x);

			if (fromScaleX != toScaleX) {
				animator = ValueAnimator.ofFloat((int)fromScaleX, (int)toScaleX);
				// The view's layout params must be NativeContainerLayout.LayoutParams; otherwise
				// the cast throws, the catch below swallows it, and no later animators are built
				// for this asset.
				final NativeContainerLayout.LayoutParams lparams = (NativeContainerLayout.LayoutParams) target.getLayoutParams();
				((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float animatedValue = (Float) animation.getAnimatedValue();
						lparams.setMarginStart(animatedValue.intValue());
						// The params object is set again so the view relays out with the new
						// margin.
						target.setLayoutParams(lparams);
					}
				});
				addAnimator(animator, asset);
			}

			float fromScaleY = NativeViewFactory.toPixels(asset.getAssetStyle().origin.y);
			float toScaleY = NativeViewFactory.toPixels(asset.getAssetStyle().end.y);

			if (fromScaleY != toScaleY) {
				animator = ValueAnimator.ofFloat((int)fromScaleY, (int)toScaleY);
				final NativeContainerLayout.LayoutParams lparams = (NativeContainerLayout.LayoutParams) target.getLayoutParams();
				 ((ValueAnimator) animator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float animatedValue = (Float) animation.getAnimatedValue();
						lparams.topMargin = animatedValue.intValue();
						target.setLayoutParams(lparams);
					}
				});
                addAnimator(animator, asset);
			}

			// The start and extent sizes are compared in pixels; scaling is used rather than
			// margins because the view's size changes.
			fromScaleX = NativeViewFactory.toPixels(asset.getAssetStyle().start.x);
			toScaleX = NativeViewFactory.toPixels(asset.getAssetStyle().extent.x);
			if (fromScaleX != toScaleX) {
				animator = createScaleAnimator(target, "scaleX", fromScaleX, toScaleX);
				addAnimator(animator, asset);
			}

			fromScaleY = NativeViewFactory.toPixels(asset.getAssetStyle().start.y);
			toScaleY = NativeViewFactory.toPixels(asset.getAssetStyle().extent.y);
			if (fromScaleY != toScaleY) {
				animator = createScaleAnimator(target, "scaleY", fromScaleY, toScaleY);
				addAnimator(animator, asset);
			}
		} catch (Exception ex) {
			// a view that cannot be animated is left as it is
		}
	}


	/**
	 * Duration and delay default to 0 and come from the style's action timing in whole seconds,
	 * converted to milliseconds; e.g. a 2 second duration gives 2000 ms.
	 */
	private void addAnimator(Animator animator, NativeAsset asset) {
		animator.setDuration(0);
		animator.setStartDelay(0);
		// Get action period from asset object
		AssetAction action = asset.getAssetStyle().getAction();
		AssetAction.Timing startTime = null;
		AssetAction.Timing duration;
		if (action != null) {
			startTime = action.startTime;
			duration = action.duration;
			if (duration != null) {
				animator.setDuration(duration.getSeconds() * 1000L);
			}
			if (startTime != null) {
				animator.setStartDelay(startTime.getSeconds() * 1000L);
			}
		}
		animators.add(new AnimatorEntry(animator));
	}

	private static Animator createScaleAnimator(final View target, final String propertyName,
										 float fromScale, float toScale) {
		// The pivot is moved to the top-left corner so that scaling grows the view right and down
		// from its position.
		target.setPivotX(0);
		target.setPivotY(0);
		// Only the end value is passed to the animator, so it runs from the view's current scale
		// to the size ratio; e.g. start 100 px and extent 150 px gives 1.5.
		final float scaleFactor = toScale / fromScale;
		return ObjectAnimator.ofFloat(target, propertyName,
				scaleFactor);
	}


	 /**
	  * Wraps a built animator; started and delay are not set anywhere in this class.
	  */
	 final class AnimatorEntry {
		Animator animator;
		boolean started;
		long delay;

		AnimatorEntry(Animator animator) {
			this.animator = animator;
		}
	}

}
