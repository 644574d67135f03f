/*
 * Replaces the Spinner's drop-down with an AlertDialog listing the strings given to setList, and
 * selects the chosen position in the Spinner. The list and the adapter are set apart, so positions
 * line up only if both hold the same order.
 */
package com.evtetec.cars.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * A Spinner that shows its list in a dialog when tapped.
 */
public class CustomerSpinner extends Spinner {
	private ArrayList<String> list = new ArrayList<String>();

	public CustomerSpinner(Context context) {
		super(context);
	}

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public boolean performClick() {
		new AlertDialog.Builder(getContext())
				.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setSelection(which);
						dialog.dismiss();
					}
				}).show();
		// Returns true without calling super, so the standard popup never opens.
		return true;
	}
}
