/*
 * Shows a screen where a cancel control closes the activity and a car row opens BuyerCarHistory.
 * initView attaches both views to this activity's own onClick, which decides what to do from the
 * clicked view's id.
 */
package com.evtetec.cars.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerCarHistory;

/**
 * 
 * 描述 : 添加分享时把购车记录豁然出来的activty
 */
public class AddShareActivity extends SubActivity implements
		View.OnClickListener {

	private TextView tvCancle;
	private RelativeLayout rlCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_share);
		initView();
	}

	private void initView() {
		tvCancle = (TextView) findViewById(R.id.tvCancle);
		tvCancle.setOnClickListener(this);
		rlCar = (RelativeLayout) findViewById(R.id.rlCar);
		rlCar.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two wired in initView fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.tvCancle:
			this.finish();
			break;
		// 跳到购车记录页面
		case R.id.rlCar:
			startActivity(new Intent(this,BuyerCarHistory.class));
			break;
		default:
			break;
		}
	}

}
