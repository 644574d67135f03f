/*
 * Shows one seller order read from the server and lets the seller move it on. onResume calls
 * loadData, which opens a waiting dialog and sends two posts, orderdetail and orderloglist. Their
 * callbacks fill the shared fields detail, ticketDetail and logList and send what 1 or 2 to
 * mmHandler, which redraws on the main thread and closes the dialog; what 0 only closes it. The
 * click handlers read detail through get, so they return early until a detail reply has arrived. A
 * confirmed status change posts updateorderstatus and runs loadData again.
 */
package com.evtetec.cars.order.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.OrderLog;
import com.evtetec.cars.capital.ListViewForScrollView;
import com.evtetec.cars.entity.OrderTicketDetail;
import com.evtetec.cars.entity.UserInfo;
import com.evtetec.cars.order.adapter.TransInfoAdapter;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情 for the seller ("orderNo"): status, order track, buyer and receiver, car, money and
 * payment, the buyer's message. The bottom button does what the seller's order list offers for
 * the same status: accept (2 → 3), check and hand over cars (4), confirm hand-over (5 → 6), or
 * handle / view a refund request (backStatus). Status changes broadcast UPDATE_ORDER_STATUS so the
 * order list reloads.
 */
public class MyOrderDetailActivity extends SubActivity {
	private TextView titleText;
	private TextView orderStatus, orderNoText, orderTime;
	private TextView buyerInfo;
	private SmartImageView carImage;
	private TextView carName, carColor, carConf, carPrice, carAmount;
	private TextView moneyInfo, payInfo, buyerMessage;
	private TextView checkCar;
	private Button actionButton;
	private ListViewForScrollView logListView;
	private TransInfoAdapter logAdapter;
	/**
	 * Shared with logAdapter by reference: getOrderLogs clears and refills this same list and then
	 * sends what 2 to redraw, so the field must not be replaced by a new list.
	 */
	private ArrayList<OrderLog> logList = new ArrayList<OrderLog>();

	/**
	 * Taken from the "orderNo" extra; when Util.isEmpty reports it empty, loadData sends nothing
	 * and the screen stays unfilled.
	 */
	private String orderNo = "";
	/** The order as read from /v3_0/order/orderdetail; null until loaded. */
	private JSONObject detail;
	/** The same order in the shape the check and refund screens take. */
	private OrderTicketDetail ticketDetail;

