package com.evtetec.cars.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import billing.PaymentService;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OrderDetailEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付: shows the order ("data", OrderDetailEntity), lets the buyer pick a payment way and asks
 * the payment service. An unpaid answer only says "支付未完成"; a paid one is reported to the server
 * (/v3_0/order/payorder) and then CommitSuccessActivity opens with "data", "num" (trade number)
 * and "payTime".
 */
public class PayActivity extends SubActivity {
	private TextView tvTitle;
	private TextView orderNo, carName, payMoney, createdTime;
	private RadioGroup payWay;
	private OrderDetailEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initView();
	}

	private void initView() {
		entity = (OrderDetailEntity) getIntent().getSerializableExtra("data");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("在线支付");
		orderNo = (TextView) findViewById(R.id.orderNo);
		carName = (TextView) findViewById(R.id.carName);
		payMoney = (TextView) findViewById(R.id.payMoney);
		createdTime = (TextView) findViewById(R.id.created_time);
		payWay = (RadioGroup) findViewById(R.id.payWay);
		payWay.check(R.id.pay_zfb);

		orderNo.setText(entity.getOrderNo());
		// Callers that pay from the order list fill the car name parts; a missing part shows as
		// nothing rather than "null".
		carName.setText(text(entity.getYear()) + "款" + text(entity.getBcnname())
				+ text(entity.getScnname()) + text(entity.getAmcnname()));
		payMoney.setText("￥" + text(entity.getPayMoeny()));
		createdTime.setText(DateUtils.getStringDate(entity.getCreatedTime()));
	}

	private String text(String s) {
		return Util.isEmpty(s) ? "" : s;
	}

	/** The payment way code of the checked button (zfb 支付宝, wx 微信, cft 财付通, wy 网银). */
	private String getPaymentWay() {
		switch (payWay.getCheckedRadioButtonId()) {
		case R.id.pay_wx:
			return "wx";
		case R.id.pay_cft:
			return "cft";
		case R.id.pay_wy:
			return "wy";
		default:
			return "zfb";
		}
	}

	/**
	 * 立即支付: the payment service decides. Unpaid stays on this screen with "支付未完成".
	 */
	public void onPay(View v) {
		if (!PaymentService.pay(entity.getOrderNo(), entity.getPayMoeny())) {
			showToast("支付未完成");
			return;
		}
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			payOrder();
		}
	}

	/**
	 * Tells the server the order was paid online; its reply gives the trade number and the pay
	 * time (epoch ms) shown on the success page.
	 */
	private void payOrder() {
		RequestParams p = new RequestParams();
		p.put("orderNo", entity.getOrderNo());
		p.put("payMoeny", entity.getPayMoeny());
		p.put("paymentWay", getPaymentWay());
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/order/payorder", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								JSONObject res = new JSONObject(json.getString("res"));
								String tradeNo = res.optString("tradeNo");
								String payTime = res.optString("payTime");
								startActivity(new Intent(PayActivity.this, CommitSuccessActivity.class)
										.putExtra("data", entity)
										.putExtra("num", tradeNo)
										.putExtra("payTime", DateUtils.getStringDate(payTime)));
								finish();
							} else {
								showToast(json.getString("message"));
							}
						} catch (JSONException e) {
							showToast("请求失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						showToast("请求失败");
					}
				});
	}
}
