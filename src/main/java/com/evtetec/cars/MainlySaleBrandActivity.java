/*
 * Lets the user pick the brands they mainly sell and saves that choice to the server. onCreate
 * binds the views, starts two asynchronous requests and wires the listeners. One request fills
 * brandList, the full catalogue shown in the list; the other fills selectBrandList, the user's
 * current picks shown in the grid. Tapping a list row toggles that brand in selectBrandList and
 * tapping a grid cell removes it, each change redrawing the grid through notifyGrid. Saving posts
 * the sorted, de-duplicated brand ids and, on success, returns the comma-joined names to the
 * caller as the mainBrand extra.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.BrandAdapter;
import com.evtetec.cars.adapter.SelectedBrandAdapter;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.CharacterParser;
import com.evtetec.cars.util.GetAddressUtil;
import com.evtetec.cars.util.PinyinComparator;
import com.evtetec.cars.view.HotSideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MainlySaleBrandActivity extends SubActivity {

	private List<String> addressList = null;
	private List<String> addressCityList = null;
	private TextView selectedBrand;
	private HotSideBar sideBar;
	private TextView noBrandTip;
	private ListView listView;
	private GridView selectedGrid;
	private TextView saveText;
	private CharacterParser characterParser;
	private BrandAdapter brandAdapter;
	private SelectedBrandAdapter selectedBrandAdapter;
	private RelativeLayout noBrandTipsLayout;

	private PinyinComparator pinyinComparator;
	/**
	 * Shared with brandAdapter by reference, so it is refilled in place with clear and addAll
	 * rather than replaced.
	 */
	private ArrayList<Brand> brandList = new ArrayList<Brand>();// 所有品牌信息
	/**
	 * The user's picks: notifyGrid builds the grid adapter on this list and saveBrand reads it.
	 */
	private ArrayList<Brand> selectBrandList = new ArrayList<Brand>();
	private Brand currentBrand;// 当前选择的品牌
	/**
	 * Kept as a field because saveBrand rebuilds it by repeated concatenation and the asynchronous
	 * success callback then reads it.
	 */
	private String brandName = "";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainly_sale_brand);

		selectedBrand = (TextView) findViewById(R.id.selected_brand);

		sideBar = (HotSideBar) findViewById(R.id.side_bar);
		noBrandTip = (TextView) findViewById(R.id.ad_num_tip);
		listView = (ListView) findViewById(R.id.brand_list);
		selectedGrid = (GridView) findViewById(R.id.selected_grid);
		saveText = (TextView) findViewById(R.id.save_brand);
		noBrandTipsLayout = (RelativeLayout) findViewById(R.id.no_brand_tips_layout);

		GetAddressUtil getAddress = new GetAddressUtil(
				MainlySaleBrandActivity.this);
		addressList = getAddress.getProvinceListWithProvince();
		addressCityList = getAddress.getCityList(addressList.get(0));

		// Both requests answer asynchronously, and their callbacks fill the lists and refresh the
		// views, so the screen starts empty.
		getAllBrandlist();
		getSelectBrandlist();
		brandAdapter = new BrandAdapter(MainlySaleBrandActivity.this,
				brandList);
		listView.setAdapter(brandAdapter);

		listView.setOnItemClickListener(listItemClickListener);
		selectedGrid.setOnItemClickListener(gridItemClickListener);
		saveText.setOnClickListener(saveListener);

		sideBar.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = brandAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no brand falls under the touched letter, and
				// the list then stays where it is.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			saveBrand();
		}
	};

	// 移除已选品牌
	AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
			currentBrand = (Brand) selectedBrandAdapter.getItem(position);
			selectBrandList.remove(currentBrand);
			notifyGrid();
		}
	};
	// 选中品牌
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view,
				int position, long id) {
			currentBrand = (Brand) brandAdapter.getItem(position);
			// Toggles by bid: if a selected brand has the tapped bid it is removed, otherwise the
			// tapped brand is appended. With picks of bids 1 and 5, tapping bid 5 removes it and
			// tapping bid 7 adds it.
			if (selectBrandList.size() > 0) {
				for (int i = 0; i < selectBrandList.size(); i++) {
					if (currentBrand.getBid().equals(
							selectBrandList.get(i).getBid())) {
						selectBrandList.remove(selectBrandList.get(i));
						notifyGrid();
						return;
					}
				}
				// Reached only when no selected bid matched, so the first comparison already
				// differs and the brand is appended once, on the first pass.
				for (int i = 0; i < selectBrandList.size(); i++) {
					if (!currentBrand.getBid().equals(
							selectBrandList.get(i).getBid())) {
						selectBrandList.add(currentBrand);
						notifyGrid();
						return;
					}
				}
			} else {
				// With nothing selected yet, the tapped brand becomes the first pick.
				selectBrandList.add(currentBrand);
				notifyGrid();
			}
		}
	};

	private void notifyGrid() {
		// A new adapter is built on every change so the grid shows the current selectBrandList.
		selectedBrandAdapter = new SelectedBrandAdapter(
				MainlySaleBrandActivity.this, selectBrandList);
		selectedGrid.setAdapter(selectedBrandAdapter);
		selectedBrandAdapter.notifyDataSetChanged();
		// The empty-selection tip is shown only while no brand is picked.
		if (selectBrandList.size() > 0) {
			noBrandTip.setVisibility(View.GONE);
		} else {
			noBrandTip.setVisibility(View.VISIBLE);
		}
	}

	private void getAllBrandlist() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		client.get(getString(R.string.base_url) + "/auto/brandlist",
				new AsyncHttpResponseHandler() {
					public void onSuccess(String response) {
						super.onSuccess(response);

						try {
							JSONObject jo = new JSONObject(response);
							// The server's ok flag is compared as the string "true"; the list
							// arrives as a JSON string under res, which Gson parses into Brand
							// objects.
							if ("true".equals(jo.getString("ok"))) {
								Type listType = new TypeToken<ArrayList<Brand>>() {
								}.getType();
								Gson gson = new Gson();
								ArrayList<Brand> brands = gson.fromJson(
										jo.getString("res"), listType);
								brandList.clear();
								brandList.addAll(brands);
								brandAdapter.notifyDataSetChanged();
							} else {
								// A refusal shows the server's message and leaves brandList
								// unchanged.
								Toast.makeText(getApplicationContext(),
										jo.getString("message"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_LONG).show();
						}

					}

					// A transport failure only calls through to the base handler, so the list
					// stays as it was and no message appears.
					@Override
					public void onFailure(Throwable ex, String strResponse) {
						super.onFailure(ex, strResponse);
					}
				});

	}

	private void getSelectBrandlist() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		// The saved picks are looked up by the current app user's uid.
		params.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/userbrand/brandlist",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject jo = new JSONObject(response);
							if ("true".equals(jo.getString("ok"))) {

								Type listType = new TypeToken<ArrayList<Brand>>() {
								}.getType();
								Gson gson = new Gson();
								ArrayList<Brand> brands = gson.fromJson(
										jo.getString("res"), listType);

								// The server list replaces any picks the user made locally before
								// the response arrived.
								selectBrandList.clear();
								selectBrandList.addAll(brands);
								notifyGrid();

							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										jo.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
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

	private void saveBrand() {
		brandName = "";
		// The TreeSet drops duplicate bids and sorts them as strings, so picks with bids "3", "10"
		// and "3" are sent as ["10", "3"].
		TreeSet<String> brandSet = new TreeSet<String>();
		for (Brand brand : selectBrandList) {
			brandSet.add(brand.getBid());
		}

		// Names come from the list, not the set, so each pick adds its trimmed cnname followed by
		// a comma: picks A and B give "A,B,".
		for (int i = 0; i < selectBrandList.size(); i++) {
			brandName = brandName
					+ selectBrandList.get(i).getCnname().toString().trim()
					+ ",";
		}
		ArrayList<String> strBrand = new ArrayList<String>();
		for (String str : brandSet) {
			strBrand.add(str);
		}
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		// The ids go as one list-valued parameter alongside uid.
		params.put("bid", strBrand);
		client.post(getString(R.string.base_url) + "/userbrand/updatebrand",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject jo = new JSONObject(response);
							if ("true".equals(jo.getString("ok"))) {
								Intent intent = new Intent();
								// The caller gets the comma-joined names under mainBrand, and the
								// activity finishes with RESULT_OK.
								intent.putExtra("mainBrand", brandName);
								setResult(RESULT_OK, intent);
								finish();
								Toast.makeText(getApplicationContext(), "保存成功",
										Toast.LENGTH_SHORT).show();
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										jo.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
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

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		}
	};

}
