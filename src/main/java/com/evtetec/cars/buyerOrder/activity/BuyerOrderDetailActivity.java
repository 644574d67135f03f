/*
 * Shows one order from the buyer's side and lets the buyer act on it. onCreate reads the order
 * number, order type and refund state from the launching Intent and starts several asynchronous
 * POSTs: the pending-vehicle count, the order log, the order detail, and, from initView, the list
 * of cancel reasons. When the detail request succeeds it stores the parsed OrderDetail and posts
 * handler message 1. That message runs toDetail, which uses backStatus and then status to choose
 * which panels and bottom buttons appear, attaches their listeners, and fills every text field.
 * Buyer actions (cancel, pay, confirm receipt, confirm pickup, delete) open a confirm dialog, POST
 * to the server, and on success send a broadcast naming the action with orderType and then finish.
 * The response callbacks, the Handler and the click listeners all share state through fields such
 * as orderDetail, causelists, carNum, toConfirmCar and promotionList.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.buyerOrder.adapter.PopListAdapter;
import com.evtetec.cars.buyerOrder.entity.Causelist;
import com.evtetec.cars.buyerOrder.entity.Order;
import com.evtetec.cars.buyerOrder.entity.OrderDetail;
import com.evtetec.cars.buyerOrder.entity.OrderLog;
import com.evtetec.cars.buyerOrder.sp.ShareprefenceUtils;
import com.evtetec.cars.buyerOrder.view.ListPop;
import com.evtetec.cars.entity.BackEntityOffLine;
import com.evtetec.cars.entity.OrderDetailEntity;
import com.evtetec.cars.entity.PromotionEntity;
import com.evtetec.cars.order.adapter.PromotionAdapter;
import com.evtetec.cars.shop.OfflinePayActivity;
import com.evtetec.cars.shop.OfflineSuccessActivity;
import com.evtetec.cars.shop.PayActivity;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.evtetec.cars.util.TimestampUtils;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the fixed rows and buttons in setOnListener; toDetail later
 * replaces the listener on several bottom buttons with anonymous ones, and onClick has no case for
 * the bar-3 buttons, so a tap on those before the detail arrives does nothing.
 */
public class BuyerOrderDetailActivity extends SubActivity implements View.OnClickListener {
	/**
	 * Same object as the activity; the dialogs, popups and Intents built in the anonymous
	 * listeners use it.
	 */
	private Context mContext;// 上下文实例

	/**
	 * Read from the Intent extra in onCreate, so it holds whatever getStringExtra returned. It is
	 * sent as the orderNo parameter by every order request that does not take the number from
	 * orderDetail.
	 */
	private String orderNo = "";// 订单编号
	/**
	 * Replaced wholesale by the parsed list in getOrderLog; fillOrderLog reads only its first
	 * entry.
	 */
	private List<OrderLog> orderLog = new ArrayList<OrderLog>();// 我的订单日志

	/**
	 * Bottom bar with a centre refund button and a right button; toDetail makes it visible only
	 * for status "4" and "5".
	 */
	private LinearLayout my_order_detail_bottomlayout_2;
	/**
	 * Main bottom bar; toDetail sets the label, style and listener of its centre and right buttons
	 * separately for each status or refund state.
	 */
	private RelativeLayout my_order_detail_bottomlayout_3;
	/**
	 * Made visible only for status "6"; its right button starts the confirm-pickup dialog through
	 * handler message 3.
	 */
	private LinearLayout my_order_detail_bottomlayout_4;
	private Button my_order_detail_bottomlayout4_right;
	/**
	 * Taken from the detail in toDetail and passed to the vehicle check screen; "no" hides the
	 * inspector block, and it stays "" until the detail has loaded.
	 */
	private String isDelegate = "";
	/**
	 * Trimmed order status copied from the detail in toDetail; the refund screens receive it as
	 * the "status" extra.
	 */
	private String status = "";

	/**
	 * Rebuilt on each tap of a cancel button, so every popup gets a new adapter over the current
	 * causelists.
	 */
	ListPop listPop;
	ListView lv;
	/**
	 * Starts empty and is replaced once the cause-list request in toPop succeeds; a cancel popup
	 * opened before that shows no reasons.
	 */
	List<Causelist> causelists = new ArrayList<Causelist>();
	private TextView order_name;
	/**
	 * Comes from the Intent and is echoed back in every broadcast and refund-screen Intent, so the
	 * receiver can tell which order list to refresh.
	 */
	private String orderType = "";
	/**
	 * Refund state from the Intent. Null or empty sends toDetail down the order-status branches;
	 * "0", "1", "2" and "3" select the refund branches.
	 */
	private String backStatus = "";
	private String backReson = "";
	/**
	 * Display label derived from the paymentWay code in toDetail; "" for any unmapped code. It is
	 * forwarded to the tracking screen.
	 */
	private String paywayText = "";
	/**
	 * Total vehicle count from the delivery-list request; "" until that request succeeds.
	 */
	private String carNum = "";
	/**
	 * Pending-vehicle count from getTobeconfirmed. getCheckCarNum compares it with "0" to decide
	 * which count label to show.
	 */
	private String toConfirmCar = "";

	// 优惠活动相关
	private LinearLayout promotiomLayout;
	/**
	 * Created anew each time handler message 7 runs, over whatever promotionList holds at that
	 * moment.
	 */
	private PromotionAdapter promotionAdapter;
	private ListView promotionListView;
	/**
	 * Replaced by the Gson result in getPromotion; the item click listener indexes it by list
	 * position.
	 */
	private ArrayList<PromotionEntity> promotionList = new ArrayList<PromotionEntity>();

	/** 加载页面 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail_buyer);
		mContext = this;// 上下文实例

		// getIntent normally returns the launching Intent, but the null check means a missing
		// Intent leaves orderNo, orderType and backStatus at their field defaults.
		Intent intent = getIntent();
		if (intent != null) {
			orderNo = intent.getStringExtra("orderNo");
			orderType = intent.getStringExtra("orderType");
			backStatus = intent.getStringExtra("backStatus");
			// Stores the order number in shared preferences so other screens can read it through
			// ShareprefenceUtils.
			ShareprefenceUtils.setOrderNo(mContext, orderNo);
		}
		// 获取销商待确认或处理中的联车条数
		getTobeconfirmed(orderNo);

		// Must run before any response callback touches a view, and before setOnListener, which
		// dereferences the views bound here.
		initView();// 初始化控件
		// Both entities must exist before the detail response arrives, because toDetail writes
		// into them and the status "1" and "10" buttons pass them to the payment screens.
		orderEntity = new OrderDetailEntity();// 线下支付实体类
		offLineEntity = new BackEntityOffLine();

		// The log and detail requests run in parallel, so their callbacks may arrive in either
		// order; the two fill separate views.
		getOrderLog();// 跟踪动态
		getDetail();// 获取订单详情

		// Registered only after initView because it calls setOnClickListener on the views bound
		// there.
		setOnListener();// 点击方法
	}

	/**
	 * View references bound in initView; all of them are null until it runs.
	 */
	private TextView orderStatus;
	private TextView deliverStatus;
	private TextView deliverTime;
	private TextView pay_mode;
	private TextView payMode;
	private TextView payId;
	private TextView textview_zhifu;
	private TextView orderId;
	private TextView orderTime;
	private TextView payTime;
	private TextView pay_time_textview;
	private TextView receiverInfo;
	private TextView receiverAddress;
	private TextView seller_information_name, seller_information_address;
	private TextView carName;
	private TextView carColor;
	private TextView carIntroduce;
	private TextView dealPrice;
	private TextView dealAmount;
	private TextView earnestMoney;
	private TextView discount;
	private TextView tongBao;
	private TextView wallet;
	private TextView realPay;
	private RelativeLayout discount_layout, tong_bao_layout;
	private TextView leaveMessage;
	private TextView examination_information_specialist, examination_information_inspectioncar, examination_information_mobile;
	private SmartImageView carLogo;
	private SmartImageView seller_ImageView;
	private TextView vihicle_leave_information_detail;
	private Button my_order_detail_bottomlayout2_center;
	private Button my_order_detail_bottomlayout2_right;
	private Button my_order_detail_bottomlayout3_center;
	private Button my_order_detail_bottomlayout3_right;
	private RelativeLayout deliverLayout;
	private LinearLayout leave_message_layout;
	private RelativeLayout sellerRelayout;
	private RelativeLayout vehicle_leave_information_layout;
	private LinearLayout vehicle_leave;
	private LinearLayout pay_mode_fukuan_layout;
	private LinearLayout pay_zhifulayout;
	private LinearLayout receiverLayout;
	private LinearLayout seller_information_layout_buyer;
	private LinearLayout examination_information_layout;
	private ScrollView buyer_scrollview;

