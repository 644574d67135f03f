/*
 * Shows the user's stored items as a paged list, as either needs or goods depending on the static
 * action, which selects the endpoint, the row adapter and the detail screen. Each request goes to
 * base_url + "/auto/" + action for 5 rows per page. The callbacks change favList in place and then
 * post a message to mmHandler. On message 1 mmHandler rebuilds the adapter or shows an empty tip,
 * and on message 2 it refreshes the adapter. Every message also cancels the waiting dialog and
 * stops the list's refresh and load-more states. A long press picks one item for delete(), which
 * posts to /auto/unstore and removes that item locally.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.NeedFavListAdapter;
import com.evtetec.cars.adapter.SellerFavListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.evtetec.cars.capital.VipCarDetailActivity;

public class SellerFavActivity extends SubActivity implements XListView.IXListViewListener {

	Button find_bt;
	ArrayList<AppAuto> favList = new ArrayList<AppAuto>();

	private XListView mListView;
	private RelativeLayout top_tip;
	/**
	 * Static, so it is shared by every instance; onCreate resets it to "mystorelistbyneeds" and
	 * onPerson/onCom switch it between the two values.
	 */
	private static String action;
	/**
	 * dispatchMessage is overridden, so every message lands here. what 1 means favList was
	 * replaced or shrunk, 2 means rows were appended, and any other value only runs the cleanup at
	 * the end.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 1:

				// For an empty list, the list is hidden and the tip's button is rebound on each
				// message. It finishes this screen and opens SellerHomeNewActivity with nav "1" in
				// needs mode or "2" in goods mode.
				if (favList.size() == 0) {
					mListView.setVisibility(View.INVISIBLE);
					top_tip.setVisibility(View.VISIBLE);
					if ("mystorelistbyneeds".equals(action)) {
						find_bt.setText("最新寻车");
						find_bt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								startActivity(new Intent(SellerFavActivity.this,
										SellerHomeNewActivity.class).putExtra(
										"nav", "1"));
							}
						});
					} else {
						find_bt.setText("最新车源");
						find_bt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								startActivity(new Intent(SellerFavActivity.this,
										SellerHomeNewActivity.class).putExtra(
										"nav", "2"));
							}
						});
					}
				} else {
					mListView.setVisibility(View.VISIBLE);
					top_tip.setVisibility(View.GONE);
					// A new adapter is built on every what-1 message, so switching action also
					// switches the row type.
					if (action.equals("mystorelistbyneeds")) {
						mAdapter = new NeedFavListAdapter(
								SellerFavActivity.this.getApplicationContext(),
								favList);
					} else {
						mAdapter = new SellerFavListAdapter(
								getApplicationContext(), favList);
					}
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// This relies on mAdapter having been set by an earlier what-1 message; the
				// appended rows are already in favList.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// This cleanup runs for every message value, including the 0 that the error paths
			// post.
			if (pd != null)
				pd.cancel();
			onLoad();
		}
	};
	private int page = 1;
	private BaseAdapter mAdapter;
	private AppAuto selectedAuto;
	RadioButton person, com;
	/**
	 * Set by the long-click listener so that the item click following a long press is swallowed
	 * instead of opening a detail screen.
	 */
	protected boolean isLong;

	RelativeLayout deltte_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_fav);
		person = (RadioButton) findViewById(R.id.person);
		com = (RadioButton) findViewById(R.id.com);
		find_bt = (Button) findViewById(R.id.find_bt);
		deltte_layout=(RelativeLayout) findViewById(R.id.deltte_layout);
		action = "mystorelistbyneeds";
		page = 1;
		top_tip= (RelativeLayout) findViewById(R.id.top_tip);
		mListView = (XListView) findViewById(R.id.seller_fav_list);
		// 设置可以加载更多
		mListView.setPullLoadEnable(true);
		// 设置监听器
		mListView.setXListViewListener(this);

		// Listeners are attached before the network check, so they exist even when the first load
		// is skipped.
		setListener();
		if (!checkNet())
			return;
		getFavList();
		pd = new WaitingDialog(SellerFavActivity.this,
				R.style.theme_customer_progress_dialog);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
	}

	public void onPerson(View v) {
		com.setChecked(false);
		person.setChecked(true);
		action = "mystorelistbyneeds";
		getData();
	}

	/**
	 * Reloads page 1 for the current action and shows a waiting dialog; it does nothing when
	 * checkNet fails.
	 */
	private void getData() {
		if (!checkNet())
			return;
		getFavList();
		page = 1;
		pd = new WaitingDialog(SellerFavActivity.this,
				R.style.theme_customer_progress_dialog);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
	}

	public void onCom(View v) {
		person.setChecked(false);
		com.setChecked(true);
		action = "mystorelistbygoods";
		getData();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!checkNet()) {

					return;
				}
				if(isLong) {
					isLong = false;
					return;
				}
				// List positions are one ahead of favList indices, e.g. position 1 reads item 0.
				AppAuto a = (AppAuto) mAdapter.getItem(position - 1);
				if (action.equals("mystorelistbyneeds")) {		
					// In needs mode, items whose deleted value is 2 open nothing; in goods mode
					// every item opens VipCarDetailActivity.
					if(2!=a.getDeleted())
						startActivity(new Intent(SellerFavActivity.this,
								NeedDetailActivity.class).putExtra("aid", a.getAid())
							.putExtra("uid",a.getUid()));
				} else {
					startActivity(new Intent(SellerFavActivity.this,
							VipCarDetailActivity.class).putExtra("aid", a.getAid())
							.putExtra("uid",a.getUid()));
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				isLong = true;
				deltte_layout.setVisibility(View.VISIBLE);
				// The long-pressed item is stored for delete(), and the delete button's listener
				// is rebound on every long press.
				selectedAuto = (AppAuto) mAdapter.getItem(position - 1);
				Button deltte_bt=(Button) findViewById(R.id.deltte_bt);
				deltte_bt.setOnClickListener(deleteClickListener);
				// Returning false leaves the event unconsumed, so the click listener may also
				// fire; isLong makes it return early.
				return false;
			}
		});
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators and stamps the refresh-time
	 * label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		getFavList();
	}

	@Override
	public void onLoadMore() {
		getMoreFavList();
	}

	/**
	 * Always asks for page 1. On "ok" it replaces favList and posts 1. On a server error, bad JSON
	 * or request failure it toasts, posts 0 to mmHandler and posts 1 to mHandler.
	 */
	protected void getFavList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("page", "1");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> appAutoList = new Gson()
										.fromJson(json.getString("res"), type);

								// favList is cleared and refilled rather than reassigned, so any
								// adapter built on it still points at the current data.
								favList.clear();
								favList.addAll(appAutoList);
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mmHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(1);
					}
				});
	}
	/**
	 * Hides the delete bar before sending the request.
	 */
	public View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			deltte_layout.setVisibility(View.INVISIBLE);
			delete();
		}
	};
	/**
	 * Requires selectedAuto from a prior long press. On "ok" it removes that object from favList
	 * and posts 1, so the list is rebuilt or switches to the empty tip.
	 */
	protected void delete() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", selectedAuto.getAid());
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/auto/unstore", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								favList.remove(selectedAuto);
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mmHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(1);
					}
				});
		
	}
	
	
	/**
	 * Appends the next page to favList. page is raised before the request and is lowered again if
	 * the request fails; it stays raised if the request returns nothing.
	 */
	protected void getMoreFavList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		page++;
		p.put("page", page+"");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/auto/" + action, p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> appAutoList = new Gson()
										.fromJson(json.getString("res"), type);
								// No message is posted here, so onLoad is called directly. For
								// example, after page 2 returned rows and page 3 returns none,
								// page stays 3, and the next load-more asks for page 4.
								if (appAutoList.size() == 0) {
									onLoad();
									Toast.makeText(getApplicationContext(),
											"没有更多啦", 1000).show();
									return;
								}
								favList.addAll(appAutoList);
								mmHandler.sendEmptyMessage(2);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								// Undoes the increment, e.g. 3 back to 2, so the next load-more
								// asks for the same page again.
								page--;
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							page--;
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Reloads page 1 on every resume when online, so a fresh start requests it both from onCreate
	 * and from here.
	 */
	@Override
	protected void onResume() {
		if (checkNet())
			getFavList();
		super.onResume();
	}
}
