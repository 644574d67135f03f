/*
 * Shows one car of a seller order, loads its stored inspection when one exists, collects the five
 * sub-form results plus the typed engine number and result text, and posts them all. onCreate
 * reads the extras, fills the car header from ticket or, when that is absent, ticketDetail, and
 * calls queryCheckCar when status and autonoId are both set. The five sub-form buttons open their
 * forms with any stored JSON, onActivityResult keeps each returned JSON in its field, and onCommit
 * checks every part before saveData sends it. mmHandler closes the waiting dialog for both
 * requests and redraws the state rows after a load.
 */
package com.evtetec.cars.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.OrderTicket;
import com.evtetec.cars.entity.OrderTicketDetail;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验车单: the seller's inspection of one car of an order. Extras: "orderTicket" (OrderTicket) or
 * "ticketDetail" (OrderTicketDetail) for the order and car, "autonoId", "autono" (frame number)
 * and "status" (checkStatus: "" not uploaded yet, "normal" waiting for the buyer, "no" rejected).
 * The seller enters the engine number and the inspection result and fills the five sub-forms
 * (exterior, interior, configuration, ignition test, tools), whose JSON results are sent as they
 * come back. A new record is added, an existing one (loaded from getcheckcarmodal) is updated;
 * success broadcasts CHECK_CAR_SUCCESS so the check list reloads.
 */
public class CheckCarDetailActivity extends SubActivity {
	/**
	 * Request codes for the five sub-forms; onActivityResult pairs 101 with result code 1, 102
	 * with 2, up to 105 with 5.
	 */
	private static final int REQUEST_OUTER = 101;
	private static final int REQUEST_INNER = 102;
	private static final int REQUEST_CONFIG = 103;
	private static final int REQUEST_FIRE = 104;
	private static final int REQUEST_TOOL = 105;

	private TextView titleText;
	private TextView carName, carColor, carAutono;
	private EditText engineEdit, reportEdit;
	private TextView outerState, innerState, configState, fireState, toolState;
	private OrderTicket ticket;
	private OrderTicketDetail ticketDetail;
	/**
	 * Start as "" and are only set through text(), so the equals checks in onCreate and saveData
	 * never meet null.
	 */
	private String autonoId = "";
	private String autono = "";
	private String status = "";
	/** The sub-form results as JSON text; null while that part is not filled. */
	private String appearance, interior, configuration, ignition, tools;

	/**
	 * Every message closes the waiting dialog; only what == 1, sent after a record loads, also
	 * redraws the state rows.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				showStates();
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_car_detail);
		initView();
		Intent intent = getIntent();
		ticket = (OrderTicket) intent.getSerializableExtra("orderTicket");
		ticketDetail = (OrderTicketDetail) intent.getSerializableExtra("ticketDetail");
		// text() turns a missing extra into "", which later means no record and the add path.
		autonoId = text(intent.getStringExtra("autonoId"));
		autono = text(intent.getStringExtra("autono"));
		status = text(intent.getStringExtra("status"));
		setCarData();
		// Drawn once before any load, so every row starts as not filled.
		showStates();
		// A record exists once the check was uploaded; it is loaded to be edited.
		if (!status.equals("") && !autonoId.equals("") && checkNet()) {
			// The dialog can't be dismissed by touching outside; it is closed only by a handler
			// message from the request callbacks.
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			queryCheckCar();
		}
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("验车单");
		carName = (TextView) findViewById(R.id.check_car_name);
		carColor = (TextView) findViewById(R.id.check_car_color);
		carAutono = (TextView) findViewById(R.id.check_car_autono);
		engineEdit = (EditText) findViewById(R.id.edit_engine);
		reportEdit = (EditText) findViewById(R.id.edit_report);
		outerState = (TextView) findViewById(R.id.check_outer_state);
		innerState = (TextView) findViewById(R.id.check_inner_state);
		configState = (TextView) findViewById(R.id.check_config_state);
		fireState = (TextView) findViewById(R.id.check_fire_state);
		toolState = (TextView) findViewById(R.id.check_tool_state);
	}

	/**
	 * Util.isEmpty decides; an empty or null value becomes "".
	 */
	private String text(String s) {
		return Util.isEmpty(s) ? "" : s;
	}

	/**
	 * Unlike the getters below it is not passed through text(), so a null order number from either
	 * object stays null.
	 */
	private String getOrderNo() {
		return ticket != null ? ticket.getOrderNo() : (ticketDetail != null ? ticketDetail.getOrderNo() : "");
	}

	/**
	 * Each car getter prefers ticket, falls back to ticketDetail, and ends as "" when both are
	 * absent or the field is null.
	 */
	private String getYear() {
		return text(ticket != null ? ticket.getYear() : (ticketDetail != null ? ticketDetail.getYear() : ""));
	}

