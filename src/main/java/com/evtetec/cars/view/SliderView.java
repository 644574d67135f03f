package com.evtetec.cars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evtetec.cars.R;

/**
 * A list row that slides left to uncover a "delete" TextView (id delete) on its right. The row's
 * own view is given with setContentView; SliderListView drives the sliding, shrink() closes it.
 */
public class SliderView extends LinearLayout {
	private LinearLayout content;
	private View holder;
	private Scroller scroller;

	public SliderView(Context context) {
		this(context, null);
	}

	public SliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBaselineAligned(false);
		scroller = new Scroller(context);
		View.inflate(context, R.layout.slider_view_merge, this);
		content = (LinearLayout) findViewById(R.id.slider_content);
		holder = findViewById(R.id.slider_holder);
	}

	/** Puts the row's view in the sliding part, filling its width. */
	public void setContentView(View view) {
		content.removeAllViews();
		content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Width of the uncovered part when fully open. */
	public int getHolderWidth() {
		return holder.getWidth();
	}

	public boolean isOpen() {
		return scroller.isFinished() ? getScrollX() > 0 : scroller.getFinalX() > 0;
	}

	/** Moves the row to an offset (clamped to 0..holder width) while it is dragged. */
	public void dragTo(int x) {
		scroller.abortAnimation();
		scrollTo(Math.max(0, Math.min(getHolderWidth(), x)), 0);
	}

	/** After a drag: opens if more than half is uncovered, else closes. */
	public void settle() {
		if (getScrollX() > getHolderWidth() / 2) {
			open();
		} else {
			shrink();
		}
	}

	public void open() {
		smoothScrollTo(getHolderWidth());
	}

	/** Closes the row (animated). */
	public void shrink() {
		if (getScrollX() != 0 || !scroller.isFinished()) {
			smoothScrollTo(0);
		}
	}

	private void smoothScrollTo(int x) {
		scroller.abortAnimation();
		int dx = x - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
