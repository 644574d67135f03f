/*
 * Intercepts touch drags for vertical scrolling only and lets horizontal drags go to its children.
 * The down position is saved, and each move compares the sideways and vertical distance from that
 * point.
 */
package com.evtetec.cars.capital;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over a drag only when it is mainly vertical, so horizontally scrolling
 * children (pagers, horizontal lists) keep their sideways drags.
 */
public class PagerScrollView extends ScrollView {
	private float downX;
	private float downY;
	private int touchSlop;

	public PagerScrollView(Context context) {
		super(context);
		init(context);
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The platform touch slop is how far a finger must move before the motion counts as a
		// drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// A drag counts as horizontal once it moves past the slop sideways and farther
			// sideways than vertically; returning false leaves the event with the child.
			if (dx > touchSlop && dx > dy) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
