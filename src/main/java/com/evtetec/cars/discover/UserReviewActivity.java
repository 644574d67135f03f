/*
 * Shows the comments on one share as a paged list and lets a signed-in user post a new one.
 * onCreate reads shareId and allow from the launching intent, sets whether the input bar shows,
 * and loads page 1. Pull-to-refresh reloads page 1, and load-more asks for the next page. Each
 * network callback updates the shared commentLists and posts a code to mHandler, which redraws the
 * list or the empty view on the UI thread. Posting first sends the text to a filter-word request
 * and only then to the add-comment request, after which page 1 is reloaded.
 */
package com.evtetec.cars.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.view.SlideEditText;
import com.evtetec.cars.discover.adapter.UserReviewAdapter;
import com.evtetec.cars.discover.entity.Comment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *用户评论
 */
public class UserReviewActivity extends SubActivity implements XListView.IXListViewListener, View.OnClickListener {
    private Context mContext;
    private XListView user_reviews_listview;
    private SlideEditText ownercomment_description;
    private TextView myowner_bottomlayout_right;
    private String shareId = "";
    private UserReviewAdapter userReviewAdapter;
    /**
     * Shared by both loaders: shareCommentslist replaces its contents and getMore appends to them,
     * and each new adapter is built over this same list.
     */
    private ArrayList<Comment> commentLists = new ArrayList<Comment>();
    private LinearLayout no_ticket_layout;
    /**
     * Captured once in onCreate and sent as commentsIp with each posted comment.
     */
    private String LocalIp = "";
    /**
     * Last page requested: set to 1 by shareCommentslist, raised before each getMore request and
     * lowered again when that request fails.
     */
    private int page = 1;
    private String test = "";
    private String allow = "";
    private RelativeLayout owner_reviews_bottomlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_carowner_user_reviews);
        initView();
        mContext = this;
        LocalIp = getLocalIpAddress();
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null for a missing extra, and TextUtils.isEmpty treats null
            // like "", so a missing shareId skips both the bar logic and the first load.
            shareId = intent.getStringExtra("shareId");
            allow = intent.getStringExtra("allow");
            if (!TextUtils.isEmpty(shareId)) {
                // Only "enable" shows the input bar and empty or "disable" hide it. Any other
                // value keeps the layout's state. A guest never gets the bar.
                if (TextUtils.isEmpty(allow)) {
                    owner_reviews_bottomlayout.setVisibility(View.GONE);
                } else {
                    if (allow.equals("enable")) {
                        owner_reviews_bottomlayout.setVisibility(View.VISIBLE);
                    } else if (allow.equals("disable")) {
                        owner_reviews_bottomlayout.setVisibility(View.GONE);
                    }
                }
                if (app.getAppUser() == null) {
                    owner_reviews_bottomlayout.setVisibility(View.GONE);
                }
                shareCommentslist();
            }
        }
    }

    private void initView() {
        user_reviews_listview = (XListView) findViewById(R.id.user_reviews_listview);
        owner_reviews_bottomlayout = (RelativeLayout) findViewById(R.id.owner_reviews_bottomlayout);
        // Enables the load-more footer so that scrolling past the end calls onLoadMore.
        user_reviews_listview.setPullLoadEnable(true);
        user_reviews_listview.setXListViewListener(this);
        ownercomment_description = (SlideEditText) findViewById(R.id.ownercomment_description);
        myowner_bottomlayout_right = (TextView) findViewById(R.id.myowner_bottomlayout_right);
        no_ticket_layout = (LinearLayout) findViewById(R.id.no_ticket_layout);
        ownercomment_description.addTextChangedListener(mInputTextWatcher);
        myowner_bottomlayout_right.setOnClickListener(this);

    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and every
     * redraw happens there, even though the HTTP callbacks post to it. Code 0 only ends the list's
     * progress indicators, 1 rebuilds the list, and 2 shows the empty view.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    //显示评论列表
                    fillComment();
                    break;
                case 2:
                    //没有评论 隐藏listview 显示无数据界面
                    user_reviews_listview.setVisibility(View.GONE);
                    no_ticket_layout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    //重新加载评论列表
                    shareCommentslist();
                    break;
            }
            // Runs for every code, so any finished request, failed ones included, stops the
            // refresh and load-more spinners.
            onLoad();
        }
    };

    /**
     * Stops both indicators because the same handler serves the refresh and the load-more paths,
     * and it cannot tell which one started.
     */
    public void onLoad() {
        user_reviews_listview.stopRefresh();
        user_reviews_listview.stopLoadMore();
        user_reviews_listview.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        this.getMore();
    }

    private void fillComment() {
        user_reviews_listview.setVisibility(View.VISIBLE);
        no_ticket_layout.setVisibility(View.GONE);
        user_reviews_listview.setVisibility(View.VISIBLE);
        no_ticket_layout.setVisibility(View.GONE);
        // Makes a new adapter over commentLists on every redraw instead of notifying the old one,
        // so the list is rebound after both a reload and a load-more.
        userReviewAdapter = new UserReviewAdapter(mContext, commentLists);
        user_reviews_listview.setAdapter(userReviewAdapter);
        userReviewAdapter.notifyDataSetChanged();
    }

    /**
     * Always asks for page 1 with 10 rows and replaces the list. A missing "ok" key throws
     * JSONException, which takes the same toast path as a malformed body.
     */
    private void shareCommentslist() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        page = 1;
        p.put("page", "1");
        p.put("rows", "10");
        p.put("shareId", shareId);

        client.post(getString(R.string.base_url) + "/v3_0/comments/sharecommentslist", p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String ok = json.getString("ok");
                    if ("true".equals(ok)) {
                        List<Comment> comments = Comment.resloveCommentJ(json.getString("res"));
                        commentLists.clear();
                        commentLists.addAll(comments);
                        // Checked after the replacement, so a share whose comments were all
                        // removed switches back to the empty view.
                        if (commentLists.size() == 0) {
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else {
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(getApplicationContext(), json.getString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(0);
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(0);
            }
        });

    }

    private void getMore() {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // Raised before sending. For example, after the first load page is 1, so this requests
        // page 2, and on failure it drops back to 1 so the next pull asks for page 2 again.
        page++;
        p.put("shareId", shareId);
        p.put("page", page + "");
        p.put("rows", "10");
        client.post(getString(R.string.base_url) + "/v3_0/comments/sharecommentslist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String ok = json.getString("ok");
                    if ("true".equals(ok)) {
                        List<Comment> comments = Comment.resloveCommentJ(json.getString("res"));
                        String allCount = json.getString("total");
                        commentLists.addAll(comments);
                        // Compares the rows held locally with the server's "total". For example,
                        // with total "23" the third page brings 10+10+3 = 23 rows and the "no
                        // more" toast shows. Both branches redraw the list.
                        if (commentLists.size() == Integer.parseInt(allCount)) {
                            ToastUtils.showToast(mContext, "没有更多了!");
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(1);
                        }
                    } else {
                        page--;
                        mHandler.sendEmptyMessage(0);
                        Toast.makeText(getApplicationContext(), json.getString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(0);
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                page--;
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onRefresh() {
        shareCommentslist();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myowner_bottomlayout_right:
                addComment();

                break;

            default:
                break;
        }
    }

    private void addComment() {
        // trim() means input made only of spaces counts as empty and is rejected here.
        String shareContext = ownercomment_description.getText().toString().trim();
        if (TextUtils.isEmpty(shareContext)) {
            showToast("评论不能为空!");
            return;
        }
        // Posting continues asynchronously: minganci calls comment() only after the filter
        // answers.
        minganci(shareContext);
    }

    private TextWatcher mInputTextWatcher = new TextWatcher() {
        // Holds the full text from the last onTextChanged so that afterTextChanged can check its
        // length.
        private String temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(temp)) {
                return;
            }
            // 原始字符串
            String source = temp;
            // 规定的字符个数内的子字符串
            String result = getLimitSubstring(source);
            // The setText below fires this watcher again. On that pass the text already fits, so
            // result equals source and this return ends the loop.
            if ((TextUtils.isEmpty(result)) || (result.equals(source))) {
                return;
            }

            ToastUtils.showToast(mContext, "评论不能超过30字数");
            ownercomment_description.setText(result);
            // Moves the cursor to the end of the cut text. For example, pasting 35 characters
            // keeps the first 30 and puts the cursor after the 30th.
            int selectStart = result.length();
            ownercomment_description.setSelection(selectStart);
        }
    };

    private void comment() {
        // Re-reads the field when the filter answers instead of using the checked text, so edits
        // made in between are what gets sent.
        final String shareContext = ownercomment_description.getText().toString().trim();
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        // Calls methods on the object from app.getAppUser() and on its fields, so a user must be
        // set. onCreate hides the input bar when there is none.
        p.put("uid", app.getAppUser().getUid().toString());
        p.put("uname", app.getAppUser().getName().toString().trim());
        p.put("photo", app.getAppUser().getPhoto().toString().trim());
        p.put("shareId", shareId);
        p.put("commentsIp", LocalIp);
        p.put("content", shareContext);
        p.put("mobile", app.getAppUser().getMobile().toString().trim());
        client.post(getString(R.string.base_url) + "/v3_0/comments/addsharecomments", p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String ok = json.getString("ok");
                    if ("true".equals(ok)) {

                        ToastUtils.showToast(mContext, "评论成功");
                        // Clears the input, then reloads page 1 so the new comment appears and
                        // page is reset.
                        ownercomment_description.setText("");
                        shareCommentslist();

                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 截取到限制的字符个数以内
     */
    private String getLimitSubstring(String inputStr) {

        // Counts String.length() units, that is UTF-16 chars, so a character outside the Basic
        // Multilingual Plane counts as two.
        final int maxCount = 30;
        String text = inputStr;
        int orignLen = text.length();
        int resultLen = 0;
        for (int i = 0; i < orignLen; i++) {
            resultLen += 1;
            // The count first passes 30 at i = 30, so the text is cut to substring(0, 30). Input
            // of 30 or fewer is returned unchanged.
            if (resultLen > maxCount) {
                text = text.substring(0, i);
                break;
            }
        }
        return text;
    }


    //获取IP地址
    public String getLocalIpAddress() {
        // Returns the first non-loopback address in interface enumeration order, which may be IPv4
        // or IPv6. It returns "" when there is none or when listing the interfaces throws
        // SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ;
        }
        return "";
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window-wide opacity, from 0 (fully transparent) to 1 (opaque).
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Sends the text to the filter-word endpoint. Only an "ok" of "false" blocks the post, and any
     * other value goes on to comment(). The result arrives only through the callbacks; the
     * returned field is read right after the request starts, so it does not carry the check.
     */
    public String minganci(String word) {
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("word", word);

        client.post(getString(R.string.base_url) + "/user/filterword", p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    String ok = json.getString("ok");
                    if (ok.equals("false")) {
                        showToast("评论不能含有敏感字!");
                        return;
                    } else {
                        comment();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();

            }
        });
        // Returns before the response arrives.
        return test;
    }

}
