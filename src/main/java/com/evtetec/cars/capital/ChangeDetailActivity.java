/*
 * Loads one points-exchange order by the id passed in the intent and renders its details,
 * including shipping information for physical goods. initView binds the views and, only when
 * checkNet passes, shows a WaitingDialog and calls outDetail. outDetail posts the id, parses res
 * with Gson into the mode field and posts message 1. mHandler then fills the views from mode, and
 * every message, including 0 for errors, cancels the dialog.
 */
package com.evtetec.cars.capital;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OutDetail;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDetailActivity extends SubActivity {
	private String id;
	private TextView txtOrder;
	private TextView txtTime;
	private TextView tvName;
	private TextView txtOut;
	private TextView txtPrice;
	private ImageView imgGoods;
	private TextView txtStatus;
	private RelativeLayout rlWL;
	private RelativeLayout rlKD;
	private TextView tvKd;
	private TextView tvWl;
	private RelativeLayout rlAdd;
	private TextView tvAdd;
	private LinearLayout llUser;
	private TextView tvUsername;
	private TextView tvMobile;
	private LinearLayout llWl;
	/**
	 * Declared here, this field hides the superclass's pd, so the dialog created in initView is
	 * the one mHandler cancels.
	 */
	private WaitingDialog pd;
	/**
	 * Set by the network callback before message 1 is posted and read in the case 1 branch, so it
	 * holds the parsed order whenever that branch runs.
	 */
	private OutDetail mode;
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// For status "exchange" the status text is set for every goods type, but address
				// and recipient are shown only for physical goods.
				if (mode.getStatus().equals("exchange")) {
					if (mode.getGoodsType().equals("physical")) {// 实物
						tvAdd.setText(mode.getProvince() + mode.getCity()
								+ mode.getAddress());
						llUser.setVisibility(View.VISIBLE);
						tvUsername.setText(mode.getAddressee());
						tvMobile.setText(mode.getAmobile());
					}
					txtStatus.setText("兑换中");

				}
				// For "success", status text, colour, courier number, company, recipient and
				// address are filled only for physical goods; for other goods types this code
				// leaves txtStatus unchanged.
				if (mode.getStatus().equals("success")) {
					if (mode.getGoodsType().equals("physical")) {
						txtStatus.setText("兑换成功");
						txtStatus.setTextColor(getResources().getColor(
								R.color.success_exchange));
						llWl.setVisibility(View.VISIBLE);
						llUser.setVisibility(View.VISIBLE);
						tvUsername.setText(mode.getAddressee());
						tvMobile.setText(mode.getAmobile());
						tvKd.setText(mode.getTradeNo());
						tvWl.setText(mode.getTcompany());
						tvAdd.setText(mode.getProvince() + mode.getCity()
								+ mode.getAddress());
					}
				}
				txtOrder.setText(mode.getOrderNo());
				SimpleDateFormat sdf1 = new SimpleDateFormat(
						"yyyy-MM-dd:HH:mm:ss");
				// A null createdTime becomes "0", so the epoch is shown instead of an exception
				// being thrown. The value is read as milliseconds and formatted with a colon
				// between the date and the time.
				java.sql.Date dt = new java.sql.Date(Long.parseLong(mode
						.getCreatedTime() == null ? "0" : mode.getCreatedTime()));
				String sDateTime = sdf1.format(dt);
				txtTime.setText(sDateTime);
				tvName.setText(mode.getGoodsName());
				txtOut.setText(mode.getIntegral());
				// The price is formatted to two decimals with at least one integer digit, so 12.5
				// becomes "￥12.50" and 0.5 becomes "￥0.50".
				Double price = Double.valueOf(mode.getPrice());
				txtPrice.setText("￥"
						+ new DecimalFormat("#0.00").format(price));
				// setFlags replaces every paint flag, which clears anti-aliasing, so the next line
				// turns it back on after the strike-through is applied.
				txtPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				txtPrice.getPaint().setAntiAlias(true);// 去除锯齿
				ImageLoader.getInstance().displayImage(mode.getGoodsImg(),
						imgGoods, MyImageLoader.MyDisplayImageOptions());
			}
				break;
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_detail);
		initView();
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		txtOrder = (TextView) findViewById(R.id.txtOrder);
		txtTime = (TextView) findViewById(R.id.txtTime);
		tvName = (TextView) findViewById(R.id.tvName);
		txtOut = (TextView) findViewById(R.id.txtOut);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		imgGoods = (ImageView) findViewById(R.id.imgGoods);
		txtStatus = (TextView) findViewById(R.id.txtStatus);

		rlWL = (RelativeLayout) findViewById(R.id.rlWl);
		rlKD = (RelativeLayout) findViewById(R.id.rlKD);
		tvKd = (TextView) findViewById(R.id.tvKD);
		tvWl = (TextView) findViewById(R.id.tvWL);

		rlAdd = (RelativeLayout) findViewById(R.id.rlAdd);
		tvAdd = (TextView) findViewById(R.id.txtAdd);

		llUser = (LinearLayout) findViewById(R.id.llUser);
		tvUsername = (TextView) findViewById(R.id.tvUsername);
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		llWl = (LinearLayout) findViewById(R.id.llWl);
		
		// Without a network nothing is requested and no dialog appears, so the views keep their
		// layout defaults.
		if (checkNet()) {
			pd = new WaitingDialog(this,
					R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			outDetail();
		}
	}

	private void outDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("oid", id);
		client.post(getString(R.string.base_url)
				+ "/v2_0/orderintegral/orderdetails", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<OutDetail>() {
								}.getType();
								// res is read as a string and parsed by Gson. setGoods stores the
								// same object again in mode before message 1 triggers rendering.
								mode = new Gson().fromJson(
										json.getString("res"), type);
								setGoods(mode);
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(ChangeDetailActivity.this,
										json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(ChangeDetailActivity.this, "请求失败", Toast.LENGTH_SHORT)
								.show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	public void setGoods(OutDetail detail) {
		mode = detail;
	}

}
