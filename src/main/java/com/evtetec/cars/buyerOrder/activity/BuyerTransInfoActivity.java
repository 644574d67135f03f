/*
 * Shows a buyer's order tracking screen. onCreate reads order, payment, cancellation and refund
 * details from the launching Intent, and the order number from shared preferences. It turns the
 * time extras into display strings. initData then fills a status label and three numbered step
 * texts based on status or backStatus. OrderTracking posts the order number to the order-log
 * endpoint; on success fillOrderLog copies the returned entries into dataList and sets the list
 * adapter. The fields filled in onCreate are the only inputs initData reads, so they must be set
 * before it runs.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.adapter.TransInfoAdapter;
import com.evtetec.cars.buyerOrder.entity.OrderLog;
import com.evtetec.cars.buyerOrder.sp.ShareprefenceUtils;
import com.evtetec.cars.capital.ListViewForScrollView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.TimestampUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 买家订单跟踪
 *
 */
public class BuyerTransInfoActivity extends SubActivity {
	/**
	 * Holds the most recently parsed response list and is replaced on every successful response.
	 */
	private List<OrderLog> orderLogList = new ArrayList<OrderLog>();
	/**
	 * Copies of the log entries shown by the adapter; nothing here clears it, so every call to
	 * fillOrderLog appends to what is already there.
	 */
	private List<OrderLog> dataList = new ArrayList<OrderLog>();
	private ListViewForScrollView transInfoList;
	private TransInfoAdapter transInfoAdapter;
	private TextView stepOneText, stepTwoText, stepThreeText;
	private Context mContext;
	private TextView titleText;
	/**
	 * Taken from shared preferences, not from the Intent; stays empty if there is no Intent.
	 */
	private String orderNo = "";
	/**
	 * Order status code compared as strings "0" to "11" in initData; any other value leaves the
	 * status views as the layout defines them.
	 */
	private String status="";
	private String closeTime="";
	private String cancaleTime="";
	/**
	 * Display form of cancaleTime produced by TimestampUtils.compareTimeMins; stays empty when no
	 * cancel time was passed.
	 */
	private String resovcancaleTime="";
	private String cancleReason="";
	private String backStatus="";//退款状态
	private String backReason="";//退款原因
	private String backTime="";//退款提交时间
	private String backTimeResove="";//退款提交时间
	/**
	 * Display form of closeTime; inserted into the auto-close sentence for statuses 0, 1 and 10.
	 */
	private String closeTimeResove="";
	private ScrollView scrollView;
	private TextView orderStatus;
	private String paywayText="";
	/**
	 * Compared in initData against the two payway string resources to choose the online or offline
	 * text for status 2; paywayText is only shown to the user.
	 */
	private String payway="";
	private String payNo="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_info_buyer);
		mContext = this;
		Intent intent=getIntent();
		// All extras are read only when an Intent exists; otherwise every field keeps its
		// empty-string default.
		if(intent!=null){
			orderNo= ShareprefenceUtils.getOrderNo(mContext);
			status=intent.getStringExtra("orderStatus");
			closeTime=intent.getStringExtra("closingTime");
			cancaleTime=intent.getStringExtra("cancleTime");
			cancleReason=intent.getStringExtra("cancleReason");//取消原因
			backStatus=intent.getStringExtra("backStatus");//退款状态
			backReason=intent.getStringExtra("backReson");//退款原因
			backTime=intent.getStringExtra("backTime");//退款时间
			paywayText=intent.getStringExtra("paywayText");//支付方式
			payway=intent.getStringExtra("payway");//支付方式
			payNo=intent.getStringExtra("payNo");//支付单号
		}
		// Null or empty time extras become "" and leave the display string empty. A non-empty
		// value goes through Long.parseLong, which throws NumberFormatException if it is not a
		// plain integer.
		if(TextUtils.isEmpty(closeTime)){
			closeTime="";
		}else{
			closeTimeResove=TimestampUtils.compareTimeMins(Long.parseLong(closeTime));		
		}
		if(TextUtils.isEmpty(backTime)){
			backTime="";
		}else{
			backTimeResove=TimestampUtils.compareTimeMins(Long.parseLong(backTime));
		}
		if(TextUtils.isEmpty(cancaleTime)){
			cancaleTime="";
		}else{
			resovcancaleTime=TimestampUtils.compareTimeMins(Long.parseLong(cancaleTime));				
		}
		// The views must be looked up before initData, because initData writes to each of them.
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("订单跟踪");
		orderStatus = (TextView) findViewById(R.id.order_status);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		transInfoList = (ListViewForScrollView) findViewById(R.id.trans_info_list);
		// Keeps the embedded list from taking focus inside the ScrollView.
		transInfoList.setFocusable(false);
		stepOneText = (TextView) findViewById(R.id.step_1_text);
		stepTwoText = (TextView) findViewById(R.id.step_2_text);
		stepThreeText = (TextView) findViewById(R.id.step_3_text);
		
