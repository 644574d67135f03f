/*
 * The content is a vertical LinearLayout inside the PopupWindow. Each action added is a padded
 * TextView whose click closes the window and then calls the listener given to
 * setItemOnClickListener, if one is set. Being focusable with a transparent background lets
 * outside touches and Back close it, and cleanAction empties the menu so it can be rebuilt.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down menu shown under a title-bar button: a column of text actions added with addAction.
 * Choosing one closes the menu and reports its title and index.
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(String title, int position);
	}

	private final Context context;
	private final LinearLayout menu;
	private OnItemOnClickListener itemOnClickListener;

	public TitlePopup(Context context) {
		super(context);
		this.context = context;
		menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.parseColor("#EE333333"));
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		itemOnClickListener = listener;
	}

	/** Appends an action to the menu. */
	public void addAction(final String title) {
		// The index is captured when the action is added: the first gets 0 and the next 1. After
		// cleanAction the numbering restarts at 0.
		final int position = menu.getChildCount();
		// 12 dp in pixels is 24 at density 2, giving 48 px of side padding and 24 px of vertical
		// padding.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView item = new TextView(context);
		item.setText(title);
		item.setTextColor(Color.WHITE);
		item.setTextSize(15);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(pad * 2, pad, pad * 2, pad);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (itemOnClickListener != null) {
					itemOnClickListener.onItemClick(title, position);
				}
			}
		});
		menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void cleanAction() {
		menu.removeAllViews();
	}

	/** Shows the menu below the anchor, right-aligned with it. */
	public void show(View anchor) {
		// The content has not been laid out before showing, so it is measured here to know its
		// width.
		menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The x offset is the anchor width minus the menu width: an anchor of 100 and a menu of
		// 300 give -200, so the right edges line up.
		showAsDropDown(anchor, anchor.getWidth() - menu.getMeasuredWidth(), 0);
	}
}