	/**
	 * Carries view work from the HTTP callbacks to the main thread: what 1 redraws the order, what
	 * 2 the track, and every message, 0 included, then cancels pd if it shows. Because loadData
	 * has two requests in flight, the dialog is cancelled by whichever reply arrives here first.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setData();
				break;
			case 2:
				logAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		// onCreate only reads the extra and binds the views; the first request goes out from
		// onResume, which follows it.
		orderNo = getIntent().getStringExtra("orderNo");
		initView();
	}

	/** The order is read again whenever the screen shows, e.g. after a refund was handled. */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("订单详情");
		orderStatus = (TextView) findViewById(R.id.order_status);
		orderNoText = (TextView) findViewById(R.id.order_no);
		orderTime = (TextView) findViewById(R.id.order_time);
		logListView = (ListViewForScrollView) findViewById(R.id.order_log_list);
		// Keeps the list embedded in the page from taking focus.
		logListView.setFocusable(false);
		logAdapter = new TransInfoAdapter(this, logList);
		logListView.setAdapter(logAdapter);
		buyerInfo = (TextView) findViewById(R.id.buyer_info);
		carImage = (SmartImageView) findViewById(R.id.car_image);
		carName = (TextView) findViewById(R.id.car_name);
		carColor = (TextView) findViewById(R.id.car_color);
		carConf = (TextView) findViewById(R.id.car_conf);
		carPrice = (TextView) findViewById(R.id.car_price);
		carAmount = (TextView) findViewById(R.id.car_amount);
		moneyInfo = (TextView) findViewById(R.id.money_info);
		payInfo = (TextView) findViewById(R.id.pay_info);
		buyerMessage = (TextView) findViewById(R.id.buyer_message);
		checkCar = (TextView) findViewById(R.id.check_car);
		actionButton = (Button) findViewById(R.id.order_action);
	}

	private void loadData() {
		// Without an order number, or when checkNet fails, nothing is sent and no dialog opens.
		if (Util.isEmpty(orderNo) || !checkNet()) {
			return;
		}
		// After a status change pd is still showing when loadData runs, so that dialog is reused
		// rather than a second one being stacked on it.
		if (pd == null || !pd.isShowing()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
		getOrderDetail();
		getOrderLogs();
	}

	private void getOrderDetail() {
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/order/orderdetail", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// getString turns a JSON boolean true into "true" as well, so ok may
							// arrive as a string or a boolean.
							if ("true".equals(json.getString("ok"))) {
								// res is read as text and parsed again, which works whether the
								// server nests it as an object or sends it as a JSON string.
								JSONObject res = new JSONObject(json.getString("res"));
								// The order carries the paid amount as payMoeny; the seller-side
								// entity names it payMoney.
								if (!res.has("payMoney")) {
									res.put("payMoney", res.optString("payMoeny"));
								}
								Type type = new TypeToken<OrderTicketDetail>() {
								}.getType();
								// Gson binds the patched text, so the check and refund screens
								// receive a filled payMoney.
								ticketDetail = new Gson().fromJson(res.toString(), type);
								detail = res;
								mmHandler.sendEmptyMessage(1);
							} else {
								showToast(json.getString("message"));
								mmHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							// A parse failure at any step above leaves detail and ticketDetail as
							// they were; message 0 only closes the dialog.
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

	/** The order track, newest first. */
	private void getOrderLogs() {
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/order/orderloglist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// The list is cleared only on a good reply, so a failed reload
								// keeps the previous track on screen.
								logList.clear();
								logList.addAll(OrderLog.resloveOrderLog(json.getString("res")));
								mmHandler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							// the detail stays without its track
						}
					}
				});
	}

	/**
	 * Reads a field of detail as text. optString gives "" for a missing key and "null" for a JSON
	 * null, and both become "", so labels never print "null". Callers must check detail for null
	 * first.
	 */
	private String get(String key) {
		String v = detail.optString(key);
		return Util.isEmpty(v) || "null".equals(v) ? "" : v;
	}

	/**
	 * "", "0" and "0.00" count as no amount. For example, discount "0.00" hides the discount line,
	 * while "50" adds "优惠：-￥50".
	 */
	private boolean hasAmount(String v) {
		return !Util.isEmpty(v) && !"0".equals(v) && !"0.00".equals(v);
	}

	private void setData() {
		// Leaves the views untouched while no order has been read.
		if (detail == null) {
			return;
		}
		String status = get("status");
		String backStatus = get("backStatus");
		orderStatus.setText(getStatusText(status, backStatus));
		orderNoText.setText("订单号：" + get("orderNo"));
		orderTime.setText("下单时间：" + DateUtils.getStringDate(get("createdTime")));

		String receiver = get("receiverName") + " " + get("receiverMobile");
		buyerInfo.setText("买家账号：" + get("userMobile") + "\n收车人：" + receiver + "\n收车地址："
				+ get("recevierLocation") + get("recevierAddress"));

		if (!Util.isEmpty(get("autoImage"))) {
			carImage.setImageUrl(get("autoImage"));
		}
		carName.setText(get("year") + "款" + get("bcnname") + get("scnname") + get("amcnname"));
		carColor.setText(get("outcolor") + " | " + get("innercolor") + "内饰" + " | " + get("country"));
		carConf.setText(get("conf"));
		carPrice.setText("单价：" + get("wholesalePrice") + "万元");
		carAmount.setText("数量：" + get("amount") + "辆");

		// The deposit line is always written. Each deduction or fee line is added only when
		// hasAmount accepts it, and the paid total comes last. For example, deposit 5000 with
		// every other amount at 0 gives just the deposit line and the paid line.
		StringBuilder money = new StringBuilder();
		money.append("订金：￥").append(get("eposit"));
		if (hasAmount(get("discount"))) {
			money.append("\n优惠：-￥").append(get("discount"));
		}
		if (hasAmount(get("integral"))) {
			money.append("\n通宝抵扣：-￥").append(get("integral"));
		}
		if (hasAmount(get("wallet"))) {
			money.append("\n钱包抵扣：-￥").append(get("wallet"));
		}
		if (hasAmount(get("delegatePay"))) {
			money.append("\n验车服务费：+￥").append(get("delegatePay"));
		}
		// Reads the raw server field payMoeny, not the payMoney copy added for the entity.
		money.append("\n实付金额：￥").append(get("payMoeny"));
		moneyInfo.setText(money.toString());

		// Any payment value other than "offline", "" included, is shown as online with trade
		// number and pay time.
		if ("offline".equals(get("payment"))) {
			payInfo.setText("支付方式：线下支付\n汇款单号：" + get("remitNumber") + "\n汇款时间："
					+ DateUtils.formatDate(get("remitTime")));
		} else {
			payInfo.setText("支付方式：在线支付\n支付单号：" + get("tradeNo") + "\n付款时间："
					+ DateUtils.getStringDate(get("payTime")));
		}
		buyerMessage.setText("买家留言：" + get("message"));

		// Cars are checked and handed over from status 4 on.
		if (backStatus.equals("") && (status.equals("4") || status.equals("5") || status.equals("6")
				|| status.equals("7") || status.equals("11"))) {
			// Shown for statuses 4 to 7 and 11. A refund in any state hides it even on those
			// statuses, and status 3 or earlier keeps it hidden.
			checkCar.setVisibility(View.VISIBLE);
		} else {
			checkCar.setVisibility(View.GONE);
		}

		String action = getActionText(status, backStatus);
		// Statuses without a seller step, such as 3 or 7, get no button.
		if (action.equals("")) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(action);
		}
	}

	/** The seller's status labels, as in the seller order list; a refund overrides the status. */
	private String getStatusText(String status, String backStatus) {
		// backStatus values other than "2" and "3", for example "0", read as refund in progress.
		if (!backStatus.equals("")) {
			if (backStatus.equals("2")) {
				return "退款成功";
			} else if (backStatus.equals("3")) {
				return "退款已驳回";
			}
			return "退款中";
		}
		// "0" and "10" share one label. An unknown status gives "", which leaves the status line
		// blank.
		if (status.equals("0") || status.equals("10")) {
			return "待付款";
		} else if (status.equals("1")) {
			return "待确认付款";
		} else if (status.equals("2")) {
			return "待处理";
		} else if (status.equals("3")) {
			return "等待买家上门验车";
		} else if (status.equals("4")) {
			return "验车交车中";
		} else if (status.equals("5")) {
			return "已验车";
		} else if (status.equals("6")) {
			return "已交车";
		} else if (status.equals("7")) {
			return "订单完成";
		} else if (status.equals("8")) {
			return "已退款";
		} else if (status.equals("9")) {
			return "已取消";
		} else if (status.equals("11")) {
			return "已分享";
		}
		return "";
	}

	/** The bottom button label; "" hides it. */
	private String getActionText(String status, String backStatus) {
		// backStatus "0" is a request the seller still has to answer. Any other non-empty value
		// only leads to the refund record.
		if (backStatus.equals("0")) {
			return "买家退单处理";
		} else if (!backStatus.equals("")) {
			return "查看退单详情";
		} else if (status.equals("2")) {
			return "我已备货可接单";
		} else if (status.equals("4")) {
			return "验车交车";
		} else if (status.equals("5")) {
			return "确认交车";
		}
		return "";
	}

	/** 买家信息: the buyer's profile (/user/userinfo of the order's uid) and the receiver. */
	public void onBuyerInfo(View v) {
		if (detail == null || !checkNet()) {
			return;
		}
		// A new dialog is opened for the profile request; the reply's message 0 closes it.
		pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		RequestParams p = new RequestParams();
		p.put("uid", get("uid"));
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The dialog is closed before parsing. BuyerInfoActivity opens even when
						// ok is not "true" or the text fails to parse, carrying only the receiver
						// extras.
						mmHandler.sendEmptyMessage(0);
						Intent intent = new Intent(MyOrderDetailActivity.this, BuyerInfoActivity.class);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								UserInfo userInfo = UserInfo.resloveUserInfoJ(json.getString("res"));
								intent.putExtra("userInfo", userInfo);
							}
						} catch (JSONException e) {
							// the receiver lines are shown without the profile
						}
						// The receiver details come from the loaded order, not from the profile
						// reply.
						intent.putExtra("receiverName", get("receiverName"));
						intent.putExtra("receiverMobile", get("receiverMobile"));
						intent.putExtra("receiverAddress", get("recevierLocation") + get("recevierAddress"));
						startActivity(intent);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mmHandler.sendEmptyMessage(0);
						showToast("请求失败");
					}
				});
	}

	/** 验车交车: the cars of this order. */
	public void onCheckCar(View v) {
		if (detail == null) {
			return;
		}
		// CheckCarActivity gets the order number and the Gson-built ticketDetail of the last good
		// detail reply.
		startActivity(new Intent(this, CheckCarActivity.class).putExtra("orderNo", orderNo)
				.putExtra("ticketDetail", ticketDetail));
	}

	/** The bottom button, by status and refund status. */
	public void onAction(View v) {
		if (detail == null) {
			return;
		}
		String status = get("status");
		String backStatus = get("backStatus");
		// A refund outranks the status: "0" opens BackConfirmActivity to answer the request, any
		// other value opens CheckBackConfirmActivity. The branches mirror getActionText, so a
		// label added there needs a case here too.
		if (!backStatus.equals("")) {
			Intent intent = new Intent();
			intent.putExtra("backId", get("backId"));
			intent.putExtra("userMobile", get("userMobile"));
			intent.putExtra("orderDetail", ticketDetail);
			intent.setClass(this, backStatus.equals("0") ? BackConfirmActivity.class : CheckBackConfirmActivity.class);
			startActivity(intent);
		} else if (status.equals("2")) {
			showInfo("3");
		} else if (status.equals("4")) {
			onCheckCar(v);
		} else if (status.equals("5")) {
			showInfo("6");
		}
	}

	/** Confirms the move to updateStatus, like the seller order list. */
	private void showInfo(final String updateStatus) {
		CustomDialog.Builder customDialog = new CustomDialog.Builder(this);
		customDialog.setTitle(getResources().getString(R.string.dialog_title));
		// Only "3" and "6" are passed in; anything other than "3" gets the hand-over question.
		if (updateStatus.equals("3")) {
			customDialog.setMessage("您确定接受买家订单？");
		} else {
			customDialog.setMessage("您确定买家已签订合同并付清尾款，可交车？");
		}
		// As elsewhere, the dismissing action sits in the positive slot and the confirming one in
		// the negative slot.
		customDialog.setPositiveButton(getResources().getString(R.string.dialog_negative),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		customDialog.setNegativeButton(getResources().getString(R.string.dialog_positive),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The status is posted before the dialog closes; the dismissing button
						// sends nothing.
						updateOrderStatus(updateStatus);
						dialog.dismiss();
					}
				});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	private void updateOrderStatus(String statusStr) {
		if (!checkNet()) {
			return;
		}
		pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		RequestParams params = new RequestParams();
		params.put("orderNo", orderNo);
		params.put("status", statusStr);
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/order/updateorderstatus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject json = new JSONObject(s);
							if ("true".equals(json.getString("ok"))) {
								// On success the dialog stays open: loadData reuses it, and the
								// reload's replies close it.
								sendBroadcast(new Intent("UPDATE_ORDER_STATUS"));
								loadData();
							} else {
								showToast(json.getString("message"));
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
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
}
