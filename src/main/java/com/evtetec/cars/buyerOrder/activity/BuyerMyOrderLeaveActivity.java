/*
 * Shows a buyer the seven delivery documents for one vehicle and lets them accept or reject the
 * delivery. onCreate reads the vehicle and order keys from the launching Intent. It hides the
 * decision bar when the delivery status is "yes", and posts autonoId to getdeliverybyautonoid when
 * that key is present. A good reply is parsed into orderLeave, then message 1 on handler runs
 * fillData, which loads each image by URL. Rejecting needs a dialog confirmation that sends
 * message 2; accepting posts at once; both post to updatedeliveryinfostatus, then broadcast and
 * finish on success.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.OrderLeave;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 查看出车单信息页面
 */
public class BuyerMyOrderLeaveActivity extends SubActivity implements
		View.OnClickListener {
	/*
	 * 车架号验证单
	 */
	private SmartImageView validate_carID;
	/*
	 * 签收单
	 */
	private SmartImageView signed_order;

	/*
	 * 采购合同
	 */
	private SmartImageView purchase_contract;

	/*
	 * 报关单
	 */
	private SmartImageView customs_declaration;

	/*
	 * 商品检验单
	 */
	private SmartImageView commodity_inspection;
	/*
	 * 一致性证书
	 */

	private SmartImageView conformance_certificate;
	/*
	 * 采购发票
	 */
	private SmartImageView purchase_invoices;
	/*
	 * 合格,不合格
	 */
	private Button order_car_leave_bh;

	/**
	 * Accept button; its click calls Agree directly with no confirmation, unlike
	 * order_car_leave_bh.
	 */
	private Button order_car_leave_agree;

	/**
	 * Set to the activity itself in onCreate and used by the dialog builder in showCancleInfo.
	 */
	private Context mContext;
	/**
	 * All three identifiers come from the launching Intent and are sent with every status update,
	 * while loading the documents sends only autonoId.
	 */
	private String autonoId = "";
	private String autono = "";
	private String orderNo = "";
	/**
	 * Starts as an empty instance and is replaced by the parsed server result before message 1
	 * reaches fillData.
	 */
	private OrderLeave orderLeave = new OrderLeave();

	private LinearLayout order_car_leave_bottom_layout;
	private String carDeliveryStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_car_leave_buyer);
		validate_carID = (SmartImageView) findViewById(R.id.validate_carID);
		signed_order = (SmartImageView) findViewById(R.id.signed_order);
		purchase_contract = (SmartImageView) findViewById(R.id.purchase_contract);
		customs_declaration = (SmartImageView) findViewById(R.id.customs_declaration);
		commodity_inspection = (SmartImageView) findViewById(R.id.commodity_inspection);
		conformance_certificate = (SmartImageView) findViewById(R.id.conformance_certificate);
		purchase_invoices = (SmartImageView) findViewById(R.id.purchase_invoices);
		order_car_leave_bh = (Button) findViewById(R.id.order_car_leave_bh);
		order_car_leave_agree = (Button) findViewById(R.id.order_car_leave_agree);
		order_car_leave_bottom_layout = (LinearLayout) findViewById(R.id.order_car_leave_bottom_layout);
		mContext = this;
		Intent intent = getIntent();
		if (null != intent) {
			autonoId = intent.getStringExtra("autonoId");
			autono = intent.getStringExtra("autono");
			orderNo = intent.getStringExtra("orderNo");
			carDeliveryStatus = intent.getStringExtra("carDeliveryStatus");
			// Only the exact string "yes" hides the decision bar; any other value shows it.
			if(carDeliveryStatus.equals("yes")){
				order_car_leave_bottom_layout.setVisibility(View.GONE);
			}else{
				order_car_leave_bottom_layout.setVisibility(View.VISIBLE);
			}
			// With an empty autonoId no request is made, so the images keep their layout defaults.
			if (TextUtils.isEmpty(autonoId)) {
				ToastUtils.showToast(this, "车架号为空");
			} else {
				getOrderLeaveData();
			}
		}

		// Listeners are attached even when there is no Intent.
		setListener();
	}

	private void setListener() {
		order_car_leave_bh.setOnClickListener(this);
		order_car_leave_agree.setOnClickListener(this);
	}

	/**
	 * Resets all seven images to the add_new drawable and clears their URLs, so a later onShow on
	 * any of them passes a null URL.
	 */
	public void onRet(View view) {
		validate_carID.setImageResource(R.drawable.add_new);
		validate_carID.setUrl(null);
		signed_order.setImageResource(R.drawable.add_new);
		signed_order.setUrl(null);
		purchase_contract.setImageResource(R.drawable.add_new);
		purchase_contract.setUrl(null);
		customs_declaration.setImageResource(R.drawable.add_new);
		customs_declaration.setUrl(null);
		commodity_inspection.setImageResource(R.drawable.add_new);
		commodity_inspection.setUrl(null);
		conformance_certificate.setImageResource(R.drawable.add_new);
		conformance_certificate.setUrl(null);
		purchase_invoices.setImageResource(R.drawable.add_new);
		purchase_invoices.setUrl(null);

	}

	/**
	 * Runs asynchronously; the reply is handed to handler rather than used for drawing inside the
	 * callback.
	 */
	private void getOrderLeaveData() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		client.post(getString(R.string.base_url)
				+ "/v3_0/delivery/getdeliverybyautonoid", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// JSONObject.getString turns a boolean true into "true", so either a
							// string or a boolean "ok" passes this check.
							if ("true".equals(json.getString("ok"))) {
								orderLeave = OrderLeave.resloveOrderLeaveJ(json
										.getString("res"));

								// Moves the UI work onto the thread that owns handler.
								handler.sendEmptyMessage(1);

							} else {
								// Message 0 matches no case in handler, so the toast is the only
								// visible result.
								handler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A body that is not JSON, or one missing "ok", "res" or "message",
							// lands here and shows the exception text.
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();

							handler.sendEmptyMessage(0);
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);

					}
				});
	}

	/**
	 * Created as an instance field during activity construction, so its messages run on the main
	 * thread; what 1 fills the images, what 2 sends the rejection, and other values fall through
	 * the switch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				fillData();
				break;
			case 2:
				Reject();
				break;

			}
		};
	};

	/**
	 * Each getter result is trimmed before use as an image URL, so whitespace around the server
	 * value is dropped.
	 */
	private void fillData() {
		validate_carID.setImageUrl(orderLeave.getInspectionReport()
				.toString().trim());
		signed_order.setImageUrl(orderLeave.getDeliveryVehicle().toString()
				.trim());
		purchase_contract.setImageUrl(orderLeave.getBuyReport().toString()
				.trim());
		customs_declaration.setImageUrl(orderLeave.getCustomsDeclaration()
				.toString().trim());
		commodity_inspection.setImageUrl(orderLeave.getInspection().toString()
				.trim());
		conformance_certificate.setImageUrl(orderLeave.getCeritificate()
				.toString().trim());
		purchase_invoices.setImageUrl(orderLeave.getBill().toString().trim());
	}

	/**
	 * Expects the clicked view to be a SmartImageView and passes its current URL under "imgs".
	 */
	public void onShow(View view) {
		SmartImageView siv = (SmartImageView) view;
		startActivity(new Intent(this, ShowPicActivity.class).putExtra(
				"imgs", siv.getUrl()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.order_car_leave_bh:
			toAngree();
			break;
		case R.id.order_car_leave_agree:
			Agree();
			break;
		}

	}

	/**
	 * Rejecting only opens the confirmation; the request itself is sent from the dialog.
	 */
	private void toAngree() {
		showCancleInfo();
	}

	public void showCancleInfo() {

		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(
				R.string.dialog_title));
		customDialog.setMessage(mContext
				.getString(R.string.order_dialog_message1));
		// The button registered as positive carries the dialog_negative label and only closes the
		// dialog.
		customDialog.setPositiveButton(
				mContext.getResources().getString(R.string.dialog_negative),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		// The button registered as negative carries the dialog_positive label and posts message 2,
		// so Reject runs through handler.
		customDialog.setNegativeButton(
				mContext.getResources().getString(R.string.dialog_positive),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						handler.sendEmptyMessage(2);
						dialog.dismiss();
					}
				});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	/**
	 * Same request as Agree but with status "no"; on success it broadcasts "leaveCarNOtOK" and
	 * closes, and when "ok" is not "true" it stays open showing the server message.
	 */
	private void Reject() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		params.put("status", "no");
		params.put("orderNo", orderNo);
		params.put("autono", autono);
		client.post(getString(R.string.base_url)
				+ "/v3_0/delivery/updatedeliveryinfostatus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Intent intent = new Intent();
								intent.setAction("leaveCarNOtOK");
								// Sent before finish, so components listening for this action
								// learn of the rejection.
								sendBroadcast(intent);
								finish();

							} else {

								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a network failure the activity stays open, so the user can confirm
						// the rejection again.
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Posts status "yes" at once; on success it broadcasts "leaveCarOK" and closes, otherwise it
	 * shows a toast and stays open.
	 */
	private void Agree() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		params.put("status", "yes");
		params.put("orderNo", orderNo);
		params.put("autono", autono);
		client.post(getString(R.string.base_url)
				+ "/v3_0/delivery/updatedeliveryinfostatus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Intent intent = new Intent();
								intent.setAction("leaveCarOK");
								// Sent before finish, so components listening for this action
								// learn of the acceptance.
								sendBroadcast(intent);
								finish();

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Only a toast appears; the bar stays visible, so the user can press
						// accept again.
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

}
