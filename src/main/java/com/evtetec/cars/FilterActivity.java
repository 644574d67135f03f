/*
 * Lets the user narrow a car search by brand, series, version, year, model and area, and shows a
 * live count of matching cars or buy requests. It starts from a brand and series passed in the
 * intent and keeps the current filter in the shared RequestParams field p. Each pick edits p and
 * calls getCount, which posts p to a count endpoint and hands the number to uiHandler for display.
 * The option lists come from separate requests (getCountry, getSerial, getYear, getType), each
 * posting its own local params and refilling a list that backs a grid adapter. Picks depend on one
 * another: a series loads years, a year loads models, and a new brand or version clears the keys
 * and lists below it.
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
import com.evtetec.cars.entity.SerialCount;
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
 * Receives brand and series picks from the brand picker fragment through the listener interfaces.
 * pd, app and checkNet are inherited from SubActivity.
 */
@SuppressLint("NewApi")
public class FilterActivity extends SubActivity implements
		SerialItemClickListener, BrandItemClickListener, TouchBackListener {

	/**
	 * The four lists are handed to their adapters in init and are only cleared and refilled in
	 * place, so each adapter keeps seeing the current data after notifyDataSetChanged.
	 */
	ArrayList<Serial> serieslist = new ArrayList<Serial>();
	ArrayList<Country> countryList = new ArrayList<Country>();
	ArrayList<Year> yearList = new ArrayList<Year>();
	ArrayList<CarType> typeList = new ArrayList<CarType>();
	FrameLayout fragment_container;
	LinearLayout inner_container;
	ScrollView filter_scroll;
	GridView hot_grid;
	/**
	 * Intent extra whose sid and country seed the first filter and whose name and country fill the
	 * series and version labels.
	 */
	SerialCount chooseSerial;
	Brand brand;
	/**
	 * gray marks a label with nothing chosen, and theme marks a label with a value in force.
	 */
	ColorStateList gray, theme;
	/**
	 * lastBid is the brand id in force and is reused whenever p is rebuilt. lastSid is the series
	 * later passed to getType. count is the last count text from the server, which onFilterResult
	 * compares with "0".
	 */
	protected String lastBid, lastSid, count;
	protected Brand brandItem;
	/**
	 * Title of the last tapped hot brand, turned back to black on the next tap.
	 */
	protected TextView lastTV, serial_tip_text;
	private TypeGridAdapter typeAdapter;
	/**
	 * The radio buttons last checked in the series, model, year and version grids. A tap on the
	 * same button, compared by reference, counts as a deselect.
	 */
	private RadioButton lastTextView, lastTextView1, lastTextView3,lastTextView4;
	private GridView typeGridView, yearGridView, chooseGridView,countryGridView;
	private SerialGridAdapter serialAdapter;
	private CountryGridAdapter countryAdapter;
	private YearGridAdapter yearGridAdapter;
	TextView serial_content, brand_content, result_content, serial_tip_1,
			serial_tip_3,serial_tip_4,serial_tip_5;
	private HotBrandAdapter gridAdapter;
	/**
	 * version is the country of the last tapped version item. car_province is the area label last
	 * picked, which is sent as salepro or getcity unless it equals 不限.
	 */
	private String version,car_province1,car_city,car_province;
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		Resources resource = getBaseContext().getResources();
		gray = resource.getColorStateList(R.color.gray);
		theme = resource
				.getColorStateList(R.color.red_light);
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		inner_container = (LinearLayout) findViewById(R.id.inner_container);
		hot_grid = (GridView) findViewById(R.id.hot_grid);
		// init reads brand and chooseSerial from the intent and binds serial_tip_text, and the
		// lines below use all three.
		init();
		// is_from_need also picks the count endpoint in getCount and the wording in uiHandler and
		// onFilterResult.
		if (getIntent().getBooleanExtra("is_from_need", false)) {
			serial_tip_text.setText("提车地点");
		}
		// The dialog is closed by uiHandler, and every response path of getCount sends it a
		// message. The first count therefore uses bid, sid and country from the intent.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			p.put("bid",brand.getBid());
			p.put("sid", chooseSerial.getSid());
			p.put("country", chooseSerial.getCountry());
			getCount();
			getCountry(brand.getBid());
			getSerial(brand.getBid(),chooseSerial.getCountry());
		}
	}

	/**
	 * 初始化页面元素
	 */
	private void init() {
		// The whole setup sits in one try block with an empty catch, so an exception at any step
		// skips the remaining bindings without notice.
		try {
		brand = (Brand) getIntent().getSerializableExtra("brand");
		chooseSerial = (SerialCount) getIntent().getSerializableExtra(
				"chooseSerial");
		gridAdapter = new HotBrandAdapter(getApplicationContext(), app.getHotBrandList());
		hot_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hot_grid.setAdapter(gridAdapter);
		// A hot brand tap makes that brand current. It drops sid, year and amid, which belong to
		// the old brand's series, reloads the series list and recounts. The country key in p is
		// left as it was.
		hot_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					 View v, int position, long id) {
				// Only one hot brand title is highlighted at a time, so the previous one is reset
				// first.
				if(lastTV != null){
					ColorStateList csl = getResources().getColorStateList(R.color.black);
					lastTV.setTextColor(csl);
				}
				TextView tv = (TextView) v.findViewById(R.id.category_title);
				lastTV = tv;
				brandItem = (Brand) gridAdapter.getItem(position);
				lastBid = brandItem.getBid();
				// Kept in step with lastBid, so a later pick of the same name in the brand list is
				// skipped only when that brand is really the current one.
				lastBn = brandItem.getCnname();
				p.put("bid", brandItem.getBid());
				p.remove("sid");
				p.remove("year");
				p.remove("amid");
				brand_content.setText(brandItem.getCnname());
				ColorStateList csl = getResources().getColorStateList(R.color.theme_color);
				if(csl != null){
					brand_content.setTextColor(csl);
					tv.setTextColor(csl);
					// When the screen was opened with isBrand, the series list is reloaded for the
					// intent's brand and country rather than for the tapped brand.
					if(getIntent().getBooleanExtra("isBrand", false))
						getSerial(brand.getBid(), chooseSerial.getCountry());
					else 
						getSerial(brandItem.getBid(), version);
				}
				if(checkNet())
					getCount();
			}
		});
		gridAdapter.notifyDataSetChanged();
		filter_scroll = (ScrollView) findViewById(R.id.filter_scroll);
		chooseGridView = (GridView) findViewById(R.id.choose_gridview);
		serial_content = (TextView) findViewById(R.id.serial_content);
		serial_tip_text = (TextView) findViewById(R.id.serial_tip_text);
		brand_content = (TextView) findViewById(R.id.brand_content);
		// The string concatenation turns a null name into the text "null" instead of throwing.
		brand_content.setText(""+brand.getCnname());
		lastBid = brand.getBid();
		result_content = (TextView) findViewById(R.id.result_content);
		chooseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		serialAdapter = new SerialGridAdapter(this,serieslist);
		chooseGridView.setAdapter(serialAdapter);
		// A series tap works as a toggle. Tapping the checked button again clears sid, year and
		// amid, empties the version, year and model lists, and resets their labels. Any other tap
		// resets the year and model choices and toggles the tapped button.
		chooseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,  View v, int position, long id) {
				Serial s = (Serial) serialAdapter.getItem(position);
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);
				if (lastTextView != null) {
					lastTextView.setChecked(false);
				}
				// The grid hides after every tap, and onSerialChoose shows it again.
				chooseGridView.setVisibility(View.GONE);
				if (lastTextView == t) {
					p.remove("sid");
					p.remove("year");
					p.remove("amid");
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
					if(checkNet())
						getCount();
				} else {
					serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_1.setTextColor(gray);
					serial_tip_3.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_3.setTextColor(gray);
					p.remove("year");
					p.remove("amid");
					lastTextView = t;
					// The tapped button can already be checked without being lastTextView. In that
					// case it is unchecked and its label is reset, but the sid already in p stays.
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
					// lastSid is only updated when the network check passes. Years are fetched
					// even when the tap unchecked the series, and getYear opens the year grid once
					// they arrive.
					if (checkNet()) {
						getCount();
						lastSid = s.getSid();
						getYear(s.getSid());
					}

				}
			}
		});
		serial_content.setText(""+chooseSerial.getScnname());
		typeGridView = (GridView) findViewById(R.id.choose_gridview_1);
		serial_tip_1 = (TextView) findViewById(R.id.serial_tip_1);
		typeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		typeAdapter = new TypeGridAdapter(this, typeList);
		typeGridView.setAdapter(typeAdapter);
		// A model tap follows the same toggle scheme as the series grid, using the key amid. The
		// label set just below is overwritten by whichever branch runs.
		typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					 View v, int position,
					long id) {
				CarType c = (CarType) typeAdapter.getItem(position);
				serial_tip_1.setText(c.getCnname());
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);
				if (lastTextView1 != null) {
					lastTextView1.setChecked(false);
				}
				typeGridView.setVisibility(View.GONE);
				if (lastTextView1 == t) {
					p.remove("amid");
					lastTextView1.setChecked(false);
					serial_tip_1.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_1.setTextColor(gray);
					lastTextView1 = null;
					if(checkNet())
						getCount();
				} else {
					lastTextView1 = t;
					if (t.isChecked()) { 
						serial_tip_1
								.setText(getString(R.string.public_car_step_choose_1));
						serial_tip_1.setTextColor(gray);
						t.setChecked(false);
					} else {
						t.setChecked(true);
						serial_tip_1.setText(c.getCnname());
						serial_tip_1.setTextColor(theme);
						p.put("amid", c.getAmid());
					}
					if(checkNet()) {
						getCount();
					}
				}
			}
		});
	  	yearGridView = (GridView) findViewById(R.id.choose_gridview_3);
	  	serial_tip_3 = (TextView) findViewById(R.id.serial_tip_3);
		yearGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		yearGridAdapter = new YearGridAdapter(getApplicationContext(),yearList);
		yearGridView.setAdapter(yearGridAdapter);
		// A year tap toggles the key year. Selecting a year, or unchecking it through the
		// isChecked branch, loads the models for lastSid and that year.
		yearGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Year c = (Year) yearGridAdapter.getItem(position);
				if (lastTextView3 != null) {
					lastTextView3.setChecked(false);
				}
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);
				yearGridView.setVisibility(View.GONE);
				if (lastTextView3 == t) {
					p.remove("year");
					lastTextView3.setChecked(false);
					serial_tip_3.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_3.setTextColor(gray);
					lastTextView3 = null;
					if(checkNet())
						getCount();
				} else {
					lastTextView3 = t;
					if (t.isChecked()) {
						serial_tip_3 .setText(getString(R.string.public_car_step_choose_1));
						serial_tip_3.setTextColor(gray);
						t.setChecked(false);
					} else {
						t.setChecked(true);
						p.put("year",c.getYear());
						serial_tip_3.setText(c.getYear());
						serial_tip_3.setTextColor(theme);
					}
					if(checkNet()){
						// lastSid is the series last tapped while the network was available, not
						// necessarily the series still in p.
						getType(lastSid, c.getYear());
						getCount();
					}
				}
			}
		});
		countryGridView = (GridView) findViewById(R.id.choose_gridview_4);
		serial_tip_4 = (TextView) findViewById(R.id.serial_tip_4);
		serial_tip_4.setText(""+chooseSerial.getCountry());
		countryGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		countryAdapter = new CountryGridAdapter(getApplicationContext(),countryList);
		countryGridView.setAdapter(countryAdapter);
		// A version tap changes the country filter. Both the select and the isChecked paths drop
		// the series, year and model keys and lists, then reload the series for the new version.
		countryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Country c = (Country) countryAdapter.getItem(position);
				// version is updated before the branch, so even a deselect changes the version a
				// later hot brand tap passes to getSerial.
				version = c.getCountry();
				RadioButton t = (RadioButton) v.findViewById(R.id.grid_text);
				countryGridView.setVisibility(View.GONE);
				if (lastTextView4 != null) {
					lastTextView4.setChecked(false);
				}
				if (lastTextView4 == t) {
					p.remove("country");
					// Deselecting the version rebuilds the filter from lastBid and the picked
					// area. This drops every other key, including sid, year and amid, not only
					// country.
					p = new RequestParams();
					p.put("bid", lastBid);
					// The area is carried into the fresh filter only as getcity, and only when one
					// was picked and it is not 不限.
					if (car_province != null && !"不限".equals(car_province))
						p.put("getcity", car_province);
					serial_tip_4.setText(getString(R.string.public_car_step_choose_1));
					serial_tip_4.setTextColor(gray);
					lastTextView4 = null;
					if(checkNet())
						getCount();
				} else {
					lastTextView4 = t;
					if (t.isChecked()) {
						serial_tip_4.setText(getString(R.string.public_car_step_choose_1));
						serial_tip_4.setTextColor(gray);
						t.setChecked(false);
					} else {
						p.put("country", c.getCountry());
						t.setChecked(true);
						serial_tip_4.setText(c.getCountry());
						serial_tip_4.setTextColor(theme);
					}
					// sid, year and amid belong to a series under the old version, so they cannot
					// stay once the version changes.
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

					if(checkNet()){
						getCount();
						// With isBrand set, the series list is reloaded for the intent's brand and
						// country rather than for the tapped version.
						if(getIntent().getBooleanExtra("isBrand", false))
							getSerial(brand.getBid(), chooseSerial.getCountry());
						else 
							getSerial(lastBid, version);
					}
			    	
				}
			}
		});
		serial_tip_5 = (TextView) findViewById(R.id.serial_tip_5);
	}catch(Exception e){}
	}

	/**
	 * 根据车系获取年款
	 * @param id 车系ID
	 */
	private void getYear(String id) {
		// Posts the series id to yearlist. The local p shadows the filter field, so the filter is
		// left untouched. A response whose ok is "true" has its res array decoded into the year
		// list, and the grid is opened. Otherwise the server message or parse error is shown, and
		// a failed request is silent.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("sid", id);
		client.post(getString(com.evtetec.cars.R.string.base_url) + "/auto/yearlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// Gson needs the full generic type through a TypeToken, because
								// ArrayList<Year>.class does not exist after erasure and the
								// elements would not be built as Year.
								Type type = new TypeToken<ArrayList<Year>>() {}.getType();
								ArrayList<Year> list = new Gson().fromJson(json.getString("res"),type);
								yearList.clear();
								yearList.addAll(list);
								yearGridAdapter.notifyDataSetChanged();
								yearGridView.setVisibility(View.VISIBLE);
								
							} else {
								Toast.makeText(getApplicationContext(),json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),e.toString(), 1000).show();
						}
					}
					@Override
					public void onFailure(Throwable error,String content) {
						super.onFailure(error, content);
					}
				});
	}
	/**
	 * 根据品牌获取车版本
	 * @param id 品牌的ID
	 */
	private void getCountry(String id) {
		// Posts the brand id and refills the version list from res. Unlike the other list loaders,
		// a failed request shows a toast.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);
		client.post(getString(R.string.base_url)
				+ "/auto/countrylistbybid", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Country>>() {}.getType();
								ArrayList<Country> list = new Gson().fromJson(json.getString("res"),type);
								countryList.clear();
								countryList.addAll(list);
								countryAdapter.notifyDataSetChanged();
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
					public void onFailure(Throwable error,String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(),"请求失败", 1000).show();
					}
				});
	}

	/**
	 * The filter sent by getCount and handed to app by onFilterResult. Its keys are bid, sid,
	 * country, year, amid, salepro and getcity. setDefault and a version deselect replace the
	 * whole object rather than editing it.
	 */
	private RequestParams p = new RequestParams();
    /**
     * 根据返回的结果及参数查询符合条件的车源
     */
	private void getCount() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		if(app.getAppUser()!=null){
			if("appbuyer".equals(app.getAppUser().getUserType())){
				action = "countgoods";
	    	}else{
	    		if(getIntent().getBooleanExtra("is_from_need", false))
				action = "countneeds";
	    		else
	    			action = "countgoodsbyseller";
	    	}
		}else{
			if(getIntent().getBooleanExtra("is_from_need", false))
				action = "countneeds";
			else
				action = "countgoods";			
		}
		client.post(getString(R.string.base_url) + "/auto/"+action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// res is kept as text, so an answer of "0" is what onFilterResult
								// checks for.
								count = json.getString("res");
								uiHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),json.getString("message"),Toast.LENGTH_SHORT).show();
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
	}

	/**
	 * Overrides dispatchMessage, so it handles each message directly. what 1 shows count in
	 * wording that depends on is_from_need, and any other value only closes the waiting dialog,
	 * which is closed for every message.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if(getIntent().getBooleanExtra("is_from_need", false))
						result_content.setText("有" + count + "求购符合要求");
					else
						result_content.setText("有" + count + "款车符合要求");
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			if(pd != null && pd.isShowing())
				pd.cancel();
		}
	};

	/**
	 * 点击筛选结果按钮
	 * 
	 * @param v
	 */
	public void onFilterResult(View v) {
		// Only an exact "0" blocks the search. A null count, before any answer has arrived, still
		// opens the result screen with the current filter.
		if("0".equals(count)){
			if(getIntent().getBooleanExtra("is_from_need", false))
				Toast.makeText(getApplicationContext(), "0个符合条件求购", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "0个符合条件车源", Toast.LENGTH_SHORT).show();	
		}else{
			app.setSearchPara(p);
			if(getIntent().getBooleanExtra("is_from_need", false))
				startActivity(new Intent(this, FilterNeedResultActivity.class));
			else
				startActivity(new Intent(this, SearchActivity.class).putExtra("isFilter", true));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 12 comes from onSellZoonChoose. 不限 removes the area key instead of sending it.
		// Request 11 fills salepro and request 12 fills getcity.
		if (requestCode == 11&&data!= null) {
			car_province = data.getStringExtra("city");
			if("不限".equals(car_province)){
				serial_tip_5.setTextColor(gray);
				p.remove("salepro");
			}else{
				p.put("salepro", car_province);
				serial_tip_5.setTextColor(theme);
			}
			getCount();
			serial_tip_5.setText(car_province);
		}else if(requestCode == 12&&data!= null){
			car_province1 = data.getStringExtra("province");
			car_city = data.getStringExtra("city");
			// An empty city falls back to the province: province A with city "" gives car_province
			// A, while city B gives B.
			if(car_city.equals(""))
				car_province = car_province1;
			else
				car_province = car_city;
			if("不限".equals(car_province)){
				serial_tip_5.setTextColor(gray);
				p.remove("getcity");
			}else{
				p.put("getcity", car_province);
				serial_tip_5.setTextColor(theme);
			}
			// This count is started without the checkNet test used by the grid handlers.
			getCount();
			serial_tip_5.setText(car_province);
		}
	}
	
	/**
	 * The four choose methods only reveal a grid, and a tap in that grid hides it again.
	 */
	public void onSerialChoose(View v) {
		chooseGridView.setVisibility(View.VISIBLE);
	}

	public void onTypeChoose(View v) {
		typeGridView.setVisibility(View.VISIBLE);
	}

	public void onYearChoose(View v) {
		yearGridView.setVisibility(View.VISIBLE);
	}

	public void onVersionChoose(View v) {
		countryGridView.setVisibility(View.VISIBLE);
	}
	/**
	 * The picked area comes back in onActivityResult under request code 12.
	 */
	public void onSellZoonChoose(View v) {
		startActivityForResult(new Intent(this, AddressInfoActivity.class), 12);
	}
	/**
	 * 点击所有品牌按钮
	 * @param v
	 */
	public void allBrand(View v) {
		FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BrandFragment fragment = new BrandFragment();
        fragment.setmTouchBackListener(this);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "last");  
        fragmentTransaction.commit();
		fragment_container.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSerialItemClick(String serialName, String id) {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		((SubFragment)lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		// The container is hidden at once, but its parent keeps drawing it while the animation
		// runs, so it still fades out over 500 ms.
		fragment_container.setVisibility(View.INVISIBLE);
		
		serial_content.setText(serialName);
		ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.theme_color);
		if(csl != null){
			serial_content.setTextColor(csl);
		}
	}
	private String lastBn = "";
	@Override
	public void onBrandItemClick(String name, String id) {
		if(!lastBn.equals(name)){
			lastBn = name;
			lastBid = id;
			getCountry(id);
			setDefault();
			// setDefault already counts when the network check passes, so a new brand can start
			// two count requests.
			getCount();
		}
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		((SubFragment)lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
		brand_content.setText(name);
		brand_content.setTextColor(theme);
	}

	private void setDefault() {
		// Same reset as a version deselect: a new filter holding only bid and the picked area, with
		// the series, year and model lists and labels cleared. Version, year and model depend on
		// the brand, so none of them carry over.
		p = new RequestParams();
		p.put("bid", lastBid);
		if (car_province != null && !"不限".equals(car_province))
			p.put("getcity", car_province);
		serieslist.clear();
		serialAdapter.notifyDataSetChanged();
		countryList.clear();
		yearList.clear();
		typeList.clear();
		countryAdapter.notifyDataSetChanged();
		yearGridAdapter.notifyDataSetChanged();
		typeAdapter.notifyDataSetChanged(); 
		// Only the series button is unchecked here. The version, year and model buttons keep their
		// checked state and their last references.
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
		if(checkNet())
			getCount();
	}

	/**
	 * 根据年款和车系ID获取车型数据
	 * @param id 车系ID
	 * @param year 年款
	 */
	private void getType(String id,String year) {
		// Posts series id and year to automodellist. On success it refills the model list and
		// opens the model grid, and a failed request is silent.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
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
								Type type = new TypeToken<ArrayList<CarType>>() {}.getType();
								ArrayList<CarType> list = new Gson().fromJson(json.getString("res"),type);
								typeList.clear();
								typeList.addAll(list);
								typeAdapter.notifyDataSetChanged();
								typeGridView.setVisibility(View.VISIBLE);
								
							} else {
								Toast.makeText(getApplicationContext(),json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),e.toString(), 1000).show();
						}
					}
					@Override
					public void onFailure(Throwable error,String content) {
						super.onFailure(error, content);
					}
				});
	}	
	/**
	 * 根据品牌ID和国产合资版本获取车系
	 * @param id 品牌ID
	 * @param country 国产或合资
	 */
	private void getSerial(String id, String country) {
		// Posts brand id and version as the series query. The grid is not opened here, because
		// onSerialChoose shows it when the user asks.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("bid", id);
		p.put("version", country);
		client.post(getString(R.string.base_url) + "/auto/serieslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Serial>>() {}.getType();
								ArrayList<Serial> list = new Gson().fromJson(json.getString("res"),type);
								serieslist.clear();
								serieslist.addAll(list);
								serialAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getApplicationContext(),json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),e.toString(), 1000).show();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}
	@Override
	public void onBackPressed() {
		// The fragment stays registered under "last" after closing, since the container is only
		// made invisible, so a found fragment alone does not mean the picker is open.
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		if(lastFrg!=null&&fragment_container.getVisibility()==View.VISIBLE){
			((SubFragment)lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
	        mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		}else
			super.onBackPressed();
	}
	@Override
	public void onBack(View v) {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		if(lastFrg!=null&&fragment_container.getVisibility()==View.VISIBLE){
			((SubFragment)lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
	        mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		}else
			super.onBackPressed();
	}

	@Override
	public void onTouchBackListener() {
		backFrg();
	}
	
	/**
	 * Closes the picker with the same 500 ms fade as the other close paths, without checking that
	 * the container is visible.
	 */
	private void backFrg(){
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		((SubFragment)lastFrg).animateFinish(true);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(500);
		fragment_container.startAnimation(mAlphaAnimation);
		fragment_container.setVisibility(View.INVISIBLE);
	}
}
