/*
 * Shows the signed-in buyer's orders in a pull-to-refresh list, filtered by a status string taken
 * from the launching intent and by the text in the search box. getAllData and searchData post to
 * the same order-list endpoint, replace orderAllList with the result, and post a message to
 * myHandler whose code is picked from status; the handler then builds a new adapter over that list
 * and sends a local "buyerOrder" broadcast carrying a status code and the order count. getMoreData
 * appends the next page and posts code 8. The fields status, searchString, page, allCount and
 * orderAllList are shared between the request callbacks, the handler and the receiver that reloads
 * the list when another screen reports a change.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.adapter.BuyerOrderListAdapter;
import com.evtetec.cars.buyerOrder.entity.Order;
import com.evtetec.cars.buyerOrder.view.OrderHeadListView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 我的订单
 */

public class MyOrderMainActivitybuyer extends SubActivity implements XListView.IXListViewListener {

    private static final String TAG = "MyOrderMainActivity";
    private XListView orderListView;
    private OrderHeadListView header;
    private BuyerOrderListAdapter orderListAdapter;
    private EditText search_action_content;
    private UpDateReceiver updateReceiver;
    /**
     * Total order count from the server's "total" field, kept as text. It stays "" until the first
     * successful response, and the adapter callbacks and getMoreData parse it with
     * Integer.parseInt, so it must hold digits by the time they run.
     */
    private String allCount="";
    /**
     * The one list every adapter is built over. getAllData and searchData clear and refill it,
     * while getMoreData appends to it, so the adapter's rows change without the list itself being
     * replaced.
     */
    List<Order> orderAllList=new ArrayList<>();
    /**
     * Trimmed search-box text, sent as "words" by every request, so a refresh or a further page
     * keeps the current search.
     */
    private String searchString = "";
    /**
     * Selects both the server filter and the handler code: "" gives 1, "payment" 2, "processing"
     * 3, "complete" 4 and "refund" 5. Any other value sends no handler message when the result is
     * non-empty.
     */
    private String status = "";
    /**
     * One-based page number for getMoreData; each page holds 10 rows.
     */
    private int page = 1;
    private Context mContext;
    private LinearLayout no_ticket_layout;
    private ImageView divider_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_main_buyer);
        // Kept for the toasts shown from the asynchronous HTTP callbacks.
        mContext = this;

        orderListView = (XListView) findViewById(R.id.order_list_view);
        search_action_content= (EditText)findViewById(R.id.search_action_content);
        // Only sets the search key on the keyboard; the searches themselves run from the text
        // watcher in setListener.
        search_action_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        no_ticket_layout = (LinearLayout) findViewById(R.id.no_ticket_layout);
        divider_line=(ImageView)findViewById(R.id.divider_line);

        header=new OrderHeadListView(this);
        orderListView.addHeaderView(header);
        // Routes the list's pull-down and pull-up gestures to onRefresh and onLoadMore.
        orderListView.setPullLoadEnable(true);
        orderListView.setXListViewListener(this);
        Intent in=getIntent();
        if(in!=null){
            // The "status" extra picks which orders are shown at start; without it the list shows
            // all orders and status becomes "" for later requests.
            status = in.getStringExtra("status");
            if (status == null) {
                getAllData();
                status = "";
            } else {
                // Each branch assigns the value it has just matched, so status keeps the extra's
                // text unchanged, and values outside these four also pass through.
                if (status.equals("payment")) {
                    status = "payment";
                } else if (status.equals("processing")) {
                    status = "processing";
                } else if (status.equals("complete")) {
                    status = "complete";
                } else if (status.equals("refund")) {
                    status = "refund";
                }
                // onResume calls getAllData as well, so the first start sends two requests; each
                // one replaces the list contents, so the last response to arrive wins.
                getAllData();
            }
        }
        setListener();
        updata();
    }
    /**
     * Registers UpDateReceiver for the "ToDelete" and "ToCancle" actions with a context-wide
     * registration; onDestroy unregisters it.
     */
    private void updata() {
        updateReceiver = new UpDateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ToDelete"); //只有持有相同的action的接受者才能接收此广播
        intentFilter.addAction("ToCancle"); //只有持有相同的action的接受者才能接收此广播
        registerReceiver(updateReceiver, intentFilter);
    }

    private void setListener() {
        search_action_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Only refreshes searchString; the request is sent from afterTextChanged below.
                searchString = search_action_content.getText().toString().trim();
                if (!"".equals(searchString) ) {
                    if (checkNet()) {

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including one that clears the box, so each keystroke
                // sends a search. Text that Util.isConSpeCharacters rejects shows a toast and
                // sends no request.
                searchString = search_action_content.getText().toString().trim();
                if (Util.isConSpeCharacters(searchString)) {
                    showToast(getString(R.string.order_main_1));
                } else {
                    searchData();
                }

            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it runs on the main looper and the network callbacks can change views through it. Codes 1–5
     * show a full list for each status, 7 shows the empty state, 8 refreshes after a page is
     * appended and 9 reloads. Every code ends in onLoad, which stops both list indicators.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For status "": a fresh adapter is attached and "buyerOrder" is broadcast with
                // flage "1" and number set to allCount, e.g. total "23" gives number "23".
                case 1: {
                    orderListView.setVisibility(View.VISIBLE);
                    divider_line.setVisibility(View.VISIBLE);
                    no_ticket_layout.setVisibility(View.GONE);
                    orderListAdapter = new BuyerOrderListAdapter(MyOrderMainActivitybuyer.this,
                            orderAllList,status);
                    // Both callbacks re-attach the adapter and broadcast allCount minus the given
                    // position. For example, allCount "23" with position 2 sends number "21". A
                    // non-numeric allCount would make Integer.parseInt throw here.
                    orderListAdapter.setInterface(new BuyerOrderListAdapter.IDeleteAction() {
                        @Override
                        public void deleteAction(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage", "1");
                            intent.putExtra("number", (Integer.parseInt(allCount) - position) + "");
                            Log.d(TAG, "orderAllList.size()=" + position);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                        @Override
                        public void upActicon(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage", "1");
                            intent.putExtra("number", (Integer.parseInt(allCount) - position) + "");
                            Log.d(TAG, "orderAllList.size()=" + position);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                    });
                    orderListView.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("buyerOrder");
                    intent.putExtra("flage","1");
                    intent.putExtra("number",allCount+"");
                    Log.d(TAG,"orderAllList.size()="+allCount);
                    LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                    break;
                }
                // For status "payment": the same steps as code 1, with flage "2" in every
                // broadcast.
                case 2: {
                    orderListView.setVisibility(View.VISIBLE);
                    divider_line.setVisibility(View.VISIBLE);
                    no_ticket_layout.setVisibility(View.GONE);
                    orderListAdapter = new BuyerOrderListAdapter(MyOrderMainActivitybuyer.this,
                            orderAllList,status);
                    orderListAdapter.setInterface(new BuyerOrderListAdapter.IDeleteAction() {
                        @Override
                        public void deleteAction(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage","2");
                            intent.putExtra("number",(Integer.parseInt(allCount)-position)+"");
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                        @Override
                        public void upActicon(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage","2");
                            intent.putExtra("number",(Integer.parseInt(allCount)-position)+"");
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                    });
                    orderListView.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("buyerOrder");
                    intent.putExtra("flage","2");
                    intent.putExtra("number",allCount+"");
                    Log.d(TAG,"orderToBePaidList.size()="+allCount);
                    LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                    break;
                }
                // For status "processing": the same steps, with flage "3".
                case 3: {
                    orderListView.setVisibility(View.VISIBLE);
                    divider_line.setVisibility(View.VISIBLE);
                    no_ticket_layout.setVisibility(View.GONE);
                    orderListAdapter = new BuyerOrderListAdapter(MyOrderMainActivitybuyer.this,
                            orderAllList,status);
                    orderListAdapter.setInterface(new BuyerOrderListAdapter.IDeleteAction() {
                        @Override
                        public void deleteAction(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage", "3");
                            intent.putExtra("number", (Integer.parseInt(allCount) - position) + "");
                            Log.d(TAG, "orderProcessingList.size()=" + allCount);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                        @Override
                        public void upActicon(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage","3");
                            intent.putExtra("number",(Integer.parseInt(allCount)-position)+"");
                            Log.d(TAG,"orderProcessingList.size()="+allCount);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                    });
                    orderListView.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("buyerOrder");
                    intent.putExtra("flage","3");
                    intent.putExtra("number",allCount+"");
                    Log.d(TAG,"orderProcessingList.size()="+allCount);
                    LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                    break;
                }
                // For status "complete": the same steps, with flage "4".
                case 4: {
                    orderListView.setVisibility(View.VISIBLE);
                    divider_line.setVisibility(View.VISIBLE);
                    no_ticket_layout.setVisibility(View.GONE);
                    orderListAdapter = new BuyerOrderListAdapter(MyOrderMainActivitybuyer.this,
                            orderAllList,status);
                    orderListAdapter.setInterface(new BuyerOrderListAdapter.IDeleteAction() {
                        @Override
                        public void deleteAction(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage", "4");
                            intent.putExtra("number", (Integer.parseInt(allCount) - position) + "");
                            Log.d(TAG, "orderOverList.size()=" + allCount);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                        @Override
                        public void upActicon(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage","4");
                            intent.putExtra("number",(Integer.parseInt(allCount)-position)+"");
                            Log.d(TAG,"orderOverList.size()="+allCount);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                    });
                    orderListView.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("buyerOrder");
                    intent.putExtra("flage","4");
                    intent.putExtra("number",allCount+"");
                    Log.d(TAG,"orderOverList.size()="+allCount);
                    LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                    break;
                }
                // For status "refund": the same steps, but the flage sent is "6", not "5".
                case 5: {
                    orderListView.setVisibility(View.VISIBLE);
                    divider_line.setVisibility(View.VISIBLE);
                    no_ticket_layout.setVisibility(View.GONE);
                    orderListAdapter = new BuyerOrderListAdapter(MyOrderMainActivitybuyer.this,
                            orderAllList,status);
                    orderListAdapter.setInterface(new BuyerOrderListAdapter.IDeleteAction() {
                        @Override
                        public void deleteAction(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage", "6");
                            intent.putExtra("number", (Integer.parseInt(allCount) - position) + "");
                            Log.d(TAG, "orderRefundList.size()=" + allCount);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                        @Override
                        public void upActicon(int position) {
                            orderListView.setAdapter(orderListAdapter);
                            orderListAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setAction("buyerOrder");
                            intent.putExtra("flage","6");
                            intent.putExtra("number",(Integer.parseInt(allCount)-position)+"");
                            Log.d(TAG,"orderRefundList.size()="+allCount);
                            LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);
                        }
                    });
                    orderListView.setAdapter(orderListAdapter);
                    orderListAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("buyerOrder");
                    intent.putExtra("flage","6");
                    intent.putExtra("number",allCount+"");
                    Log.d(TAG,"orderRefundList.size()="+allCount);
                    LocalBroadcastManager.getInstance(MyOrderMainActivitybuyer.this).sendBroadcast(intent);

                    break;
                }
                // Empty or failed result: the list and divider are hidden and the empty layout is
                // shown. The adapter is left in place, so it still holds the old rows, now hidden.
                case 7:
                    orderListView.setVisibility(View.GONE);
                    divider_line.setVisibility(View.GONE);
                    no_ticket_layout.setVisibility(View.VISIBLE);
                    break;
                // Relies on the adapter built by an earlier code 1–5 message. Because that adapter
                // wraps orderAllList, rows appended by getMoreData appear once it is notified.
                case 8:
                    orderListAdapter.notifyDataSetChanged();
                    break;

                // Sent by onRefresh. onLoad below runs right after the request is sent, so the
                // pull indicator stops before the response arrives.
                case 9:
                    getAllData();
                    break;
            }
            // Reached after every code, including 9 and unknown codes.
            onLoad();
        }
        ;
    };

    /**
     * @description 搜索
     */
    private void searchData() {
        // Sends no page or rows, so the answer replaces the whole list. The way the result is
        // handed to myHandler matches getAllData.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        p.put("status", status);
        p.put("words", searchString);
        client.post(getString(R.string.base_url) + "/v3_0/order/orderbuylist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing "ok", "res" or "total" key throws JSONException and ends in the
                    // catch, which posts 7. When "ok" is anything but "true", nothing is posted,
                    // so the list keeps its old contents.
                    if ("true".equals(jsonObject.getString("ok"))) {
                        List<Order> orders = Order.resloveOrderJ(jsonObject.getString("res"));
                        // Stored before the handler message is sent, because the handler and the
                        // adapter callbacks read it.
                        allCount=jsonObject.getString("total");
                        orderAllList.clear();
                        orderAllList.addAll(orders);

                        if (orderAllList.size()==0){
                            myHandler.sendEmptyMessage(7);
                        }else {
                            // Maps status to the handler code; for a status outside these five, no
                            // message is sent.
                            if (status.equals("")) {
                                myHandler.sendEmptyMessage(1);
                            } else if (status.equals("payment")) {
                                myHandler.sendEmptyMessage(2);
                            } else if (status.equals("processing")) {
                                myHandler.sendEmptyMessage(3);
                            } else if (status.equals("complete")) {
                                myHandler.sendEmptyMessage(4);
                            } else if (status.equals("refund")) {
                                myHandler.sendEmptyMessage(5);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable responses are shown as an empty list rather than an error.
                    myHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network or HTTP failure also shows the empty layout.
                myHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * Resets paging and loads the first 10 orders for the current status and search words,
     * replacing what the list held.
     */
    private void getAllData() { // 获取数据
        page = 1;
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());
        // Sent as the literal "1" to match the reset of page on the line above.
        p.put("page", "1");
        p.put("rows", "10");
        p.put("status", status);
        // The search words are kept, so a reload and the pages loaded after it match the search box.
        p.put("words", searchString);
        client.post(getString(R.string.base_url) + "/v3_0/order/orderbuylist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("true".equals(jsonObject.getString("ok"))) {
                        List<Order> orders = Order.resloveOrderJ(jsonObject.getString("res"));
                        allCount=jsonObject.getString("total");
                        orderAllList.clear();
                        orderAllList.addAll(orders);
                        if (orderAllList.size()==0){
                            myHandler.sendEmptyMessage(7);
                        }else {
                            if (status.equals("")) {
                                myHandler.sendEmptyMessage(1);
                            } else if (status.equals("payment")) {
                                myHandler.sendEmptyMessage(2);
                            } else if (status.equals("processing")) {
                                myHandler.sendEmptyMessage(3);
                            } else if (status.equals("complete")) {
                                myHandler.sendEmptyMessage(4);
                            } else if (status.equals("refund")) {
                                myHandler.sendEmptyMessage(5);
                            }
                        }
                    }
                } catch (JSONException e) {
                    myHandler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                myHandler.sendEmptyMessage(7);
            }
        });
    }



    private void getMoreData() {// 获得更多数据

        // Loads page+1 for the same status and words and appends it, so pages must be requested in
        // order after a getAllData.
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", app.getAppUser().getUid());

        // The page number advances before the request is sent and is moved back when the request
        // fails, so the next call asks for the same page again. getAllData resets it to 1.
        page++;
        p.put("status", status);
        p.put("words", searchString);

        p.put("page", page + "");
        p.put("rows", "10");
        client.post(getString(R.string.base_url) + "/v3_0/order/orderbuylist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("true".equals(jsonObject.getString("ok"))) {
                        List<Order> orders = Order.resloveOrderJ(jsonObject.getString("res"));
                        allCount=jsonObject.getString("total");
                        // Appends to the rows already shown; getAllData or searchData must have
                        // run first, or this page sits alone in the list.
                        orderAllList.addAll(orders);
                        // Shows "no more" only when the loaded count equals the total exactly. For
                        // a total of 23, pages of 10, 10 and 3 reach 23 on the third load, which
                        // shows the toast.
                        if(orderAllList.size()==Integer.parseInt(allCount)){
                            ToastUtils.showToast(mContext,"没有更多了!");
                        }
                        // Code 8 refreshes the existing adapter, and the handler then stops the
                        // load-more indicator through onLoad.
                        myHandler.sendEmptyMessage(8);
                    } else {
                        // On a failed page the server message is shown as a toast, the page
                        // number is moved back and the load-more indicator is stopped.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        page--;
                        onLoad();
                    }
                } catch (JSONException e) {
                    // Shows the parser's exception text as the toast.
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    page--;
                    onLoad();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Shows the failure's response body through ToastUtils.
                ToastUtils.showToast(mContext,content);
                page--;
                onLoad();
            }
        });
    }
    /**
     * @description XListView 上拉加载更多数据
     */
    @Override
    public void onLoadMore() {
        // Called by XListView when the user pulls up at the end of the list.
        getMoreData();
    }

    /**
     * @description XListView 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // Goes through handler code 9 rather than calling getAllData directly.
        onReshLoad();

    }

    @Override
    public void onDestroy() {
        // The receiver registered in updata is released here, once the activity is destroyed.
        super.onDestroy();
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators and sets the refresh-time label
     * to "刚刚"; calling it when neither is running is harmless to the list data.
     */
    private void onLoad() {
        orderListView.stopRefresh();
        orderListView.stopLoadMore();
        orderListView.setRefreshTime("刚刚");
    }

    private void onReshLoad() {
        myHandler.sendEmptyMessage(9);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen returns to the foreground, using the current
        // status and search words, so changes made on other screens appear.
        getAllData();
    }

    /**
     * For each action it checks, it copies the "orderType" extra into status and reloads page 1,
     * so the list switches to the status named by the sender. The checks are separate ifs, but one
     * intent has one action, so at most one branch runs.
     */
    class UpDateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Stays "" if no branch matches.
            String orderType="";
            if (intent.getAction().equals("ToDelete")) {
                if(intent!=null){
                    orderType = intent.getStringExtra("orderType");
                }
                status=orderType;
                getAllData();
            }if (intent.getAction().equals("ToCancle")) {
                if(intent!=null){
                    orderType = intent.getStringExtra("orderType");
                }
                status=orderType;
                getAllData();
            }if (intent.getAction().equals("ToSure")) {
                if(intent!=null){
                    orderType = intent.getStringExtra("orderType");
                }
                status=orderType;
                getAllData();

            }if (intent.getAction().equals("toReSubmitRefund")) {
                if(intent!=null){
                    orderType = intent.getStringExtra("orderType");
                }
                status=orderType;
                getAllData();

            }if (intent.getAction().equals("ToReadyCar")) {
                if(intent!=null){
                    orderType = intent.getStringExtra("orderType");
                }
                status=orderType;
                getAllData();

            }
        }
    }

}
