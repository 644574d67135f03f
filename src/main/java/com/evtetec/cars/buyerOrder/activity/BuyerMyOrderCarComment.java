package com.evtetec.cars.buyerOrder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SubPostImgActivity;
import com.evtetec.cars.buyerOrder.entity.Order;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要分享: the buyer shares a bought car (title, price paid, note, up to three photos). The car
 * comes from "data" (an Order from the order screens); opened without it (car-owner share list)
 * the buyer first picks one of their orders in BuyerCarHistory. Posted with /v3_0/share/addshare.
 */
public class BuyerMyOrderCarComment extends SubPostImgActivity {
	private static final int HISTORY_REQUEST_CODE = 100;
	private TextView tvTitle;
	private TextView shareCar;
	private EditText shareTitle, buyMoney, shareContent;
	private SmartImageView img1, img2, img3;
	/** The shared order; null until picked when the screen was opened without "data". */
	private Order order;
	/** True when the car came with the intent and cannot be changed here. */
	private boolean fixedCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_car_comment);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我要分享");
		shareCar = (TextView) findViewById(R.id.share_car);
		shareTitle = (EditText) findViewById(R.id.share_title);
		buyMoney = (EditText) findViewById(R.id.share_buy_money);
		shareContent = (EditText) findViewById(R.id.share_content);
		img1 = (SmartImageView) findViewById(R.id.share_img1);
		img2 = (SmartImageView) findViewById(R.id.share_img2);
		img3 = (SmartImageView) findViewById(R.id.share_img3);
		checkSensitiveWord(shareTitle);
		checkSensitiveWord(shareContent);
		order = (Order) getIntent().getSerializableExtra("data");
		fixedCar = order != null;
		showCar();
	}

	private void showCar() {
		if (order == null) {
			return;
		}
		shareCar.setText(text(order.getTrCar()) + "\n" + text(order.getOutcolor()) + " | "
				+ text(order.getInnercolor()) + "内饰" + " | " + text(order.getCountry()));
	}

	private String text(String s) {
		return Util.isEmpty(s) ? "" : s;
	}

	/** 购车记录: picks the order to share, unless the caller already named it. */
	public void onChooseCar(View v) {
		if (!fixedCar) {
			startActivityForResult(new Intent(this, BuyerCarHistory.class), HISTORY_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == HISTORY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("data") != null) {
				order = (Order) data.getSerializableExtra("data");
				showCar();
			}
			return;
		}
		// Camera and gallery results are the photo upload of the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The uploaded photos as "url1,url2", empty slots skipped. */
	private String getImages() {
		StringBuilder sb = new StringBuilder();
		for (SmartImageView siv : new SmartImageView[] { img1, img2, img3 }) {
			if (!Util.isEmpty(siv.getUrl())) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(siv.getUrl());
			}
		}
		return sb.toString();
	}

	/** 发布: car, title, price and note are needed; photos are optional. */
	public void onCommit(View v) {
		String title = shareTitle.getText().toString().trim();
		String money = buyMoney.getText().toString().trim();
		String content = shareContent.getText().toString().trim();
		if (order == null) {
			showToast("请选择购车记录");
		} else if (Util.isEmpty(title)) {
			showToast("请填写标题");
		} else if (Util.isEmpty(money)) {
			showToast("请填写买入价");
		} else if (!money.matches("\\d+(\\.\\d{1,2})?")) {
			showToast("买入价格式不正确");
		} else if (Util.isEmpty(content)) {
			showToast("请填写分享内容");
		} else if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			commit(title, money, content);
		}
	}

	private void commit(String title, String money, String content) {
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("uname", Util.isEmpty(order.getUsername()) ? app.getAppUser().getName() : order.getUsername());
		p.put("photo", Util.isEmpty(order.getPhoto()) ? app.getAppUser().getPhoto() : order.getPhoto());
		p.put("orderNo", order.getOrderNo());
		p.put("aid", order.getAid());
		p.put("carModel", order.getTrCar());
		p.put("outcolor", order.getOutcolor());
		p.put("innercolor", order.getInnercolor());
		p.put("country", order.getCountry());
		p.put("guidePrice", order.getGuidePrice());
		p.put("title", title);
		p.put("buyMoney", money);
		p.put("content", content);
		p.put("images", getImages());
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/share/addshare", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								showToast("分享成功");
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
