/*
 * Shows car brands sorted by the pinyin initial of their Chinese name and returns the tapped brand
 * as the result under "data". A side letter bar scrolls the list to the first brand of the touched
 * letter. Brands come from the App-wide cached list. When that cache is empty they are fetched
 * from the server, stored back into the cache, and redrawn through uiHandler, which also closes
 * the waiting dialog.
 */
package com.evtetec.cars.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.adapter.BrandAdapter;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.CharacterParser;
import com.evtetec.cars.util.PinyinComparator;
import com.evtetec.cars.view.HotSideBar;
import com.evtetec.cars.view.MyListView;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆品牌展示界面
 */
public class AutoBrandActivity extends SubActivity {



	private ArrayList<Brand> brandList = new ArrayList<Brand>();
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private HotSideBar sideBar;
	private TextView dialog;
	private BrandAdapter adapter;
	private MyListView brandListView;
	private App app;
	private WaitingDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_brand);
		initView();
	}

	private void initView() {
		app = (App) getApplication();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (HotSideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar
				.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// The adapter returns -1 when no brand has that letter, and the list then
						// stays where it is.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							brandListView.setSelection(position);
						}
					}
				});
		// filledData puts the same Brand objects into a new list, so the cached brands get their
		// sort letters set as well.
		this.brandList.addAll(filledData(app.getBrandList()));
		brandListView = (MyListView) findViewById(R.id.brand_list);
		brandListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
						Brand mBrand = (Brand) adapter.getItem(position);
						Intent intent = new Intent();
						intent.putExtra("data", mBrand);
						setResult(RESULT_OK, intent);
						finish();

					}
				});
		Collections.sort(brandList, pinyinComparator);
		adapter = new BrandAdapter(this, brandList);
		brandListView.setAdapter(adapter);
		// The server is asked only when the cache is empty; otherwise the cached list is shown
		// with no request.
		if (app.getBrandList().size() == 0) {
			if (checkNet()) {
				pd = new WaitingDialog(this,
						R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				getBrandlist();
			}
		}
	}

	private void getBrandlist() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		client.get(getString(R.string.base_url) + "/auto/brandlist",
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Brand>>() {
								}.getType();
								// The downloaded list replaces brandList. Message 1 assigns
								// letters, sorts it and rebuilds the adapter.
								brandList = new Gson().fromJson(
										json.getString("res"), type);
								uiHandler.sendEmptyMessage(1);
								((App) getApplication()).setBrandList(brandList);
							} else {
								Toast.makeText(AutoBrandActivity.this, json.getString("message"),
										Toast.LENGTH_SHORT).show();
								uiHandler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							// A response that fails to parse shows the exception's own text
							// instead of the generic message.
							Toast.makeText(AutoBrandActivity.this, e.toString(),
									Toast.LENGTH_SHORT).show();
							uiHandler.sendEmptyMessage(0);
						}

					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						uiHandler.sendEmptyMessage(0);
						Toast.makeText(AutoBrandActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	Handler uiHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 根据a-z进行排序源数据
					brandList = filledData(brandList);
					Collections.sort(brandList, pinyinComparator);
					adapter = new BrandAdapter(AutoBrandActivity.this, brandList);
					brandListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
			// pd is cancelled without a null check. Only getBrandlist sends messages, and it is
			// called just after pd is created and shown.
			pd.cancel();
		}
	};

	/**
	 * 为ListView填充数据
	 *
	 * @param brandList
	 */
	private ArrayList<Brand> filledData(ArrayList<Brand> brandList) {
		// Each brand's letter is the upper-cased first pinyin character of its Chinese name. A
		// name whose pinyin starts with "b" gets "B", and one starting with a digit or symbol gets
		// "#". The comparator then sorts on these letters.
		ArrayList<Brand> mSortList = new ArrayList<Brand>();

		for (Brand mBrand : brandList) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(mBrand.getCnname());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mBrand.setSortLetters(sortString.toUpperCase());
			} else {
				mBrand.setSortLetters("#");
			}

			mSortList.add(mBrand);
		}
		return mSortList;

	}
}
