/*
 * Shows the details of one order account statement, whose order number arrives in the "orderNo"
 * intent extra. initView binds the views and calls getDetail, which posts the order number to the
 * info endpoint, parses res into entity and sends message 1; any failure sends message 0. The
 * handler fills the views from entity only for message 1, and for any message it cancels pd if it
 * is showing.
 */
package com.evtetec.cars.order.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AccountDetailEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAccountDetailActivity extends SubActivity{
	private String orderNo;
	private ImageView imgStatus;
	private TextView tvTotal;
	private TextView tvPayMoney;
	private TextView tvOrderNo;
	private RelativeLayout rlTB;
	private RelativeLayout rlMan;
	private TextView tvTb;
	private TextView tvMan;
	private ImageView imgLine;
	/**
	 * Set by the response callback before message 1 is sent, which is the only message that reads
	 * it; it stays null when the request fails.
	 */
	private AccountDetailEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		initView();
	}

	private void initView() {
		orderNo = getIntent().getStringExtra("orderNo");
		imgStatus = (ImageView) findViewById(R.id.imgStatus);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvPayMoney = (TextView) findViewById(R.id.tvPayMoney);
		tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		rlTB = (RelativeLayout) findViewById(R.id.rlTB);
		rlMan = (RelativeLayout) findViewById(R.id.rlMan);
		tvTb = (TextView) findViewById(R.id.tvTb);
		tvMan = (TextView) findViewById(R.id.tvMan);
		imgLine = (ImageView) findViewById(R.id.img);
		getDetail();
	}
	private void getDetail(){
		AsyncHttpClient client = AsyncHttpCilentUtil
        		.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        // The order number is sent exactly as the intent carried it.
        params.put("orderNo", orderNo);
        client.post(getString(R.string.base_url)+"/v3_1/balance/order/info",
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                            	Type type = new TypeToken<AccountDetailEntity>() {
								}.getType();
								entity = new Gson()
										.fromJson(json.getString("res"), type);
								mHandler.sendEmptyMessage(1);
                            } else {
                            	mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            System.out.println("aaa");
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                    }
                });

	}
	 private Handler mHandler = new Handler(){
	        public void dispatchMessage(Message msg) {
	            switch (msg.what) {  
	            case 1:
	            	// Only a balance status of exactly "1" shows status_1; an empty or any other
	            	// value shows status_2.
	            	if(!Util.isEmpty(entity.getBalanceStatus())&&entity.getBalanceStatus().equals("1")){
	            		imgStatus.setBackgroundResource(R.drawable.status_1);
	            	}else{
	            		imgStatus.setBackgroundResource(R.drawable.status_2);
	            	}
	            	// Empty values leave the text views with whatever text the layout gave them
	            	// rather than clearing them.
	            	if(!Util.isEmpty(entity.getTotalPrice())){
	            		tvTotal.setText("￥"+entity.getTotalPrice());
	            	}
	            	if(!Util.isEmpty(entity.getPayMoney())){
	            		tvPayMoney.setText("+ ￥"+entity.getPayMoney());
	            	}
	            	if(!Util.isEmpty(entity.getOrderNo())){
	            		tvOrderNo.setText(entity.getOrderNo());
	            	}
	            	// The discount row and its divider line are hidden when the value is empty,
	            	// "0" or "0.00"; any other text is shown, so "0.0" appears as + ￥0.0 because
	            	// only those two spellings count as zero.
	            	if(!Util.isEmpty(entity.getDiscount())){
	            		rlMan.setVisibility(View.VISIBLE);
	            		if(entity.getDiscount().equals("0")||entity.getDiscount().equals("0.00")){
	            			rlMan.setVisibility(View.GONE);
	            			imgLine.setVisibility(View.GONE);
	            		}else{
	            			tvMan.setText("+ ￥"+entity.getDiscount());
	            		}	            		
	            	}else{
	            		rlMan.setVisibility(View.GONE);
            			imgLine.setVisibility(View.GONE);
	            	}
	            	// Same zero rule as the discount row, but imgLine is left however the discount
	            	// branch set it.
	            	if(!Util.isEmpty(entity.getIntegral())){
	            		rlTB.setVisibility(View.VISIBLE);
	            		if(entity.getIntegral().equals("0")||entity.getIntegral().equals("0.00")){
	            			rlTB.setVisibility(View.GONE);
	            		}else{
	            			tvTb.setText("+ ￥"+entity.getIntegral().toString());
	            		}
	            		
	            	}else{
	            		rlTB.setVisibility(View.GONE);
	            	}
	            	break;

	            case 0:
	            	break;
	            default:
	                break;
	            }
	            // Runs for every message, so a failed load still closes a waiting dialog if one is
	            // showing.
	            if (pd != null && pd.isShowing()) {
	    			pd.cancel();
	    		}
	        };
	    };
}
