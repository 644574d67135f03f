/*
 * Fetches the current user's plate list and chooses between an empty-state panel and a five-tab
 * order browser. onCreate inflates the layout, caches the views in initView, then calls getEmpty,
 * which posts the user's uid to the plate-list endpoint. The response callback stores in flag
 * whether the returned list is empty and uses it to set the visibility of the panels. When empty,
 * the panel's button opens AddAgencyActivity and finishes this screen. Otherwise the pager gets a
 * TabPageIndicatorAdapter that builds a fresh fragment per tab, and the fetched list itself is
 * used only for its size.
 */
package com.evtetec.cars.agency.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.agency.AddAgencyActivity;
import com.evtetec.cars.agency.fragment.AgencyAllFragment;
import com.evtetec.cars.agency.fragment.ReceiveFragment;
import com.evtetec.cars.agency.fragment.ToBePaidFragment;
import com.evtetec.cars.agency.fragment.ToBeReceiveFragment;
import com.evtetec.cars.agency.fragment.ToBeShipFragment;
import com.evtetec.cars.entity.OrderItem;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyMainActivity extends FragmentActivity {

	/**
	 * Tab titles in pager order; their count of five sets getCount, and index i matches the
	 * fragment built for that index in getItem.
	 */
	private static final String[] TITLE = new String[]{"全部", "待付款", "待发货", "待收货", "已收货"};
	/**
	 * Written by the getEmpty callback: true when the server says ok and "res" is an empty list.
	 * If "ok" is not "true" or parsing throws, it keeps its previous value (false at start), so
	 * the tabs are shown.
	 */
	boolean flag = false;
	private RelativeLayout temporary_licence_layout_title, temporary_empty;
	private TabPageIndicator tabPageIndicator;
	private ViewPager viewPager;
	private TextView empty_button;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temporary_licence);
		initView();
		// Must run after initView, because the response handler reads the cached view fields.
		getEmpty();
	}

	private void initView() {
		empty_button = (TextView) findViewById(R.id.empty_button);
		temporary_licence_layout_title = (RelativeLayout) findViewById(R.id.temporary_licence_layout_title);
		temporary_empty = (RelativeLayout) findViewById(R.id.temporary_empty);
		viewPager = (ViewPager) findViewById(R.id.temporary_licence_layout_list_pager);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.temporary_licence_layout_list_indicator);
	}

	/**
	 * Public with a single View parameter, the form Android requires for a click handler named in
	 * layout XML.
	 */
	public void onBack(View v) {
		finish();
	}

	public void onAddAgency(View V) {
		Intent agency_intent = new Intent(this, AddAgencyActivity.class);
		startActivity(agency_intent);
	}

	public void getEmpty() {
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(this);
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", App.getApp().getAppUser().getUid());
		// The server replies with JSON whose "ok" is compared as the string "true" and whose "res"
		// holds the OrderItem array.
		asyncHttpClient.post(getString(R.string.base_url) + "/plate/myplatelist", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if ("true".equals(jsonObject.getString("ok"))) {
						Type type = new TypeToken<ArrayList<OrderItem>>() {
						}.getType();
						Type mType = new TypeToken<String>() {
						}.getType();
						// Only the size matters here; for example "res" of "[]" gives size 0 and
						// sets flag to true.
						ArrayList<OrderItem> allItemList = new Gson().fromJson(jsonObject.getString("res"), type);
						if (allItemList.size() == 0) {
							flag = true;
						} else {
							flag = false;
						}
					}
				} catch (JSONException e) {

				}
				// Runs after the parse attempt whatever its outcome, so a failed parse still
				// reaches the tabs branch.
				if (flag) {
					temporary_empty.setVisibility(View.VISIBLE);
					temporary_licence_layout_title.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					empty_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getApplicationContext(), AddAgencyActivity.class);
							startActivity(intent);
							// Finishing removes this screen from the back stack, so going back
							// from the add screen skips the empty list.
							finish();
						}
					});
				} else {
					temporary_licence_layout_title.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.VISIBLE);
					temporary_empty.setVisibility(View.GONE);
					// The pager has no adapter until a non-empty result arrives.
					FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
					viewPager.setAdapter(adapter);
					// The indicator takes its page titles from the pager's adapter, so it is
					// attached only after setAdapter.
					tabPageIndicator.setViewPager(viewPager);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Indices outside 0 to 4 would return null; getCount limits requests to those five.
			Fragment fragment = null;
			if (i == 0) {
				fragment = new AgencyAllFragment();
			} else if (i == 1) {
				fragment = new ToBePaidFragment();// 待付款
			} else if (i == 2) {
				fragment = new ToBeShipFragment();// 待发货
			} else if (i == 3) {
				fragment = new ToBeReceiveFragment();// 待收货
			} else if (i == 4) {
				fragment = new ReceiveFragment();// 已收货
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For positions 0 to 4 the modulo leaves the index unchanged; it only keeps an
			// out-of-range position inside the array.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
