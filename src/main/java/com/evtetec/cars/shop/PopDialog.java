/*
 * Full-screen sort picker that reads and writes the caption of a TextView owned by the caller. On
 * creation it colours the radio button that matches that caption. A new choice updates the
 * caption, sends a local broadcast with action "13" carrying the sort code as a string extra, and
 * closes the dialog. Listeners must register with LocalBroadcastManager for "13" to receive the
 * choice.
 */
package com.evtetec.cars.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtetec.cars.R;

public class PopDialog extends Dialog implements RadioGroup.OnCheckedChangeListener{
	private Context context;
	private RadioGroup group;
	private TextView tvSort;
	private RadioButton allNew;
	private RadioButton low;
	private RadioButton high;
	private RadioButton large;
	
	public PopDialog(Context context, TextView tvSort) {
		// The same caption view is read in initView and written on each selection, which keeps the
		// dialog and the caller's label in step.
		super(context, R.style.FullScreenDialog);
		this.context = context;
		this.tvSort = tvSort;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adapter_sort_popwindow);
		initView();
	}

	private void initView() {
		group = (RadioGroup) findViewById(R.id.group);
		group.setOnCheckedChangeListener(this);
		
		allNew = (RadioButton) findViewById(R.id.car_btn);
		low = (RadioButton) findViewById(R.id.part_btn);
		high = (RadioButton) findViewById(R.id.service_btn);
		large = (RadioButton) findViewById(R.id.large);
		
		// Only the button whose label equals the current caption turns red_light; the others keep
		// the layout's colour, and a caption that matches none leaves every button unchanged.
		if (tvSort.getText().toString().equals("最新发布")) {
			allNew.setTextColor(context.getResources().getColor(R.color.red_light));
		}
		if (tvSort.getText().toString().equals("价格最低")) {
			low.setTextColor(context.getResources().getColor(R.color.red_light));
		}
		if (tvSort.getText().toString().equals("价格最高")) {
			high.setTextColor(context.getResources().getColor(R.color.red_light));
		}
		if (tvSort.getText().toString().equals("最大降幅")) {
			large.setTextColor(context.getResources().getColor(R.color.red_light));
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Codes are 0 for latest, 1 for lowest price, 2 for highest price and 3 for largest drop.
		// The caption strings set here must match those tested in initView exactly, or the
		// highlight will not return next time.
		switch (checkedId) {
		case R.id.car_btn:
			tvSort.setText("最新发布");
			Intent intent = new Intent();
			intent.setAction("13");
			intent.putExtra("sort", "0");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			dismiss();
			break;
		case R.id.part_btn:
			tvSort.setText("价格最低");
			Intent intent1 = new Intent();
			intent1.setAction("13");
			intent1.putExtra("sort", "1");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
			dismiss();
			break;
		case R.id.service_btn:
			tvSort.setText("价格最高");
			Intent intent2 = new Intent();
			intent2.setAction("13");
			intent2.putExtra("sort", "2");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
			dismiss();
			break;
		case R.id.large:
			tvSort.setText("最大降幅");
			Intent intent3 = new Intent();
			intent3.setAction("13");
			intent3.putExtra("sort", "3");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent3);
			dismiss();
			break;

		default:
			break;
		}
	}

}
