/*
 * Drives a screen that composes a car listing and then saves it as a draft or publishes it. Values
 * picked on other screens come back through onActivityResult and a local broadcast receiver, which
 * store them in fields and show them in red in the matching TextViews. setData fills the same
 * state from a listing fetched for editing or copying, and editDraft fills it from a draft chosen
 * in the draft box. Each image upload appends the returned URL to the comma-terminated imgs_url
 * and refreshes five image slots. onReSet posts the current state as a new or updated draft, and
 * onPublicComplete validates it and then either posts it or opens a preview; network callbacks
 * pass UI work to uiHandler by message number.
 */
package com.evtetec.cars.carpublic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.AddressChooseMultileActivity;
import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.MyOfferActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.dialog.ChooseSourcesStatusDialog;
import com.evtetec.cars.dialog.ChooseValidityDialog;
import com.evtetec.cars.entity.AutoNo;
import com.evtetec.cars.entity.AutoShop;
import com.evtetec.cars.entity.AutoType;
import com.evtetec.cars.entity.ColorEntity;
import com.evtetec.cars.entity.Label;
import com.evtetec.cars.entity.PublicCar;
import com.evtetec.cars.shop.MyPreviewActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicCarActivity extends SubActivity implements OnClickListener{
	private static final String TAG = "PublicCarActivity";
	/**
	 * Static reference to the most recently created instance, assigned in onCreate; nothing in
	 * this class clears it.
	 */
	public static PublicCarActivity instances;
	/**
	 * Static list shared with other screens; initView empties it each time this screen is created,
	 * and nothing else here reads or writes it.
	 */
	public static ArrayList<String> configure = new ArrayList<String>();
	private AutoShop autoShop;
	private LinearLayout locationLayout,sellLocationLayout,llTime,validDateLayout;
	private RelativeLayout amountLayout,priceLayout,modelLayout,innerOuterLayout,configLayout;
	private SmartImageView car_pic_1,car_pic_2,car_pic_3,car_pic_4,car_pic_5;
	private LinearLayout goodLayout;
	private String car_province,car_city="";
	private Dialog dialog;
	/**
	 * Static flag that this class reads but never assigns; it steers both the draft endpoint
	 * choice in onClick and whether the amount screen gets the draft's vehicle list.
	 */
	public static boolean hasClicked=true;
	/**
	 * Retail price, configuration text and vehicle count, all as strings; num becomes the count
	 * parameter and the prefix of the autonos parameter on publish.
	 */
	private String price="",conf="",num="";
	private int column_index;
	private String localImgPath="";
	/**
	 * Comma-terminated list of uploaded image URLs, for example "u1,u2,"; requests send a copy
	 * without the final comma, while this field keeps it so the next upload can append.
	 */
	protected String imgs_url="";
	/**
	 * The five image slots in display order; slot i shows the i-th URL, and the slot just after
	 * the last URL shows the add icon and opens the picker dialog.
	 */
	private ArrayList<SmartImageView> imgList=new ArrayList<SmartImageView>();
	/**
	 * imgs_url split on commas; String.split drops trailing empty strings, so "u1,u2," yields two
	 * entries and its length is the index of the first free slot.
	 */
	private String[] resIds;
	private WaitingDialog pd;
	private Button complete,zan;
	/**
	 * Id of the chosen model; while it is empty, most pickers refuse to open and show the
	 * choose-model toast. sale_city holds the chosen sales area text.
	 */
	private String bsamid="",sale_city;
	private TextView salesLocation,carlocation,validDate,goodStatus,titleText,tvType,tvColor,tvConf,tvPrice,tvNum,tvTime,draftText,tvTip;
	private LocalBroadcastManager lbm;  
	private BroadcastReceiver receiver;
	/**
	 * Bytes of the image that postFile uploads next, taken from a file path or from a compressed
	 * gallery bitmap.
	 */
	private byte[] myByteArray;
	/**
	 * When this equals "yes", the publish button reads as a preview button and onPublicComplete
	 * opens the preview screen instead of posting.
	 */
	private String joinCarStore;
	private String channelPrice="";
	private String promotions;
	private String eposit;
	private ColorEntity entity;
	private AutoType type;
	private EditText remark;
	private ArrayList<Label> list=new ArrayList<Label>();
	private String time;
	private String action;
	private String aid;
	/**
	 * Draft returned by the draft box; uiHandler message 3 passes it to editDraft.
	 */
	private PublicCar draftCar;
	private String stocks;
	/**
	 * Vehicle numbers in "id:vin" form joined by commas (see getModifyStr), or the raw autonos
	 * extra after a draft is loaded; sent as autonos when modifying a listing.
	 */
	private String vinList="";
	/**
	 * Vehicle numbers without empty entries, sent with drafts and passed to the preview screen.
	 */
	private String vinListForPreview="";
	private boolean isModify=false;
	private ArrayList<AutoNo> autoNoList=new ArrayList<AutoNo>();
	private boolean isCopy=false;
	/**
	 * aid of the draft that the last save created or that was loaded from the draft box; while it
	 * is null, every draft save adds a new draft.
	 */
	private String aidCun=null;
	/**
	 * Draft endpoint name, set in onClick before onReSet runs: "addautodraft" creates a draft and
	 * "resellautodraft" updates the one identified by aidCun.
	 */
	private String method=null;
	/**
	 * Model label as it stood at the last draft save or draft load; onClick compares it with
	 * tvType to decide whether a save updates the same draft or adds a new one.
	 */
	private String typename="";
	/**
	 * True right after a successful draft save; each edit path sets it back to false, so the
	 * duplicate-save guard only blocks saves when nothing has changed.
	 */
	private boolean isZan=false;
	private String autonos;
	//判断发布前是否修改了数据
	private boolean modifyBeforePublic=false;
	/**
	 * VINs joined by commas without ids (see getResetStr); handed to the amount screen and
	 * appended after the count in the autonos parameter on publish.
	 */
	private String vinListForReset="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_car);
		instances=this;
		// lbm must be assigned before registerReceiver, which registers on it; onDestroy
		// unregisters the same receiver from the same manager.
		lbm = LocalBroadcastManager.getInstance(PublicCarActivity.this);  
		registerReceiver();
		initView();
		setListener();
	}
	@Override
	protected void onDestroy() {
		lbm.unregisterReceiver(receiver);
		super.onDestroy();
	}
	/**
	 * Listens on the local broadcast action "11". The extra "flage" must be present, because
	 * equals is called on it directly; any value other than "1" only hides the delivery-time row.
	 */
	private void registerReceiver() {
		IntentFilter filterSure=new IntentFilter();
		filterSure.addAction("11");
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("11")){
					if(intent.getStringExtra("flage").equals("1")){
						if(intent.hasExtra("aid")){
							// A broadcast carrying the aid of the current draft drops aidCun, so
							// the next save creates a new draft instead of updating that one.
							if(aidCun!=null){
									if(aidCun.equals(intent.getStringExtra("aid"))){
										aidCun=null;
									}
							}
						}else if(intent.hasExtra("color") && intent.getStringExtra("color").equals("1")){
				        	entity=(ColorEntity) intent.getSerializableExtra("data");
			            	tvColor.setText(entity.getOutcolor()+"|"+entity.getInnercolor());
			            	tvColor.setTextColor(getResources().getColor(R.color.red_light));
				        } else if (intent.hasExtra("type") && intent.getStringExtra("type").equals("false")) {
			        		llTime.setVisibility(View.VISIBLE);
			        		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			        		Long time=new Long(System.currentTimeMillis());
			        		String d=format.format(time);
			        		PublicCarActivity.this.time=d;
			        		tvTime.setText(d);
			        		tvTime.setTextColor(getResources().getColor(R.color.red_light));
				        }else {
							type=(AutoType) intent.getSerializableExtra("data");
							bsamid=type.getBsamid();
							Log.d("PublicCarActivity", "registerReceiver bamid="+bsamid);
							tvType.setText(type.getYear()+"款 "+type.getBcnname()+" "+type.getScnname()+" "+
									type.getAmcnname()+" "+type.getCountry());
							tvType.setTextColor(getResources().getColor(R.color.red_light));
							// A real list price is also copied into the guide price; a missing
							// price or "0.00" leaves the guide price unchanged.
							if(!Util.isEmpty(type.getPrice())&&!type.getPrice().equals("0.00")){
								type.setGuidePrice(type.getPrice());
							}
						}
					}else {
						llTime.setVisibility(View.GONE);
					}
				}
			}
		};
		lbm.registerReceiver(receiver, filterSure);
	}
	/**
	 * Reads the modify or copy extras and sets up the initial count, the car location and the
	 * views. When both extras are present, the copy extras are read last and overwrite aid,
	 * autonos, stocks and promotions.
	 */
	private void initView() {
		configure.clear();
		Intent intent=getIntent();
		if(intent.hasExtra("is_modify")){
			isModify=intent.getBooleanExtra("is_modify", false);
			aid=intent.getStringExtra("aid");
			autonos = intent.getStringExtra("autonos");
			stocks=intent.getStringExtra("num");
			promotions=intent.getStringExtra("promotions");
		}
		if (intent.hasExtra("is_copy")) {
			isCopy=intent.getBooleanExtra("is_copy", false);
			aid=intent.getStringExtra("aid");
			autonos = intent.getStringExtra("autonos");
			stocks=intent.getStringExtra("num");
			promotions=intent.getStringExtra("promotions");
		}
		// Modifying keeps the stored count as is and posts to resellgoods. A new or copied listing
		// posts to sellgoods, and a stock of "0" becomes a count of "1"; for example stocks "0"
		// gives num "1", while stocks "3" gives num "3".
		if(isModify){
			action="resellgoods";
			num=stocks;
		}else {
			action="sellgoods";
			if(!Util.isEmpty(stocks)&&stocks.equals("0")){
				num="1";
			}else {
				num=stocks;
			}
		}
		titleText = (TextView)findViewById(R.id.tvTitle);
		draftText = (TextView)findViewById(R.id.tvReserve);
		draftText.setText("草稿箱");
		draftText.setTextColor(getResources().getColor(R.color.red_light));
		draftText.setVisibility(View.VISIBLE);
		titleText.setText("发布报价");
		modelLayout=(RelativeLayout) findViewById(R.id.model_layout);
		innerOuterLayout=(RelativeLayout) findViewById(R.id.inner_outer_layout);
		configLayout=(RelativeLayout) findViewById(R.id.config_layout);
		amountLayout=(RelativeLayout) findViewById(R.id.amount_layout);
		priceLayout=(RelativeLayout) findViewById(R.id.price_layout);
		validDate=(TextView)findViewById(R.id.valid_date_text);
		goodStatus=(TextView)findViewById(R.id.state_content);
		validDateLayout=(LinearLayout) findViewById(R.id.validity_layout);
		goodLayout=(LinearLayout) findViewById(R.id.goods_layout);
		locationLayout=(LinearLayout) findViewById(R.id.location_layout);
		sellLocationLayout=(LinearLayout)findViewById(R.id.sell_location_layout);
		salesLocation=(TextView)findViewById(R.id.salezoon_content);
		carlocation=(TextView)findViewById(R.id.carlocation_content);
		// Shows the car location from the company province and city when both are set, otherwise
		// from the user's own province and city; a province equal to its city is shown once
		// instead of twice.
		if(app.getAppUser().getCompanyProvince() != null && app.getAppUser().getCompanyCity() != null){
			if(app.getAppUser().getCompanyProvince().equals(app.getAppUser().getCompanyCity())){
				carlocation.setText(app.getAppUser().getCompanyCity());
			} else {
				carlocation.setText(app.getAppUser().getCompanyProvince() + app.getAppUser().getCompanyCity());
			}
		} else {
			if(app.getAppUser().getCity() != null && app.getAppUser().getProvince() != null){
				if(app.getAppUser().getProvince().equals(app.getAppUser().getCity())){
					carlocation.setText(app.getAppUser().getCity());
				} else {
					carlocation.setText(app.getAppUser().getProvince() + app.getAppUser().getCity());
				}
			}
			if(app.getAppUser().getCity() == null && app.getAppUser().getProvince() != null){
				carlocation.setText(app.getAppUser().getProvince());
			}
			if(app.getAppUser().getCity() != null && app.getAppUser().getProvince() == null){
				carlocation.setText(app.getAppUser().getCity());
			}
		}
		
		// Sets the location values that are sent with the listing; when province and city are
		// equal, car_province becomes "" and only the city is sent.
		if(app.getAppUser().getCompanyProvince() != null && app.getAppUser().getCompanyCity() != null){
			if(app.getAppUser().getCompanyProvince().equals(app.getAppUser().getCompanyCity())){
				car_province = "";
				car_city=app.getAppUser().getCompanyCity();
			}else{
				car_province=app.getAppUser().getCompanyProvince();
				car_city=app.getAppUser().getCompanyCity();
			}
		}else{
			if(app.getAppUser().getProvince().equals(app.getAppUser().getCity())){
				car_province = "";
				car_city=app.getAppUser().getCity();
			}else{
				car_province=app.getAppUser().getProvince();
				car_city=app.getAppUser().getCity();
			}
		}
		car_pic_1=(SmartImageView) findViewById(R.id.car_pic_1);
		car_pic_2=(SmartImageView) findViewById(R.id.car_pic_2);
		car_pic_3=(SmartImageView) findViewById(R.id.car_pic_3);
		car_pic_4=(SmartImageView) findViewById(R.id.car_pic_4);
		car_pic_5=(SmartImageView) findViewById(R.id.car_pic_5);
		imgList.add(car_pic_1);
		imgList.add(car_pic_2);
		imgList.add(car_pic_3);
		imgList.add(car_pic_4);
		imgList.add(car_pic_5);
		// Only the first slot opens the picker at start; the image-refresh code later moves the
		// add icon and listener to the first free slot.
		car_pic_1.setOnClickListener(addPicListener);
		tvType=(TextView)findViewById(R.id.tvType);
		tvColor=(TextView)findViewById(R.id.tvColor);
		tvConf=(TextView)findViewById(R.id.tvConf);
		remark=(EditText) findViewById(R.id.remark_edit);
		llTime=(LinearLayout)findViewById(R.id.llTime);
		llTime.setOnClickListener(this);
		tvTime=(TextView)findViewById(R.id.tvTime);
		tvPrice=(TextView)findViewById(R.id.tvPrice);
		tvNum=(TextView)findViewById(R.id.tvNum);
		tvTip=(TextView)findViewById(R.id.tvTip);
		complete=(Button)findViewById(R.id.complete);
		zan=(Button)findViewById(R.id.zan);
		zan.setOnClickListener(this);
		// Editing and copying fetch both the listing details and its vehicle-number list; their
		// responses arrive separately on uiHandler as messages 1 and 4.
		if (isModify || isCopy) {
			getDetail();
			getAutonoList();
		}
		// Starts the screen in an unmodified state, so the price screen receives the fetched
		// autoShop until some picker result sets this flag.
		modifyBeforePublic=false;
	}
	private void setListener() {
		modelLayout.setOnClickListener(this);
		innerOuterLayout.setOnClickListener(this);
		configLayout.setOnClickListener(this);
		amountLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
		draftText.setOnClickListener(this);
		validDate.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		sellLocationLayout.setOnClickListener(this);
		validDateLayout.setOnClickListener(this);
	}
	/**
	 * Posts aid and uid to goodsinfo. When "ok" is "true", Gson turns "res" into autoShop and
	 * message 1 runs setData on the UI thread; otherwise the server message or the parse error is
	 * shown as a toast.
	 */
	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)+"/auto/goodsinfo", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AutoShop>(){}.getType();
						autoShop = new Gson().fromJson(json.getString("res"), type);
						uiHandler.sendEmptyMessage(1);
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					showToast(e.toString());
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				showToast("请求失败");
			}
		});
	}
	
	/**
	 * Fetches the vehicle numbers of listing aid. A non-null result replaces autoNoList, and
	 * message 4 rebuilds the three VIN strings from it; a null "res" leaves the list unchanged.
	 */
	private void getAutonoList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		client.post(getString(R.string.base_url)+"/v3_0/autono/autonolist", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<AutoNo>>(){}.getType();
						ArrayList<AutoNo> data = new Gson().fromJson(json.getString("res"), type);
						if (data!=null) {
							autoNoList=data;
							Log.d(TAG, "getAutonoList autoNoList.size="+autoNoList.size());
							uiHandler.sendEmptyMessage(4);
						}
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					showToast(e.toString());
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				showToast("请求失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReserve:
			startActivityForResult(new Intent(PublicCarActivity.this,DraftActivity.class),1002);
			break;
		case R.id.config_layout:
			if(bsamid.equals("")){
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			}else {
				if(entity==null){
					Toast.makeText(this, "请选择颜色", Toast.LENGTH_SHORT).show();
				}else {
					startActivityForResult(new Intent(PublicCarActivity.this,ChooseConfiguration.class)
					.putExtra("id", bsamid).putExtra("type", type).putExtra("color", entity).putExtra("list", list), 14);
				}
			}
			break;
		case R.id.zan:
			//判断是否快速点击
			if(Util.isFastClick(1000)){
				Log.d(TAG, "isFastClick");
				return;
			}else {
				Log.d(TAG, "isNotFastClick");
			}
			// After a successful save with no edit since, saving again with the same model label
			// and a known draft aid is refused with a toast, and break skips the request.
			if (isZan) {
				if(!typename.equals("")){
					if (tvType.getText().toString().equals(typename)) {
						if(aidCun!=null){
							Toast.makeText(this, "不要重复暂存", Toast.LENGTH_SHORT).show();
							break;
						}else {
							method="addautodraft";
						}
					}else{
						method="addautodraft";
					}
				}else {
					method="addautodraft";
				}
			}
			// Picks the endpoint. With no draft aid, a new draft is always added. With an aid and
			// hasClicked false, the draft is updated unless the model label now differs from a
			// non-empty typename. With hasClicked true, the draft is updated only when typename is
			// non-empty and still matches; in that case typename is cleared first.
			if(aidCun!=null){
				if(!hasClicked){
					method="resellautodraft";
					if(!tvType.getText().toString().equals(typename)){
						if(typename.equals("")){
							method="resellautodraft";
						}else {
							method="addautodraft";
						}
					}
				}else {
					if(!typename.equals("")){
						if(tvType.getText().toString().equals(typename)){
							typename="";
							method="resellautodraft";
						}else{
							method="addautodraft";
						}
					}else {
						method="addautodraft";
					}
				}
			}else {
				method="addautodraft";
			}
			// onReSet still checks for a chosen model on its own and sends nothing if there is
			// none.
			onReSet();
			break;
		case R.id.price_layout:
			if(bsamid.equals("")){
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			}else {
				Intent priceIntent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("type", type);
				// Earlier price choices go back to the price screen only once a channel price
				// exists, so that screen can pre-fill them.
				if(channelPrice!=null&&!channelPrice.equals("")){
					bundle.putString("is_join",joinCarStore);
					bundle.putString("wholesale_price",Util.isEmpty(channelPrice)?"":channelPrice);
					bundle.putString("price",Util.isEmpty(price)?"":price);
					bundle.putString("promotions", promotions);
					bundle.putString("eposit", eposit);
				}
				priceIntent.putExtras(bundle);
				// The fetched listing is passed only while no picker result has arrived since the
				// screen loaded or since the last publish, so the price screen does not override
				// newer edits with stale server values.
				if(!modifyBeforePublic){
					if (isModify||isCopy) {
						if(autoShop!=null){
							priceIntent.putExtra("autoShop", autoShop);
						}
					}
				}
				priceIntent.setClass(this, ChoosePriceActivity.class);
				startActivityForResult(priceIntent, 1000);
			}
			break;
		case R.id.llTime:
			isZan=false;
			onPickTime();
			break;
		case R.id.validity_layout:
			isZan=false;
			if(bsamid.equals("")){
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			}else {
				// The dialog receives validDate itself and writes its choice into that TextView;
				// the draft and publish code later read the text back and strip "天".
				ChooseValidityDialog dialogDate=new ChooseValidityDialog(this, validDate);
				Window window = dialogDate.getWindow();
				window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				dialogDate.setCancelable(true);
				window.setWindowAnimations(R.style.mystyle); // 添加动画
				dialogDate.show();
			}
			break;
		case R.id.goods_layout:
			isZan=false;
			if(bsamid.equals("")){
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			}else {
				// Like the validity dialog, this one writes the chosen goods type straight into
				// goodStatus, which publish and draft saves then read.
				ChooseSourcesStatusDialog dialog=new ChooseSourcesStatusDialog(this, goodStatus);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				dialog.setCancelable(true);
				window.setWindowAnimations(R.style.mystyle); // 添加动画
				dialog.show();
			}
			break;
		case R.id.location_layout:
			if(bsamid.equals("")){
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			}else {
				startActivityForResult(new Intent(PublicCarActivity.this, AddressInfoActivity.class), 11);
			}
			break;
		case R.id.sell_location_layout:
			if(bsamid.equals("")){
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			}else {
				startActivityForResult(new Intent(PublicCarActivity.this,AddressChooseMultileActivity.class).putExtra("citys", salesLocation.getText().toString()), 22);
			}
			break;
		case R.id.model_layout:
			startActivityForResult(new Intent(PublicCarActivity.this, ChooseCartypeActivity.class), 12);
			break;
		case R.id.inner_outer_layout:
			if(bsamid.equals("")){
				Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
			}else {
				startActivityForResult(new Intent(PublicCarActivity.this, ChooseColorActivity.class).putExtra("id", bsamid).putExtra("data", type), 13);
			}
			break;
		case R.id.amount_layout:
			// When editing or copying, the fetched vehicle list and listing aid go to the amount
			// screen. With a known count, the comma-joined VINs and the count are added too. When
			// hasClicked is set and a list exists, the list is sent again with the draft aid,
			// which overwrites the earlier "aid" extra.
			Intent amountIntent=new Intent();
			if (isModify||isCopy) {
				if(autoNoList!=null){
					amountIntent.putExtra("autoNoList", autoNoList);
					amountIntent.putExtra("aid", aid);
				}
			}
			if(num!=null&&!num.equals("")){
				amountIntent.putExtra("autono", vinListForReset);
				amountIntent.putExtra("number", num);
			}
			if(hasClicked){
				if (autoNoList!=null&&autoNoList.size()>0) {
					amountIntent.putExtra("autoNoList", autoNoList);
					amountIntent.putExtra("aid", aidCun);
				}
			}
			amountIntent.setClass(this, ChooseAmountActivity.class);
			startActivityForResult(amountIntent,1001);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a date picker that starts at today. Dates before today are rejected with a toast, and
	 * today itself is accepted because each comparison is strict.
	 */
	private void onPickTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this,R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int curYear = cal.get(Calendar.YEAR);
				int curMonth = cal.get(Calendar.MONTH);
				int curDay = cal.get(Calendar.DAY_OF_MONTH);
				// Checks year first, then month within the same year, then day within the same
				// month, so a later year passes whatever its month and day.
				if(datePicker.getYear() < curYear){
					showToast("请选择一天后的日期");
					dialog.cancel();
				} else if(datePicker.getYear() == curYear && datePicker.getMonth() < curMonth){
					showToast("请选择一天后的日期");
					dialog.cancel();
				} else if(datePicker.getYear() == curYear && datePicker.getMonth() == curMonth
						&& datePicker.getDayOfMonth() < curDay){
					showToast("请选择一天后的日期");
					dialog.cancel();
				}else{
					StringBuffer sb=new StringBuffer();
					// DatePicker months count from zero, hence the +1; both month and day are
					// zero-padded to two digits.
					sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
							datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					time=sb.toString();
					tvTime.setText(sb);
					ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.red_light);
					if (csl != null) {
						tvTime.setTextColor(csl);
					}
					dialog.cancel();
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A draft picked from the draft box replaces the vehicle list, the count and the draft
		// aid; message 3 loads the draft's fields and message 4 rebuilds the VIN strings from the
		// new list.
		if (requestCode==1002&&data!=null) {
			modifyBeforePublic=true;
			autoNoList=(ArrayList<AutoNo>) data.getSerializableExtra("autonos");
			num=""+autoNoList.size();
			Log.d(TAG, "autoNoList.size="+autoNoList.size());
			draftCar=(PublicCar) data.getSerializableExtra("draft");
			aidCun=draftCar.getAid();
			uiHandler.sendEmptyMessage(3);
			uiHandler.sendEmptyMessage(4);
		} else if (requestCode==1001 && data!=null) {
			modifyBeforePublic=true;
			isZan=false;
			vinList=data.getStringExtra("autono");
			Log.d(TAG, " vinList =222"+vinList);
			num=data.getStringExtra("number");
			autoNoList=(ArrayList<AutoNo>) data.getSerializableExtra("autoNoArrayList");
			Log.d(TAG, "onActivityResult autoNoList.size="+autoNoList.size());
			uiHandler.sendEmptyMessageDelayed(4, 1*1000);
			tvNum.setText(num);
			tvNum.setTextColor(getResources().getColor(R.color.red_light));
		} else if (requestCode==1000 && data!=null) {
			modifyBeforePublic=true;
			isZan=false;
			joinCarStore=data.getStringExtra("is_join");
			channelPrice=data.getStringExtra("wholesale_price");
			Log.d(TAG, "onActivityResult channelPrice="+channelPrice);
			price=data.getStringExtra("price");
			Log.d(TAG, "onActivityResult price="+price);
			promotions=data.getStringExtra("promotions");
			eposit=data.getStringExtra("eposit");
			if(channelPrice.equals("0")&&price.equals("0")){
				tvPrice.setText("面议");
			}else{
				tvPrice.setText("渠道"+channelPrice+"万,零售"+price+"万");
			}
			tvPrice.setTextColor(getResources().getColor(R.color.red_light));
			// Recomputes the button text, because the join flag decides whether publishing posts
			// directly or opens a preview.
			if(!Util.isEmpty(joinCarStore)&&joinCarStore.equals("yes")){
				complete.setText("发布预览");
			}else {
				complete.setText("发布");
			}
		} else if (requestCode==22 && data!=null) {
			isZan=false;
			sale_city=data.getStringExtra("city");
			salesLocation.setText(sale_city);
			salesLocation.setTextColor(getResources().getColor(R.color.red_light));
		} else if (requestCode==12 && data!=null) {
			isZan=false;
			type = (AutoType) data.getSerializableExtra("data");
			bsamid=type.getBsamid();
			Log.d(TAG, "onActivityResult bamid="+bsamid);
			tvType.setText(type.getYear()+"款 "+type.getBcnname()+" "+type.getScnname()+" "+
					type.getAmcnname()+" "+type.getCountry());
			tvType.setTextColor(getResources().getColor(R.color.red_light));
		} else if (requestCode==13 && data!=null) {
			isZan=false;
			entity=(ColorEntity) data.getSerializableExtra("data");
			tvColor.setText(entity.getOutcolor()+"|"+entity.getInnercolor());
			tvColor.setTextColor(getResources().getColor(R.color.red_light));
		} else if (requestCode==14 && data!=null) {
			isZan=false;
			list=(ArrayList<Label>) data.getSerializableExtra("list");
			conf=data.getStringExtra("data");
			if(!conf.equals("")){
				tvConf.setText(conf);
				tvConf.setTextColor(getResources().getColor(R.color.red_light));
			}
		}else if(requestCode==11 && data!=null){
			isZan=false;
			if(!"不限".equals(data.getStringExtra("province"))){
				car_province = data.getStringExtra("province");
				car_city=data.getStringExtra("city");
				carlocation.setText(car_province+" "+car_city);
				carlocation.setTextColor(getResources().getColor(R.color.red_light));
			}
		}else if(requestCode==3 && data!=null){
			imgs_url=data.getStringExtra("imgUrl");
			for(SmartImageView siv:imgList){
				siv.setOnClickListener(null);
				siv.setImageBitmap(null);
			}
			car_pic_1.setOnClickListener(addPicListener);
			car_pic_1.setImageResource(R.drawable.add);
			if(imgs_url!=null && !"".equals(imgs_url)){
				resIds = imgs_url.split(",");
				if(resIds!=null && resIds.length != 0){
					int i = 0;
					for(String imgUrl : resIds){
						// At most five URLs are shown; any further entries stay in imgs_url but
						// get no slot.
						if(i >= 5){
							break;
						} else {
							imgList.get(i).setImageUrl(imgUrl);
							imgList.get(i).setOnClickListener(showPicListener);
							i++;
						}
					}
				}
				// The add icon moves to the first free slot; with five or more URLs no slot offers
				// adding.
				if(resIds.length < 5 && resIds.length != 0){
					imgList.get(resIds.length).setImageResource(R.drawable.add);
					imgList.get(resIds.length).setOnClickListener(addPicListener);
				}
			}else{
				resIds=null;
			}
		}else{
			// 1: camera capture
			if (requestCode==1)
				getImgByte();
			if(data==null){
				if (pd!=null) {
					pd.cancel();
				}
			}else{
				car_pic_1.setVisibility(View.VISIBLE);
				// 2: picked from gallery
				if (requestCode==2) {
					// Asks the media store for the picked image's file path and stores it in
					// localImgPath, which the getImgByte call at the end of this branch uploads.
					String[] proj = {MediaStore.Images.Media.DATA};  
					//android多媒体数据库的封装接口
					Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
					column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					cursor.moveToFirst();
					localImgPath=cursor.getString(column_index);
					// When the media store has no file path, localImgPath is now null, so the
					// later getImgByte call does nothing; instead the image is decoded, compressed
					// to PNG and uploaded here.
					if (cursor.getString(column_index)==null) {
						ContentResolver resolver = getContentResolver();
						Uri originalUri = data.getData(); // 获得图片的uri 
						Bitmap bitmap = null;
						try { // 显得到bitmap图片 
							bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(bitmap != null){
							ByteArrayOutputStream bo = new ByteArrayOutputStream(); 
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, bo); 
							byte[] is = bo.toByteArray(); 
							myByteArray=is;
							try {
								if (checkNet()) {
									pd = new WaitingDialog(PublicCarActivity.this, R.style.theme_customer_progress_dialog);
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									if (checkNet()) {
										postFile();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							showToast("获取图片失败");
						}
					}
				}
				// Uploads from localImgPath for every non-camera code that reaches this branch;
				// the camera code already did so above.
				if (requestCode!=1)
					getImgByte();
			}
		}
	}
	/**
	 * Reads the file at localImgPath into myByteArray and, when the network check passes, shows
	 * the waiting dialog and starts the upload. A null path skips everything.
	 */
	private void getImgByte() {
		if (localImgPath!=null) {
			myByteArray=ImageReaderUtil.getImgByte(localImgPath);
			try {
				if (checkNet()) {
					pd = new WaitingDialog(PublicCarActivity.this, R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					postFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uploads myByteArray as the multipart "file" field and does nothing when no bytes were read.
	 * On success the returned URL joins imgs_url and message 2 refreshes the slots.
	 */
	private void postFile() throws Exception {
		if(myByteArray != null){
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(getString(R.string.base_url)+"/user/uploadimgforgoods",params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					mHandler.sendEmptyMessage(0);
					try {
						JSONObject json = new JSONObject(content);
						if("true".equals(json.getString("ok"))){
							// Removes a leading "null," that a draft without images leaves in
							// imgs_url (see editDraft), so the first real URL is not preceded by
							// it.
							if(imgs_url.equals("null,")){
								imgs_url=imgs_url.replace("null,", "");
							}
							// Keeps imgs_url comma-terminated: "u1," plus the new "u2" becomes
							// "u1,u2,", and splitting it gives two slots.
							imgs_url = imgs_url+json.getString("res")+",";
							resIds = imgs_url.split(",");
							uiHandler.sendEmptyMessage(2);
							tvTip.setVisibility(View.GONE);
							isZan=false;
						} else {
							showToast(json.getString("message"));
							mHandler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						showToast("请求失败");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					mHandler.sendEmptyMessage(0);
					showToast("请求失败");
				}
			});
		}
	}
	/**
	 * Shows the picker-choice dialog; its layout calls getPicForCert or getPicFromCamera, and each
	 * of them dismisses this dialog before starting.
	 */
	public void showDialog(){
		RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}
	public void getPicForCert(View v){
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		//为了获得并选择内容，调起内容选择器
		startActivityForResult(intent, 2);
	}
	/**
	 * Capture needs mounted external storage. The photo is written under a fixed folder with a
	 * timestamp name, and localImgPath records that path so the code-1 result can read it.
	 */
	public void getPicFromCamera(View v){
		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String filePath=Environment.getExternalStorageDirectory().toString()+"/车源通";
			File file=new File(filePath);
			if(!file.exists()){
				file.mkdirs();
			}
			String name=System.currentTimeMillis()+".jpg";
			localImgPath=filePath+File.separator+name;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(file,name)));
			startActivityForResult(intent, 1);
		} else {
			showToast(getString(R.string.sdcard_tip));
		}
	}
	/**
	 * Attached to whichever slot currently shows the add icon.
	 */
	private OnClickListener addPicListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog();
		}
	};
	/**
	 * Opens the viewer with the whole imgs_url; whatever it returns comes back as request code 3.
	 */
	private OnClickListener showPicListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(PublicCarActivity.this, ShowPicActivity.class).putExtra("imgs", imgs_url), 3);
		}
	};
	// UI Thread
	Handler uiHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Message 1 fills the form from autoShop, 2 lays out the uploaded images, 3 loads
			// draftCar, and 4 derives the three VIN strings from autoNoList. Whatever the message,
			// the waiting dialog is cancelled afterwards if it is showing.
			switch(msg.what){
				case 1: 
					setData();
					break;
				case 2:
					// Same slot layout as the request-code-3 branch: up to five URLs get images
					// and the viewer listener, then the next slot gets the add icon.
					int i = 0;
					for(String imgUrl : resIds){
						if(i >= 5){
							break;
						}
						imgList.get(i).setImageUrl(imgUrl);
						imgList.get(i).setOnClickListener(showPicListener);
						i++;
					}
					if(resIds.length < 5){
						imgList.get(resIds.length).setImageResource(R.drawable.add);
						imgList.get(resIds.length).setOnClickListener(addPicListener);
					}
					break;
				case 3:
					if(draftCar!=null){
						editDraft(draftCar);
					}
					break;
				case 4:
					if (autoNoList!=null && autoNoList.size()>0) {
						vinList=getModifyStr(autoNoList);
						Log.d(TAG, " vinList =333"+vinList);
						vinListForReset=getResetStr(autoNoList);
						vinListForPreview=getResetStrForPreview(autoNoList);
					}
					break;
			}
			if(pd != null && pd.isShowing()){
				pd.cancel();
			}
		}
	};
	/**
	 * 格式化可编辑的vin结构
	 */
	private String getModifyStr(ArrayList<AutoNo> list) {
		// Joins entries as "id:vin" with commas and no trailing comma; for example ids 7 and 9
		// with VINs "A1" and "B2" give "7:A1,9:B2", and an empty list gives "".
		StringBuffer buffer=new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if(i==list.size()-1){
				buffer.append(list.get(i).getAutonoId());
				buffer.append(":");
				buffer.append(list.get(i).getAutono());
			} else {
				buffer.append(list.get(i).getAutonoId());
				buffer.append(":");
				buffer.append(list.get(i).getAutono());
				buffer.append(",");
			}
		}
		return buffer.toString();
	}
	/**
	 * 格式化可编辑的vin结构
	 */
	private String getResetStr(ArrayList<AutoNo> list) {
		// Joins only the VINs with commas; the same two entries give "A1,B2".
		StringBuffer buffer=new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if(i==list.size()-1){
				buffer.append(list.get(i).getAutono());
			} else {
				buffer.append(list.get(i).getAutono());
				buffer.append(",");
			}
		}
		return buffer.toString();
	}
	/**
	 * Like getResetStr but skips entries whose VIN is empty, for example "A1", "" and "B2" give
	 * "A1,B2"; a null VIN would make equals throw.
	 */
	private String getResetStrForPreview(ArrayList<AutoNo> list) {
		StringBuffer buffer=new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if(i==list.size()-1){
				if (!list.get(i).getAutono().equals("")) {
					buffer.append(list.get(i).getAutono());
				}
			} else {
				if (!list.get(i).getAutono().equals("")) {
					buffer.append(list.get(i).getAutono());
					buffer.append(",");
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * 设置获取的车辆数据
	 * 
	 */
	private void setData() {
		// Fills the form from the fetched listing autoShop. The count label prefers stocks when it
		// is present, otherwise num, otherwise "0".
		if(!Util.isEmpty(num)){
			tvNum.setText(num);
			tvNum.setTextColor(getResources().getColor(R.color.red_light));
		}else {
			tvNum.setText("0");
			tvNum.setTextColor(getResources().getColor(R.color.red_light));
		}
		// The join flag and deposit come from the listing, so publishing later follows the same
		// preview-or-post path as the stored listing.
		joinCarStore=autoShop.getIs_join();
		if(!Util.isEmpty(joinCarStore)&&joinCarStore.equals("yes")){
			complete.setText("发布预览");
		}else {
			complete.setText("发布");
		}
		eposit=autoShop.getEposit();
		// For goods type "期货" the stored delivery time is formatted as yyyy-MM-dd into both time
		// and the label; any other type hides the row.
		if(!Util.isEmpty(autoShop.getGoodstype())&&autoShop.getGoodstype().equals("期货")){
			llTime.setVisibility(View.VISIBLE);
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			Long time=new Long(autoShop.getGettime());
			String d=format.format(time);
			PublicCarActivity.this.time=d;
			tvTime.setText(d);
			tvTime.setTextColor(getResources().getColor(R.color.red_light));
		}else {
			llTime.setVisibility(View.GONE);
		}
		// Rebuilds type from the listing only when it has a brand id; this gives bsamid a value,
		// which unlocks the pickers that need a model.
		if(!autoShop.getBid().equals("")){
			AutoType draftType=new AutoType();
			draftType.setBid(autoShop.getBid());
			draftType.setBcnname(autoShop.getBcnname());
			draftType.setSid(autoShop.getSid());
			draftType.setScnname(autoShop.getScnname());
			draftType.setYear(autoShop.getYear());
			draftType.setAmid(autoShop.getAmid());
			draftType.setAmcnname(autoShop.getAmcnname());
			draftType.setCountry(autoShop.getCountry());
			draftType.setPrice(autoShop.getGuidedPrice());
			draftType.setGuidePrice(autoShop.getGuidedPrice());
			draftType.setBsamid(autoShop.getBsamid());
			type=draftType;
			bsamid = type.getBsamid();
			Log.d(TAG, "setData bamid="+bsamid);
		}
		tvType.setText(autoShop.getYear()+"款 "+autoShop.getBcnname()+" "+autoShop.getScnname()+" "+
				autoShop.getAmcnname());
		tvType.setTextColor(getResources().getColor(R.color.red_light));
		if(!Util.isEmpty(autoShop.getOutcolor())||!Util.isEmpty(autoShop.getInnercolor())){
			entity=new ColorEntity();
			entity.setInnercolor(autoShop.getInnercolor());
			entity.setOutcolor(autoShop.getOutcolor());
			tvColor.setText(autoShop.getOutcolor()+"|"+autoShop.getInnercolor());
			tvColor.setTextColor(getResources().getColor(R.color.red_light));
		}
		if(!Util.isEmpty(autoShop.getConf())){
			conf=autoShop.getConf();
			tvConf.setText(autoShop.getConf());
			tvConf.setTextColor(getResources().getColor(R.color.red_light));
		}
		if(!Util.isEmpty(stocks)){
			tvNum.setText(stocks);
			tvNum.setTextColor(getResources().getColor(R.color.red_light));
		}
		if(!Util.isEmpty(autoShop.getWholesale_price())){
			channelPrice=autoShop.getWholesale_price();
			price=autoShop.getPrice();
			Log.d(TAG, "setData channelPrice="+channelPrice);
			Log.d(TAG, "setData price="+price);
			// Any mix of "0" and "0.00" for both prices shows the "面议" label instead of the two
			// amounts.
			if(channelPrice.equals("0.00")&&price.equals("0.00")){
				tvPrice.setText("面议");
			}else if (channelPrice.equals("0")&&price.equals("0.00")) {
				tvPrice.setText("面议");
			}else if (channelPrice.equals("0.00")&&price.equals("0")) {
				tvPrice.setText("面议");
			}else if (channelPrice.equals("0")&&price.equals("0")) {
				tvPrice.setText("面议");
			}else {
				tvPrice.setText("渠道"+autoShop.getWholesale_price()+"万,零售"+autoShop.getPrice()+"万");
			}
			tvPrice.setTextColor(getResources().getColor(R.color.red_light));
		}else{
			tvPrice.setText("面议");
		}
		if(!Util.isEmpty(autoShop.getValid_time())){
			validDate.setText(autoShop.getValid_time());
			validDate.setTextColor(getResources().getColor(R.color.red_light));
		}
		if(!Util.isEmpty(autoShop.getGoodstype())){
			goodStatus.setText(autoShop.getGoodstype());
			goodStatus.setTextColor(getResources().getColor(R.color.red_light));
		}
		// A province equal to its city is shown once; the location fields take the listing's
		// values either way.
		if(!Util.isEmpty(autoShop.getAutopro())){
			car_province=autoShop.getAutopro();
			car_city=autoShop.getAutocity();
			if (car_province.equals(car_city)) {
				carlocation.setText(autoShop.getAutocity());
				carlocation.setTextColor(getResources().getColor(R.color.red_light));
			}else {
				carlocation.setText(autoShop.getAutopro()+autoShop.getAutocity());
				carlocation.setTextColor(getResources().getColor(R.color.red_light));
			}
		}
		if(!Util.isEmpty(autoShop.getSales_area())){
			sale_city=autoShop.getSales_area();
			salesLocation.setText(autoShop.getSales_area());
			salesLocation.setTextColor(getResources().getColor(R.color.red_light));
		}
		// Re-adds the trailing comma so later uploads can append to imgs_url directly; the slots
		// are then laid out as in message 2.
		if(!Util.isEmpty(autoShop.getAutoimg())){
			imgs_url = autoShop.getAutoimg()+",";
			resIds = autoShop.getAutoimg().toString().split(",");
			int i = 0;
			for(String imgUrl : resIds){
				if(i >= 5){
					break;
				} else {
					imgList.get(i).setImageUrl(imgUrl);
					imgList.get(i).setOnClickListener(showPicListener);
					i++;
				}
			}
			if(resIds.length < 5){
				imgList.get(resIds.length).setImageResource(R.drawable.add);
				imgList.get(resIds.length).setOnClickListener(addPicListener);
			}
			tvTip.setVisibility(View.GONE);
		}
		if(!Util.isEmpty(autoShop.getRemark())){
			remark.setText(autoShop.getRemark());
		}
	}
	/**
	 * Saves the current form as a draft through the endpoint named by method, which onClick sets
	 * beforehand. It needs a model with a non-empty bsamid and otherwise only shows a toast.
	 */
	public void onReSet() {
		if(type==null){
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
		}else if(type.getBsamid().equals("")){
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
		}else {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			// Only an update names the existing draft aid; an add lets the server assign a new
			// one, which the success handler stores.
			if (method.equals("resellautodraft")) {
				p.put("aid", aidCun);
			}
			if(type!=null){
				if(!Util.isEmpty(type.getBid())){
					p.put("bid", type.getBid());
				}
				if(!Util.isEmpty(type.getBcnname())){
					p.put("bcnname", type.getBcnname());
				}
				if(!Util.isEmpty(type.getSid())){
					p.put("sid", type.getSid());
				}
				if(!Util.isEmpty(type.getScnname())){
					p.put("scnname", type.getScnname());
				}
				if(!Util.isEmpty(type.getYear())){
					p.put("year", type.getYear());
				}
				if(!Util.isEmpty(type.getAmid())){
					p.put("amid", type.getAmid());
				}
				if(!Util.isEmpty(type.getAmcnname())){
					p.put("amcnname", type.getAmcnname());
				}
				if(!Util.isEmpty(type.getCountry())){
					p.put("country", type.getCountry());
				}
				if(!Util.isEmpty(type.getBsamid())){
					p.put("bsamid", type.getBsamid());
				}
			}
			if(entity!=null){
				if(!Util.isEmpty(entity.getOutcolor())){
					p.put("outcolor", entity.getOutcolor());
				}
				if(!Util.isEmpty(entity.getInnercolor())){
					p.put("innercolor", entity.getInnercolor());
				}
			}
			if(!Util.isEmpty(car_province)){
				p.put("autopro", car_province);
			}
			if(!Util.isEmpty(car_city)){
				p.put("autocity", car_city);
			}
			if(!Util.isEmpty(conf)){
				p.put("conf", conf);
			}
			if(!Util.isEmpty(sale_city)){
				p.put("sales_area",sale_city);
			}
			if(!Util.isEmpty(imgs_url)){
				// The trailing comma is removed from a copy; imgs_url keeps it.
				String autoimg=imgs_url;
				String str=imgs_url.substring(imgs_url.length()-1, imgs_url.length());
				if (str.equals(",")) {
					autoimg=imgs_url.substring(0, imgs_url.length()-1);
				}
				p.put("autoimg", autoimg);
			}
			// With no count, the draft gets "1" and no VIN list; otherwise it gets the count and
			// the non-empty VINs.
			if (!Util.isEmpty(num)) {
				p.put("count", num);
				p.put("autonos", vinListForPreview);
			}else{
				p.put("count", "1");
			}
			if (!Util.isEmpty(goodStatus.getText().toString())) {
				p.put("goodstype", goodStatus.getText().toString());
			}
			if(!tvPrice.getText().toString().equals("")){
				if(!Util.isEmpty(price)){
					p.put("price", price);
				}
				if(!Util.isEmpty(channelPrice)){
					p.put("wholesale_price", channelPrice);
				}
			}
			if(!Util.isEmpty(app.getAppUser().getCompany_id())){
				p.put("company_id", app.getAppUser().getCompany_id());
			}
			if(!Util.isEmpty(validDate.getText().toString())){
				// The validity label is sent as a number by removing "天".
				p.put("validtime", validDate.getText().toString().replace("天", ""));
			}
			if(!Util.isEmpty(joinCarStore)){
				p.put("is_join", joinCarStore);
			}
			if(!Util.isEmpty(eposit)){
				p.put("eposit", eposit);
			}
			if (!Util.isEmpty(remark.getText().toString())) {
				p.put("remark", remark.getText().toString());
			}
			// Delivery time is saved only for goods type "期货" and only once a date has been
			// chosen.
			if (goodStatus.getText().toString().equals("期货")&& !Util.isEmpty(time)) {
				p.put("gettime", time);
			}
			if (!Util.isEmpty(app.getAppUser().getUid())) {
				p.put("uid", app.getAppUser().getUid());
			}
			if (!Util.isEmpty(promotions)) {
				p.put("promotions", Util.isEmpty(promotions) ? "" : promotions);
			}
			client.post(getString(R.string.base_url)+"/v3_0/autodraft/"+method, p, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject json = new JSONObject(content);
						if ("true".equals(json.getString("ok"))) {
							Toast.makeText(PublicCarActivity.this, "已存入草稿箱", Toast.LENGTH_SHORT).show();
							// Records the returned draft aid, marks the form as just saved and
							// snapshots the model label; the next save tap checks all three to
							// detect a repeated save.
							aidCun=json.getJSONObject("res").getString("aid");
							isZan=true;
							typename=type.getYear()+"款 "+type.getBcnname()+" "+type.getScnname()+" "+
									type.getAmcnname()+" "+type.getCountry();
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
					zan.setClickable(true);
				}
			});
		}
	}
	/**
	 * Validates the form and publishes it. The checks run in order: model, configuration, sales
	 * area, images, count, goods type, price. The first one that fails shows a toast and stops, so
	 * no request is sent.
	 */
	public void onPublicComplete(View v) {
		// Clearing this flag lets the price screen receive autoShop again; only the preview path
		// sets it back to true.
		modifyBeforePublic = false;
		final AutoShop mode = new AutoShop();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		mode.setUid(app.getAppUser().getUid());
		if(type!=null){
			mode.setBid(type.getBid());
			mode.setBcnname(type.getBcnname());
			mode.setSid(type.getSid());
			mode.setScnname(type.getScnname());
			mode.setYear(type.getYear());
			mode.setAmid(type.getAmid());
			mode.setAmcnname(type.getAmcnname());
			mode.setCountry(type.getCountry());
			mode.setPrice(price);
			p.put("bid", type.getBid());
			p.put("bcnname", type.getBcnname());
			p.put("sid", type.getSid());
			p.put("scnname", type.getScnname());
			p.put("year", type.getYear());
			p.put("amid", type.getAmid());
			p.put("amcnname", type.getAmcnname());
			p.put("country", type.getCountry());
			p.put("price", price);
			if(entity!=null){
				p.put("outcolor", entity.getOutcolor());
				p.put("innercolor", entity.getInnercolor());
				mode.setOutcolor(entity.getOutcolor());
				mode.setInnercolor(entity.getInnercolor());
			}else {
				p.put("outcolor", "");
				p.put("innercolor", "");
			}
			p.put("autopro", car_province);
			p.put("autocity", car_city);
			
			mode.setAutopro(car_province);
			mode.setAutocity(car_city);
			if(conf.equals("")){
				Toast.makeText(this, "请填写配置", Toast.LENGTH_SHORT).show();
			}else {
				p.put("conf", conf);
				mode.setConf(conf);
				if(salesLocation.getText().toString().equals("")){
					Toast.makeText(this, "请填写销售区域", Toast.LENGTH_SHORT).show();
				}else{
					p.put("sales_area",salesLocation.getText().toString());
					mode.setSales_area(salesLocation.getText().toString());
					// Images are required, and autoimg is imgs_url without its final comma, the
					// same trimming that onReSet applies.
					if(imgs_url.equals("")){
						Toast.makeText(this, "请上传车型图片", Toast.LENGTH_SHORT).show();
					}else {
						String autoimg=imgs_url;
						String str=imgs_url.substring(imgs_url.length()-1, imgs_url.length());
						if (str.equals(",")) {
							autoimg=imgs_url.substring(0, imgs_url.length()-1);
						}
						p.put("autoimg", autoimg);
						mode.setAutoimg(autoimg);
						// A count label of "1" forces num to "1", so a single vehicle counts even
						// when num was empty.
						if (tvNum.getText().toString().equals("1")) {
							num="1";
						}
						if(!Util.isEmpty(num)&&!num.equals("0")){
							if (isModify) {
								p.put("aid", aid);
								// When modifying, autonos is sent as the id:vin list only when the
								// listing arrived with an empty autonos extra.
								if(autonos.equals("")){
									p.put("autonos", vinList);
								}
							}else{
								// A new listing sends only the count when no VINs exist, otherwise
								// "count:vins"; for example num "2" with "A1,B2" gives "2:A1,B2".
								if(vinList.equals("")){
									p.put("autonos", num);
								}else {
									p.put("autonos", num+":"+vinListForReset);
								}
							}
							if(goodStatus.getText().toString().equals("")){
								Toast.makeText(this, "请填写货源状态", Toast.LENGTH_SHORT).show();
							} else {
								p.put("goodstype", goodStatus.getText().toString());
								mode.setGoodstype(goodStatus.getText().toString());
								if(!tvPrice.getText().toString().equals("")){
									p.put("wholesale_price", channelPrice);
									mode.setWholesale_price(channelPrice);
									p.put("is_join",joinCarStore);
									mode.setIs_join(joinCarStore);
									p.put("eposit",eposit);
									mode.setEposit(eposit);
									p.put("company_id", app.getAppUser().getCompany_id());
									p.put("validtime", validDate.getText().toString().replace("天", ""));
									mode.setValid_time(validDate.getText().toString().replace("天", ""));
									p.put("remark", remark.getText().toString());
									mode.setRemark(remark.getText().toString());
									mode.setGuidedPrice(type.getPrice());
									// Delivery time is sent for every goods type except "现货".
									if (!goodStatus.getText().toString().equals("现货")) {
										p.put("gettime", time);
									}
									if(!Util.isEmpty(promotions)){
										p.put("promotions", promotions);
									}
									// Joined listings open the preview screen with the assembled
									// AutoShop and the same autonos rule instead of posting; the
									// flag is set again so a later price edit does not pre-fill
									// from autoShop.
									if (!Util.isEmpty(joinCarStore)&&joinCarStore.equals("yes")) {
										modifyBeforePublic=true;
										Intent intent=new Intent(PublicCarActivity.this,MyPreviewActivity.class);
										if(!num.equals("")){
											intent.putExtra("stocks", num);
											if(isModify){
												if(!vinList.equals("")){
													intent.putExtra("autonos", vinList);
												}
											}else {
												if(vinList.equals("")){
													intent.putExtra("autonos", num);
												}else {
													intent.putExtra("autonos", num+":"+vinListForReset);
												}
											}
											intent.putExtra("autonoForPreview", vinListForPreview);
											
											if (!goodStatus.getText().toString().equals("现货")) {
												intent.putExtra("gettime", time);
											}else {
												intent.putExtra("gettime", "");
											}
											if(!Util.isEmpty(promotions)){
												intent.putExtra("promotions", promotions);
											}else {
												intent.putExtra("promotions", "");
											}
											intent.putExtra("auto", mode);
											if(isModify){
												intent.putExtra("status", "1");
											}else {
												intent.putExtra("status", "");
											}
											intent.putExtra("aid", aid);
											startActivity(intent);
										}
									}else {
										// Posts to sellgoods or resellgoods as chosen in initView;
										// success opens the offers screen and closes this one.
										client.post(getString(R.string.base_url)+"/auto/"+action, p, new AsyncHttpResponseHandler(){
											@Override
											public void onSuccess(String content) {
												super.onSuccess(content);
												try {
													JSONObject json = new JSONObject(content);
													if ("true".equals(json.getString("ok"))) {
														Toast.makeText(PublicCarActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
														startActivity(new Intent(PublicCarActivity.this, MyOfferActivity.class));
														finish();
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
								} else {
									Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
								}
							}
						}else {
							Toast.makeText(this, "请选择数量", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}else{
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Loads a draft into the form. Each null field becomes "", and the draft's prices, join flag,
	 * deposit and promotions replace the current ones.
	 */
	private void editDraft(PublicCar car) {
		if (car.getAid()!=null) {
			car.getAid();
		}
		String bid_car;
		if (car.getBid()==null) {
			bid_car="";
		}else {
			bid_car=car.getBid();
		}
		String bcnname_car;
		if (car.getBcnname()==null) {
			bcnname_car="";
		}else {
			bcnname_car=car.getBcnname();
		}
		String sid_car;
		if (car.getSid()==null) {
			sid_car="";
		}else {
			sid_car=car.getSid();
		}
		String scnname_car;
		if (car.getScnname()==null) {
			scnname_car="";
		}else {
			scnname_car=car.getScnname();
		}
		String year_car;
		if (car.getYear()==null) {
			year_car="";
		}else {
			year_car=car.getYear();
		}
		String amid_car;
		if (car.getAmid()==null) {
			amid_car="";
		}else {
			amid_car=car.getAmid();
		}
		String amcnname_car;
		if (car.getAmcnname()==null) {
			amcnname_car="";
		}else {
			amcnname_car=car.getAmcnname();
		}
		String outcolor_car;
		if (car.getOutcolor()==null) {
			outcolor_car="";
		}else {
			outcolor_car=car.getOutcolor();
		}
		String innercolor_car;
		if (car.getInnercolor()==null) {
			innercolor_car="";
		}else {
			innercolor_car=car.getInnercolor();
		}
		String country_car;
		if (car.getCountry()==null) {
			country_car="";
		}else {
			country_car=car.getCountry();
		}
		String autopro_car;
		if (car.getAutopro()==null) {
			autopro_car="";
		}else {
			autopro_car=car.getAutopro();
		}
		String autocity_car;
		if (car.getAutocity()==null) {
			autocity_car="";
		}else {
			autocity_car=car.getAutocity();
		}
		String conf_car;
		if (car.getConf()==null) {
			conf_car="";
		}else {
			conf_car=car.getConf();
		}
		if (car.getPrice()==null) {
			price="";
		}else {
			price=car.getPrice();
		}
		String sales_area_car;
		if (car.getSales_area()==null) {
			sales_area_car="";
		}else {
			sales_area_car=car.getSales_area();
		}
		String gettime_car;
		if (car.getGettime()==null) {
			gettime_car="";
		}else {
			gettime_car=car.getGettime();
		}
		if (car.getAutoimg()!=null) {
			car.getAutoimg();
		}
		String goodstype_car;
		if (car.getGoodstype()==null) {
			goodstype_car="";
		}else {
			goodstype_car=car.getGoodstype();
		}
		if (car.getAutoimg()!=null) {
			car.getAutoimg();
		}
		String validtime_car;
		if (car.getValid_time()==null) {
			validtime_car="";
		}else {
			validtime_car=car.getValid_time();
		}
		String is_join=null;
		if (car.getIs_join()==null) {
			is_join="";
		}else {
			is_join=car.getIs_join();
		}
		String eposit_car=null;
		if (car.getEposit()==null) {
			eposit_car="";
		}else {
			eposit_car=car.getEposit();
		}
		String remark_car=null;
		if (car.getRemark()==null) {
			remark_car="";
		}else {
			remark_car=car.getRemark();
		}
		String bamid_car=null;
		if (car.getBsamid()==null) {
			bamid_car="";
		}else {
			bamid_car=car.getBsamid();
		}
		// A guide price of "0.00" counts as no guide price and is left empty.
		String guidePrice="";
		if(!Util.isEmpty(car.getGuidePrice())&&!car.getGuidePrice().equals("0.00")){
			guidePrice=car.getGuidePrice();
		}
		
		bsamid=bamid_car;
		Log.d(TAG, "editDraft bamid="+bsamid);
		String wholesale_price=null;
		if (car.getWholesale_price()==null) {
			wholesale_price="";
		}else {
			wholesale_price=car.getWholesale_price();
		}
		
		channelPrice=wholesale_price;
		joinCarStore=is_join;
		promotions=Util.isEmpty(car.getPromotions())?"":car.getPromotions();
		
		if(!Util.isEmpty(joinCarStore)&&joinCarStore.equals("yes")){
			complete.setText("发布预览");
		}else {
			complete.setText("发布");
		}
		eposit=eposit_car;
		if(!Util.isEmpty(goodstype_car)&&goodstype_car.equals("期货")){
			llTime.setVisibility(View.VISIBLE);
			// Strips the "00:00:00.0" time part from the stored timestamp, leaving the date text
			// for the label and for later requests.
			time=gettime_car.replace("00:00:00.0", "");
			tvTime.setText(time);
			tvTime.setTextColor(getResources().getColor(R.color.red_light));
		}else {
			llTime.setVisibility(View.GONE);
		}
		
		// type is rebuilt only when the draft has a brand id; otherwise the previous type stays in
		// place while the label below still shows the draft's empty fields.
		if(!bid_car.equals("")){
			AutoType draftType=new AutoType();
			draftType.setBid(bid_car);
			draftType.setBcnname(bcnname_car);
			draftType.setSid(sid_car);
			draftType.setScnname(scnname_car);
			draftType.setYear(year_car);
			draftType.setAmid(amid_car);
			draftType.setAmcnname(amcnname_car);
			draftType.setCountry(country_car);
			draftType.setPrice(price);
			draftType.setBsamid(bamid_car);
			draftType.setGuidePrice(guidePrice);
			type=draftType;
		}
		tvType.setText(year_car+"款"+" "+bcnname_car+" "+scnname_car+" "+amcnname_car+" "+country_car);
		// Snapshots the same label that tvType shows, so a save straight after loading updates
		// this draft instead of adding a new one.
		typename=year_car+"款"+" "+bcnname_car+" "+scnname_car+" "+amcnname_car+" "+country_car;
		tvType.setTextColor(getResources().getColor(R.color.red_light));
		if(!outcolor_car.equals("")||!innercolor_car.equals("")){
			entity=new ColorEntity();
			entity.setInnercolor(innercolor_car);
			entity.setOutcolor(outcolor_car);
			tvColor.setText(outcolor_car+"|"+innercolor_car);
			tvColor.setTextColor(getResources().getColor(R.color.red_light));
		}
		if(!conf_car.equals("")){
			conf=conf_car;
			tvConf.setText(conf_car);
			tvConf.setTextColor(getResources().getColor(R.color.red_light));
		}
		// The autonos extra from the modify or copy launch replaces vinList here; message 4, sent
		// right after message 3, rebuilds vinList from the draft's list when that list is not
		// empty.
		if (!Util.isEmpty(autonos)) {
			vinList=autonos;
			Log.d(TAG, " vinList =111"+vinList);
		}
		// Without a wholesale price the price label is cleared, and publishing then stops with the
		// enter-price toast.
		if(!wholesale_price.equals("")){
			
			channelPrice=wholesale_price;
			Log.d(TAG, "editDraft channelPrice="+channelPrice);
			Log.d(TAG, "editDraft price="+price);
			if(wholesale_price.equals("0.00")&&price.equals("0.00")){
				tvPrice.setText("面议");
			}else if (wholesale_price.equals("0")&&price.equals("0.00")) {
				tvPrice.setText("面议");
			}else if (wholesale_price.equals("0.00")&&price.equals("0")) {
				tvPrice.setText("面议");
			}else if (wholesale_price.equals("0")&&price.equals("0")) {
				tvPrice.setText("面议");
			}else {
				tvPrice.setText("渠道"+wholesale_price+"万"+","+"零售"+price+"万");
			}
			tvPrice.setTextColor(getResources().getColor(R.color.red_light));
		}else{
			tvPrice.setText("");
		}
		if(!validtime_car.equals("")){
			validDate.setText(validtime_car);
			validDate.setTextColor(getResources().getColor(R.color.red_light));
		}
		if(!goodstype_car.equals("")){
			goodStatus.setText(goodstype_car);
			goodStatus.setTextColor(getResources().getColor(R.color.red_light));
		}
		if(!autopro_car.equals("")){
			
			car_province=autopro_car;
			car_city=autocity_car;
			
			if (car_province.equals(car_city)) {
				carlocation.setText(autocity_car);
				carlocation.setTextColor(getResources().getColor(R.color.red_light));
			}else {
				carlocation.setText(autopro_car+autocity_car);
				carlocation.setTextColor(getResources().getColor(R.color.red_light));
			}
		}
		if(!sales_area_car.equals("")){
			
			sale_city=sales_area_car;
			salesLocation.setText(sales_area_car);
			salesLocation.setTextColor(getResources().getColor(R.color.red_light));
		}
		// Rebuilds imgList from the five slot views before laying out the draft's images, so the
		// slots match the ids even if the list was altered.
		if(!Util.isEmpty(car.getAutoimg())){
			imgs_url="";
			resIds=new String[]{};
			imgs_url = car.getAutoimg()+",";
			imgList.clear();
			car_pic_1=(SmartImageView) findViewById(R.id.car_pic_1);
			car_pic_2=(SmartImageView) findViewById(R.id.car_pic_2);
			car_pic_3=(SmartImageView) findViewById(R.id.car_pic_3);
			car_pic_4=(SmartImageView) findViewById(R.id.car_pic_4);
			car_pic_5=(SmartImageView) findViewById(R.id.car_pic_5);
			imgList.add(car_pic_1);
			imgList.add(car_pic_2);
			imgList.add(car_pic_3);
			imgList.add(car_pic_4);
			imgList.add(car_pic_5);
			imgList.get(0).setImageBitmap(null);
			imgList.get(1).setImageBitmap(null);
			imgList.get(2).setImageBitmap(null);
			imgList.get(3).setImageBitmap(null);
			imgList.get(4).setImageBitmap(null);
			resIds = car.getAutoimg().toString().split(",");
			int i = 0;
			for(String imgUrl : resIds){
				if(i >= 5){
					break;
				} else {
					imgList.get(i).setImageUrl(imgUrl);
					imgList.get(i).setOnClickListener(showPicListener);
				}
				i++;
				}
				if(resIds.length < 5){
					imgList.get(resIds.length).setImageResource(R.drawable.add);
					imgList.get(resIds.length).setOnClickListener(addPicListener);
				}
			tvTip.setVisibility(View.GONE);
		}else {
			// A draft without images leaves imgs_url as its image value plus a comma ("null," for
			// a null value); postFile removes exactly "null," before appending the first upload.
			imgs_url="";
			resIds=new String[]{};
			imgs_url = car.getAutoimg()+",";
			imgList.clear();
			car_pic_1=(SmartImageView) findViewById(R.id.car_pic_1);
			car_pic_2=(SmartImageView) findViewById(R.id.car_pic_2);
			car_pic_3=(SmartImageView) findViewById(R.id.car_pic_3);
			car_pic_4=(SmartImageView) findViewById(R.id.car_pic_4);
			car_pic_5=(SmartImageView) findViewById(R.id.car_pic_5);
			imgList.add(car_pic_1);
			imgList.add(car_pic_2);
			imgList.add(car_pic_3);
			imgList.add(car_pic_4);
			imgList.add(car_pic_5);
			imgList.get(0).setImageBitmap(null);
			imgList.get(1).setImageBitmap(null);
			imgList.get(2).setImageBitmap(null);
			imgList.get(3).setImageBitmap(null);
			imgList.get(4).setImageBitmap(null);
			imgList.get(0).setImageResource(R.drawable.add);
			imgList.get(0).setOnClickListener(addPicListener);
			tvTip.setVisibility(View.VISIBLE);
		}
		// The count label shows the size of autoNoList, which the draft-box branch replaced before
		// sending message 3.
		tvNum.setText(autoNoList.size()+"");
		tvNum.setTextColor(getResources().getColor(R.color.red_light));
		remark.setText(remark_car);
		remark.setTextColor(getResources().getColor(R.color.red_light));
	}

}
