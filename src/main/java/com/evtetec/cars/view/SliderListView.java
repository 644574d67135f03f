/*
 * track(), called from both interception and touch handling, moves each gesture through three
 * states. It is REST after a down, SLIDING once horizontal travel passes touch slop and exceeds
 * vertical travel, and SCROLLING once vertical travel passes slop. While sliding, the list takes
 * the gesture and moves the touched SliderView itself; otherwise ListView handles it. openSlider
 * remembers the one row left open, so a down on another row, a scroll or an item click can shrink
 * it.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView of SliderView rows: a sideways drag on a row slides it open to its delete button,
 * touching another row or scrolling closes it, and a tap on an open row closes it instead of
 * clicking the item.
 */
public class SliderListView extends ListView {
	private static final int REST = 0;
	private static final int SLIDING = 1;
	private static final int SCROLLING = 2;

	private final int touchSlop;
	private int state = REST;
	private float downX;
	private float downY;
	private int downScroll;
	private SliderView touched;
	private SliderView openSlider;

	public SliderListView(Context context) {
		this(context, null);
	}

	public SliderListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SliderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		// Once sliding, intercepting takes the rest of the gesture away from the row.
		return state == SLIDING || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		if (state != SLIDING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The offset is the row's scroll at the down plus the leftward travel. A closed row
			// dragged 80 px left gets dragTo(80), which SliderView clamps to the holder width.
			touched.dragTo(downScroll + (int) (downX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched.settle();
			// Only a row that settled open is remembered, and the parent may intercept again
			// afterwards.
			openSlider = touched.isOpen() ? touched : null;
			state = REST;
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			state = REST;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position. getChildAt counts only attached rows, so
			// the first visible position is subtracted.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touched = child instanceof SliderView ? (SliderView) child : null;
			downScroll = touched == null ? 0 : touched.getScrollX();
			if (openSlider != null && openSlider != touched) {
				openSlider.shrink();
				openSlider = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != REST) {
				break;
			}
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (touched != null && dx > touchSlop && dx > dy) {
				state = SLIDING;
				getParent().requestDisallowInterceptTouchEvent(true);
				// A synthetic cancel sent to ListView's own handler drops its pending press and
				// long-press, so the drag does not also click the row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			} else if (dy > touchSlop) {
				state = SCROLLING;
				if (openSlider != null) {
					openSlider.shrink();
					openSlider = null;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// A tap while a row is open only closes that row and consumes the click.
		if (openSlider != null && openSlider.isOpen()) {
			openSlider.shrink();
			openSlider = null;
			return true;
		}
		return super.performItemClick(view, position, id);
	}
}
