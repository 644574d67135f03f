/*
 * A list header that shows one count label and updates it from local broadcasts. The constructor
 * inflates list_head_layout and registers a receiver for the "qiugou" and "order" actions with
 * LocalBroadcastManager. Each broadcast's "flage" extra picks the label prefix, and its "number"
 * extra fills the count. The receiver stays registered until the view detaches while its Activity
 * is destroyed.
 */
package com.evtetec.cars;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeadListView extends LinearLayout {

	private TextView needTotal;
	private BroadcastReceiver receiver;
	private LocalBroadcastManager lbm;

	public HeadListView(Context context) {
		super(context);
		// Obtained before initView, which registers the receiver through it.
		lbm = LocalBroadcastManager.getInstance(context);

		initView(context);
	}

	private void initView(final Context context) { 
		View.inflate(context, R.layout.list_head_layout, this);
		needTotal = (TextView) findViewById(R.id.need_total);
		
		IntentFilter filterSure = new IntentFilter();
		filterSure.addAction("qiugou");
		filterSure.addAction("order");
		// Every broadcast with these actions must carry a "flage" string extra, and "qiugou" with
		// flage "1" also needs "userType"; a flage with no matching branch leaves the text
		// unchanged.
		receiver = new BroadcastReceiver() { 
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("qiugou")) {
					// For flage "1", the prefix follows the suffix of userType. With number "12",
					// a userType ending in "appbuyer" gives 个人求购(12), one ending in "appseller"
					// gives 商家求购(12), and anything else gives 全部求购(12). A null number skips the
					// update.
					if (intent.getExtras().getString("flage").equals("1")) {
						if (intent.getExtras().getString("number") != null) {
							if (intent.getExtras().getString("userType").endsWith("appbuyer")) {
								needTotal.setText("个人求购(" + intent.getExtras().getString("number") + ")");

							}else if (intent.getExtras().getString("userType").endsWith("appseller")) {
								needTotal.setText("商家求购(" + intent.getExtras().getString("number") + ")");
							}else {
								needTotal.setText("全部求购(" + intent.getExtras().getString("number") + ")");
							}
						}
					} else { 
						// Flags "2" to "8" each set a fixed prefix, with "2" and "4" sharing the
						// same one.
						if (intent.getExtras().getString("flage").equals("2")) {
							needTotal.setText("全部求购(" + intent.getExtras().getString("number") + ")");
						}
						if (intent.getExtras().getString("flage").equals("3")) {
							needTotal.setText("全部报价(" + intent.getExtras().getString("number") + ")");
						}
						if (intent.getExtras().getString("flage").equals("4")) {
							needTotal.setText("全部求购(" + intent.getExtras().getString("number") + ")");
						}
						if (intent.getExtras().getString("flage").equals("5")) {
							needTotal.setText("全部车源(" + intent.getExtras().getString("number") + ")");
						}
						if (intent.getExtras().getString("flage").equals("6")) {
							needTotal.setText("默认车源(" + intent.getExtras().getString("number") + ")");
						}
						if (intent.getExtras().getString("flage").equals("7")) {
							needTotal.setText("全部发票(" + intent.getExtras().getString("number") + ")");

						}
						if (intent.getExtras().getString("flage").equals("8")) {
							needTotal.setText("待邮寄发票(" + intent.getExtras().getString("number") + ")");

						}

					}
				} 
				// Checked separately from "qiugou", with its own flag numbering from "1" to "7".
				if (intent.getAction().equals("order")) {
					if (intent.getExtras().getString("flage").equals("1")) {
						needTotal.setText("全部订单(" + intent.getExtras().getString("number") + ")");
					}
					if (intent.getExtras().getString("flage").equals("2")) {
						needTotal.setText("待处理订单(" + intent.getExtras().getString("number") + ")");
					}
					if (intent.getExtras().getString("flage").equals("3")) {
						needTotal.setText("待交车订单(" + intent.getExtras().getString("number") + ")");
					}
					if (intent.getExtras().getString("flage").equals("4")) {
						needTotal.setText("退款订单(" + intent.getExtras().getString("number") + ")");
					}
					if (intent.getExtras().getString("flage").equals("5")) {
						needTotal.setText("全部车辆(" + intent.getExtras().getString("number") + ")");
					}
					if (intent.getExtras().getString("flage").equals("6")) {
						needTotal.setText("待确认(" + intent.getExtras().getString("number") + ")");
					}
					if (intent.getExtras().getString("flage").equals("7")) {
						needTotal.setText("已确认(" + intent.getExtras().getString("number") + ")");

					}

				}
			}
		};
		// Registered once per header instance; the receiver writes to needTotal, so it is released
		// only in onDetachedFromWindow.
		lbm.registerReceiver(receiver, filterSure);
		
	}

	@Override
	protected void onDetachedFromWindow() {
		// A list detaches its header whenever it resets its rows; only a closed screen lets it go.
		if (((Activity) getContext()).isDestroyed()) {
			// Reached only after the hosting Activity is destroyed; the cast above requires the
			// view to be built with an Activity context.
			lbm.unregisterReceiver(receiver);
		}
		super.onDetachedFromWindow();
	}

}
