/*
 * Loads the current user's stored entries from the server in pages of five and shows them in a
 * pull-to-refresh list. It also opens a detail screen when a row is tapped and removes a row after
 * a long press and the delete button. getFavList and getMoreFavList post to base_url + "/auto/" +
 * action and parse the "ok", "res" and "total" fields, filling the shared favList with Gson. They
 * then message mmHandler, which switches between the empty tip and the list and dismisses the
 * waiting dialog. Views must be bound in onActivityCreated before setListener or any request runs,
 * because every callback touches them.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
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
public class SellerMenu1FragmentCollection extends Fragment implements XListView.IXListViewListener {

    private CarResourceListAdapter mCarsAdapter;
    private XListView mListView;
    /**
     * Row picked by the last long press; delete() sends its aid and removes this same object from
     * favList once the server confirms.
     */
    private AppAuto selectedAuto;
    /**
     * Set by a long press so that the click delivered right after it is ignored; cleared by that
     * click or by the delete button.
     */
    protected boolean isLong;


    RelativeLayout deltte_layout;
    WaitingDialog pd;
    private LinearLayout top_tip;
    private TextView car_total;
    /**
     * Static, so it is shared by every instance of this fragment. It is the path segment after
     * "/auto/" for both page requests, and it decides which detail screen a tap opens.
     */
    private static String action;
    private App app;
    private NeedListAdapter mAdapter;
    /**
     * The one list behind the adapters: replaced in place on refresh, appended on load more,
     * shrunk on delete.
     */
    ArrayList<AppAuto> favList = new ArrayList<AppAuto>();
    Button find_bt;
    /**
     * Message 1 rebuilds the view for the current favList and message 2 only notifies the adapter
     * after rows were appended. Any other value, such as the 0 sent on errors, just reaches the
     * dialog dismissal at the end.
     */
    private Handler mmHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no rows the list is hidden, the tip is shown and the find button gets
                    // its handler.
                    if (favList.size() == 0) {
                        mListView.setVisibility(View.GONE);
                        top_tip.setVisibility(View.VISIBLE);
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        find_bt.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                                startActivity(new Intent(getActivity(),SellerHomeNewActivity.class).putExtra("nav", "2"));
                            }
                        });
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        top_tip.setVisibility(View.GONE);
                        mCarsAdapter = new CarResourceListAdapter(getActivity().getApplicationContext(), favList);
                        mListView.setAdapter(mCarsAdapter);
                        // The adapter is given favList itself, so later addAll or remove calls
                        // show up after notifyDataSetChanged without building a new adapter.
                        mAdapter = new NeedListAdapter(getActivity().getApplicationContext(), favList);
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            // Runs for every message, so success and error replies alike close the dialog opened
            // in onActivityCreated.
            if (pd != null)
                pd.cancel();
        };
    };
    /**
     * Last page requested. getFavList resets it to 1, and each load more raises it before sending.
     * A failed load more lowers it again: at 1, a request for page 2 that fails leaves it at 1, so
     * the next pull asks for page 2 again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forment_collection, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookups happen here, not in onCreateView, because getView() only returns the inflated
        // layout after onCreateView has returned it.
        top_tip = (LinearLayout) getView().findViewById(R.id.top_tip);
        mListView = (XListView) getView().findViewById(R.id.seller_fav_list);
        find_bt = (Button) getView().findViewById(R.id.find_bt);
        deltte_layout=(RelativeLayout)getView().findViewById(R.id.deltte_layout);
        car_total=(TextView) getView().findViewById(R.id.car_total);
        page = 1;
        // 允许上拉加载更多
        mListView.setPullLoadEnable(true);
        // 注册监听器 上拉刷新
        mListView.setXListViewListener(this);
        app = (App) getActivity().getApplication();
        action = "mystorelistbygoods";
        setListener();
        // The dialog is shown after the request is queued; the response later cancels it through
        // pd, which is why pd is a field.
        if (checkNet()) {
            getFavList();
            pd = new WaitingDialog(getActivity(), R.style.theme_customer_progress_dialog);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int psn, long id) {
                // The click that follows a long press only clears the flag.
                if (isLong) {
                    isLong = false;
                    return;
                }
                if (checkNet()) {
                    // Click positions are offset by one from the adapter, so a tap at position 1
                    // reads favList item 0.
                    AppAuto auto = (AppAuto) mAdapter.getItem(psn - 1);
                    // In the "mystorelistbyneeds" mode, rows whose deleted value is 2 do not open;
                    // every other mode opens the car detail screen.
                    if (action.equals("mystorelistbyneeds")) {
                        if (2 != auto.getDeleted()) {
                            startActivity(new Intent(getActivity(), NeedDetailActivity.class).putExtra("aid", auto.getAid()).putExtra("uid", auto.getUid()));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), VipCarDetailActivity.class).putExtra("aid", auto.getAid()).putExtra("uid", auto.getUid()));
                    }
                }
            }

        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int psn, long id) {
                // Returning false below lets the normal click still fire, and this flag makes the
                // click listener drop it.
                isLong=true;
                deltte_layout.setVisibility(View.VISIBLE);
                selectedAuto = (AppAuto) mAdapter.getItem(psn - 1);
                // The delete button is rebound on each long press; the listener reads selectedAuto
                // only when pressed, so it acts on the latest row.
                Button deltte_bt = (Button) getView().findViewById(R.id.deltte_bt);
                deltte_bt.setOnClickListener(deleteClickListener);
                return false;
            }
        });

    }
    /**
     * Ends both the pull-refresh and the load-more indicators, whichever one started the request,
     * and stamps the refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Always fetches page 1 with 5 rows for the current user. On success it replaces favList,
     * updates the total label and sends message 1 so the list or the empty tip is shown.
     */
    protected void getFavList() {
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("page", "1");
        p.put("rows", "5");
        client.post(getString(R.string.base_url) + "/auto/" + action, p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // A reply arriving after the fragment is detached finds no activity and is dropped
                // before any view or Toast is touched.
                if (getActivity() == null)
                    return;
                onLoad();
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<AppAuto>>() {
                        }.getType();
                        ArrayList<AppAuto> appAutoList = new Gson().fromJson(json.getString("res"), type);
                        car_total.setText("全部车源("+ json.getString("total")+")");
                        // Clearing and refilling keeps the same list object the adapter holds,
                        // instead of assigning a new list.
                        favList.clear();
                        favList.addAll(appAutoList);
                        mmHandler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), json.getString("message"), 1000).show();
                        // Error paths send 0 to mmHandler and 1 to mHandler; both only close the
                        // dialog, so favList and the list keep their previous contents.
                        mmHandler.sendEmptyMessage(0);
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity().getApplicationContext(), e.toString(), 1000).show();
                    mHandler.sendEmptyMessage(1);
                    mmHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() == null)
                    return;
                onLoad();
                Toast.makeText(getActivity().getApplicationContext(), "请求失败", 1000).show();

                mmHandler.sendEmptyMessage(0);
                mHandler.sendEmptyMessage(1);
            }

        });
    }
    /**
     * Hides the delete bar and clears the long-press flag before the request, so the next tap on a
     * row is handled normally.
     */
    public View.OnClickListener deleteClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deltte_layout.setVisibility(View.INVISIBLE);
            isLong = false;
            delete();
        }
    };

    /**
     * Posts the selected row's aid with the user's uid to "/auto/unstore". On success the row is
     * removed locally and message 1 redraws; if it was the last row, the empty tip with the find
     * button appears. The page counter is not reset here.
     */
    protected void delete() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("aid", selectedAuto.getAid());
        p.put("uid", app.getAppUser().getUid());
        client.post(getString(R.string.base_url) + "/auto/unstore", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (getActivity() == null)
                    return;
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        favList.remove(selectedAuto);
                        mmHandler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), json.getString("message"), 1000).show();
                        mmHandler.sendEmptyMessage(0);
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity().getApplicationContext(), e.toString(), 1000).show();
                    mHandler.sendEmptyMessage(1);
                    mmHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity().getApplicationContext(), "请求失败", 1000).show();
                mmHandler.sendEmptyMessage(0);
                mHandler.sendEmptyMessage(1);
            }

        });
    }
    /**
     * Used only on error paths, where it closes the waiting dialog and changes nothing else.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (pd != null)
                pd.cancel();
        };
    };

    /**
     * Requests the next page for the same action and user. On success it appends to favList and
     * sends message 2 so the adapter refreshes in place.
     */
    protected void getMoreFavList() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        page++;
        p.put("page", page + "");
        p.put("rows", "5");
        client.post(getString(R.string.base_url) + "/auto/" + action, p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (getActivity() == null)
                    return;
                onLoad();
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<AppAuto>>() {
                        }.getType();
                        ArrayList<AppAuto> appAutoList = new Gson().fromJson(json.getString("res"), type);
                        // An empty page only shows a Toast; page keeps its raised value and no
                        // message is sent.
                        if (appAutoList.size() == 0) {
                            Toast.makeText(getActivity().getApplicationContext(), "没有更多啦", 1000).show();
                        } else {
                            favList.addAll(appAutoList);
                            mmHandler.sendEmptyMessage(2);
                        }
                    } else {
                        // The page was raised before sending, so lowering it here lets the next
                        // load more ask for the same page again.
                        page--;
                        Toast.makeText(getActivity().getApplicationContext(), json.getString("message"), 1000).show();
                        mmHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    page--;
                    Toast.makeText(getActivity().getApplicationContext(), e.toString(), 1000).show();
                    mmHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() == null)
                    return;
                onLoad();
                page--;
                Toast.makeText(getActivity().getApplicationContext(), "请求失败", 1000).show();

                mmHandler.sendEmptyMessage(0);
            }

        });
    }

    @Override
    public void onRefresh() {
        // Called by the list on pull down; always restarts from page 1.
        getFavList();
    }

    @Override
    public void onLoadMore() {
        // Called by the list on pull up, since pull-load was enabled in onActivityCreated.
        getMoreFavList();
    }

    @Override
    public void onResume() {
        // Reloads page 1 each time the fragment resumes. On first display this comes after the
        // request from onActivityCreated, so two page-1 requests can be in flight at once.
        if (checkNet()) {
            getFavList();
        }
        super.onResume();
    }

    /**
     * Mirrors network availability into app.isNetOk when app is set and shows a Toast when there
     * is no connection. The availability is returned so callers skip the request when offline.
     */
    protected boolean checkNet() {
        boolean result = true;
        if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
            if (app != null)
                app.isNetOk = true;
            result = true;
        } else {
            if (app != null)
                app.isNetOk = false;
            Toast.makeText(getActivity().getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;

    }

}
