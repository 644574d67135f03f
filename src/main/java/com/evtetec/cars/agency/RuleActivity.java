/*
 * Shows the fixed agency-rule screen: after the SubActivity setup, onCreate only inflates a layout
 * that holds all of the rule text.
 */
package com.evtetec.cars.agency;

import android.os.Bundle;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;

/**
 * 代办规则（代办首页 onRule 进入），显示固定的规则文字。
 */
public class RuleActivity extends SubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_rule);
	}
}
