/*
 * Draws a circular progress ring as a custom View. The constructor sets up a stroke scaled by
 * screen density and three paints, and setProgress clamps the value and requests a redraw. onDraw
 * then draws a full grey track, an orange arc that starts at the top, and a dot at the arc's end,
 * all within a square centred in the padded area.
 */
package com.evtetec.cars.capital;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress ring: a grey track with an arc from the top, clockwise, covering the
 * progress (0 to 1), and a dot at the arc's end. Drawn as a square centred in the view.
 */
public class HoloCircularProgressBar extends View {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float strokeWidth;
	private float progress;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The stroke is 6dp, so at density 2 it is 12 pixels; it serves both as the line width and
		// as the dot's radius.
		strokeWidth = 6 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setColor(Color.parseColor("#DDDDDD"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(Color.parseColor("#F08C14"));
		thumbPaint.setColor(Color.parseColor("#F08C14"));
	}

	/** Sets the progress, clamped to 0..1 (0.45 fills 45% of the ring). */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view asks for 100dp when the parent leaves the size open; resolveSize honours exact
		// and at-most specs.
		int fallback = (int) (100 * getResources().getDisplayMetrics().density);
		int w = resolveSize(fallback, widthMeasureSpec);
		int h = resolveSize(fallback, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// The radius leaves one stroke width of margin so the arc and the dot stay inside the
		// square; a view too small for that draws nothing.
		float radius = size / 2 - strokeWidth;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(bounds, 0, 360, false, trackPaint);
		float sweep = 360 * progress;
		canvas.drawArc(bounds, -90, sweep, false, progressPaint);
		// The dot sits at the arc's end: progress 0.25 gives a sweep of 90, so the angle is 0
		// radians and the dot lands at (cx + radius, cy), on the right.
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
				cy + (float) (radius * Math.sin(angle)), strokeWidth, thumbPaint);
	}
}
