// Stand-in (stubs/): replaces the android-spinnerwheel library's AbstractWheel, which no registry
// serves. The app only declares fields of this type; this is a minimal working vertical picker.
// Unlike the library's class it is concrete, so a layout can inflate it directly.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/** Shows visibleItems rows of its adapter around the current item; drag or tap a row to change it. */
public class AbstractWheel extends View {
	private WheelViewAdapter adapter;
	private int current, visibleItems = 5;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint, linePaint;
	private float itemHeight, downY, lastY, offset;
	private boolean dragged;

	public AbstractWheel(Context context) { super(context); init(); }
	public AbstractWheel(Context context, AttributeSet attrs) { super(context, attrs); init(); }
	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(); }

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		itemHeight = paint.getTextSize() * 2.2f;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		int old = current;
		current = Math.max(0, Math.min(current, count() - 1));
		if (old != current) fire(old);
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() { return adapter; }

	public int getCurrentItem() { return current; }

	/** Clamped to the adapter's range; listeners hear of real changes. */
	public void setCurrentItem(int index) {
		// This stub clamps an out-of-range index to the nearest end. The library's wheel, when not
		// cyclic, ignores such an index and keeps its current item.
		index = Math.max(0, Math.min(index, count() - 1));
		offset = 0;
		if (index != current) {
			int old = current;
			current = index;
			fire(old);
		}
		invalidate();
	}

	public void setVisibleItems(int count) { visibleItems = Math.max(1, count); requestLayout(); invalidate(); }

	public int getVisibleItems() { return visibleItems; }

	public void addChangingListener(OnWheelChangedListener l) { listeners.add(l); }

	public void removeChangingListener(OnWheelChangedListener l) { listeners.remove(l); }

	private int count() { return adapter == null ? 0 : adapter.getItemsCount(); }

	private void fire(int old) {
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) l.onChanged(this, old, current);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int h = (int) (itemHeight * visibleItems) + getPaddingTop() + getPaddingBottom();
		int w = getSuggestedMinimumWidth();
		for (int i = 0; i < count(); i++) {
			CharSequence t = adapter.getItemText(i);
			if (t != null) w = Math.max(w, (int) paint.measureText(t.toString()));
		}
		w += getPaddingLeft() + getPaddingRight() + (int) itemHeight;
		setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = current + i;
			if (index < 0 || index >= count()) continue;
			CharSequence t = adapter.getItemText(index);
			if (t == null) continue;
			float y = cy + i * itemHeight + offset;
			float d = Math.min(1f, Math.abs(y - cy) / (itemHeight * (visibleItems / 2f + 0.5f)));
			paint.setColor(Color.argb((int) (255 * (1f - 0.75f * d)), 0, 0, 0));
			paint.setFakeBoldText(Math.abs(y - cy) < itemHeight / 2);
			canvas.drawText(t.toString(), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled() || count() == 0) return false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = e.getY();
			dragged = false;
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getY() - downY) > itemHeight / 4) dragged = true;
			offset += e.getY() - lastY;
			lastY = e.getY();
			// whole rows dragged past the centre change the item; stop at the ends
			while (offset > itemHeight / 2 && current > 0) { offset -= itemHeight; step(-1); }
			while (offset < -itemHeight / 2 && current < count() - 1) { offset += itemHeight; step(1); }
			offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) { // a tap on a row above or below the centre moves to it
				float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
				int rows = Math.round((e.getY() - cy) / itemHeight);
				if (rows != 0) setCurrentItem(current + rows);
				else performClick();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void step(int delta) {
		int old = current;
		current += delta;
		fire(old);
	}
}
