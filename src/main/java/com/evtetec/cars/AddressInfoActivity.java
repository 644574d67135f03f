/*
 * Two-step picker that reuses one list for provinces and then for the chosen province's cities. A
 * first tap swaps addressList for the city list and sets isCityChoose, so the next tap picks a
 * city. Each pick returns action "ADD" with flage "1", the names, and a code from
 * GetAddressUtil.getCode. When the launching intent's "add" extra is "1", the same intent is also
 * sent as a local broadcast. Both back paths return flage "0" with empty names.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.util.GetAddressUtil;

import java.util.List;

public class AddressInfoActivity extends SubActivity {

	List<String> addressList = null;
	boolean isCityChoose = false;
	String province = null;
	String city = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_address_info);

		final GetAddressUtil location = new GetAddressUtil(this);

		addressList = location.getProvinceList();

		// Drops the first province entry before display, so it can never be picked.
		addressList.remove(0);
		
		ListView listView = (ListView) this.findViewById(R.id.listview);
		final ProvinceAdapter adapter = new ProvinceAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isCityChoose) {
					province = addressList.get(position);
					// ProvinceAdapter reads this field, so reassigning it and then calling
					// notifyDataSetChanged redraws the rows as cities.
					addressList = location.getCityList(addressList.get(position));
					// 当只有地级市时 点击仅选择一级地址即可返回
					if( addressList.size() == 1 ){
						Intent intent = new Intent();
						intent.setAction("ADD");
						intent.putExtra("province", province);
						intent.putExtra("city", "");
						intent.putExtra("flage", "1");
						if(!addressList.get(0).equals(province))
							intent.putExtra("code", location.getCode(addressList.get(0)));
						else
							intent.putExtra("code", location.getCode(province));
						setResult(RESULT_OK, intent);
						if (getIntent().getStringExtra("add") != null && getIntent().getStringExtra("add").equals("1")) {
							LocalBroadcastManager.getInstance(AddressInfoActivity.this).sendBroadcast(intent);
						}
						finish();
					}
					// 从其他省份返回本省份只选择到一级时
					else if( getIntent().getBooleanExtra("isOnlyCity", false) ){
						Intent intent = new Intent();
						intent.setAction("ADD");
						intent.putExtra("flage", "1");
						intent.putExtra("province", province);
						intent.putExtra("city", "");
						intent.putExtra("code", location.getCode(province));
						setResult(RESULT_OK, intent);
						if (getIntent().getStringExtra("add") != null && getIntent().getStringExtra("add").equals("1")) {
							LocalBroadcastManager.getInstance(AddressInfoActivity.this).sendBroadcast(intent);
						}
						finish();
					}else{
						adapter.notifyDataSetChanged();
						isCityChoose = true;
					}
				} else {
					// Second tap, where position now indexes the city list.
					city = addressList.get(position);
					Intent intent = new Intent();
					intent.setAction("ADD");
					intent.putExtra("flage", "1");
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("code", location.getCode(city));
					setResult(RESULT_OK, intent);
					if (getIntent().getStringExtra("add") != null && getIntent().getStringExtra("add").equals("1")) {
						LocalBroadcastManager.getInstance(AddressInfoActivity.this).sendBroadcast(intent);
					}
					finish();
				}
			}

		});

	}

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

		/**
		 * The tag holds the row view itself, so a recycled convertView is reused as it is.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_addressinfo, null);
				convertView = view;
				convertView.setTag(view);
			} else
				view = (View) convertView.getTag();
			TextView text = (TextView) view.findViewById(R.id.item_address_city);
			text.setText(addressList.get(position));
			return convertView;
		}
	}

	/**
	 * flage "0" marks that nothing was chosen.
	 */
	@Override
	public void onBack(View v) {
		Intent intent = new Intent();
		intent.putExtra("flage", "0");
		intent.putExtra("province", "");
		intent.putExtra("city", "");
		setResult(RESULT_OK, intent);
		finish();
		super.onBack(v);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("flage", "0");
		intent.putExtra("province", "");
		intent.putExtra("city", "");
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
}