	private String getBcnname() {
		return text(ticket != null ? ticket.getBcnname() : (ticketDetail != null ? ticketDetail.getBcnname() : ""));
	}

	private String getScnname() {
		return text(ticket != null ? ticket.getScnname() : (ticketDetail != null ? ticketDetail.getScnname() : ""));
	}

	private String getAmcnname() {
		return text(ticket != null ? ticket.getAmcnname() : (ticketDetail != null ? ticketDetail.getAmcnname() : ""));
	}

	private String getOutcolor() {
		return text(ticket != null ? ticket.getOutcolor() : (ticketDetail != null ? ticketDetail.getOutcolor() : ""));
	}

	private String getInnercolor() {
		return text(ticket != null ? ticket.getInnercolor() : (ticketDetail != null ? ticketDetail.getInnercolor() : ""));
	}

	private String getCountry() {
		return text(ticket != null ? ticket.getCountry() : (ticketDetail != null ? ticketDetail.getCountry() : ""));
	}

	private String getConf() {
		return text(ticket != null ? ticket.getConf() : (ticketDetail != null ? ticketDetail.getConf() : ""));
	}

	private void setCarData() {
		// For year "2018" the title reads "2018款" followed by brand, series and model with no
		// spaces.
		carName.setText(getYear() + "款" + getBcnname() + getScnname() + getAmcnname());
		// Reads outer colour, inner colour plus "内饰", and country, separated by " | ".
		carColor.setText(getOutcolor() + " | " + getInnercolor() + "内饰" + " | " + getCountry());
		carAutono.setText("车架号：" + autono);
	}

	/** Each sub-form row says whether its part is filled. */
	private void showStates() {
		outerState.setText("车型外观" + (appearance == null ? "（未填写）" : "（已填写）"));
		innerState.setText("车型内饰" + (interior == null ? "（未填写）" : "（已填写）"));
		configState.setText("配置明细" + (configuration == null ? "（未填写）" : "（已填写）"));
		fireState.setText("点火测试" + (ignition == null ? "（未填写）" : "（已填写）"));
		toolState.setText("随车工具" + (tools == null ? "（未填写）" : "（已填写）"));
	}

	/** A section of the stored record arrives as an object or as JSON text; null when absent. */
	private String section(JSONObject res, String key) {
		// A JSONObject is turned into its text; a string counts only when it starts with "{" after
		// trimming, and is returned untrimmed. Anything else, such as "", an array or a missing
		// key, gives null, so the row shows not filled and onCommit blocks.
		Object o = res.opt(key);
		if (o instanceof JSONObject) {
			return o.toString();
		}
		if (o instanceof String && ((String) o).trim().startsWith("{")) {
			return (String) o;
		}
		return null;
	}

