/*
 * Shows a completed exchange from the Order passed in the "data" extra. initView binds the views,
 * and setData fills in the order number, creation time, goods name, points and a struck-through
 * price. It makes no network calls and has no handler.
 */
package com.evtetec.cars.capital;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.Order;

import java.text.SimpleDateFormat;

public class ExchangeSuccessActivity extends SubActivity {
	
	private TextView tvOrder;
	private TextView tvTime;
	private TextView tvName;
	private TextView txtOut;
	private TextView txtPrice;
	private Order data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		initView();
	}

	private void initView() {
		data = (Order) getIntent().getSerializableExtra("data");
		tvOrder = (TextView) findViewById(R.id.tvOrder);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvName = (TextView) findViewById(R.id.tvName);
		txtOut = (TextView) findViewById(R.id.txtOut);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		setData();
	}

	private void setData() {
		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"yyyy-MM-dd:HH:mm:ss");
		// A null createdTime becomes "0", so the epoch is shown instead of an exception being
		// thrown.
		java.sql.Date dt = new java.sql.Date(Long.parseLong(data.getCreatedTime()==null?"0":data
				.getCreatedTime()));
		String sDateTime = sdf1.format(dt);
		tvTime.setText(sDateTime);
		tvOrder.setText(data.getOrderNo());
		tvName.setText(data.getGoodsName());
		txtOut.setText(data.getIntegral());
		// Unlike the detail screen, this one shows the price unformatted after the symbol.
		// setFlags replaces all paint flags, so anti-aliasing is restored on the following line.
		txtPrice.setText("￥" + data.getPrice());
		txtPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		txtPrice.getPaint().setAntiAlias(true);// 去除锯齿
	}
}
