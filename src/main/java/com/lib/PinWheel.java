/*
 * Draws a four-armed pinwheel over a background filled from a color resource. One four-point path
 * is built from the view's current size. It is painted four times, rotated 0, 90, 180 and 270
 * degrees about the centre, in blue, red, green and yellow. All three constructors call init, so
 * the Paint and Path exist before the first draw.
 */
package com.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PinWheel extends View {


	private Paint paint;
	private Path path;
	private int width,height;

	public PinWheel(Context context) {
		super(context);
		init();
	}

	public PinWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinWheel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(getResources().getColor(R2.Color.dialog_bg));
		
		width = getWidth();
		height = getHeight();
		
		// Arm outline, traced for a 100 by 90 view: from (100,45) to the centre (50,45), up to
		// (50,30), across to (75,30), then closed back to (100,45), so the first arm lies right of
		// and above centre; integer division rounds odd sizes down.
		path.moveTo(width, height/2);
		path.lineTo(width/2, height/2);
		path.lineTo(width/2, height/3);
		path.lineTo(width*3/4, height/3);
		path.close();
		
		
		canvas.drawPath(path, paint);
		
		// Each save/restore pair keeps its rotation from adding to the next, so every arm is
		// turned from the original orientation about the same centre pivot.
		canvas.save();
		paint.reset();
		paint.setColor(Color.RED);
		canvas.rotate(90f, width/2, height/2);
		canvas.drawPath(path, paint);
		canvas.restore();
		
		canvas.save();
		paint.reset();
		paint.setColor(Color.GREEN);
		canvas.rotate(180f, width/2, height/2);
		canvas.drawPath(path, paint);
		canvas.restore();
		
		canvas.save();
		paint.reset();
		paint.setColor(Color.parseColor("#ffcc01"));
		canvas.rotate(270f, width/2, height/2);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
}
