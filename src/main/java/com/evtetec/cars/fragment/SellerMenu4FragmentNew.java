/*
 * Shows the logged-in seller's own car requests in a pull-to-refresh list and opens the posting
 * screen from two buttons. onActivityCreated binds the views and, for a boss account or an
 * approved salesman, calls getData to attach the adapter and listeners; an unapproved salesman
 * sees the approval tip instead. onResume and onRefresh call getNeedList for page one, and
 * onLoadMore calls getMoreNeedList for the next page. Both post to the same endpoint, write into
 * the shared appAutoList and page, and report through mHandler, which updates the adapter and tips
 * and then calls onLoad to end the list's refresh and load state.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.PublicNeedNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.adapter.UserNeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SellerMenu4FragmentNew extends Fragment implements XListView.IXListViewListener {

    /**
     * Made invisible only for a boss account and otherwise left as the layout defines it.
     */
    RelativeLayout auth_tip;
    /**
     * Shown only for a salesman whose status is not "pass", and hidden once the status is "pass".
     */
    RelativeLayout employee_auth_tip;
    // 下拉刷新的列表
    private XListView mListView;

    private UserNeedListAdapter mAdapter;
    /**
     * Made visible, together with top_tip, when a refresh returns no rows, and hidden when it
     * returns some.
     */
    RelativeLayout nodata_tip;
    RelativeLayout top_tip;
    Button seller_choose_brand;
    Button user_public_need_2;
    /**
     * The one backing list for every adapter this fragment creates. getNeedList replaces its
     * contents and getMoreNeedList appends to it, so an adapter holding it sees both.
     */
    ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_seller_menu4_new, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout only after onCreateView has returned.
        mListView = (XListView) getView().findViewById(R.id.my_need_list);
        top_tip = (RelativeLayout) getView().findViewById(R.id.top_tip);
        auth_tip = (RelativeLayout) getView().findViewById(R.id.auth_tip);
        nodata_tip = (RelativeLayout) getView().findViewById(R.id.nodata_tip);
        employee_auth_tip = (RelativeLayout) getView().findViewById(
                R.id.employee_auth_tip);

        seller_choose_brand = (Button) getView().findViewById(
                R.id.seller_choose_brand);
        // A salesman can open the posting screen only with status "pass" and otherwise gets a
        // toast. Any other user type opens it directly.
        seller_choose_brand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果是员工并且审核未通过，给出提示不允许发布求车

                if ("salesman".equals(((App) getActivity().getApplication())
                        .getAppUser().getUserType())) {
                    if ("pass".equals(((App) getActivity().getApplication())
                            .getAppUser().getStatus())) {
                        startActivity(new Intent(getActivity(),
                                PublicNeedNewActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "审核通过后，才可以发布寻车",
                                1000).show();

                    }
                } else {//老板可以发布求车
                    startActivity(new Intent(getActivity(),
                            PublicNeedNewActivity.class));
                }

            }
        });
        user_public_need_2 = (Button) getView().findViewById(
                R.id.user_public_need_2);
        // This second button opens the posting screen with no user-type or status check.
        user_public_need_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        PublicNeedNewActivity.class));

            }
        });
        // Cached in a field for checkNet and the fetchers. onResume runs after onActivityCreated,
        // so the fetch it starts finds app set.
        app = (App) getActivity().getApplication();
        // A user type other than "appseller" or "salesman" matches neither branch, so getData is
        // never called and the list gets no adapter or listeners.
        if ("appseller".equals(app.getAppUser().getUserType())) {// 老板
            auth_tip.setVisibility(View.INVISIBLE);
            // The list stays hidden until a refresh returns at least one row, when handler message
            // 1 makes it visible.
            mListView.setVisibility(View.INVISIBLE);
            getData();
        } else if ("salesman".equals(app.getAppUser().getUserType())) {// 员工
            if ("pass".equals(app.getAppUser().getStatus())) {
                employee_auth_tip.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                getData();
            } else {// 员工审核未通过
                top_tip.setVisibility(View.VISIBLE);
                employee_auth_tip.setVisibility(View.VISIBLE);
                nodata_tip.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);

            }
        }

    }

    App app;

    /**
     * Attaches an adapter over the still-empty appAutoList and registers the listeners. The fetch
     * itself starts from onResume, not from here.
     */
    private void getData() {
        // 初始化数据

        // 初始化mListView
        mListView.setPullLoadEnable(true);

        // Registering this fragment routes pull-down to onRefresh and pull-up to onLoadMore.
        mListView.setXListViewListener(this);

        mAdapter = new UserNeedListAdapter(getActivity(), appAutoList, true);

        mListView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        setListener();
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (checkNet()) {
                    // Click positions are shifted down by one before the lookup, so the row
                    // clicked at position 1 maps to adapter item 0.
                    AppAuto appAuto = (AppAuto) mAdapter.getItem(position - 1);
                    startActivity(new Intent(getActivity(),
                            NeedDetailActivity.class).putExtra("aid",
                            appAuto.getAid()).putExtra("is_del", true));
                }

            }
        });

    }

    /**
     * Besides returning the result, stores it in app.isNetOk when app is set and shows a toast
     * when there is no connection.
     */
    protected boolean checkNet() {
        boolean result = true;
        // 判断网络连接状况
        if (!NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
            if (app != null) {
                app.isNetOk = false;
            }
            result = false;
            Toast.makeText(getActivity().getBaseContext(), "网络连接异常",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (app != null) {
                app.isNetOk = true;
            }
            result = true;
        }
        return result;
    }

    /**
     * The 1-based number of the last page whose rows are in appAutoList.
     */
    private int page = 1;

    // 获取第一页信息
    protected void getNeedList() {
        // Resetting to 1 makes later load-mores continue from page 2.
        page = 1;
        final AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        // Five rows per page. getMoreNeedList sends the same count, so page numbers from both
        // requests line up.
        p.put("rows", "5");
        p.put("page", "" + page);
        client.post(this.getString(R.string.base_url) + "/auto/myneedslist", p,
                new AsyncHttpResponseHandler() {

                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<AppAuto>>() {
                                }.getType();

                                ArrayList<AppAuto> newAppAutoList = new Gson()
                                        .fromJson(json.getString("res"), type);
                                // Clearing before addAll makes a refresh replace the rows instead
                                // of appending them, while keeping the list instance that adapters
                                // hold.
                                appAutoList.clear();
                                appAutoList.addAll(newAppAutoList);
                                // Message 1 builds a new adapter and switches the empty-state tips
                                // according to the row count.
                                mHandler.sendEmptyMessage(1);

                            } else {
                                // When ok is anything other than "true", the server's message is
                                // shown and message 0 only ends the refresh indicator.
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        json.getString("message"), 1000).show();
                                mHandler.sendEmptyMessage(0);

                            }

                        } catch (JSONException e) {
                            // A missing "ok", "res" or "message" key also raises JSONException and
                            // ends up here.
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    e.toString(), 1000).show();
                            mHandler.sendEmptyMessage(0);

                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);

                        // The response can arrive after the fragment has left its activity, in
                        // which case getActivity() returns null and the toast is skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "请求失败", 1000).show();
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                });

    }

    // 获取下一页信息
    protected void getMoreNeedList() {
        final AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("rows", "5");
        // The next page is requested and page is advanced only when its rows arrive; getNeedList
        // resets it to 1. For example, two load-mores that bring rows after a refresh
        // ask for page 3.
        p.put("page", "" + (page + 1));
        client.post(this.getString(R.string.base_url) + "/auto/myneedslist", p,
                new AsyncHttpResponseHandler() {

                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<AppAuto>>() {
                                }.getType();

                                ArrayList<AppAuto> newAppAutoList = new Gson()
                                        .fromJson(json.getString("res"), type);
                                // An empty page marks the end of the data. page is not advanced,
                                // so the next pull-up asks for the same page again. No message is
                                // sent here, so onLoad is called directly.
                                if (newAppAutoList.size() == 0) {
                                    onLoad();
                                    Toast.makeText(getActivity()
                                            .getApplicationContext(), "没有更多啦",
                                            1000).show();

                                } else {
                                    page++;
                                    appAutoList.addAll(newAppAutoList);
                                    // The new rows were appended to the list the current adapter
                                    // already holds, so message 2 only needs notifyDataSetChanged.
                                    mHandler.sendEmptyMessage(2);
                                }

                            } else {
                                Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        json.getString("message"), 1000).show();
                                mHandler.sendEmptyMessage(0);

                            }

                        } catch (JSONException e) {
                            Toast.makeText(
                                    getActivity().getApplicationContext(),
                                    e.toString(), 1000).show();
                            mHandler.sendEmptyMessage(0);

                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        mHandler.sendEmptyMessage(0);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "请求失败", 1000).show();
                        }
                        mHandler.sendEmptyMessage(0);
                    }
                });

    }

    /**
     * Overrides dispatchMessage, so each message is handled here directly: 1 means page one
     * loaded, 2 means more rows appended, and any other value, 0 here, means failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 刷新成功
                case 1:
                        // Each successful refresh attaches a fresh adapter over the same
                        // appAutoList.
                        mAdapter = new UserNeedListAdapter(getActivity(), appAutoList,true);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // When the list is empty the tips are shown but the list's own visibility
                        // is left unchanged.
                        if (appAutoList.size() == 0){
                            nodata_tip.setVisibility(View.VISIBLE);
                            top_tip.setVisibility(View.VISIBLE);
                        }else {
                            top_tip.setVisibility(View.GONE);
                            nodata_tip.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                        }

                    break;

                case 2:
                    mAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }

            // Runs after every message, so both the refresh and load-more indicators stop whether
            // the request succeeded or failed.
            onLoad();
        }

    };

    @Override
    public void onRefresh() {// 下拉刷新
        getNeedList();

    }

    @Override
    public void onLoadMore() {// 上拉加载更多
        getMoreNeedList();

    }

    /**
     * Stops both indicators at once, because the caller doesn't track whether a refresh or a
     * load-more was running.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onResume() {
        App app = (App) getActivity().getApplication();
        // Status "pass" triggers a refresh whatever the user type. Otherwise only an "appseller"
        // refreshes, and only when checkNet reports a connection.
        if (checkNet() && "pass".equals(app.getAppUser().getStatus())) {// 审核通过后，刷新
            getNeedList();

        } else if (checkNet()
                && "appseller".equals(app.getAppUser().getUserType())) {// 老板，刷新

            getNeedList();
        }
        super.onResume();
    }

}
