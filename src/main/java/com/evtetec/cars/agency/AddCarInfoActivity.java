/*
 * Collects one car of a temporary-plate order and saves it to the server. The plate city comes
 * back from AddressInfoActivity through onActivityResult and is kept in plateCityStr. The two
 * photos are uploaded by the SubPostImgActivity base into gdImg and mpImg, whose getUrl shows
 * whether they are set. onSave checks the fields in a fixed order, shows the waiting dialog and
 * calls save. save posts the form and, on an ok reply, hands the car back and finishes.
 */
package com.evtetec.cars.agency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubPostImgActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a car of a temporary-plate order: model, frame number, engine number, the city where
 * the plate is issued and two photos (工单 gd, 车牌 mp). Saved with /plate/createplateauto; the saved
 * car goes back with result code 2 and the extras plateAid, auto, autoNo, engineNo, plateCity,
 * gdImgId, gdImgUrl, mpImgId, mpImgUrl. Leaving without saving returns no data.
 */
public class AddCarInfoActivity extends SubPostImgActivity {
	/**
	 * Request code of the city picker. Every other request code is passed on to the base class's
	 * photo handling.
	 */
	private static final int CITY_REQUEST_CODE = 10000;
	private static final int RESULT_CAR = 2;
	private TextView tvTitle;
	private EditText auto, autoNo, engineNo;
	private TextView plateCity;
	private SmartImageView gdImg, mpImg;
	/**
	 * Stays empty until a usable city is picked, and onSave refuses to post while it is empty.
	 */
	private String plateCityStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car_info);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("添加车辆信息");
		auto = (EditText) findViewById(R.id.auto);
		autoNo = (EditText) findViewById(R.id.autoNo);
		engineNo = (EditText) findViewById(R.id.engineNo);
		plateCity = (TextView) findViewById(R.id.plateCity);
		gdImg = (SmartImageView) findViewById(R.id.gdImg);
		mpImg = (SmartImageView) findViewById(R.id.mpImg);
	}

	/** 办证所在地: province and city picker. */
	public void onPlateCity(View v) {
		startActivityForResult(new Intent(this, AddressInfoActivity.class), CITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CITY_REQUEST_CODE) {
			// A cancelled picker, or one that returns no data, leaves the previous city in place.
			if (data != null && resultCode == Activity.RESULT_OK) {
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				// A missing province or the 不限 entry is not a usable place, so the earlier choice
				// is kept.
				if (Util.isEmpty(province) || "不限".equals(province)) {
					return;
				}
				// A city equal to its province is not doubled (北京 with 北京 gives 北京). Otherwise the
				// two are joined without a space, so 广东 with 深圳 gives 广东深圳.
				plateCityStr = (Util.isEmpty(city) || province.equals(city)) ? province : province + city;
				plateCity.setText(plateCityStr);
			}
			// The city result ends here and never reaches the base class.
			return;
		}
		// Camera and gallery results are the photo upload of the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 保存: the first failing check is toasted; the request goes out when all pass. */
	public void onSave(View v) {
		String autoStr = auto.getText().toString().trim();
		String autoNoStr = autoNo.getText().toString().trim();
		String engineNoStr = engineNo.getText().toString().trim();
		if (Util.isEmpty(autoStr)) {
			showToast("请输入车辆型号");
		} else if (Util.isEmpty(autoNoStr)) {
			showToast("请输入车架号");
		} else if (Util.isContainChinese(autoNoStr)) {
			showToast("车架号不能有汉字");
		} else if (Util.isEmpty(engineNoStr)) {
			showToast("请输入发动机号");
		} else if (Util.isContainChinese(engineNoStr)) {
			showToast("发动机号不能有汉字");
		} else if (Util.isEmpty(plateCityStr)) {
			showToast("请选择办证所在地");
		} else if (gdImg.getUrl() == null) {
			showToast("请上传工单图片");
		} else if (mpImg.getUrl() == null) {
			showToast("请上传车牌图片");
		} else if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			save(autoStr, autoNoStr, engineNoStr);
		}
	}

	/**
	 * The typed values are passed in as finals so the reply handler can fall back to them.
	 */
	private void save(final String autoStr, final String autoNoStr, final String engineNoStr) {
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("auto", autoStr);
		p.put("autoNo", autoNoStr);
		p.put("engineNo", engineNoStr);
		p.put("plateCity", plateCityStr);
		// An image id and its URL go as a pair, like the other plate forms.
		if (gdImg.getImg_id() != null) {
			p.put("gdImgId", gdImg.getImg_id());
			p.put("gdImgUrl", gdImg.getUrl());
		}
		if (mpImg.getImg_id() != null) {
			p.put("mpImgId", mpImg.getImg_id());
			p.put("mpImgUrl", mpImg.getUrl());
		}
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/plate/createplateauto", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Message 0 goes to mHandler before any parsing, so it is sent for every
						// success reply, including malformed ones.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							// Only the exact string "true" counts as success; any other value
							// shows the server's message and keeps the form open.
							if ("true".equals(json.getString("ok"))) {
								JSONObject res = new JSONObject(json.getString("res"));
								Intent data = new Intent();
								// plateAid is required. A reply without it throws, ends in the
								// 请求失败 toast and sets no result.
								data.putExtra("plateAid", res.getString("plateAid"));
								// The other fields fall back to the values that were sent when the
								// reply omits them.
								data.putExtra("auto", res.optString("auto", autoStr));
								data.putExtra("autoNo", res.optString("autoNo", autoNoStr));
								data.putExtra("engineNo", res.optString("engineNo", engineNoStr));
								data.putExtra("plateCity", res.optString("plateCity", plateCityStr));
								data.putExtra("gdImgId", res.optString("gdImgId", gdImg.getImg_id()));
								data.putExtra("gdImgUrl", res.optString("gdImgUrl", gdImg.getUrl()));
								data.putExtra("mpImgId", res.optString("mpImgId", mpImg.getImg_id()));
								data.putExtra("mpImgUrl", res.optString("mpImgUrl", mpImg.getUrl()));
								// RESULT_CAR, not RESULT_OK, is the code the caller receives for a
								// saved car.
								setResult(RESULT_CAR, data);
								finish();
							} else {
								showToast(json.getString("message"));
							}
						} catch (JSONException e) {
							// An unparseable reply, or one missing ok, res or message, lands here
							// with the form still open.
							showToast("请求失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Network or server errors also send message 0 and leave the form filled
						// in for another try.
						mHandler.sendEmptyMessage(0);
						showToast("请求失败");
					}
				});
	}
}
