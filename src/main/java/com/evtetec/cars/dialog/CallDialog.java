/*
 * Shows a two-row call chooser: one row dials the number passed to the constructor, the other
 * dials whatever number the layout puts in the tv TextView, and a cancel button closes it. Both
 * call rows start Intent.ACTION_CALL, which needs the CALL_PHONE permission, and then dismiss the
 * dialog.
 */
package com.evtetec.cars.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;

public class CallDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private Button btnCancel;
	private LinearLayout rlOne, rlTwo;
	private TextView tvMobile, tv;

	/**
	 * Number for the first row; it is shown in tvMobile and dialed as is after "tel:".
	 */
	private String mobile;

	public CallDialog(Context context, String mobile) {
		super(context, R.style.FullScreenDialog);
		this.context = context;
		this.mobile = mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_call);
		initView();

	}

	private void initView() {
		rlOne = (LinearLayout) findViewById(R.id.rlOne);
		rlOne.setOnClickListener(this);

		tvMobile = (TextView) findViewById(R.id.Mobile);
		tvMobile.setText(mobile);

		rlTwo = (LinearLayout) findViewById(R.id.rlTwo);
		rlTwo.setOnClickListener(this);

		// Its text is never set here, so the second row dials the number given by the layout.
		tv = (TextView) findViewById(R.id.tv);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rlOne:
			// ACTION_CALL places the call directly instead of opening the dialer first.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + mobile));
			context.startActivity(intent);
			dismiss();
			break;

		case R.id.rlTwo:
			Intent intent1 = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + tv.getText().toString().trim()));
			context.startActivity(intent1);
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
