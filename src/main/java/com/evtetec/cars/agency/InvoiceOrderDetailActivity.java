/*
 * Shows one invoice request: header fields come straight from the Msg passed in the "curMsg"
 * extra, and two POSTs keyed by that Msg's id fill in the rest. "/ticket/queryticketdetail"
 * returns the delivery and recipient details, and "/ticket/queryticketbyorder" returns the related
 * orders, of which only the first is shown. Each success callback stores its decoded object in a
 * field and then posts a code to mmHandler, which copies that field into the text views. The
 * activity must be started with a Parcelable Msg under "curMsg", because every step reads
 * ticketMsg.
 */
package com.evtetec.cars.agency;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.Bill;
import com.evtetec.cars.entity.Msg;
import com.evtetec.cars.entity.OrderDetailAct;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceOrderDetailActivity extends SubActivity {

	private TextView order_status;// 代开发票
	private TextView order_car_no;// 订单号
	private TextView order_date;// 订单创建时间
	/**
	 * The Msg from the launching screen; read in onCreate and used by initData and by both
	 * requests as the "id" parameter.
	 */
	private Msg ticketMsg;
	private TextView ticket_title;// 发票抬头
	private TextView pay_amount;// 申请金额
	private TextView user_name;// 收件人
	private TextView phone;// 联系电话
	private TextView address;// 收件地址
	private TextView transport_company;// 快递
	private TextView delivery_no;// 快递单号
	private TextView relatedOrderId;// 关联订单编号
	private TextView relatedOrderDate;// 关联订单#下单时间
	private TextView relatedOrderPay;// 关联订单
	private TextView relatedOrderinsurance;// 关联订单#保险单号
	private TextView relatedOrderCarId;// 关联订单#车牌号
	private LinearLayout relatedTitleLayout;
	private LinearLayout relatedLayout;

	/**
	 * Recipient and delivery details decoded from "/ticket/queryticketdetail"; set before
	 * mmHandler case 3 reads it.
	 */
	private OrderDetailAct orderAddress;// 地址

	private ArrayList<Bill> relatedOrderList = new ArrayList<Bill>();
	/**
	 * First entry of relatedOrderList; mmHandler case 1 reads it, so it must be set before code 1
	 * is posted.
	 */
	private Bill relatedOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail2);
		ticketMsg = getIntent().getParcelableExtra("curMsg");
		// initView must run before initData, because initData writes into the views it looks up.
		initView();
		initData();
		// The two requests run in parallel, and their replies may arrive in either order; each
		// fills a separate group of views.
		getOrderAddress();
		getRelatedOrder();
	}

	private void initView() {
		order_status = (TextView) findViewById(R.id.order_status);
		order_car_no = (TextView) findViewById(R.id.order_car_no);
		order_date = (TextView) findViewById(R.id.order_date);
		ticket_title = (TextView) findViewById(R.id.ticket_title);
		pay_amount = (TextView) findViewById(R.id.pay_amount);
		user_name = (TextView) findViewById(R.id.user_name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		transport_company = (TextView) findViewById(R.id.transport_company);
		delivery_no = (TextView) findViewById(R.id.delivery_no);
		relatedOrderId = (TextView) findViewById(R.id.related_order_id);
		relatedOrderDate = (TextView) findViewById(R.id.related_order_no);
		relatedOrderPay = (TextView) findViewById(R.id.related_order_pay);
		relatedOrderinsurance = (TextView) findViewById(R.id.order_insurance_no);
		relatedOrderCarId = (TextView) findViewById(R.id.related_car_number);
		relatedTitleLayout = (LinearLayout) findViewById(R.id.related_title_layout);
		relatedLayout = (LinearLayout) findViewById(R.id.related_content_layout);

	}

	private void initData() {
		// Only the exact status "noreview" shows the pending label; any other status, null
		// included, shows the issued label.
		if ("noreview".equals(ticketMsg.getStatus())) {
			order_status.setText("待开票");
		} else {
			order_status.setText("已开票");
		}
		order_car_no.setText(ticketMsg.getTicket_no());
		// Creation time goes through DateUtils.formatDate before it is shown.
		order_date.setText(DateUtils.formatDate(ticketMsg.getCreated_time()));
		ticket_title.setText(ticketMsg.getTicket_title());
		pay_amount.setText(ticketMsg.getPay_amount());

	}

	protected void getRelatedOrder() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("id", ticketMsg.getId());

		client.post(getString(R.string.base_url) + "/ticket/queryticketbyorder",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Bill>>() {
								}.getType();
								// Gson yields null for a JSON null "res", which the following null
								// check covers along with an empty array.
								relatedOrderList = new Gson().fromJson(json.getString("res"), type);
								// With no related order, both related-order layouts are hidden and
								// mmHandler is never posted, so relatedOrder stays unset.
								if (relatedOrderList != null && relatedOrderList.size() != 0) {
									// Only index 0 is shown, even when the server returns several
									// related orders.
									relatedOrder = relatedOrderList.get(0);
									relatedTitleLayout.setVisibility(View.VISIBLE);
									relatedLayout.setVisibility(View.VISIBLE);
									mmHandler.sendEmptyMessage(1);
								} else {
									relatedTitleLayout.setVisibility(View.GONE);
									relatedLayout.setVisibility(View.GONE);
								}

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}

				});
	}
	
	protected void getOrderAddress() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("id", ticketMsg.getId());

		client.post(getString(R.string.base_url) + "/ticket/queryticketdetail",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<OrderDetailAct>() {
								}.getType();
								orderAddress = new Gson().fromJson(
										json.getString("res"), type);
								// Posted only after orderAddress is assigned, so case 3 always
								// reads the decoded object.
								mmHandler.sendEmptyMessage(3);
								
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(3);
							}

						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
					}

				});
	}

	/**
	 * Runs on the thread that created the activity, so the text views are touched only there.
	 */
	private Handler mmHandler = new Handler() {

		public void dispatchMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// Fills the related-order block from relatedOrder, whose values go into the views
				// as returned, apart from the formatted date.
				relatedOrderId.setText(relatedOrder.getPlate_id());
				relatedOrderDate.setText(DateUtils.formatDate(relatedOrder.getCreated_time()));
				relatedOrderPay.setText(relatedOrder.getPay_amount());
				relatedOrderinsurance.setText(relatedOrder.getAuto());
				relatedOrderCarId.setText(relatedOrder.getAuto_no());
				break;
		
				
			case 3:
				
				transport_company.setText(orderAddress.getTransport_company());
				delivery_no.setText(orderAddress.getDelivery_no());
				user_name.setText(orderAddress.getUser_name());
				// City and street are joined with one space, so city "A" and address "B" show as
				// "A B".
				address.setText(orderAddress.getCity()+" "+orderAddress.getAddress());
				phone.setText(orderAddress.getPhone());
				
				break;

			}

		};

	};

}
