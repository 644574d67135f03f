package com.evtetec.cars.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtetec.cars.R;

/**
 * A ListView whose rows slide sideways to reveal what lies behind them (a delete button).
 * <p>
 * The sliding part of a row is its child with id {@code swipelist_frontview} (e.g. the top layer
 * of a FrameLayout whose lower layer holds the delete button); a row without such a child slides
 * as a whole. An opened row is moved by the row width less the offset
 * of that side (setOffsetLeft), e.g. a 1080 px row with offset 930 slides 150 px to the left.
 * Dragging past half of that distance opens the row on release, less closes it; a long press
 * opens it too unless setSwipeOpenOnLongPress(false). A tap on a closed row reports
 * onClickFrontView, a tap on an opened row closes it. Positions are list positions.
 */
public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;
	/** Swipe action: the row stays open showing its back view. */
	public static final int SWIPE_ACTION_REVEAL = 0;
	/** Swipe action: the row is dismissed (see dismiss). */
	public static final int SWIPE_ACTION_DISMISS = 1;

	private static final int TOUCH_REST = 0;
	private static final int TOUCH_SWIPING = 1;
	private static final int TOUCH_SCROLLING = 2;

	private BaseSwipeListViewListener listener;
	private int swipeMode = SWIPE_MODE_BOTH;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private float offsetLeft;
	private float offsetRight;
	private long animationTime;
	private boolean closeAllWhenMoveList = true;
	private boolean openOnLongPress = true;

	/** Opened rows by list position: -1 opened to the left, 1 to the right. */
	private final SparseIntArray opened = new SparseIntArray();
	private final int touchSlop;
	private int touchState = TOUCH_REST;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private float downTranslation;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (touchState == TOUCH_REST && downFront != null && opened.get(downPosition) == 0
					&& swipeMode != SWIPE_MODE_NONE) {
				openAnimate(downPosition, swipeMode == SWIPE_MODE_RIGHT ? 1 : -1);
			}
		}
	};
	private ListAdapter observedAdapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetItems();
		}

		@Override
		public void onInvalidated() {
			resetItems();
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** One of SWIPE_MODE_NONE, _BOTH, _RIGHT, _LEFT (3: rows open to the left only). */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** SWIPE_ACTION_REVEAL (0) or SWIPE_ACTION_DISMISS (1) for a left swipe. */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** Whether scrolling the list closes the opened rows (default true). */
	public void setSwipeCloseAllItemsWhenMoveList(boolean closeAll) {
		this.closeAllWhenMoveList = closeAll;
	}

	/** Pixels of the row that stay visible on the right when it is opened to the left. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** Duration of the open / close slide in ms; 0 moves the rows at once. */
	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	/** Whether a long press opens a row (default true). */
	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(observer);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		resetItems();
	}

	/** Slides the row at position back to closed. */
	public void closeAnimate(int position) {
		if (opened.get(position) == 0) {
			return;
		}
		opened.delete(position);
		View front = frontAt(position);
		if (front != null) {
			slide(front, 0, null);
		}
	}

	/** Closes every opened row. */
	public void closeOpenedItems() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			closeAnimate(opened.keyAt(i));
		}
	}

	/** Slides the row at position open, to the left (direction -1) or right (1). */
	public void openAnimate(int position, int direction) {
		View front = frontAt(position);
		opened.put(position, direction < 0 ? -1 : 1);
		if (front != null) {
			slide(front, openTranslation(front, opened.get(position)), null);
		}
	}

	/**
	 * Removes the row at position: it slides out (when animated and visible), all rows are reset
	 * to closed and the listener's onDismiss receives the position to remove from its data.
	 */
	public void dismiss(final int position) {
		View front = frontAt(position);
		Runnable done = new Runnable() {
			@Override
			public void run() {
				resetItems();
				if (listener != null) {
					listener.onDismiss(new int[] { position });
				}
			}
		};
		if (front != null && animationTime > 0) {
			slide(front, -front.getWidth(), done);
		} else {
			done.run();
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			if (front == null || (touchState == TOUCH_SWIPING && front == downFront)) {
				continue;
			}
			int dir = opened.get(first + i);
			front.animate().cancel();
			front.setTranslationX(dir == 0 ? 0 : openTranslation(front, dir));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_REST) {
			checkDirection(ev);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(longPress);
		}
		if (touchState == TOUCH_SWIPING) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_REST) {
			checkDirection(ev);
		}
		if (touchState == TOUCH_SWIPING) {
			drag(ev);
			return true;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(longPress);
		}
		// a tap: released on the row it started on, without moving, before the long press time
		if (action == MotionEvent.ACTION_UP && touchState == TOUCH_REST
				&& ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getLongPressTimeout()
				&& downPosition != INVALID_POSITION && downPosition == pointToPosition((int) ev.getX(), (int) ev.getY())) {
			if (opened.get(downPosition) != 0) {
				closeAnimate(downPosition);
			} else if (listener != null) {
				listener.onClickFrontView(downPosition);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchState = TOUCH_REST;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		touchState = TOUCH_REST;
		downPosition = pointToPosition((int) downX, (int) downY);
		downFront = downPosition == INVALID_POSITION ? null : frontAt(downPosition);
		downTranslation = downFront == null ? 0 : downFront.getTranslationX();
		removeCallbacks(longPress);
		if (openOnLongPress && downFront != null) {
			postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
		}
		// touching another row closes the opened ones
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (opened.keyAt(i) != downPosition) {
				closeAnimate(opened.keyAt(i));
			}
		}
	}

	private void checkDirection(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			removeCallbacks(longPress);
			if (downFront != null && swipeMode != SWIPE_MODE_NONE) {
				touchState = TOUCH_SWIPING;
				downFront.animate().cancel();
				getParent().requestDisallowInterceptTouchEvent(true);
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		} else if (Math.abs(dy) > touchSlop) {
			removeCallbacks(longPress);
			touchState = TOUCH_SCROLLING;
			if (closeAllWhenMoveList) {
				closeOpenedItems();
			}
		}
	}

	private void drag(MotionEvent ev) {
		float reveal = openDistance(downFront, -1);
		float min = swipeMode == SWIPE_MODE_RIGHT ? 0 : -(swipeActionLeft == SWIPE_ACTION_DISMISS
				? downFront.getWidth() : reveal);
		float max = swipeMode == SWIPE_MODE_LEFT ? 0 : openDistance(downFront, 1);
		float t = Math.max(min, Math.min(max, downTranslation + ev.getX() - downX));
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			downFront.setTranslationX(t);
			return;
		}
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return;
		}
		touchState = TOUCH_REST;
		getParent().requestDisallowInterceptTouchEvent(false);
		if (action == MotionEvent.ACTION_UP && t < 0 && -t > reveal / 2) {
			if (swipeActionLeft == SWIPE_ACTION_DISMISS) {
				dismiss(downPosition);
			} else {
				openAnimate(downPosition, -1);
			}
		} else if (action == MotionEvent.ACTION_UP && t > 0 && t > max / 2) {
			openAnimate(downPosition, 1);
		} else {
			opened.delete(downPosition);
			slide(downFront, 0, null);
		}
	}

	/** Distance an opened row is moved: the row width less the offset of that side. */
	private float openDistance(View front, int direction) {
		float offset = direction < 0 ? offsetLeft : offsetRight;
		return Math.max(0, front.getWidth() - offset);
	}

	private float openTranslation(View front, int direction) {
		return direction < 0 ? -openDistance(front, -1) : openDistance(front, 1);
	}

	private void slide(final View front, float to, final Runnable end) {
		front.animate().cancel();
		if (animationTime <= 0) {
			front.setTranslationX(to);
			if (end != null) {
				end.run();
			}
			return;
		}
		front.animate().translationX(to).setDuration(animationTime)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						front.animate().setListener(null);
						if (end != null) {
							end.run();
						}
					}
				});
	}

	/** Closes every row at once (after a data change the positions no longer match). */
	private void resetItems() {
		opened.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			if (front != null) {
				front.animate().cancel();
				front.setTranslationX(0);
			}
		}
	}

	private View frontAt(int position) {
		return frontOf(getChildAt(position - getFirstVisiblePosition()));
	}

	private static View frontOf(View row) {
		if (row == null) {
			return null;
		}
		View front = row.findViewById(R.id.swipelist_frontview);
		return front != null ? front : row;
	}
}
