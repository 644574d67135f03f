/*
 * Lists the user's saved car types, fetched from the server, and returns the tapped one to the
 * caller. onCreate sets up the list over nameList and then, if the network is available, shows a
 * waiting dialog and requests the types. The response fills typeList and nameList in the same
 * order, so a row position indexes both lists. onAdd hands off to AllBandActivity, and the static
 * instances field lets other screens reach the open activity.
 */
package com.evtetec.cars.carpublic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.entity.AutoType;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车型：列出用户添加过的车型，点一项以 extra data（AutoType）返回发布页（请求码12）。
 * “添加车型”进入 AllBandActivity；添加成功后它关闭本页，并用本地广播 "11" 把新车型交给发布页。
 */
public class ChooseCartypeActivity extends SubActivity {

	/** AllBandActivity 添加成功后用它关闭本页（AllBandActivity 只从本页打开，所以它总已赋值） */
	public static ChooseCartypeActivity instances;

	ListView cartype_list;

	private ArrayList<AutoType> typeList = new ArrayList<AutoType>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_cartype);
		// This is set before anything else so the static reference points at the most recently
		// created instance.
		instances = this;

		cartype_list = (ListView) findViewById(R.id.cartype_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList);
		cartype_list.setAdapter(adapter);
		cartype_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position maps straight into typeList because both lists are filled together
				// in the same loop.
				data.putExtra("data", typeList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getTypeList();
		}
	}

	/**
	 * 添加车型
	 */
	public void onAdd(View v) {
		startActivity(new Intent(this, AllBandActivity.class));
	}

	/**
	 * 获取用户添加过的车型
	 */
	private void getTypeList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/1_8_2/auto/getautobsambyuid", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Message 0 goes to the base class handler on both the success and failure paths,
				// before any parsing.
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<AutoType>>() {
						}.getType();
						ArrayList<AutoType> list = new Gson().fromJson(json.getString("res"), type);
						// Both lists are cleared and refilled together before the adapter is told
						// to redraw; a null res leaves them empty and triggers the no-types toast.
						typeList.clear();
						nameList.clear();
						if (list != null) {
							for (AutoType t : list) {
								typeList.add(t);
								// Each row joins the year plus 款 with getBcnname, getScnname,
								// getAmcnname and getCountry, separated by single spaces.
								nameList.add(t.getYear() + "款 " + t.getBcnname() + " " + t.getScnname() + " "
										+ t.getAmcnname() + " " + t.getCountry());
							}
						}
						adapter.notifyDataSetChanged();
						if (typeList.isEmpty()) {
							showToast("还没有车型，请先添加");
						}
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response shows the exception text as a toast.
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
