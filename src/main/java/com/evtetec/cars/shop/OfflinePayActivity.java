/*
 * Lets the buyer submit a bank remittance for an order and posts it to the server. initView reads
 * the order from "data" and an optional earlier remittance from "mode". It shows the order number,
 * amount and creation date, and pre-fills the remittance amount. setData then copies in any
 * non-empty fields from the earlier remittance. remitTimeStr is shared by setData, the date
 * picker, onCommit's check and commit. onCommit validates the fields and, when the network is up,
 * shows a waiting dialog and calls commit. commit builds a BackEntityOffLine, posts it, and on
 * success opens OfflineSuccessActivity and finishes this screen.
 */
package com.evtetec.cars.shop;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubPostImgActivity;
import com.evtetec.cars.entity.BackEntityOffLine;
import com.evtetec.cars.entity.OrderDetailEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.evtetec.cars.util.StringUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 线下支付: the bank-remittance form of an order ("data", OrderDetailEntity). The buyer enters the
 * remitter's name, bank and account, the amount, the date, a mobile number and a photo of the
 * remittance slip; an earlier remittance ("mode", BackEntityOffLine) pre-fills the form. After
 * /v3_0/order/offlinepay succeeds OfflineSuccessActivity shows the proof.
 */
public class OfflinePayActivity extends SubPostImgActivity {
	private TextView tvTitle;
	private TextView orderNo, payMoney, createdTime;
	private EditText remitName, accountBank, remitAccount, remitMoney, remitMobile;
	private TextView remitTime;
	private SmartImageView remitImage;
	private OrderDetailEntity entity;
	private BackEntityOffLine mode;
	/** yyyy-MM-dd of the picked remittance date, "" until one is picked. */
	private String remitTimeStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_pay);
		initView();
	}

	private void initView() {
		// The caller must pass "data" because its fields are read just below; "mode" may be absent
		// and is then null.
		entity = (OrderDetailEntity) getIntent().getSerializableExtra("data");
		mode = (BackEntityOffLine) getIntent().getSerializableExtra("mode");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("线下支付");
		orderNo = (TextView) findViewById(R.id.orderNo);
		payMoney = (TextView) findViewById(R.id.payMoney);
		createdTime = (TextView) findViewById(R.id.created_time);
		remitName = (EditText) findViewById(R.id.remitName);
		accountBank = (EditText) findViewById(R.id.accountBank);
		remitAccount = (EditText) findViewById(R.id.remitAccount);
		remitMoney = (EditText) findViewById(R.id.remitMoney);
		remitTime = (TextView) findViewById(R.id.remitTime);
		remitMobile = (EditText) findViewById(R.id.remitMobile);
		remitImage = (SmartImageView) findViewById(R.id.remitImage);

		orderNo.setText(entity.getOrderNo());
		payMoney.setText("￥" + entity.getPayMoeny());
		createdTime.setText(DateUtils.getStringDate(entity.getCreatedTime()));
		// The remittance amount starts as the order's pay amount; a non-empty amount from an
		// earlier remittance replaces it in setData.
		remitMoney.setText(entity.getPayMoeny());
		if (mode != null) {
			setData(mode);
		}
	}

	/** Fills the form from an earlier remittance (order sent back for another payment). */
	private void setData(BackEntityOffLine m) {
		// Each field is written only when the earlier value is non-empty, so a blank one keeps
		// what initView put there.
		if (!Util.isEmpty(m.getRemitName())) {
			remitName.setText(m.getRemitName());
		}
		if (!Util.isEmpty(m.getAccountBank())) {
			accountBank.setText(m.getAccountBank());
		}
		if (!Util.isEmpty(m.getRemitAccount())) {
			remitAccount.setText(m.getRemitAccount());
		}
		if (!Util.isEmpty(m.getRemitMoney())) {
			remitMoney.setText(m.getRemitMoney());
		}
		if (!Util.isEmpty(m.getRemitMobile())) {
			remitMobile.setText(m.getRemitMobile());
		}
		if (!Util.isEmpty(m.getRemitTimeStr())) {
			// Storing the date in remitTimeStr as well lets onCommit's date check pass without
			// picking the date again.
			remitTimeStr = DateUtils.formatDate(m.getRemitTimeStr());
			remitTime.setText(remitTimeStr);
		}
		if (!Util.isEmpty(m.getRemitImage())) {
			// The shown URL is what onCommit checks and commit sends, so an earlier slip counts as
			// uploaded.
			remitImage.setImageUrl(m.getRemitImage());
		}
	}

	/** 汇款时间: a date picker starting today. */
	public void onRemitTime(View v) {
		// The picker always opens on today's date, even when a date was already chosen.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, hence the +1: monthOfYear 2 with dayOfMonth 9
				// gives "-03-09" after the year.
				remitTimeStr = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
				remitTime.setText(remitTimeStr);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 提交: checks the fields in screen order; the first missing one is toasted. */
	public void onCommit(View v) {
		// Text fields are trimmed first, so input of only spaces counts as empty.
		if (Util.isEmpty(remitName.getText().toString().trim())) {
			showToast("请填写汇款人姓名");
		} else if (Util.isEmpty(accountBank.getText().toString().trim())) {
			showToast("请填写汇款银行");
		} else if (Util.isEmpty(remitAccount.getText().toString().trim())) {
			showToast("请填写汇款账号");
		} else if (Util.isEmpty(remitMoney.getText().toString().trim())) {
			showToast("请填写汇款金额");
		} else if (Util.isEmpty(remitTimeStr)) {
			showToast("请选择汇款时间");
		} else if (!StringUtil.checkPno(remitMobile.getText().toString().trim())) {
			showToast("请填写正确的手机号");
		} else if (Util.isEmpty(remitImage.getUrl())) {
			showToast("请上传汇款凭证");
		} else if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			// Touching outside cannot dismiss the dialog, so the user waits for the reply.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			commit();
		}
	}

	private void commit() {
		// This is final so the response handler can fall back to it; it holds the same trimmed
		// values that are sent as parameters.
		final BackEntityOffLine remit = new BackEntityOffLine();
		remit.setOrderNo(entity.getOrderNo());
		remit.setRemitName(remitName.getText().toString().trim());
		remit.setAccountBank(accountBank.getText().toString().trim());
		remit.setRemitAccount(remitAccount.getText().toString().trim());
		remit.setRemitMoney(remitMoney.getText().toString().trim());
		remit.setRemitTimeStr(remitTimeStr);
		remit.setRemitMobile(remitMobile.getText().toString().trim());
		remit.setRemitImage(remitImage.getUrl());
		RequestParams p = new RequestParams();
		p.put("orderNo", remit.getOrderNo());
		p.put("remitName", remit.getRemitName());
		p.put("accountBank", remit.getAccountBank());
		p.put("remitAccount", remit.getRemitAccount());
		p.put("remitMoney", remit.getRemitMoney());
		p.put("remitTimeStr", remit.getRemitTimeStr());
		p.put("remitMobile", remit.getRemitMobile());
		p.put("remitImage", remit.getRemitImage());
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/order/offlinepay", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							// "ok" is compared as the string "true"; a reply without "ok" throws
							// and ends in the "请求失败" toast below.
							if ("true".equals(json.getString("ok"))) {
								BackEntityOffLine saved = null;
								if (json.has("res")) {
									Type type = new TypeToken<BackEntityOffLine>() {
									}.getType();
									saved = new Gson().fromJson(json.getString("res"), type);
								}
								// The success page reads every remittance field, so the form
								// values stand in when the reply carries none.
								if (saved == null || Util.isEmpty(saved.getRemitTimeStr())) {
									saved = remit;
								}
								// The order now waits for the remittance to be confirmed.
								entity.setStatus("1");
								// The order, now with status "1", goes as "data" and the
								// remittance as "mode"; finish keeps the back key from returning
								// to the filled form.
								startActivity(new Intent(OfflinePayActivity.this, OfflineSuccessActivity.class)
										.putExtra("data", entity).putExtra("mode", saved));
								finish();
							} else {
								// On a refused remittance the form stays filled, so the user can
								// correct it and submit again.
								showToast(json.getString("message"));
							}
						} catch (Exception e) {
							// This also catches Gson errors from parsing "res".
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
