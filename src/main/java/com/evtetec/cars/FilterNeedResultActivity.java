/*
 * Shows a pull-to-refresh list of AppAuto records from the server's /auto/searchneeds endpoint,
 * five rows per page, using the search parameters held by app. getNeedList replaces appAutoList
 * with page 1, and getMoreNeedList appends the next page. Both report to mHandler, which swaps or
 * refreshes the adapter, stops the list's loading indicators and dismisses the waiting dialog.
 * Three radio buttons set userType and reload from page 1, and tapping a row opens
 * NeedDetailActivity with that row's aid and uid.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.NeedListAdapter;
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

public class FilterNeedResultActivity extends SubActivity implements XListView.IXListViewListener {
    /**
     * Cleared and refilled in place, never reassigned, so the reference passed to each
     * NeedListAdapter stays the one being updated.
     */
    ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
    private XListView mListView;
    private BaseAdapter mAdapter;
    private TextView result_count;
    private RadioButton person, com, all;
    private String key;
    /**
     * Taken once from app.getSearchPara() in onCreate; getNeedList overwrites its page, rows and
     * usertype entries on every call.
     */
    private RequestParams searchParams;
    private String action;
    /**
     * Last page whose rows are in appAutoList; reset to 1 on each fresh load and raised only by
     * getMoreNeedList.
     */
    private int page = 1;
    /**
     * Empty for all users, or "appbuyer" or "appseller"; sent as usertype on both first-page and
     * next-page requests.
     */
    private String userType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_need_result);

        searchParams=app.getSearchPara();

        // The response comes back through a callback after onCreate has found the views and built
        // mAdapter. The dialog is created only here, which is why mHandler checks pd for null.
        if (checkNet()) {
            pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            getNeedList();
        }

        result_count = (TextView) findViewById(R.id.result_count);
        person = (RadioButton) findViewById(R.id.person);
        com = (RadioButton) findViewById(R.id.com);
        all = (RadioButton) findViewById(R.id.all);
        // Starts with no user-type filter, matching the "all" button; each button below sets its
        // value and reloads from page 1.
        userType="";
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userType="";
                getNeedList();
            }
        });
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userType="appbuyer";
                getNeedList();
            }
        });
        com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userType="appseller";
                getNeedList();
            }
        });
        mAdapter = new NeedListAdapter(this, appAutoList);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        // This activity receives onRefresh and onLoadMore from the list.
        mListView.setXListViewListener(this);
        setListener();
    }

    public void onFilter(View view) {
        this.finish();
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkNet()) {
                    // List positions are one ahead of adapter indices, so position 1 maps to
                    // appAutoList item 0; mAdapter is the adapter that mHandler last set on the
                    // list.
                    AppAuto need = (AppAuto) mAdapter.getItem(position - 1);
                    startActivity(new Intent(FilterNeedResultActivity.this, NeedDetailActivity.class).
                            putExtra("aid", need.getAid()).putExtra("uid", need.getUid()));
                }
            }
        });
    }

    protected void getNeedList() {
        // Resets paging so that a later load-more asks for page 2.
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        searchParams.put("page", "1");
        searchParams.put("rows", "5");
        searchParams.put("usertype",userType);
        client.post(getString(R.string.base_url) + "/auto/searchneeds", searchParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<AppAuto>>() {
                        }.getType();

                        ArrayList<AppAuto> newAppAutoList = new Gson().fromJson(
                                json.getString("res"), type);
                        // Replaces rather than appends, so a filter change or refresh discards
                        // earlier pages.
                        appAutoList.clear();
                        appAutoList.addAll(newAppAutoList);
                        // The message is queued, so the notify below runs first, on the adapter
                        // that existed before mHandler installs a new one.
                        mHandler.sendEmptyMessage(1);
                        mAdapter.notifyDataSetChanged();
                        // total is the server's full match count, not the five rows shown; for
                        // example, 23 matches show 全部求购(23) with 5 rows listed.
                        result_count.setText("全部求购(" + json.getString("total") + ")");
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                        // Message 0 leaves the rows unchanged and only ends loading and closes the
                        // dialog.
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Runs for every handled message and for an empty next page, so the list stops its refresh and
     * load-more states however a load ends.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {

        getNeedList();
    }

    @Override
    public void onLoadMore() {
        getMoreNeedList();

    }

    /**
     * page is incremented only when the requested page arrives with rows.
     */
    private void getMoreNeedList() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        // Reads app.getSearchPara() again instead of using the field; page is always set below, so
        // a leftover page value has no effect.
        RequestParams searchParams=app.getSearchPara();
        searchParams.put("rows","5");
        searchParams.put("usertype",userType);
        // Asks for the page after the last loaded one: with page at 1, this requests "2".
        searchParams.put("page",""+(page+1));
        client.post(getString(R.string.base_url) + "/auto/searchneeds", searchParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<AppAuto>>() {
                        }.getType();

                        ArrayList<AppAuto> collection = new Gson().fromJson(
                                json.getString("res"), type);
                        // An empty page leaves page and the list unchanged and stops the
                        // indicators directly, so pulling up again asks for the same page.
                        if (collection.size() == 0) {
                            onLoad();
                            Toast.makeText(getApplicationContext(), "没有更多啦", 1000).show();
                        } else {
                            // Only here does page grow: after page 2 arrives, page becomes 2 and
                            // the next call requests 3.
                            page++;
                            appAutoList.addAll(collection);
                            mHandler.sendEmptyMessage(2);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                mHandler.sendEmptyMessage(0);
                Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Created with the activity, so it runs on the main thread. Message 1 installs a new adapter
     * over appAutoList, 2 refreshes the current adapter, and any other code changes no rows. Every
     * message then ends loading and closes the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // onCreate builds mAdapter but never attaches it, so the list first gets an
                    // adapter here, and again on each first-page load.
                    mAdapter = new NeedListAdapter(FilterNeedResultActivity.this, appAutoList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            onLoad();
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
        }
    };

}