	private void queryCheckCar() {
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/checkcarmodal/getcheckcarmodal", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// optString below gives "" for a missing key, so absent engine or
								// report just empties the edit box.
								JSONObject res = new JSONObject(json.getString("res"));
								engineEdit.setText(res.optString("engine"));
								reportEdit.setText(res.optString("report"));
								// The frame number from the extra is replaced only when the stored
								// record has a non-empty one.
								if (!Util.isEmpty(res.optString("autono"))) {
									autono = res.optString("autono");
									carAutono.setText("车架号：" + autono);
								}
								appearance = section(res, "appearance");
								interior = section(res, "interior");
								configuration = section(res, "configuration");
								ignition = section(res, "ignition");
								tools = section(res, "tools");
								// Message 1 redraws the rows with the loaded sections and closes
								// the dialog.
								mmHandler.sendEmptyMessage(1);
							} else {
								showToast(json.getString("message"));
								// Message 0 only closes the dialog; the form stays as it was.
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							showToast("请求失败");
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("请求失败");
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	/** 车型外观 */
	public void onOuter(View v) {
		Intent intent = new Intent(this, CheckOuterColorActivity.class);
		if (appearance != null) {
			// The stored JSON goes along only when present, so an unfilled part opens an empty
			// form.
			intent.putExtra("outerColorEntity", appearance);
		}
		startActivityForResult(intent, REQUEST_OUTER);
	}

	/** 车型内饰 */
	public void onInner(View v) {
		Intent intent = new Intent(this, CheckInnerActivity.class);
		if (interior != null) {
			intent.putExtra("innerColorEntity", interior);
		}
		startActivityForResult(intent, REQUEST_INNER);
	}

	/**
	 * 配置明细: the form shows the "config" text, so the text filled before (or else the order's
	 * configuration) always goes along.
	 */
	public void onConfig(View v) {
		Intent intent = new Intent(this, ConfigDetailActivity.class);
		String conf = getConf();
		if (configuration != null) {
			intent.putExtra("configEntity", configuration);
			try {
				// With configuration {"conf":"A"} the form gets "A"; without a "conf" key or with
				// unparsable JSON it gets the order's own conf.
				conf = new JSONObject(configuration).optString("conf", conf);
			} catch (JSONException e) {
				// keep the order's configuration
			}
		}
		// The outgoing "config" extra carries the conf text, while the "config" extra coming back
		// holds the form's JSON result.
		intent.putExtra("config", conf);
		startActivityForResult(intent, REQUEST_CONFIG);
	}

	/** 点火测试 */
	public void onFire(View v) {
		Intent intent = new Intent(this, CheckFireActivity.class);
		if (ignition != null) {
			intent.putExtra("checkFireEntity", ignition);
		}
		startActivityForResult(intent, REQUEST_FIRE);
	}

	/** 随车工具 */
	public void onTool(View v) {
		Intent intent = new Intent(this, CheckToolActivity.class);
		if (tools != null) {
			intent.putExtra("checkToolEntity", tools);
		}
		startActivityForResult(intent, REQUEST_TOOL);
	}

	/** Each sub-form answers with its own result code (1..5) and JSON extra. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A form closed without returning data, such as by Back, changes nothing.
		if (data == null) {
			return;
		}
		// The request code, the matching result code and a non-null extra must all agree; any
		// other combination leaves every field as it was.
		if (requestCode == REQUEST_OUTER && resultCode == 1 && data.getStringExtra("outerColor") != null) {
			appearance = data.getStringExtra("outerColor");
		} else if (requestCode == REQUEST_INNER && resultCode == 2 && data.getStringExtra("innerColor") != null) {
			interior = data.getStringExtra("innerColor");
		} else if (requestCode == REQUEST_CONFIG && resultCode == 3 && data.getStringExtra("config") != null) {
			configuration = data.getStringExtra("config");
		} else if (requestCode == REQUEST_FIRE && resultCode == 4 && data.getStringExtra("checkFire") != null) {
			ignition = data.getStringExtra("checkFire");
		} else if (requestCode == REQUEST_TOOL && resultCode == 5 && data.getStringExtra("checkTool") != null) {
			tools = data.getStringExtra("checkTool");
		}
		// Redrawn after every returned result, even when no field changed.
		showStates();
	}

	/** 提交验车单: every part is needed; the first missing one is toasted. */
	public void onCommit(View v) {
		String engine = engineEdit.getText().toString().trim();
		String report = reportEdit.getText().toString().trim();
		// Checks run in order and only the first failing one is toasted; a missing autonoId comes
		// first because the request needs it.
		if (Util.isEmpty(autonoId)) {
			showToast("车辆信息有误");
		} else if (Util.isEmpty(engine)) {
			showToast("请输入发动机号");
		} else if (Util.isContainChinese(engine)) {
			showToast("发动机号不能有汉字");
		} else if (appearance == null) {
			showToast("请填写车型外观");
		} else if (interior == null) {
			showToast("请填写车型内饰");
		} else if (configuration == null) {
			showToast("请填写配置明细");
		} else if (ignition == null) {
			showToast("请填写点火测试");
		} else if (tools == null) {
			showToast("请填写随车工具");
		} else if (Util.isEmpty(report)) {
			showToast("请填写检测结果");
		} else if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			saveData(engine, report);
		}
	}

	/** A check not uploaded yet is added; an uploaded one (waiting or rejected) is updated. */
	private void saveData(String engine, String report) {
		RequestParams params = new RequestParams();
		params.put("autonoId", autonoId);
		params.put("orderNo", getOrderNo());
		params.put("autono", autono);
		params.put("engine", engine);
		params.put("report", report);
		// Each section is sent as the JSON text kept for it, either loaded or returned by its
		// form.
		params.put("appearance", appearance);
		params.put("interior", interior);
		params.put("configuration", configuration);
		params.put("ignition", ignition);
		params.put("tools", tools);
		params.put("year", getYear());
		params.put("bcnname", getBcnname());
		params.put("scnname", getScnname());
		params.put("amcnname", getAmcnname());
		params.put("country", getCountry());
		params.put("outColor", getOutcolor());
		params.put("innerColor", getInnercolor());
		// status "" (not uploaded yet) takes the add path; "normal" or "no" takes the update path.
		String path = status.equals("") ? "/v3_0/checkcarmodal/addcheckcarmodal"
				: "/v3_0/checkcarmodal/updatecheckcarmodal";
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(getString(R.string.base_url) + path,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The dialog is closed first, so it also closes when the answer is refused
						// or unreadable.
						mmHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								showToast("验车单提交成功");
								// CheckCarActivity reloads on this global broadcast.
								sendBroadcast(new Intent("CHECK_CAR_SUCCESS"));
								// RESULT_OK reaches a caller that started this screen for a
								// result; the broadcast covers screens that did not.
								setResult(RESULT_OK);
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
						// On failure the screen stays open with every entry kept, so the seller
						// can submit again.
						mmHandler.sendEmptyMessage(0);
						showToast("请求失败");
					}
				});
	}
}
