// Stand-in (stubs/): replaces the RongCloud IMKit title bar io.rong.imkit.view.ActionBar, which no
// registry serves; only the members this app calls (getTitleTextView, setOnBackClick, plus the
// ViewGroup ones). Views added later (XML children, addView) go to the right of the title.
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {
	private TextView back, title;

	public ActionBar(Context context) { super(context); init(context); }
	public ActionBar(Context context, AttributeSet attrs) { super(context, attrs); init(context); }
	public ActionBar(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); init(context); }

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		setMinimumHeight(48 * dp);
		back = new TextView(context);
		back.setText("\u2039");
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		back.setGravity(Gravity.CENTER);
		back.setPadding(12 * dp, 0, 12 * dp, 0);
		back.setClickable(true);
		addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine(true);
		title.setGravity(Gravity.CENTER_VERTICAL);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	public TextView getTitleTextView() { return title; }

	public void setOnBackClick(OnClickListener listener) { back.setOnClickListener(listener); }
}
