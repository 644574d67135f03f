/*
 * Shows a list screen whose only interaction is a toast with the tapped entry's account. On
 * creation, getData parses a JSON string built into the code into a GIndexListItem held in
 * mIndexListItem. The list adapter is created with null data, and the items list starts out empty.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.SerialListAdapter;
import com.evtetec.cars.entity.GIndexListItem;
import com.evtetec.cars.entity.IndexListItemData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CarSerialActivity extends SubActivity{
	private ListView serialListView;
	private SerialListAdapter adapter;
	private List<IndexListItemData> items;
	private GIndexListItem mIndexListItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created before getData runs. getData only parses JSON and does not need the
		// layout to exist.
		items = new ArrayList<IndexListItemData>();
		getData();
		setContentView(R.layout.activity_car_serial);
		serialListView = (ListView) findViewById(R.id.serial_list);
		// The adapter gets null rather than items or the parsed result, so no parsed entries reach
		// it here.
		adapter = new SerialListAdapter(this, null);
		serialListView.setAdapter(adapter);
		setListener();
	}

	private void setListener() {
		serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Casts the adapter item to IndexListItemData. Any other item type would throw
				// ClassCastException.
				Toast.makeText(CarSerialActivity.this,
						((IndexListItemData) adapter.getItem(position)).getAccount(), 1000)
						.show();
			}
		});
	}

	private void getData() {
		// Built-in response with an "error" code and a "data" object that holds the "list" entries
		// and the paging totals.
		String json = "\ufeff{\"error\":\"0\",\"data\":{\"list\":[{\"borrow_url\":\"http://lending.example/appnew/index.php?api&dykey=YOUR_DYKEY&module=borrow&q=getborrowone&borrow_nid=20141100011\",\"name\":\"青岛某商贸有限公司短期资金借款第四期【共四期】\",\"account\":\"1000000\",\"borrow_apr\":\"14\",\"borrow_period_name\":\"2\",\"borrow_status\":\"loan\",\"borrow_account_wait\":\"1000000\",\"borrow_type_name\":\"抵押+担保\"},{\"borrow_url\":\"http://lending.example/appnew/index.php?api&dykey=YOUR_DYKEY&module=borrow&q=getborrowone&borrow_nid=20141000047\",\"name\":\"潍坊某商业设备有限公司短期流动资金借款第八期【共十期】\",\"account\":\"2000000\",\"borrow_apr\":\"15\",\"borrow_period_name\":\"3\",\"borrow_status\":\"loan\",\"borrow_account_wait\":\"1732572\",\"borrow_type_name\":\"抵押+担保\"},{\"borrow_url\":\"http://lending.example/appnew/index.php?api&dykey=YOUR_DYKEY&module=borrow&q=getborrowone&borrow_nid=20141100004\",\"name\":\"青岛某商贸有限公司短期流动资金借款第一期【共四期】\",\"account\":\"2000000\",\"borrow_apr\":\"18\",\"borrow_period_name\":\"6\",\"borrow_status\":\"loan\",\"borrow_account_wait\":\"951948\",\"borrow_type_name\":\"抵押+担保\"},{\"borrow_url\":\"http://lending.example/appnew/index.php?api&dykey=YOUR_DYKEY&module=borrow&q=getborrowone&borrow_nid=20141100012\",\"name\":\"山东某胶带有限公司短期流动资金借款\",\"account\":\"400000\",\"borrow_apr\":\"12\",\"borrow_period_name\":\"1\",\"borrow_status\":\"repay\",\"borrow_account_wait\":\"0\",\"borrow_type_name\":\"抵押+担保\"},{\"borrow_url\":\"http://lending.example/appnew/index.php?api&dykey=YOUR_DYKEY&module=borrow&q=getborrowone&borrow_nid=20141100010\",\"name\":\"青岛某商贸有限公司短期资金借款第三期【共四期】\",\"account\":\"2000000\",\"borrow_apr\":\"14\",\"borrow_period_name\":\"2\",\"borrow_status\":\"repay\",\"borrow_account_wait\":\"0\",\"borrow_type_name\":\"抵押+担保\"}],\"total\":\"405\",\"total_page\":\"82\"}}";
		Type type = new TypeToken<GIndexListItem>() {
		}.getType();
		// Gson maps the JSON fields onto GIndexListItem by name. Malformed input throws
		// JsonSyntaxException.
		mIndexListItem = new Gson().fromJson(json, type);
	}
}