	/**
	 * Binds every view by id and starts the cause-list request through toPop. Because that request
	 * is issued from here, the cancel popup has data only once this response has come back.
	 */
	private void initView() {
		orderStatus = (TextView) findViewById(R.id.my_order_detail_status);
		deliverStatus = (TextView) findViewById(R.id.deliver_status);
		deliverTime = (TextView) findViewById(R.id.deliver_time);
		pay_mode = (TextView) findViewById(R.id.pay_mode);
		order_name = (TextView) findViewById(R.id.order_name);
		payMode = (TextView) findViewById(R.id.pay_mode_text);
		orderId = (TextView) findViewById(R.id.order_id);
		textview_zhifu = (TextView) findViewById(R.id.textview_zhifu);
		payId = (TextView) findViewById(R.id.pay_id);
		orderTime = (TextView) findViewById(R.id.order_time);
		payTime = (TextView) findViewById(R.id.pay_time);
		pay_time_textview = (TextView) findViewById(R.id.pay_time_textview);
		pay_zhifulayout = (LinearLayout) findViewById(R.id.pay_zhifulayout);
		pay_mode_fukuan_layout = (LinearLayout) findViewById(R.id.pay_mode_fukuan_layout);
		receiverInfo = (TextView) findViewById(R.id.receiver_phone);
		receiverAddress = (TextView) findViewById(R.id.receiver_address);

		seller_information_layout_buyer = (LinearLayout) findViewById(R.id.seller_information_layout_buyer);
		seller_ImageView = (SmartImageView) findViewById(R.id.seller_information_icon);
		seller_information_name = (TextView) findViewById(R.id.seller_information_name);
		seller_information_address = (TextView) findViewById(R.id.seller_information_address);
		carLogo = (SmartImageView) findViewById(R.id.order_car_logo);
		carName = (TextView) findViewById(R.id.order_car_name);
		carColor = (TextView) findViewById(R.id.order_car_color);
		carIntroduce = (TextView) findViewById(R.id.order_text_content);
		dealPrice = (TextView) findViewById(R.id.deal_price);
		dealAmount = (TextView) findViewById(R.id.deal_amount);
		earnestMoney = (TextView) findViewById(R.id.earnest_money);
		discount = (TextView) findViewById(R.id.discount);
		tongBao = (TextView) findViewById(R.id.tong_bao);
		wallet = (TextView) findViewById(R.id.wallet);
		realPay = (TextView) findViewById(R.id.real_pay);
		discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
		tong_bao_layout = (RelativeLayout) findViewById(R.id.tong_bao_layout);
		promotiomLayout = (LinearLayout) findViewById(R.id.promotion_layout);
		// Hidden until getPromotion receives a non-empty list.
		promotiomLayout.setVisibility(View.GONE);
		promotionListView = (ListView) findViewById(R.id.promotion_list);
		// The listener reads promotionList by position, so it depends on the adapter having been
		// built from that same list in handler message 7.
		promotionListView.setOnItemClickListener(onItemClickListener);

		leave_message_layout = (LinearLayout) findViewById(R.id.leave_message_layout);
		leaveMessage = (TextView) findViewById(R.id.leave_message);

		deliverLayout = (RelativeLayout) findViewById(R.id.deliver_layout);
		receiverLayout = (LinearLayout) findViewById(R.id.receiver_layout);
		sellerRelayout = (RelativeLayout) findViewById(R.id.seller_information_layout);
		examination_information_layout = (LinearLayout) findViewById(R.id.examination_information_layout);
		examination_information_specialist = (TextView) findViewById(R.id.examination_information_specialist);
		examination_information_inspectioncar = (TextView) findViewById(R.id.examination_information_inspectioncar);
		examination_information_mobile = (TextView) findViewById(R.id.examination_information_mobile);

		vehicle_leave = (LinearLayout) findViewById(R.id.vehicle_leave);
		vehicle_leave_information_layout = (RelativeLayout) findViewById(R.id.vehicle_leave_information_layout);
		vihicle_leave_information_detail = (TextView) findViewById(R.id.vihicle_leave_information_detail);

		my_order_detail_bottomlayout_3 = (RelativeLayout) findViewById(R.id.my_order_detail_bottomlayout_3);
		my_order_detail_bottomlayout3_right = (Button) findViewById(R.id.my_order_detail_bottomlayout3_right);
		my_order_detail_bottomlayout3_center = (Button) findViewById(R.id.my_order_detail_bottomlayout3_center);

		my_order_detail_bottomlayout_2 = (LinearLayout) findViewById(R.id.my_order_detail_bottomlayout_2);
		my_order_detail_bottomlayout2_center = (Button) findViewById(R.id.my_order_detail_bottomlayout2_center);
		my_order_detail_bottomlayout2_right = (Button) findViewById(R.id.my_order_detail_bottomlayout2_right);

		my_order_detail_bottomlayout_4 = (LinearLayout) findViewById(R.id.my_order_detail_bottomlayout_4);
		my_order_detail_bottomlayout4_right = (Button) findViewById(R.id.my_order_detail_bottomlayout4_right);

		buyer_scrollview = (ScrollView) findViewById(R.id.buyer_scrollview);
		toPop();
	}

	/**
	 * Only these rows and buttons get the activity-level listener. The bar-4 button and the
	 * promotion list get their own listeners elsewhere.
	 */
	private void setOnListener() {
		deliverLayout.setOnClickListener(this);
		receiverLayout.setOnClickListener(this);
		sellerRelayout.setOnClickListener(this);
		vehicle_leave_information_layout.setOnClickListener(this);

		my_order_detail_bottomlayout3_right.setOnClickListener(this);
		my_order_detail_bottomlayout3_center.setOnClickListener(this);
		my_order_detail_bottomlayout2_center.setOnClickListener(this);
		my_order_detail_bottomlayout2_right.setOnClickListener(this);
	}

	/**
	 * Filled in toDetail with the order number, amount and creation time; the status "1" button
	 * passes it to OfflineSuccessActivity as "data".
	 */
	OrderDetailEntity orderEntity;
	/**
	 * Holds the remittance details copied in toDetail. It goes out as the "mode" extra for status
	 * "1" and for the offline paths of status "10".
	 */
	BackEntityOffLine offLineEntity;

