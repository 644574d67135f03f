/*
 * Shows the current user's plate orders in a pull-to-refresh list. After the activity is created
 * it allows only pull-down, installs the refresh listener and posts the user id to the myplatelist
 * endpoint. A successful reply is parsed into OrderItem objects and a total, then handed to
 * fillView, which builds or extends an AgencyAllAdapter tagged "All". Pulling down runs
 * getNewData, which posts the same request. Both requests run asynchronously, so their handlers
 * touch the list view only after the reply arrives.
 */
package com.evtetec.cars.agency.fragment;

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

public class AgencyAllFragment extends Fragment {
	
	private PullToRefreshListView allListView;
	private AgencyAllAdapter agencyAllAdapter;
	/**
	 * Last total parsed from a reply; each successful response overwrites it and passes it to the
	 * adapter.
	 */
	private int total = 0;
	private String status;

	
	public AgencyAllFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.temporary_all_licence, null);
		allListView = (PullToRefreshListView) contextView.findViewById(R.id.all_licence_listview);
		status = "";
		return contextView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the pull-from-start gesture is enabled, so the pull-up callback is not triggered by
		// a gesture.
		allListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setListener();
		// The first load uses index 0, so fillView replaces the adapter instead of appending.
		getAllData("All", 0);
	}
	
	/**
	 * 获取我的订单页全部信息
	 * @param type
	 * @param index
	 */
	private void getAllData(final String type, final int index) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", App.getApp().getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/plate/myplatelist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only an ok field equal to the text "true" counts as success; any other value
					// leaves the list as it is.
					if ("true".equals(jsonObject.getString("ok"))) {
						Type allItemListType = new TypeToken<ArrayList<OrderItem>>() { }.getType();
						Type totalType = new TypeToken<String>() { }.getType();
						ArrayList<OrderItem> allItemList = new Gson().fromJson(jsonObject.getString("res"), allItemListType);
						// total is read as text and run through Gson as a String before parsing,
						// e.g. a total of 12 arrives as "12" and parseInt yields 12.
						String totalStr = new Gson().fromJson(jsonObject.getString("total"), totalType);
						total = Integer.parseInt(totalStr);
						fillView(allItemList, index, total);
						// Ends the pull indicator only after the adapter holds the new data.
						allListView.onRefreshComplete();
						// The no-more-data hint applies only to a later page (index not 0) that
						// came back empty or null.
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
				// The reply can arrive after the fragment is detached; getActivity() is then null
				// and no toast is shown.
				if (getActivity() != null)
					ToastUtils.showToast(getActivity(), getString(R.string.common_failed));
			}
		});
	}
	
	/**
	 * 填充数据
	 */
	private void fillView(ArrayList<OrderItem> allItemList, int index, int count) {
		// A non-empty first page (index 0) gets a new adapter, while a non-empty later page is
		// appended to the existing adapter, which therefore must already exist. An empty or null
		// list always gets a new adapter, so e.g. 0 items clears whatever was shown, whatever the
		// index.
		if (allItemList != null && allItemList.size() > 0) {
			if (index == 0) {
				agencyAllAdapter = new AgencyAllAdapter(getActivity(), allItemList, "All", count);
				allListView.setAdapter(agencyAllAdapter);
			} else {
				agencyAllAdapter.addMore(allItemList);
				agencyAllAdapter.notifyDataSetChanged();
			}
		} else {
			agencyAllAdapter = new AgencyAllAdapter(getActivity(), allItemList, "All", count);
			allListView.setAdapter(agencyAllAdapter);
		}
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		// OnRefreshListener2 separates pull-down from pull-up; only pull-down does work, reloading
		// from index 0.
		allListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewData("All", 0, true);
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
		// Same request as getAllData, started by pull-down. A rejected or unreadable reply also ends
		// the refresh with a failure message.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		RequestParams params = new RequestParams();
		params.put("uid", App.getApp().getAppUser().getUid());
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
						// When ok is anything other than "true", stop the spinner and report
						// failure.
						allListView.onRefreshComplete();
						ToastUtils.showToast(getActivity(), getString(R.string.common_failed));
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
	
}
