/*
 * Lists the user's past buy orders and returns a chosen one to the caller. getAllData posts the
 * uid to an order-list endpoint, refills historyAllList from the parsed "res" list and sends
 * myHandler message 1 when rows exist or message 2 when there are none. Message 1 builds an
 * adapter over that list, and message 2 shows the empty layout. Pull-to-refresh sends message 3,
 * which reruns getAllData, and every handled message ends in onLoad to stop the list's indicators.
 * Tapping a row builds an Order and finishes with RESULT_OK; the empty-state button opens
 * AutoMallActivity and finishes this screen.
 */
package com.evtetec.cars.buyerOrder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.adapter.BuyerHistoryListAdapter;
import com.evtetec.cars.buyerOrder.entity.Order;
import com.evtetec.cars.shop.AutoMallActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyerCarHistory extends SubActivity implements XListView.IXListViewListener{
    private XListView historyListView;
    private Context mContext;
    private LinearLayout no_ticket_layout;
    private ImageView divider_line;
    private TextView empty_button;
    
    BuyerHistoryListAdapter buyerHistoryListAdapter;
    /**
     * Shared by the adapter and the click handler. It is cleared and refilled in place, so an
     * adapter built over it keeps seeing the current rows.
     */
    List<Order> historyAllList = new ArrayList<Order>();
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_car_history);
        mContext = this;
        
        historyListView = (XListView)findViewById(R.id.history_list_view);
        no_ticket_layout = (LinearLayout)findViewById(R.id.no_ticket_layout);
        divider_line = (ImageView)findViewById(R.id.divider_line);
        empty_button = (TextView)findViewById(R.id.empty_button);
        // The empty-state button replaces this screen with the mall screen rather than stacking on
        // top of it.
        empty_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到商城
				Intent intent = new Intent(BuyerCarHistory.this, AutoMallActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
        
        historyListView.setPullLoadEnable(true); // 要有加载更多
        historyListView.setXListViewListener(this);
        
        
        getAllData();
        
        //点击ListView 带过数据 去提交订单
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				 // Rows are read at position - 1, one less than the clicked ListView position.
				 // Each getter used here must return non-null for toString and trim.
				 String year = historyAllList.get(position - 1).getYear().toString().trim();//年份
				 String bcnname = historyAllList.get(position - 1).getBcnname().toString().trim();//一级名称
				 String scnname = historyAllList.get(position - 1).getScnname().toString().trim();//二级名称	 
				 String amcnname = historyAllList.get(position - 1).getAmcnname().toString().trim();// 三级名称 
				 
		        	
		            App app = App.getApp();
		            Intent intent = new Intent();
		            Order orderEntity = new Order();
		            // Order number, aid, uid, prices, colors and country are copied from the
		            // clicked row.
		            orderEntity.setOrderNo(historyAllList.get(position - 1).getOrderNo().toString().trim());//取得选中的 orderno
		            
	
	                orderEntity.setAid(historyAllList.get(position - 1).getAid().toString().trim());
	
	                orderEntity.setUid(historyAllList.get(position - 1).getUid().toString().trim());
	
	                // Name and photo come from the logged-in app user, not from the row.
	                orderEntity.setUsername(app.getAppUser().getName().toString().trim());
	
	                orderEntity.setPhoto(app.getAppUser().getPhoto().toString().trim());
	
	                orderEntity.setGuidePrice(historyAllList.get(position - 1).getGuidePrice().toString()
	                        .trim());
	
	                orderEntity.setWholesalePrice(historyAllList.get(position - 1).getWholesalePrice()
	                        .toString().trim());
	
	                orderEntity.setInnercolor(historyAllList.get(position - 1).getInnercolor().toString()
	                        .trim());
	
	                orderEntity.setOutcolor(historyAllList.get(position - 1).getOutcolor().toString().trim());
	
	                orderEntity.setCountry(historyAllList.get(position - 1).getCountry().toString().trim());
	
	
					// Empty parts keep their separating spaces. For example, year "2015" with other
					// parts empty gives "2015   ".
					orderEntity.setTrCar(year + " " + bcnname + " " + scnname + " " + amcnname);
					
					
					// The same four-part string goes out both inside the Order and as the separate
					// "type" extra, next to the two price extras.
					String type= year + " " + bcnname + " " + scnname + " " + amcnname;
					String guidePrice = historyAllList.get(position - 1).getGuidePrice().toString().trim();
					String wholesalePrice = historyAllList.get(position - 1).getWholesalePrice().toString().trim();
					
					
					intent.putExtra("data", orderEntity);
					intent.putExtra("type", type);// 购买车类型
					intent.putExtra("guideprice", guidePrice);
					intent.putExtra("wholesalePrice", wholesalePrice);
					
					// The caller receives the Order under "data" together with the extras. This
					// only reaches a caller that started this screen for a result.
					setResult(RESULT_OK, intent);
					finish();

			}
    	});

	}
    
    
    
    /**
     * Stops both the refresh and load-more indicators and sets the refresh label. It runs after
     * every handler message, including 0.
     */
    private void onLoad() {
		historyListView.stopRefresh();
		historyListView.stopLoadMore();
		historyListView.setRefreshTime("刚刚");
	}
    
    
    @Override
	public void onRefresh() {
		onReshLoad();
	}
    
    
    /**
     * Routes the refresh through myHandler, whose message 3 calls getAllData.
     */
    private void onReshLoad() {
    	myHandler.sendEmptyMessage(3);
	}
    
    
    
    
    @Override
	public void onLoadMore() {
	}
    
	
	
    private void getAllData(){
    	
        AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        params.put("uid", app.getAppUser().getUid());
        // Posts only the uid to the order-list endpoint under base_url.
        client.post(getString(R.string.base_url) + "/v3_0/order/mybuynonharelist", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
            	super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String myflag = jsonObject.getString("ok");

                    if ("true".equals(myflag)) {
                    	List<Order> mOrderInfos = Order.resloveOrderJ(jsonObject.getString("res"));

	                        //获取历史数据列表 全部数据
	                        historyAllList.clear();
	                        historyAllList.addAll(mOrderInfos);
	                        // The adapter stays null until the first message 1, so on the first
	                        // load this only refills the list.
	                        if (buyerHistoryListAdapter != null) {
	                            buyerHistoryListAdapter.notifyDataSetChanged();
	                        }
	
	                        // An empty result sends 2 (empty view) and a non-empty one sends 1
	                        // (list view); neither touches views from this callback directly.
	                        if (historyAllList.size() == 0) {
	                            myHandler.sendEmptyMessage(2);
	                        } else {
	                            myHandler.sendEmptyMessage(1);
	                        }
                    }

                } catch (JSONException e) {
                    // Message 0 only reaches onLoad, ending the refresh without changing the list.
                    myHandler.sendEmptyMessage(0);
                }
            }

			

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				myHandler.sendEmptyMessage(0);
			}
        });
    }

    /**
     * Built during field initialization on the activity's thread, so handleMessage runs on that
     * thread's looper.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    divider_line.setVisibility(View.VISIBLE);
                    no_ticket_layout.setVisibility(View.GONE);
                    // Each message 1 creates and sets a new adapter over the same historyAllList.
                    buyerHistoryListAdapter = new BuyerHistoryListAdapter(mContext, historyAllList);
                    historyListView.setAdapter(buyerHistoryListAdapter);
                    buyerHistoryListAdapter.notifyDataSetChanged();
                   
                    break;
                case 2:
                    // The empty layout replaces the divider; the list view itself stays as it is.
                    divider_line.setVisibility(View.GONE);
                    no_ticket_layout.setVisibility(View.VISIBLE);
                    break;
                case 3://刷新列表
                	getAllData();
                    break;
                case 0:
                    break;
                default:
                    break;
            }
            
            onLoad();
        }
    };
}
