/*
 * Offers three registration paths; each public handler takes the clicked View and starts the
 * matching registration activity, leaving this one on the back stack.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChooseRegActivity extends SubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_reg);
	}

	public void onUserReg(View v) {
		startActivity(new Intent(ChooseRegActivity.this, UserRegActivity.class));
	}

	public void onSellerReg(View v) {
		startActivity(new Intent(ChooseRegActivity.this,
				SellerRegActivity.class));
	}

	public void onEmployeeReg(View v) {
		startActivity(new Intent(ChooseRegActivity.this,
				EmployeeRegActivity.class));
	}

}