	@Override
	public void onClick(View v) {
		// orderDetail is set only once getDetail succeeds. The tracking, receiver and seller rows
		// ignore taps until then; the bottom buttons stay hidden until the detail has loaded.
		switch (v.getId()) {
		// 跟踪动态
		case R.id.deliver_layout:
			if (orderDetail == null) {
				break;
			}
			Intent intent2 = new Intent();
			// Each value is trimmed after toString, so the tracking screen receives strings
			// without surrounding spaces. backStatus, in contrast, is passed as it came from the
			// Intent.
			intent2.putExtra("closingTime", orderDetail.getClosingTime().toString().trim());
			intent2.putExtra("cancleTime", orderDetail.getUpdateTime().toString().trim());
			intent2.putExtra("cancleReason", orderDetail.getCloseReason().toString().trim());
			intent2.putExtra("orderStatus", orderDetail.getStatus().toString().trim());
			intent2.putExtra("backStatus", backStatus);
			intent2.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
			intent2.putExtra("backReson", orderDetail.getBackReason().toString().trim());
			intent2.putExtra("backTime", orderDetail.getBackTime().toString().trim());

			// These three values come from fields and views that toDetail filled, so the tracking
			// screen sees exactly what this screen displayed.
			intent2.putExtra("paywayText", paywayText);
			intent2.putExtra("payway", payMode.getText().toString().trim());
			intent2.putExtra("payNo", payId.getText().toString().trim());
			intent2.setClass(BuyerOrderDetailActivity.this, BuyerTransInfoActivity.class);
			startActivity(intent2);

			break;
		// In status "4" and "5" toDetail replaces this listener with an anonymous one that sends
		// the same four extras; neither version finishes this activity.
		case R.id.my_order_detail_bottomlayout2_center:
			Intent myorderRefund = new Intent();
			myorderRefund.putExtra("cid", orderDetail.getCid().toString().trim());
			myorderRefund.putExtra("status", status);
			myorderRefund.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
			myorderRefund.putExtra("orderType", orderType);
			myorderRefund.setClass(BuyerOrderDetailActivity.this, BuyerMyOrderRefundActivity.class);
			startActivity(myorderRefund);
			break;
		// 收货人信息
		case R.id.receiver_layout:
			if (orderDetail == null) {
				break;
			}
			Intent intent1 = new Intent();
			intent1.putExtra("orderNo", orderNo);
			intent1.putExtra("status", "");
			intent1.putExtra("receiverName", orderDetail.getReceiverName().toString().trim());
			intent1.putExtra("receiverMobile", orderDetail.getReceiverMobile().toString().trim());
			// Location and street address are joined with no separator, the same way toDetail
			// builds the address line.
			intent1.putExtra("receiverAddress", orderDetail.getRecevierLocation().toString().trim() + orderDetail.getRecevierAddress().toString().trim());
			intent1.setClass(BuyerOrderDetailActivity.this, BuyerBuyerInfoActivity.class);
			startActivity(intent1);
			break;

		case R.id.seller_information_layout:
			if (orderDetail == null) {
				break;
			}
			// The seller's cid goes as the "uid" extra and the seller photo URL as "care".
			startActivity(new Intent(this, CompanyInfosNewActivity.class).putExtra("uid", orderDetail.getCid()).putExtra("care", orderDetail.getCphoto()));
			break;
		// 验车信息
		case R.id.vehicle_leave_information_layout:
			// Uses the field orderNo rather than the detail, so this row works before the detail
			// loads; isDelegate is still "" at that point.
			Intent checkIntent = new Intent();
			checkIntent.putExtra("isDelegate", isDelegate);
			checkIntent.putExtra("orderNo", orderNo);
			checkIntent.setClass(BuyerOrderDetailActivity.this, BuyerCheckCarActivity.class);
			startActivity(checkIntent);

			break;

		}
	}

	/**
	 * Posts with no parameters. On ok "true" it replaces causelists with Causelist.resolveCauseJ
	 * applied to the "res" string; otherwise, or on a JSON error, it only shows a toast.
	 */
	private void toPop() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		client.post(getString(R.string.base_url) + "/v3_0/autodict/causelist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);

					// ok is read with getString and compared with the string "true", so a boolean
					// true in the JSON also matches.
					if ("true".equals(json.getString("ok"))) {
						causelists = Causelist.resolveCauseJ(json.getString("res"));
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reached only through handler message 2, which the confirm button of showInfo sends. It posts
	 * the order number to delorder.
	 */
	private void toDeleteOrder() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		client.post(getString(R.string.base_url) + "/v3_0/order/delorder", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						ToastUtils.showToast(mContext, getString(R.string.order_detail_1));
						Intent intent = new Intent();
						intent.putExtra("orderType", orderType);
						// Listeners registered for "ToDelete" get the orderType extra and can
						// refresh the matching list before this screen finishes.
						intent.setAction("ToDelete");
						sendBroadcast(intent);
						finish();
					} else {
						handler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The sole producer of orderDetail; every view that depends on the order is filled only after
	 * this succeeds and message 1 runs toDetail.
	 */
	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		client.post(getString(R.string.base_url) + "/v3_0/order/orderdetail", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// orderDetail changes from null to the parsed object here and nowhere else
						// in this class.
						orderDetail = OrderDetail.resloveOrderDetailJ(json.getString("res"));
						// toDetail runs from the Handler's queue rather than directly inside the
						// callback, after the current message has finished.
						handler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Stays null until getDetail succeeds. The guarded onClick cases and handler messages 4, 5 and
	 * 6 read it and expect it to be set.
	 */
	private OrderDetail orderDetail;

	// 跟踪动态
	private void getOrderLog() {
		// Fetches the order log and hands it to fillOrderLog. A JSON error is swallowed without a
		// toast; a network failure only posts message 0.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		client.post(getString(R.string.base_url) + "/v3_0/order/orderloglist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						orderLog = OrderLog.resloveOrderLog(json.getString("res"));
						fillOrderLog(orderLog);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}
		});
	}

	// 显示最新一条订单日志
	private void fillOrderLog(List<OrderLog> orderLog) {
		// With no log entries the tracking row is made visible and its texts keep their layout
		// defaults. Otherwise entry 0 supplies both the status text and the time.
		if (orderLog.size() == 0) {
			deliverLayout.setVisibility(View.VISIBLE);
		} else {
			String orderLogStatus = orderLog.get(0).getLog().toString().trim();
			String orderLogTime = orderLog.get(0).getSeriesTime().toString().trim();
			deliverStatus.setText(TextUtils.isEmpty(orderLogStatus) ? "" : orderLogStatus);
			// The series time must parse as a long for TimestampUtils.compareTimeMins; the
			// surrounding catch handles only JSONException.
			deliverTime.setText(TimestampUtils.compareTimeMins(Long.parseLong(orderLogTime)));
		}
	}

	// 联车数量
	private void getCheckCarNum(String orderNo) {
		// Triggered by handler message 5, which toDetail sends each time it runs. It overwrites
		// the vehicle-count label that toDetail set from the earlier carNum.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/vehicledeliverylist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						carNum = json.getString("total");
						// Only the exact string "0" shows the total; any other value, including ""
						// when getTobeconfirmed has not answered, shows the pending count.
						// Example: toConfirmCar "2" and total "5" give the pending label with 2.
						if (toConfirmCar.equals("0")) {
							vihicle_leave_information_detail.setText("全部数量" + carNum + "辆");
						} else {
							vihicle_leave_information_detail.setText("待确认数量" + toConfirmCar + "辆");
						}

					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Called from onCreate and from handler message 6. It only stores the "res" string in
	 * toConfirmCar, which getCheckCarNum reads later, so a late reply just changes which label the
	 * next count request chooses.
	 */
	private void getTobeconfirmed(String orderNo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		client.post(getString(R.string.base_url) + "/v3_0/checkcarmodal/queryprocessingvehicledelivery", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						toConfirmCar = json.getString("res");
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Created on the main thread, so messages run there. What 1 shows the detail, 2 deletes, 3
	 * opens the pickup dialog, 4 posts the receipt status, 5 and 6 refresh the vehicle counts, and
	 * 7 builds the promotion list; what 0, sent by the failure paths, matches no case.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 更新视图
			case 1:
				toDetail();
				break;
			case 2:
				toDeleteOrder();
				break;
			case 3:
				showSuerCarInfo();
				break;
			case 4:
				// Sent only by the confirm button of toReadyCar, which exists only after toDetail
				// has run, so orderDetail is set when this runs.
				toOrderStatus(orderNo, orderDetail.getStatus().toString().trim());
				break;
			case 5:
				// Uses the order number from the detail rather than the field, so it runs only
				// after getDetail has succeeded.
				getCheckCarNum(orderDetail.getOrderNo().toString().trim()); // 联车数量
				break;
			case 6:
				getTobeconfirmed(orderDetail.getOrderNo().toString().trim());
				break;
			case 7:
				// The adapter is rebuilt from promotionList, then the list height is fixed to the
				// sum of its rows so every promotion shows at once.
				promotionAdapter = new PromotionAdapter(BuyerOrderDetailActivity.this, promotionList);
				promotionListView.setAdapter(promotionAdapter);
				// 设置指定listview的布局参数
				setListViewHeightBasedOnChildren(promotionListView);
				promotionAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Runs from handler message 1. It first starts the promotion and vehicle-count requests and
	 * copies payment data into the two entities. It then picks one layout branch, by status when
	 * backStatus is empty or by refund state otherwise, and finally fills the fields that every
	 * branch shares. A status or backStatus value matching no branch leaves the panels and buttons
	 * as the layout defines them.
	 */
	private void toDetail() {
		if (orderDetail != null) {
			// 优惠活动
			if(orderDetail.getPromotionIds() != null && !orderDetail.getPromotionIds().equals("")) {

				// Runs only when the detail carries a non-null, non-empty promotion id string;
				// otherwise the promotion block stays hidden from initView.
				getPromotion(orderDetail.getPromotionIds());

			}
			// Queued rather than called, so the delivery-list request starts after toDetail
			// returns and its result overwrites the count text set in the branches below.
			handler.sendEmptyMessage(5);
			orderEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
			orderEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());
			// Writes the trimmed status back into the detail object, so later reads of getStatus
			// see no surrounding spaces.
			orderDetail.setStatus(orderDetail.getStatus().toString().trim());
			orderEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());

			// 获取线下支付－银行数据
			offLineEntity.setRemitName(orderDetail.getRemitName().toString().trim());
			// The remittance fields are copied here so OfflineSuccessActivity and
			// OfflinePayActivity can show the bank transfer without the detail object.
			offLineEntity.setRemitMoney(orderDetail.getRemitMoney().toString().trim());
			offLineEntity.setRemitTimeStr(orderDetail.getRemitTime().toString().trim());

			offLineEntity.setRemitMobile(orderDetail.getRemitMobile().toString().trim());
			offLineEntity.setAccountBank(orderDetail.getAccountBank().toString().trim());
			offLineEntity.setRemitImage(orderDetail.getRemitImage().toString().trim());
			offLineEntity.setRemitAccount(orderDetail.getRemitAccount().toString().trim());

			// Cached in the field because the anonymous refund listeners send it as the "status"
			// extra after this method has returned.
			status = orderDetail.getStatus().toString().trim();
			backReson = orderDetail.getBackReason().toString().trim();
			if (TextUtils.isEmpty(backReson)) {
				backReson = "";
			}
			// 获得从listview传来的backStatus
			if (TextUtils.isEmpty(backStatus)) {
				// 待付款
				if ("0".equals(status)) {
					// Status "0" hides the seller and payment blocks and shows bar 3 with a cancel
					// button (centre) and a pay button (right).
					seller_information_layout_buyer.setVisibility(View.GONE);
					orderStatus.setText(getString(R.string.order_listadapter_1));
					pay_zhifulayout.setVisibility(View.GONE);
					pay_mode_fukuan_layout.setVisibility(View.GONE);
					vehicle_leave.setVisibility(View.GONE);
					vehicle_leave_information_layout.setVisibility(View.GONE);
					my_order_detail_bottomlayout_2.setVisibility(View.GONE);
					my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_center.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_center.setText(getString(R.string.order_listadapter_13));
					my_order_detail_bottomlayout3_center.setTextAppearance(mContext, R.style.order_detail_left);

					// Each tap builds a new popup listing causelists. Choosing a reason opens
					// showCancleInfo with that reason's value and closes the popup, and any
					// dismissal resets the window alpha to 1.0.
					my_order_detail_bottomlayout3_center.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listPop = new ListPop(mContext, R.layout.activity_my_order_poplist);
							lv = listPop.getAllItemlist();
							lv.setAdapter(new PopListAdapter(mContext, causelists));
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									showCancleInfo(orderNo, causelists.get(position).getValue().toString());
									if (listPop.isShowing()) {
										// 隐藏窗口
										setAlpha(1.0f);
										listPop.dismiss();
									}
								}
							});

							listPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									// listPop恢复初始状态
									setAlpha(1.0f);
								}
							});

