/*
 * onMeasure asks for 18 dp per entry. onDraw splits the actual inner height into LETTERS.length
 * equal slots, and dispatchTouchEvent maps a touch's y to a slot with the same division, so
 * drawing and hit-testing agree. The field choose holds the highlighted index and is -1 when idle.
 * It is set on a move to a new slot and reset on up or cancel, and each change is followed by
 * invalidate so the bar redraws.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtetec.cars.R;

/**
 * Vertical letter index for the brand lists: a fixed "热" (hot brands) entry, A to Z and "#",
 * spread evenly over the height. Touching or dragging over it reports the entry under the finger
 * (once per change) and shows it in the optional overlay TextView. Unlike SideBar, which loads its
 * entries from the friend list, the entries here are fixed, so it needs no login or network.
 */
public class HotSideBar extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView mTextDialog;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public HotSideBar(Context context) {
		this(context, null);
	}

	public HotSideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the hot entry's text width plus a 12 dp margin and padding; at density 2 a 24
		// px glyph gives 48 px before padding.
		int w = (int) (paint.measureText("热") + 12 * density) + getPaddingLeft() + getPaddingRight();
		// 28 entries at 18 dp each make 504 dp, or 1008 px at density 2. resolveSize lets an exact
		// or smaller parent size win.
		int h = (int) (LETTERS.length * 18 * density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float top = getPaddingTop();
		float single = (getHeight() - top - getPaddingBottom()) / (float) LETTERS.length;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			boolean chosen = i == choose;
			paint.setColor(chosen ? Color.parseColor("#3399ff") : Color.rgb(84, 85, 80));
			paint.setFakeBoldText(chosen);
			float x = centerX - paint.measureText(LETTERS[i]) / 2;
			// Ascent is negative, so subtracting the mean of ascent and descent puts the baseline
			// so the glyph sits centred in its slot.
			float y = top + single * i + single / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float inner = getHeight() - getPaddingTop() - getPaddingBottom();
		// With an inner height of 560 and 28 entries each slot is 20 px. y 105 with top padding 5
		// gives (100/560)*28 = 5, entry E. The int cast truncates toward zero, so a touch slightly
		// above the padding still maps to 0. A non-positive inner height gives -1, so no entry is
		// chosen.
		int c = inner <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / inner * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// The c != choose test reports each entry once while the finger stays on it. An
			// out-of-range c keeps the last choice.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true for every event keeps the gesture with this view, so later moves and the
		// final up arrive here.
		return true;
	}
}
