/*
 * Multi-select picker for up to three cities, with provinces in one list and the chosen province's
 * cities in a second list. The incoming "citys" extra seeds cityList and the three label buttons.
 * Taps on cities, and on the buttons through delAd, edit cityList, which every adapter and button
 * refresh reads back. The 全国 entry excludes every other choice, and the list never stays empty
 * because it falls back to 全国. setData joins the result with ", " and returns it as the "city"
 * extra; the toolbar back path returns the input unchanged instead.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.util.GetAddressUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressChooseMultileActivity extends SubActivity {

	TextView ad_num_tip;					//O/3
	Button ad_bt1,ad_bt2,ad_bt3;

	/**
	 * Static, so onDestroy clears it only when the view belongs to this instance, leaving another
	 * live instance's highlight alone.
	 */
	protected static View lastView;		//一级地址选定的目前项
	 
	// 一级地址列表
	List<String> addressList = null;

	// 二级地址列表
	List<String> addressCityList = null;

	// 一级地址最后选定的列表位置
	protected int lastViewPostion = 0;
	
	// 最终选定的城市
	ArrayList<String> cityList = new ArrayList<String>();
	ArrayList<Button> cityListButton = new ArrayList<Button>();
	private String[] citysArray;
	private CityAdapter cityAdapter;
	private ListView listView;
	private ListView listView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_choose_multile);

		ad_num_tip= (TextView) findViewById(R.id.ad_num_tip);
		ad_bt1 = (Button) findViewById(R.id.ad_bt1);
		ad_bt2 = (Button) findViewById(R.id.ad_bt2);
		ad_bt3 = (Button) findViewById(R.id.ad_bt3);

		cityListButton.add(ad_bt1);
		cityListButton.add(ad_bt2);
		cityListButton.add(ad_bt3);

		// Splits on a comma plus any spaces, the inverse of the ", " join in setData. The extra
		// must be present and hold at most three names, one per button.
		citysArray = getIntent().getStringExtra("citys").split(",\\s*");
		ad_num_tip.setText(citysArray.length + "/3");

		for (int i = 0; i < citysArray.length; i++) {
			cityList.add(citysArray[i]);
			cityListButton.get(i).setVisibility(View.VISIBLE);
			cityListButton.get(i).setText(citysArray[i]);
		}

		// Province 0 starts selected, and ProvinceAdapter captures its row as lastView so the
		// first tap can clear that highlight.
		lastViewPostion = 0;
		final GetAddressUtil location = new GetAddressUtil(this);
		addressList = location.getProvinceListWithProvince();
		listView = (ListView) this.findViewById(R.id.listview1);
		final ProvinceAdapter adapter = new ProvinceAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the old row's gray, highlights the tapped one, then swaps in a new
				// CityAdapter over that province's cities.
				lastViewPostion = position;
				if (lastView != null) {
					lastView.setBackgroundColor(getResources().getColor(R.color.white));
					adapter.notifyDataSetChanged();
				}
				lastView = view;
				view.setBackgroundColor(getResources().getColor(R.color.gray_1));
				addressCityList = location.getCityList(addressList.get(position));
				cityAdapter = new CityAdapter();
				listView2.setAdapter(cityAdapter);
			}

		});

		listView2 = (ListView) this.findViewById(R.id.listview2);
		// The city list opens on the first province, which matches lastViewPostion being 0.
		addressCityList = location.getCityList(addressList.get(0));
		cityAdapter = new CityAdapter();
		listView2.setAdapter(cityAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

				//选择全国时
				if (!((TextView) v.findViewById(R.id.item_address_city)).getText().toString().equals("全国")) {
					if (cityList.contains("全国")) {
						cityList.remove("全国");
					}
				} else {
					if (!cityList.contains("全国")) {
						cityList.clear();
						cityList.add("全国");
					}
				}

				//去除重复值
				if (arg2 == 0) {
					delSubCityS();
				} else {
					if (addressCityList.size() > 1) {
						cityList.remove(addressCityList.get(0));
					}
				}

				//选择城市达到上限时
				if (cityList.size() >= 3 && !cityList.contains(((TextView) v.findViewById(R.id.item_address_city)).getText().toString())) {
					showToast(getApplicationContext(), "亲！不要太贪心哦");
				} else {
					// notifyDataSetChanged below re-inflates every row, so it is cityList, not
					// these view changes, that decides which check marks finally show.
					v.findViewById(R.id.ad_check).setVisibility(View.VISIBLE);
					((TextView) v.findViewById(R.id.item_address_city)).setTextColor(getResources().getColorStateList(R.color.orange_color));
					//选择的城市是否存在
					if (cityList.contains(((TextView) v.findViewById(R.id.item_address_city)).getText().toString())) {
						cityList.remove(((TextView) v.findViewById(R.id.item_address_city)).getText().toString());
						// Removing the last choice puts 全国 back, so setData always finds an
						// element at index 0.
						if(cityList.size()==0)
							cityList.add("全国");
					} else {
						cityList.add(((TextView) v.findViewById(R.id.item_address_city)).getText().toString());
					}

					//配置当前选择的城市 设置button值
					for( Button bt : cityListButton ){
						bt.setVisibility(View.INVISIBLE);
						bt.setText("");
					}
					
					for (int i = 0; i < cityList.size(); i++) {
						cityListButton.get(i).setVisibility(View.VISIBLE);
						cityListButton.get(i).setText(cityList.get(i));
					}

					cityAdapter.notifyDataSetChanged();

					ad_num_tip.setText(cityList.size() + "/3");
				}
			}

		});

	}

	/**
	 * Collects matches first and removes them afterwards, because removing from cityList while
	 * iterating it would throw ConcurrentModificationException.
	 */
	protected void delSubCityS() {
		ArrayList<String> tmp = new ArrayList<String>();
		for (String strChoose : cityList) {
			for (String subCity : addressCityList) {
				if (strChoose.equals(subCity)) {
					tmp.add(strChoose);
				}
			}
		}
		cityList.removeAll(tmp);
	}

	/**
	 * Handler for the three label buttons: removes that label from cityList, or relabels the
	 * button 全国 when it was the last entry.
	 */
	public void delAd(View v) {
		cityList.remove(((Button) v).getText());
		if (cityList.size() == 0) {
			((Button) v).setText("全国");
			cityList.add("全国");
		} else {
			((Button) v).setText("");
			v.setVisibility(View.GONE);
		}
		cityAdapter.notifyDataSetChanged();
		ad_num_tip.setText(cityList.size() + "/3");
	}

	@Override
	protected void onDestroy() {
		if (lastView != null && lastView.getContext() == this) {
			lastView = null;
		}
		super.onDestroy();
	}

	/**
	 * Discards any edits and hands back the original "citys" value.
	 */
	@Override
	public void onBack(View v) {

		Intent intent = new Intent();
		intent.putExtra("city", getIntent().getStringExtra("citys"));
		setResult(RESULT_OK, intent);
		finish();

		super.onBack(v);
	}

	public void onSave(View v) {

		setData();

		super.onBack(v);
	}

	/**
	 * Joins entries with ", ". Example: [A, B] gives "A, B", and a single entry is returned as it
	 * is.
	 */
	private void setData() {
		StringBuffer citys = new StringBuffer();			//地址城市

		if (cityList.size() == 1) {
			citys.append(cityList.get(0));
		} else {
			citys.append(cityList.get(0));
			for (int i = 1; i < cityList.size(); i++) {
				
				citys.append(", " + cityList.get(i));
			}
		}

		Intent intent = new Intent();
		intent.putExtra("city", citys.toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Inflates a fresh row on every call and grays the row at lastViewPostion.
	 */
	class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			view = getLayoutInflater().inflate(R.layout.item_address_province, null);

			if ((position == lastViewPostion) && (lastViewPostion == 0))
				lastView = view;

			if (position == lastViewPostion)
				view.setBackgroundColor(getResources().getColor(R.color.gray_1));
			TextView text = (TextView) view.findViewById(R.id.item_address_city);
			text.setText(addressList.get(position));

			return view;
		}
	}

	/**
	 * Shows the check mark on each city that is in cityList.
	 */
	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressCityList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressCityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = getLayoutInflater().inflate(R.layout.item_address_city, null);
			if (cityList.contains(addressCityList.get(position))) {
				view.findViewById(R.id.ad_check).setVisibility(View.VISIBLE);
			}
			TextView text = (TextView) view.findViewById(R.id.item_address_city);
			text.setText(addressCityList.get(position));
			return view;
		}
	}

	/**
	 * System back saves the current choices, unlike the toolbar back in onBack.
	 */
	@Override
	public void onBackPressed() {
		setData();
		super.onBackPressed();
	}
}
