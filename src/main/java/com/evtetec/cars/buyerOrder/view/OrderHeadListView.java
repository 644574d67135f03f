/*
 * Header bar for order lists whose single label shows a category name followed by a count in
 * parentheses. On construction it inflates its layout and registers a local broadcast receiver for
 * the actions qiugou, buyerOrder and checkCar. Each broadcast picks the label text from its flage
 * extra and appends its number extra. The receiver stays registered across detaches and is removed
 * only when the hosting Activity is destroyed.
 */
package com.evtetec.cars.buyerOrder.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;

/**
 * 订单列表头部
 */

public class OrderHeadListView extends LinearLayout {
	private BroadcastReceiver receiver ;
	private LocalBroadcastManager lbm;
	private TextView com_layout;
	public OrderHeadListView(Context context) {
		super(context);
		// The manager is fetched before initView because initView registers the receiver with it.
		lbm = LocalBroadcastManager.getInstance(context);
		initView(context);
	}


	private void initView(final Context context) {

		View.inflate(context,
				R.layout.order_list_head_layout_buyer, this);
		com_layout= (TextView) findViewById(R.id.order_main_need_total);
		//订单
		// 创建IntentFilter
		IntentFilter filterSure = new IntentFilter();
		filterSure.addAction("qiugou");//订单母列表求购
		filterSure.addAction("buyerOrder");//订单母列表显示其他
		filterSure.addAction("checkCar");//同行平行车源选中效验车源
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				//个人、公司、全部求购
				if(intent.getAction().equals("qiugou")){
					// Senders must always include flage, since each branch calls equals on it.
					// With flage 1 the label depends on userType: a userType ending in appbuyer
					// with number 12 gives 个人求购(12), and a null number leaves the label unchanged.
					if(intent.getExtras().getString("flage").equals("1")){
						if(intent.getExtras().getString("number") != null){
							//个人
							if(intent.getExtras().getString("userType").endsWith("appbuyer")){
								com_layout.setText("个人求购("+intent.getExtras().getString("number")+")");
							}
							//公司
							else if(intent.getExtras().getString("userType").endsWith("appseller")){
								com_layout.setText("商家求购("+intent.getExtras().getString("number")+")");
							}
							//全部
							else {
								com_layout.setText("全部求购("+intent.getExtras().getString("number")+")");
							}

						}
					}else{

						//全部求购
						if(intent.getExtras().getString("flage").equals("2")){
							// Flage 2 and flage 4 produce the same text, and a flage outside 1 to
							// 8 leaves the label as it was.
							com_layout.setText("全部求购("+intent.getExtras().getString("number")+")");
						}
						//全部报价
						if(intent.getExtras().getString("flage").equals("3")){
							com_layout.setText("全部报价("+intent.getExtras().getString("number")+")");
						}
						//全部求购
						if(intent.getExtras().getString("flage").equals("4")){
							com_layout.setText("全部求购("+intent.getExtras().getString("number")+")");
						}
						//求购车源（全部车源）
						if(intent.getExtras().getString("flage").equals("5")){
							com_layout.setText("全部车源("+intent.getExtras().getString("number")+")");
						}
						//求购车源（默认车源）
						if(intent.getExtras().getString("flage").equals("6")){
							com_layout.setText("默认车源("+intent.getExtras().getString("number")+")");
						}
						//发票
						if(intent.getExtras().getString("flage").equals("7")){
							com_layout.setText("全部发票("+intent.getExtras().getString("number")+")");
						}
						//待邮寄发票
						if(intent.getExtras().getString("flage").equals("8")){
							com_layout.setText("待邮寄发票("+intent.getExtras().getString("number")+")");
						}
					}

				}
				//订单
				if(intent.getAction().equals("buyerOrder")){
					//全部订单
					if(intent.getExtras().getString("flage").equals("1")){
						// This action has no branch for flage 5, so a buyerOrder broadcast with
						// flage 5 does not change the label.
						com_layout.setText("全部订单("+intent.getExtras().getString("number")+")");
					}
					//待付款
					else if(intent.getExtras().getString("flage").equals("2")){
						com_layout.setText("待付款("+intent.getExtras().getString("number")+")");
					}
					//待提车
					else if(intent.getExtras().getString("flage").equals("3")){
						com_layout.setText("待提车("+intent.getExtras().getString("number")+")");
					}
					//待分享
					else if(intent.getExtras().getString("flage").equals("4")){
						com_layout.setText("待分享("+intent.getExtras().getString("number")+")");
					}
					//退款
					else if(intent.getExtras().getString("flage").equals("6")){
						com_layout.setText("退款("+intent.getExtras().getString("number")+")");
					}
				}

				//校验车源
				if(intent.getAction().equals("checkCar")){
					//全部
					if(intent.getExtras().getString("flage").equals("1")){
						// checkCar handles only flage 1 to 3. The actions are tested in separate
						// if blocks, so an intent is checked against each block in turn.
						com_layout.setText("全部("+intent.getExtras().getString("number")+")");
					}
					//待确认
					else if(intent.getExtras().getString("flage").equals("2")){
						com_layout.setText("待确认("+intent.getExtras().getString("number")+")");
					}
					//已确认
					else if(intent.getExtras().getString("flage").equals("3")){
						com_layout.setText("已确认("+intent.getExtras().getString("number")+")");
					}
				}
			}
		};
		// Broadcasts sent with LocalBroadcastManager.sendBroadcast are delivered on the main
		// thread, so the setText calls above run on the UI thread.
		lbm.registerReceiver(receiver, filterSure);



	}

	@Override
	protected void onDetachedFromWindow() {
		// A list detaches its header whenever it resets its rows; only a closed screen lets it go.
		if (((Activity) getContext()).isDestroyed()) {
			// The view's context must be an Activity for the cast above. While that Activity
			// lives, the receiver keeps updating the label even when the header is detached.
			lbm.unregisterReceiver(receiver);
		}
		super.onDetachedFromWindow();
	}

}
