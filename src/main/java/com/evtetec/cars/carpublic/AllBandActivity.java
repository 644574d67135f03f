/*
 * Lets the user pick a car brand, then a series, then a model, and posts the chosen combination to
 * the server. The brand list starts as the application's cached list and is refreshed from the
 * brandlist endpoint; a Handler message rebuilds the adapter once new data is in place. Brand taps
 * from the list or the hot-brand view open a series fragment, and a series pick opens a model
 * fragment. Both fragments, like the history fragment, go into one container under the tag "last",
 * so the back handlers always find whichever one is showing. Choosing a model sends it to
 * addautobsam, broadcasts the returned AutoType locally and closes this screen.
 */
package com.evtetec.cars.carpublic;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.FilterActivity1;
import com.evtetec.cars.R;
import com.evtetec.cars.SearchActivity;
import com.evtetec.cars.SrchAndFtActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.TouchBackListener;
import com.evtetec.cars.adapter.BrandAdapter;
import com.evtetec.cars.entity.AutoMode;
import com.evtetec.cars.entity.AutoType;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.SeriesEntity;
import com.evtetec.cars.fragment.AutoModeFragment;
import com.evtetec.cars.fragment.HistoryFragment;
import com.evtetec.cars.fragment.SeriesListFragment;
import com.evtetec.cars.fragment.SubFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.HotBrand;
import com.evtetec.cars.view.HotSideBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌界面
 *
 */