		// The static step texts are filled first from the Intent data; the log list is filled
		// later, when the asynchronous response arrives.
		initData();
		OrderTracking(orderNo);
		// This runs right after the request is posted, before fillOrderLog has set any adapter, so
		// the method returns at its null-adapter check.
		setListViewHeightBasedOnChildren(transInfoList);
	}

	/**
     * 用了获取listview的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the current height is left
        // unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each row is built fresh with a null convertView and measured with measure(0, 0), which
        // is an unspecified spec, so rows are measured at their natural size rather than at the
        // list's width.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 60px with a 2px divider give 180 + 2 * 2 = 184px, enough to
        // show every row without scrolling inside the ScrollView.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
	
	/**
	 * 初始化数据
	 */

	private void initData() {
		// When backStatus is empty, the order status picks the texts. When it is set, only the
		// refund branches below apply and status is ignored.
		if(TextUtils.isEmpty(backStatus)){//backStatus为空，状态使用老状态，否则使用最新状态
			if ("0".equals(status)) {
				orderStatus.setText("待付款");
				stepOneText.setVisibility(View.VISIBLE);
				stepTwoText.setVisibility(View.VISIBLE);
				stepThreeText.setVisibility(View.VISIBLE);
				stepOneText.setText(Html.fromHtml(getString(R.string.order_log_status0_line1)));
				stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status0_line2)));
				// closeTimeResove is embedded as HTML, so an empty close time leaves a blank where
				// the time would appear.
				String sourcestr = "<font color='#000000' size='12'>"+closeTimeResove+"</font>";
				String source = "3. 如果您未对该笔订单进行支付操作，    系统将于 " 
				                + sourcestr
				                + " 自动关闭该订单。";
				stepThreeText.setText(Html.fromHtml(source));
				stepOneText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				stepTwoText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} else if ("1".equals(status)) {
				orderStatus.setText(getString(R.string.order_listadapter_3));
				stepOneText.setVisibility(View.VISIBLE);
				stepTwoText.setVisibility(View.VISIBLE);
				stepThreeText.setVisibility(View.VISIBLE);
				stepOneText.setText(Html.fromHtml(getString(R.string.order_log_status1_line1)));
				stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status1_line2)));
				String sourcestr = "<font color='#f10027'size='12'>"+closeTimeResove+"</font>";
				String source = getString(R.string.order_log_status1_line3)
						+sourcestr+" 自动关闭该订单。";
				stepThreeText.setText(Html.fromHtml(source));
			} else if ("2".equals(status)) {
				// When payway matches neither resource, the label and step texts are not changed
				// for status 2.
				if(payway.equals(getString(R.string.order_detail_payway_1))){//在线支付
					orderStatus.setText(getString(R.string.order_detail_2));
					stepOneText.setVisibility(View.VISIBLE);
					stepTwoText.setVisibility(View.VISIBLE);
					stepThreeText.setVisibility(View.VISIBLE);
					// Step one is plain text built from paywayText and payNo; a null extra appears
					// as the text "null".
					stepOneText.setText("1. 您已使用"+paywayText+"方式成功对订单进行支付，支付单号:"+payNo+"。");
					stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status1_online_line2)));
					stepThreeText.setText(Html.fromHtml(getString(R.string.order_log_status1_online_line3)));
					stepThreeText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}else if(payway.equals(getString(R.string.order_detail_payway_2))){
					orderStatus.setText(getString(R.string.order_detail_2));
					stepOneText.setVisibility(View.VISIBLE);
					stepTwoText.setVisibility(View.VISIBLE);
					stepThreeText.setVisibility(View.VISIBLE);
					stepOneText.setText(Html.fromHtml(getString(R.string.order_log_status1_offline_line1)));
					stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status1_offline_line2)));
					stepThreeText.setText(Html.fromHtml(getString(R.string.order_log_status1_offline_line3)));
				}
				
			} else if ("3".equals(status)) {
				orderStatus.setText(getString(R.string.order_detail_3));
				stepOneText.setVisibility(View.VISIBLE);
				stepTwoText.setVisibility(View.VISIBLE);
				stepThreeText.setVisibility(View.VISIBLE);
				stepOneText.setText(Html.fromHtml(getString(R.string.order_log_status3_line1)));
				stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status3_line2)));
				stepThreeText.setText(Html.fromHtml(getString(R.string.order_log_status3_line3)));
				stepOneText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				stepThreeText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} else if ("4".equals(status) || "5".equals(status) || "6".equals(status)) {
				orderStatus.setText(getString(R.string.order_detail_5));
				stepOneText.setVisibility(View.VISIBLE);		
				stepTwoText.setVisibility(View.VISIBLE);
				stepThreeText.setVisibility(View.VISIBLE);
				stepOneText.setText(Html.fromHtml(getString(R.string.order_log_status4_line1)));
				stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status4_line2)));
				stepThreeText.setText(Html.fromHtml(getString(R.string.order_log_status4_line3)));
				stepThreeText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} else if ("7".equals(status)) {
				orderStatus.setText(getString(R.string.order_detail_8));
				stepOneText.setVisibility(View.VISIBLE);
				stepTwoText.setVisibility(View.VISIBLE);
				stepThreeText.setVisibility(View.VISIBLE);
				stepOneText.setText(Html.fromHtml(getString(R.string.order_log_status7_line1)));
				stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status7_line2)));
				stepThreeText.setText(Html.fromHtml(getString(R.string.order_log_status7_line3)));
			} else if ("8".equals(status)) {
				orderStatus.setText(getString(R.string.order_listadapter_20));
					// This status sets no visibility on steps one and two, so they keep the
					// visibility given by the layout.
					String backStep = "1. 您于"
							+"<font color='#f10027'size='12'>"+backTimeResove+"</font>"+"提交了退款申请，退款原因是:"+"<font color='#f10027'size='12'>"+backReason+"</font>";
					stepOneText.setText(Html.fromHtml(backStep));
					stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_statusBack_line2)));
					stepThreeText.setVisibility(View.GONE);
			} else if ("9".equals(status)) {
				orderStatus.setText("取消订单");
				stepOneText.setVisibility(View.VISIBLE);
				// Only step one is shown for a cancelled order, with the cancel time and reason in
				// highlighted font tags.
				stepTwoText.setVisibility(View.GONE);
				stepThreeText.setVisibility(View.GONE);
				String sourcestr = "1. 您于"+"<font color='#f10027'size='12'>"+resovcancaleTime+"</font>"+
				                   "取消了订单，取消的原因是:"+"<font color='#f10027'size='12'>"+cancleReason+"</font>";
				stepOneText.setText(Html.fromHtml(sourcestr));
			} else if ("10".equals(status)) {
				orderStatus.setText(Html.fromHtml(
						getString(R.string.order_listadapter_14)));
				stepOneText.setVisibility(View.VISIBLE);
				stepTwoText.setVisibility(View.VISIBLE);
				stepThreeText.setVisibility(View.VISIBLE);
				stepOneText.setText(Html.fromHtml((getString(R.string.order_log_status10_line1))));
				stepTwoText.setText(Html.fromHtml((getString(R.string.order_log_status10_line2))));
				String sourcestr = "<font color='#f10027'size='12'>"+closeTimeResove+"</font>";
				String source = "3. 被驳回的订单，  如果您未对该笔订单进行支付操作，  系统将于 "
		                + sourcestr
		                + " 自动关闭该订单。";
				stepThreeText.setText(Html.fromHtml(source));
			} else if ("11".equals(status)) {
				orderStatus.setText(Html.fromHtml(getString(R.string.order_detail_12)));
				stepOneText.setVisibility(View.VISIBLE);
				stepTwoText.setVisibility(View.VISIBLE);
				stepThreeText.setVisibility(View.VISIBLE);
				// Status 11 reuses the status 7 step texts and differs only in the label.
				stepOneText.setText(Html.fromHtml(getString(R.string.order_log_status7_line1)));
				stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_status7_line2)));
				stepThreeText.setText(Html.fromHtml(getString(R.string.order_log_status7_line3)));
			}
		}else if(backStatus.equals("0")||backStatus.equals("1")){
			orderStatus.setText("退款中");
			String backStep = "1. 您于"
					+" <font color='#f10027'size='12'>"+backTimeResove+"</font>"
					+" 提交了退款申请，退款原因是:"+"<font color='#f10027'size='12'>"+backReason+"</font>。";
			stepOneText.setText(Html.fromHtml(backStep));
			stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_statusBack_line2)));
			stepThreeText.setVisibility(View.GONE);
		}else if(backStatus.equals("2")){
			// Refund succeeded and refund rejected build the same step texts as the in-progress
			// case; only the label differs.
			orderStatus.setText("退款成功");
			String backStep ="1. 您于 "
					+"<font color='#f10027'size='12'>"+backTimeResove+"</font>"
					+" 提交了退款申请，退款原因是:"+"<font color='#f10027'size='12'>"+backReason+"</font>。";
			stepOneText.setText(Html.fromHtml(backStep));
			stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_statusBack_line2)));
			stepThreeText.setVisibility(View.GONE);
		}else if(backStatus.equals("3")){
			orderStatus.setText("退款被驳回");
			String backStep = "1. 您于 "
					+"<font color='#f10027'size='12'>"+backTimeResove+"</font>"
					+" 提交了退款申请，退款原因是:"+"<font color='#f10027'size='12'>"+backReason+"</font>。";
			stepOneText.setText(Html.fromHtml(backStep));
			stepTwoText.setText(Html.fromHtml(getString(R.string.order_log_statusBack_line2)));
			stepThreeText.setVisibility(View.GONE);
		}
	}

	/**
	 * 订单跟踪
	 *
	 */
	private void OrderTracking(String id) {
		// The client comes from the shared AsyncHttpCilentUtil instance, not a new one per
		// request.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// orderNo may be an empty string if none was stored in preferences.
		p.put("orderNo", id);
		client.post(getString(R.string.base_url) + "/v3_0/order/orderloglist", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request only calls the base handler, so no message is shown and
						// the list stays empty.
						super.onFailure(error, content);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// JSONObject.getString returns "true" for both a boolean true and the
							// string "true", so either form of "ok" is accepted. A missing key
							// throws JSONException, which is caught below.
							if ("true".equals(json.getString("ok"))) {
								// resloveOrderLog parses the "res" value, which is read as a
								// string.
								orderLogList = OrderLog.resloveOrderLog(json.getString("res"));
								fillOrderLog(orderLogList);
							} else {
								// When "ok" is not true, the server's "message" value is shown as
								// a short toast.
								Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Parse errors are only logged; the screen keeps whatever it already
							// shows.
							Log.e("BuyerTransInfoActivity", "orderloglist parse failed", e);
						}
					}
				});
	}

	private void fillOrderLog(List<OrderLog> data) {
		// An empty result sets no adapter, so the list stays blank.
		if (data.size() == 0) {

		} else {
			for (int i = 0; i < data.size(); i++) {
				// Only log, oid, createdTime and seriesTime are carried over into each new
				// OrderLog.
				OrderLog orderLog = new OrderLog();
				orderLog.setLog(data.get(i).getLog());
				orderLog.setOid(data.get(i).getOid());
				orderLog.setCreatedTime(data.get(i).getCreatedTime());
				orderLog.setSeriesTime(data.get(i).getSeriesTime());
				dataList.add(orderLog);
			}
			// A new adapter is built on every call and wraps the whole accumulated dataList.
			transInfoAdapter = new TransInfoAdapter(this,
					dataList);
			transInfoList.setAdapter(transInfoAdapter);
			transInfoAdapter.notifyDataSetChanged();
		}
	}
}
