/*
 * Builds and posts a car-wanted entry: the user sets brand, version (country), serial, year and
 * model, plus address, date, colours, configuration, remark and a validity term, and publicNeed
 * posts them to a server action. The choices cascade: a brand chosen through onBrandItemClick
 * fetches its countries, a country tap fetches that brand's serials for the chosen version, a
 * serial tap fetches its years, and a year tap fetches models for lastSid and that year. Each
 * grid's list field is shared with its adapter, so every response replaces the list's contents in
 * place. With is_modify, the entry named by aid is fetched first and uiHandler refills the form
 * from it; is_copy and flage then decide which action publicNeed calls and whether aid is sent.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CountryGridAdapter;
import com.evtetec.cars.adapter.SerialGridAdapter;
import com.evtetec.cars.adapter.StateGridAdapter;
import com.evtetec.cars.adapter.TypeGridAdapter;
import com.evtetec.cars.adapter.YearGridAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.CarType;
import com.evtetec.cars.entity.Country;
import com.evtetec.cars.entity.Serial;
import com.evtetec.cars.entity.Year;
import com.evtetec.cars.fragment.BrandFragment;
import com.evtetec.cars.fragment.CountryFragment;
import com.evtetec.cars.fragment.SerialFragment;
import com.evtetec.cars.fragment.SubFragment;
import com.evtetec.cars.fragment.TypeFragment;
import com.evtetec.cars.fragment.YearFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.CustomerSpinner;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the form. It implements the brand and touch-back callbacks and passes itself to
 * each fragment it shows in fragment_container, so a fragment can report a brand pick or ask to be
 * closed.
 */
