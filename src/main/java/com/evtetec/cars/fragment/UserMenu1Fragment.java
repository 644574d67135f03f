/*
 * Lists car listings fetched page by page from the goodslistbyuser endpoint in a pull-to-refresh
 * XListView and opens a detail screen for a tapped item. The first page is requested from
 * onCreateView behind a waiting dialog, and again on every pull-to-refresh; pull-up load-more
 * requests the next page. Network callbacks only fill appAutoList and post a code to mHandler: 1
 * rebuilds the adapter after a full reload, 2 refreshes it after an append, 0 changes nothing.
 * Every handled message stops both list indicators and closes the dialog if it is showing. The
 * page field holds the last page requested, five rows per page.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.adapter.CarResourceListAdapter;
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

@SuppressLint("NewApi")
public class UserMenu1Fragment extends BaseFragment implements XListView.IXListViewListener {
    private App app;
    private CarResourceListAdapter mAdapter;
    private XListView mListView;
    /**
     * Shared backing list: the adapter reads it, the first-page load replaces its contents and
     * load-more appends to it.
     */
    ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (app == null)
            app = (App) getActivity().getApplication();
        // The dialog and first request happen only when the inherited checkNet() returns true;
        // otherwise the list keeps its placeholder row until a refresh succeeds.
        if (checkNet()) {
            pd = new WaitingDialog(getActivity(),
                    R.style.theme_customer_progress_dialog);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            getCarList();
        }
        // The layout inflated here is what the fragment shows; onActivityCreated finds the
        // XListView in it.
        return inflater.inflate(R.layout.fragment_user_menu_1, container, false);
    }

    protected void getCarList() {
        // Resetting to 1 makes a later load-more ask for page 2.
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("page", "1");
        p.put("rows", "5");
        client.post(getString(R.string.base_url) + "/auto/goodslistbyuser", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // getString also turns a JSON boolean true into "true", so ok may
                            // arrive as a boolean or a string.
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<AppAuto>>() {
                                }.getType();
                                ArrayList<AppAuto> pageList = new Gson().fromJson(
                                        json.getString("res"), type);
                                // Clearing before adding drops the placeholder row and any pages
                                // loaded earlier, so a refresh shows only page 1.
                                appAutoList.clear();
                                appAutoList.addAll(pageList);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(app.getApplicationContext(),
                                        json.getString("message"), 1000).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(app.getApplicationContext(),
                                    e.toString(), 1000).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Toast.makeText(app.getApplicationContext(),
                                "请求失败", 1000).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.app = (App) getActivity().getApplication();
        mListView = (XListView) getView().findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // A blank AppAuto gives the list one placeholder row until a successful first-page load
        // clears it.
        appAutoList.add(new AppAuto());
        mAdapter = new CarResourceListAdapter(getActivity(), appAutoList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        setListener();
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps do nothing when checkNet() returns false; otherwise the detail screen
                // receives the listing's aid and uid as extras.
                if (checkNet()) {
                    // the list has a header row, so item positions start at 1
                    AppAuto a = (AppAuto) mAdapter.getItem(position - 1);
                    startActivity(new Intent(getActivity(),VipCarDetailActivity.class).putExtra("aid", a.getAid())
                            .putExtra("uid", a.getUid()));
                }
            }
        });
    }

    private View.OnClickListener fiterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(),
                    SearchMainActivity.class));
        }
    };

    private int page = 1;

    /**
     * Ends both the refresh and the load-more indicators, whichever is running, and sets the label
     * for the last refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        getCarList();
    }

    @Override
    public void onLoadMore() {
        getMoreCarList();
    }

    private void getMoreCarList() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("rows", "5");
        // The page advances before the request and is stepped back on a failure or an error
        // reply; an empty page leaves it advanced. The next load-more asks for the page after it.
        page++;
        // Example: after a refresh page is 1, so this request sends page 2; if it fails, page
        // returns to 1 and the next load-more asks for 2 again.
        p.put("page", "" + page);
        client.post(getString(R.string.base_url) + "/auto/goodslistbyuser", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<AppAuto>>() {
                                }.getType();
                                ArrayList<AppAuto> collection = new Gson()
                                        .fromJson(json.getString("res"), type);
                                // An empty page posts no message: the indicators are stopped
                                // directly and the list and adapter stay as they are.
                                if (collection.size() == 0) {
                                    onLoad();
                                    Toast.makeText(app.getApplicationContext(),
                                            "没有更多啦", 1000).show();
                                } else {
                                    // Items are appended to the list the current adapter already
                                    // holds, so code 2 only needs a notify.
                                    appAutoList.addAll(collection);
                                    mHandler.sendEmptyMessage(2);
                                }
                            } else {
                                page--;
                                Toast.makeText(app.getApplicationContext(),
                                        json.getString("message"), 1000).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            page--;
                            Toast.makeText(app.getApplicationContext(),
                                    e.toString(), 1000).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        page--;
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(app.getApplicationContext(),
                                "请求失败", 1000).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * Created with the fragment, so it runs on the looper of the thread that constructed it;
     * dispatchMessage is overridden, so every message sent here goes through this switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter is built over appAutoList and set on the list after a
                    // first-page load.
                    mAdapter = new CarResourceListAdapter(getActivity(), appAutoList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 0:
                    break;
                default:
                    break;
            }
            // Runs for every code, so each request outcome stops the list indicators; the dialog
            // is cancelled only if it exists and is still showing.
            onLoad();
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
        }
    };
}
