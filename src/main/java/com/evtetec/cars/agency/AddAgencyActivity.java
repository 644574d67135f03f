/*
 * Collects an order for a temporary plate. The user, the car and the mailing address come back
 * from three history-list screens, prices come from /plate/getallprice, and the total depends on
 * the qx toggle. onCreate binds the views and fetches prices, while onQxTog and onPrice update the
 * shown total and the fee breakdown. onPay checks the inputs in a fixed order and only then calls
 * createOrder, which posts /plate/createplate and hands the returned order to CashServiceActivity.
 * plateUid, plateAid, djQx and the address strings are the shared state: onActivityResult fills
 * it, the onDel methods clear it, and onPay and createOrder read it.
 */
package com.evtetec.cars.agency;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.agency.activity.TipActivity;
import com.evtetec.cars.entity.AddOrder;
import com.evtetec.cars.entity.OrderDetail;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加临时车牌
 */
public class AddAgencyActivity extends SubActivity {
	private TextView add_user, add_car, add_address;
	/**
	 * Filled in onActivityResult and cleared by onDelUsr and onDelCar. createOrder builds its
	 * request from the separate fields, not from this object.
	 */
	private AddOrder mAddOrder = new AddOrder();
	private TextView u_no, u_name, car_no, d_name, d_address, d_phone,
			car_type, pay_amount;

	private TextView enginer_no; // 车辆信息
	LinearLayout user_info_layout, car_info_layout, address_info_layout,
			qx_info_layout;

	private TextView readAbout, tipTextView;// 阅读 ，小提示
	private CheckBox checkBox;

	private EditText qx_id;
	private ToggleButton qx_tog_bt;// 强险开关按钮

	RelativeLayout qx_layout, pop_layout;
	/**
	 * "1" when the qx toggle is checked, which drops QX_PRICE from the total and requires a qx
	 * number. "0" otherwise, which is also the start state.
	 */
	private String djQx = "0";

	/**
	 * Static, so the values outlive this screen and are shared by every instance. They stay 0.0
	 * until a getAllPrice reply succeeds, so any total shown before that reads "0.00".
	 */
	public static double SB_PRICE, QX_PRICE, PLATE_PRICE;
	/**
	 * Always two decimal places: 1050 becomes "1050.00" and 99.5 becomes "99.50".
	 */
	DecimalFormat df = new DecimalFormat("##0.00");
	private TextView db_textview, qx_textview; // 费用明细

	/**
	 * payAmount mirrors the total on screen. qxNo is set by onPay only when djQx is "1".
	 */
	private String plateUid, plateAid, qxNo, payAmount;

	private String addressUser, addressCity, address, addressPhone;

	/**
	 * tip click listener
	 */
	View.OnClickListener tipClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(AddAgencyActivity.this,
					TipActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_agency);
		qx_layout = (RelativeLayout) findViewById(R.id.qx_layout);
		pop_layout = (RelativeLayout) findViewById(R.id.pop_layout);
		qx_info_layout = (LinearLayout) findViewById(R.id.qx_info_layout);
		car_info_layout = (LinearLayout) findViewById(R.id.car_info_layout);
		user_info_layout = (LinearLayout) findViewById(R.id.user_info_layout);
		address_info_layout = (LinearLayout) findViewById(R.id.address_info_layout);

		u_no = (TextView) findViewById(R.id.u_no);
		u_name = (TextView) findViewById(R.id.u_name);
		car_no = (TextView) findViewById(R.id.car_no);
		d_name = (TextView) findViewById(R.id.d_name);
		d_phone = (TextView) findViewById(R.id.d_phone);
		car_type = (TextView) findViewById(R.id.car_type);
		d_address = (TextView) findViewById(R.id.d_address);
		pay_amount = (TextView) findViewById(R.id.pay_amount);
		enginer_no = (TextView) findViewById(R.id.enginer_no);

		add_address = (TextView) findViewById(R.id.add_address);
		add_user = (TextView) findViewById(R.id.add_user);
		add_car = (TextView) findViewById(R.id.add_car);

		checkBox = (CheckBox) findViewById(R.id.add_agency_read_button);
		checkBox.setChecked(true);

		qx_id = (EditText) findViewById(R.id.qx_id);
		qx_tog_bt = (ToggleButton) findViewById(R.id.qx_tog_bt);

		readAbout = (TextView) findViewById(R.id.add_agency_about);
		String exchange = getResources().getString(
				R.string.temporary_licence_readabout);
		readAbout.setText(Html.fromHtml(exchange));
		readAbout.setOnClickListener(tipClick);

		tipTextView = (TextView) findViewById(R.id.add_agency_tip);

		db_textview = (TextView) findViewById(R.id.agency_fee_info);
		qx_textview = (TextView) findViewById(R.id.qx_fee_info);

