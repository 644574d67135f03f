/*
 * Shows the activity_modify_place layout on the SubActivity base and adds no behaviour of its own.
 */
package com.evtetec.cars;

import android.os.Bundle;

public class ModifyPlaceActivity extends SubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_place);
	}

}
