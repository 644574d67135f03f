/*
 * Shows the user's current mobile and takes a new number. After local checks, it opens a
 * confirmation dialog that shows the new number. Nothing is sent to the server here: one dialog
 * button just closes the dialog, and the other closes this screen and opens EnsureMPNOActivity
 * with the number.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 用户修改
 * 
 * 
 */
public class ModifyPNOActivity extends SubActivity {

	/**
	 * Trimmed new number set by dialog and read later by the dialog button listener.
	 */
	private String newPno;

	TextView pno;
	EditText new_pno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pno);

		pno = (TextView) findViewById(R.id.pno);
		pno.setText(app.getAppUser().getMobile());

		new_pno = (EditText) findViewById(R.id.new_pno);

	}

	public void dialog(View v) {

		// 显示对话框
		newPno = new_pno.getText().toString().trim();
		// Checks run in order: empty first, then equal to the current mobile. Only a number that
		// passes both opens the dialog.
		if ("".equals(newPno)) {
			Toast.makeText(getApplicationContext(), "新手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (app.getAppUser().getMobile().equals(newPno)) {
			Toast.makeText(getApplicationContext(), "新手机号不能与当前手机号相同", Toast.LENGTH_SHORT).show();
		} else {

			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.modify_pno_dialog, null);
			final Dialog dialog = new AlertDialog.Builder(this).create();
			// With setCancelable(false), back presses do not close the dialog; only its two
			// buttons do.
			dialog.setCancelable(false);
			dialog.show();
			// The custom layout is set after show, since AlertDialog builds its own content when
			// first shown.
			dialog.getWindow().setContentView(layout);

			TextView dialog_pno = (TextView) layout.findViewById(R.id.dialog_pno);
			dialog_pno.setText(newPno);
			Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only closes the dialog, leaving the user here to change the number.
					dialog.dismiss();

				}
			});

			Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes this screen and passes newPno to EnsureMPNOActivity under the extra
					// key pno.
					ModifyPNOActivity.this.finish();
					startActivity(new Intent(ModifyPNOActivity.this, EnsureMPNOActivity.class).putExtra("pno", newPno));
					dialog.dismiss();
				}
			});

		}

	}

}
