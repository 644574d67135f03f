/*
 * Lists purchase requests for the seller side as a pull-to-refresh, load-more list fed by the
 * /auto/needslist endpoint five rows at a time. The radio buttons set userType and call
 * getNeedList, which restarts at page 1, replaces needList, caches it in the App and broadcasts
 * the total. onLoadMore calls getMoreNeedList, which appends the next page. Both callbacks report
 * back through mHandler, whose message code decides whether the adapter is rebuilt, only notified,
 * or left alone before the loading indicators stop. listVersion and page are the shared state that
 * keep a late load-more reply from touching a list that was reloaded since.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.FilterActivity1;
import com.evtetec.cars.HeadListView;
import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.evtetec.cars.view.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家端求购列表页
 * 
 */
@SuppressLint("NewApi")
public class SellerMenu1Fragment extends Fragment implements IXListViewListener {

	private Button search_bt;
	private App app;
	WaitingDialog pd;
	private TextView need_total;
	private HeadListView header;
	private TextView user_search;
	RadioButton person, com_2, all;
	private XListView mListView;
	/**
	 * Backing list handed to the adapter; getNeedList replaces its contents and getMoreNeedList
	 * appends to it.
	 */
	ArrayList<AppAuto> needList = new ArrayList<AppAuto>();
	private NeedListAdapter mAdapter;

