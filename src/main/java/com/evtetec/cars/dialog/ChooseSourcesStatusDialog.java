/*
 * Lets the user pick one of two fixed goods-status labels and writes the choice straight into a
 * TextView owned by the caller, recoloring it with red_light. Each choice also sends a local
 * broadcast with action "11", extra "flage" ("2" for the first row, "1" for the second) and "type"
 * set to "false", so any registered receiver can react. Cancel only closes the dialog and leaves
 * the label and broadcasts untouched.
 */
package com.evtetec.cars.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;

public class ChooseSourcesStatusDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private TextView goodStatus;
	private RelativeLayout rlOne, rlTwo;
	private Button btnCancel;
	private ColorStateList csl;

	/**
	 * goodStatus belongs to the calling screen; this dialog only changes its text and color.
	 */
	public ChooseSourcesStatusDialog(Context context, TextView goodStatus) {
		super(context, R.style.FullScreenDialog);
		this.context = context;
		this.goodStatus = goodStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_status);
		initView();

	}

	private void initView() {
		rlOne = (RelativeLayout) findViewById(R.id.rlOne);
		rlTwo = (RelativeLayout) findViewById(R.id.rlTwo);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		rlOne.setOnClickListener(this);
		rlTwo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Loaded once here and reused by both rows.
		csl = context.getResources().getColorStateList(
				R.color.red_light);
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.rlOne:
			goodStatus.setText("现货");
			if (csl != null) {
				goodStatus.setTextColor(csl);
			}

			// A new Intent per tap; only receivers registered with LocalBroadcastManager for
			// action "11" get it.
			intent = new Intent();
			intent.setAction("11");
			// The first row maps to "2" and the second to "1", so the flage value does not follow
			// the row order.
			intent.putExtra("flage", "2");
			intent.putExtra("type", "false");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			dismiss();
			break;

		case R.id.rlTwo:

			goodStatus.setText("期货");
			if (csl != null) {
				goodStatus.setTextColor(csl);
			}
			intent = new Intent();
			intent.setAction("11");
			intent.putExtra("flage", "1");
			intent.putExtra("type", "false");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			dismiss();
			break;

		case R.id.btnCancel:

			dismiss();
			break;
		default:
			break;

		}
	}

}
