package com.evtetec.cars.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtetec.cars.R;

/**
 * Bottom confirmation sheet of the chat settings: a tip, a confirm button (id btn_take_photo)
 * whose click goes to the given listener, and a cancel button that just closes the sheet. The
 * flag picks the wording: true for adding to the blacklist, false for clearing the history.
 * Touching outside the sheet or Back also closes it.
 * <p>
 * It holds its PopupWindow rather than extending it: against the SDK 35 classes the app is built
 * with, PopupWindow's hidden showAtLocation(IBinder, ...) overload makes a call like
 * showAtLocation(findViewById(id), ...) ambiguous.
 */
public class SelectPicPopupWindow {
	private final PopupWindow window;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, boolean blacklist) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_select_confirm, null);
		TextView tip = (TextView) view.findViewById(R.id.pop_confirm_tip);
		Button confirm = (Button) view.findViewById(R.id.btn_take_photo);
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		tip.setText(blacklist ? R.string.popup_blacklist_tip : R.string.popup_clear_tip);
		confirm.setText(blacklist ? R.string.popup_blacklist_confirm : R.string.popup_clear_confirm);
		confirm.setOnClickListener(itemsOnClick);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.popup_window_animation);
		// a background is needed for outside touches and the back key to dismiss the window
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Shows the sheet in the window of parent, placed by gravity (e.g. BOTTOM | CENTER_HORIZONTAL). */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}
}
