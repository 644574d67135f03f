/*
 * Shows the result page after an offline-payment order is submitted. It is built from two
 * serializable intent extras: "data" for the order and "mode" for the remittance details. initView
 * runs once from onCreate and fills every view, calling getters on both extras without null
 * checks, so both extras must be present. onClick either opens the buyer's order list or unwinds
 * the shopping screens back to a fresh seller home.
 */
package com.evtetec.cars.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.activity.MyOrderMainActivitybuyer;
import com.evtetec.cars.entity.BackEntityOffLine;
import com.evtetec.cars.entity.OrderDetailEntity;
import com.evtetec.cars.util.Util;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

public class OfflineSuccessActivity  extends SubActivity implements View.OnClickListener {
	private RelativeLayout rlBack;
    private TextView tvTitle;
    private RelativeLayout rlLook;
    private OrderDetailEntity entity;
    private BackEntityOffLine mode;
    
    private ImageView imgSuccess;
    private ImageView img;
    private TextView tvOne;
    private TextView tvTwo;
    
    //线下转账
	private TextView orderNo;
	private TextView payMoney;
	private TextView creatTime;
	//线下汇款
	private TextView name;
	private TextView remitPrice;
	private TextView tvTime;
	private TextView phone;
	private ImageView imgBank;
	private TextView tvBanck;
	
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_order_success);
		initView();

	}
    
    
    private void initView() {
    	entity = (OrderDetailEntity) getIntent().getSerializableExtra("data");
    	mode = (BackEntityOffLine) getIntent().getSerializableExtra("mode");
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("提交订单成功");
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setOnClickListener(this);
		rlLook = (RelativeLayout) findViewById(R.id.rlLook);
		rlLook.setOnClickListener(this);
		
		imgSuccess = (ImageView) findViewById(R.id.imgSuccess);
		img = (ImageView) findViewById(R.id.img);
		tvOne = (TextView) findViewById(R.id.tvOne);
		tvTwo = (TextView) findViewById(R.id.tvTwo);
		// Status "2" puts the tick image on the second marker and swaps the two caption colours;
		// an empty status or any other value highlights the first marker.
		if (!Util.isEmpty(entity.getStatus()) && entity.getStatus().equals("2")) {
			imgSuccess.setImageResource(R.drawable.trans_info_circle_grey);
			img.setImageResource(R.drawable.v_1);
			tvOne.setTextColor(getResources().getColor(R.color.order_2));
			tvTwo.setTextColor(getResources().getColor(R.color.order_1));
		} else {
			imgSuccess.setImageResource(R.drawable.v_1);
			img.setImageResource(R.drawable.trans_info_circle_grey);
			tvOne.setTextColor(getResources().getColor(R.color.order_1));
			tvTwo.setTextColor(getResources().getColor(R.color.order_2));
		}
		
		//转账 
		orderNo = (TextView) findViewById(R.id.orderNo);
		payMoney = (TextView) findViewById(R.id.payMoney);
		creatTime = (TextView) findViewById(R.id.created_time);
		orderNo.setText(entity.getOrderNo());
		payMoney.setText("￥"+entity.getPayMoeny());
		SimpleDateFormat format =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
	    // The created time is treated as epoch milliseconds. SimpleDateFormat.format accepts the
	    // boxed Long as a Number and renders it in the device's default time zone.
	    Long time=new Long(entity.getCreatedTime());
		String d = format.format(time);
		creatTime.setText(d);
		
		//汇款
		name = (TextView) findViewById(R.id.name);
		name.setText(mode.getRemitName());
		remitPrice = (TextView) findViewById(R.id.remitPrice);
		remitPrice.setText("￥"+mode.getRemitMoney());
		tvTime = (TextView) findViewById(R.id.tvTime);
		
		// A remit time that already contains "-" is taken as a formatted date and shown unchanged.
		// Otherwise it must parse as epoch milliseconds, or new Long throws NumberFormatException,
		// and it is shown as a day only.
		if (mode.getRemitTimeStr().contains("-")) {
			tvTime.setText(mode.getRemitTimeStr());
		} else {
			SimpleDateFormat format1 =   new SimpleDateFormat( "yyyy-MM-dd");
		    Long time1=new Long(mode.getRemitTimeStr());
			String d1 = format1.format(time1);
			tvTime.setText(d1);
		}
		
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(mode.getRemitMobile());
		imgBank = (ImageView) findViewById(R.id.imgBank);
		ImageLoader.getInstance().displayImage(mode.getRemitImage(), imgBank, MyImageLoader.MyDisplayImageOptions());
		tvBanck = (TextView) findViewById(R.id.tvBanck);
		tvBanck.setText(mode.getRemitAccount());
		// Tapping the receipt image opens ShowPicActivity with the same image URL under the "imgs"
		// extra.
		imgBank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(OfflineSuccessActivity.this, ShowPicActivity.class).putExtra("imgs", mode.getRemitImage()));
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlLook:
			startActivity(new Intent(OfflineSuccessActivity.this, MyOrderMainActivitybuyer.class));
			// Finishing here keeps this page out of the back stack once the order list is open.
			finish();
			break;
		case R.id.rlBack:
			// The mall and shop detail screens are finished only when their static instances are
			// set. The seller home instance is finished unconditionally, so this path needs it to
			// be non-null.
			if (AutoMallActivity.instances != null){
				AutoMallActivity.instances.finish();
			}
			if (ShopDetailActivity.instances != null) {
				ShopDetailActivity.instances.finish();
			}
			SellerHomeNewActivity.instances.finish();
			// A new seller home is started after the old one is finished, so it is on top once
			// this page finishes.
			startActivity(new Intent(OfflineSuccessActivity.this, SellerHomeNewActivity.class));
			finish();
			break;

		default:
			break;
		}
	}
}
