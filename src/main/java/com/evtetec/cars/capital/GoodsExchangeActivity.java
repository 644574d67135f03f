/*
 * Shows one goods item, fetched by the "id" intent extra, and lets the user exchange it. initView
 * sends three independent requests (details, eligibility, default address) behind one waiting
 * dialog. Their callbacks store results in fields, some static and shared by every instance, and
 * post codes to mHandler, which fills the views for 1, opens the success screen for 2, and cancels
 * the waiting dialog after every code. Clicks do nothing until the details have set mode; then
 * "virtual" goods go through a confirm dialog whose confirm button places the order, while other
 * goods open an address dialog.
 */
package com.evtetec.cars.capital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.dialog.AddAddressDialog;
import com.evtetec.cars.entity.AddressEntity;
import com.evtetec.cars.entity.GoodsList;
import com.evtetec.cars.entity.Order;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Constant;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsExchangeActivity extends SubActivity implements View.OnClickListener{

	private Button btnChange;
	private WaitingDialog pd;
	private int screenWidth;
	private int screenHeight;
	private String id;
	private TextView tvName,tvOut,tvPrice,tvRule,tvKC;
	private ImageView imgGoods;
	/**
	 * Static, so every instance shares it and it can outlive this screen; written by goodsDetail
	 * and read by the handler, onClick and creatVirtual.
	 */
	public static GoodsList mode;
	private Order data;
	/**
	 * Set by the default-address reply: true after an "ok" reply, false after any other parsable
	 * reply, unchanged on failure or an unparsable reply.
	 */
	public static boolean isDefault;
	/**
	 * Holds the parsed default address; like mode it is static and shared by every instance.
	 */
	public static AddressEntity address;
	/**
	 * Confirm dialog built by appUpdateDialog; dismissed by its cancel button, by code 2 and by an
	 * unparsable order reply.
	 */
	private AlertDialog deleatDialog;
	/**
	 * Created during construction on the main thread, so its messages run there and may touch the
	 * views. It overrides dispatchMessage, so every message is handled here directly rather than
	 * through handleMessage.
	 */
	private Handler mHandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch(msg.what){

			case 1:
				ImageLoader.getInstance().displayImage(mode.getImg(),imgGoods,MyImageLoader.MyDisplayImageOptions());
				tvName.setText(mode.getName());
				tvOut.setText(mode.getDiscount());
				tvPrice.setText("￥"+mode.getPrice());
				// Strikes through the price so it reads as the original price beside the exchange
				// value shown in tvOut.
				tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tvPrice.getPaint().setAntiAlias(true);//抗锯齿  
				tvRule.setText(mode.getRule());
				tvKC.setText(mode.getStock()); 
				
				// A stock text of exactly "0" greys out the button and makes it unclickable;
				// isChangeable can do the same independently.
				if(mode.getStock().equals("0")){
					btnChange.setBackgroundResource(R.drawable.unchange_bg);
					btnChange.setTextColor(getResources().getColor(R.color.change_no));
					btnChange.setClickable(false);
				}
				break;
			case 2:
				deleatDialog.dismiss();
				Intent intent = new Intent(GoodsExchangeActivity.this, ExchangeSuccessActivity.class);
				intent.putExtra("data", data);
				startActivity(intent);
				break;
			default:
				break;
			}
			// Runs after every code, including 0 and any unknown one, so sending 0 is how the
			// callbacks close the waiting dialog with no other effect. The dialog therefore closes
			// at the first reply that posts a message, whichever request it belongs to.
			if (pd != null) {
				if (pd.isShowing()) {
					pd.cancel();
				}
			}
		};


	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initView();
	}

	private void initView() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); 

		id = getIntent().getStringExtra("id");
		btnChange = (Button) findViewById(R.id.btnChange);
		btnChange.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvName);
		tvOut = (TextView) findViewById(R.id.tvOut);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		imgGoods = (ImageView) findViewById(R.id.imgGoods);
		tvRule = (TextView) findViewById(R.id.tvRule);
		tvKC = (TextView) findViewById(R.id.tvKC);


		// When checkNet returns false nothing is requested and no waiting dialog is made, so a
		// click does nothing unless an earlier instance left mode set.
		if (checkNet()) {
			pd = new WaitingDialog(GoodsExchangeActivity.this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false); // 当触到窗口外面时不消失
			pd.show();
			goodsDetail();
			// isChangeable runs here and again from onResume, so on first start the eligibility
			// request is sent twice.
			isChangeable();
			getDefaultAddress();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks until a details reply has filled mode.
		if(mode == null){
			return;
		}
		if(mode.getType().equals("virtual")){
			if(checkNet()){
				// A new waiting dialog replaces the reference in pd; it stays open behind the
				// confirm dialog until cancel, code 2 or an unparsable order reply closes it.
				pd = new WaitingDialog(GoodsExchangeActivity.this, R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false); // 当触到窗口外面时不消失
				pd.show();
				appUpdateDialog(this);
			}
		}else{
			// Non-virtual goods skip the confirm step; the address dialog opens at the bottom of
			// the screen, lifted 40 pixels by l.y, with its own window animation style.
			AddAddressDialog addAddress = new AddAddressDialog(GoodsExchangeActivity.this);
			Window w = addAddress.getWindow();
			WindowManager.LayoutParams l = new WindowManager.LayoutParams();
			l.gravity = Gravity.BOTTOM;
			l.y = 40;
			w.setAttributes(l);
			addAddress.setCancelable(true);
			w.setWindowAnimations(R.style.mystyle);
			addAddress.show();
		}

	}

	/**
	 * On "ok" it stores the address in the static field, otherwise it clears isDefault; either way
	 * it sends 0 only to close the waiting dialog. Unparsable JSON sends nothing.
	 */
	private void getDefaultAddress(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid",  App.getApp().getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/v2_0/address/getdefaultaddress", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AddressEntity>() {}.getType();
						address = new Gson().fromJson(json.getString("res"), type);
						setAddress(address);
						mHandler.sendEmptyMessage(0);
						isDefault = true;
					}else {
						isDefault = false;
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(GoodsExchangeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Places an order for exactly one unit of the current goods. On "ok" the Order is kept and
	 * message 2 closes the confirm dialog. A reply that is not ok, or a network failure, leaves both
	 * dialogs open; an unparsable reply closes them with a toast.
	 */
	private void creatVirtual(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid",  App.getApp().getAppUser().getUid());
		p.put("umobile", App.getApp().getAppUser().getMobile());
		p.put("userName", App.getApp().getAppUser().getUser_name());
		p.put("companyName", App.getApp().getAppUser().getCompanyName());
		p.put("goodsNo", mode.getGoodsNo());
		p.put("goodsId", mode.getId());
		p.put("goodsName", mode.getName());
		// The server's integral field takes the getDiscount value, the same value shown in tvOut.
		p.put("integral", mode.getDiscount());
		p.put("rule", mode.getRule());
		p.put("goodsImg", mode.getImg());
		p.put("price", mode.getPrice());
		// Each order is for one unit; this screen offers no quantity choice.
		p.put("count", "1");
		p.put("goodsType", mode.getType());
		client.post(getString(R.string.base_url) + "/v2_0/orderintegral/addorderintegral", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<Order>() {}.getType();
						data = new Gson().fromJson(json.getString("res"), type);
						// Stores the order so code 2 can pass it to ExchangeSuccessActivity as the
						// "data" extra.
						setData(data);
						mHandler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					// Closes the confirm dialog here; code 0 then closes the waiting dialog
					// through the handler.
					deleatDialog.dismiss();
					mHandler.sendEmptyMessage(0);
					Toast.makeText(GoodsExchangeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(GoodsExchangeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Asks the server whether this user may exchange the goods. Only an explicit "false" disables
	 * the button; "true", any other value, an unparsable reply or a failure leaves it as it is, so
	 * nothing here re-enables a disabled button. This reply posts no handler code, so it never
	 * closes the waiting dialog.
	 */
	private void isChangeable(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("goodsid", id);
		client.post(getString(R.string.base_url) + "/v2_0/appgoods/canbuygoods", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("false".equals(json.getString("ok"))) {
						btnChange.setBackgroundResource(R.drawable.unchange_bg);
						btnChange.setTextColor(getResources().getColor(R.color.change_no));
						btnChange.setClickable(false);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(GoodsExchangeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Loads the details for id. On "ok" it stores them in mode and posts code 1 to fill the views;
	 * a reply that is not ok shows the server's message and posts nothing, leaving the waiting
	 * dialog to another reply; an unparsable reply posts 0 and shows a toast.
	 */
	private void goodsDetail(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("id", id);
		client.post(getString(R.string.base_url) + "/v2_0/appgoods/goodsdetails", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<GoodsList>() {}.getType();
						mode = new Gson().fromJson(json.getString("res"), type);
						setGoods(mode);
						mHandler.sendEmptyMessage(1);

					} else {
						Toast.makeText(GoodsExchangeActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
					Toast.makeText(GoodsExchangeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(GoodsExchangeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Assigns through this to a static field, so the value is seen by every instance.
	 */
	public void setGoods(GoodsList mode){
		this.mode = mode;
	}

	public void setData(Order data){
		this.data = data;
	}

	/**
	 * As in setGoods, the assignment goes to the static address field.
	 */
	public void setAddress(AddressEntity address){
		this.address = address;
	}

	@Override
	protected void onResume() {
		// Re-runs the eligibility check each time the screen returns to the foreground; this can
		// disable the button if the server now answers "false", but cannot enable it.
		super.onResume();
		isChangeable();
	}
	/**
	 * 显示提示
	 * 
	 * @param activity
	 */
	public void appUpdateDialog(Activity activity) {
		// Fills Constant.SCREEN_WIDTH and SCREEN_HEIGHT on first use so the size set below has
		// screen values to work from.
		getScreenSize(activity.getWindowManager());

		// Builder.show() creates and shows an empty dialog at once; the custom view is set only
		// afterwards so the layout AlertDialog installs when first shown does not replace it.
		deleatDialog = new AlertDialog.Builder(activity).show();

		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.resuing_dialog, null);
		initDialogWidget(activity, view);
		deleatDialog.setContentView(view);

		WindowManager.LayoutParams lp = deleatDialog.getWindow().getAttributes();
		// 80% of the screen width by 30% of its height; multiplying before dividing keeps integer
		// precision, e.g. 1080 x 1920 gives 864 x 576.
		lp.width = Constant.SCREEN_WIDTH * 8 / 10;
		lp.height = Constant.SCREEN_HEIGHT * 3 / 10;
		deleatDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Measures the display only while either cached size is zero or negative, so after the first
	 * call the stored values are reused even if the display size later changes.
	 */
	public static void getScreenSize(WindowManager window) {
		if (Constant.SCREEN_WIDTH <= 0 || Constant.SCREEN_HEIGHT <= 0) {
			DisplayMetrics dm = new DisplayMetrics();
			window.getDefaultDisplay().getMetrics(dm);
			Constant.SCREEN_WIDTH = dm.widthPixels;
			Constant.SCREEN_HEIGHT = dm.heightPixels;
		}
	}

	/**
	 * Fills the confirm-dialog layout with the exchange texts and wires its two buttons;
	 * deleatDialog and pd must already be set, as the listeners and the order request use them.
	 */
	private void initDialogWidget(final Activity activity, View view) {
		TextView tv1 = (TextView) view.findViewById(R.id.resuing_dialog_tv_1);
		tv1.setText("兑换提示");

		TextView tv2 = (TextView) view.findViewById(R.id.custom_dialog_rbtn_2);
		tv2.setText("您确定要兑换吗？");
		Button update_cancel = (Button) view.findViewById(R.id.dialog_app_update_btn_1);
		update_cancel.setText("取消");
		update_cancel.setTextColor(0xff1e90ff);
		Button update_done = (Button) view.findViewById(R.id.dialog_app_update_btn_2);
		update_done.setTextColor(0xff1e90ff);
		update_done.setText("确定");

		update_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes both the confirm dialog and the waiting dialog opened in onClick.
				deleatDialog.dismiss();
				pd.dismiss();
			}
		});
		update_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Disabled before the request so further taps cannot send a second order; it is never
			// re-enabled, so after a reply that is not ok the dialog has to be cancelled and
			// opened again.
			v.setEnabled(false);
			creatVirtual();
			}
		});
	}
}
