/*
 * Shows the delivery and contract screen for one order, where seven document photos are attached
 * and then sent to the server as a delivery record. On creation it reads the order number, the
 * check record id and a status from the launching Intent. It then looks up the check number for
 * that record and, when status is non-empty, also loads the existing delivery record so its photos
 * fill the image views. Tapping the submit text checks that the check number and all seven photos
 * are present, then posts either a new record or an update depending on status. A successful
 * submit broadcasts CHECK_CAR_SUCCESS and closes the screen.
 */
package com.evtetec.cars.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.OrderPostImagActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.CheckCarModal;
import com.evtetec.cars.entity.CheckDelivery;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交车和合同信息
 */
public class ContractActivity extends OrderPostImagActivity implements
		OrderPostImagActivity.OnImageUploadLiatener {

	private TextView titleText;
	private SmartImageView reportPhoto, handlePhote, contractPhoto, taxPhoto,
			checkPhoto, samePhoto, ticketPhoto;
	/**
	 * Only ticketPhotoUrl starts as an empty string; the other six start null. onImageUpload fills
	 * them, but submission reads the URLs from the views directly, not from these fields.
	 */
	private String reportPhotoUrl, handlePhoteUrl, contractPhotoUrl,
			taxPhotoUrl, checkPhotoUrl, samePhotoUrl, ticketPhotoUrl = "";
	private TextView agreeText;
	/**
	 * Empty status means no delivery record exists yet, so submit calls saveData; any other value
	 * loads the existing record, and submit then calls updateData.
	 */
	private String status = "";
	private String orderNo;
	private String autonoId;
	/**
	 * Check number returned by queryAutoNo; it stays empty until that request succeeds with a
	 * non-empty value, and submit is refused while it is empty.
	 */
	private String antoNo = "";
	/**
	 * Set when the check-number request fails at the network level, so that the next submit tap
	 * retries the lookup instead of reporting a missing check sheet.
	 */
	private boolean autoNoFailed = false;
	/**
	 * Holds the record fetched by queryData so that mmHandler can pass it to setData.
	 */
	private CheckDelivery checkDelivery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("交车信息");
		// The requests started here are asynchronous, and their results reach the views through
		// Handler messages that are handled after onCreate returns, by which time initView has
		// bound the views.
		getDataFromIntent();
		initView();
	}

	private void getDataFromIntent() {
		// queryAutoNo runs whenever a non-empty autonoId is passed; queryData runs only if status
		// is also non-empty, so a new record never loads prior data.
		if (getIntent() != null) {
			if (!getIntent().getStringExtra("orderNo").equals("")) {
				orderNo = getIntent().getStringExtra("orderNo");
			}
			if (!getIntent().getStringExtra("autonoId").equals("")) {
				autonoId = getIntent().getStringExtra("autonoId");
				queryAutoNo(autonoId);
				if (!getIntent().getStringExtra("status").equals("")) {
					status = getIntent().getStringExtra("status");
					queryData();
				}
			}
		}
	}

	private void initView() {
		reportPhoto = (SmartImageView) findViewById(R.id.photo_report);
		handlePhote = (SmartImageView) findViewById(R.id.photo_handle);
		contractPhoto = (SmartImageView) findViewById(R.id.photo_contract);
		taxPhoto = (SmartImageView) findViewById(R.id.photo_tax);
		checkPhoto = (SmartImageView) findViewById(R.id.photo_check);
		samePhoto = (SmartImageView) findViewById(R.id.photo_same);
		ticketPhoto = (SmartImageView) findViewById(R.id.photo_ticket);
		agreeText = (TextView) findViewById(R.id.commit_contract_result);
		agreeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkDateFinished();
			}
		});
	}

	@Override
	public void onImageUpload(SmartImageView imageView) {
		switch (imageView.getId()) {
		case R.id.photo_report:
			reportPhotoUrl = reportPhoto.getUrl();
			break;
		case R.id.photo_handle:
			handlePhoteUrl = handlePhote.getUrl();
			break;
		case R.id.photo_contract:
			contractPhotoUrl = contractPhoto.getUrl();
			break;
		case R.id.photo_tax:
			taxPhotoUrl = taxPhoto.getUrl();
			break;
		case R.id.photo_check:
			checkPhotoUrl = checkPhoto.getUrl();
			break;
		case R.id.photo_same:
			samePhotoUrl = samePhoto.getUrl();
			break;
		case R.id.photo_ticket:
			ticketPhotoUrl = ticketPhoto.getUrl();
			break;
		default:
			break;
		}
	}

	// 检查所有单据是否已上传，然后提交
	private void checkDateFinished() {
		// Checks run in a fixed order and stop at the first gap, so only one message shows per
		// tap. For example, with the check number loaded and the report and handover photos set
		// but no contract photo, the tap shows the contract message and sends nothing.
		if (antoNo.equals("")) {
			// After a failed lookup, the tap clears the flag, shows the failure and starts a new
			// lookup; the user must tap again once it succeeds. If the lookup is still pending or
			// returned no number, the missing-check-sheet message appears instead.
			if (autoNoFailed) {
				autoNoFailed = false;
				ToastUtils.showToast(this, "验车单信息查询失败");
				queryAutoNo(autonoId);
				return;
			}
			ToastUtils.showToast(this, "您尚未上传验车单");
			return;
		}
		if (reportPhoto.getUrl() == null || reportPhoto.getUrl().equals("")) {
			ToastUtils.showToast(this, "您尚未上传验车单");
			return;
		}
		if (handlePhote.getUrl() == null || handlePhote.getUrl().equals("")) {
			ToastUtils.showToast(this, "您尚未上传交车单");
			return;
		}
		if (contractPhoto.getUrl() == null || contractPhoto.getUrl().equals("")) {
			ToastUtils.showToast(this, "您尚未上购车合同");
			return;
		}
		if (taxPhoto.getUrl() == null || taxPhoto.getUrl().equals("")) {
			ToastUtils.showToast(this, "您尚未上传关单");
			return;
		}
		if (checkPhoto.getUrl() == null || checkPhoto.getUrl().equals("")) {
			ToastUtils.showToast(this, "您尚未上传商检单");
			return;
		}
		if (samePhoto.getUrl() == null || samePhoto.getUrl().equals("")) {
			ToastUtils.showToast(this, "您尚未上传一致性证书");
			return;
		}
		if (ticketPhoto.getUrl() == null || ticketPhoto.getUrl().equals("")) {
			ToastUtils.showToast(this, "您尚未上传购车发票");
			return;
		}
		// Status only picks the endpoint; both requests send the same ten fields.
		if (status.equals("")) {
			saveData();
		} else {
			updateData();
		}
	}

	// 添加详细信息
	private void saveData() {
		// Sends the two ids, the check number and the seven current photo URLs as form fields to
		// the add endpoint.
		AsyncHttpClient mHttpClient = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		params.put("orderNo", orderNo);
		params.put("autono", antoNo);
		params.put("inspectionReport", reportPhoto.getUrl());
		params.put("deliveryVehicle", handlePhote.getUrl());
		params.put("buyReport", contractPhoto.getUrl());
		params.put("customsDeclaration", taxPhoto.getUrl());
		params.put("inspection", checkPhoto.getUrl());
		params.put("ceritificate", samePhoto.getUrl());
		params.put("bill", ticketPhoto.getUrl());
		mHttpClient.post(getString(R.string.base_url)
				+ "/v3_0/delivery/adddeliveryfo", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The ok field is compared as the string "true", which matches both a
							// JSON boolean true and the text "true", since getString converts the
							// value to a string.
							if ("true".equals(json.getString("ok"))) {
								// Message 0 on mmHandler shows the success toast, broadcasts
								// CHECK_CAR_SUCCESS and finishes the activity.
								mmHandler.sendEmptyMessage(0);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					// A transport failure only calls super here, so no message is shown and the
					// screen stays open.
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	// 修改详细信息
	private void updateData() {
		// Same fields as saveData, posted to the update endpoint; on success this callback itself
		// shows the toast, broadcasts and finishes, instead of going through mmHandler.
		AsyncHttpClient mHttpClient = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		params.put("orderNo", orderNo);
		params.put("autono", antoNo);
		params.put("inspectionReport", reportPhoto.getUrl());
		params.put("deliveryVehicle", handlePhote.getUrl());
		params.put("buyReport", contractPhoto.getUrl());
		params.put("customsDeclaration", taxPhoto.getUrl());
		params.put("inspection", checkPhoto.getUrl());
		params.put("ceritificate", samePhoto.getUrl());
		params.put("bill", ticketPhoto.getUrl());
		mHttpClient.post(getString(R.string.base_url)
				+ "/v3_0/delivery/updatedeliveryinfo", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								ToastUtils.showToast(ContractActivity.this,
										"修改验车单成功");
								// Like saveData, the check list reloads on CHECK_CAR_SUCCESS.
								sendBroadcast(new Intent("CHECK_CAR_SUCCESS"));
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	// 查询交车信息
	private void queryData() {
		AsyncHttpClient mHttpClient = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		mHttpClient.post(getString(R.string.base_url)
				+ "/v3_0/delivery/getdeliverybyautonoid", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// Gson parses the res field into a CheckDelivery; if the parse
								// yields null, for example when res is JSON null, the views stay
								// empty and a lookup failure is shown.
								Type type = new TypeToken<CheckDelivery>() {
								}.getType();
								Gson gson = new Gson();
								CheckDelivery deilvery = gson.fromJson(
										json.getString("res"), type);
								if (deilvery != null) {
									checkDelivery = deilvery;
									// The record is stored first because message 1 carries no
									// payload; the Handler reads checkDelivery when it runs
									// setData.
									mmHandler.sendEmptyMessage(1);
								} else {
									ToastUtils.showToast(ContractActivity.this,
											"交车单信息查询失败");
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	// 查询验车单信息
	private void queryAutoNo(String autonoId) {
		AsyncHttpClient mHttpClient = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		mHttpClient.post(getString(R.string.base_url)
				+ "/v3_0/checkcarmodal/getcheckcarmodal", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<CheckCarModal>() {
								}.getType();
								Gson gson = new Gson();
								CheckCarModal car = gson.fromJson(
										json.getString("res"), type);
								// antoNo only ever changes to a non-empty value, so an empty or
								// missing autono keeps submission blocked.
								if (car != null && car.getAutono() != null
										&& !car.getAutono().equals("")) {
									antoNo = car.getAutono();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Only this path sets the retry flag; a server reply whose ok is not true
						// shows its message but leaves the flag false.
						autoNoFailed = true;
						ToastUtils.showToast(ContractActivity.this,
								"验车单信息查询失败");
					}
				});
	}

	/**
	 * Pairs each delivery field with its view using the same mapping the request builders use; for
	 * example, getBuyReport goes to contractPhoto, whose URL is sent back as buyReport.
	 */
	private void setData(CheckDelivery checkDelivery) {
		reportPhoto.setImageUrl(checkDelivery.getInspectionReport());
		handlePhote.setImageUrl(checkDelivery.getDeliveryVehicle());
		contractPhoto.setImageUrl(checkDelivery.getBuyReport());
		taxPhoto.setImageUrl(checkDelivery.getCustomsDeclaration());
		checkPhoto.setImageUrl(checkDelivery.getInspection());
		samePhoto.setImageUrl(checkDelivery.getCeritificate());
		ticketPhoto.setImageUrl(checkDelivery.getBill());
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that created
	 * the activity. Message 0 finishes a successful add, message 1 fills the views from
	 * checkDelivery, and any other value is ignored.
	 */
	private Handler mmHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showToast(ContractActivity.this, "交车单提交成功");
				Intent intent = new Intent();
				intent.setAction("CHECK_CAR_SUCCESS");
				sendBroadcast(intent);
				finish();
				break;
			case 1:
				setData(checkDelivery);
				break;
			default:
				break;
			}
		};
	};

}
