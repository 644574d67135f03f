/*
 * Only sets the activity_my_need_detail layout as its content and has no other behavior.
 */
package com.evtetec.cars;

import android.app.Activity;
import android.os.Bundle;

/**我的求购详情*/
public class MyNeedDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_need_detail);
	}
}