public class AllBandActivity extends SubActivity implements SeriesListFragment.SerItemClick,com.evtetec.cars.fragment.AutoModeFragment.SerItemClick,
		HotBrand.HotBrandItemClick,HistoryFragment.HistoryItemClick,TouchBackListener{
	/**
	 * Filled by the adapter built in mHandler; the sidebar and item clicks read positions from it.
	 */
	private ListView brandListView;// 品牌列表
	private HotSideBar sideBar;// 右侧栏
	private TextView dialog;
	private Context context;
	private List<Brand> listBrand;
	private BrandAdapter adapter;
	private FrameLayout fragment_container;
	/**
	 * bid is set each time a brand's series fragment opens; noSer forwards both fields to the
	 * search-and-filter screen.
	 */
	String sid;
	String bid;
	private AutoType auto=null;
	/**
	 * Message 1 is sent only after listBrand has been refilled; the list is then wrapped in a new
	 * BrandAdapter instead of updating an old one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new BrandAdapter(AllBandActivity.this, (ArrayList<Brand>) listBrand);
				brandListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_all);
		initViews();
		context = getApplicationContext();
	}

	private void initViews() {
		sideBar = (HotSideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// Touching a letter on the side bar scrolls the brand list to the first brand of that
		// section.
		sideBar.setOnTouchingLetterChangedListener(new HotSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// the brand list has not been loaded yet
				if (adapter == null) {
					return;
				}
				// The hot-brand entry has no section of its own, so it is mapped to 'a'. Touching
				// "热" therefore looks up getPositionForSection('a'), and a result of -1 leaves the
				// list where it is.
				if("热".equals(s)){
					s="a";
				}
				int position = adapter.getPositionForSection(s
						.charAt(0));
				if (position != -1) {
					brandListView.setSelection(position);
				}
			}
		});
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		brandListView = (ListView) findViewById(R.id.brand_list);
		HotBrand hotBrand=new HotBrand(this);
		hotBrand.getmOnHotBrandItemClick();
		hotBrand.setmOnHotBrandItemClick(this);
		// Clicks on the list rows and on the hot-brand view both end in goSeriesFrg.
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Brand brand = (Brand) adapter.getItem(position);
				goSeriesFrg(brand);
			}
		});
		// listBrand is the same object the application returns, so the clear and addAll in the
		// refresh below change that object in place rather than replacing it.
		listBrand=app.getHasBrandList();
		getHasBrandlist();
	}
	/**
	 * 获取有车辆数据的品牌
	 */
	private void getHasBrandlist(){
		AsyncHttpClient client=AsyncHttpCilentUtil.getInstance(getApplicationContext());
		client.get(getString(R.string.base_url)+"/auto/brandlist", new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					// The server's "ok" flag is read as a string, so a boolean true passes too. A
					// missing key throws JSONException and shows the toast below.
					if("true".equals(json.getString("ok"))){
						Type type=new TypeToken<ArrayList<Brand>>(){}.getType();
						  List<Brand> brands=new Gson().fromJson(json.getString("res"), type);
						  listBrand.clear();
						  listBrand.addAll(brands);
						  // The list is already updated at this point; the message only makes
						  // mHandler swap in a fresh adapter.
						  mHandler.sendEmptyMessage(1);
					}
					else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed refresh shows nothing, and the cached list stays on screen.
				super.onFailure(error, content);
			}
		});
	}
	/**
	 * 跳转到子界面
	 * @param brand
	 */
	private void goSeriesFrg(Brand brand) {
		// The brand id is kept so that a later noSer call can search within this brand.
		bid=brand.getBid();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		SeriesListFragment fragment = new SeriesListFragment();
		fragment.setmSerItemClick(this);
		fragment.setmTouchBackListener(this);
		Bundle args = new Bundle();
		args.putSerializable("brand", brand);
		fragment.setArguments(args);

		// replace drops whatever fragment the container holds, so at most one fragment sits there,
		// always under the tag "last".
		fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
		fragmentTransaction.commit();
		// The container may have been hidden by a back press, so it is shown again on each
		// navigation.
		fragment_container.setVisibility(View.VISIBLE);
	}
	/**
	 * 跳转到车辆选择界面
	 * @param brand
	 * @param entity
	 */
	private void goAutoMode(Brand brand,SeriesEntity entity){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		AutoModeFragment fragment=new AutoModeFragment();
		fragment.setmSerItemClick(this);
		fragment.setmTouchBackListener(this);
		Bundle args = new Bundle();
		args.putSerializable("brand", brand);
		args.putSerializable("entity", entity);
		// The title joins three fields with spaces: brand "A", version "B" and series "C" give "A
		// B C".
		args.putString("title", brand.getCnname()+" "+entity.getAuto_version()+" "+entity.getCnname());
		fragment.setArguments(args);

		fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
		fragmentTransaction.commit();
		fragment_container.setVisibility(View.VISIBLE);
	}

	public void onFilter(View view) {
		replaceAc(FilterActivity1.class);
	}

	/**
	 * 不限品牌
	 *
	 * @param view
	 */
	public void noBrand(View view) {
		new Brand().setCnname("不限品牌");
		startActivity(new Intent(this, SearchActivity.class));
	}

	/**
	 * 不限车系
	 *
	 * @param view
	 */
	public void noSer(View view) {
		// Opens the search-and-filter screen limited to the last chosen brand, with no series
		// chosen.
		startActivity(new Intent(this, SrchAndFtActivity.class).putExtra("bid", bid)
				.putExtra("sid", sid));
	}
	/**
	 * 点击搜素历史
	 * @param v
	 */
	public void onHistory(View v){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		HistoryFragment fragment = new HistoryFragment();
		fragment.setmHistoryItemClick(this);

	    fragmentTransaction.replace(R.id.fragment_container, fragment, "last");
		fragmentTransaction.commit();
		fragment_container.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		default:
			break;
		}

		return super.onTouchEvent(event);
	}


	@Override
	public void onBackPressed() {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		// A fragment found by tag may already have been dismissed. Checking visibility means the
		// first back press fades the container out over 500 ms and hides it, and the next one goes
		// to the default back behaviour.
		if (lastFrg != null&&fragment_container.getVisibility()==View.VISIBLE) {
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation= new AlphaAnimation(1, 0);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			// The view is hidden at once; the alpha animation only shows the fade.
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void onBack(View v){
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
		if (lastFrg != null&&fragment_container.getVisibility()==View.VISIBLE) {
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation= new AlphaAnimation(1, 0);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Called from the fragments' own back gesture. Unlike the two handlers above, it does not
	 * check whether a fragment exists or is visible.
	 */
	private void backFrg() {
		Fragment lastFrg = getFragmentManager().findFragmentByTag("last");
			((SubFragment) lastFrg).animateFinish(true);
			AlphaAnimation mAlphaAnimation= new AlphaAnimation(1, 0);
			mAlphaAnimation.setDuration(500);
			fragment_container.startAnimation(mAlphaAnimation);
			fragment_container.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHotBrandItemClick(Brand chooseBrand) {
		goSeriesFrg(chooseBrand);
	}

	@Override
	public void onHistoryItemClick(String history) {
		// The "暂时没有搜索记录" row stands for an empty history and is ignored.
		if(!"暂时没有搜索记录".equals(history)){
			fragment_container.setVisibility(View.INVISIBLE);
			// Entries must contain a colon; the part after the first one is sent as sid, so
			// "name:123" opens the search with sid "123".
			String[] res = history.split(":");
			startActivity(new Intent(this, SrchAndFtActivity.class)
			.putExtra("sid", res[1]));
		}
	}
	@Override
	public void onSerItemClick(Brand brand, SeriesEntity chooseSerial) {
		goAutoMode(brand, chooseSerial);
	}

	@Override
	public void onTouchBackListener() {
		backFrg();
	}

	@Override
	public void onSerItemClick(Brand brand, SeriesEntity chooseSerial,
			AutoMode mode) {
		 fragment_container.setVisibility(View.GONE);
		 sendAuto(brand,chooseSerial,mode);
	}
	/**
	 * 发送添加请求
	 * @param brand
	 * @param chooseSerial
	 * @param mode
	 */
	private void sendAuto(Brand brand, SeriesEntity chooseSerial,
			final AutoMode mode) {
		AsyncHttpClient client=AsyncHttpCilentUtil.getInstance(getApplicationContext());
	    RequestParams params=new RequestParams();
	    // Sends the ids and display names of brand, series and model together with the current
	    // user's uid. The series' auto_version goes out as "country".
	    params.put("uid", app.getAppUser().getUid());
	    params.put("bid", brand.getBid());
	    params.put("sid", chooseSerial.getSid());
	    params.put("amid", mode.getAmid());
	    params.put("bcnname", brand.getCnname());
	    params.put("scnname", chooseSerial.getCnname());
	    params.put("amcnname", mode.getCnname());
	    params.put("year", mode.getYear());
	    params.put("country", chooseSerial.getAuto_version());
		client.post(getString(R.string.base_url)+"/1_8_2/auto/addautobsam",params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						// Closes the activity held in ChooseCartypeActivity.instances before the
						// result is broadcast and this activity finishes.
						ChooseCartypeActivity.instances.finish();
						Type type=new TypeToken<AutoType>(){}.getType();
						auto=new Gson().fromJson(json.getString("res"), type);
						// A non-empty price on the chosen model replaces the price in the server's
						// response.
						if(!Util.isEmpty(mode.getPrice())){
							auto.setPrice(mode.getPrice());
						}
						Intent intent=new Intent();
						// Listeners registered with LocalBroadcastManager for action "11" receive
						// the new AutoType under "data", along with the "flage" and "type"
						// markers.
						intent.setAction("11");
						intent.putExtra("flage", "1");
						intent.putExtra("type", "true");
						intent.putExtra("data", auto);
						LocalBroadcastManager.getInstance(AllBandActivity.this).sendBroadcast(intent);
						finish();
					}
					else{
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Unlike the brand refresh, a failed add request is reported to the user.
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}


}
