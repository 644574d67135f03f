/*
 * Shows the car brands as an alphabetically indexed list. initViews copies the brands cached in
 * App and tags each with the pinyin initial of its Chinese name. It then sorts them with
 * PinyinComparator, binds them to a BrandAdapter, and wires the HotSideBar so touching a letter
 * scrolls to that section. If the cache is empty and the network is up, a waiting dialog is shown
 * and brands are fetched from the brandlist endpoint. The result goes through uiHandler, which
 * tags, sorts and rebinds them before closing the dialog. Tapping a brand passes its Chinese name
 * and id to the hosting activity.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.BrandItemClickListener;
import com.evtetec.cars.R;
import com.evtetec.cars.adapter.BrandAdapter;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.CharacterParser;
import com.evtetec.cars.util.NetTool;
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

@SuppressLint("NewApi")
public class BrandFragment extends SubFragment {
	private BrandAdapter adapter;
	private CharacterParser characterParser;
	private ArrayList<Brand> brandList = new ArrayList<Brand>();
	private PinyinComparator pinyinComparator;
	private HotSideBar sideBar;
	private TextView dialog;
	private MyListView brandListView;
	private WaitingDialog pd;
	BrandItemClickListener mOnMyButtonClickListener;
	private App app;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app=(App) getActivity().getApplication();
		view = inflater.inflate(R.layout.fragment_brand, container, false);
		screenWidth = container.getWidth();
		view.setOnTouchListener(this);
		// The hosting activity must implement BrandItemClickListener, or this cast throws.
		mOnMyButtonClickListener = (BrandItemClickListener) getActivity();
		initViews();
		return view;
	}

	/**
	 * 根据品牌中文名的拼音首字母设置排序字母，非字母的设为"#"
	 * 
	 * @param brandList
	 *            品牌列表
	 * @return 设置了排序字母的品牌列表
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Brand> filledData(ArrayList<Brand> brandList) {
		// Sets the sort letter on each brand in place and returns a new list holding the same
		// objects. A name whose pinyin starts with "b" gets "B"; anything not in A–Z gets "#". The
		// converted string must be non-empty for substring(0, 1).
		ArrayList<Brand> mSortList = new ArrayList<Brand>();

		for (Brand mBrand : brandList) {
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(
					mBrand.getCnname()).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				mBrand.setSortLetters(sortString.toUpperCase());
			} else {
				mBrand.setSortLetters("#");
			}

			mSortList.add(mBrand);
		}
		return mSortList;

	}

	/**
	 * 初始化视图控件
	 */
	@SuppressWarnings("unchecked")
	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (HotSideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar
				.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {

					public void onTouchingLetterChanged(String s) {
						// The touched letter's char is the section key; -1 means no brand falls
						// under that letter, so the list does not scroll.
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							brandListView.setSelection(position);
						}
					}
				});
	
		brandListView = (MyListView) view.findViewById(R.id.brand_list);

		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (mOnMyButtonClickListener != null) {
					Brand mBrand = (Brand) adapter.getItem(position);
					mOnMyButtonClickListener.onBrandItemClick(
							mBrand.getCnname(),
							mBrand.getBid());

				}
			}

		});
		// The cached list must be non-null; when it is empty, the adapter starts with no rows and
		// the fetch below fills it.
		brandList.addAll(filledData(app.getBrandList()));	
		
		// 根据a-z进行排序源数据
		Collections.sort(brandList, pinyinComparator);
		adapter = new BrandAdapter(getActivity(), brandList);
		brandListView.setAdapter(adapter);

		// Because of short-circuiting, checkNet and its offline toast run only when the cache is
		// empty.
		if (app.getBrandList().size()==0 && checkNet()) {
			pd = new WaitingDialog(getActivity(),
					R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getBrandlist();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		brandList = null;
	}

	// 网络是否打开
	protected boolean checkNet() {
		// Unlike the base version, this assumes app is set, which holds because onCreateView
		// assigns it before initViews can call this.
		if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
			app.isNetOk=true;
			return true;
		} else {
			app.isNetOk=false;
			Toast.makeText(getActivity().getBaseContext(), "网络连接异常",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private void getBrandlist() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getActivity().getApplicationContext());
		client.get(getString(R.string.base_url) + "/auto/brandlist",
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Brand>>() {
								}.getType();
								// The server list arrives without sort letters; tagging and
								// sorting happen in uiHandler when it handles message 1.
								brandList = new Gson().fromJson(
										json.getString("res"), type);
								// The message is queued before the cache is updated, and the
								// handler later tags the same objects that are stored in App.
								uiHandler.sendEmptyMessage(1);
								app.setBrandList(brandList);

							} else {
								Toast.makeText(
										app,
										json.getString("message"), 1000).show();
								uiHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(app,
									e.toString(), 1000).show();
							uiHandler.sendEmptyMessage(0);
						}

					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						uiHandler.sendEmptyMessage(0);
						Toast.makeText(app,
								"请求失败", 1000).show();
					}
				});
	}

	/**
	 * Message 1 means brands arrived; any other code only closes the dialog. pd always exists here
	 * because messages are only sent by getBrandlist, which runs after pd is shown.
	 */
	Handler uiHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				brandList = filledData(brandList); // 根据a-z进行排序源数据
				Collections.sort(brandList, pinyinComparator);
				adapter = new BrandAdapter(getActivity(), brandList);
				brandListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			pd.cancel();
		};
	};
}
