/*
 * Shows a refund application's detail together with the order it belongs to. getDataFromIntent
 * only queues messages to mmHandler, which is why it can run before initView: the views are looked
 * up before any message is handled. Message 0 posts the backId to the refund-detail endpoint, and
 * a successful reply stores a BackDetail and posts message 1 to render it. Message 2 renders the
 * order passed as "orderDetail". When the "isFirstToCheck" extra is present, leaving the screen by
 * either back path broadcasts "UPDATE_ORDER_STATUS".
 */
package com.evtetec.cars.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.BackDetail;
import com.evtetec.cars.entity.OrderTicketDetail;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 已退款存在退款单编号时查看退款详情
 *
 */
public class CheckBackConfirmActivity extends SubActivity implements OnClickListener {

	private TextView titleText;
	private LinearLayout companyLayout;
	private TextView orderStatus;
	private ImageView backStatusIcon;
	private TextView buyerAccount;
	private TextView backReason;
	private TextView backMoney;
	private TextView backDiscibe;
	private LinearLayout backImgLayout;
	private SmartImageView backImg1;
	private SmartImageView backImg2;
	private SmartImageView backImg3;
	private SmartImageView backImg4;
	private SmartImageView backImg5;
	private TextView sellerText;
	private TextView remarkText;
	private LinearLayout cars1688Layout;
	private TextView cars1688Remark;
	private TextView cars1688Text;
	private LinearLayout payIdLayout;
	private TextView orderId;
	private TextView payMode;
	private TextView payId;
	private TextView orderTime;
	private TextView payTime;
	private TextView companyName;
	private SmartImageView carLogo;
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
	/**
	 * The five refund image views in display order. showBackData puts each URL from the
	 * comma-separated image string into the view at the same index.
	 */
	private ArrayList<SmartImageView> imageList = new ArrayList<SmartImageView>();
	private BackDetail backDetail;
	private OrderTicketDetail orderTicketDetail;
	private String backId = "";
	private String userType = "";
	/**
	 * Set to true whenever the "isFirstToCheck" extra exists, whatever its value.
	 */
	private boolean isFirstToCheck = false;
	/**
	 * When non-empty, this overrides the order's own mobile as the displayed buyer account.
	 */
	private String userMobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_back_confirm);
		getDataFromIntent();
		initView();
	}

	/**
	 * Messages are queued as 0 and then 2. The order section is therefore filled right after the
	 * request starts, and the refund section only when the reply arrives. Because
	 * orderTicketDetail is set here, it is already available as the mobile fallback in
	 * showBackData.
	 */
	private void getDataFromIntent() {

		if (getIntent() != null) {
			if (getIntent().getStringExtra("backId") != null) {

				backId = getIntent().getStringExtra("backId");

				mmHandler.sendEmptyMessage(0);

			}
			if(getIntent().getSerializableExtra("orderDetail")!=null){
				
				orderTicketDetail=(OrderTicketDetail) getIntent().getSerializableExtra("orderDetail");
				
				mmHandler.sendEmptyMessage(2);
			}
			
			if (getIntent() != null
					&& getIntent().getStringExtra("isFirstToCheck") != null) {

				isFirstToCheck = true;
			}

			if (getIntent() != null && getIntent().getStringExtra("userMobile") != null) {

				userMobile = getIntent().getStringExtra("userMobile");
			}
		}
	}

	private void initView() {

		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("查看退款申请");

		orderStatus = (TextView) findViewById(R.id.order_status);
		backStatusIcon = (ImageView) findViewById(R.id.back_status_icon);
		buyerAccount = (TextView) findViewById(R.id.cancel_account);
		backReason = (TextView) findViewById(R.id.cancel_reason);
		backMoney = (TextView) findViewById(R.id.cancel_price);
		backDiscibe = (TextView) findViewById(R.id.cancel_description);

		backImgLayout = (LinearLayout) findViewById(R.id.back_img_layout);
		backImg1 = (SmartImageView) findViewById(R.id.cancel_image_1);
		backImg2 = (SmartImageView) findViewById(R.id.cancel_image_2);
		backImg3 = (SmartImageView) findViewById(R.id.cancel_image_3);
		backImg4 = (SmartImageView) findViewById(R.id.cancel_image_4);
		backImg5 = (SmartImageView) findViewById(R.id.cancel_image_5);

		backImg1.setOnClickListener(this);
		backImg2.setOnClickListener(this);
		backImg3.setOnClickListener(this);
		backImg4.setOnClickListener(this);
		backImg5.setOnClickListener(this);

		imageList.add(backImg1);
		imageList.add(backImg2);
		imageList.add(backImg3);
		imageList.add(backImg4);
		imageList.add(backImg5);

		sellerText = (TextView) findViewById(R.id.seller_idea);
		remarkText = (TextView) findViewById(R.id.seller_remark);

		cars1688Layout = (LinearLayout) findViewById(R.id.cars1688_idea_layout);
		cars1688Remark = (TextView) findViewById(R.id.cars1688_remark);
		cars1688Text = (TextView) findViewById(R.id.cars1688_idea);

		payIdLayout = (LinearLayout) findViewById(R.id.pay_id_layout);
		orderId = (TextView) findViewById(R.id.related_ticket_num);
		payMode = (TextView) findViewById(R.id.related_ticket_pay_mode);
		payId = (TextView) findViewById(R.id.related_ticket_pay_id);
		orderTime = (TextView) findViewById(R.id.related_ticket_time);
		payTime = (TextView) findViewById(R.id.related_ticket_pay_time);

		companyName = (TextView) findViewById(R.id.company_name);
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

		companyLayout=(LinearLayout)findViewById(R.id.company_name_layout);
		// Opens the company info screen with the uid and concern flag of the current app user, not
		// values taken from the order.
		companyLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CheckBackConfirmActivity.this,CompanyInfosNewActivity.class)
				       .putExtra("uid", app.getAppUser().getUid())
				       .putExtra("care", app.getAppUser().getConcern()));
			}
		});
	}

	/***
	 * 请求退款单信息接口
	 * @param backid
	 */
	private void queryBackOrderInfo(String backid) {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("backId", backid);
		// Posts the backId to the base URL plus "/v3_0/back/orderbackdetail". The asynchronous
		// reply arrives through the handler below.
		client.post(getString(R.string.base_url)
				+ "/v3_0/back/orderbackdetail", params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {

							JSONObject json = new JSONObject(content);
							// getString returns the text form of the value, so both a JSON boolean
							// true and the string "true" pass this check.
							if ("true".equals(json.getString("ok"))) {

								// The "res" field is itself a JSON string, which Gson parses into
								// a BackDetail. A null result leaves backDetail unchanged and
								// posts nothing.
								Type type = new TypeToken<BackDetail>() {
										}.getType();
								BackDetail back = new Gson().fromJson(json
										.getString("res"),type);
								if (back != null) {

									backDetail = back;
									mmHandler.sendEmptyMessage(1);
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
					};

					// This only delegates to the superclass, so no message is posted and no toast
					// is shown here.
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * 显示退款信息*
	 * @param backDetail
	 */
	private void showBackData(BackDetail backDetail) {

		// The explicit userMobile extra wins. Otherwise the order's user mobile is used if the
		// order was passed. If neither applies, the field keeps its layout text.
		if (!userMobile.equals("")) {

			buyerAccount.setText(userMobile);
		}

		else {

			if(orderTicketDetail!=null){
				
				buyerAccount.setText(Util.isEmpty(orderTicketDetail.getUserMobile())?"":orderTicketDetail.getUserMobile());
			}
		}

		backReason.setText(Util.isEmpty(backDetail.getBackReason()) ? ""
				: backDetail.getBackReason());

		backMoney
				.setText(Util.isEmpty(backDetail.getBackMoney()) ? ""
						: "￥" + backDetail.getBackMoney());

		backDiscibe.setText(Util.isEmpty(backDetail.getBackDesc()) ? ""
				: backDetail.getBackDesc());

		// The image field is a comma-separated URL list. For example, "a.jpg,b.jpg" splits into
		// two entries that go to backImg1 and backImg2. The other views keep what they already
		// show.
		String imgStr = Util.isEmpty(backDetail.getBackImage()) ? ""
				: backDetail.getBackImage();
		if (imgStr.equals("")) {

			backImgLayout.setVisibility(View.GONE);
		} else {

			backImgLayout.setVisibility(View.VISIBLE);
			String[] img = imgStr.split(",");
			for (int i = 0; i < img.length; i++) {

				imageList.get(i).setImageUrl(img[i]);
			}
		}

		String backStatus = Util.isEmpty(backDetail.getStatus()) ? ""
				: backDetail.getStatus();
		// Status "1" means the platform is reviewing, and "2" means the refund is done with the
		// platform's remark shown as agreed. Any other value, including empty, is shown as
		// rejected by the merchant.
		if (backStatus.equals("1")) {

			cars1688Layout.setVisibility(View.GONE);
			orderStatus.setText("车源通审核");
			backStatusIcon.setBackgroundResource(R.drawable.backstatus_1);
		}

		else if (backStatus.equals("2")) {

			orderStatus.setText("退单完成");
			backStatusIcon.setBackgroundResource(R.drawable.backstatus_2);
			cars1688Layout.setVisibility(View.VISIBLE);
			cars1688Remark.setText(Util.isEmpty(backDetail.getPlatformDesc()) ? ""
					: backDetail.getPlatformDesc());
			cars1688Text.setText("同意");
		} else {

			cars1688Layout.setVisibility(View.GONE);
			orderStatus.setText("商家已驳回");
			backStatusIcon.setBackgroundResource(R.drawable.backstatus_3);
		}

		// Only "yes" shows the seller as agreeing. Every other value shows as rejected.
		if (backDetail.getCoption().equals("yes")) {

			sellerText.setText("同意");
		} else {
			sellerText.setText("驳回");
		}
		remarkText.setText(Util.isEmpty(backDetail.getCdesc()) ? ""
				: backDetail.getCdesc());

	}

	/***
	 * 设置订单详情数据
	 * 
	 * @param detail
	 */
	private void setOrderDetailData(OrderTicketDetail detail) {

		if (!Util.isEmpty(detail.getCompanyName())) {
			
			companyName.setText(Util.isEmpty(detail.getCompanyName()) ? ""
					: detail.getCompanyName());
		} else {

			if (detail.getCname() != null) {

				companyName.setText(Util.isEmpty(detail.getCname()) ? ""
						: detail.getCname());
			} else {
				
				companyName.setText("");
			}
		}

		carLogo.setImageUrl(detail.getAutoImage());
		// Joins the year with "款" and the three name parts, with no spaces between them.
		carName.setText(detail.getYear() + "款" + detail.getBcnname()
				+ detail.getScnname() + detail.getAmcnname());
		carColor.setText(detail.getInnercolor() + "|" + detail.getOutcolor()
				+ "|" + detail.getCountry());
		carIntroduce.setText(detail.getConf());

		// A missing amount is shown as a quantity of 1.
		dealAmount.setText(Util.isEmpty(detail.getAmount()) ? "1" : detail
				.getAmount());

		// The "appseller" type sees the wholesale price, and every other userType sees the regular
		// price.
		if (userType.equals("appseller") || userType.equals("appseller")) {

			dealPrice.setText(Util.isEmpty(detail.getWholesalePrice()) ? ""
					: detail.getWholesalePrice() + "万元");
		}

		else {

			dealPrice.setText(Util.isEmpty(detail.getPrice()) ? ""
					: detail.getPrice() + "万元");
		}

		earnestMoney.setText(Util.isEmpty(detail.getEposit()) ? "￥0.00" : "￥"+ this
				.setMoneyMode(detail.getEposit()));
		
		// The integral and wallet amounts are deductions, so they carry a leading minus sign. They
		// show "-￥0.00" when absent.
		tongBao
				.setText(Util.isEmpty(detail.getIntegral()) ? "-￥0.00" : "-￥"
						+ this.setMoneyMode(detail.getIntegral()));
		
		wallet.setText(Util.isEmpty(detail.getWallet()) ? "-￥0.00" : "-￥" + this
				.setMoneyMode(detail.getWallet()));
		
		realPay.setText(Util.isEmpty(detail.getPayMoney()) ? ""
				: "￥" + this.setMoneyMode(detail.getPayMoney()));
		orderId.setText(Util.isEmpty(detail.getOrderNo()) ? "" : detail
				.getOrderNo());
		
		// Only "online" shows the trade number and the pay time. Any other payment value hides the
		// pay-id row and shows the remittance time instead.
		if (detail.getPayment().equals("online")) {

			payMode.setText("在线支付");
			payIdLayout.setVisibility(View.VISIBLE);
			payId.setText(detail.getTradeNo());

			payTime.setText(DateUtils.getStringDate(detail.getPayTime()));
		} else {

			payMode.setText("线下支付");
			payIdLayout.setVisibility(View.GONE);
			payTime.setText(DateUtils.getStringDate(detail.getRemitTime()));
		}

		orderId.setText(detail.getOrderNo());
		orderTime.setText(DateUtils.getStringDate(detail.getCreatedTime()));
	}
    
	
	/***
	 * 转钱格式*
	 * @param money
	 * @return
	 */
	private String setMoneyMode(String money) {

		Double price = Double.valueOf(money);
		return new DecimalFormat("#0.00").format(price);
	}

	/**
	 * Message 0 starts the request when a backId is known. Message 1 shows the loaded detail.
	 * Message 2 shows the order passed as "orderDetail".
	 */
	private Handler mmHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			case 0:

				if (!backId.equals("")) {

					queryBackOrderInfo(backId);
				}
				break;

			case 1:

				if (backDetail != null) {

					showBackData(backDetail);
				}

				break;

			case 2:

				setOrderDetailData(orderTicketDetail);
				break;
			}
		};
	};

	/**
	 * Both the title-bar back button and the hardware back key send the broadcast before the
	 * superclass handles leaving. This lets a listener refresh order status whichever way the user
	 * exits.
	 */
	public void onBack(View v) {

		if (isFirstToCheck) {

			Intent intent = new Intent();
			intent.setAction("UPDATE_ORDER_STATUS");
			sendBroadcast(intent);
		}

		super.onBack(v);
	}

	@Override
	public void onBackPressed() {
		if (isFirstToCheck) {

			Intent intent = new Intent();
			intent.setAction("UPDATE_ORDER_STATUS");
			sendBroadcast(intent);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.cancel_image_1:
		case R.id.cancel_image_2:
		case R.id.cancel_image_3:
		case R.id.cancel_image_4:
		// Every image view opens the viewer with the whole comma-separated image string, not only
		// the tapped URL. This relies on backDetail having been loaded.
		case R.id.cancel_image_5:

			startActivity(new Intent(this, ShowPicActivity.class).putExtra(
					"imgs", backDetail.getBackImage()));
			break;

		}

	}
}