		// Prices are requested only when checkNet returns true. Otherwise the static prices keep
		// their previous or default values.
		if (checkNet()) {

			getAllPrice();

		}
	}

	/**
	 * 获取所有价格
	 */
	private void getAllPrice() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		client.get(getString(R.string.base_url) + "/plate/getallprice",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							// The reply is read as an object holding "ok" and "res", and res is
							// parsed again as its own JSON object. Malformed JSON or a missing key
							// ends in the empty catch below and leaves the shown total unchanged.
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								JSONObject json1 = new JSONObject(json
										.getString("res"));

								SB_PRICE = Double.parseDouble(json1.get(
										"sbprice").toString());

								QX_PRICE = Double.parseDouble(json1.get(
										"qxprice").toString());

								PLATE_PRICE = Double.parseDouble(json1.get(
										"plateprice").toString());

								// 强险为不选中 隐藏
								qx_layout.setVisibility(View.GONE);

								// The start state has djQx "0", so the first total includes both
								// fees. With plateprice 100 and qxprice 950 it shows "1050.00".
								payAmount = df.format(PLATE_PRICE + QX_PRICE);

								pay_amount.setText(payAmount);

							}

						} catch (JSONException e) {

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request leaves the total as it was, and nothing is shown to the
						// user.
						super.onFailure(error, content);
					}

				});

	}

	/**
	 * 强险按钮单击事件
	 * 
	 * @param v
	 *            View
	 */
	public void onQxTog(View v) {

		ToggleButton toggleButton = (ToggleButton) v;

		// Checked means only PLATE_PRICE is charged and a qx number must be entered; unchecked
		// adds QX_PRICE back. With prices of 100 and 950, the total flips between "100.00" and
		// "1050.00".
		if (toggleButton.isChecked()) {
			djQx = "1";

			payAmount = df.format(PLATE_PRICE);
			// 强险为选中 显示输入强险单号
			qx_layout.setVisibility(View.VISIBLE);
			pay_amount.setText(payAmount);

			tipTextView.setVisibility(View.GONE);
			qx_info_layout.setVisibility(View.VISIBLE);

		} else {
			djQx = "0";
			// 强险为不选中 隐藏
			qx_layout.setVisibility(View.GONE);

			payAmount = df.format(QX_PRICE + PLATE_PRICE);

			pay_amount.setText(payAmount);

			tipTextView.setVisibility(View.VISIBLE);
			qx_info_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * 费用明细显示时先关闭费用明细
	 */
	@Override
	public void onBackPressed() {
		if (pop_layout.getVisibility() == View.VISIBLE) {
			pop_layout.setVisibility(View.INVISIBLE);

		} else {
			super.onBackPressed();
		}

	}

	/**
	 * 费用明细捕获触摸事件
	 * 
	 * @param v
	 *            View
	 */
	public void onGetTouch(View v) {
		pop_layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 单击 底部 费用明细
	 * 
	 * @param v
	 */
	public void onPrice(View v) {

		// The breakdown panel toggles between VISIBLE and INVISIBLE. The arrow beside the total
		// points up while the panel is open and down while it is closed.
		if (pop_layout.getVisibility() == View.INVISIBLE) {
			pop_layout.setVisibility(View.VISIBLE);

			// With djQx "1" only the plate fee line is shown, matching a total that then has no qx
			// fee.
			if (djQx.equals("1")) {
				qx_layout.setVisibility(View.GONE);
				db_textview.setText(df.format(PLATE_PRICE));
			} else {
				qx_layout.setVisibility(View.VISIBLE);
				db_textview.setText(df.format(PLATE_PRICE));
				qx_textview.setText(df.format(QX_PRICE));
			}

			Drawable pay_drawableUp = getResources().getDrawable(R.drawable.a_up);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// from its intrinsic size first.
			pay_drawableUp.setBounds(0, 0, pay_drawableUp.getIntrinsicWidth(), pay_drawableUp.getMinimumHeight());
			pay_amount.setCompoundDrawables(null, null, pay_drawableUp, null);
		} else {
			pop_layout.setVisibility(View.INVISIBLE);
			
			Drawable pay_drawableDown = getResources().getDrawable(R.drawable.a_down);
			pay_drawableDown.setBounds(0, 0, pay_drawableDown.getIntrinsicWidth(), pay_drawableDown.getMinimumHeight());
			pay_amount.setCompoundDrawables(null, null, pay_drawableDown, null);
		}
	}

	public void onAddUser(View v) {

		// Request codes 1, 2 and 3 from these three methods select the onActivityResult branch
		// that reads the matching extras.
		startActivityForResult(new Intent(this, UserHistoryListActivity.class),
				1);
	}

	public void onAddCar(View v) {
		startActivityForResult(new Intent(this, CarHistoryListActivity.class),
				2);
	}

	public void onAddAddress(View v) {

		startActivityForResult(new Intent(this,
				AddressHistoryListActivity.class), 3);

	}

	/**
	 * 最终支付 单击事件
	 * 
	 * @param v
	 *            View
	 */
	public void onPay(View v) {

		// The checks run in this order and stop at the first failure with a toast, so only a form
		// that passes all of them reaches createOrder. The recipient name is not checked.
		if (checkNet()) {

			// 检查是否选中 临时牌照协议
			if (!checkBox.isChecked()) {
				showToast("请阅读临时牌照协议");
				return;
			}

			// plateUid and plateAid are set only by onActivityResult and are reset to null by
			// onDelUsr and onDelCar.
			if (plateUid == null || "".equals(plateUid)) {
				showToast("请添加用户信息");
				return;

			}

			if (plateAid == null || "".equals(plateAid)) {
				showToast("请添加车辆信息");
				return;
			}

			// 强险按钮选中时校验强险单号
			if ("1".equals(djQx)) {

				if ("".equals(qx_id.getText().toString().trim())) {
					showToast("请输入强险单号");
					return;
				}

				if (Util.isContainChinese(qx_id.getText().toString().trim())) {
					showToast("强险单号不能有汉字");
					return;
				}

				// 校验 是否有 特殊字符
				if (Util.isConSpeCharacters(qx_id.getText().toString().trim())) {
					showToast("强险单号不能有特殊字符");
					return;
				}

				qxNo = qx_id.getText().toString().trim();

			}

			// onActivityResult turns a missing city or street into "", which the empty-string test
			// catches. A missing phone stays null, which the null test catches.
			if (addressCity == null || "".equals(addressCity)) {
				showToast("请输入收件人所在城市");
				return;
			}

			if (address == null || "".equals(address)) {
				showToast("请输入收件人详细地址");
				return;
			}

			if (addressPhone == null || "".equals(addressPhone)) {
				showToast("请输入收件人手机号");
				return;

			}

			createOrder();

		}

	}

	/**
	 * 生成临时牌照单
	 */
	private void createOrder() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();

		params.put("uid", app.getAppUser().getUid());

		params.put("plateAid", plateAid);
		params.put("plateUid", plateUid);

		params.put("djQx", djQx);

		// The amount is recomputed from the static prices rather than read from payAmount. With
		// djQx "1" the request sends qxNo and payAmount = PLATE_PRICE. With "0" it sends payQx and
		// PLATE_PRICE + QX_PRICE, for example "100.00" against "1050.00".
		if ("1".equals(djQx)) {

			params.put("djQx", djQx);

			// 强险单号
			params.put("qxNo", qxNo);

			params.put("payAmount", df.format(PLATE_PRICE));

		} else {

			params.put("payQx", df.format(QX_PRICE));
			params.put("payAmount", df.format(QX_PRICE + PLATE_PRICE));
		}
		// 牌照费用
		params.put("payPlate", df.format(PLATE_PRICE));

		params.put("addressUser", addressUser);
		params.put("addressCity", addressCity);
		params.put("address", address);
		params.put("addressPhone", addressPhone);

		client.post(getString(R.string.base_url) + "/plate/createplate", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {

						super.onSuccess(content);

						try {

							JSONObject json = new JSONObject(content);

							// A reply whose ok is not "true" ends here with no message, and the
							// screen stays open.
							if ("true".equals(json.getString("ok"))) {

								Type type = new TypeToken<OrderDetail>() {
								}.getType();

								OrderDetail orderDetail = new Gson().fromJson(
										json.getString("res"), type);

								// finish only schedules this screen to close, so the startActivity
								// below still launches CashServiceActivity. Going back from that
								// screen does not return to this form.
								finish();

								Intent i = new Intent(AddAgencyActivity.this,
										CashServiceActivity.class)
										.putExtra("orderId",
												orderDetail.getPlateId())
										.putExtra("payAmount",
												orderDetail.getPayAmount())
										.putExtra("payPlate",
												orderDetail.getPayPlate())
										.putExtra("payQx",
												orderDetail.getPayQx())
										.putExtra("createTime",
												orderDetail.getCreatedTime())
										.putExtra("djQx",
												orderDetail.getDjqx());

								startActivity(i);

							}

						} catch (JSONException e) {
							// Malformed JSON in the reply is shown to the user as the exception
							// text.
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();

					}

				});
	}

	/*********************************************************************************************** 删除数据******************************************************************************************************************************************** */
	/**
	 * 删除用户信息
	 * 
	 * @param v
	 */
	public void onDelUsr(View v) {
		// Clearing plateUid makes onPay refuse to continue until a user is picked again.
		plateUid = null;
		mAddOrder.setPlateId(null);
		mAddOrder.setPlateUserName(null);
		mAddOrder.setCardno(null);
		mAddOrder.setCardAImgId(null);
		mAddOrder.setCardAImgUrl(null);
		mAddOrder.setCardBImgId(null);
		mAddOrder.setCardBImgUrl(null);

		add_user.setVisibility(View.VISIBLE);
		user_info_layout.setVisibility(View.GONE);

	}

	/**
	 * 删除车辆信息
	 * 
	 * @param v
	 */
	public void onDelCar(View v) {

		mAddOrder.setAuto(null);
		mAddOrder.setAutoNo(null);
		mAddOrder.setEngineNo(null);
		mAddOrder.setPlateCity(null);
		mAddOrder.setGdImgId(null);
		mAddOrder.setGdImgUrl(null);
		mAddOrder.setMpImgId(null);
		mAddOrder.setMpImgUrl(null);
		mAddOrder.setPlateAid(null);
		plateAid = null;

		add_car.setVisibility(View.VISIBLE);
		car_info_layout.setVisibility(View.GONE);

	}

	/**
	 * 删除邮寄信息
	 * 
	 * @param v
	 */
	public void onDelAddress(View v) {

		// All four address values become null, so onPay stops at the city check until an address
		// is picked again.
		addressUser = addressCity = address = addressPhone = null;
		add_address.setVisibility(View.VISIBLE);
		address_info_layout.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked. Any return that carries an Intent fills the fields, and a
		// null Intent leaves them as they were.
		if (requestCode == 1 && data != null) {
			plateUid = data.getStringExtra("plateUid");

			String plateUserName = data.getStringExtra("plateUserName");
			String cardNo = data.getStringExtra("cardNo");

			u_name.setText(TextUtils.isEmpty(plateUserName)?"":plateUserName);
			u_no.setText(TextUtils.isEmpty(cardNo)?"":cardNo);
			
			// mAddOrder keeps the raw extras, which may be null, while the labels above show ""
			// for empty values. Its plate id holds the plateUid extra.
			mAddOrder.setPlateId(data.getStringExtra("plateUid"));
			mAddOrder.setPlateUserName(data.getStringExtra("plateUserName"));
			mAddOrder.setCardno(data.getStringExtra("cardNo"));
			mAddOrder.setCardAImgId(data.getStringExtra("cardAImgId"));
			mAddOrder.setCardAImgUrl(data.getStringExtra("cardAImgUrl"));
			mAddOrder.setCardBImgId(data.getStringExtra("cardBImgId"));
			mAddOrder.setCardBImgUrl(data.getStringExtra("cardBImgUrl"));

			add_user.setVisibility(View.GONE);
			user_info_layout.setVisibility(View.VISIBLE);

		}

		if (requestCode == 2 && data != null) {
		
			plateAid = data.getStringExtra("plateAid");

			String auto = data.getStringExtra("auto");
			String autoNo = data.getStringExtra("autoNo");
			String engineNo = data.getStringExtra("engineNo");
			car_type.setText(TextUtils.isEmpty(auto)?"":auto);
			car_no.setText(TextUtils.isEmpty(autoNo)?"":autoNo);
			enginer_no.setText(TextUtils.isEmpty(engineNo)?"":engineNo);

			
			mAddOrder.setAuto(data.getStringExtra("auto"));

			mAddOrder.setAutoNo(data.getStringExtra("autoNo"));
			mAddOrder.setEngineNo(data.getStringExtra("engineNo"));
			mAddOrder.setPlateCity(data.getStringExtra("plateCity"));
			mAddOrder.setGdImgId(data.getStringExtra("gdImgId"));
			mAddOrder.setGdImgUrl(data.getStringExtra("gdImgUrl"));
			mAddOrder.setMpImgId(data.getStringExtra("mpImgId"));
			mAddOrder.setMpImgUrl(data.getStringExtra("mpImgUrl"));
			mAddOrder.setPlateAid(data.getStringExtra("plateAid"));

			add_car.setVisibility(View.GONE);
			car_info_layout.setVisibility(View.VISIBLE);

		}
		if (requestCode == 3 && data != null) {

			addressUser = data.getStringExtra("addressUser");
			addressCity = data.getStringExtra("addressCity");
			address = data.getStringExtra("address");
			addressPhone = data.getStringExtra("addressPhone");
			
			// A null city or street becomes "", so d_address never shows the text "null" and
			// onPay's empty-string checks still apply.
			addressCity = TextUtils.isEmpty(addressCity)?"":addressCity;
			address = TextUtils.isEmpty(address)?"":address;
			
			d_name.setText(TextUtils.isEmpty(addressUser)?"":addressUser);
			d_address.setText(addressCity + address);
			d_phone.setText(TextUtils.isEmpty(addressPhone)?"":addressPhone);
			
			add_address.setVisibility(View.GONE);
			address_info_layout.setVisibility(View.VISIBLE);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}


}