@SuppressLint("NewApi")
public class PublicNeedNewActivity extends SubActivity implements
		BrandItemClickListener, TouchBackListener {

	/**
	 * Four inline pickers: chooseGridView lists serials, typeGridView models, yearGridView years
	 * and countryGridView versions. Each one hides after any tap and is shown again by its
	 * on...Choose handler, or by a fetch that returns while is_copy is off.
	 */
	private GridView chooseGridView;
	private GridView typeGridView;
	private GridView yearGridView;
	private GridView countryGridView;
	private String brandNmane = "";// ① 品牌所属的名称
	private String brandId = "";// ② 品牌所属的id
	TextView serial_content;
	TextView year_content;
	TextView brand_content;
	private SerialGridAdapter serialAdapter;
	private TypeGridAdapter typeAdapter;
	private String serialName = "";// ③ 品牌下的子品牌名称
	private String serialId = "";// ④ 品牌下的子品牌id
	private String year = "";// ⑤ 年款的名称
	private String typeName = "";// ⑥ 车型的名称
	private String typeId = "";// ⑦ 车型的id
	private String country = "";// ⑧ 国别
	/**
	 * The term picked in the validity spinner, in days; sent as validtime by publicNeed.
	 */
	private String validtime = "3";// ⑨期限
	private String province = "";// 省
	private String city = "";// 市
	private String time = "";// ⑩期限
	private String outColor = "";// ⑪车身颜色
	private String innerColor = "";// ⑫内饰颜色
	private String confS = "";// 配置
	/**
	 * Entry fetched by getDetail; it stays null on a new entry, which is how onTypeChoose,
	 * onYearChoose and publicNeed tell an edited entry from a new one.
	 */
	private AppAuto item;
	TextView type_content;
	/**
	 * These lists are passed to the grid adapters in init and are never reassigned; fetches clear
	 * and refill them, then notify the adapter.
	 */
	ArrayList<Serial> serieslist = new ArrayList<Serial>();
	ArrayList<Country> countryList = new ArrayList<Country>();
	ArrayList<Year> yearList = new ArrayList<Year>();
	ArrayList<CarType> typeList = new ArrayList<CarType>();
	ArrayList<String> stateList = new ArrayList<String>();
	TextView address_content;
	/**
	 * Formats the default date in onCreate as year-month-day with zero padding.
	 */
	protected SimpleDateFormat sdf;
	private String sDateTime;
	TextView country_content;
	/**
	 * Last path segment under /auto/ for the publish request, chosen in publicNeed just before
	 * posting.
	 */
	private String action;
	TextView date_content;
	EditText out_color;
	EditText inner_color;
	EditText conf;
	FrameLayout fragment_container;
	/**
	 * Label that onBrandItemClick colours once a brand is set; onBrandChoose points it at
	 * brand_content.
	 */
	TextView curContent;
	/**
	 * Id of the entry to load, read from the intent only when is_modify is set; getDetail sends
	 * it.
	 */
	private String aid;
	/**
	 * Last checked button in the serial grid; lastTextView1, lastTextView3 and lastTextView4 do
	 * the same for the model, year and country grids. Tapping the same button again counts as
	 * clearing that choice.
	 */
	private RadioButton lastTextView;
	private YearGridAdapter yearGridAdapter;
	private CountryGridAdapter countryAdapter;
	private RadioButton lastTextView1;
	private RadioButton lastTextView3;
	private RadioButton lastTextView4;
	EditText beizhu;
	/**
	 * Serial id used by the year grid when it fetches models. A serial tap sets it, and so does
	 * uiHandler after an entry loads.
	 */
	protected String lastSid;
	private RadioButton lastTextView5;
	private StateGridAdapter stateAdapter;
	private GridView stateGrideView;
	TextView state_content;
	/**
	 * gray marks a label that is still unset and theme marks one the user has chosen; both are
	 * read in onCreate.
	 */
	ColorStateList gray;
	ColorStateList theme;
	ScrollView public_scroll;
	/**
	 * Country value that getSerial sends as version. A country tap sets it, and so does uiHandler
	 * from a loaded entry.
	 */
	private String version;
	private CustomerSpinner valideSpinner;
	private String valide;
	private boolean isFirst;
	private ArrayList<String> valideList = new ArrayList<String>();

	// 详情加载完成后回填表单
	Handler uiHandler = new Handler() {
		// Handles message 1, which getDetail sends after parsing item. Other message codes only
		// reach the final pd.cancel().
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (item != null) {
					setBrandNmane(item.getBcnname());
					setBrandId(item.getBid());
					setSerialId(item.getSid());
					// Setting lastSid lets a later year tap fetch models for the loaded serial
					// without a new serial tap.
					lastSid = item.getSid();
					setSerialName(item.getScnname());
					setYear(item.getYear());
					setTypeId(item.getAmid());
					setTypeName(item.getAmcnname());
					setCountry(item.getCountry());
					// version must be set before getSerial on the next line, because getSerial
					// reads it into the request.
					version = item.getCountry();
					// These four fetches fill all the grids so the user can change any choice.
					// With is_copy, getSerial, getYear and getType keep their grids hidden when
					// the results arrive.
					getSerial(item.getBid());
					getYear(item.getSid());
					getType(item.getSid(), item.getYear());
					getCountry(item.getBid());
					// The loaded address replaces the user's default that onCreate set; this
					// handler always runs after onCreate has returned.
					province = item.getGetpro();
					city = item.getGetcity();
					beizhu.setText(item.getRemark());
					brand_content.setText(item.getBcnname());
					serial_content.setText(item.getScnname());
					year_content.setText(item.getYear());
					type_content.setText(item.getAmcnname());
					address_content.setText(item.getGetpro() + " "
							+ item.getGetcity());
					country_content.setText(item.getCountry());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// gettime is parsed as milliseconds since the epoch. A null value falls back
					// to 0, which formats as the epoch's day in the device time zone.
					Date dt = new java.sql.Date(Long.parseLong(item
							.getGettime() == null ? "0" : item.getGettime()));
					// The label, sDateTime and time, which publicNeed sends as gettime, all take
					// the stored date.
					sDateTime = sdf.format(dt);
					time = sDateTime;
					date_content.setText(sDateTime);
					out_color.setText(item.getOutcolor());
					inner_color.setText(item.getInnercolor());
					conf.setText(item.getConf());
					// A copied entry keeps the country and serial grids closed after prefilling.
					// The year and model grids stay hidden because their fetches check is_copy
					// themselves.
					if (getIntent().getBooleanExtra("is_copy", false)) {
						countryGridView.setVisibility(View.GONE);
						chooseGridView.setVisibility(View.GONE);
					}
					// red_light marks the prefilled labels as chosen, matching the colour theme
					// holds.
					ColorStateList csl = getResources().getColorStateList(
							R.color.red_light);
					if (csl != null) {
						serial_content.setTextColor(csl);
						year_content.setTextColor(csl);
						type_content.setTextColor(csl);
						brand_content.setTextColor(csl);
						address_content.setTextColor(csl);
						country_content.setTextColor(csl);
						date_content.setTextColor(csl);
					}
				}
				break;
			default:
				break;
			}
			pd.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_need_new);
		public_scroll = (ScrollView) findViewById(R.id.public_scroll);
		// Both colour lists come from the base context's resources and are reused by every grid
		// tap and reset.
		Resources resource = getBaseContext().getResources();
		gray = resource.getColorStateList(R.color.gray);
		theme = resource
				.getColorStateList(R.color.red_light);
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		brand_content = (TextView) findViewById(R.id.brand_content);
		serial_content = (TextView) findViewById(R.id.serial_content);
		year_content = (TextView) findViewById(R.id.year_content);
		type_content = (TextView) findViewById(R.id.type_content);
		address_content = (TextView) findViewById(R.id.address_content);
		country_content = (TextView) findViewById(R.id.country_content);
		date_content = (TextView) findViewById(R.id.date_content);
		date_content = (TextView) findViewById(R.id.date_content);
		out_color = (EditText) findViewById(R.id.out_color);
		inner_color = (EditText) findViewById(R.id.inner_color);
		conf = (EditText) findViewById(R.id.conf);
		beizhu = (EditText) findViewById(R.id.beizhu);
		checkSensitiveWord(inner_color);
		checkSensitiveWord(out_color);
		checkSensitiveWord(conf);
		// The date defaults to today, so a post without a date pick sends today as gettime.
		java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis()); // 获取当前时间
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		time = sdf.format(curDate);
		date_content.setText(time);
		// The address starts as the user's own province and city; onAddress can replace it.
		province = app.getAppUser().getProvince();
		city = app.getAppUser().getCity();

		// When the province and city names match, the name is shown once; otherwise both are shown
		// with a space between them.
		if (province != null && province.equals(city)) {
			address_content.setText(province);
		} else {
			address_content.setText(province + " " + city);
		}
		country = country_content.getText().toString();
		// An entry loads only when is_modify is set and a network is present; the intent's aid
		// names the entry.
		if (getIntent().getBooleanExtra("is_modify", false) && checkNet()) {
			aid = getIntent().getStringExtra("aid");
			if (checkNet()) {
				pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				// getDetail runs before init assigns the grid views, but its reply is handled only
				// after onCreate returns. By then the views that uiHandler touches exist.
				getDetail();
			}
		}
		init();
		initSpinner();
	}

	/**
	 * Rebuilds the validity options each time it is called; onReSet calls it again to restore the
	 * default.
	 */
	public void initSpinner() {
		valideSpinner = (CustomerSpinner) findViewById(R.id.province_spinner);
		valideList.clear();
		// The labels end in 天, which SpinnerOnSelectedListener strips before storing validtime.
		valideList.add("7天");
		valideList.add("15天");
		valideList.add("30天");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_valide, valideList);
		valideSpinner.setList(valideList);
		valideSpinner.setAdapter(adapter);
		// Index 2 is the 30-day option.
		valideSpinner.setSelection(2, true);
		valideSpinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
	}

	private void scrollToTop() {
		// The scroll is posted instead of run at once, so it runs after the tapping handler has
		// finished hiding its grid.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				public_scroll.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * Wires the four grids to their adapters and tap handlers. Each handler keeps one checked
	 * button per grid and resets the choices that depend on it.
	 */
	private void init() {
		chooseGridView = (GridView) findViewById(R.id.choose_gridview);
		serial_content = (TextView) findViewById(R.id.serial_content);
		brand_content = (TextView) findViewById(R.id.brand_content);
		chooseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter holds serieslist itself, so later clear and addAll calls show up once
		// notifyDataSetChanged is called.
		serialAdapter = new SerialGridAdapter(this, serieslist);
		chooseGridView.setAdapter(serialAdapter);
		if (getIntent().getBooleanExtra("is_copy", false)) {// 复制刊登时候有数据
			isFirst = true;
		}
		chooseGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						scrollToTop();
						Serial s = (Serial) serialAdapter.getItem(position);
						RadioButton t = (RadioButton) v
								.findViewById(R.id.grid_text);
						// Unchecking the previous button first keeps at most one serial button
						// checked.
						if (lastTextView != null) {
							lastTextView.setChecked(false);
						}
						chooseGridView.setVisibility(View.GONE);
						// A second tap on the same serial clears it. It also empties the country,
						// year and model lists, because they belonged to that serial.
						if (lastTextView == t) {// 再次点击
							setSerialName("");
							countryList.clear();
							yearList.clear();
							typeList.clear();
							// All three adapters are created further down in init, which finishes
							// before any tap can arrive.
							countryAdapter.notifyDataSetChanged();
							yearGridAdapter.notifyDataSetChanged();
							typeAdapter.notifyDataSetChanged();
							lastTextView.setChecked(false);
							serial_content
									.setText(getString(R.string.public_car_step_choose_1));
							serial_content.setTextColor(gray);
							type_content
									.setText(getString(R.string.public_car_step_choose_1));
							type_content.setTextColor(gray);
							year_content
									.setText(getString(R.string.public_car_step_choose_1));
							lastTextView = null;
						} else {
							type_content
									.setText(getString(R.string.public_car_step_choose_1));
							type_content.setTextColor(gray);
							year_content
									.setText(getString(R.string.public_car_step_choose_1));
							year_content.setTextColor(gray);
							setSerialName("");
							setYear("");
							setTypeId("");
							setTypeName("");
							lastTextView = t;
							// A button that is already checked is unchecked instead, and the
							// serial name stays empty.
							if (t.isChecked()) {
								serial_content
										.setText(getString(R.string.public_car_step_choose_1));
								serial_content.setTextColor(gray);
								t.setChecked(false);
							} else {
								t.setChecked(true);
								serial_content.setText(s.getCnname());
								serial_content.setTextColor(theme);
								setSerialName(s.getCnname());
								setSerialId(s.getSid());
							}
							// Years are fetched for the tapped serial whether it ended up checked
							// or not; the fetch replaces yearList.
							if (checkNet()) {
								// lastSid is what the year grid later passes to getType. This tap
								// assigns it, as does loading an entry.
								lastSid = s.getSid();
								getYear(s.getSid());
							}
						}
					}
				});
		typeGridView = (GridView) findViewById(R.id.choose_gridview_1);
		type_content = (TextView) findViewById(R.id.type_content);
		typeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		typeAdapter = new TypeGridAdapter(this, typeList);
		typeGridView.setAdapter(typeAdapter);
		typeGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						scrollToTop();
						// The label gets the model name first; the branches below either keep it
						// or reset it to the placeholder.
						CarType c = (CarType) typeAdapter.getItem(position);
						type_content.setText(c.getCnname());
						RadioButton t = (RadioButton) v
								.findViewById(R.id.grid_text);
						if (lastTextView1 != null) {
							lastTextView1.setChecked(false);
						}
						typeGridView.setVisibility(View.GONE);
						// A second tap on the same model clears both the model id and the model
						// name.
						if (lastTextView1 == t) {// 再次点击
							setTypeId("");
							setTypeName("");
							lastTextView1.setChecked(false);
							type_content
									.setText(getString(R.string.public_car_step_choose_1));
							type_content.setTextColor(gray);
							lastTextView1 = null;
						} else {
							lastTextView1 = t;
							if (t.isChecked()) {
								type_content
										.setText(getString(R.string.public_car_step_choose_1));
								type_content.setTextColor(gray);
								t.setChecked(false);
							} else {
								t.setChecked(true);
								type_content.setText(c.getCnname());
								type_content.setTextColor(theme);
								// amid and the model name are stored together; onPublicComplete
								// checks only the name, and publicNeed sends both.
								setTypeId(c.getAmid());
								setTypeName(c.getCnname());
							}
						}
					};
				});
		yearGridView = (GridView) findViewById(R.id.choose_gridview_3);
		year_content = (TextView) findViewById(R.id.year_content);
		yearGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		yearGridAdapter = new YearGridAdapter(getApplicationContext(), yearList);
		yearGridView.setAdapter(yearGridAdapter);
		yearGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						scrollToTop();
						Year c = (Year) yearGridAdapter.getItem(position);
						if (lastTextView3 != null) {
							lastTextView3.setChecked(false);
						}
						RadioButton t = (RadioButton) v
								.findViewById(R.id.grid_text);
						yearGridView.setVisibility(View.GONE);
						if (lastTextView3 == t) {// 再次点击
							setYear("");
							lastTextView3.setChecked(false);
							year_content
									.setText(getString(R.string.public_car_step_choose_1));
							year_content.setTextColor(gray);
							lastTextView3 = null;
						} else {
							lastTextView3 = t;
							if (t.isChecked()) {
								year_content
										.setText(getString(R.string.public_car_step_choose_1));
								year_content.setTextColor(gray);
								t.setChecked(false);
							} else {
								// The year is stored before the model fetch below uses it for the
								// request.
								setYear(c.getYear());
								t.setChecked(true);
								year_content.setText(c.getYear());
								year_content.setTextColor(theme);
							}
							// For example, after tapping a serial with sid A and then year B, this
							// posts sid=A and year=B to automodellist.
							if (checkNet()) {
								// lastSid is assigned by a tap in the serial grid or by loading an
								// entry, so the type list is fetched for that serial.
								getType(lastSid, c.getYear());
							}
						}
					}
				});
		countryGridView = (GridView) findViewById(R.id.choose_gridview_4);
		country_content = (TextView) findViewById(R.id.country_content);
		countryGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		countryAdapter = new CountryGridAdapter(getApplicationContext(),
				countryList);
		countryGridView.setAdapter(countryAdapter);
		countryGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						scrollToTop();
						Country c = (Country) countryAdapter.getItem(position);
						// version takes the tapped country before any branch runs, so even a
						// deselecting tap sends that country to getSerial.
						version = c.getCountry();
						RadioButton t = (RadioButton) v
								.findViewById(R.id.grid_text);
						countryGridView.setVisibility(View.GONE);
						if (lastTextView4 != null) {
							lastTextView4.setChecked(false);
						}
						if (lastTextView4 == t) {// 再次点击
							setCountry("");
							country_content
									.setText(getString(R.string.public_car_step_choose_1));
							country_content.setTextColor(gray);
							lastTextView4 = null;
						} else {
							lastTextView4 = t;
							if (t.isChecked()) {
								country_content
										.setText(getString(R.string.public_car_step_choose_1));
								country_content.setTextColor(gray);
								t.setChecked(false);
							} else {
								setCountry(c.getCountry());
								t.setChecked(true);
								country_content.setText(c.getCountry());
								country_content.setTextColor(theme);
							}
							// Serials are fetched for the current brand filtered by the version
							// just set.
							if (checkNet()) {
								getSerial(getBrandId());
							}
							// 切换版本的时候清除数据
							yearList.clear();
							typeList.clear();
							serieslist.clear();
							yearGridAdapter.notifyDataSetChanged();
							typeAdapter.notifyDataSetChanged();
							serialAdapter.notifyDataSetChanged();
							serial_content
									.setText(getString(R.string.public_car_step_choose_1));
							serial_content.setTextColor(gray);
							type_content
									.setText(getString(R.string.public_car_step_choose_1));
							type_content.setTextColor(gray);
							year_content
									.setText(getString(R.string.public_car_step_choose_1));
							year_content.setTextColor(gray);
							setSerialName("");
							setYear("");
							setTypeId("");
						}
					};
				});
	}

	/**
	 * Posts aid and the user's uid to goodsinfo. When ok is "true", res is parsed into item and
	 * message 1 is sent to uiHandler; otherwise the server message or the parse error is shown.
	 */
	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/auto/goodsinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppAuto>() {
								}.getType();
								item = new Gson().fromJson(json.getString("res"), type);
								uiHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					};
				});
	}

	/** 选择品牌 */
	public void onBrandChoose(View v) {
		// Shows BrandFragment in fragment_container under the tag "last", replacing any picker
		// already there; onBackPressed, onBack and backFrg look it up by that tag.
		curContent = brand_content;
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		BrandFragment fragment = new BrandFragment();
		fragment.setmTouchBackListener(this);
		fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
		fragmentTransaction.commit();
		fragment_container.setVisibility(View.VISIBLE);
	}

	/** 选择车系 */
	public void onSerialChoose(View v) {
		// Shows whatever serials the last getSerial returned; it fetches nothing itself.
		chooseGridView.setVisibility(View.VISIBLE);
	}

	/** 选择型号 */
	public void onTypeChoose(View v) {
		// On a loaded entry with no models yet, the models are fetched for the entry's own sid and
		// year before the grid opens.
		if ((typeList == null||typeList.size() == 0) && item != null) {
			getType(item.getSid(), item.getYear());
		}
		typeGridView.setVisibility(View.VISIBLE);
	}

	/** 选择年份 */
	public void onYearChoose(View v) {
		// Same as onTypeChoose, but years are fetched by the entry's sid alone.
		if ((yearList == null||yearList.size() == 0) && item != null) {
			Log.i("abc",yearList.size()+"");
			getYear(item.getSid());
		}
		yearGridView.setVisibility(View.VISIBLE);
	}

	/** 选择版本 */
	public void onVersionChoose(View v) {
		countryGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears every choice below the brand, both the labels and the stored values, plus the
	 * application-wide lists. onBrandItemClick calls it before setting a new brand.
	 */
	private void setDefault() {
		serial_content.setText(getString(R.string.public_car_step_choose_1));
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		country_content.setText(getString(R.string.public_car_step_choose_1));
		ColorStateList csl = getResources()
				.getColorStateList(R.color.gray);
		if (csl != null) {
			serial_content.setTextColor(csl);
			year_content.setTextColor(csl);
			type_content.setTextColor(csl);
			country_content.setTextColor(csl);
		}
		app.setSerieslist(null);
		app.setTypeList(null);
		app.setYearList(null);
		app.setCountryList(null);

		serialName = "";
		serialId = "";
		year = "";
		typeName = "";
		typeId = "";
		country = "";
	}

	private void setDefaultOnSerial() {
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		country_content.setText(getString(R.string.public_car_step_choose_1));

		ColorStateList csl = getResources()
				.getColorStateList(R.color.gray);
		if (csl != null) {
			year_content.setTextColor(csl);
			type_content.setTextColor(csl);
			country_content.setTextColor(csl);
		}
		app.setTypeList(null);
		app.setYearList(null);
		app.setCountryList(null);
		year = "";
		typeName = "";
		typeId = "";
		country = "";
	}

	private void setDefaultOnYear() {
		type_content.setText(getString(R.string.public_car_step_choose_1));
		ColorStateList csl = getResources()
				.getColorStateList(R.color.gray);
		if (csl != null) {
			type_content.setTextColor(csl);
		}
		app.setTypeList(null);
		typeName = "";
		typeId = "";
	}

	/** 选择车系 */
	public void onSerial(View v) {
		// onSerial, onYear, onType and onCountry open their fragment only when the matching
		// application list is non-null; otherwise they show a prompt.
		if (app.getSerieslist() != null) {
			curContent = serial_content;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			SerialFragment fragment = new SerialFragment();
			fragment.setmTouchBackListener(this);
			fragmentTransaction.replace(R.id.fragment_container, fragment,
					"last");
			fragmentTransaction.commit();
			fragment_container.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "先选择品牌", 1000).show();
		}
	}

	/** 选择年款 */
	public void onYear(View v) {
		if (app.getYearList() != null) {
			curContent = year_content;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			YearFragment fragment = new YearFragment();
			fragment.setmTouchBackListener(this);
			fragmentTransaction.replace(R.id.fragment_container, fragment,
					"last");
			fragmentTransaction.commit();
			fragment_container.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "先选择系列", 1000).show();
		}
	}

	/** 选择车型 */
	public void onType(View v) {
		if (app.getTypeList() != null) {
			curContent = year_content;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			TypeFragment fragment = new TypeFragment();
			fragment.setmTouchBackListener(this);
			fragmentTransaction.replace(R.id.fragment_container, fragment,
					"last");
			fragmentTransaction.commit();
			fragment_container.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "先选择年款", 1000).show();
		}

	}

	/** 选择国别 */
	public void onCountry(View v) {
		if (app.getCountryList() != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			CountryFragment fragment = new CountryFragment();
			fragment.setmTouchBackListener(this);
			fragmentTransaction.replace(R.id.fragment_container, fragment,
					"last");
			fragmentTransaction.commit();
			fragment_container.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "先选择系列", 1000).show();
		}

	}

	/** 重新设置 */
	public void onReSet(View v) {
		// Returns the form to its starting state: placeholders, today's date, the user's own
		// address, empty text fields and the default validity option.
		initSpinner();
		serial_content.setText(getString(R.string.public_car_step_choose_1));
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		brand_content.setText(getString(R.string.public_car_step_choose_1));
		province = app.getAppUser().getProvince();
		city = app.getAppUser().getCity();

		if (province != null && province.equals(city)) {
			address_content.setText(province);
		} else {
			address_content.setText(province + " " + city);
		}
		country_content.setText(getString(R.string.public_car_step_choose_1));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis()); // 获取当前时间
		// today is kept so the time field below matches the label.
		String today = formatter.format(curDate);
		date_content.setText(today);
		inner_color.setText("");
		out_color.setText("");
		beizhu.setText("");
		conf.setText("");

		ColorStateList csl = getResources()
				.getColorStateList(R.color.gray);
		if (csl != null) {
			serial_content.setTextColor(csl);
			year_content.setTextColor(csl);
			type_content.setTextColor(csl);
			brand_content.setTextColor(csl);
			address_content.setTextColor(csl);
			country_content.setTextColor(csl);
			date_content.setTextColor(csl);
		}
		// The car choices are emptied here and the address returns to the user's own, so
		// onPublicComplete will ask for a brand again before posting.
		brandNmane = "";
		brandId = "";
		serialName = "";
		serialId = "";
		year = "";
		typeName = "";
		typeId = "";
		country = "";
		province = app.getAppUser().getProvince();
		city = app.getAppUser().getCity();
		time = today;
		outColor = "";
		innerColor = "";
		confS = "";
	}

	/** 下一步 */
	public void onNext(View v) {
	}

	/**
	 * Posts the brand id and version to serieslist. On success it replaces serieslist and opens
	 * the serial grid, except with is_copy.
	 */
	private void getSerial(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);
		p.put("version", version);
		client.post(getString(R.string.base_url) + "/auto/serieslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Serial>>() {
								}.getType();
								ArrayList<Serial> list = new Gson().fromJson(json.getString("res"), type);
								// Clearing and refilling the same list object keeps the adapter
								// that holds it in sync.
								serieslist.clear();
								serieslist.addAll(list);
								serialAdapter.notifyDataSetChanged();
								if (getIntent().getBooleanExtra("is_copy",
										false)) {
									chooseGridView.setVisibility(View.GONE);
								} else {
									chooseGridView.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						// A failed request leaves serieslist as it was and shows nothing.
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Posts the serial id to yearlist and replaces yearList on success.
	 */
	private void getYear(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		client.post(getString(R.string.base_url) + "/auto/yearlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Year>>() {
								}.getType();
								ArrayList<Year> list = new Gson().fromJson(
										json.getString("res"), type);
								yearList.clear();
								yearList.addAll(list);
								yearGridAdapter.notifyDataSetChanged();
								if (getIntent().getBooleanExtra("is_copy",
										false)) {
									yearGridView.setVisibility(View.GONE);
								} else {
									yearGridView.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed request empties the year grid so that it cannot show another
						// serial's years.
						yearList.clear();
						yearGridAdapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	/**
	 * Posts the serial id and year to automodellist and replaces typeList on success.
	 */
	private void getType(String id, String year) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		p.put("year", year);
		client.post(getString(R.string.base_url) + "/auto/automodellist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<CarType>>() {
								}.getType();
								ArrayList<CarType> list = new Gson().fromJson(json.getString("res"), type); 
								typeList.clear();
								typeList.addAll(list);
								typeAdapter.notifyDataSetChanged();
								if (getIntent().getBooleanExtra("is_copy",
										false)) {
									typeGridView.setVisibility(View.GONE);
								} else {
									typeGridView.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Posts the brand id to countrylistbybid. Unlike the other fetches, success only refreshes
	 * countryList and leaves the grid's visibility unchanged until onVersionChoose.
	 */
	private void getCountry(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);
		client.post(getString(R.string.base_url) + "/auto/countrylistbybid", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Country>>() {
								}.getType();
								ArrayList<Country> list = new Gson().fromJson(
										json.getString("res"), type);
								countryList.clear();
								countryList.addAll(list);
								countryAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	/** 选择期限 */
	public void onPickTime(View v) {
		// Opens a date picker starting at today. Confirming stores a date that is today or later
		// in time and on the label.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Today is read when OK is pressed, not when the dialog opens.
				Calendar c = Calendar.getInstance();

				int year = c.get(Calendar.YEAR);

				int month = c.get(Calendar.MONTH);

				int day = c.get(Calendar.DAY_OF_MONTH);
				// Earlier dates are rejected by comparing year, then month within the same year,
				// then day within the same month; today itself passes every check.
				if (datePicker.getYear() < year) {
					Toast.makeText(getApplicationContext(), "必须大于当前日期", 1000)
							.show();
					dialog.cancel();
				} else if (datePicker.getYear() == year
						&& datePicker.getMonth() < month) {
					Toast.makeText(getApplicationContext(), "必须大于当前日期", 1000)
							.show();
					dialog.cancel();
				} else if (datePicker.getYear() == year
						&& datePicker.getMonth() == month
						&& datePicker.getDayOfMonth() < day) {
					Toast.makeText(getApplicationContext(), "必须大于当前日期", 1000)
							.show();
					dialog.cancel();
				} else {
					StringBuffer sb = new StringBuffer();
					// DatePicker months start at 0, hence the +1; month index 2 and day 7 format
					// as "-03-07".
					sb.append(String.format("%d-%02d-%02d",
							datePicker.getYear(), datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					time = sb.toString();
					date_content.setText(sb);
					// theme_color marks the date as chosen by the user.
					ColorStateList csl = getBaseContext()
							.getResources().getColorStateList(
									R.color.theme_color);
					if (csl != null) {
						date_content.setTextColor(csl);
					}
					dialog.cancel();
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/** 选择地址 */
	public void onAddress(View v) {
		// The result arrives in onActivityResult under this same request code, 10000.
		startActivityForResult(new Intent(this, AddressInfoActivity.class), 10000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the application-wide lists so the next screen does not see this form's choices.
		app.setSerieslist(null);
		app.setTypeList(null);
		app.setYearList(null);
		app.setCountryList(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10000) {
			if (data != null&& resultCode == RESULT_OK) {
				// A province of 不限 leaves the current address as it was; any other result replaces
				// both province and city.
				if (!"不限".equals(data.getStringExtra("province"))) {
					province = data.getStringExtra("province");
					city = data.getStringExtra("city");
					address_content.setText(province + " " + city);
					ColorStateList csl = getBaseContext()
							.getResources().getColorStateList(
									R.color.theme_color);
					if (csl != null) {
						address_content.setTextColor(csl);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A picker fragment is closed only while the container is visible; otherwise back leaves
		// the screen.
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		if (lastFrg != null && fragment_container.getVisibility() == View.VISIBLE) {
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			// The container fades out over 500 ms and is then made invisible, so it stops covering
			// the form.
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 回退
	 * @param v    
	 */
	@Override
	public void onBack(View v) {
		// On-screen back button with the same logic. super.onBackPressed here calls SubActivity's
		// version, not this class's override.
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		if (lastFrg != null && fragment_container.getVisibility() == View.VISIBLE) {
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 发布刊登
	 * @param v
	 */
	public void onPublicComplete(View v){
		// The text fields are read and trimmed first, so a value of only spaces counts as empty.
		outColor = out_color.getText().toString().trim();
		innerColor = inner_color.getText().toString().trim();
		confS = conf.getText().toString().trim();
		// Checks run in form order and only the first missing item is reported. For example, with
		// a brand set but no serial, only the serial prompt appears and nothing is posted.
		// Configuration and remark may be empty.
		if ("".equals(getBrandNmane())) {
			Toast.makeText(getApplicationContext(), "请选择品牌", 1000).show();
		}else if ("".equals(getSerialName())) {
			Toast.makeText(getApplicationContext(), "请选择系列", 1000).show();
		}
		else if ("".equals(getYear())) {
			Toast.makeText(getApplicationContext(), "请选择年款", 1000).show();
		}else if ("".equals(getTypeName())) {
			Toast.makeText(getApplicationContext(), "请选择型号", 1000).show();
		}else if ("".equals(getCountry())) {
			Toast.makeText(getApplicationContext(), "请选择版本", 1000).show();
		}else if ("".equals(outColor)) {
			Toast.makeText(getApplicationContext(), "请输入车身颜色", 1000).show();
		}else if ("".equals(innerColor)) {
			Toast.makeText(getApplicationContext(), "请输入内色颜色", 1000).show();
		}
		else{
			publicNeed();
		}
	}

	/**
	 * 发布要车
	 */
	private void publicNeed() {
		// Sends every collected field and the validity term, then closes the screen when the
		// server replies ok "true".
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// company_id is sent for every user type except appbuyer.
		if (!"appbuyer".equals(app.getAppUser().getUserType())) {
			p.put("company_id", app.getAppUser().getCompanyId());
		}
		p.put("uid", app.getAppUser().getUid());
		p.put("bid", getBrandId());
		p.put("bcnname", getBrandNmane());
		p.put("sid", getSerialId());
		p.put("scnname", getSerialName());
		p.put("year", getYear());
		p.put("amid", getTypeId());
		p.put("amcnname", getTypeName());
		p.put("country", getCountry());
		p.put("getpro", province);
		p.put("getcity", city);
		p.put("gettime", time);
		p.put("outcolor", outColor);
		p.put("innercolor", innerColor);
		p.put("conf", confS);
		p.put("validtime", validtime);
		p.put("remark", beizhu.getText().toString().trim());
		// A new entry, or a modify without is_copy, posts to buyneeds. With is_copy, flage "copy"
		// picks buyneeds and "modify" picks resellgoods.
		if (getIntent().getBooleanExtra("is_modify", false)) {
			if (getIntent().getBooleanExtra("is_copy", false)) {
				if (getIntent().getStringExtra("flage").equals("copy")) {
					action = "buyneeds";
				}
				if (getIntent().getStringExtra("flage").equals("modify")) {
					action = "resellgoods";
				}
			} else {
				action = "buyneeds";
			}
			// aid is sent only for a loaded entry whose flage is not "copy", so a copy is posted
			// as a new entry.
			if (item != null) {
				if (!getIntent().getStringExtra("flage").equals("copy")) {
					p.put("aid", item.getAid());
				}
			}
		} else {
			action = "buyneeds";
		}
		client.post(getString(R.string.base_url) + "/auto/"+action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// The toast uses the application context, so it still shows after
								// finish.
								finish();
								Toast.makeText(getApplicationContext(), "发布成功",5000)
								.show();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(), 1000)
										.show();
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
						.show();
					}
				});
	}

	public String getBrandNmane() {
		return brandNmane;
	}

	public void setBrandNmane(String brandNmane) {
		this.brandNmane = brandNmane;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getSerialName() {
		return serialName;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Closes the picker tagged "last" without any checks, so it expects one to have been shown;
	 * the two fragment callbacks call it.
	 */
	private void backFrg() {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		((SubFragment) lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBrandItemClick(String name, String id) {
		backFrg();
		// An empty id, or the brand already chosen, returns at once and keeps every choice made
		// under that brand.
		if (id.equals("") || getBrandNmane().equals(name)) {
			return;
		}
		// The old serial, year, model and country belong to the previous brand, so they are
		// cleared before the new brand is stored.
		setDefault();
		setBrandNmane(name);
		setBrandId(id);
		// Only countries are fetched here; serials wait for a country tap, which supplies the
		// version that getSerial sends.
		getCountry(id);
		brand_content.setText(name);
		ColorStateList csl = getBaseContext().getResources()
				.getColorStateList(R.color.theme_color);
		if (csl != null) {
			curContent.setTextColor(csl);
		}

	}
	
	/**
	 * Turns the selected validity label into the number of days that publicNeed sends as
	 * validtime.
	 */
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, // 类型是AdapterView
																// ,
																// 这里可以理解为
																// 选项框
				View view, // 显示内容的View对象，比如TextView对象等
				int position, long id // 选项的position 和 data
		) {
			valide = (String) adapterView.getItemAtPosition(position);
			// Stripping 天 leaves the number alone: "15天" becomes "15".
			valide = valide.replace("天", "");
			validtime = valide;
			if (valide.contains("当前")) {
				
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}

	}
	
	@Override
	public void onTouchBackListener() {
		backFrg();
	}

}
