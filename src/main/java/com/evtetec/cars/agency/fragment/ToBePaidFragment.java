/*
 * Lists the current user's plate orders with status "nopay" in a pull-to-refresh list and reloads
 * them when a "ToBePaid" broadcast arrives. A receiver is registered on the host activity in
 * onAttach and unregistered in onDestroy; between those, each broadcast calls getAllData from
 * index 0. Loading, parsing and filling follow the same path as the other order fragments: post
 * uid and status to the myplatelist endpoint, parse items and total, and let fillView replace or
 * extend an AgencyAllAdapter tagged "ToBePaid". Pull-down runs getNewData with the same request.
 */
package com.evtetec.cars.agency.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.agency.adapter.AgencyAllAdapter;
import com.evtetec.cars.entity.OrderItem;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ToBePaidFragment extends Fragment {
	
	private PullToRefreshListView allListView;
	private AgencyAllAdapter agencyAllAdapter;
	private int total = 0;
	private String status = "nopay";
	/**
	 * Created and registered in onAttach and non-null afterwards, which onDestroy checks before
	 * unregistering.
	 */
	private UpDateReceiver updateReceiver;
	
	public ToBePaidFragment() {
		super();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		//初始化广播
		updateReceiver = new UpDateReceiver();
		//注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Only intents with the action "ToBePaid" reach the receiver; any sender of that action
		// triggers a reload.
		intentFilter.addAction("ToBePaid");
		// The receiver is registered on the activity rather than the fragment, so it must be
		// unregistered on that same activity, which happens in onDestroy.
		activity.registerReceiver(updateReceiver, intentFilter);
		
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.temporary_all_licence, null);
		allListView = (PullToRefreshListView) contextView.findViewById(R.id.all_licence_listview);
		return contextView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		allListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setListener();
		// Initial load at index 0; a later broadcast repeats this same call.
		getAllData("ToBePaid", 0);
	}
	
	/**
	 * 获取我的订单页全部信息
	 * @param type
	 * @param index
	 */
	private void getAllData(final String type, final long index) {
		// Starts an asynchronous post and returns at once; the first load and broadcast reloads
		// both come through here with index 0.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", App.getApp().getAppUser().getUid());
		params.put("status", status);
		client.post(getString(R.string.base_url) + "/plate/myplatelist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("true".equals(jsonObject.getString("ok"))) {
						Type allItemListType = new TypeToken<ArrayList<OrderItem>>() { }.getType();
						Type totalType = new TypeToken<String>() { }.getType();
						ArrayList<OrderItem> allItemList = new Gson().fromJson(jsonObject.getString("res"), allItemListType);
						String totalStr = new Gson().fromJson(jsonObject.getString("total"), totalType);
						// The total text goes through Gson as a String and then parseInt, e.g. a
						// total of 3 becomes "3" then 3, and is stored for the adapter.
						total = Integer.parseInt(totalStr);
						fillView(allItemList, index, total);
						allListView.onRefreshComplete();
						// The empty-result hint is limited to a later page (index not 0).
						if ((allItemList == null || allItemList.size() == 0) && index != 0) {
							ToastUtils.showToast(getActivity(), getString(R.string.common_no_more_data));
						}
					}
				} catch (JSONException e) { }
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				allListView.onRefreshComplete();
				// A reload can finish after the fragment is detached; without an activity no toast
				// is shown.
				if (getActivity() != null)
					ToastUtils.showToast(getActivity(), getString(R.string.common_failed));
			}
		});
	}
	
	/**
	 * 填充数据
	 * @param allItemList
	 * @param index
	 * @param count
	 */
	private void fillView(ArrayList<OrderItem> allItemList, long index, int count) {
		// A non-empty list at index 0 replaces the adapter, which is how each broadcast reload
		// shows fresh data. A non-empty later page is appended via addMore and needs an existing
		// adapter. A null or empty list installs a new adapter anyway, so a reload that returns 0
		// items empties the list.
		if (allItemList != null && allItemList.size() > 0) {
			if (index == 0) {
				agencyAllAdapter = new AgencyAllAdapter(getActivity(), allItemList, "ToBePaid", count);
				allListView.setAdapter(agencyAllAdapter);
			} else {
				agencyAllAdapter.addMore(allItemList);
				agencyAllAdapter.notifyDataSetChanged();
			}
		} else {
			agencyAllAdapter = new AgencyAllAdapter(getActivity(), allItemList, "ToBePaid", count);
			allListView.setAdapter(agencyAllAdapter);
		}
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		allListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down refreshes from index 0; pull-up does nothing because the mode allows
				// pulling from the start only.
				getNewData("ToBePaid", 0, true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
		});
	}
	
	/**
	 * 获取最新的信息列表
	 * @param type
	 * @param index
	 * @param isPullDown
	 */
	private void getNewData(final String type, final int index, final boolean isPullDown) {
		// Same request as getAllData, started by pull-down. Every response ends the refresh.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", App.getApp().getAppUser().getUid());
		params.put("status", status);
		client.post(getString(R.string.base_url) + "/plate/myplatelist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("true".equals(jsonObject.getString("ok"))) {
						Type allItemListType = new TypeToken<ArrayList<OrderItem>>() { }.getType();
						Type totalType = new TypeToken<String>() { }.getType();
						ArrayList<OrderItem> allItemList = new Gson().fromJson(jsonObject.getString("res"), allItemListType);
						String totalStr = new Gson().fromJson(jsonObject.getString("total"), totalType);
						total = Integer.parseInt(totalStr);
						
						fillView(allItemList, index, total);
						allListView.onRefreshComplete();
						if ((allItemList == null || allItemList.size() == 0) && index != 0) {
							ToastUtils.showToast(getActivity(), getString(R.string.common_no_more_data));
						}
					} else {
						// When ok is not "true", the spinner stops without a toast.
						allListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					allListView.onRefreshComplete();
					ToastUtils.showToast(getActivity(), getString(R.string.common_failed));
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				allListView.onRefreshComplete();
				if (getActivity() != null)
					ToastUtils.showToast(getActivity(), getString(R.string.common_failed));
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null only if onAttach never ran; getActivity() is still set here because onDestroy comes
		// before onDetach.
		if (updateReceiver != null) {
			getActivity().unregisterReceiver(updateReceiver);
		}
	}
	
	/**
	 * 广播接收
	 * 
	 */
	class UpDateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast reloads the first page from index 0, replacing what the list showed.
			getAllData("ToBePaid", 0);
		}
	}
	
}
