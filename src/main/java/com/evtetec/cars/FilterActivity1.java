/*
 * Lets the user narrow car listings, or purchase requests when the intent flag is_from_need is
 * set, by brand, version, series, year, model and area, and shows how many records match. Every
 * choice edits one shared RequestParams p, and each change posts p through getCount, whose reply
 * reaches uiHandler to update the result text and close the waiting dialog. The pickers depend on
 * each other in order: a brand loads versions (getCountry) and series (getSerial), a version
 * reloads series, a series loads years (getYear), and a year loads models (getType). Each of these
 * lookups uses its own request parameters, so only p carries the criteria. onFilterResult hands p
 * to the application object and opens the result screen, while BrandFragment, shown in
 * fragment_container, reports picks back through the listener callbacks.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CountryGridAdapter;
import com.evtetec.cars.adapter.HotBrandAdapter;
import com.evtetec.cars.adapter.SerialGridAdapter;
import com.evtetec.cars.adapter.TypeGridAdapter;
import com.evtetec.cars.adapter.YearGridAdapter;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.CarType;
import com.evtetec.cars.entity.Country;
import com.evtetec.cars.entity.Serial;
import com.evtetec.cars.entity.Year;
import com.evtetec.cars.fragment.BrandFragment;
import com.evtetec.cars.fragment.SubFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选
 *
 */
