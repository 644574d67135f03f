/*
 * Lists the current user's plates with status "wait" in a pull-to-refresh list, loaded by a POST
 * to /plate/myplatelist. In onAttach, the fragment registers a receiver for the "toBeShipped"
 * action on the host activity; onDestroy unregisters it. The first load happens in
 * onActivityCreated, and later loads come from pull-down, pull-up, or a received broadcast. Every
 * response flows through org.json and Gson into OrderItem rows and a total count, which fillView
 * uses to create or extend the shared AgencyAllAdapter. The adapter's row count also serves as the
 * offset for pull-up loads.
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待邮寄车牌
 */
public class ToBeShipFragment extends Fragment {

    /**
     * Created in onCreateView; it must exist before onActivityCreated sets its mode and listener
     * and before any response handler runs.
     */
    private PullToRefreshListView allListView;
    private AgencyAllAdapter agencyAllAdapter;
    private UpDateReceiver updateReceiver;

    /**
     * Overwritten from the "total" field of each successful response and passed into each newly
     * built adapter.
     */
    private int total = 0;//总列表
    /**
     * Posted as the "status" parameter on every request from this fragment, so the server returns
     * only plates in this state.
     */
    private String status="wait";//车牌状态 待邮寄



    /**
     * Registers the receiver before super.onAttach; any "toBeShipped" broadcast then triggers a
     * first-page reload until onDestroy unregisters it.
     */
    @Override
    public void onAttach(Activity activity) {
        updateReceiver = new UpDateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("toBeShipped");
        activity.registerReceiver(updateReceiver, filter);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means no layout params from container are applied to the inflated root.
        View contextView = inflater.inflate(R.layout.temporary_all_licence, null);
        allListView = (PullToRefreshListView) contextView.findViewById(R.id.all_licence_listview);
        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pull from the start is enabled, so the library does not deliver the pull-up
        // callback set in setListener.
        allListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setListener();
        // First load at offset 0, so fillView replaces whatever adapter might exist.
        getAllData("ToBeShipped", 0);
    }

    /**
     * 数据
     *
     * @param offset 长度
     */
    private void getAllData(String taskCode, long offset) {
        // Only uid and status go into the request; the offset argument only steers fillView and
        // the no-more-data toast.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams p = new RequestParams();
        p.put("uid", App.getApp().getAppUser().getUid());
        p.put("status", status);
        client.post(getString(R.string.base_url) + "/plate/myplatelist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // The server signals success with the string "true" under "ok"; any other
                    // value just ends the refresh. A missing key throws JSONException, which the
                    // catch turns into a failure toast.
                    if ("true".equals(json.getString("ok"))) {
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderItem>>() {
                        }.getType();
                        java.lang.reflect.Type typeTotal = new TypeToken<String>() {
                        }.getType();
                        // Decodes the "res" array into OrderItem objects; the result may be null,
                        // which fillView and the emptiness check both handle.
                        ArrayList<OrderItem> allItemList = new Gson().fromJson(json.getString("res"), listType);
                        // Gson accepts a JSON number or a string here; for example, a total of 7
                        // arrives as "7" and is parsed to 7.
                        String total_S = new Gson().fromJson(json.getString("total"), typeTotal);

                        total = Integer.parseInt(total_S);
                        fillView(allItemList, offset, total);
                        // Stops the refresh animation; each success, non-success and exception
                        // branch calls it so the header never stays visible.
                        allListView.onRefreshComplete();
                        // Only a later page that comes back empty triggers this toast; an empty
                        // first page simply shows an empty list.
                        if ((allItemList == null || allItemList.size() == 0) && offset != 0) {
                            ToastUtils.showToast(getActivity(), getString(R.string.common_no_more_data));
                        }
                    } else {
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
                // Skips the toast once the fragment has lost its activity, since the callback can
                // arrive after detachment.
                if (getActivity() != null)
                    ToastUtils.showToast(getActivity(), getString(R.string.common_failed));
            }
        });
    }

    /**
     * A page at offset 0, or any null or empty page, installs a new adapter. A non-empty page at a
     * non-zero offset is appended with addMore, which requires an earlier load to have created the
     * adapter.
     */
    private void fillView(ArrayList<OrderItem> data, long offset, int total) {
        if (data != null && data.size() > 0) {
            if (offset == 0) {
                agencyAllAdapter = new AgencyAllAdapter(getActivity(), data, "ToBeShipped", total);
                allListView.setAdapter(agencyAllAdapter);
            } else {
                agencyAllAdapter.addMore(data);
                agencyAllAdapter.notifyDataSetChanged();
            }
        } else {
            // Used for empty or null data as well, so an empty response clears any earlier rows.
            // After a pull-up this happens together with the no-more-data toast.
            agencyAllAdapter = new AgencyAllAdapter(getActivity(), data, "ToBeShipped", total);
            allListView.setAdapter(agencyAllAdapter);
        }
    }

    private void setListener() {
        allListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                getNewData("ToBeShipped", 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Uses the number of rows already shown as the offset. For example, with 15 rows
                // the call runs at offset 15, so a non-empty response is appended and an empty one
                // shows the toast.
                if (agencyAllAdapter != null) {
                    getAllData("ToBeShipped", agencyAllAdapter.getCount());
                } else {
                    // Without an adapter there are no rows yet, so the load starts from offset 0.
                    getAllData("ToBeShipped", 0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 刷新数据
     */
    private void getNewData(String taskCode, int offset, boolean isUpdate) {
        // Sends the same request as getAllData and handles the response the same way; pull-down
        // passes offset 0, so its results always replace the list.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
        RequestParams p = new RequestParams();
        p.put("uid", App.getApp().getAppUser().getUid());
        p.put("status", status);
        client.post(getString(R.string.base_url) + "/plate/myplatelist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<OrderItem>>() {
                        }.getType();
                        java.lang.reflect.Type typeTotal = new TypeToken<String>() {
                        }.getType();
                        ArrayList<OrderItem> allItemList = new Gson().fromJson(json.getString("res"), listType);
                        String total_S = new Gson().fromJson(json.getString("total"), typeTotal);

                        total = Integer.parseInt(total_S);
                        fillView(allItemList, offset, total);
                        allListView.onRefreshComplete();
                        if ((allItemList == null || allItemList.size() == 0) && offset != 0) {
                            ToastUtils.showToast(getActivity(), getString(R.string.common_no_more_data));
                        }
                    } else {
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
        // Undoes the registration made in onAttach on the host activity; the null check covers a
        // fragment that was never attached.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }

    }

    /**
     * Handles the "toBeShipped" action; each broadcast reloads from offset 0 and rebuilds the
     * adapter.
     */
    class UpDateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getAllData("ToBeShipped", 0);
        }
    }
}
