/*
 * Shows an order confirmation screen for the AutoShop passed in the launching Intent, where the
 * user sets quantity, payment mode, delivery address, an optional inspection service and a point
 * deduction before posting the order. When the network check passes on creation, it starts the
 * user-info, default-address and (when promotion ids exist) promotion requests without waiting on
 * each other. User-info success chains into getOrderSetting, which chains into getTotalPrice, so
 * the first price summary uses the freshly loaded integral. Later quantity or checkbox changes
 * re-post to the price endpoint and overwrite the shown amounts. Callbacks pass some UI work to
 * mHandler by message code, and every handled message closes the waiting dialog.
 */
package com.evtetec.cars.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.capital.ListViewForScrollView;
import com.evtetec.cars.entity.AddressEntity;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.AutoShop;
import com.evtetec.cars.entity.OrderDetailEntity;
import com.evtetec.cars.entity.PromotionEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends SubActivity implements View.OnClickListener {
	/**
	 * Selects online payment while true. Only the request-50 result changes it, and it decides
	 * both the "payment" parameter and which payment screen opens after a successful commit.
	 */
	private boolean isOnLine = true;
	private TextView sub;
	private TextView tvNum,tvSer,tvTb;
	private LinearLayout address_layout;
	ImageView line;
	private TextView tvTitle,tvPriceD;
	private TextView add;
	private Button btnCommit;
	private TextView tvPay,priceSer;
	CheckBox yc,tb;	
	private ImageView car_image;
	private TextView tvName;
	private TextView tvOff;
	private TextView tvPrice;
	private TextView carCount;
	private TextView txtCount,tvAll,tvCount;
	private TextView allPrice;
	private RelativeLayout rlPay,rlZY,rlSer,rlTB;
	private AutoShop autoShop;
	/**
	 * Mirrors the integer shown in tvNum; the add and sub handlers keep it in sync, and it is sent
	 * as "amount".
	 */
	private int count;
	/**
	 * Set to the comma-split image list only when autoimg is non-empty; while it stays null,
	 * setData loads no image.
	 */
	private String[] temp = null;
	private TextView receiver_phone,receiver_address,tvTip;
	/**
	 * Null until the default-address request or AddressActivity supplies one; onCommit refuses to
	 * submit while it is null.
	 */
	private AddressEntity address = null;
	/**
	 * True only when the address came from the default-address request; sent to AddressActivity as
	 * "isD" and cleared once the user picks an address.
	 */
	private boolean isDefault;
	private EditText edtMsg;
	/**
	 * Filled from the order-settings "integral" value; sent as "integral" only while tb is
	 * checked, otherwise "0" is sent.
	 */
	private String tbNum = "0"; //通宝数量
	private OrderDetailEntity entity = null;
	private boolean isShow;
	AppUser appUser;
	private String isZy = "no"; //是否验车
	/**
	 * price holds the fee from order settings; getPrice is what is actually sent as delegatePay,
	 * equal to price while yc is checked and "0" otherwise.
	 */
	private String price,getPrice = "0"; //验车服务费
	private ImageView view_line;
	private LinearLayout layout_p; //优惠信息
	private ListViewForScrollView xListView;
	private PromotionAdapter adapter;
	/**
	 * Shared by getPromotion (writer), the adapter built in message 3 and the item click listener.
	 */
	private ArrayList<PromotionEntity> pList = new ArrayList<PromotionEntity>();
	private TextView orderMoney;
	private WaitingDialog pd;
	private TextView payMoney;
	/**
	 * Last "discount" string from a price response; sent with the order as-is and left untouched
	 * by responses without that key.
	 */
	private String disCount;
	private RelativeLayout rlOther;
	private TextView otherPrice;
	private CharSequence s;
	/**
	 * Code 1 renders the address, 2 reports success and opens a payment screen, 3 shows
	 * promotions; any other code (callbacks send 0) only falls through. Every message then cancels
	 * the waiting dialog, which is how callbacks dismiss it.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: //获取默认地址
				receiver_phone.setText("收货人:"+address.getAddressee()+" "+address.getMobile());
				// Equal province and city would print the same name twice, so only the city
				// precedes the street address.
				if (address.getProvince().equals(address.getCity())) {
					
					receiver_address.setText(address.getCity()+address.getAddress());
				}else {
					receiver_address.setText(address.getProvince()+address.getCity()+address.getAddress());
				}
				break;
			case 2: //提交生成订单
				Toast.makeText(ConfirmOrderActivity.this, "订单提交成功", Toast.LENGTH_SHORT).show();
				// Holds the latest choice returned from ChoosePayActivity, or the default online
				// mode.
				if (isOnLine) {
					startActivity(new Intent(ConfirmOrderActivity.this,PayActivity.class).putExtra("data", entity));
				}else {
					startActivity(new Intent(ConfirmOrderActivity.this,OfflinePayActivity.class).putExtra("data", entity));
				}
				// Closes this form so going back from the payment screen does not return to an
				// order that has already been created.
				finish();						
				break;
			case 3: //获取促销信息
				// An empty result hides both the promotion section and its divider.
				if (pList.size()==0) {
					layout_p.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				}else {
					layout_p.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
				}
				adapter = new PromotionAdapter(ConfirmOrderActivity.this, pList);
				xListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();					
				break;
			default:
				break;
			}
			// Runs for every message code, so sending 0 is enough to end the spinner after an
			// error.
			if (null != pd && pd.isShowing()) {
				pd.cancel();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		initView();
		
	}

	
	/**
	 * 初始化页面组件
	 */
	private void initView() {
		// Every later step dereferences autoShop, so the launching Intent must carry it under
		// "data".
		autoShop = (AutoShop) getIntent().getSerializableExtra("data");
		isOnLine = true;
		// Starts at 1; the sub handler treats the text "1" as the lower bound.
		count = 1;
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("确认下单");
		sub = (TextView) findViewById(R.id.sub);
		add = (TextView) findViewById(R.id.add);
		tvNum = (TextView) findViewById(R.id.tvNum);
		sub.setOnClickListener(this);
		add.setOnClickListener(this);
		rlPay = (RelativeLayout) findViewById(R.id.rlPay);
		rlPay.setOnClickListener(this);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		address_layout.setOnClickListener(this);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);
		tvPay = (TextView) findViewById(R.id.tvPay);
		car_image = (ImageView) findViewById(R.id.car_image);
		tvName = (TextView) findViewById(R.id.tvName);
		tvOff = (TextView) findViewById(R.id.tvOff);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		carCount = (TextView) findViewById(R.id.num);
		txtCount = (TextView) findViewById(R.id.carCount);
		allPrice  = (TextView) findViewById(R.id.allPrice);
		allPrice.setText("￥"+autoShop.getEposit());
		rlZY = (RelativeLayout) findViewById(R.id.rlZY);
		rlSer = (RelativeLayout) findViewById(R.id.rlSer);
		tvSer = (TextView) findViewById(R.id.tvSer);
		yc = (CheckBox) findViewById(R.id.yc);
		// The service-fee row stays hidden until yc is checked.
		rlSer.setVisibility(View.GONE);
		priceSer = (TextView) findViewById(R.id.priceSer);
		tvBuy = (TextView) findViewById(R.id.tvBuy);
		line = (ImageView) findViewById(R.id.line);
		orderMoney = (TextView) findViewById(R.id.orderMoney);
		layout_p = (LinearLayout) findViewById(R.id.layout_p);
		xListView = (ListViewForScrollView) findViewById(R.id.xListView);
		xListView.setFocusable(false);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Only promotions with status "enable" open their page; an empty status makes
					// the tap do nothing.
					if (!Util.isEmpty(pList.get(position).getStatus())) {
					if (pList.get(position).getStatus().equals("enable")) {
						startActivity(new Intent(ConfirmOrderActivity.this,WebActivity.class)
						.putExtra("title", "促销活动")
						.putExtra("url", pList.get(position).getUrl()));
					}
				}
			}
		});
		view_line = (ImageView) findViewById(R.id.view_line);
		if (!Util.isEmpty(autoShop.getEposit())) {
			orderMoney.setText("￥"+autoShop.getEposit());
		}
		tvBuy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ConfirmOrderActivity.this,WebActivity.class)
				.putExtra("title", "购买协议")
				.putExtra("url", "http://203.0.113.10:9202/agreement.html"));
			}
		});
		// Toggling sets isZy and getPrice together, then asks the server for a new total; e.g.
		// checked with price "200" sends isDelegate "yes" and delegatePay "200".
		yc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rlSer.setVisibility(View.VISIBLE);
					tvSer.setText("+￥"+price);
					isZy = "yes";
					getPrice = price;
					getTotalPrice();
				}else {
					rlSer.setVisibility(View.GONE);
					isZy = "no";
					getPrice = "0";
					getTotalPrice();
				}
				
			}
		});
		
		rlTB = (RelativeLayout) findViewById(R.id.rlTB);
		// The deduction row is hidden and tb starts unchecked, so the first price request sends
		// integral "0".
		rlTB.setVisibility(View.GONE);
		tvTb = (TextView) findViewById(R.id.tvTb);
		tb = (CheckBox) findViewById(R.id.tb);
		tb.setChecked(false);
		// The listener only shows or hides the row; getTotalPrice reads tb.isChecked() itself to
		// decide the integral value.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rlTB.setVisibility(View.VISIBLE);
					getTotalPrice();
				}else {
					rlTB.setVisibility(View.GONE);
					getTotalPrice();
				}
				
			}
		});
		receiver_phone = (TextView) findViewById(R.id.receiver_phone);
		receiver_address = (TextView) findViewById(R.id.receiver_address);
		tvTip = (TextView) findViewById(R.id.tvTip);
		tvCount = (TextView) findViewById(R.id.tvCount);
		
		rlOther = (RelativeLayout) findViewById(R.id.rlOther);
		otherPrice = (TextView) findViewById(R.id.otherPrice);
		payMoney = (TextView) findViewById(R.id.payMoney);
		edtMsg = (EditText) findViewById(R.id.edtMsg);
		tvAll = (TextView) findViewById(R.id.tvAll);
		tvPriceD = (TextView) findViewById(R.id.tvPriceD);
		// Without network no request runs and no dialog is shown, but setData still fills the car
		// details.
		if (checkNet()) {
			pd = new WaitingDialog(ConfirmOrderActivity.this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			userInfo();
			getDefaultAddress();
			// Promotions are fetched only when the shop lists promotion ids; setData hides the
			// section otherwise.
			if (!Util.isEmpty(autoShop.getPromotions())) {
				getPromotion();
			}		
		}	
		
		setData();
		edtMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Editable editable = edtMsg.getText();
				int len = editable.length();
				// Example: pasting to 50 characters keeps the first 45 and clamps the cursor to
				// 45. setText re-enters this callback, but length 45 fails the check, so it does
				// not loop.
				if (len > 45) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0, 45);
					edtMsg.setText(newStr);
					editable = edtMsg.getText();
					int newLen = editable.length();
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					Toast.makeText(ConfirmOrderActivity.this, "对不起,留言内容过长", Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				ConfirmOrderActivity.this.s = s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	/**
	 * 获取总价
	 */
	private void getTotalPrice() {
		// The server computes the totals from quantity, deposit, promotion ids, point choice and
		// inspection fee; the response replaces payMoney, tvTb and the discount row rather than
		// the client adding anything up.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("promotionIds", autoShop.getPromotions());
		p.put("eposit", autoShop.getEposit());
		p.put("amount", String.valueOf(count));
		if (tb.isChecked()) {
			p.put("integral", tbNum);
		}else {
			p.put("integral", "0");
		}	
		// The "wallert" field is always sent as "0".
		p.put("wallert", "0");
		p.put("isDelegate", isZy);
		p.put("delegatePay", getPrice);		
		client.post(getString(R.string.base_url)+"/v3_0/order/getordereposit", p,new AsyncHttpResponseHandler() {
	
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// The "discount" key is optional. "0.00" hides the row but still updates
						// its text and disCount; e.g. "150.00" shows the row as "-￥150.00".
						if (json.getJSONObject("res").has("discount")) {
							if (json.getJSONObject("res").getString("discount").equals("0.00")) {
								rlOther.setVisibility(View.GONE);
							}else {
								rlOther.setVisibility(View.VISIBLE);
							}
							otherPrice.setText("-￥"+json.getJSONObject("res").getString("discount"));
							disCount = json.getJSONObject("res").getString("discount");
						}else {
							rlOther.setVisibility(View.GONE);
						}
						// onCommit later reads this text back, minus the currency sign, as the
						// amount to submit.
						payMoney.setText("￥"+json.getJSONObject("res").getString("payMoeny"));
						tvTb.setText("-￥"+json.getJSONObject("res").getString("integral"));
					}else {
						// Error paths send 0 only to close the waiting dialog.
						mHandler.sendEmptyMessage(0);
						rlOther.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
					rlOther.setVisibility(View.GONE);
				}
			}
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(ConfirmOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
				
			}
		});
	}
	
	
	/**
	 * 获取订单配置
	 */
	private void getOrderSetting() {
		// Called only after userInfo succeeds, because it reads the integral from the user just
		// stored in app.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("ids", autoShop.getPromotions());
		p.put("integral", app.getAppUser().getIntegral());
		p.put("eposit", autoShop.getEposit());
		client.post(getString(R.string.base_url)+"/v3_0/order/getordersetting", p,new AsyncHttpResponseHandler() {
	
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// Usable points from the server, shown in tvPriceD and reused by every
						// later price request and the order.
						tbNum = json.getJSONObject("res").getString("integral");
						tvPriceD.setText("￥"+tbNum);
						payMoney.setText("￥"+json.getJSONObject("res").getString("payMoeny"));
						// "yes" hides the inspection option; "no" shows it with its fee only when
						// isDelegate is "yes"; any other isPromotion value leaves the rows as they
						// are.
						if (json.getJSONObject("res").getString("isPromotion").equals("yes")) {
							rlZY.setVisibility(View.GONE);
							line.setVisibility(View.GONE);
							rlSer.setVisibility(View.GONE);
							isShow = false;
						}else if (json.getJSONObject("res").getString("isPromotion").equals("no")) {
							if (json.getJSONObject("res").getString("isDelegate").equals("yes")) {
								rlZY.setVisibility(View.VISIBLE);
								priceSer.setText("验车服务费"+json.getJSONObject("res").getString("delegatePay")+"元");
								price = json.getJSONObject("res").getString("delegatePay");
								isShow = true;
							}else {
								rlZY.setVisibility(View.GONE);
								line.setVisibility(View.GONE);
								rlSer.setVisibility(View.GONE);
								isShow = false;
							}
						}
						// Recalculates only after tbNum and price are set, so the first total
						// reflects the settings.
						getTotalPrice();
					}else {
						mHandler.sendEmptyMessage(0);
						rlZY.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
						rlSer.setVisibility(View.GONE);
						isShow = false;
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
				}
			}
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(ConfirmOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);				
			}
		});
	}
	
	
	/**
	 * 展示相关信息
	 */
	private void setData() {
		// Only the first entry of the comma-separated list is displayed; e.g. "a.jpg,b.jpg" loads
		// "a.jpg".
		if (!autoShop.getAutoimg().equals("")) {
			temp = autoShop.getAutoimg().split(",");
		}

		if (temp != null) {
			ImageLoader.getInstance().displayImage(temp[0], car_image,
					MyImageLoader.MyDisplayImageOptions());
		}
		// Title reads year, the "款" marker, then the brand, series and model names joined with no
		// spaces.
		tvName.setText(autoShop.getYear() + "款" + autoShop.getBcnname()
				+ autoShop.getScnname() + autoShop.getAmcnname());
		tvOff.setText(autoShop.getOutcolor()+"|"+autoShop.getInnercolor()+"|"+autoShop.getCountry());
		tvPrice.setText(autoShop.getWholesale_price()+"万元");
		
		if (Util.isEmpty(autoShop.getPromotions())) {
			layout_p.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}
	}
		
	private TextView tvBuy;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		// The dialog is shown before onCommit; each branch there ends in a handler message,
		// directly or from a callback, which cancels it.
		case R.id.btnCommit: //确认下单
			if (checkNet()) {
				pd = new WaitingDialog(ConfirmOrderActivity.this, R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				onCommit();
			}
					
			break;
		case R.id.add:
			
			// Quantity is read back from tvNum text, incremented with no upper limit, and copied
			// to the three other counters before count is updated.
			tvNum.setText(String.valueOf(Integer.parseInt(tvNum.getText().toString())+1));
			carCount.setText(tvNum.getText().toString());
			tvCount.setText(tvNum.getText().toString());
			txtCount.setText(tvNum.getText().toString());
			count = Integer.parseInt(tvNum.getText().toString());
			// Computed locally as quantity times deposit in float; e.g. 3 and "5000" display
			// "￥15000.0".
			allPrice.setText("￥"+Float.parseFloat(tvNum.getText().toString())*Float.parseFloat(autoShop.getEposit()));
			getTotalPrice();
			break;
		case R.id.rlPay:
			// Tells the chooser the current mode; its result returns under request code 50.
			if (tvPay.getText().toString().equals("线下支付")) {
				startActivityForResult(new Intent(this,ChoosePayActivity.class).putExtra("pay", "offline"), 50);
			}else {
				startActivityForResult(new Intent(this,ChoosePayActivity.class).putExtra("pay", "online"), 50);
			}
			break;
		case R.id.sub:
			// Does nothing at "1", so the quantity never drops below one.
			if (!tvNum.getText().toString().equals("1")) {
				tvNum.setText(String.valueOf(Integer.parseInt(tvNum.getText().toString())-1));
				carCount.setText(tvNum.getText().toString());	
				tvCount.setText(tvNum.getText().toString());
				txtCount.setText(tvNum.getText().toString());
				allPrice.setText("￥"+Float.parseFloat(tvNum.getText().toString())*Float.parseFloat(autoShop.getEposit()));
				count = Integer.parseInt(tvNum.getText().toString());
				getTotalPrice();
			}	
			
			break;
		case R.id.address_layout:
			// Passes the current address, isDefault and the shop; the chosen address returns under
			// request code 100.
			startActivityForResult(new Intent(this,AddressActivity.class).putExtra("add",address).putExtra("isD", isDefault)
					.putExtra("data", autoShop), 100);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单生成订单
	 */
	private void onCommit() {
		// Builds the full order from the user, a snapshot of the car, the current pricing and the
		// receiver, and posts it only when an address with a non-empty street part exists.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("userMobile", app.getAppUser().getMobile());
		p.put("userName", app.getAppUser().getUser_name());
		p.put("cid", autoShop.getUid());
		p.put("aid", autoShop.getAid());
		p.put("year",autoShop.getYear());
		p.put("bcnname", autoShop.getBcnname());
		p.put("scnname", autoShop.getScnname());
		p.put("amcnname",autoShop.getAmcnname());
		p.put("price",autoShop.getPrice());
		p.put("wholesalePrice", autoShop.getWholesale_price());		
		p.put("outcolor", autoShop.getOutcolor());
		p.put("innercolor", autoShop.getInnercolor());
		p.put("country", autoShop.getCountry());
		if (!autoShop.getAutoimg().equals("")) {
			p.put("autoImage", autoShop.getAutoimg().split(",")[0]);
		}
		p.put("autoLocation", autoShop.getAutopro()+autoShop.getAutocity());
		p.put("autoType", autoShop.getGoodstype());
		// created_time and gettime are treated as epoch milliseconds and formatted as a yyyy-MM-dd
		// date in the device time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Long time = new Long(autoShop.getCreated_time());
		String d = format.format(time);
		p.put("publishStr", d);
		// A delivery date is sent only for this goods type.
		if (autoShop.getGoodstype().equals("期货")) {
			Long time1 = new Long(autoShop.getGettime());
			String d1 = format.format(time1);
			p.put("giveTimeStr", d1);
		}	
		p.put("conf", autoShop.getConf());
		p.put("amount", String.valueOf(count));
		p.put("eposit", autoShop.getEposit());
		if (isOnLine) {
			p.put("payment","online");
		}else {
			p.put("payment","offline");
		}
		
		if (tb.isChecked()) {
			p.put("integral", tbNum);
		}else {
			p.put("integral", "0");
		}				
			p.put("wallert","0");
			// The submitted amount is whatever the last price response displayed, with the "￥"
			// prefix stripped.
			p.put("payMoeny",payMoney.getText().toString().replace("￥", ""));
			p.put("isDelegate", isZy);
			p.put("delegatePay", getPrice);
			// Still null if no price response has carried a "discount" key yet.
			p.put("discount", disCount);
			p.put("promotionIds", autoShop.getPromotions());
			p.put("message", edtMsg.getText().toString());
			if (!Util.isEmpty(autoShop.getGuidedPrice())) {
				p.put("guidePrice", autoShop.getGuidedPrice());
			}							
			// Receiver data is required; each missing piece shows a prompt and sends 0 to close
			// the dialog.
			if (address != null) {
				p.put("receiverName", address.getAddressee());
				p.put("receiverMobile", address.getMobile());
				p.put("recevierLocation", address.getProvince()+address.getCity());
				if (!Util.isEmpty(address.getAddress())) {
					p.put("recevierAddress", address.getAddress());
					client.post(getString(R.string.base_url)+"/v3_0/order/addorder", p,new AsyncHttpResponseHandler() {

						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									
									Type type = new TypeToken<OrderDetailEntity>() {
									}.getType();
									entity = (OrderDetailEntity) new Gson().fromJson(
											json.getString("res"), type);	
									mHandler.sendEmptyMessage(2);
								}else{
									Toast.makeText(ConfirmOrderActivity.this,json.getString("message"), Toast.LENGTH_SHORT).show();
									mHandler.sendEmptyMessage(0);
								}
							} catch (JSONException e) {
								mHandler.sendEmptyMessage(0);
							}
						}

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(ConfirmOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					});
				}else {
					Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}				
			}else {
				Toast.makeText(this, "请填写收货人信息", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request-50 result carries "flage" as "onLine" or "offLine"; any other value leaves the
		// mode unchanged.
		if ((requestCode==50)&(resultCode==RESULT_OK)&(data!=null)) {
			if (data.getStringExtra("flage").equals("onLine")) {
				tvPay.setText("在线支付");
				isOnLine = true;
			}
			if (data.getStringExtra("flage").equals("offLine")) {
				tvPay.setText("线下支付");
				isOnLine = false;
			}
			
		}
		
		if ((requestCode==100)&(resultCode==RESULT_OK)&(data!=null)) {
			// The picked address replaces any default one, hides the missing-address tip and
			// clears isDefault.
			address = (AddressEntity) data.getSerializableExtra("add");		
			receiver_phone.setText("收货人:"+address.getAddressee()+" "+address.getMobile());
			if (address.getProvince().equals(address.getCity())) {
				
				receiver_address.setText(address.getCity()+address.getAddress());
			}else {
				receiver_address.setText(address.getProvince()+address.getCity()+address.getAddress());
			}
			tvTip.setVisibility(View.GONE);
			isDefault = false;
		}
	}

	/**
	 * 获取默认地址
	 */
	private void getDefaultAddress() {
		
		// On success, the address is stored before message 1 is sent; a not-ok reply shows tvTip
		// so the user knows to add an address.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("uid", App.getApp().getAppUser().getUid());
			client.post(getString(R.string.base_url)+"/v2_0/address/getdefaultaddress", p,
					new AsyncHttpResponseHandler() {

						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									
									Type type = new TypeToken<AddressEntity>() {
									}.getType();
									address = (AddressEntity) new Gson().fromJson(
											json.getString("res"), type);	
									mHandler.sendEmptyMessage(1);
									isDefault = true;
								}else {
									mHandler.sendEmptyMessage(0);
									tvTip.setVisibility(View.VISIBLE);
									isDefault = false;
								}
							} catch (JSONException e) {
								mHandler.sendEmptyMessage(0);
							}
						}

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(ConfirmOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					});
		}
	
	/**
	 * 获取用户信息
	 */
	private void userInfo() {
		
		// Refreshes the app-wide user and, on success, shows the available points and starts
		// getOrderSetting, which depends on them.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("uid", App.getApp().getAppUser().getUid());
			client.post(getString(R.string.base_url)+"/user/userinfo", p,
					new AsyncHttpResponseHandler() {

						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									
									Type type = new TypeToken<AppUser>() {
									}.getType();
									appUser = (AppUser) new Gson().fromJson(
											json.getString("res"), type);	
									app.setAppUser(appUser);
									tvAll.setText("可用"+app.getAppUser().getIntegral()+"通宝抵");
									getOrderSetting();
									
								}else {
									Toast.makeText(ConfirmOrderActivity.this,json.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								
							}
						}

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(ConfirmOrderActivity.this, "请求失败", Toast.LENGTH_SHORT).show();							
						}
					});
		}
	
	/**
	 * 获取优惠信息
	 */
	private void getPromotion() {
		// Fetches details for the shop's promotion ids. Message 3 is sent on an ok reply even
		// without "res", so the section visibility still updates.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("promotions", autoShop.getPromotions());
		client.post(getString(R.string.base_url)+"/v3_0/promotion/getpromotions", p,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								if (json.has("res")) {
									ArrayList<PromotionEntity> mItemList = null;
									Type type = new TypeToken<ArrayList<PromotionEntity>>() {
									}.getType();
									mItemList = (ArrayList<PromotionEntity>) new Gson()
											.fromJson(json.getString("res"), type);
									// Clearing before adding keeps repeated calls from stacking
									// entries in the shared list.
									pList.clear();
									pList.addAll(mItemList);
								}								
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							System.out.println(e);
							mHandler.sendEmptyMessage(0);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
					}
				});
	}


	
}