	/**
	 * 用于记载当前需要加载的数据类型：空代码表示全部，appseller代表商家，appbuyer代表个人
	 */
	private String userType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_seller_menu_1, container, false);
		need_total = (TextView) view.findViewById(R.id.need_total);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userType = "";
		app = (App) getActivity().getApplication();
		person = (RadioButton) getView().findViewById(R.id.person);
		com_2 = (RadioButton) getView().findViewById(R.id.com);
		all = (RadioButton) getView().findViewById(R.id.all);
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userType = "";
				getNeedList();
			}
		});
		person.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userType = "appbuyer";
				getNeedList();
			}
		});
		com_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userType = "appseller";
				getNeedList();
			}
		});
		// The first load starts only when checkNet reports a connection; otherwise the list shows
		// just the cached entries added below.
		if (checkNet()) {
			getNeedList();
		}
		search_bt = (Button) getView().findViewById(R.id.search_bt);
		search_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchMainActivity.class).putExtra("is_from_need", true));
			}
		});

		mListView = (XListView) getView().findViewById(R.id.my_need_list);
		// 添加头部，须在setAdapter之前执行
		header = new HeadListView(getActivity());
		mListView.addHeaderView(header);
		mListView.setPullLoadEnable(true);
		// 注册监听事件
		mListView.setXListViewListener(this);

		// Prefills from the App's copy of the last first page, so earlier results show before a
		// new reply arrives.
		needList.addAll(app.getNeedList());
		mAdapter = new NeedListAdapter(getActivity(), needList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		user_search = (TextView) getView().findViewById(R.id.user_search);
		user_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), FilterActivity1.class).putExtra("is_from_need", true));
			}
		});

		setListener();
	}

	/**
	 * Records the network state on the App and, when offline, shows a toast and returns false;
	 * item taps check it as well.
	 */
	protected boolean checkNet() {
		boolean flag = true;
		if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
			if (app != null)
				app.isNetOk = true;
		} else {
			if (app != null)
				app.isNetOk = false;
			Toast.makeText(getActivity().getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	private void setListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 1 is skipped and the adapter index is position minus 2, so list
				// position 2 opens the first need; the offset skips the rows ahead of the data.
				if (checkNet() == true && position != 1) {
					AppAuto need = (AppAuto) mAdapter.getItem(position - 2);
					startActivity(new Intent(getActivity(), NeedDetailActivity.class)
							.putExtra("aid", need.getAid()).putExtra("uid", need.getUid()));
				}
			}
		});
	}

	/**
	 * Handles the codes sent from the network callbacks: 1 means a fresh first page, so a new
	 * adapter is set; 2 means rows were appended, so a notify is enough; 0 changes nothing. Every
	 * code then stops the refresh and load-more indicators and closes the waiting dialog if it is
	 * showing.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mAdapter = new NeedListAdapter(getActivity(), needList, false);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				case 2:
					mAdapter.notifyDataSetChanged();
					break;
			}
			onLoad();
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		};
	};
	private int page = 1;
	/**
	 * Raised by getNeedList so that load-more responses for an earlier list are not applied.
	 */
	private int listVersion;

	protected void getNeedList() {
		// A new first-page load resets paging and bumps listVersion, which makes any load-more
		// still in flight stale.
		page = 1;
		listVersion++;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("rows", "5");
		p.put("userType", userType);
		p.put("page", page + "");
		client.post(getString(R.string.base_url) + "/auto/needslist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<AppAuto>>() {
						}.getType();
						// Gson parses the text of the res field into AppAuto objects using the
						// TypeToken's generic type.
						ArrayList<AppAuto> pageList = new Gson().fromJson(json.getString("res"), type);
						needList.clear();
						needList.addAll(pageList);
						// The App keeps this first page for the prefill in onActivityCreated.
						app.setNeedList(pageList);
						mHandler.sendEmptyMessage(1);

						// Announces the total count for the current filter through a local
						// broadcast on action qiugou, so listeners elsewhere can show it.
						Intent intent = new Intent();
						intent.setAction("qiugou");
						intent.putExtra("flage", "1");
						intent.putExtra("userType", userType);
						intent.putExtra("number", json.getString("total"));
						LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
					} else {
						Toast.makeText(app, json.getString("message"), 1000)
								.show();
						// Code 0 only stops the loading indicators.
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(app, e.toString(), 1000).show();
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	protected void getMoreNeedList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("rows", "5");
		// The page advances before the request and is stepped back when the request fails or its
		// reply is refused or unreadable.
		page++;
		// Example: a load-more for page 3 is pending when the user taps a filter; getNeedList sets
		// page to 1 and listVersion from 5 to 6, so the reply carrying 5 neither appends old rows
		// nor steps page back to 0.
		final int version = listVersion;
		p.put("userType", userType);
		p.put("page", page + "");
		client.post(getString(R.string.base_url) + "/auto/needslist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<AppAuto>>() {
						}.getType();
						ArrayList<AppAuto> pageList = new Gson().fromJson(json.getString("res"), type);
						// An empty page means the end of the data: the indicators stop, a toast
						// says there is no more, and a scroll listener takes over to offer the
						// back-to-top button; page is not stepped back here.
						if (pageList.size() == 0) {
							onLoad();
							Toast.makeText(app, "没有更多啦", 1000).show();
							mListView.setOnScrollListener(new OnScrollListener() {
								@Override
								public void onScrollStateChanged(AbsListView arg0, int arg1) {
								}

								@Override
								public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
									// arg1 is the first visible row, arg2 the visible count and
									// arg3 the total, so their sum equals the total when the last
									// row is on screen; with at least 4 rows the goto_top button
									// then appears, and it hides once the list is scrolled away or
									// the button is tapped.
									if (arg2 + arg1 == arg3) {
										if (arg3 >= 4) {
											getView().findViewById(R.id.goto_top).setVisibility(View.VISIBLE);
											getView().findViewById(R.id.goto_top).setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													mListView.setSelection(0);
													getView().findViewById(R.id.goto_top).setVisibility(View.GONE);
												}
											});
										}
									} else
										getView().findViewById(R.id.goto_top).setVisibility(View.GONE);
								}
							});
						} else {
							// Rows from a stale reply are dropped, yet message 2 is still sent so
							// the indicators stop.
							if (version == listVersion)
								needList.addAll(pageList);
							mHandler.sendEmptyMessage(2);
						}
					} else {
						if (version == listVersion)
							page--;
						Toast.makeText(app, json.getString("message"), 1000)
								.show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					if (version == listVersion)
						page--;
					Toast.makeText(app, e.toString(), 1000).show();
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Only a reply whose version is still current steps page back, since a reload has
				// already reset it.
				if (version == listVersion)
					page--;
				mHandler.sendEmptyMessage(0);
				Toast.makeText(app, "请求失败", 1000).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void onRefresh() {
		// 在此请求数据，适用场景下拉刷新；
		getNeedList();
	}

	@Override
	public void onLoadMore() {
		// 在此请求数据，适用于上拉加载
		getMoreNeedList();
	}

	/**
	 * Ends both the pull-down refresh and the load-more states and stamps the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
