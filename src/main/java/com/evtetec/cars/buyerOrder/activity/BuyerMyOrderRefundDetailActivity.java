/*
 * Shows a buyer's refund request for one order by chaining two server calls. onCreate binds the
 * views, reads the order number from the intent and posts it to the order-detail endpoint. On
 * success the parsed OrderDetail is stored and message 1 goes to the handler, which calls
 * togetBackId. That method posts the order's backId to the refund-detail endpoint, stores the
 * parsed BackDetail and sends message 2, whose handler calls toFillData to set the status, review
 * opinions, amount and photo grid. Each step reads the field set by the step before, so they must
 * run in this order; a failed request or a non-"true" ok stops the chain with a toast, and an
 * empty backId stops it silently.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.adapter.ImgAdapter;
import com.evtetec.cars.buyerOrder.entity.BackDetail;
import com.evtetec.cars.buyerOrder.entity.OrderDetail;
import com.evtetec.cars.buyerOrder.view.MyGridView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerMyOrderRefundDetailActivity extends SubActivity implements View.OnClickListener{

	private Context mContext;
	TextView myorder_refunDetail_status,refunDetailmyorder_refund_reason,myorder_refund_amount,myorder_refund_description;
	private ImageView backstatus1;
	private GridView imgGridView;
	private LinearLayout backstatus_layout,suggestion_buyer,suggest_seller_layout,suggest_car_layout,order_refun_detail_grid_layout;
	private View view1;
	private TextView suggest_seller_agree,suggest_seller_des,suggest_car_agree,suggest_car_des;

	/**
	 * Set in the first request's callback and read by togetBackId; null until that response
	 * arrives.
	 */
	private OrderDetail orderDetail;
	/**
	 * Set in the second request's callback just before message 2, so toFillData always reads a
	 * parsed value.
	 */
	private BackDetail backDetail;
	
	/**
	 * Replaced in onCreate by the "orderNo" extra, which becomes null if the extra is absent.
	 */
	private String orderNo = "";
	private String backId = "";
	/**
	 * Receives every comma-separated image URL from the refund; the grid adapter is built on this
	 * same list.
	 */
	private List<String> imgList = new ArrayList<String>();
	private ImgAdapter imgAdapter;
	private String orderType = "";

	/**
	 * Turns each finished request into the next step: what 1 starts the refund-detail request,
	 * what 2 fills the views, and any other code is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what){
				case 1:
					togetBackId();
					break;

				case 2:
					toFillData();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_my_order_refun_detail_buyer);
		mContext = this;

		// Views are bound before the request starts because toFillData writes into these fields.
		initView();

		Intent intent = getIntent();
		if (intent != null){
			orderNo = intent.getStringExtra("orderNo");
			orderType = intent.getStringExtra("orderType");
			
			// The only entry into the request chain; the rest of the screen follows from this
			// call's callback.
			getRefundDetail();
		}



		
	}

	private void initView(){
		myorder_refunDetail_status = (TextView)findViewById(R.id.myorder_refunDetail_status);
		backstatus_layout = (LinearLayout)findViewById(R.id.backstatus_layout);
		backstatus1 = (ImageView)findViewById(R.id.backstatus1);
		view1 = findViewById(R.id.view1);

		refunDetailmyorder_refund_reason = (TextView)findViewById(R.id.refunDetailmyorder_refund_reason);
		myorder_refund_amount = (TextView)findViewById(R.id.myorder_refund_amount);
		myorder_refund_description = (TextView)findViewById(R.id.myorder_refund_description);
		order_refun_detail_grid_layout = (LinearLayout)findViewById(R.id.order_refun_detail_grid_layout);
		imgGridView = (MyGridView)findViewById(R.id.order_refund_detail_imggrid);

		suggestion_buyer = (LinearLayout)findViewById(R.id.suggestion_buyer);
		suggest_seller_layout = (LinearLayout)findViewById(R.id.suggest_seller_layout);
		suggest_car_layout = (LinearLayout)findViewById(R.id.suggest_car_layout);
		suggest_seller_agree = (TextView)findViewById(R.id.suggest_seller_agree);
		suggest_seller_des = (TextView)findViewById(R.id.suggest_seller_des);
		suggest_car_agree = (TextView)findViewById(R.id.suggest_car_agree);
		suggest_car_des = (TextView)findViewById(R.id.suggest_car_des);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
		
		
		}
		
	}

	//获取退货详情
	private void getRefundDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The server looks the order up by number alone; the order type from the intent is not
		// sent.
		p.put("orderNo", orderNo);

		client.post(getString(R.string.base_url)+"/v3_0/order/orderdetail", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// Only the exact text "true" counts as success, and a missing ok key throws
					// JSONException and ends in the catch toast.
					if("true".equals(json.getString("ok"))){
						orderDetail = OrderDetail.resloveOrderDetailJ(json.getString("res"));
						// The message carries no data; togetBackId reads the stored orderDetail
						// field instead.
						handler.sendEmptyMessage(1);
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void toFillData(){
		// Status codes "0" to "3" choose the progress image, status text and opinion panels; any
		// other code leaves those views as laid out and only the shared fields below are filled.
		String backStatus = backDetail.getStatus().toString().trim();
		// 0: the seller has not answered yet, so the divider and all opinion panels are hidden.
		if(backStatus.equals("0")){
			view1.setVisibility(View.GONE);
			backstatus_layout.setVisibility(View.VISIBLE);
			myorder_refunDetail_status.setText("商家审核中");
			backstatus1.setImageResource(R.drawable.backstatus_0);
			suggestion_buyer.setVisibility(View.GONE);
			suggest_seller_layout.setVisibility(View.GONE);
			suggest_car_layout.setVisibility(View.GONE);
		}else if(backStatus.equals("1")){
			view1.setVisibility(View.VISIBLE);
			myorder_refunDetail_status.setText("车源通审核中");
			backstatus_layout.setVisibility(View.VISIBLE);
			backstatus1.setImageResource(R.drawable.backstatus_1);
			suggestion_buyer.setVisibility(View.VISIBLE);
			suggest_seller_layout.setVisibility(View.VISIBLE);
			suggest_car_layout.setVisibility(View.GONE);

			String agreeString = backDetail.getCoption().toString().trim();
			// Opinion values other than "yes" or "no" leave the agree text as it was.
			if(agreeString.equals("yes")){
				suggest_seller_agree.setText("同意");
			}else if(agreeString.equals("no")){
				suggest_seller_agree.setText("不同意");
			}
			String sellerDesString = backDetail.getCdesc().toString().trim().replace("/n/r", "/n");
			suggest_seller_des.setText(TextUtils.isEmpty(sellerDesString) ? "" : sellerDesString);
		}else if(backStatus.equals("2")){
            view1.setVisibility(View.VISIBLE);
            myorder_refunDetail_status.setText("车源通审核成功");
            backstatus_layout.setVisibility(View.VISIBLE);
			backstatus1.setImageResource(R.drawable.backstatus_2);
			suggestion_buyer.setVisibility(View.VISIBLE);
			suggest_seller_layout.setVisibility(View.VISIBLE);
			suggest_car_layout.setVisibility(View.VISIBLE);

			String agreeString = backDetail.getCoption().toString().trim();
			if(agreeString.equals("yes")){
				suggest_seller_agree.setText("同意");
			}else if(agreeString.equals("no")){
				suggest_seller_agree.setText("不同意");
			}
			String sellerDesString = backDetail.getCdesc().toString().trim();
			suggest_seller_des.setText(TextUtils.isEmpty(sellerDesString) ? "" : sellerDesString);

			if(agreeString.equals("yes")){
				suggest_car_agree.setText("同意");
			}else if(agreeString.equals("no")){
				suggest_car_agree.setText("不同意");
			}
			String cardesString = backDetail.getPlatformDesc().toString().trim().replace("/n/r", "/n");
			suggest_car_des.setText(TextUtils.isEmpty(cardesString) ? "" : cardesString);


		}else if(backStatus.equals("3")){
			view1.setVisibility(View.VISIBLE);
			backstatus_layout.setVisibility(View.VISIBLE);
			backstatus1.setImageResource(R.drawable.backstatus_3);
			myorder_refunDetail_status.setText("被商家驳回");
			suggestion_buyer.setVisibility(View.VISIBLE);
			suggest_seller_layout.setVisibility(View.VISIBLE);
			suggest_car_layout.setVisibility(View.GONE);

			String agreeString = backDetail.getCoption().toString().trim();
			if(agreeString.equals("yes")){
				suggest_seller_agree.setText("同意");
			}else if(agreeString.equals("no")){
				suggest_seller_agree.setText("不同意");
			}
			String sellerDesString = backDetail.getCdesc().toString().trim();
			suggest_seller_des.setText(TextUtils.isEmpty(sellerDesString) ? "" : sellerDesString);

		}

		refunDetailmyorder_refund_reason.setText(backDetail.getBackReason().toString().trim());
		// The amount is shown as received with the yuan sign appended, e.g. "1200" becomes
		// "1200元".
		myorder_refund_amount.setText(backDetail.getBackMoney().toString().trim()+"元");
		myorder_refund_description.setText(backDetail.getBackDesc().toString().trim());

		// An empty image field hides the grid; otherwise the field is split on commas, e.g.
		// "a.jpg,b.jpg" gives two grid cells.
		String desImg = backDetail.getBackImage().toString().trim();
		if (TextUtils.isEmpty(desImg)){
			order_refun_detail_grid_layout.setVisibility(View.GONE);
		}else {
			order_refun_detail_grid_layout.setVisibility(View.VISIBLE);
			String[] imgs = desImg.split(",");
			Collections.addAll(imgList, imgs);
			// A new adapter is built over imgList each time data is filled, replacing any earlier
			// one on the grid.
			imgAdapter = new ImgAdapter(mContext, imgList);
			imgGridView.setAdapter(imgAdapter);
			imgAdapter.notifyDataSetChanged();

		}

	}

	private void togetBackId(){
		// Takes the refund id from the order fetched in the first step; when it is empty no
		// request is made and the screen keeps its layout defaults.
		backId = orderDetail.getBackId().toString().trim();

		if(!TextUtils.isEmpty(backId)){
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("backId", backId);

			// Same response contract as the order-detail call: ok must be "true" and the payload
			// is read from res.
			client.post(getString(R.string.base_url) + "/v3_0/back/orderbackdetail", p, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject json = new JSONObject(content);
						if ("true".equals(json.getString("ok"))) {
							// Stored before message 2 is sent so that toFillData finds it set.
							backDetail = BackDetail.resolveBackDetailJ(json.getString("res"));
							handler.sendEmptyMessage(2);
						} else {
							Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	public void onShow(View v){
		// The cast requires the view passed in to be a SmartImageView; its URL is handed to
		// ShowPicActivity under the key "imgs".
		SmartImageView siv = (SmartImageView)v;
		startActivity(new Intent(this, ShowPicActivity.class).putExtra("imgs", siv.getUrl()));
	}

}
