/*
 * Shows one plate-agency order fetched from the server and lets the user act on it according to
 * its status. onResume calls getInfo, which posts the "plateId" intent extra to
 * /plate/platedetail, parses the "res" object into orderDetail with Gson and sends message 0x01 to
 * mmHandler. The handler binds every field and switches panels on by status. The onX methods are
 * view click handlers. onPay and onSure depend on orderDetail or the same plateId. The confirm
 * path and toBH each post an update and then broadcast an action and finish the screen.
 */
package com.evtetec.cars.agency;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OrderDetail;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyDetailActivity extends SubActivity {
	private Context mContext;
	private RelativeLayout pop_layout;
	private RelativeLayout qx_no_layout;
	private RelativeLayout insurance_layout;
	private RelativeLayout qx_layout;
	private LinearLayout pay_layout;
	private TextView order_enginer_no;
	private TextView qx_fee_info;
	private TextView agency_fee_info;
	private TextView order_status;
	private TextView order_id;
	private TextView order_date;
	private TextView order_car_type;
	private TextView order_car_no;
	private TextView order_insurance_no;
	private TextView u_id;
	private TextView u_name;
	private TextView d_address;
	private TextView d_name;
	private TextView d_phone;
	private TextView ensurance_fee;
	private TextView agency_fee;
	private TextView pay_amount;
	private TextView pay_amount_bottom;
	private TextView detail_jkzmid;
	private SmartImageView gd_img;
	private SmartImageView mp_img;
	private SmartImageView card_a_img;
	private SmartImageView card_b_img;
	private TextView t_fee;
	private LinearLayout detail_free_layout;
	private LinearLayout activity_agency_detail_money;
	private RelativeLayout payway_layout;
	private TextView payway;
	private TextView order_bhreson;
	private LinearLayout tipdetail_layout;
	private RelativeLayout bh_layout;
	private RelativeLayout paymoney_layout;
	private RelativeLayout paizhao_layout;
	private RelativeLayout sure_linear;
	private TextView action_pay;
	private TextView paizhao_city_no;
	/**
	 * Null until the first successful getInfo response; the handler and onPay both check it before
	 * reading it, and each onResume reload replaces it.
	 */
	private OrderDetail orderDetail;
	private RelativeLayout express_layout;
	private RelativeLayout company_layout;
	private TextView express_number;
	private TextView wl_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_detail);
		mContext = this;
		pop_layout = (RelativeLayout) findViewById(R.id.pop_layout);
		qx_no_layout = (RelativeLayout) findViewById(R.id.qx_no_layout);
		insurance_layout = (RelativeLayout) findViewById(R.id.insurance_layout);
		qx_layout = (RelativeLayout) findViewById(R.id.qx_layout);
		pay_layout = (LinearLayout) findViewById(R.id.pay_layout);
		order_enginer_no = (TextView) findViewById(R.id.order_enginer_no);
		qx_fee_info = (TextView) findViewById(R.id.qx_fee_info);
		agency_fee_info = (TextView) findViewById(R.id.agency_fee_info);
		order_status = (TextView) findViewById(R.id.order_status);
		order_id = (TextView) findViewById(R.id.order_id);
		order_date = (TextView) findViewById(R.id.order_date);
		order_car_type = (TextView) findViewById(R.id.order_car_type);
		order_car_no = (TextView) findViewById(R.id.order_car_no);
		order_insurance_no = (TextView) findViewById(R.id.order_insurance_no);
		u_id = (TextView) findViewById(R.id.u_id);
		u_name = (TextView) findViewById(R.id.u_name);
		d_address = (TextView) findViewById(R.id.d_address);
		d_name = (TextView) findViewById(R.id.d_name);
		d_phone = (TextView) findViewById(R.id.d_phone);
		ensurance_fee = (TextView) findViewById(R.id.ensurance_fee);
		agency_fee = (TextView) findViewById(R.id.agency_fee);
		pay_amount = (TextView) findViewById(R.id.pay_amount);
		pay_amount_bottom = (TextView) findViewById(R.id.pay_amount_bottom);
		gd_img = (SmartImageView) findViewById(R.id.gd_img);
		mp_img = (SmartImageView) findViewById(R.id.mp_img);
		card_a_img = (SmartImageView) findViewById(R.id.card_a_img);
		card_b_img = (SmartImageView) findViewById(R.id.card_b_img);
		t_fee = (TextView) findViewById(R.id.t_fee);
		detail_free_layout = (LinearLayout) findViewById(R.id.agency_detail_free);
		activity_agency_detail_money = (LinearLayout) findViewById(R.id.activity_agency_detail_money);
		sure_linear = (RelativeLayout) findViewById(R.id.sure_linear);
		payway_layout = (RelativeLayout) findViewById(R.id.payway_layout);
		payway = (TextView) findViewById(R.id.pay_way);
		tipdetail_layout = (LinearLayout) findViewById(R.id.tipdetail_layout);
		bh_layout = (RelativeLayout) findViewById(R.id.bh_layout);
		order_bhreson = (TextView) findViewById(R.id.order_bhreson);
		paymoney_layout = (RelativeLayout) findViewById(R.id.paymoney_layout);
		paizhao_layout = (RelativeLayout) findViewById(R.id.paizhao_layout);
		action_pay = (TextView) findViewById(R.id.action_pay);
		// Default action label; the nopass branch of the handler later replaces it with the
		// resubmit label.
		action_pay.setText("立即支付");
		detail_jkzmid = (TextView) findViewById(R.id.detail_jkzmid);
		paizhao_city_no = (TextView) findViewById(R.id.paizhao_city_no);
		company_layout = (RelativeLayout) findViewById(R.id.company_layout);
		express_layout = (RelativeLayout) findViewById(R.id.express_layout);
		express_number = (TextView) findViewById(R.id.express_number);
		wl_company = (TextView) findViewById(R.id.wl_company);

	}

	/**
	 * Opens the confirmation dialog; the status update itself only runs if the user picks the
	 * confirming button there.
	 */
	public void onSure(View v) {
		showInfo();
	}

	public void onShow(View v) {
		// The cast means this handler must only be wired to SmartImageView views, otherwise it
		// throws ClassCastException.
		SmartImageView siv = (SmartImageView) v;
		startActivity(new Intent(this, ShowPicActivity.class).putExtra(
				"imgs", siv.getUrl()));
	}

	private void showInfo() {
		// The button slots and labels are crossed: the positive slot carries the dialog_negative
		// text and only dismisses, while the negative slot carries the dialog_positive text and
		// starts toSure through mmHandler.
		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(
				R.string.dialog_title));
		customDialog.setMessage(mContext.getString(R.string.detail_tosure));
		customDialog.setPositiveButton(mContext.getResources().getString(
				R.string.dialog_negative), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(mContext.getResources().getString(
				R.string.dialog_positive), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mmHandler.sendEmptyMessage(ONSURE_INT);
				dialog.dismiss();
			}
		});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	/**
	 * What code for the confirm message; 0x01 below is the "detail loaded" code sent by getInfo.
	 */
	private final int ONSURE_INT = 0x00;
	@SuppressLint("HandlerLeak")
	private Handler mmHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case ONSURE_INT:
				toSure();
				break;
			case 0x01:
				// If the detail never loaded, message 0x01 changes nothing.
				if (orderDetail != null) {
					// A null insurance fee hides the insurance fee row and the insurance number
					// row, but still fills the number text; otherwise the fee is shown and
					// insurance_layout is hidden.
					if (orderDetail.getPayQx() == null) {
						qx_layout.setVisibility(View.GONE);
						order_insurance_no.setText(orderDetail.getQxNo());
						qx_no_layout.setVisibility(View.GONE);
					} else {
						qx_fee_info.setText(orderDetail.getPayQx());
						insurance_layout.setVisibility(View.GONE);
					}
					// For unpaid orders the fee breakdown panels are hidden; for any other status
					// they are shown with the same plate fee and total.
					if (orderDetail.getStatus().equals("nopay")) {
						agency_fee_info.setText(orderDetail.getPayPlate());
						t_fee.setText(orderDetail.getPayAmount());
						detail_free_layout.setVisibility(View.GONE);
						activity_agency_detail_money.setVisibility(View.GONE);
					} else {
						pay_layout.setVisibility(View.GONE);
						detail_free_layout.setVisibility(View.VISIBLE);
						activity_agency_detail_money.setVisibility(View.VISIBLE);
						agency_fee_info.setText(orderDetail.getPayPlate());
						t_fee.setText(orderDetail.getPayAmount());
					}
					u_id.setText(orderDetail.getPlateUid());
					u_name.setText(orderDetail.getPlateUserName());
					order_enginer_no.setText(orderDetail.getEngineNo());
					paizhao_city_no.setText(orderDetail.getPlateCity());
					order_id.setText(orderDetail.getPlateId());
					// createdTime is read as epoch milliseconds; null falls back to "0", which
					// formats as the epoch day in the device time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date dt1 = new java.sql.Date(Long.parseLong(orderDetail
							.getCreatedTime() == null ? "0" : orderDetail
							.getCreatedTime()));
					String sDateTime1 = sdf.format(dt1);
					order_date.setText(sDateTime1);
					order_car_type.setText(orderDetail.getAuto());
					order_car_no.setText(orderDetail.getAutoNo());
					// Overwrites the plate uid set a few lines above, so u_id ends up showing the
					// card number.
					u_id.setText(orderDetail.getCardno());
					// City and street are joined with no separator.
					d_address.setText(orderDetail.getAddressCity()
							+ orderDetail.getAddress());
					d_name.setText(orderDetail.getAddressUser());
					d_phone.setText(orderDetail.getAddressPhone());
					ensurance_fee.setText(orderDetail.getPayQx());
					agency_fee.setText(orderDetail.getPayPlate());
					detail_jkzmid.setText(orderDetail.getGdNum());
					// Status chain: each branch sets the status label and which of the pay bar,
					// tip, pay-way, courier and company panels are visible. An unknown status
					// matches no branch and keeps the earlier visibility.
					if ("nopay".equals(orderDetail.getStatus())) {
						pay_layout.setVisibility(View.VISIBLE);
						order_status.setText("待付款");
						tipdetail_layout.setVisibility(View.GONE);
						company_layout.setVisibility(View.GONE);
						express_layout.setVisibility(View.GONE);
					} else if ("noreview".equals(orderDetail.getStatus())) {
						company_layout.setVisibility(View.GONE);
						express_layout.setVisibility(View.GONE);
						pay_layout.setVisibility(View.GONE);
						tipdetail_layout.setVisibility(View.VISIBLE);
						payway_layout.setVisibility(View.VISIBLE);
						order_status.setText("受理中");
					} else if ("nopass".equals(orderDetail.getStatus())) {
						pay_layout.setVisibility(View.GONE);
						tipdetail_layout.setVisibility(View.VISIBLE);
						order_status.setText("已驳回");
						order_status.setTextColor(getResources().getColor(
								R.color.red_light));
						bh_layout.setVisibility(View.VISIBLE);
						order_bhreson.setText(orderDetail.getNopassReason());
						order_status.setTextColor(getResources().getColor(
								R.color.red_light));
						order_car_type.setTextColor(getResources().getColor(
								R.color.red_light));
						order_car_no.setTextColor(getResources().getColor(
								R.color.red_light));
						order_enginer_no.setTextColor(getResources().getColor(
								R.color.red_light));
						// A rejected order hides the plate and amount rows but shows the action
						// bar with the resubmit label; onPay opens the modify screen for it.
						paizhao_layout.setVisibility(View.GONE);
						paymoney_layout.setVisibility(View.GONE);
						payway_layout.setVisibility(View.VISIBLE);
						pay_layout.setVisibility(View.VISIBLE);
						action_pay.setText("提交申请");
					} else if ("pass".equals(orderDetail.getStatus())) {
						company_layout.setVisibility(View.GONE);
						express_layout.setVisibility(View.GONE);
						pay_layout.setVisibility(View.GONE);
						order_status.setText("办理中");
						tipdetail_layout.setVisibility(View.GONE);
						payway_layout.setVisibility(View.VISIBLE);
					} else if ("get".equals(orderDetail.getStatus())) {
						pay_layout.setVisibility(View.GONE);
						pay_amount.setTextColor(getResources().getColor(
								R.color.black));
						payway_layout.setVisibility(View.VISIBLE);
						order_status.setText("已完成");
						tipdetail_layout.setVisibility(View.GONE);
						company_layout.setVisibility(View.VISIBLE);
						express_layout.setVisibility(View.VISIBLE);
						express_number.setText(orderDetail.getDeliveryNo());
						wl_company
								.setText(orderDetail.getTransportCompany());
					} else if ("cancle".equals(orderDetail.getStatus())) {
						company_layout.setVisibility(View.GONE);
						express_layout.setVisibility(View.GONE);
						pay_layout.setVisibility(View.GONE);
						order_status.setText("已取消");
						tipdetail_layout.setVisibility(View.GONE);
						payway_layout.setVisibility(View.VISIBLE);
					} else if ("over".equals(orderDetail.getStatus())) {
						company_layout.setVisibility(View.VISIBLE);
						express_layout.setVisibility(View.VISIBLE);
						express_number.setText(orderDetail.getDeliveryNo());
						wl_company
								.setText(orderDetail.getTransportCompany());
					}
					// The detail row gets the amount with a currency suffix; the bottom bar gets
					// the raw amount, for example "120" becomes "120元" above and stays "120"
					// below.
					pay_amount.setText(orderDetail.getPayAmount() + "元");
					pay_amount_bottom.setText(orderDetail.getPayAmount());
					payway.setText(orderDetail.getPayType());
					gd_img.setImageUrl(orderDetail.getGdImg());
					mp_img.setImageUrl(orderDetail.getMpImg());
					card_a_img.setImageUrl(orderDetail.getCardaImg());
					card_b_img.setImageUrl(orderDetail.getCardbImg());
					// Only an over order shows the confirm bar, and it also hides the price popup;
					// for every other status the bar is hidden.
					if (orderDetail.getStatus().equals("over")) {
						payway_layout.setVisibility(View.VISIBLE);
						sure_linear.setVisibility(View.VISIBLE);
						pop_layout.setVisibility(View.GONE);
					} else {
						sure_linear.setVisibility(View.GONE);
					}
					break;
				}
			}
		}

	};

	/**
	 * Marks the order as received. It posts the intent's plateId with status "get" and a fixed pay
	 * type to /plate/updateplate.
	 */
	private void toSure() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
		RequestParams params = new RequestParams();
		params.put("plateId", this.getIntent().getStringExtra("plateId"));
		params.put("payType", "支付宝");
		params.put("status", "get");
		client.post(mContext.getString(R.string.base_url)+"/plate/updateplate", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// getString returns "true" for either a JSON boolean true or the
							// string "true". A missing "ok" key throws and ends in the toast
							// below, and any other value leaves the screen open with no message.
							if ("true".equals(json.getString("ok"))) {
								Intent intent = new Intent();
								// Broadcasts "toBeReceive" before finishing, so any registered
								// receiver can react to the status change.
								intent.setAction("toBeReceive");
								sendBroadcast(intent);
								finish();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.checkNet()) {
			getInfo();
		}
	}

	/**
	 * Loads the detail. It does not touch views itself: success hands over to mmHandler with 0x01,
	 * and each failure path shows a toast and sends 0x01 to the inherited mHandler instead.
	 */
	private void getInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("plateId", this.getIntent().getStringExtra("plateId"));
		client.post(getString(R.string.base_url) + "/plate/platedetail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// TypeToken gives Gson the target type; a missing "res" key throws
								// JSONException and takes the catch path.
								Type type = new TypeToken<OrderDetail>() {
								}.getType();
								orderDetail = new Gson().fromJson(
										json.getString("res"), type);
								mmHandler.sendEmptyMessage(0x01);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0x01);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0x01);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0x01);
					}

				});
	}

	/**
	 * Hides the price popup; it uses INVISIBLE, which is the state onPrice tests for.
	 */
	public void onGetTouch(View v) {
		pop_layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Toggles the price breakdown popup and swaps the arrow drawn at the right of the bottom
	 * amount to match.
	 */
	public void onPrice(View v) {
		if (pop_layout.getVisibility() == View.INVISIBLE) {
			pop_layout.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(R.drawable.a_down);
			// setCompoundDrawables does not size the drawable itself, so bounds must be set first
			// or the arrow may not appear.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getMinimumHeight());
			pay_amount_bottom.setCompoundDrawables(null, null, drawable, null);
		} else {
			pop_layout.setVisibility(View.INVISIBLE);
			Drawable drawable = getResources().getDrawable(R.drawable.a_up);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getMinimumHeight());
			pay_amount_bottom.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * Does nothing until the detail has loaded; a rejected order opens the modify screen, where it
	 * is edited and resubmitted, as the order lists do. Passes the amounts and time as loaded,
	 * without reformatting.
	 */
	public void onPay(View v) {
		if (orderDetail != null && "nopass".equals(orderDetail.getStatus())) {
			startActivity(new Intent(this, AgencyModifyActivity.class).putExtra("plateId", orderDetail.getPlateId()));
		} else if (orderDetail != null) {
			// Every other status with a loaded detail goes to CashServiceActivity with the values
			// exactly as loaded. createTime is the raw millisecond string, not the formatted date
			// shown here.
			Intent intent = new Intent(this, CashServiceActivity.class)
					.putExtra("orderId", orderDetail.getPlateId())
					.putExtra("payAmount", orderDetail.getPayAmount())
					.putExtra("payPlate", orderDetail.getPayPlate())
					.putExtra("payQx", orderDetail.getPayQx())
					.putExtra("createTime", orderDetail.getCreatedTime());
			startActivity(intent);
		}
	}

	/**
	 * Posts the same update as toSure but without a status field; on an ok of "true" it shows the
	 * toShow dialog. A JSON error or a network failure is ignored and shows nothing to the user.
	 */
	public void toBH() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(mContext);
		RequestParams params = new RequestParams();
		params.put("plateId", this.getIntent().getStringExtra("plateId"));
		params.put("payType", "支付宝");
		// Uses the intent's plateId rather than orderDetail, so it works even before the detail
		// has loaded.
		client.post(mContext.getString(R.string.base_url)+"/plate/updateplate", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								toShow();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * Single-button notice; confirming broadcasts "toBeShipped" and finishes, so the user returns
	 * to the previous screen once it is dismissed.
	 */
	public void toShow() {
		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(
				R.string.detail_retitle));
		customDialog.setMessage(mContext.getString(R.string.detail_recontent));
		customDialog.setPositiveButton(mContext.getResources().getString(
				R.string.dialog_positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction("toBeShipped");
						sendBroadcast(intent);
						finish();
					}
				});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

}
