/*
 * Keeps the selection as two fractions of the bar, normalizedMin and normalizedMax, which the
 * setters and track keep with the min at or below the max. toValue turns a fraction into a T
 * value, and toScreen turns it into an x position between the thumb-radius insets. thumbAt picks a
 * thumb when a touch goes down, and a move beyond the touch slop starts a drag. track then moves
 * that thumb, clamped against the other one, and releasing after a drag calls the listener.
 */
package com.evtetec.cars.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

/**
 * A horizontal bar with two thumbs selecting a range between an absolute minimum and maximum
 * (used as a price range). The value type T is the type of the bounds given to the constructor
 * (Integer, Long, Short, Byte, Float or Double); selected values come back in that type. The
 * listener is told when a drag ends, not for setSelected*Value calls.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	private final double absMin;
	private final double absMax;
	/** Selected values normalized to 0..1. */
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;
	private OnRangeSeekBarChangeListener<T> listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF line = new RectF();
	private final float thumbRadius;
	private final float lineHeight;
	private final int touchSlop;
	/** 0 = none, 1 = min thumb, 2 = max thumb, 3 = both overlap (decided by the drag direction). */
	private int pressedThumb;
	private float downX;
	private boolean dragging;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absMin = absoluteMinValue.doubleValue();
		absMax = absoluteMaxValue.doubleValue();
		// Sizes scale with density: at density 2.0 the thumb radius is 24 px and the track is 6 px
		// thick.
		float density = getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 3 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getAbsoluteMinValue() {
		return absoluteMinValue;
	}

	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	/** Moves the min thumb; it never passes the max thumb. */
	public void setSelectedMinValue(T value) {
		// Bounded by 0 and normalizedMax, so a value below the absolute minimum puts the thumb at
		// the left end.
		normalizedMin = Math.max(0d, Math.min(toNormalized(value), normalizedMax));
		invalidate();
	}

	/** Moves the max thumb; it never passes the min thumb. */
	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.min(1d, Math.max(toNormalized(value), normalizedMin));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Linear interpolation: with bounds 0 and 1000, a fraction of 0.25 gives 250.0, which is
		// rounded for integral types.
		double v = absMin + normalized * (absMax - absMin);
		Number n;
		// The boxed type follows absoluteMinValue; any Number type not listed here comes back as a
		// Double.
		if (absoluteMinValue instanceof Integer) {
			n = Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			n = Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Short) {
			n = Short.valueOf((short) Math.round(v));
		} else if (absoluteMinValue instanceof Byte) {
			n = Byte.valueOf((byte) Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			n = Float.valueOf((float) v);
		} else {
			n = Double.valueOf(v);
		}
		return (T) n;
	}

	private double toNormalized(T value) {
		// Equal bounds would divide by zero, so every value maps to the left end.
		if (absMax == absMin) {
			return 0d;
		}
		return (value.doubleValue() - absMin) / (absMax - absMin);
	}

	private float toScreen(double normalized) {
		// Insets by the thumb radius so an end thumb stays on screen: width 300, no padding and
		// radius 24 put 0.5 at 24 + 0.5 × 252 = 150.
		return (float) (getPaddingLeft() + thumbRadius
				+ normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
		if (width <= 0) {
			return 0d;
		}
		// Inverse of toScreen, clamped to 0..1 so a drag past either end pins the thumb there;
		// with no usable width the result is 0.
		return Math.min(1d, Math.max(0d, (x - getPaddingLeft() - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width falls back to 200 px; the wanted height is one thumb diameter plus
		// vertical padding.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		line.set(getPaddingLeft() + thumbRadius, cy - lineHeight / 2,
				getWidth() - getPaddingRight() - thumbRadius, cy + lineHeight / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(line, paint);
		// The same rect, narrowed to the span between the thumbs, draws the red selected part over
		// the grey track.
		line.left = toScreen(normalizedMin);
		line.right = toScreen(normalizedMax);
		paint.setColor(Color.parseColor("#DC2828"));
		canvas.drawRect(line, paint);
		drawThumb(canvas, toScreen(normalizedMin), cy, pressedThumb == 1 || pressedThumb == 3);
		drawThumb(canvas, toScreen(normalizedMax), cy, pressedThumb == 2 || pressedThumb == 3);
	}

	private void drawThumb(Canvas canvas, float x, float cy, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? Color.parseColor("#EEEEEE") : Color.WHITE);
		// A fill just inside the radius, lighter when pressed, then a red ring half as thick as
		// the track.
		canvas.drawCircle(x, cy, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineHeight / 2);
		paint.setColor(Color.parseColor("#DC2828"));
		canvas.drawCircle(x, cy, thumbRadius - lineHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedThumb = thumbAt(x);
			if (pressedThumb == 0) {
				return super.onTouchEvent(event);
			}
			downX = x;
			dragging = false;
			setPressed(true);
			invalidate();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != 0) {
				// Nothing moves until the finger passes the touch slop; an overlapped press then
				// becomes the min thumb for a leftward move and the max thumb for a rightward one.
				if (!dragging && Math.abs(x - downX) > touchSlop) {
					dragging = true;
					if (pressedThumb == 3) {
						pressedThumb = x < downX ? 1 : 2;
					}
				}
				if (dragging) {
					track(x);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedThumb != 0) {
				// Saved before the reset so only a real drag notifies the listener; a tap on a
				// thumb reports nothing.
				boolean moved = dragging;
				if (dragging) {
					track(x);
				}
				pressedThumb = 0;
				dragging = false;
				setPressed(false);
				invalidate();
				if (moved && listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(),
							getSelectedMaxValue());
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void track(float x) {
		double n = toNormalized(x);
		if (pressedThumb == 1) {
			// Each thumb stops at the other, so they can meet but not cross.
			normalizedMin = Math.min(n, normalizedMax);
		} else if (pressedThumb == 2) {
			normalizedMax = Math.max(n, normalizedMin);
		}
		invalidate();
	}

	/** The thumb within touch range of x, the nearer one if both are, 3 if they overlap; 0 if none. */
	private int thumbAt(float x) {
		float minX = toScreen(normalizedMin);
		float maxX = toScreen(normalizedMax);
		float dMin = Math.abs(x - minX);
		float dMax = Math.abs(x - maxX);
		// A thumb answers within 1.5 radii of its centre, e.g. 36 px for a 24 px radius.
		float range = thumbRadius * 1.5f;
		if (dMin > range && dMax > range) {
			return 0;
		}
		// Equal distances, when the thumbs overlap or x is exactly midway, give 3, and the first
		// drag direction then chooses.
		if (dMin == dMax) {
			return 3;
		}
		return dMin < dMax ? 1 : 2;
	}
}
