/*
 * Shows the user's saved plate users, loaded from /plate/plateuserlist, in a swipe list that
 * reveals a delete button per row. When the list is empty, an empty layout with an add button is
 * shown instead. Tapping a row returns its plateUid, name and card number with result code 1 and
 * closes. The add buttons open AddUserActivity, and any data it returns is passed on with the same
 * result code. userList is one list shared by the activity, the adapter and the swipe listener.
 * plateUid carries the chosen row's id from the delete button, through handler, to
 * UserDeleteAction.
 */
package com.evtetec.cars.agency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AddUser;
import com.evtetec.cars.ui.BaseSwipeListViewListener;
import com.evtetec.cars.ui.SwipeListView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHistoryListActivity extends Activity {
	/**
	 * Screen width in pixels, set in onCreate before reload uses it for the swipe offset.
	 */
	public static int deviceWidth;
	TextView userinfoempty_button;
	Context context;
	SwipeListView swipeListView;
	UserInfoAdapter userInfoAdapter;
    /**
     * The same list object the adapter holds, so removals made here show up after
     * notifyDataSetChanged.
     */
    ArrayList<AddUser> userList;
   RelativeLayout userinfo_empty_layout;
   /**
    * The empty-layout button and onAdd both use this code, and onActivityResult treats their
    * results alike.
    */
   private final int SECOND_REQUEST_CODE=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temporary_userinfo);
        
        context = this;
        swipeListView = (SwipeListView) findViewById(R.id.user_swipe_list);
        userinfo_empty_layout = (RelativeLayout)findViewById(R.id.userinfo_empty_layout);
        userinfoempty_button = (TextView)findViewById(R.id.userinfoempty_button);
         // The request is asynchronous: the swipe setup below runs at once, and fillView runs
         // later from the callback.
         getAllData();

        deviceWidth = getDeviceWidth();

        swipeListView.setSwipeListViewListener(new HistorySwipeListener());
        reload();

        userinfoempty_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(UserHistoryListActivity.this,AddUserActivity.class);
                startActivityForResult(intent,SECOND_REQUEST_CODE);
            }
        });
    }


    private int getDeviceWidth() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private void reload() {
        swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        swipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        // On a 1080-pixel-wide screen the offset is 930.
        swipeListView.setOffsetLeft(deviceWidth - 150); // 左侧留白
        swipeListView.setAnimationTime(0); // 设置时间
        swipeListView.setSwipeOpenOnLongPress(false); // 长按不展开
    }

    /**
     * The request is keyed by the current user's uid. Every outcome except a reply whose "ok"
     * isn't "true" ends in fillView, with null on any failure.
     */
    private void getAllData() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());

        RequestParams params = new RequestParams();
        params.put("uid",App.getApp().getAppUser().getUid());
        client.post(getString(R.string.base_url) + "/plate/plateuserlist", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // A reply whose "ok" is not "true" leaves the layout's default visibility
                    // untouched.
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<AddUser>>() {
                        }.getType();
                        // Rows come from the "res" array. An empty array, like a failed request,
                        // ends in the empty layout.
                        ArrayList<AddUser> addUserList = new Gson().fromJson(json.getString("res"), type);
                        fillView(addUserList);
                    }
                } catch (JSONException e) {
                    fillView(null);
                    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                fillView(null);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
	}

    /**
     * Replaces the shared list. A non-empty list builds a new adapter over it; null or empty hides
     * the list and shows the empty layout.
     */
    private void fillView(ArrayList<AddUser> data) {
        userList=data;
        if(data!=null&&data.size()>0){
            swipeListView.setVisibility(View.VISIBLE);
            userinfo_empty_layout.setVisibility(View.GONE);
            userInfoAdapter = new UserInfoAdapter(context, userList,swipeListView);
            swipeListView.setAdapter(userInfoAdapter);
            userInfoAdapter.notifyDataSetChanged();

        }else{
            userinfo_empty_layout.setVisibility(View.VISIBLE);
            swipeListView.setVisibility(View.GONE);
        }

    }
    class HistorySwipeListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            Intent data=new Intent();
            // The position indexes userList directly, which matches the row because the adapter
            // shows that same list.
            data.putExtra("plateUid",userList.get(position).getPlateUid());
            data.putExtra("plateUserName",userList.get(position).getName());
            data.putExtra("cardNo",userList.get(position).getCardno());
            setResult(1,data);
            UserHistoryListActivity.this.finish();
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {

            // The positions arrive in descending order, so removing later rows first keeps earlier
            // indices valid. For [3, 1], removing 3 leaves index 1 alone; ascending order would
            // shift the old row 3 to 2.
            for (int position : reverseSortedPositions) {
                userList.remove(position);
            }
            // When the last row goes, the swipe list is hidden and the empty layout is shown.
            if(userList.size()==0){
                userInfoAdapter.notifyDataSetChanged();
                swipeListView.setVisibility(View.GONE);
                userinfo_empty_layout.setVisibility(View.VISIBLE);
            }else {
                userInfoAdapter.notifyDataSetChanged();
                userinfo_empty_layout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Written by a row's delete button and read by UserDeleteAction. Only the most recent click is
     * kept.
     */
    private String plateUid = "";

    private final int USER_DELETE_FLAG = 0;
    /**
     * Message USER_DELETE_FLAG starts the server delete for the current plateUid.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_DELETE_FLAG://删除常用用户
                    UserDeleteAction();
                    break;


            }
        }
    };
    //侧滑删除列表的适配器
    class UserInfoAdapter extends BaseAdapter {
        /**
         * The constructor replaces this default with the caller's list, so the adapter and the
         * activity share one list.
         */
        ArrayList<AddUser> items = new ArrayList<AddUser>();
        Context mContext;
        SwipeListView mSwipeListView;

        public UserInfoAdapter(Context context, ArrayList<AddUser> items,SwipeListView swipeListView) {
            this.items=items;
            this.mContext = context;
            this.mSwipeListView = swipeListView;
        }

        @Override
        public int getCount() {
            // Both branches yield items.size(), including 0 for an empty list.
            return items.size() != 0 ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflated rows keep their views in a ViewHolder tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_history, null);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.item_user_name); //用户名称
                viewHolder.userNo = (TextView) convertView.findViewById(R.id.item_user_cardno);//用户证件号

                viewHolder.deleteBt = (Button) convertView.findViewById(R.id.example_row_b_action_1);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //设置值 item的属性
            viewHolder.userName.setText(items.get(position).getName());
            viewHolder.userNo.setText(items.get(position).getCardno());
            // A new listener is set on each bind, so the captured position is always the row being
            // shown.
            viewHolder.deleteBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read before the dismiss, since the dismiss leads to onDismiss
                    // removing this row from the shared list.
                    plateUid=items.get(position).getPlateUid();
                    mSwipeListView.closeAnimate(position);
                    mSwipeListView.dismiss(position);
                    // The row is removed on screen before the server request is even sent.
                    handler.sendEmptyMessage(USER_DELETE_FLAG);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView userName;
            TextView userNo;

            Button deleteBt;
        }
    }
    public void onAdd(View view) {
        Intent intent=new Intent(this,AddUserActivity.class);
        startActivityForResult(intent,SECOND_REQUEST_CODE);
    }

    public void onBack(View v) {
        finish();
    }
    /**
     * Any non-null data from AddUserActivity is forwarded with result code 1, whatever its result
     * code was, and this list closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==SECOND_REQUEST_CODE){
            if(data!=null){
                setResult(1,data);
                UserHistoryListActivity.this.finish();
            }

        }
    }

    /**
     * 删除常用用户
     */
    private void UserDeleteAction() {
        // By the time this runs the row is already gone from the list, and neither reply callback
        // changes the list.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);

        RequestParams params = new RequestParams();
        params.put("plateUid", plateUid);

        client.post(context.getString(R.string.base_url) + "/plate/delplateuser", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    "true".equals(json.getString("ok"));
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
}
