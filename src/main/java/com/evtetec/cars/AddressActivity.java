/*
 * Only inflates the address layout when created; it adds no behaviour of its own.
 */
package com.evtetec.cars;

import android.os.Bundle;

public class AddressActivity extends BaseAc {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
	}

}
