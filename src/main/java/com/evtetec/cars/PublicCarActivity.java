/*
 * Lets the user build and publish a car listing in two steps: picking brand, series, year, model
 * and version, then entering prices, plate, places, date and up to four photos. With the is_modify
 * extra it first loads an existing listing and resubmits it as an edit. Pickers open in
 * fragment_container under the tag "last" and answer through the item-click callbacks, which store
 * the choice, clear dependent choices and fetch the next list into the shared app object that
 * gates the next picker. Uploaded photo URLs collect in imgs_url, which drives the four image
 * slots.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.evtetec.cars.fragment.StateFragment;
import com.evtetec.cars.fragment.SubFragment;
import com.evtetec.cars.fragment.TypeFragment;
import com.evtetec.cars.fragment.YearFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every picker callback itself, so each fragment it opens reports its choice straight
 * back to this activity.
 */
@SuppressLint("NewApi")
public class PublicCarActivity extends SubActivity implements
		SerialItemClickListener, BrandItemClickListener,
		CountryItemClickListener, TypeItemClickListener,
		YearItemClickListener, StateItemClickListener, TouchBackListener {
	/**
	 * Endpoint suffix picked in publicCar: the edit endpoint when the intent carries is_modify,
	 * the create endpoint otherwise.
	 */
	private String action;
	LinearLayout public_car_step_1;
	LinearLayout public_car_step_2;
	RelativeLayout predict_date_layout;
	View public_step1_bottom;
	View public_step2_bottom;
	RadioButton public_step1;
	RadioButton public_step2;
	FrameLayout fragment_container;
	private SmartImageView car_pic_1;
	private SmartImageView car_pic_2;
	private SmartImageView car_pic_3;
	private SmartImageView car_pic_4;
	TextView brand_content;
	/**
	 * Selected brand name; empty means no brand is chosen, which blocks both validation steps, and
	 * onBrandItemClick compares against it to ignore re-picking the same brand.
	 */
	private String brandNmane = "";
	private String brandId = "";
	TextView serial_content;
	private String serialName = "";
	private String serialId = "";
	TextView year_content;
	private String year = "";
	TextView type_content;
	private String typeName = "";
	private String typeId = "";
	TextView country_content;
	private String country = "";

	/**
	 * Path of the photo last taken with the camera or picked from the gallery; getImgByte reads
	 * the upload bytes from it, and it can be null when a gallery entry has no file path.
	 */
	private String localImgPath = "";
	TextView carlocation_content;
	TextView date_content;
	TextView salezoon_content;
	TextView state_content;
	EditText out_color;
	EditText inner_color;
	EditText conf;
	EditText carno_content;
	TextView wholesale_price;
	EditText price_content;
	/**
	 * Bytes of the photo that postFile sends, filled either from the file at localImgPath or from
	 * a PNG re-encoding of a gallery bitmap.
	 */
	private byte[] myByteArray;
	/**
	 * The add-photo chooser created by showDialog; getPicForCert and getPicFromCamera dismiss it,
	 * so they depend on showDialog having run first.
	 */
	private Dialog dialog;
	/**
	 * Label that the brand and series callbacks recolour (and, for series, retitle); each chooser
	 * button points it at a row before opening its picker.
	 */
	TextView curContent;
	/**
	 * The four photo slots in display order; slot i shows the i-th entry of resIds, and the slot
	 * right after the last photo becomes the add button.
	 */
	private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
	/**
	 * imgs_url split on commas; split drops trailing empty strings, so "a,b," yields two entries,
	 * not three.
	 */
	private String[] resIds;
	/**
	 * Opens the camera/gallery chooser; only the first empty slot carries this listener.
	 */
	private View.OnClickListener addPicListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog();

		}
	};

	/**
	 * A filled slot opens ShowPicActivity with the whole URL list under request code 3; the list
	 * that comes back replaces imgs_url in onActivityResult.
	 */
	private View.OnClickListener showPicsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			startActivityForResult(
					new Intent(PublicCarActivity.this, ShowPicActivity.class)
							.putExtra("imgs", imgs_url), 3);

		}
	};
	private String sale_city;
	private String car_province;
	private String car_city;
	/**
	 * Pickup date as yyyy-MM-dd, sent as gettime; starts as tomorrow and is changed by onPickTime
	 * or by a loaded listing.
	 */
	private String time;
	protected SimpleDateFormat sdf;
	/**
	 * Uploaded photo URLs, each followed by a comma, e.g. "u1,u2," after two uploads; sent
	 * unchanged as autoimg.
	 */
	protected String imgs_url = "";
	/**
	 * Retail price text; onPublicComplete turns an empty entry into "0" and publicCar reformats it
	 * to two decimals.
	 */
	private String price = "0";
	private String carno = "";
	/**
	 * Wholesale price text, handled the same way as price.
	 */
	private String carP;
	private String outColor;
	private String innerColor;
	private String confS;
	/**
	 * Goods type sent as goodstype; starts at this default label and is replaced by
	 * onStateItemClick or by a loaded listing.
	 */
	private String carstate = "现货";
	/**
	 * Id of the listing being edited, taken from the intent and sent with the detail request.
	 */
	private String aid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_public_car);
		public_car_step_1 = (LinearLayout) findViewById(R.id.public_car_step_1);
		public_car_step_1.setVisibility(View.VISIBLE);
		public_car_step_2 = (LinearLayout) findViewById(R.id.public_car_step_2);
		public_car_step_2.setVisibility(View.GONE);
		predict_date_layout = (RelativeLayout) findViewById(R.id.predict_date_layout);
		predict_date_layout.setVisibility(View.GONE);
		public_step1_bottom = findViewById(R.id.public_step1_bottom);
		public_step2_bottom = findViewById(R.id.public_step2_bottom);
		public_step1 = (RadioButton) findViewById(R.id.public_step1);
		public_step2 = (RadioButton) findViewById(R.id.public_step2);
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		brand_content = (TextView) findViewById(R.id.brand_content);
		serial_content = (TextView) findViewById(R.id.serial_content);
		year_content = (TextView) findViewById(R.id.year_content);
		type_content = (TextView) findViewById(R.id.type_content);
		country_content = (TextView) findViewById(R.id.country_content);
		date_content = (TextView) findViewById(R.id.date_content);
		salezoon_content = (TextView) findViewById(R.id.salezoon_content);
		carlocation_content = (TextView) findViewById(R.id.carlocation_content);
		state_content = (TextView) findViewById(R.id.state_content);
		out_color = (EditText) findViewById(R.id.out_color);
		inner_color = (EditText) findViewById(R.id.inner_color);
		conf = (EditText) findViewById(R.id.conf);
		carno_content = (EditText) findViewById(R.id.carno);
		price_content = (EditText) findViewById(R.id.price_content);
		wholesale_price = (EditText) findViewById(R.id.wholesale_price);

		checkSensitiveWord(conf);
		checkSensitiveWord(out_color);
		checkSensitiveWord(inner_color);
		checkSensitiveWord(conf);
		checkSensitiveWord(carno_content);

		// default date is tomorrow
		java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis() + 24 * 3600 * 1000);
		// The offset above is 24 × 3600 × 1000 = 86,400,000 ms, one day, which fits in an int;
		// this pattern matches the text onPickTime builds, so both routes give time the same form.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		time = sdf.format(curDate);
		date_content.setText(time);

		// Default sale area; onReSet restores the same label and request 22 replaces it.
		sale_city = "全国";

		salezoon_content.setText(sale_city);

		// The car location starts as the user's own province and city until request 11 returns a
		// choice.
		showOwnLocation();
		carstate = "现货";
		car_pic_1 = (SmartImageView) findViewById(R.id.car_pic_1);
		car_pic_2 = (SmartImageView) findViewById(R.id.car_pic_2);
		car_pic_3 = (SmartImageView) findViewById(R.id.car_pic_3);
		car_pic_4 = (SmartImageView) findViewById(R.id.car_pic_4);

		// Only the first slot starts as the add button; the other three stay inert until photos
		// fill the slots before them.
		car_pic_1.setOnClickListener(addPicListener);

		imgList.add(car_pic_1);
		imgList.add(car_pic_2);
		imgList.add(car_pic_3);
		imgList.add(car_pic_4);

		// Edit mode: load the existing listing behind a waiting dialog; uiHandler fills the form
		// and closes the dialog once the reply has been parsed.
		if (getIntent().getBooleanExtra("is_modify", false) && checkNet()) {
			aid = getIntent().getStringExtra("aid");
			if (checkNet()) {
				pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				getDetail();
			}

		}

	}

	/**
	 * Returns to the first step without validation; the second step is only hidden, so its entries
	 * survive.
	 */
	public void onStep1(View v) {
		public_car_step_2.setVisibility(View.INVISIBLE);
		public_car_step_1.setVisibility(View.VISIBLE);
		public_step2_bottom.setVisibility(View.INVISIBLE);
		public_step1_bottom.setVisibility(View.VISIBLE);
		public_step2.setChecked(false);
		public_step1.setChecked(true);
	}

	/**
	 * The step-two tab runs the same validation as the Next button, so it cannot skip unfinished
	 * first-step fields.
	 */
	public void onStep2(View v) {
		onNextPublic(v);
	}

	/**
	 * Posts aid and the user id to goodsinfo; on ok it parses res into item and hands off to
	 * uiHandler case 1, so the form widgets are filled from the handler rather than from this
	 * callback.
	 */
	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("uid", app.getAppUser().getUid());
		client.post(this.getString(R.string.base_url) + "/auto/goodsinfo", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Sent before parsing, on success and on failure alike, so it happens even
						// when the reply is not ok.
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
										json.getString("message"), 1000).show();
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
					}

				});
	}

	/**
	 * Final submit: reads the second-step fields, rechecks the first-step choices and colours, and
	 * requires at least one of the two prices. A blank price becomes "0", e.g. retail "" and
	 * wholesale "120" go on as "0" and "120".
	 */
	public void onPublicComplete(View v) {

		outColor = out_color.getText().toString().trim();
		innerColor = inner_color.getText().toString().trim();
		confS = conf.getText().toString().trim();
		price = price_content.getText().toString().trim();
		carno = carno_content.getText().toString().trim();
		carP = wholesale_price.getText().toString().trim();
		if ("".equals(getBrandNmane())) {
			Toast.makeText(getApplicationContext(), "请选择品牌", 1000).show();
		} else if ("".equals(getSerialName())) {
			Toast.makeText(getApplicationContext(), "请选择系列", 1000).show();
		} else if ("".equals(getYear())) {
			Toast.makeText(getApplicationContext(), "请选择年款", 1000).show();
		} else if ("".equals(getTypeName())) {
			Toast.makeText(getApplicationContext(), "请选择型号", 1000).show();
		} else if ("".equals(outColor)) {
			Toast.makeText(getApplicationContext(), "请输入车身颜色", 1000).show();
		} else if ("".equals(innerColor)) {
			Toast.makeText(getApplicationContext(), "请输入内色颜色", 1000).show();
		} else if ("".equals(price) && "".equals(carP)) {
			showToast(getApplicationContext(), "至少填写一个报价");
		} else {
			if ("".equals(price)) {
				price = "0";
			}
			if ("".equals(carP)) {
				carP = "0";
			}

			publicCar();

		}
	}

	/**
	 * Both prices are parsed and checked against 9999.99 before anything is sent, and the first
	 * one over the limit stops the request with a toast. Each accepted value is reformatted with
	 * "##0.00", so "120" becomes "120.00" and "5.5" becomes "5.50".
	 */
	private void publicCar() {
		DecimalFormat df = new DecimalFormat("##0.00");
		double double_value = Double.parseDouble(price);
		if (double_value > 9999.99) {
			showToast("报价不能大于9999.99");
		} else {
			price = df.format(double_value);
			double_value = Double.parseDouble(carP);
			if (double_value > 9999.99) {
				showToast("报价不能大于9999.99");
			} else {
				carP = df.format(double_value);
				AsyncHttpClient client = AsyncHttpCilentUtil
						.getInstance(getApplicationContext());
				RequestParams p = new RequestParams();
				p.put("company_id", app.getAppUser().getCompanyId());
				p.put("uid", app.getAppUser().getUid());
				p.put("bid", getBrandId());
				p.put("bcnname", getBrandNmane());
				p.put("sid", getSerialId());
				p.put("scnname", getSerialName());
				p.put("year", getYear());
				p.put("amid", getTypeId());
				p.put("amcnname", getTypeName());
				p.put("country", getCountry());
				p.put("autopro", car_province);
				p.put("autocity", car_city);
				p.put("sales_area", sale_city);
				p.put("autono", carno);
				p.put("price", price);
				p.put("wholesale_price", carP);
				p.put("gettime", time);
				p.put("outcolor", outColor);
				p.put("innercolor", innerColor);
				p.put("conf", confS);
				p.put("autoimg", imgs_url);
				p.put("goodstype", carstate);
				// An edit sends the same fields plus the loaded listing's aid to resellgoods; a
				// new listing goes to sellgoods.
				if (getIntent().getBooleanExtra("is_modify", false)) {
					action = "resellgoods";
					if (item != null) {
						p.put("aid", item.getAid());
					}
				} else {
					action = "sellgoods";
				}

				client.post(this.getString(R.string.base_url) + "/auto/"
						+ action, p, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The activity is closed on success, right before the confirmation
							// toast.
							if ("true".equals(json.getString("ok"))) {
								finish();
								Toast.makeText(getApplicationContext(),
										"发布成功,有效期默认3天", 5000).show();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "发布失败", 1000)
								.show();
					}

				});

			}
		}
	}

	/**
	 * Request 11 returns province and city extras, handled in onActivityResult.
	 */
	public void onCarLocation(View v) {
		startActivityForResult(
				new Intent(PublicCarActivity.this, AddressInfoActivity.class),
				11);
	}

	/**
	 * The current label text goes along as the preselected cities; request 22 returns the new
	 * selection in the city extra.
	 */
	public void onSaleZoon(View v) {
		startActivityForResult(new Intent(PublicCarActivity.this,
				AddressChooseMultileActivity.class).putExtra("citys",
				salezoon_content.getText().toString()), 22);
	}

	/**
	 * Each picker replaces whatever fragment sits in the container under the tag "last", so at
	 * most one picker exists and the back handling can find it by that tag.
	 */
	public void onBrandChoose(View v) {
		curContent = brand_content;
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		BrandFragment fragment = new BrandFragment();
		fragment.setmTouchBackListener(this);
		fragmentTransaction
				.replace(R.id.fragment_container, fragment, "last");
		fragmentTransaction.commit();
		fragment_container.setVisibility(View.VISIBLE);

	}

	/**
	 * The picker opens on tomorrow, and a confirmed date earlier than that is refused with a
	 * toast. The test runs field by field: year, then month, then day. With tomorrow at month
	 * index 4, day 10, picking month 4, day 9 fails the third test, while month 5, day 1 passes.
	 */
	public void onPickTime(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		builder.setView(view);

		final Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis() + 24 * 3600 * 1000);
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);

		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cal holds tomorrow, so these are the earliest allowed year, zero-based month and
				// day.
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DAY_OF_MONTH);

				if (datePicker.getYear() < year) {
					Toast.makeText(getApplicationContext(), "请选择一天后的日期",
							1000).show();
					dialog.cancel();

				} else if (datePicker.getYear() == year
						&& datePicker.getMonth() < month) {
					Toast.makeText(getApplicationContext(), "请选择一天后的日期",
							1000).show();
					dialog.cancel();

				} else if (datePicker.getYear() == year
						&& datePicker.getMonth() == month
						&& datePicker.getDayOfMonth() < day) {
					Toast.makeText(getApplicationContext(), "请选择一天后的日期",
							1000).show();
					dialog.cancel();

				} else {
					// 日期格式
					StringBuffer sb = new StringBuffer();
					// DatePicker months are zero-based, hence the +1: year Y, month index 0, day 7
					// becomes "Y-01-07".
					sb.append(String.format("%d-%02d-%02d",
							datePicker.getYear(), datePicker.getMonth() + 1,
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
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Opens the goods-type picker; its choice arrives in onStateItemClick, which sets its own
	 * label.
	 */
	public void onState(View v) {
		curContent = serial_content;
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		StateFragment fragment = new StateFragment();
		fragment.setmTouchBackListener(this);
		fragmentTransaction
				.replace(R.id.fragment_container, fragment, "last");
		fragmentTransaction.commit();
		fragment_container.setVisibility(View.VISIBLE);
	}

	/**
	 * The series list is filled by the reply to getSerial after a brand is picked; until that
	 * reply arrives the list is null and this picker stays closed.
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
			Toast.makeText(getApplicationContext(), "先选择品牌", 1000).show();
		}

	}

	/**
	 * Opens only after getYear has stored a year list for the chosen series.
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
			Toast.makeText(getApplicationContext(), "先选择系列", 1000).show();
		}

	}

	/**
	 * Opens only after getType has stored a model list for the chosen series and year.
	 */
	public void onType(View v) {
		if (app.getTypeList() != null) {
			curContent = year_content;
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			TypeFragment fragment = new TypeFragment();
			fragment.setmTouchBackListener(this);
			fragmentTransaction
					.replace(R.id.fragment_container, fragment, "last");
			fragmentTransaction.commit();
			fragment_container.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "先选择系列", 1000).show();
		}

	}

	/**
	 * Opens only after getCountry has stored a version list for the chosen series.
	 */
	public void onCountry(View v) {
		if (app.getCountryList() != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			CountryFragment fragment = new CountryFragment();
			fragment.setmTouchBackListener(this);
			fragmentTransaction
					.replace(R.id.fragment_container, fragment, "last");
			fragmentTransaction.commit();
			fragment_container.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "先选择系列", 1000).show();
		}

	}

	/**
	 * Clears every first-step choice. Labels return to the prompt text in gray and the colours are
	 * emptied. Names and ids are emptied through both the fields and the setters, and the car
	 * location goes back to the user's own. The shared lists are nulled, so the dependent pickers
	 * stay gated until a new brand is chosen.
	 */
	public void onReSet1(View v) {
		serial_content.setText(getString(R.string.public_car_step_choose_1));
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		brand_content.setText(getString(R.string.public_car_step_choose_1));
		country_content.setText(getString(R.string.public_car_step_choose_1));
		inner_color.setText("");
		out_color.setText("");
		ColorStateList csl = getResources().getColorStateList(R.color.gray);
		if (csl != null) {
			serial_content.setTextColor(csl);
			year_content.setTextColor(csl);
			type_content.setTextColor(csl);
			brand_content.setTextColor(csl);
			country_content.setTextColor(csl);
		}
		brandNmane = "";
		brandId = "";
		serialName = "";
		serialId = "";
		year = "";
		typeName = "";
		typeId = "";
		country = "";
		showOwnLocation();
		outColor = "";
		innerColor = "";
		setBrandNmane("");
		setBrandId("");
		setSerialId("");
		setSerialName("");
		setYear("");
		setTypeId("");
		setTypeName("");
		setCountry("");
		app.setSerieslist(null);
		app.setTypeList(null);
		app.setYearList(null);
		app.setCountryList(null);

	}

	/**
	 * Clears the second-step fields and photos: sale area back to its default label, prices and
	 * plate emptied, every slot cleared and unlinked, and the first slot turned back into the add
	 * button with an empty URL list.
	 */
	public void onReSet(View v) {
		conf.setText("");
		carno_content.setText("");
		price_content.setText("");
		salezoon_content.setText("全国");
		wholesale_price.setText("");
		sale_city = "全国";
		confS = "";
		price = "";
		carP = "";
		carno = "";
		for (SmartImageView siv : imgList) {
			siv.setOnClickListener(null);
			siv.setImageBitmap(null);
		}
		car_pic_1.setOnClickListener(addPicListener);
		car_pic_1.setImageResource(R.drawable.add);
		imgs_url = "";

	}

	/**
	 * Validates the first step in a fixed order (brand, series, year, model, version, outer and
	 * inner colour), stopping at the first gap with its own toast; only when all are present does
	 * it switch to the second step.
	 */
	public void onNextPublic(View v) {
		outColor = out_color.getText().toString().trim();
		innerColor = inner_color.getText().toString().trim();
		carno = carno_content.getText().toString().trim();
		if ("".equals(getBrandNmane())) {
			Toast.makeText(getApplicationContext(), "请选择品牌", 1000).show();
		} else if ("".equals(getSerialName())) {
			Toast.makeText(getApplicationContext(), "请选择系列", 1000).show();
		} else if ("".equals(getYear())) {
			Toast.makeText(getApplicationContext(), "请选择年款", 1000).show();
		} else if ("".equals(getTypeName())) {
			Toast.makeText(getApplicationContext(), "请选择型号", 1000).show();
		} else if ("".equals(getCountry())) {
			Toast.makeText(getApplicationContext(), "请选择版本", 1000).show();
		} else if ("".equals(outColor)) {
			Toast.makeText(getApplicationContext(), "请输入车身颜色", 1000).show();
		} else if ("".equals(innerColor)) {
			Toast.makeText(getApplicationContext(), "请输入内色颜色", 1000).show();
		} else {
			public_car_step_1.setVisibility(View.INVISIBLE);
			public_car_step_2.setVisibility(View.VISIBLE);
			public_step1_bottom.setVisibility(View.INVISIBLE);
			public_step2_bottom.setVisibility(View.VISIBLE);
			public_step1.setChecked(false);
			public_step2.setChecked(true);

		}

	}

	/**
	 * Opens the viewer on the local photo path under request code 3.
	 */
	public void showImg(View v) {
		startActivityForResult(new Intent(this, ShowPicActivity.class)
				.putExtra("img_path", localImgPath), 3);

	}

	public void showDialog() {

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();

		dialog.getWindow().setContentView(layout);

	}

	/**
	 * Gallery pick under request code 2; the result is handled in onActivityResult.
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		startActivityForResult(intent, 2);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Request 11: a province equal to the sentinel label checked here is ignored, leaving the
		// previous location in place; otherwise the pair is stored and shown.
		if (requestCode == 11 && data != null) {
			if (!"不限".equals(data.getStringExtra("province"))) {
				car_province = data.getStringExtra("province");
				car_city = data.getStringExtra("city");
				carlocation_content.setText(car_province + " " + car_city);
				Resources resource = getBaseContext().getResources();
				ColorStateList csl = resource.getColorStateList(R.color.theme_color);
				if (csl != null) {
					carlocation_content.setTextColor(csl);
				}
			}
		} else if (requestCode == 22 && data != null) {
			// Request 22: the returned city string becomes the sale area sent with the listing.
			sale_city = data.getStringExtra("city");
			salezoon_content.setText(sale_city);
			Resources resource = getBaseContext().getResources();
			ColorStateList csl = resource.getColorStateList(R.color.theme_color);
			if (csl != null) {
				salezoon_content.setTextColor(csl);
			}
		} else if (requestCode == 3 && data != null) {
			// Request 3: the viewer returns the full URL list, possibly with entries removed.
			// Every slot is reset first, then refilled; e.g. "a,b" fills slots 0 and 1 and makes
			// slot 2 the add button, while four URLs leave no add slot.
			imgs_url = data.getStringExtra("imgUrl");
			for (SmartImageView siv : imgList) {
				siv.setOnClickListener(null);
				siv.setImageBitmap(null);
			}
			car_pic_1.setOnClickListener(addPicListener);
			car_pic_1.setImageResource(R.drawable.add);
			if (!(imgs_url == null || "".equals(imgs_url))) {
				resIds = imgs_url.split(",");
				int i = 0;
				if (resIds.length != 0) {
					for (String imgUrl : resIds) {
						if (i >= 4) {
							break;
						}
						imgList.get(i).setImageUrl(imgUrl);
						imgList.get(i).setOnClickListener(showPicsListener);
						i++;
					}
				}
				// With one to three photos the next free slot gets the add button; with none, the
				// reset above has already made slot 0 the add button.
				if (resIds.length < 4 && resIds.length != 0) {
					imgList.get(resIds.length).setImageResource(R.drawable.add);
					imgList.get(resIds.length).setOnClickListener(addPicListener);

				}

			}

		} else {
			// Camera result: the photo was written to the localImgPath set in getPicFromCamera, so
			// it is read from there and uploaded.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				getImgByte();
			}
			if (data != null) {
				car_pic_1.setVisibility(View.VISIBLE);
				if (requestCode == 2) {// 从相册修改
					// Gallery result: look up the file path of the chosen image through the DATA
					// column.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(data.getData(), proj, null,
							null, null);

					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					localImgPath = cursor.getString(column_index);

					// When the provider gives no file path, the image is decoded from its URI,
					// re-encoded as PNG and uploaded from memory; PNG is lossless, so the quality
					// argument 50 has no effect.
					if (cursor.getString(column_index) == null) {
						ContentResolver resolver = getContentResolver();
						Uri originalUri = data.getData(); // 获得图片的uri
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(resolver,
									originalUri);

						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						if (bitmap != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
							myByteArray = baos.toByteArray();
							try {
								if (checkNet()) {
									pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									if (checkNet()) {
										postFile();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							Toast.makeText(getApplicationContext(), "获取图片失败",
									1000).show();
						}

					}
				}

				// For a gallery pick with a file path this reads and uploads that file; with a
				// null path getImgByte does nothing, so each pick is uploaded by one of the two
				// routes only.
				if (requestCode == 2) {
					getImgByte();
				}

				super.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * Reads the file at localImgPath into myByteArray and, when the network check passes, shows
	 * the waiting dialog and uploads it.
	 */
	private void getImgByte() {
		if (localImgPath != null) {

			myByteArray = ImageReaderUtil.getImgByte(localImgPath);
			try {
				if (checkNet()) {
					pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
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
	 * Uploads myByteArray as the file part to uploadimg. On ok the returned URL is appended with a
	 * trailing comma, e.g. "u1," becomes "u1,u2,". resIds is then split again and uiHandler case 2
	 * redraws the slots and closes the waiting dialog.
	 */
	private void postFile() throws Exception {

		if (myByteArray != null) {

			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(this.getString(R.string.base_url)
					+ "/user/uploadimg", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							mHandler.sendEmptyMessage(0);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									imgs_url = imgs_url
											+ json.getString("res") + ",";
									resIds = imgs_url.split(",");

									uiHandler.sendEmptyMessage(2);

								} else {

									Toast.makeText(getApplicationContext(),
											json.getString("message"), 1000)
											.show();

								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), "请求失败",
										1000).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(), "请求失败", 1000)
									.show();
						}
					});
		} else {
			Toast.makeText(this, "", 1000).show();
		}
	}

	/**
	 * Camera capture under request code 1. The photo goes to a new file on external storage, named
	 * after the current time in milliseconds, in an app folder created if absent. localImgPath is
	 * set before launch so onActivityResult can read the file back.
	 */
	public void getPicFromCamera(View v) {

		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			/** 指定拍照的照片保存的路径 **/
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/车源通";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String name = System.currentTimeMillis() + ".jpg";
			localImgPath = path + File.separator + name;
			File file = new File(dir, name);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

			/** 最后一个参数是 回调标识 **/
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.sdcard_tip), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Fetches the series of the given brand and stores them app-wide; onSerial opens only once
	 * this has succeeded.
	 */
	private void getSerial(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);
		client.post(this.getString(R.string.base_url)
				+ "/auto/serieslist", p, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									Type type = new TypeToken<ArrayList<Serial>>() {
									}.getType();
									ArrayList<Serial> serieslist = new Gson()
											.fromJson(json.getString("res"),
													type);
									app.setSerieslist(serieslist);

								} else {
									Toast.makeText(
											getApplicationContext(),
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
							Toast.makeText(getApplicationContext(), "请求失败", 1000)
									.show();
						}

					});

	}

	/**
	 * Fetches the years of the given series into the shared year list that gates onYear.
	 */
	private void getYear(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		client.post(this.getString(R.string.base_url)
				+ "/auto/yearlist", p, new AsyncHttpResponseHandler() {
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
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}

	/**
	 * Fetches the models for a series and year into the shared list that gates onType.
	 */
	private void getType(String id, String year) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		p.put("year", year);
		client.post(this.getString(R.string.base_url)
				+ "/auto/automodellist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<CarType>>() {
								}.getType();
								ArrayList<CarType> typeList = new Gson()
										.fromJson(json.getString("res"), type);
								app.setTypeList(typeList);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}

	/**
	 * Fetches the versions for the current series into the shared list that gates onCountry; the
	 * request reads getSerialId(), and both callers set it to the same id just before calling.
	 */
	private void getCountry(String id) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", getSerialId());
		client.post(this.getString(R.string.base_url)
				+ "/auto/countrylist", p,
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
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}

				});

	}

	/**
	 * Back first closes an open picker, fading the container out over 500 ms, and leaves the
	 * activity only when no picker is showing.
	 */
	@Override
	public void onBackPressed() {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		if (lastFrg!=null&&fragment_container.getVisibility() == View.VISIBLE) {
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0f);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * The on-screen back button follows the same rule as the system back key.
	 */
	@Override
	public void onBack(View v) {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		if (lastFrg!=null&&fragment_container.getVisibility() == View.VISIBLE) {
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0f);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}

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
	 * Brand changed: everything below it is reset. The series, year and model labels go back to
	 * gray prompts, their shared lists are nulled and their stored values emptied, so those
	 * pickers stay closed until new lists arrive.
	 */
	private void setDefault() {
		serial_content.setText(getString(R.string.public_car_step_choose_1));
		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		ColorStateList csl = getResources().getColorStateList(R.color.gray);
		if (csl != null) {
			serial_content.setTextColor(csl);
			year_content.setTextColor(csl);
			type_content.setTextColor(csl);
		}
		app.setSerieslist(null);
		app.setTypeList(null);
		app.setYearList(null);
		serialName = "";
		serialId = "";
		year = "";
		typeName = "";
		typeId = "";

	}

	/**
	 * Series changed: resets year, model and version the same way, leaving brand and series as
	 * they are.
	 */
	private void setDefaultOnSerial() {

		year_content.setText(getString(R.string.public_car_step_choose_1));
		type_content.setText(getString(R.string.public_car_step_choose_1));
		country_content.setText(getString(R.string.public_car_step_choose_1));
		ColorStateList csl = getResources().getColorStateList(R.color.gray);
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
	 * Year changed: only the model depends on it, so only the model is reset.
	 */
	private void setDefaultOnYear() {

		type_content.setText(getString(R.string.public_car_step_choose_1));
		ColorStateList csl = getResources().getColorStateList(R.color.gray);
		if (csl != null) {
			type_content.setTextColor(csl);
		}
		app.setTypeList(null);
		typeName = "";
		typeId = "";
	}

	/**
	 * Closes the current picker with its exit animation and fades the container over 500 ms; it
	 * relies on a fragment tagged "last" having been added by one of the picker-opening methods.
	 */
	private void backFrg() {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		((SubFragment) lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f, 0f);
		mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
	}

	/**
	 * The picker always closes, but the choice is applied only if it has an id and differs from
	 * the current brand, so re-picking the same brand keeps the dependent choices. A new brand
	 * clears them and requests its series.
	 */
	@Override
	public void onBrandItemClick(String name, String id) {
		backFrg();
		if (!id.equals("") && !getBrandNmane().equals(name)) {
			setBrandNmane(name);
			setBrandId(id);
			setDefault();
			getSerial(id);
			brand_content.setText(name);
			ColorStateList csl = getBaseContext().getResources()
					.getColorStateList(R.color.theme_color);
			if (csl != null) {
				curContent.setTextColor(csl);
			}

		}

	}
	
	/**
	 * A new series resets year, model and version, then requests both the year list and the
	 * version list for it.
	 */
	@Override
	public void onSerialItemClick(String serialName, String id) {
		backFrg();
		if (!id.equals("") && !(getSerialName().equals(serialName))) {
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
	 * A new year resets the model and requests the models for the current series and this year.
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
	 * The model is the last link in the chain, so nothing below it is reset.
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
	 * Applied whenever the version differs from the current one; no id is checked here.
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
	 * Nulling the shared lists means a later form starts with the dependent pickers gated again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.setSerieslist(null);
		app.setTypeList(null);
		app.setYearList(null);
		app.setCountryList(null);
	}

	/**
	 * Only the goods-type value checked here shows the expected-date row; any other choice hides
	 * it. The choice is sent as goodstype.
	 */
	@Override
	public void onStateItemClick(String name) {
		if ("期货".equals(name)) {
			predict_date_layout.setVisibility(View.VISIBLE);
		} else {
			predict_date_layout.setVisibility(View.GONE);
		}
		backFrg();
		carstate = name;
		state_content.setText(carstate);
		ColorStateList csl = getBaseContext().getResources()
				.getColorStateList(R.color.theme_color);
		if (csl != null) {
			state_content.setTextColor(csl);
		}
	}

	/**
	 * Created on the UI thread, so it applies results that network callbacks hand over by message:
	 * 1 fills the form from item, 2 redraws the photo slots from resIds. After either case it
	 * closes the waiting dialog.
	 */
	Handler uiHandler = new Handler() {

		@Override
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

					// The dependent lists are fetched again so the pickers can be reopened while
					// editing.
					getSerial(item.getBid());
					getYear(item.getSid());
					getType(item.getSid(), item.getYear());
					getCountry(item.getSid());
					imgs_url=item.getAutoimg();
					resIds = item.getAutoimg().toString().split(",");
					// A single default placeholder image counts as no photos, so the form starts
					// with an empty list and slot 0 as the add button.
					if(resIds.length==1&&resIds[0].contains("default_auto.jpg")){
						imgs_url="";
						resIds=new String[]{};
					}
					int i = 0;
					for (String imgUrl : resIds) {
						if (i >= 4) {
							break;
						}
						imgList.get(i).setImageUrl(imgUrl);
						imgList.get(i).setOnClickListener(showPicsListener);
						i++;
					}
					// E.g. two URLs fill slots 0 and 1 and slot 2 becomes the add button; with
					// four there is no add slot.
					if (resIds.length < 4) {
						imgList.get(resIds.length).setImageResource(R.drawable.add);
						imgList.get(resIds.length).setOnClickListener(addPicListener);

					}
					price_content.setText(item.getPrice());
					wholesale_price.setText(item.getWholesale_price());
					state_content.setText(item.getGoodstype());
					carstate = item.getGoodstype();
					sale_city = item.getSales_area();
					carno_content.setText(item.getAutono());
					brand_content.setText(item.getBcnname());
					serial_content.setText(item.getScnname());
					year_content.setText(item.getYear());
					type_content.setText(item.getAmcnname());
					salezoon_content.setText(item.getSales_area());
					country_content.setText(item.getCountry());
					// gettime holds epoch milliseconds; a missing value falls back to 0 before
					// being formatted as yyyy-MM-dd into time.
					Date dt = new java.sql.Date(Long.parseLong(item.getGettime()==null?"0":item.getGettime()));	
					String sDateTime = sdf.format(dt);
					date_content.setText(sDateTime);
					time = sDateTime;
					out_color.setText(item.getOutcolor());
					inner_color.setText(item.getInnercolor());
					conf.setText(item.getConf());
				}break;
			case 2:
				// After an upload resIds holds every URL so far; all of them are redrawn from slot
				// 0, and the slot after the last becomes the add button.
				int i=0;
				
					for (String imgUrl : resIds) {
						if (i >= 4) {
							break;
						}
						imgList.get(i).setImageUrl(imgUrl);
						imgList.get(i).setOnClickListener(showPicsListener);
						i++;
					}
					
					if(resIds.length<4){
						imgList.get(resIds.length).setImageResource(R.drawable.add);
						imgList.get(resIds.length).setOnClickListener(addPicListener);
					}
					break;
			default:
				break;
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		};
	};
	/**
	 * Listing loaded in edit mode; its aid is sent when resubmitting.
	 */
	private AppAuto item;
	/**
	 * Called by a picker fragment that asks to be closed without a choice.
	 */
	@Override
	public void onTouchBackListener() {
		backFrg();
		
	}

	/** The car is located where the user is; when province and city are equal, the name is shown once. */
	private void showOwnLocation() {
		// Called from onCreate and onReSet1; these two values are sent as autopro and autocity
		// unless request 11 replaces them.
		car_province = app.getAppUser().getProvince();
		car_city = app.getAppUser().getCity();
		if (car_province.equals(car_city)) {
			carlocation_content.setText(car_province);
		} else {
			carlocation_content.setText(car_province + " " + car_city);
		}
	}
}
