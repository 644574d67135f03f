/*
 * Collects a buyer's request for a car and posts it to the server. The brand, series, year, model
 * and version are chosen one after another in picker fragments shown over the form in
 * fragment_container. Each step's options come from a POST whose result is stored on the shared
 * app object, and that stored list is what allows the next picker to open. The fragments report
 * picks through the listener callbacks, which store the choice and clear every step below it.
 * onPublicComplete checks the fields and sends them; when opened with is_modify, the screen first
 * loads an existing listing and fills the form from it.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * The selection strings below always follow the pick order brand, series, year, model. Each
 * item-click callback clears only the fields that depend on the step just changed, so a field left
 * over from an earlier brand or series is never sent.
 */
@SuppressLint("NewApi")
public class PublicNeedActivity extends SubActivity implements
		SerialItemClickListener, CountryItemClickListener,
		TypeItemClickListener, BrandItemClickListener, YearItemClickListener,
		TouchBackListener {

	/**
	 * The overlay that holds the open picker fragment. It is VISIBLE only while a picker is
	 * showing, and the back handlers check that to decide whether back closes the picker or the
	 * screen.
	 */
	FrameLayout fragment_container;
	TextView brand_content;
	TextView serial_content;
	TextView year_content;
	TextView type_content;
	TextView address_content;
	TextView country_content;
	TextView date_content;
	EditText out_color;
	EditText inner_color;
	EditText conf;

	/**
	 * Every selection starts as "". onPublicComplete treats "" as "not chosen yet", and the reset
	 * methods put fields back to "" for the same reason.
	 */
	private String brandNmane = "";
	private String brandId = "";
	private String serialName = "";
	private String serialId = "";
	private String year = "";
	private String typeName = "";
	private String typeId = "";
	private String country = "";
	private String province = "";
	private String city = "";
	private String time = "";
	private String outColor = "";
	private String innerColor = "";
	private String confS = "";

	/**
	 * The label that the brand and series callbacks retitle and recolour. The matching open
	 * handler must set it before the picker is shown.
	 */
	TextView curContent;

	/**
	 * Gives the form's "yyyy-MM-dd" date text, the same shape onPickTime builds by hand.
	 */
	protected SimpleDateFormat sdf; // 日期格式转换器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_public_need);

		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		brand_content = (TextView) findViewById(R.id.brand_content);
		serial_content = (TextView) findViewById(R.id.serial_content);
		year_content = (TextView) findViewById(R.id.year_content);
		type_content = (TextView) findViewById(R.id.type_content);
		address_content = (TextView) findViewById(R.id.address_content);
		country_content = (TextView) findViewById(R.id.country_content);
		date_content = (TextView) findViewById(R.id.date_content);
		out_color = (EditText) findViewById(R.id.out_color);
		inner_color = (EditText) findViewById(R.id.inner_color);
		conf = (EditText) findViewById(R.id.conf);

		checkSensitiveWord(inner_color);
		checkSensitiveWord(out_color);
		checkSensitiveWord(conf);

		// The date defaults to today, so a new request can be sent without ever opening the date
		// picker.
		java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		time = sdf.format(curDate);
		date_content.setText(time);

		// Location defaults to the user's profile. When province and city are the same string, it
		// is shown once instead of twice.
		province = app.getAppUser().getProvince();
		city = app.getAppUser().getCity();

		if (province != null && province.equals(city)) {
			address_content.setText(province);
		} else {
			address_content.setText(province + " " + city);
		}
		// country starts as whatever text the layout gives the version label, not as "".
		country = country_content.getText().toString();
		
		// Edit mode needs both the is_modify flag and a network connection. The waiting dialog
		// opened here is closed by uiHandler after getDetail's result arrives.
		if (getIntent().getBooleanExtra("is_modify", false) && checkNet()) {
			aid = getIntent().getStringExtra("aid");
			if (checkNet()) {
				pd = new WaitingDialog(PublicNeedActivity.this,
						R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();

				getDetail();
			}
		}
	}
	
	/**
	 * Fetches the listing named by aid for the current uid. On ok == "true" the res object is
	 * parsed with Gson into item, and message 1 is sent to uiHandler, which copies it into the
	 * form on the main thread. Otherwise the server's message is shown.
	 */
	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/auto/" + "goodsinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							// Every request here expects JSON with ok as the string "true" on
							// success, the data under res, and the error text under message.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppAuto>() {}.getType();
								item = new Gson().fromJson(
										json.getString("res"), type);
								uiHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * aid identifies the listing being edited, action holds the endpoint name chosen in
	 * publicNeed, and item holds the loaded listing that uiHandler and publicNeed read.
	 */
	private String aid;
	private String action;
	private AppAuto item;
	/**
	 * Message 1 copies item into the selection fields and labels. It also asks again for the
	 * series, year, model and version lists, so each picker can be reopened in edit mode without
	 * starting from the brand.
	 */
	Handler uiHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
					if (item != null) {
						setBrandNmane(item.getBcnname());
						setBrandId(item.getBid());
						setSerialId(item.getSid());
						setSerialName(item.getScnname());
						setYear(item.getYear());
						setTypeId(item.getAmid());
						setTypeName(item.getAmcnname());
						setCountry(item.getCountry());
						
						// These four requests run on their own. Each picker stays locked until its
						// list call returns and stores a non-null list on app.
						getSerial(item.getBid());
						
						getYear(item.getSid());
						
						getType(item.getSid(), item.getYear());
						
						// getCountry reads serialId instead of its argument, so the setSerialId
						// call above must come before this one.
						getCountry(item.getSid());
						
						province = item.getGetpro();
						city = item.getGetcity();
						
						brand_content.setText(item.getBcnname());
						serial_content.setText(item.getScnname());
						year_content.setText(item.getYear());
						type_content.setText(item.getAmcnname());
						address_content.setText(item.getGetpro() + " " + item.getGetcity());
						country_content.setText(item.getCountry());
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// gettime is read as a count of epoch milliseconds. A null value becomes
						// "0", which formats as the epoch day.
						Date dt = new java.sql.Date(Long.parseLong((item.getGettime() == null ? "0" : item.getGettime())));
						String sDateTime = sdf.format(dt);
						time = sDateTime;
						date_content.setText(sDateTime);
						
						out_color.setText(item.getOutcolor());
						inner_color.setText(item.getInnercolor());
						conf.setText(item.getConf());
					}
				break;
			default:
				break;
			}
			// The waiting dialog is closed for every message, even when item is null.
			pd.cancel();
		};
	};

	/**
	 * The brand picker has no earlier step, so it always opens. The "last" tag is how the back
	 * handlers and backFrg find the fragment again.
	 */
	public void onBrandChoose(View v) {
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

	/**
	 * Runs when the brand changes. It clears the series, year and model, and nulls all four cached
	 * lists, so the later pickers show their "choose first" toast until getSerial stores fresh
	 * data.
	 */
	private void setDefault() {
		serial_content.setText(getString(R.string.public_car_step_choose_1));
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));

		ColorStateList csl = getResources().getColorStateList(
				R.color.gray);
		if (csl != null) {
			serial_content.setTextColor(csl);
			year_content.setTextColor(csl);
			type_content.setTextColor(csl);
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
	}

	/**
	 * Runs when the series changes. Year, model and version all depend on the series and are
	 * cleared; the brand is kept.
	 */
	private void setDefaultOnSerial() {
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		country_content.setText(getString(R.string.public_car_step_choose_1));

		ColorStateList csl = getResources().getColorStateList(
				R.color.gray);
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

	/**
	 * Runs when the year changes. Only the model list depends on the year, so only the model is
	 * cleared.
	 */
	private void setDefaultOnYear() {
		type_content.setText(getString(R.string.public_car_step_choose_1));

		ColorStateList csl = getResources().getColorStateList(
				R.color.gray);
		if (csl != null) {
			type_content.setTextColor(csl);
		}
		app.setTypeList(null);

		typeName = "";
		typeId = "";
	}

	/**
	 * app.getSerieslist() is non-null only after getSerial has succeeded for the current brand, so
	 * the series picker cannot open before a brand is chosen.
	 */
	public void onSerial(View v) {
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
			Toast.makeText(getApplicationContext(), "先选择品牌",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The year list is filled by getYear after a series pick, so this check also enforces the
	 * order.
	 */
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
			Toast.makeText(getApplicationContext(), "先选择系列",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The model list comes from getType, which runs after a year pick or while an edit loads.
	 */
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
			Toast.makeText(getApplicationContext(), "先选择年款",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The version list depends on the series, so the toast asks for the series even though it is
	 * the later step.
	 */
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
			Toast.makeText(getApplicationContext(), "先选择系列",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears every field, including location, date and the typed text, and greys the labels. After
	 * this, onPublicComplete stops at the first check until a brand is picked again.
	 */
	public void onReSet(View v) {
		serial_content.setText(getString(R.string.public_car_step_choose_1));
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		brand_content.setText(getString(R.string.public_car_step_choose_1));
		address_content.setText(getString(R.string.public_car_step_choose_1));
		country_content.setText(getString(R.string.public_car_step_choose_1));
		date_content.setText(getString(R.string.public_car_step_choose_1));

		inner_color.setText("");
		out_color.setText("");
		conf.setText("");

		ColorStateList csl = getResources().getColorStateList(
				R.color.gray);
		if (csl != null) {
			serial_content.setTextColor(csl);
			year_content.setTextColor(csl);
			type_content.setTextColor(csl);
			brand_content.setTextColor(csl);
			address_content.setTextColor(csl);
			country_content.setTextColor(csl);
			date_content.setTextColor(csl);
		}

		brandNmane = "";
		brandId = "";
		serialName = "";
		serialId = "";
		year = "";
		typeName = "";
		typeId = "";
		country = "";
		province = "";
		city = "";
		time = "";
		outColor = "";
		innerColor = "";
		confS = "";
	}

	public void onNext(View v) {
	}

	/**
	 * Posts bid to serieslist and stores the parsed list on app, which lets onSerial open the
	 * series picker. A network failure calls only the superclass handler, so the list stays null.
	 */
	private void getSerial(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);
		client.post(getString(R.string.base_url) + "/auto/" + "serieslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Serial>>() {
								}.getType();
								ArrayList<Serial> serieslist = new Gson()
										.fromJson(json.getString("res"), type);
								app.setSerieslist(serieslist);

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Posts sid to yearlist. A successful result lets onYear open the year picker.
	 */
	private void getYear(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		client.post(getString(R.string.base_url) + "/auto/" + "yearlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Year>>() {
								}.getType();
								ArrayList<Year> yearList = new Gson().fromJson(
										json.getString("res"), type);
								app.setYearList(yearList);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Both the series id and the year are needed to get model rows, and the result lets onType
	 * open its picker.
	 */
	private void getType(String id, String year) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		p.put("year", year);
		client.post(getString(R.string.base_url) + "/auto/"
				+ "automodellist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<CarType>>() {
						}.getType();
						ArrayList<CarType> typeList = new Gson().fromJson(
								json.getString("res"), type);
						app.setTypeList(typeList);
					} else {
						Toast.makeText(getApplicationContext(),
								json.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),
							e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * The sid sent is read from serialId, not from id, so callers must set serialId first. Both
	 * callers do this.
	 */
	private void getCountry(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", getSerialId());
		client.post(getString(R.string.base_url) + "/auto/" + "countrylist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Country>>() {
								}.getType();
								ArrayList<Country> countryList = new Gson()
										.fromJson(json.getString("res"), type);
								app.setCountryList(countryList);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Opens a date dialog set to today. The confirm button rejects only dates before today, and
	 * today itself is accepted.
	 */
	public void onPickTime(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PublicNeedActivity.this);
		final View view = View.inflate(this, R.layout.date_time_dialog, null);

		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);

		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);

		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				// The comparison goes year, then month, then day, so a later year is accepted
				// whatever its month and day.
				if (datePicker.getYear() < year) {
					Toast.makeText(getApplicationContext(), "必须大于当前日期",
							Toast.LENGTH_SHORT).show();
					dialog.cancel();
				} else if (datePicker.getYear() == year
						&& datePicker.getMonth() < month) {
					Toast.makeText(getApplicationContext(), "必须大于当前日期",
							Toast.LENGTH_SHORT).show();
					dialog.cancel();
				} else if (datePicker.getYear() == year
						&& datePicker.getMonth() == month
						&& datePicker.getDayOfMonth() < day) {
					Toast.makeText(getApplicationContext(), "必须大于当前日期",
							Toast.LENGTH_SHORT).show();
					dialog.cancel();
				} else {
					StringBuffer sb = new StringBuffer();
					// DatePicker months count from zero, hence the +1. For example, month index 0
					// with day 5 produces "-01-05", matching the sdf pattern.
					sb.append(String.format("%d-%02d-%02d",
							datePicker.getYear(),
							datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
					time = sb.toString();
					date_content.setText(sb);
					
					ColorStateList csl = getBaseContext().getResources()
							.getColorStateList(R.color.theme_color);
					
					if (csl != null) {
						date_content.setTextColor(csl);
					}
					
					dialog.cancel();
				}
			}
		});

		final Dialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Request code 10000 is the value onActivityResult checks for.
	 */
	public void onAddress(View v) {
		startActivityForResult(new Intent(this, AddressInfoActivity.class),
				10000);
	}

	/**
	 * The four lists live on the shared app object and are what unlock the pickers. Clearing them
	 * here stops the next opening of this screen from starting with stale lists that unlock
	 * pickers early.
	 */
	protected void onDestroy() {
		super.onDestroy();
		app.setSerieslist(null);
		app.setTypeList(null);
		app.setYearList(null);
		app.setCountryList(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 10000) {
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					// A picked province of "不限" (unrestricted) is ignored, so the earlier location
					// stays.
					if (!"不限".equals(data.getStringExtra("province"))) {
						province = data.getStringExtra("province");
						city = data.getStringExtra("city");
						address_content.setText(province + " " + city);

						ColorStateList csl = getBaseContext().getResources()
								.getColorStateList(R.color.theme_color);
						if (csl != null) {
							address_content.setTextColor(csl);
						}
					}
				}
			}
		}
	}

	/**
	 * While a picker is showing, back closes it: the fragment runs its exit animation, the overlay
	 * fades over 500 ms and becomes INVISIBLE. Otherwise back leaves the screen.
	 */
	public void onBackPressed() {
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
	 * Handler for the on-screen back button. It follows the same rule as the hardware back key.
	 */
	public void onBack(View v) {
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
	 * The checks run in form order: brand, series, year, model, version, outer colour, inner
	 * colour. The first empty field gets a toast and stops the send. The config text is optional,
	 * and an all-space colour counts as empty because of trim.
	 */
	public void onPublicComplete(View v) {
		outColor = out_color.getText().toString().trim();
		innerColor = inner_color.getText().toString().trim();
		confS = conf.getText().toString().trim();
		if ("".equals(getBrandNmane())) {
			Toast.makeText(getApplicationContext(), "请选择品牌",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(getSerialName())) {
			Toast.makeText(getApplicationContext(), "请选择系列",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(getYear())) {
			Toast.makeText(getApplicationContext(), "请选择年款",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(getTypeName())) {
			Toast.makeText(getApplicationContext(), "请选择型号",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(getCountry())) {
			Toast.makeText(getApplicationContext(), "请选择版本",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(outColor)) {
			Toast.makeText(getApplicationContext(), "请输入车身颜色",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(innerColor)) {
			Toast.makeText(getApplicationContext(), "请输入内色颜色",
					Toast.LENGTH_SHORT).show();
		} else {
			publicNeed();
		}

	}

	private void publicNeed() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Only users whose type is not "appbuyer" send a company_id.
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

		// Edit mode posts to resellgoods with the listing's aid; otherwise a new request goes to
		// buyneeds. action is chosen here, just before the request.
		if (getIntent().getBooleanExtra("is_modify", false)) {
			action = "resellgoods";
			if (item != null) {
				p.put("aid", item.getAid());
			}
		} else {
			action = "buyneeds";
		}

		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// On success the screen closes and a toast reports the default
								// three-day validity.
								PublicNeedActivity.this.finish();
								Toast.makeText(getApplicationContext(),
										"发布成功,有效期默认3天", Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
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
	 * Assumes a "last" fragment exists. Its callers run only from a picker that is open, which
	 * placed that fragment.
	 */
	private void backFrg() {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		((SubFragment) lastFrg).animateFinish(true);

		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
	}

	/**
	 * The picker is closed first in every case. An empty id or the brand already chosen changes
	 * nothing; a new brand clears the later steps before getSerial asks for their options.
	 */
	@Override
	public void onBrandItemClick(String name, String id) {
		backFrg();

		if (!id.equals("") && !getBrandNmane().equals(name)) {
			setDefault();

			setBrandNmane(name);
			setBrandId(id);
			getSerial(id);

			brand_content.setText(name);

			ColorStateList csl = getBaseContext().getResources()
					.getColorStateList(R.color.theme_color);
			if (csl != null) {
				// curContent was set to brand_content by onBrandChoose.
				curContent.setTextColor(csl);
			}
		}
	}

	/**
	 * A new series clears year, model and version, then asks for both the year and version lists.
	 * setSerialId must run before getCountry, which reads it.
	 */
	@Override
	public void onSerialItemClick(String serialName, String id) {
		backFrg();

		if (!id.equals("") && !getSerialName().equals(serialName)) {
			setDefaultOnSerial();
			
			setSerialId(id);
			setSerialName(serialName);
			getYear(id);
			getCountry(id);

			curContent.setText(serialName);

			ColorStateList csl = getBaseContext().getResources()
					.getColorStateList(R.color.theme_color);
			if (csl != null) {
				curContent.setTextColor(csl);
			}
		}
	}

	/**
	 * The year itself is the key, with no separate id. The model request uses the stored serialId
	 * together with the new year.
	 */
	@Override
	public void onYearItemClick(String year) {
		backFrg();
		if (!year.equals("") && !getYear().equals(year)) {
			setDefaultOnYear();
			
			setYear(year);
			getType(getSerialId(), year);

			year_content.setText(year);

			ColorStateList csl = getBaseContext().getResources()
					.getColorStateList(R.color.theme_color);
			if (csl != null) {
				year_content.setTextColor(csl);
			}
		}
	}

	/**
	 * The model is the last step of the chain, so a new pick clears nothing below it.
	 */
	@Override
	public void onTypeItemClick(String typeName, String id) {
		backFrg();
		if (!id.equals("") && !getTypeName().equals(typeName)) {
			setTypeName(typeName);
			setTypeId(id);

			type_content.setText(typeName);

			ColorStateList csl = getBaseContext().getResources()
					.getColorStateList(R.color.theme_color);
			if (csl != null) {
				type_content.setTextColor(csl);
			}
		}
	}

	/**
	 * Versions have no id, so only the name is compared, and an empty name is accepted.
	 */
	@Override
	public void onCountryItemClick(String country) {
		backFrg();
		if (!getCountry().equals(country)) {
			setCountry(country);

			country_content.setText(country);

			ColorStateList csl = getBaseContext().getResources()
					.getColorStateList(R.color.theme_color);
			if (csl != null) {
				country_content.setTextColor(csl);
			}
		}
	}

	/**
	 * Fragments call this to close themselves without picking anything, which leaves all
	 * selections unchanged.
	 */
	@Override
	public void onTouchBackListener() {
		backFrg();
	}
}
