/*
 * Shows the change-name layout and adds no behaviour beyond SubActivity.
 */
package com.evtetec.cars;

import android.os.Bundle;

public class CompanyChangeNameActivity extends SubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
	}
}
