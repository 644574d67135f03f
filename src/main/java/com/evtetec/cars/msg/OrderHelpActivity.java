/*
 * Shows the user's push records in a pull-to-refresh XListView, ten rows a page, and opens an
 * order detail screen when a row is tapped. A refresh reloads page 1 and replaces the list;
 * load-more requests the next page and appends it. The network callbacks only change msgList and
 * page, then post a code to mmHandler. mmHandler rebinds or refreshes the adapter and always stops
 * the loading indicators. Buyer orders open BuyerOrderDetailActivity; all others open
 * MyOrderDetailActivity.
 */
package com.evtetec.cars.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerOrderDetailActivity;
import com.evtetec.cars.entity.OrderHelpEntity;
import com.evtetec.cars.order.activity.MyOrderDetailActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHelpActivity extends SubActivity implements XListView.IXListViewListener{
    private XListView xListView;
    /**
     * Last page requested. A refresh sets it to 1 and load-more raises it. A failed load-more
     * lowers it again, so the same page is requested next time.
     */
    private int page;
    private HelpAdapter adapter;
	/**
	 * Backing list shared by the click handler, both request callbacks and the adapter.
	 */
	private ArrayList<OrderHelpEntity> msgList = new ArrayList<OrderHelpEntity>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    private void initView() {
    	 xListView = (XListView) findViewById(R.id.xListView);
    	 xListView.setPullLoadEnable(true);
    	 xListView.setXListViewListener(this);
    	 xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                     long id) {
            	 // List positions run one ahead of msgList indices, so each lookup subtracts 1.
            	 if(msgList.get(position-1).getOrderType().equals("buyer")){
            		 startActivity(new Intent(OrderHelpActivity.this, BuyerOrderDetailActivity.class).putExtra("backStatus", "").putExtra("orderType", msgList.get(position-1).getOrderType()).putExtra("orderNo", msgList.get(position-1).getOrderNo()));
            	 }else{
                     startActivity(new Intent(OrderHelpActivity.this, MyOrderDetailActivity.class).putExtra("orderNo", msgList.get(position-1).getOrderNo()));
            	 }
             }
         });
    	 getMsgList();
    }

    
    private void getMsgList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// uid is sent only when a user is present; otherwise the request carries just page and
		// rows.
		if(app.getAppUser()!=null){
		p.put("uid", app.getAppUser().getUid());
		}
		p.put("page", "" + page);
		p.put("rows", "10");

		client.post(getString(R.string.base_url) + "/v3_0/push/pushrecordlist",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Only "true" in ok counts as success. The res value is then parsed
							// with Gson into OrderHelpEntity items, which replace msgList
							// completely.
							if("true".equals(json.getString("ok"))){
								Type type = new TypeToken<ArrayList<OrderHelpEntity>>() {}.getType();
								ArrayList<OrderHelpEntity> helps = new Gson().fromJson(json.getString("res"), type);
								msgList.clear();
								msgList.addAll(helps);
								// Code 1 makes the handler build a new adapter; code 0 only stops
								// the loading indicators.
								mmHandler.sendEmptyMessage(1);
							}else{
								Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
							mmHandler.sendEmptyMessage(0);
						} 
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
						mmHandler.sendEmptyMessage(0);
					}
				});
	}
    
    private void getMsgListMore() {
		// The page is advanced before the request. For example, from page 2 it asks for page 3,
		// and any failure below steps back to 2.
		page++;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if(app.getAppUser()!=null){
		p.put("uid", app.getAppUser().getUid());
		}
		p.put("page", "" + page);
		p.put("rows", "10");
		client.post(getString(R.string.base_url) + "/v3_0/push/pushrecordlist",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if("true".equals(json.getString("ok"))){
								// An empty res array means there are no further pages. Here page
								// stays advanced, unlike in the failure branches.
								if(json.getJSONArray("res").length()==0){
									Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
									mmHandler.sendEmptyMessage(0);
								}else{
									Type type = new TypeToken<ArrayList<OrderHelpEntity>>() {}.getType();
									ArrayList<OrderHelpEntity> mItemList = new Gson().fromJson(json.getString("res"), type);
									msgList.addAll(mItemList);
									// Code 2 only notifies the existing adapter, so it relies on
									// one built by an earlier code 1.
									mmHandler.sendEmptyMessage(2);
								}
						    }else{
								page--;
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							page--;
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
						mmHandler.sendEmptyMessage(0);
					}
				});
	}
    
    @Override
	public void onRefresh() {
    	getMsgList();
	}

	@Override
	public void onLoadMore() {
		getMsgListMore();
	}

	/**
	 * Ends whichever refresh or load-more animation is running and sets the refresh-time label.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * HTTP callbacks are handled there.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case 1:
				adapter = new HelpAdapter(OrderHelpActivity.this,msgList);
				xListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				break;

			case 2:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			// Runs for every message code, so the list never stays in a loading state after a
			// request ends.
			onLoad();
		}
	};
}