@SuppressLint("NewApi")
public class FilterActivity1 extends SubActivity implements
		SerialItemClickListener, BrandItemClickListener, TouchBackListener {
	private GridView typeGridView;
	private HotBrandAdapter gridAdapter;

	private SerialGridAdapter serialAdapter;
	private TypeGridAdapter typeAdapter;
	GridView hot_grid;
	private GridView countryGridView;
	private CountryGridAdapter countryAdapter;
	private GridView yearGridView;
	private YearGridAdapter yearGridAdapter;

	private GridView chooseGridView;
	TextView serial_content;
	TextView brand_content;
	protected TextView serial_tip_text;
	TextView result_content;
	TextView serial_tip_1;
	TextView serial_tip_3;
	TextView serial_tip_4;
	TextView serial_tip_5; // 出售地点设定
	FrameLayout fragment_container;
	LinearLayout inner_container;
	ScrollView filter_scroll;
	/**
	 * Filter criteria sent by getCount and passed to app in onFilterResult. Keys used here are
	 * bid, sid, country, year, amid, salepro and getcity, and setDefault replaces the whole
	 * object, so later reads must go through this field rather than a saved reference.
	 */
	private RequestParams p = new RequestParams();;

	/**
	 * Label colours: gray marks a step left at its default text, theme marks a step with a value
	 * chosen.
	 */
	ColorStateList gray;
	ColorStateList theme;

	/**
	 * These lists back the grid adapters, which get the same instances in init. They are cleared
	 * and refilled in place, and notifyDataSetChanged must follow each change so the grids redraw.
	 */
	ArrayList<Serial> serieslist = new ArrayList<Serial>();
	ArrayList<Country> countryList = new ArrayList<Country>();
	ArrayList<Year> yearList = new ArrayList<Year>();
	ArrayList<CarType> typeList = new ArrayList<CarType>();
	private String car_province;
	/**
	 * The chosen version (country value) or null. getSerial sends it as the "version" parameter
	 * when it builds the series request.
	 */
	private String version;
	/**
	 * Endpoint name chosen in getCount from the user type and the is_from_need flag.
	 */
	private String action;
	private String car_province1;
	private String car_city;
	/**
	 * Last match count from the server, as a string. uiHandler prints it, and onFilterResult
	 * refuses to continue only when it equals "0".
	 */
	protected String count;
	/**
	 * lastSid is the series that getYear and getType query with. lastBid is the brand that
	 * setDefault writes into p and that the version handler passes to getSerial.
	 */
	protected String lastSid;
	protected String lastBid;
	/**
	 * Starts as an empty string so the first brand reported by BrandFragment never matches it and
	 * always triggers a reset.
	 */
	private String lastBn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		Resources resource = getBaseContext().getResources();
		gray = resource.getColorStateList(R.color.gray);
		theme = resource.getColorStateList(R.color.red_light);
		// The waiting dialog appears only when a network check passes. uiHandler closes it after
		// getCount's reply, whatever message that reply sends.
		if (checkNet()) {
		pd = new WaitingDialog(FilterActivity1.this,
				R.style.theme_customer_progress_dialog);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
			getCount();
		}
		// These views are looked up before init because init installs hot_grid's adapter right
		// away.
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		inner_container = (LinearLayout) findViewById(R.id.inner_container);
		hot_grid = (GridView) findViewById(R.id.hot_grid);
		init();
		// When opened for purchase requests the area label reads as a pick-up location. This must
		// follow init, which is where serial_tip_text is assigned.
		if (getIntent().getBooleanExtra("is_from_need", false)) {
			serial_tip_text.setText("提车地点");
		}
	}

	/**
	 * Sets up the hot-brand grid and four pickers (series, model, year, version). Each picker
	 * handler follows the same steps: uncheck the previous RadioButton, hide the grid, then either
	 * clear that criterion when the same cell is tapped twice, or store the new value in p and
	 * reload counts and dependent lists.
	 */
	private void init() {
		gridAdapter = new HotBrandAdapter(getApplicationContext(),
				app.getHotBrandList());
		hot_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hot_grid.setAdapter(gridAdapter);
		hot_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// lastTV is the title of the previously tapped hot brand; it goes back to black so
				// only one brand stays highlighted.
				if (lastTV != null) {
					ColorStateList csl = FilterActivity1.this.getResources()
							.getColorStateList(R.color.black);
					lastTV.setTextColor(csl);
				}
				TextView tv = (TextView) v.findViewById(R.id.category_title);
				lastTV = tv;
				brandItem = (Brand) gridAdapter.getItem(position);
				lastBid = brandItem.getBid();
				lastBn = brandItem.getCnname();
				// A new brand starts over from the brand id and reloads its version list.
				setDefault();
				getCountry(brandItem.getBid());
				brand_content.setText(brandItem.getCnname());
				ColorStateList csl = FilterActivity1.this.getResources()
						.getColorStateList(R.color.theme_color);
				// The series list is requested only when the theme colour resolved. In that case
				// it is loaded for the new brand with version already reset to null by setDefault.
				if (csl != null) {
					brand_content.setTextColor(csl);
					tv.setTextColor(csl);
					getSerial(brandItem.getBid());
				}
				if (checkNet()) {
					getCount();
				}
			}
		});
		// The hot-brand list comes from app when the adapter is built, so this refresh only
		// redraws it.
		gridAdapter.notifyDataSetChanged();
		filter_scroll = (ScrollView) findViewById(R.id.filter_scroll);
		chooseGridView = (GridView) findViewById(R.id.choose_gridview);
		serial_content = (TextView) findViewById(R.id.serial_content);
		serial_tip_text = (TextView) findViewById(R.id.serial_tip_text);
		brand_content = (TextView) findViewById(R.id.brand_content);
		result_content = (TextView) findViewById(R.id.result_content);
		// A transparent selector hides the default press highlight; the checked RadioButton inside
		// each cell shows the selection instead.
		chooseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		serialAdapter = new SerialGridAdapter(this, serieslist);
		chooseGridView.setAdapter(serialAdapter);
		chooseGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Serial s = (Serial) serialAdapter.getItem(position);
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);
				if (lastTextView != null) {
					lastTextView.setChecked(false);
				}
				// 选系列,自动关闭
				chooseGridView.setVisibility(View.GONE);
				// A second tap on the checked series clears it and everything that depends on it.
				// The sid, year, model and country keys leave p, the version, year and model grids
				// are emptied, and every one of those labels returns to the default text.
				if (lastTextView == t) {
					p.remove("sid");
					p.remove("year");
					p.remove("amid");
					p.remove("country");
					serial_tip_4.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_4.setTextColor(gray);
					countryList.clear();
					yearList.clear();
					typeList.clear();
					countryAdapter.notifyDataSetChanged();
					yearGridAdapter.notifyDataSetChanged();
					typeAdapter.notifyDataSetChanged();
					lastTextView.setChecked(false);
					serial_content.setText(getString(R.string.public_car_step_choose_1));
					serial_content.setTextColor(gray);
					serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_1.setTextColor(gray);
					serial_tip_3.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_3.setTextColor(gray);
					lastTextView = null;
					if (checkNet()) {
						getCount();
					}
				} else {
					serial_tip_1
							.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_1.setTextColor(gray);
					serial_tip_3
							.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_3.setTextColor(gray);
					// A different series makes the chosen year and model meaningless, so both keys
					// are dropped before the new series is applied.
					p.remove("year");
					p.remove("amid");
					lastTextView = t;
					// sid is written to p only when the cell becomes checked. getYear still runs
					// with this series' id, and lastSid is updated only when the network check
					// passes.
					if (t.isChecked()) {
						serial_content
								.setText(getString(R.string.public_car_step_choose_1));
						serial_content.setTextColor(gray);
						t.setChecked(false);
					} else {
						t.setChecked(true);
						serial_content.setText(s.getCnname());
						serial_content.setTextColor(theme);
						p.put("sid", s.getSid());
					}
					if (checkNet()) {
						getCount();
						lastSid = s.getSid();
						getYear(lastSid);
					}

				}
			}
		});

		typeGridView = (GridView) findViewById(R.id.choose_gridview_1);
		serial_tip_1 = (TextView) findViewById(R.id.serial_tip_1);
		typeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		typeAdapter = new TypeGridAdapter(this, typeList);
		typeGridView.setAdapter(typeAdapter);
		typeGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The model cell's name is written to the label first, then overwritten below
				// according to whether the cell ends up checked.
				CarType c = (CarType) typeAdapter.getItem(position);
				serial_tip_1.setText(c.getCnname());
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);

				if (lastTextView1 != null) {
					lastTextView1.setChecked(false);
				}
				typeGridView.setVisibility(View.GONE);
				// Tapping the checked model again removes amid from p. The year and series stay,
				// so the count widens to all models of that year.
				if (lastTextView1 == t) {
					p.remove("amid");
					lastTextView1.setChecked(false);
					serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_1.setTextColor(gray);
					lastTextView1 = null;
					if (checkNet()) {
						getCount();
					}
				} else {
					lastTextView1 = t;
					if (t.isChecked()) {
						serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
						serial_tip_1.setTextColor(gray);
						t.setChecked(false);
					} else {
						t.setChecked(true);
						serial_tip_1.setText(c.getCnname());
						serial_tip_1.setTextColor(theme);
						// amid is the model key that getCount sends; it is dropped whenever the
						// series or year changes.
						p.put("amid", c.getAmid());
					}
					if (checkNet()) {
						getCount();
					}
				}
			}
		});

		yearGridView = (GridView) findViewById(R.id.choose_gridview_3);
		serial_tip_3 = (TextView) findViewById(R.id.serial_tip_3);
		yearGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		yearGridAdapter = new YearGridAdapter(getApplicationContext(), yearList);
		yearGridView.setAdapter(yearGridAdapter);
		yearGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Year c = (Year) yearGridAdapter.getItem(position);
				if (lastTextView3 != null) {
					lastTextView3.setChecked(false);
				}
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);
				yearGridView.setVisibility(View.GONE);
				// Tapping the checked year again removes only year. amid is left untouched on this
				// path, and the model label keeps its text.
				if (lastTextView3 == t) {
					p.remove("year");
					lastTextView3.setChecked(false);
					serial_tip_3.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_3.setTextColor(gray);
					lastTextView3 = null;
					if (checkNet()) {
						getCount();
					}
				} else {
					// Models belong to one year, so a different year drops the chosen model.
					p.remove("amid");
					serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_1.setTextColor(gray);
					lastTextView3 = t;
					if (t.isChecked()) {
						// 取消选择
						serial_tip_3.setText(getString(R.string.public_car_step_choose_1));
						serial_tip_3.setTextColor(gray);
						t.setChecked(false);
					} else {
						t.setChecked(true);
						p.put("year", c.getYear());
						serial_tip_3.setText(c.getYear());
						serial_tip_3.setTextColor(theme);
					}

					// The model list depends on both series and year, so getType queries with
					// lastSid and this cell's year. The list arrives asynchronously and opens the
					// model grid when it does.
					if (checkNet()) {
						getType(lastSid, c.getYear());
						getCount();
					}
				}
			}
		});

		countryGridView = (GridView) findViewById(R.id.choose_gridview_4);
		serial_tip_4 = (TextView) findViewById(R.id.serial_tip_4);
		countryGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		countryAdapter = new CountryGridAdapter(getApplicationContext(),
				countryList);
		countryGridView.setAdapter(countryAdapter);
		// Choosing a version restarts the series, year and model steps under the current brand.
		// For example, picking a country value stores it in p as "country" and in version, empties
		// the three lower grids, and calls getSerial(lastBid) to fetch the series for that
		// version.
		countryGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Country c = (Country) countryAdapter.getItem(position);
				// version is sent by getSerial. It is cleared here and set again only when this
				// country is selected below.
				version = null;
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);
				countryGridView.setVisibility(View.GONE);
				if (lastTextView4 != null) {
					lastTextView4.setChecked(false);
				}
				if (lastTextView4 == t) {
					p.remove("country");
					serial_tip_4.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_4.setTextColor(gray);
					lastTextView4 = null;
					if (checkNet()) {
						getCount();
					}
				} else {
					lastTextView4 = t;
					if (t.isChecked()) {
						// 取消选择
						serial_tip_4.setText(getString(R.string.public_car_step_choose_1));
						serial_tip_4.setTextColor(gray);
						t.setChecked(false);
					} else {
						p.put("country", c.getCountry());
						version = c.getCountry();
						t.setChecked(true);
						serial_tip_4.setText(c.getCountry());
						serial_tip_4.setTextColor(theme);
					}
					// A new version makes series, year and model stale, so their criteria, grids
					// and labels are reset before the series list is fetched again.
					p.remove("sid");
					p.remove("year");
					p.remove("amid");
					yearList.clear();
					typeList.clear();
					serieslist.clear();
					yearGridAdapter.notifyDataSetChanged();
					typeAdapter.notifyDataSetChanged();
					serialAdapter.notifyDataSetChanged();
					serial_content.setText(getString(R.string.public_car_step_choose_1));
					serial_content.setTextColor(gray);
							serial_content.setText(getString(R.string.public_car_step_choose_1));
							serial_content.setTextColor(gray);
							serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
							serial_tip_1.setTextColor(gray);
							serial_tip_3.setText(getString(R.string.public_car_step_choose_1));
							serial_tip_3.setTextColor(gray);
					// getSerial reads version at call time, so it must run after version was
					// assigned above.
					if (checkNet()) {
						getCount();
						getSerial(lastBid);
					}

				}

			}
		});
		serial_tip_5 = (TextView) findViewById(R.id.serial_tip_5);
	}

	/**
	 * 获取年代款
	 * 
	 * @param sid
	 */
	private void getYear(String sid) {
		// A local RequestParams is built so the shared filter p is not altered. The reply is
		// expected as JSON with "ok" equal to the string "true" and "res" holding a JSON array
		// that Gson turns into Year objects; otherwise "message" is shown.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", sid);
		client.post(this.getString(R.string.base_url) + "/auto/yearlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {

								Type type = new TypeToken<ArrayList<Year>>() {
								}.getType();
								ArrayList<Year> list = new Gson().fromJson(json
										.getString("res"), type);
								yearList.clear();
								yearList.addAll(list);
								yearGridAdapter.notifyDataSetChanged();
								// The year grid opens as soon as its list arrives, so the user
								// moves on to the next step without tapping its header.
								yearGridView.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
						}
					}

					// A failed request shows nothing, and the year grid keeps whatever it held
					// before.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * 获取版本
	 * 
	 * @param bid
	 */
	private void getCountry(String bid) {
		// Fills the version list for a brand. Unlike the other lookups it does not open its grid;
		// the user opens it through onVersionChoose.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", bid);
		client.post(this.getString(R.string.base_url)+ "/auto/countrylistbybid", p,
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
	 * Built with the no-argument constructor while the activity is created, so it runs on the main
	 * thread's looper. Message 1 writes the count into a sentence that depends on is_from_need,
	 * and message 0 (used for errors) leaves the text alone. Both close the waiting dialog.
	 */
	Handler uiHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (getIntent().getBooleanExtra("is_from_need", false)) {
					result_content.setText("有" + count + "求购符合要求");
				} else {
					result_content.setText("有" + count + "款车符合要求");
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
	 * The checked RadioButton of each picker (series, model, year, version), or null when nothing
	 * is checked. Handlers compare by identity to detect a second tap on the same cell.
	 */
	private RadioButton lastTextView;
	private RadioButton lastTextView1;
	private RadioButton lastTextView3;
	private RadioButton lastTextView4;
	protected TextView lastTV;
	protected Brand brandItem;

	/**
	 * 获取筛选的满足数量
	 */

	private void getCount() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		if (app.getAppUser() != null) {
			if ("appbuyer".equals(app.getAppUser().getUserType())) {
				action = "countgoods";
			} else {
				if (this.getIntent().getBooleanExtra("is_from_need", false)) {
					action = "countneeds";
				} else {
					action = "countgoodsbyseller";
				}
			}
		} else {
			if (this.getIntent().getBooleanExtra("is_from_need", false)) {
				action = "countneeds";
			} else {
				action = "countgoods";
			}
		}

		client.post(this.getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								// res is stored as text and only shown or compared with "0", so it
								// is never parsed as a number.
								count = json.getString("res");
								uiHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), Toast.LENGTH_SHORT).show();
								uiHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							uiHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						uiHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
					}
				});
		;
	}

	public void onFilterResult(View v) {
		// Only an exact "0" stops here. Any other value, including a count not received yet, goes
		// on to the result screen.
		if ("0".equals(count)) {
			if (this.getIntent().getBooleanExtra("is_from_need", false)) {
				Toast.makeText(getApplicationContext(), "0个符合条件需求", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "0个符合条件车源", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The results screen gets the criteria from app, not from the intent, so p must be
			// stored before the activity starts.
			app.setSearchPara(p);
			if (this.getIntent().getBooleanExtra("is_from_need", false)) {
				startActivity(new Intent(FilterActivity1.this,
						FilterNeedResultActivity.class));
			} else {
				startActivity(new Intent(FilterActivity1.this,
						SearchActivity.class).putExtra("isFilter", true));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 returns a "city" that sets salepro. Code 12, started by
		// onSellZoonChoose, returns a province and a city that set getcity. "不限" clears the
		// matching key and greys the label instead.
		if (requestCode == 11 && data != null) {
			car_province = data.getStringExtra("city");
			if ("不限".equals(car_province)) {
				serial_tip_5.setTextColor(gray);
				p.remove("salepro");
			} else {
				p.put("salepro", car_province);
				serial_tip_5.setTextColor(theme);
			}
			getCount();
			serial_tip_5.setText(car_province);
		} else if (requestCode == 12 && data != null) {
			car_province1 = data.getStringExtra("province");
			car_city = data.getStringExtra("city");
			// An empty city falls back to the province. For example, province A with city ""
			// filters on A, while city B filters on B. car_province keeps this value, so
			// setDefault can carry it into a new brand.
			if (car_city.equals("")) {
				car_province = car_province1;
			} else {
				car_province = car_city;
			}
			if ("不限".equals(car_province)) {
				serial_tip_5.setTextColor(gray);
				p.remove("getcity");
			} else {
				p.put("getcity", car_province);
				serial_tip_5.setTextColor(theme);
			}

			getCount();
			serial_tip_5.setText(car_province);
		}
	}

	public void onSerialChoose(View v) {
		// 选系列
		chooseGridView.setVisibility(View.VISIBLE);
	}

	public void onTypeChoose(View v) {
		// 选车型
		typeGridView.setVisibility(View.VISIBLE);
	}

	public void onYearChoose(View v) {
		// 选配置
		yearGridView.setVisibility(View.VISIBLE);
	}

	public void onVersionChoose(View v) {
		// 选版本
		countryGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * Result code 12 is handled by the second branch of onActivityResult.
	 */
	public void onSellZoonChoose(View v) {
		startActivityForResult(new Intent(this, AddressInfoActivity.class), 12);
	}

	// 浏览品牌
	@SuppressLint("NewApi")
	public void allBrand(View v) {
		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		BrandFragment fragment = new BrandFragment();
		fragment.setmTouchBackListener(this);
		fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
		fragmentTransaction.commit();
		fragment_container.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from the fragment with a series picked there. After the 500 ms fade the container is
	 * left INVISIBLE, which is what onBackPressed checks. sid goes straight into p without
	 * touching year or model, and lastSid is updated for later getYear and getType calls.
	 */
	@Override
	public void onSerialItemClick(String serialName, String id) {
		Fragment lastFrg = this.getFragmentManager().findFragmentByTag("last");
		((SubFragment) lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
		mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
		p.put("sid", id);
		lastSid = id;
		if (checkNet()) {
			getCount();
		}
		serial_content.setText(serialName);
		ColorStateList csl = getBaseContext().getResources().getColorStateList(
				R.color.theme_color);
		if (csl != null) {
			serial_content.setTextColor(csl);
		}
	}

	/**
	 * A brand equal to the last one only closes the fragment. A different name records the brand
	 * before setDefault, which writes lastBid into the new p, and reloads its versions.
	 */
	@Override
	public void onBrandItemClick(String name, String id) {
		if (!lastBn.equals(name)) {
			lastBn = name;
			lastBid = id;
			getCountry(id);
			setDefault();
			getCount();
		}
		Fragment lastFrg = this.getFragmentManager().findFragmentByTag("last");
		((SubFragment) lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
		mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
		brand_content.setText(name);
		brand_content.setTextColor(theme);
	}

	/**
	 * 恢复默认
	 */
	private void setDefault() {
		// Starts over with only the brand id and the picked area. lastBid must already hold the
		// new brand, which onBrandItemClick sets before calling here.
		p = new RequestParams();
		p.put("bid", lastBid);
		// car_province may hold a value from either request code; here it is always written as
		// getcity.
		if (car_province != null && !"不限".equals(car_province))
			p.put("getcity", car_province);
		version = null;
		serieslist.clear();
		serialAdapter.notifyDataSetChanged();
		countryList.clear();
		yearList.clear();
		typeList.clear();
		countryAdapter.notifyDataSetChanged();
		yearGridAdapter.notifyDataSetChanged();
		typeAdapter.notifyDataSetChanged();
		if (lastTextView != null) {
			lastTextView.setChecked(false);
		}
		serial_content.setText(getString(R.string.public_car_step_choose_1));
		serial_content.setTextColor(gray);
		serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
		serial_tip_1.setTextColor(gray);
		serial_tip_3.setText(getString(R.string.public_car_step_choose_1));
		serial_tip_3.setTextColor(gray);
		serial_tip_4.setText(getString(R.string.public_car_step_choose_1));
		serial_tip_4.setTextColor(gray);
		lastTextView = null;
		if (checkNet()) {
			getCount();
		}
	}

	/**
	 * 获取筛选的车型
	 * 
	 * @param sid
	 * @param year
	 */

	private void getType(String sid, String year) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", sid);
		p.put("year", year);
		client.post(this.getString(R.string.base_url) + "/auto/automodellist",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {

								Type type = new TypeToken<ArrayList<CarType>>() {
								}.getType();
								ArrayList<CarType> list = new Gson().fromJson(
										json.getString("res"), type);
								typeList.clear();
								typeList.addAll(list);
								typeAdapter.notifyDataSetChanged();
								typeGridView.setVisibility(View.VISIBLE);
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
	 * 获取筛选车系
	 * 
	 * @param bid
	 */
	private void getSerial(String bid) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", bid);
		p.put("version", version);
		client.post(this.getString(R.string.base_url) + "/auto/serieslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {

								Type type = new TypeToken<ArrayList<Serial>>() {
								}.getType();
								ArrayList<Serial> list = new Gson().fromJson(
										json.getString("res"), type);
								serieslist.clear();
								serieslist.addAll(list);
								serialAdapter.notifyDataSetChanged();
								chooseGridView.setVisibility(View.VISIBLE);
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
	 * While the brand fragment is showing, back closes it with the same fade instead of leaving
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		Fragment lastFrg = this.getFragmentManager().findFragmentByTag("last");
		if (lastFrg != null && fragment_container.getVisibility() == View.VISIBLE) {
			// 需要finish碎片的情况
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Same rule as onBackPressed, for the on-screen back control.
	 */
	@Override
	public void onBack(View v) {
		Fragment lastFrg = this.getFragmentManager().findFragmentByTag("last");
		if (lastFrg != null && fragment_container.getVisibility() == View.VISIBLE) {
			// 需要finish碎片的情况
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onTouchBackListener() {
		backFrg();
	}

	/**
	 * Closes the fragment without checking that it is showing, so it relies on being called only
	 * while BrandFragment is attached.
	 */
	private void backFrg() {
		Fragment lastFrg = this.getFragmentManager().findFragmentByTag("last");
		((SubFragment) lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0f);
		mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
	}
}