							// Toggles the popup: a showing popup is dismissed with the alpha
							// reset, otherwise the window is dimmed to 0.5 and the popup appears
							// at the bottom centre of the screen.
							if (listPop != null) {
								if (listPop.isShowing()) {
									// 隐藏窗口
									setAlpha(1.0f);
									listPop.dismiss();
								} else {
									// 显示窗口
									setAlpha(0.5f);
									listPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								}
							}
						}
					});
					my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setText(getString(R.string.order_listadapter_2));
					my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_right);
					my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {

						// Routes by the payment code or its display label. "online" or the online
						// label opens PayActivity, and "offline" or the offline label opens
						// OfflinePayActivity; only the "online" path also sets cid. Every path
						// finishes this screen, and any other payment value does nothing.
						@Override
						public void onClick(View v) {
							// 在线支付
							if ("online".equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, PayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());

								orderDetailEntity.setYear(orderDetail.getYear().toString().trim());
								orderDetailEntity.setBcnname(orderDetail.getBcnname().toString().trim());
								orderDetailEntity.setScnname(orderDetail.getScnname().toString().trim());
								orderDetailEntity.setAmcnname(orderDetail.getAmcnname().toString().trim());

								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								orderDetailEntity.setCid(orderDetail.getCid().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								mContext.startActivity(intent);
								finish();
								// 汇款付款
							} else if ("offline".equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, OfflinePayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setStatus(orderDetail.getStatus().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								mContext.startActivity(intent);
								finish();

							} else if (getString(R.string.order_detail_payway_1).equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, PayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());

								orderDetailEntity.setYear(orderDetail.getYear().toString().trim());
								orderDetailEntity.setBcnname(orderDetail.getBcnname().toString().trim());
								orderDetailEntity.setScnname(orderDetail.getScnname().toString().trim());
								orderDetailEntity.setAmcnname(orderDetail.getAmcnname().toString().trim());

								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								mContext.startActivity(intent);
								finish();
								// 汇款付款
							} else if (getString(R.string.order_detail_payway_2).equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, OfflinePayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setStatus(orderDetail.getStatus().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());
								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								mContext.startActivity(intent);
								finish();
							}
						}
					});
					// 待支款（汇款和在线支付）
				} else if ("1".equals(status)) {
					// Status "1" shows the payment blocks and a single right button that opens
					// OfflineSuccessActivity with orderEntity as "data" and offLineEntity as
					// "mode".
					seller_information_layout_buyer.setVisibility(View.GONE);
					vehicle_leave.setVisibility(View.GONE);
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					orderStatus.setText(getString(R.string.order_listadapter_3));
					vehicle_leave_information_layout.setVisibility(View.GONE);
					my_order_detail_bottomlayout_2.setVisibility(View.GONE);
					my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_right);
					my_order_detail_bottomlayout3_right.setText(getString(R.string.order_listadapter_24));
					my_order_detail_bottomlayout3_center.setVisibility(View.GONE);
					my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到查看付款凭证
							Intent intent = new Intent(mContext, OfflineSuccessActivity.class);
							intent.putExtra("data", orderEntity);
							intent.putExtra("mode", offLineEntity);
							mContext.startActivity(intent);
							finish();
						}
					});

				} else if ("2".equals(status)) {
					// 待发货
					pay_zhifulayout.setVisibility(View.VISIBLE);
					// Status "2" shows the payment blocks and one right button, styled like a
					// secondary action, that leads to the refund request.
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vehicle_leave.setVisibility(View.GONE);
					vehicle_leave_information_layout.setVisibility(View.GONE);
					orderStatus.setText(getString(R.string.order_detail_2));
					my_order_detail_bottomlayout_2.setVisibility(View.GONE);
					my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_left);
					my_order_detail_bottomlayout3_right.setText(getString(R.string.order_listadapter_6));
					my_order_detail_bottomlayout3_center.setVisibility(View.GONE);
					// Opens the refund request with cid, status, orderNo and orderType, then
					// finishes this screen.
					my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, BuyerMyOrderRefundActivity.class);
							intent.putExtra("cid", orderDetail.getCid().toString().trim());
							intent.putExtra("status", status);
							intent.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
							intent.putExtra("orderType", orderType);
							mContext.startActivity(intent);
							finish();
						}
					});
					// 待收货
				} else if ("3".equals(status)) {
					// Status "3" shows a refund button (centre) and a confirm-receipt button
					// (right).
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vehicle_leave.setVisibility(View.GONE);
					vehicle_leave_information_layout.setVisibility(View.GONE);
					orderStatus.setText(getString(R.string.order_detail_3));
					my_order_detail_bottomlayout_2.setVisibility(View.GONE);
					my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setText(getString(R.string.order_detail_4));
					my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_right);
					my_order_detail_bottomlayout3_center.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_center.setText(getString(R.string.order_listadapter_6));
					my_order_detail_bottomlayout3_center.setTextAppearance(mContext, R.style.order_detail_left);

					my_order_detail_bottomlayout3_center.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, BuyerMyOrderRefundActivity.class);
							intent.putExtra("cid", orderDetail.getCid().toString().trim());
							intent.putExtra("status", status);
							intent.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
							intent.putExtra("orderType", orderType);
							mContext.startActivity(intent);
							finish();
						}
					});
					// 收车
					my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {
						// Confirming receipt goes through toReadyCar's dialog, then handler
						// message 4, which posts status 4 to the server.
						@Override
						public void onClick(View v) {
							toReadyCar();
						}
					});
					// 已交车
				} else if ("4".equals(status)) {
					// Status "4" switches to bar 2 and shows the vehicle check row.
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vehicle_leave.setVisibility(View.VISIBLE);
					vehicle_leave_information_layout.setVisibility(View.VISIBLE);
					// carNum is still "" on the first load because the count request has not
					// answered; getCheckCarNum replaces this text when it does.
					vihicle_leave_information_detail.setText("数量" + carNum + "辆");
					orderStatus.setText(getString(R.string.order_detail_5));
					my_order_detail_bottomlayout_3.setVisibility(View.GONE);
					my_order_detail_bottomlayout_2.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout2_center.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, BuyerMyOrderRefundActivity.class);
							intent.putExtra("cid", orderDetail.getCid().toString().trim());
							intent.putExtra("status", status);
							intent.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
							intent.putExtra("orderType", orderType);
							mContext.startActivity(intent);
						}
					});

					// In this state the right button only shows a waiting toast, and its
					// background is greyed below.
					my_order_detail_bottomlayout2_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtils.showToast(mContext, "商家尚未交车,请耐心等待");
						}
					});
					my_order_detail_bottomlayout2_right.setBackgroundResource(R.color.cdddddd);

				} else if ("5".equals(status)) {
					// Status "5" repeats the status "4" layout with a different status label.
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vehicle_leave.setVisibility(View.VISIBLE);
					vehicle_leave_information_layout.setVisibility(View.VISIBLE);
					vihicle_leave_information_detail.setText("数量" + carNum + "辆");
					orderStatus.setText(getString(R.string.order_detail_6));
					my_order_detail_bottomlayout_3.setVisibility(View.GONE);
					my_order_detail_bottomlayout_2.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout2_center.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, BuyerMyOrderRefundActivity.class);
							intent.putExtra("cid", orderDetail.getCid().toString().trim());
							intent.putExtra("status", status);
							intent.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
							intent.putExtra("orderType", orderType);
							mContext.startActivity(intent);
						}
					});
					my_order_detail_bottomlayout2_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtils.showToast(mContext, "商家尚未交车,请耐心等待");
						}
					});
					my_order_detail_bottomlayout2_right.setBackgroundResource(R.color.cdddddd);
				} else if ("6".equals(status)) {
					// 确认提车
					pay_zhifulayout.setVisibility(View.VISIBLE);
					// Status "6" hides bars 2 and 3 and shows bar 4, whose button opens the
					// confirm-pickup dialog through handler message 3.
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vehicle_leave.setVisibility(View.VISIBLE);
					vehicle_leave_information_layout.setVisibility(View.VISIBLE);
					vihicle_leave_information_detail.setText("数量" + carNum + "辆");
					orderStatus.setText(getString(R.string.order_detail_car_35));
					my_order_detail_bottomlayout_3.setVisibility(View.GONE);
					my_order_detail_bottomlayout_2.setVisibility(View.GONE);
					my_order_detail_bottomlayout_4.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout4_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.sendEmptyMessage(3);
						}
					});

					// 我要评价
				} else if ("7".equals(status)) {
					// Status "7" shows a single right button that opens the comment screen.
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vehicle_leave.setVisibility(View.VISIBLE);
					vehicle_leave_information_layout.setVisibility(View.VISIBLE);
					vihicle_leave_information_detail.setText("数量" + carNum + "辆");
					orderStatus.setText("订单完成");
					my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setText(getString(R.string.order_detail_9));
					my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_right);
					my_order_detail_bottomlayout3_center.setVisibility(View.GONE);
					my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							App app = App.getApp();
							Intent intent = new Intent(mContext, BuyerMyOrderCarComment.class);
							Order orderEntity = new Order();
							String year = orderDetail.getYear().toString().trim();
							String bcnname = orderDetail.getBcnname().toString().trim();
							String scnname = orderDetail.getScnname().toString().trim();
							String amcnname = orderDetail.getAmcnname().toString().trim();
							if (TextUtils.isEmpty(year)) {
								year = "";
							}
							if (TextUtils.isEmpty(bcnname)) {
								bcnname = "";
							}
							if (TextUtils.isEmpty(scnname)) {
								scnname = "";
							}
							if (TextUtils.isEmpty(amcnname)) {
								amcnname = "";
							}
							orderEntity.setInnercolor(orderDetail.getInnercolor().toString().trim());
							orderEntity.setOutcolor(orderDetail.getOutcolor().toString().trim());
							orderEntity.setCountry(orderDetail.getCountry().toString().trim());
							// The car title joins year, brand, series and model with single
							// spaces, so empty parts leave extra spaces. Example: year "2018" with
							// the other three empty gives "2018" followed by three spaces.
							orderEntity.setTrCar(year + " " + bcnname + " " + scnname + " " + amcnname);
							orderEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
							orderEntity.setAid(orderDetail.getAid().toString().trim());
							orderEntity.setUid(orderDetail.getUid().toString().trim());
							// Name and photo come from the logged-in user held by App, not from
							// the order.
							orderEntity.setUsername(app.getAppUser().getName().toString().trim());
							orderEntity.setPhoto(app.getAppUser().getPhoto().toString().trim());
							orderEntity.setGuidePrice(orderDetail.getGuidePrice().toString().trim());
							orderEntity.setWholesalePrice(orderDetail.getWholesalePrice().toString().trim());
							intent.putExtra("data", orderEntity);
							startActivity(intent);
						}
					});
				} else if ("8".equals(status)) {
					// Status "8" sets only the label and the payment blocks and hides bar 3, so no
					// action is offered.
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					orderStatus.setText(getString(R.string.order_listadapter_20));
					vehicle_leave.setVisibility(View.GONE);
					vehicle_leave_information_layout.setVisibility(View.GONE);
					my_order_detail_bottomlayout_3.setVisibility(View.GONE);

				} else if ("9".equals(status)) {
					// Status "9" relabels the pay-time row and offers one right button that opens
					// the delete confirmation.
					orderStatus.setText(getString(R.string.order_main_cancle_order));
					pay_zhifulayout.setVisibility(View.GONE);
					pay_mode_fukuan_layout.setVisibility(View.GONE);
					pay_time_textview.setText("取消时间");
					vehicle_leave.setVisibility(View.GONE);
					vehicle_leave_information_layout.setVisibility(View.GONE);
					my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setText(getString(R.string.order_detail_11));
					my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_left);
					my_order_detail_bottomlayout3_center.setVisibility(View.GONE);
					my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showInfo();
						}
					});
				} else if ("10".equals(status)) {
					// Status "10" offers cancel and pay like status "0", but its offline paths
					// also pass offLineEntity as "mode".
					seller_information_layout_buyer.setVisibility(View.GONE);
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vehicle_leave.setVisibility(View.GONE);
					vehicle_leave_information_layout.setVisibility(View.GONE);
					orderStatus.setText(getString(R.string.order_listadapter_14));
					my_order_detail_bottomlayout_2.setVisibility(View.GONE);
					my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_center.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_center.setText("取消订单");

					my_order_detail_bottomlayout3_center.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listPop = new ListPop(mContext, R.layout.activity_my_order_poplist);
							lv = listPop.getAllItemlist();
							lv.setAdapter(new PopListAdapter(mContext, causelists));
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									showCancleInfo(orderNo, causelists.get(position).getValue().toString());
									if (listPop.isShowing()) {
										setAlpha(1.0f);
										listPop.dismiss();
									}
								}
							});
							listPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									// listPop恢复初始状态
									setAlpha(1.0f);
								}
							});
							if (listPop != null) {
								if (listPop.isShowing()) {
									// 隐藏窗口
									setAlpha(1.0f);
									listPop.dismiss();
								} else {
									// 显示窗口
									setAlpha(0.5f);
									listPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								}
							}
						}
					});
					my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
					my_order_detail_bottomlayout3_right.setText("去付款");
					my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_right);
					// Same routing as the status "0" pay button; the two offline paths here also
					// attach the remittance entity.
					my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if ("online".equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, PayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());

								orderDetailEntity.setYear(orderDetail.getYear().toString().trim());
								orderDetailEntity.setBcnname(orderDetail.getBcnname().toString().trim());
								orderDetailEntity.setScnname(orderDetail.getScnname().toString().trim());
								orderDetailEntity.setAmcnname(orderDetail.getAmcnname().toString().trim());

								orderDetailEntity.setCid(orderDetail.getCid().toString().trim());
								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								mContext.startActivity(intent);
								finish();
							} else if ("offline".equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, OfflinePayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setStatus(orderDetail.getStatus().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								intent.putExtra("mode", offLineEntity);
								mContext.startActivity(intent);
								finish();

							} else if (getString(R.string.order_detail_payway_1).equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, PayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());

								orderDetailEntity.setYear(orderDetail.getYear().toString().trim());
								orderDetailEntity.setBcnname(orderDetail.getBcnname().toString().trim());
								orderDetailEntity.setScnname(orderDetail.getScnname().toString().trim());
								orderDetailEntity.setAmcnname(orderDetail.getAmcnname().toString().trim());

								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								mContext.startActivity(intent);
								finish();
								// 汇款付款
							} else if (getString(R.string.order_detail_payway_2).equals(orderDetail.getPayment().toString().trim())) {
								Intent intent = new Intent(mContext, OfflinePayActivity.class);
								OrderDetailEntity orderDetailEntity = new OrderDetailEntity();
								orderDetailEntity.setStatus(orderDetail.getStatus().toString().trim());
								orderDetailEntity.setPayMoeny(orderDetail.getPayMoeny().toString().trim());
								orderDetailEntity.setOrderNo(orderDetail.getOrderNo().toString().trim());
								orderDetailEntity.setCreatedTime(orderDetail.getCreatedTime().toString().trim());
								intent.putExtra("data", orderDetailEntity);
								intent.putExtra("mode", offLineEntity);
								mContext.startActivity(intent);
								finish();
							}

						}
					});
					// 拒绝交车
				} else if ("11".equals(status)) {
					// Status "11" shows the payment and vehicle blocks and hides bars 2 and 3, so
					// no action is offered.
					vehicle_leave.setVisibility(View.VISIBLE);
					pay_zhifulayout.setVisibility(View.VISIBLE);
					pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
					vihicle_leave_information_detail.setText("数量" + carNum + "辆");
					vehicle_leave.setVisibility(View.VISIBLE);
					vehicle_leave_information_layout.setVisibility(View.VISIBLE);
					orderStatus.setText(getString(R.string.order_detail_12));
					my_order_detail_bottomlayout_3.setVisibility(View.GONE);
					my_order_detail_bottomlayout_2.setVisibility(View.GONE);

				}
			} else if (backStatus.equals("0") || backStatus.equals("1")) {
				// Refund states "0" and "1" share one label and a right button that opens the
				// refund detail screen and finishes this one.
				orderStatus.setText(getString(R.string.order_listadapter_12));
				vehicle_leave.setVisibility(View.GONE);
				pay_zhifulayout.setVisibility(View.VISIBLE);
				pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
				my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
				vehicle_leave_information_layout.setVisibility(View.GONE);
				my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
				my_order_detail_bottomlayout3_right.setText(getString(R.string.order_listadapter_22));
				my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_left);
				my_order_detail_bottomlayout3_center.setVisibility(View.GONE);
				my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent toRefundDetail = new Intent(mContext, BuyerMyOrderRefundDetailActivity.class);
						toRefundDetail.putExtra("cid", orderDetail.getCid().toString().trim());
						toRefundDetail.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
						toRefundDetail.putExtra("orderType", orderType);
						startActivity(toRefundDetail);
						finish();
					}
				});
				// 审核中
			} else if (backStatus.equals("2")) {
				// Refund state "2" opens the same refund detail screen but with a different status
				// label.
				orderStatus.setText(getString(R.string.order_listadapter_19));
				vehicle_leave.setVisibility(View.GONE);
				pay_zhifulayout.setVisibility(View.VISIBLE);
				pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
				my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
				vehicle_leave_information_layout.setVisibility(View.GONE);
				my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
				my_order_detail_bottomlayout3_right.setText(getString(R.string.order_listadapter_22));
				my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_left);
				my_order_detail_bottomlayout3_center.setVisibility(View.GONE);
				my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toRefundDetail2 = new Intent(mContext, BuyerMyOrderRefundDetailActivity.class);
						toRefundDetail2.putExtra("cid", orderDetail.getCid().toString().trim());
						toRefundDetail2.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
						toRefundDetail2.putExtra("orderType", orderType);
						startActivity(toRefundDetail2);
						finish();
					}
				});

				// 已完成
			} else if (backStatus.equals("3")) {
				// Refund state "3" sends the same three extras to the refund edit screen instead
				// of the detail screen.
				orderStatus.setText(getString(R.string.order_listadapter_32));
				pay_zhifulayout.setVisibility(View.VISIBLE);
				pay_mode_fukuan_layout.setVisibility(View.VISIBLE);
				vehicle_leave.setVisibility(View.GONE);
				my_order_detail_bottomlayout_3.setVisibility(View.VISIBLE);
				vehicle_leave_information_layout.setVisibility(View.GONE);
				my_order_detail_bottomlayout3_right.setVisibility(View.VISIBLE);
				my_order_detail_bottomlayout3_right.setText(getString(R.string.order_listadapter_22));
				my_order_detail_bottomlayout3_right.setTextAppearance(mContext, R.style.order_detail_left);
				my_order_detail_bottomlayout3_center.setVisibility(View.GONE);
				my_order_detail_bottomlayout3_right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 如果是已完成的订单 查看完成退款单列表
						Intent toRefundDetail2 = new Intent(mContext, BuyerMyOrderRefundEditActivity.class);
						toRefundDetail2.putExtra("cid", orderDetail.getCid().toString().trim());
						toRefundDetail2.putExtra("orderNo", orderDetail.getOrderNo().toString().trim());
						toRefundDetail2.putExtra("orderType", orderType);
						startActivity(toRefundDetail2);
						finish();
					}
				});
			}
			// 支付方式
			String payment = orderDetail.getPayment().toString().trim();
			// The payment and paymentWay codes also choose the labels below; a payment other than
			// "online" or "offline" leaves payMode, the pay-number row and the pay time unchanged.
			String payway = orderDetail.getPaymentWay().toString().trim();
			if (payment.equals("online")) {
				payMode.setText(getString(R.string.order_detail_payway_1));
			} else if (payment.equals("offline")) {
				payMode.setText(getString(R.string.order_detail_payway_2));
			}
			// Maps the payment-way code to a label. Example: "wx" selects order_detail_payway_5,
			// and an unknown code gives "".
			if (payway.equals("zfb")) {
				paywayText = getString(R.string.order_detail_payway_3);
			} else if (payway.equals("hdfk")) {
				paywayText = getString(R.string.order_detail_payway_4);
			} else if (payway.equals("wx")) {
				paywayText = getString(R.string.order_detail_payway_5);
			} else if (payway.equals("cft")) {
				paywayText = getString(R.string.order_detail_payway_6);
			} else if (payway.equals("wy")) {
				paywayText = getString(R.string.order_detail_payway_7);
			} else {
				paywayText = "";
			}

			// 订单号.
			String orderNo = orderDetail.getOrderNo().toString().trim();
			// This local orderNo shadows the field for the rest of the method; both hold the same
			// order.
			orderId.setText(TextUtils.isEmpty(orderNo) ? "" : orderNo);

			// Online orders show the trade number under one caption and offline orders show the
			// remittance number under another.
			String tradeno = orderDetail.getTradeNo().toString().trim();
			String hkNo = orderDetail.getRemitNumber().toString().trim();
			// 支付单号
			if (payment.equals("online")) {
				textview_zhifu.setText("支付单号");
				payId.setText(TextUtils.isEmpty(tradeno) ? "" : tradeno);
			} else if (payment.equals("offline")) {
				textview_zhifu.setText("汇款单号");
				payId.setText(TextUtils.isEmpty(hkNo) ? "" : hkNo);
			}
			// 订单时间
			String createdTime = String.valueOf(orderDetail.getCreatedTime()).toString().trim();
			if (TextUtils.isEmpty(createdTime)) {
				orderTime.setText("");
			} else {
				orderTime.setText(TimestampUtils.compareTimeMins(Long.parseLong(createdTime)));
			}
			// 付款时间
			String paytime = orderDetail.getPayTime().toString().trim();
			String hkTime = orderDetail.getRemitTime().toString().trim();
			// Online pay time is a numeric timestamp formatted by TimestampUtils, while the
			// offline remittance time is passed as a string to DateUtils.formatDate.
			if (payment.equals("online")) {
				if (TextUtils.isEmpty(paytime)) {
					payTime.setText("");
				} else {
					payTime.setText(TimestampUtils.compareTimeMins(Long.parseLong(paytime)));
				}
			} else if (payment.equals("offline")) {
				if (TextUtils.isEmpty(hkTime)) {
					payTime.setText("");
				} else {
					payTime.setText(DateUtils.formatDate(hkTime));
				}
			}

			// 收车人姓名和手机号
			String receiverName = orderDetail.getReceiverName().toString().trim();
			String receiverMobile = orderDetail.getReceiverMobile().toString().trim();
			String recevierLocation = orderDetail.getRecevierLocation().toString().trim();

			receiverName = TextUtils.isEmpty(receiverName) ? "" : receiverName;
			receiverMobile = TextUtils.isEmpty(receiverMobile) ? "" : receiverMobile;
			recevierLocation = TextUtils.isEmpty(recevierLocation) ? "" : recevierLocation;
			// The receiver line is the caption resource, then the name, a space and the mobile
			// number.
			receiverInfo.setText(getString(R.string.order_detail_13) + receiverName + " " + receiverMobile);
			// 收车人地址
			String address = orderDetail.getRecevierAddress().toString().trim();
			address = TextUtils.isEmpty(address) ? "" : address;
			receiverAddress.setText(recevierLocation + address);
			// 卖车方
			// 卖家头像
			String sellerImgaeUrl = orderDetail.getCphoto().toString().trim();
			// The seller avatar URL is set here and again below with the same value.
			seller_ImageView.setImageUrl(TextUtils.isEmpty(sellerImgaeUrl) ? "" : sellerImgaeUrl);
			// 卖车方信息
			String seller_company = orderDetail.getCompanyName().toString().trim();
			String sellerlocation = orderDetail.getCompanyLocation().toString().trim();

			seller_company = TextUtils.isEmpty(seller_company) ? "" : seller_company;

			seller_ImageView.setImageUrl(orderDetail.getCphoto().toString().trim());
			seller_information_name.setText(seller_company);
			seller_information_address.setText(TextUtils.isEmpty(sellerlocation) ? "" : sellerlocation);

			// 车logo
			carLogo.setImageUrl(orderDetail.getAutoImag().toString().trim());
			// 车名
			String year = orderDetail.getYear().toString().trim();
			String bcnname = orderDetail.getBcnname().toString().trim();
			String scnname = orderDetail.getScnname().toString().trim();
			String country = orderDetail.getCountry().toString().trim();
			String amcnname = orderDetail.getAmcnname().toString().trim();
			year = TextUtils.isEmpty(year) ? "" : year;
			bcnname = TextUtils.isEmpty(bcnname) ? "" : bcnname;
			scnname = TextUtils.isEmpty(scnname) ? "" : scnname;
			country = TextUtils.isEmpty(country) ? "" : country;
			amcnname = TextUtils.isEmpty(amcnname) ? "" : amcnname;
			// Year, brand, series and model are joined with no separators.
			carName.setText(year + bcnname + scnname + amcnname);
			// 外饰颜色、内饰颜色
			String innercolor = orderDetail.getInnercolor().toString().trim();
			// The colour line below reads outer colour, inner colour with its suffix, and region,
			// separated by vertical bars; empty parts still leave their separators.
			String outcolor = orderDetail.getOutcolor().toString().trim();
			// 车的产区
			carColor.setText(outcolor + " | " + innercolor + "内饰" + " | " + country);
			// 配置概述
			String config = orderDetail.getConf().toString().trim();
			carIntroduce.setText(TextUtils.isEmpty(config) ? "" : config);
			// 成交价格
			String price = orderDetail.getWholesalePrice().toString().trim();
			price = TextUtils.isEmpty(price) ? "" : price;
			if (price.equals("")) {
				dealPrice.setText("");
			} else {
				// A non-empty price gets a unit suffix; an empty one clears the view.
				dealPrice.setText(price + "万元");
			}
			// 成交数量
			String amount = String.valueOf(orderDetail.getAmount()).toString().trim();
			// The markup is built from the amount before the empty check and renders a grey "x "
			// before it. Example: amount "3" displays as "x 3".
			String source = "<font color='#999999'size='14'>x </font>" + amount;
			amount = TextUtils.isEmpty(amount) ? "" : amount;
			if (amount.equals("")) {
				dealAmount.setText("");
			} else {
				dealAmount.setText(Html.fromHtml(source));
			}
			// 支付的定金

			String oneMoney = orderDetail.getEposit().toString().trim();
			oneMoney = TextUtils.isEmpty(oneMoney) ? "" : oneMoney;
			// Only "" and "0" show the fixed zero text. "0.00" falls through and displays with the
			// currency sign.
			if (oneMoney.equals("") || oneMoney.equals("0")) {
				earnestMoney.setText("-￥0.00");
			} else {
				earnestMoney.setText("￥" + oneMoney);
			}
			// 优惠
			String discountStr = orderDetail.getDiscount().toString().trim();
			// Discount, points and wallet each treat "", "0" and specific zero strings as nothing
			// to show: discount and points hide their rows, while wallet and real pay show a fixed
			// zero text.
			if (discountStr.equals("") || discountStr.equals("0") || discountStr.equals("0.00")) {
				discount_layout.setVisibility(View.GONE);
			} else {
				discount_layout.setVisibility(View.VISIBLE);
				discount.setText("-￥" + discountStr);
			}
			// 通宝
			String integralStr = orderDetail.getIntegral().toString().trim();
			integralStr = TextUtils.isEmpty(integralStr) ? "" : integralStr;
			if (integralStr.equals("") || integralStr.equals("0") || integralStr.equals("0.00")) {
				tong_bao_layout.setVisibility(View.GONE);
			} else {
				tong_bao_layout.setVisibility(View.VISIBLE);
				tongBao.setText("-￥" + integralStr);
			}
			// 钱包
			String walletStr = orderDetail.getWallet().toString().trim();
			walletStr = TextUtils.isEmpty(walletStr) ? "" : walletStr;
			// Wallet checks only "" and "0", so "0.00" displays with the currency sign.
			if (walletStr.equals("") || walletStr.equals("0")) {
				wallet.setText("-￥0.00");
			} else {
				wallet.setText("￥" + walletStr);
			}
			// 实付款
			String totalMoney = orderDetail.getPayMoeny().toString().trim();
			totalMoney = TextUtils.isEmpty(totalMoney) ? "" : totalMoney;
			// Real pay uses the same zero test as wallet and shows the currency sign for any other
			// value.
			if (totalMoney.equals("") || totalMoney.equals("0")) {
				realPay.setText("-￥0.00");
			} else {
				realPay.setText("￥" + totalMoney);
			}
			// 留言
			String message = orderDetail.getMessage().toString().trim();
			// An empty message hides the whole message block; otherwise only the text is set and
			// the block keeps its layout visibility.
			if (TextUtils.isEmpty(message)) {
				leave_message_layout.setVisibility(View.GONE);
			} else {
				leaveMessage.setText(message);
			}

			// 验车专员信息
			isDelegate = orderDetail.getIsDelegate().toString().trim();
			// Only the exact value "no" hides the inspector block; any other value, including "",
			// shows name, count and mobile.
			if (isDelegate.equals("no")) {
				examination_information_layout.setVisibility(View.GONE);
			} else {
				examination_information_layout.setVisibility(View.VISIBLE);
				String examination_name = orderDetail.getAssistantName().toString().trim();
				examination_information_specialist.setText(TextUtils.isEmpty(examination_name) ? "" : examination_name);
				// String.valueOf turns the count into text whatever its declared type.
				String examination_inspectioncar = String.valueOf(orderDetail.getAssistantCount()).toString().trim();
				examination_information_inspectioncar.setText(TextUtils.isEmpty(examination_inspectioncar) ? "" : examination_inspectioncar);
				String examination_mobile = orderDetail.getAssistantMobile().toString().trim();
				examination_information_mobile.setText(TextUtils.isEmpty(examination_mobile) ? "" : examination_mobile);
			}
		}
	}

	// 删除订单确认
	public void showInfo() {
		// The button set with setPositiveButton carries the dialog_negative label and only
		// dismisses, while the one set with setNegativeButton carries dialog_positive and confirms
		// by sending message 2 for deletion.
		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(R.string.dialog_title));

		customDialog.setMessage(mContext.getString(R.string.order_dialog_message1));
		customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				handler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});

		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	/**
	 * Same dialog layout as showInfo, but confirming calls closeOrder directly with the order
	 * number and the chosen reason value.
	 */
	public void showCancleInfo(final String orderNo, final String closeReason) {
		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(R.string.dialog_title));

		customDialog.setMessage(mContext.getString(R.string.order_dialog_message1));
		customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				closeOrder(orderNo, closeReason);
				dialog.dismiss();
			}
		});

		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	/**
	 * Confirming calls toSureCar, which posts status 7 for this order.
	 */
	public void showSuerCarInfo() {
		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(R.string.dialog_title));

		customDialog.setMessage(mContext.getString(R.string.order_detail_car_content));
		customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				toSureCar();
				dialog.dismiss();
			}
		});

		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	/**
	 * Posts status "7" for the field orderNo. On ok "true" it broadcasts "ToSure" with orderType
	 * and finishes; otherwise it toasts the server message, and a JSON error is ignored.
	 */
	private void toSureCar() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		p.put("status", 7 + "");
		client.post(getString(R.string.base_url) + "/v3_0/order/updateorderstatus", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);

					if ("true".equals(json.getString("ok"))) {
						Intent intent = new Intent();
						intent.putExtra("orderType", orderType);
						intent.setAction("ToSure");
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Sends status "4" for the given order number, whatever the status argument holds, then
	 * broadcasts "ToReadyCar" and finishes on success.
	 */
	private void toOrderStatus(String orderNot, String status) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNot);
		p.put("status", 4 + "");
		client.post(getString(R.string.base_url) + "/v3_0/order/updateorderstatus", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);

					if ("true".equals(json.getString("ok"))) {
						Intent intent = new Intent();
						intent.putExtra("orderType", orderType);
						intent.setAction("ToReadyCar");
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}
		});
	}

	// 交车
	private void toReadyCar() {
		// Confirming sends handler message 4, which posts the receipt status through
		// toOrderStatus.
		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(R.string.dialog_title));
		customDialog.setMessage(mContext.getString(R.string.order_dialog_message2));
		customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				handler.sendEmptyMessage(4);
				dialog.dismiss();
			}
		});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	/**
	 * Changes the alpha of the whole activity window; the cancel popup sets 0.5 while it shows and
	 * 1.0 on dismissal.
	 */
	private void setAlpha(float alpha) {
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Posts the order number and the chosen reason value to closeorder. On success it broadcasts
	 * "ToCancle" with orderType and finishes.
	 */
	private void closeOrder(String orderNo, String closeReason) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);
		p.put("closeReason", closeReason);
		client.post(getString(R.string.base_url) + "/v3_0/order/closeorder", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);

					if ("true".equals(json.getString("ok"))) {
						Intent intent = new Intent();
						intent.putExtra("orderType", orderType);
						intent.setAction("ToCancle");
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns the scroll view to the top each time the screen resumes, including after coming
		// back from a child screen.
		buyer_scrollview.smoothScrollTo(0, 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves nothing extra; a recreated activity runs onCreate again and refetches everything
		// from the Intent.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets the list height to the sum of all row heights plus the dividers between rows. Example:
	 * three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the list keeps its current height.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified size specs, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows, hence count - 1. Message 7 is sent only for a non-empty
		// promotion list, so the count is at least 1 here.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Requests the promotions for the detail's id string and parses "res" into PromotionEntity
	 * objects with Gson. A non-empty result shows the block and posts message 7 to build the list;
	 * a null or empty result hides it.
	 */
	protected void getPromotion(String promotions){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("promotions", promotions);
		client.post(getString(R.string.base_url) + "/v3_0/promotion/getallpromotions", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);

					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<PromotionEntity>>() {
						}.getType();
						// The TypeToken keeps the generic element type, so Gson builds
						// PromotionEntity objects rather than generic maps.
						promotionList = (ArrayList<PromotionEntity>) new Gson().fromJson(json.getString("res"), type);
						if(promotionList != null && promotionList.size() > 0) {
							promotiomLayout.setVisibility(View.VISIBLE);
							handler.sendEmptyMessage(7);
						}else {
							promotiomLayout.setVisibility(View.GONE);
						}

					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
			}
		});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the promotion page only when its status is exactly "enable"; a null or any
			// other status ignores the tap.
			if(promotionList.get(position).getStatus() != null && promotionList.get(position).getStatus().equals("enable")) {
				Intent intent = new Intent(BuyerOrderDetailActivity.this, WebActivity.class);
				intent.putExtra("url", promotionList.get(position).getUrl());
				intent.putExtra("title", "优惠活动");
				startActivity(intent);
			}
		}
	};
}
