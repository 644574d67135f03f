/*
 * Shows the fixed temporary-plate notice screen: after the SubActivity setup, onCreate only
 * inflates a layout that holds all of the notice text.
 */
package com.evtetec.cars.agency.activity;

import android.os.Bundle;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;

/**
 * 代办临牌须知（申请代办页的协议链接进入），显示固定的须知文字。
 */
public class TipActivity extends SubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_tip);
	}
}
