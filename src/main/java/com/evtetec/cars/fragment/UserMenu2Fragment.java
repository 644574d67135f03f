/*
 * Shows entries read page by page from the myneedslist endpoint, keyed by the current user's uid,
 * in a pull-to-refresh XListView. Views are looked up in onActivityCreated, and every onResume
 * reloads page 1 when the network check passes, so the list is fetched again each time the screen
 * comes back. Callbacks fill appAutoList and post a code to mHandler, which rebuilds or refreshes
 * the adapter and stops the list indicators; a tip view appears when the first page is empty.
 * Tapping an entry opens NeedDetailActivity, and two buttons open PublicNeedNewActivity.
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
import android.widget.ImageButton;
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
public class UserMenu2Fragment extends Fragment implements XListView.IXListViewListener {
    private XListView mListView;
    private UserNeedListAdapter mAdapter;
    /**
     * Backing list shared by the adapter and the callbacks: page-1 loads replace its contents,
     * load-more appends to it.
     */
    ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
    private RelativeLayout top_tip;
    private ImageButton user_public_need_1;
    private Button user_public_need_2;
    private App app;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_menu_2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app=(App) getActivity().getApplication();
        top_tip = (RelativeLayout) getView().findViewById(R.id.top_tip);
        mListView = (XListView) getView().findViewById(R.id.my_need_list);
        user_public_need_1=(ImageButton) getView().findViewById(R.id.user_public_need_1);
        user_public_need_2 = (Button) getView().findViewById(R.id.user_public_need_2);
        user_public_need_1.setOnClickListener(publicNeed);
        user_public_need_2.setOnClickListener(publicNeed);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // The adapter starts empty here; the request from onResume, which the lifecycle runs after
        // onActivityCreated, fills it.
        mAdapter = new UserNeedListAdapter(getActivity(), appAutoList,true);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        setListener();
    }
    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Nothing happens when checkNet() returns false; otherwise the tapped entry's aid
                // is passed with is_del set to true.
                if(checkNet()){
                    // the list has a header row, so item positions start at 1
                    AppAuto a=(AppAuto) mAdapter.getItem(position - 1);
                    startActivity(new Intent(getActivity(),
                            NeedDetailActivity.class).putExtra("aid", a.getAid()).putExtra("is_del", true));
                }

            }
        });
    }
    /**
     * Shared by the image button and the text button, both of which open PublicNeedNewActivity.
     */
    private View.OnClickListener publicNeed = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            startActivity(new Intent(getActivity(),PublicNeedNewActivity.class));
        }
    };
    /**
     * Besides returning the result, records it in app.isNetOk when app is set and shows a toast
     * when there is no connection.
     */
    protected boolean checkNet() {

        if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {

            if(app!=null){
                app.isNetOk=true;
            }
            return true;
        } else {
            if(app!=null){
                app.isNetOk=false;
            }
            Toast.makeText(getActivity().getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
            return false;
        }

    }
    private int page=1;
    /**
     * 获取用户的求购车辆列表
     */
    protected void getNeedList() {
        // Always restarts from page 1, so a following load-more asks for page 2.
        page=1;
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        // The uid comes from the static App.app instance, whereas load-more reads it through the
        // app field.
        p.put("uid",App.app.getAppUser().getUid());
        p.put("rows", "5");
        p.put("page", ""+page);
        client.post(this.getString(R.string.base_url) + "/auto/myneedslist", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Once the fragment is detached getActivity() returns null; the callback
                        // then returns without touching the list, toasts or handler, so the
                        // indicators are left as they are.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {
                                Type type = new TypeToken<ArrayList<AppAuto>>() {
                                }.getType();
                                ArrayList<AppAuto> pageList = new Gson().fromJson(
                                        json.getString("res"), type);
                                // Replacing the contents drops earlier pages, so a refresh shows
                                // page 1 only.
                                appAutoList.clear();
                                appAutoList.addAll(pageList);
                                mHandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(),
                                        json.getString("message"), 1000).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    e.toString(), 1000).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (getActivity() == null) {
                            return;
                        }
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(getActivity().getApplicationContext(),
                                "请求失败", 1000).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }
    protected void getMoreNeedList() {
        AsyncHttpClient client = AsyncHttpCilentUtil
                .getInstance(getActivity().getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("rows", "5");
        // The page advances before the request and is stepped back on a failure or an error reply,
        // not on an empty result.
        page=page+1;
        p.put("page", ""+page);
        client.post(this.getString(R.string.base_url) + "/auto/myneedslist", p,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(content);
                            if ("true".equals(json.getString("ok"))) {

                                Type type = new TypeToken<ArrayList<AppAuto>>() {
                                }.getType();
                                ArrayList<AppAuto> collection = new Gson()
                                        .fromJson(json.getString("res"), type);
                                // An empty page stops the indicators directly and posts no
                                // message, leaving the tip view and adapter unchanged.
                                if (collection.size() == 0) {
                                    onLoad();
                                    Toast.makeText(getActivity().getApplicationContext(),
                                            "没有更多啦", 1000).show();
                                } else {
                                    // Appending to the list the adapter already holds means code 2
                                    // only needs a notify.
                                    appAutoList.addAll(collection);
                                    mHandler.sendEmptyMessage(2);
                                }
                            } else {
                                page--;
                                Toast.makeText(getActivity().getApplicationContext(),
                                        json.getString("message"), 1000).show();
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (JSONException e) {
                            page--;
                            Toast.makeText(getActivity().getApplicationContext(),
                                    e.toString(), 1000).show();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (getActivity() == null) {
                            return;
                        }
                        // Without this step back, the next load-more would skip the page that
                        // failed.
                        page--;
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(getActivity().getApplicationContext(),
                                "请求失败", 1000).show();
                        mHandler.sendEmptyMessage(0);
                    }
                });
    }
    @Override
    public void onRefresh() {
        getNeedList();
    }
    @Override
    public void onLoadMore() {

        getMoreNeedList();
    }
    private void onLoad() {
        // Stops whichever indicator is running and sets the label for the last refresh time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onResume() {
        // The reload on each resume is skipped when checkNet() returns false.
        if(checkNet())
            getNeedList();
        super.onResume();
    }
    /**
     * Created with the fragment, so it uses the looper of the constructing thread; every message
     * passes through this switch and then onLoad.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter is set after a page-1 load, and the tip view is shown only
                    // when that page came back empty.
                    mAdapter = new UserNeedListAdapter(getActivity(), appAutoList,true);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    if (appAutoList.size() == 0) {
                        top_tip.setVisibility(View.VISIBLE);
                    } else {
                        top_tip.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 0:
                    break;
                default:
                    break;
            }
            // Runs for every code, so each request outcome ends the refresh or load-more
            // indicator.
            onLoad();

        }

    };

}
