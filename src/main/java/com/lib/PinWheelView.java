/*
 * Hosts a PinWheel inflated from a layout and spins it with an endlessly repeating rotation
 * animator. After inflation the child is added centred, and the animator is built 200 ms later. It
 * is started on window attach and cancelled on detach, so a view re-added to a window spins again.
 */
package com.lib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class PinWheelView extends FrameLayout {

	private PinWheel pinWheel;
	private ObjectAnimator oa;
	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			startRotation();
		}
	};

	public PinWheelView(Context context) {
		super(context);
	}

	public PinWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View pView = LayoutInflater.from(getContext()).inflate(
				R2.Layout.pinwheelview, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		pinWheel = (PinWheel) pView.findViewById(R2.Id.pinwheel);
		addView(pView, params);
		// Until this runnable has run, oa is null and the attach and detach hooks below do
		// nothing.
		postStart(200);
	}

	private void postStart(long delay) {
		if (delay > 0) {
			postDelayed(startRunnable, delay);
		}
	}

	private void startRotation() {
		// Going from 0 to -360 degrees turns the wheel counterclockwise one full turn every 800
		// ms, at constant speed because of the linear interpolator.
		oa = ObjectAnimator.ofFloat(pinWheel, "rotation", 0f,
				-360f);
		oa.setInterpolator(new LinearInterpolator());
		oa.setDuration(800);
		// A repeat count of -1 repeats forever, so the animator is kept: it turns only while the
		// view is in a window.
		oa.setRepeatCount(ObjectAnimator.INFINITE);
		// If the view is not yet attached, onAttachedToWindow starts the animator later.
		if (isAttachedToWindow())
			oa.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (oa != null)
			oa.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (oa != null)
			oa.cancel();
	}
}
