package com.evtetec.cars.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import billing.PaymentService;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台 of a temporary-plate order. Extras (all Strings): orderId (plateId), payAmount, payPlate,
 * payQx, createTime (epoch ms) and, from AddAgencyActivity only, djQx ("1" = the user already has
 * compulsory insurance, so no insurance fee). Payment goes through the payment service; an unpaid
 * answer says "支付未完成", a paid one is reported with /plate/updateplate and the "ToBePaid" list
 * is told to reload.
 */
public class CashServiceActivity extends SubActivity {
	private TextView tvTitle;
	private TextView orderId, createTime, payPlate, payQx, payAmount;
	private String plateId, amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_service);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		plateId = intent.getStringExtra("orderId");
		amount = intent.getStringExtra("payAmount");
		String qx = intent.getStringExtra("payQx");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("收银台");
		orderId = (TextView) findViewById(R.id.order_id);
		createTime = (TextView) findViewById(R.id.create_time);
		payPlate = (TextView) findViewById(R.id.pay_plate);
		payQx = (TextView) findViewById(R.id.pay_qx);
		payAmount = (TextView) findViewById(R.id.pay_amount);

		orderId.setText("订单号：" + text(plateId));
		createTime.setText("下单时间：" + DateUtils.getStringDate(intent.getStringExtra("createTime")));
		payPlate.setText("临牌费用：￥" + text(intent.getStringExtra("payPlate")));
		// No insurance fee when the user brings an insurance policy (djQx "1") or none was charged.
		if ("1".equals(intent.getStringExtra("djQx")) || Util.isEmpty(qx)) {
			payQx.setVisibility(View.GONE);
		} else {
			payQx.setText("交强险费用：￥" + qx);
		}
		payAmount.setText("合计：￥" + text(amount));
	}

	private String text(String s) {
		return Util.isEmpty(s) ? "" : s;
	}

	/** 支付宝支付: asks the payment service first; nothing is sent while the order is unpaid. */
	public void onPay(View v) {
		if (Util.isEmpty(plateId)) {
			return;
		}
		if (!PaymentService.pay(plateId, amount)) {
			showToast("支付未完成");
			return;
		}
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			paid();
		}
	}

	/** Marks the plate order paid: it moves from 待付款 (nopay) to 受理中 (noreview). */
	private void paid() {
		RequestParams p = new RequestParams();
		p.put("plateId", plateId);
		p.put("payType", "支付宝");
		p.put("status", "noreview");
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/plate/updateplate", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								showToast("支付成功");
								sendBroadcast(new Intent("ToBePaid"));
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
