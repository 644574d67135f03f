/*
 * Places visible children in rows and starts a new row when the next child would pass the right
 * padding edge. onMeasure runs the same wrap rule as onLayout to find the height, and onLayout
 * puts each child at its margin offset. Rows are gap apart, as are neighbours in a row. A child
 * wider than a line gets a row of its own.
 */
package com.evtetec.cars.carpublic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays its children out left to right and wraps to a new line when the next one does not fit
 * (a tag cloud). Children are measured at their content width (match_parent counts as
 * wrap_content, capped at the line width) and keep their margins; a small gap separates them.
 */
public class AutoWrapLinearLayout extends LinearLayout {
	/**
	 * Eight density-independent pixels in pixels; e.g. 16 at density 2.0.
	 */
	private final int gap;

	public AutoWrapLinearLayout(Context context) {
		this(context, null);
	}

	public AutoWrapLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An unspecified width means no limit, so all children fall on one line.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// Line width left after the child's horizontal margins, never below zero.
			int room = Math.max(0, maxLine - lp.leftMargin - lp.rightMargin);
			// A fixed width is used exactly; wrap_content or match_parent becomes AT_MOST room, or
			// unspecified when the line is unbounded.
			int childWidthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: (maxLine == Integer.MAX_VALUE ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
							: MeasureSpec.makeMeasureSpec(room, MeasureSpec.AT_MOST));
			int childHeightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Wraps only when the row already holds a child; e.g. maxLine 300, gap 16, widths 140:
			// x goes 156, then 312, so the third child starts a new row.
			if (x > 0 && x + w > maxLine) {
				height += lineHeight + gap;
				x = 0;
				lineHeight = 0;
			}
			x += w + gap;
			// x carries a trailing gap after each child, which is taken off when recording the
			// widest row.
			widest = Math.max(widest, x - gap);
			lineHeight = Math.max(lineHeight, h);
		}
		// The last row's height is added here because the loop only adds heights when it wraps.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// An exact width is taken as given; otherwise the widest row plus padding, capped at the
		// AT_MOST size.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(widest + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same wrap rule as onMeasure, with x starting at the left padding and the limit at
			// the right padding edge.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + gap;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w + gap;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// The casts to MarginLayoutParams hold because LinearLayout.LayoutParams extends it.
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
