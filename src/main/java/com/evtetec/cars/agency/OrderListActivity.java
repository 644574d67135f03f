/*
 * Lets the user pick plates from the server's list of plates with no ticket and hands the picks
 * back to the caller. onCreate seeds selectedList from the selectedList extra, then makeMsgRead
 * fetches msgList and sends message 1. mmHandler then marks the already-picked plates with
 * setListStatus and builds the adapter. Row taps toggle each row's check button and add to or
 * remove from selectedList, keeping the count label in step. Tapping order_bank finishes with
 * result code 1 and selectedList under SELECTED_LIST.
 */
package com.evtetec.cars.agency;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.adapter.OrderListAdapter;
import com.evtetec.cars.entity.AgencyItem;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends SubActivity implements
		XListView.IXListViewListener {
	private TextView number;
	private TextView order_bank,plate_id,created_time,pay_amount;
	private BaseAdapter mAdapter;
	private OrderListAdapter orderListAdapter;
	private ToggleButton check_bt;
	private XListView mListView;
	/**
	 * Plates shown in the list; row taps index into it with position-1.
	 */
	ArrayList<AgencyItem> msgList = new ArrayList<AgencyItem>();
	/**
	 * Plates picked so far, matched to msgList by plateId; this list goes back to the caller.
	 */
	ArrayList<AgencyItem> selectedList = new ArrayList<AgencyItem>();
	/**
	 * Mirrors selectedList.size() and is written to the number label after each change.
	 */
	private Integer selectTotalNum = 0;
	private LinearLayout noResultLayout;
	public static final String SELECTED_LIST = "SELECTED_LIST";
	/**
	 * Picks passed in by the caller; they seed selectedList and, in setListStatus, mark the
	 * matching fetched rows.
	 */
	private ArrayList<AgencyItem> selectListFromAdd = new ArrayList<AgencyItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		number = (TextView) findViewById(R.id.number);
		order_bank = (TextView) findViewById(R.id.order_bank);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		noResultLayout = (LinearLayout)findViewById(R.id.no_ticket_layout);
		
		// getExtras() must not be null here, so the caller has to pass a bundle; a missing
		// selectedList key only leaves this list null.
		selectListFromAdd = (ArrayList<AgencyItem>) getIntent().getExtras().
	        		getSerializable("selectedList");
		//已选总数
        if(selectListFromAdd!=null&&selectListFromAdd.size()!=0){
        	selectedList.addAll(selectListFromAdd);
        	selectTotalNum = selectedList.size();
    		number.setText(selectTotalNum+"");
        }
		
        //获取数据源
		makeMsgRead();

		setListener();

		order_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		         Intent i = new Intent();
				 Bundle bundle = new Bundle(); 
		         bundle.putSerializable(SELECTED_LIST,selectedList);
		         i.putExtras(bundle);
		         // Result code 1 carries the picks, which the caller reads from SELECTED_LIST in
		         // the extras.
		         setResult(1, i);
		         finish();
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The tapped row's toggle is flipped by hand, and its old state decides whether
				 // this tap picks or drops the plate.
				 check_bt = (ToggleButton) view.findViewById(R.id.check_bt);
				 if(check_bt.isChecked()){
					check_bt.setChecked(false);
					for (int i = 0; i < selectedList.size(); i++) {
						// Positions are one ahead of msgList indexes, so position 1 is
						// msgList.get(0). Matching on plateId also finds picks that are different
						// objects from the row, such as those passed in by the caller.
						if(msgList.get(position-1).getPlateId().equals(
								selectedList.get(i).getPlateId())){
							selectedList.get(i).setSelect(false);
							selectedList.remove(i);
						}
					}
					msgList.get(position-1).setSelect(false);
					 selectTotalNum = selectedList.size();
					 number.setText(String.valueOf(""+selectTotalNum));
				 }else{
					 check_bt.setChecked(true);
					 msgList.get(position-1).setSelect(true);
					 // The msgList object itself goes into selectedList, so the row and the pick
					 // share one select flag.
					 selectedList.add(msgList.get(position-1));
					 msgList.get(position-1).setSelect(true);
					 selectTotalNum = selectedList.size();
					 number.setText(String.valueOf(""+selectTotalNum));
				 }
			}
		});
	}

	/**
	 * Posts the user id; on ok the res array replaces msgList. An empty result only shows the
	 * no-result layout and sends no message, so no adapter is built; a non-empty one sends message
	 * 1.
	 */
	protected void makeMsgRead() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		client.post(this.getString(R.string.base_url) + "/plate/mynoticketplatelist",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							if("true".equals(jsonObj.getString("ok"))){
								Type type = new TypeToken<ArrayList<AgencyItem>>(){}.getType();
								ArrayList<AgencyItem> agencyItemList = new Gson().fromJson(jsonObj.getString("res"), type);
								msgList.clear();
								msgList.addAll(agencyItemList);
								if(msgList==null||msgList.size()==0){
									noResultLayout.setVisibility(View.VISIBLE);
								}else{
									mmHandler.sendEmptyMessage(1);
									noResultLayout.setVisibility(View.GONE);
								}
							}else{
								Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(
									getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(
								getApplicationContext(), String.valueOf(error),
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(1);
						// Closes the pull indicators here, since no mmHandler message follows a
						// failure.
						onLoad();
					}

				});

	}
	
	private Handler mmHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:// getOrderList
				setListStatus();
				orderListAdapter = new OrderListAdapter(OrderListActivity.this, msgList);
				mListView.setAdapter(orderListAdapter);
				orderListAdapter.notifyDataSetChanged();
				break;
			case 2:// getMoreOrderlist
				setListStatus();
				orderListAdapter.notifyDataSetChanged();
				break;
			}
			onLoad();
		};
	};
	
	/**
	 * Compares each incoming pick with every fetched row by plateId, so 3 picks and 20 rows take
	 * 60 comparisons.
	 */
	private void setListStatus() {
		if(selectListFromAdd!=null&&selectListFromAdd.size()!=0){
			for (AgencyItem stateItem : selectListFromAdd) {
				for (int i = 0; i < msgList.size(); i++) {
					if(stateItem.getPlateId().equals(msgList.get(i).getPlateId())){
						msgList.get(i).setSelect(true);
					}
				}
			}
		}
	}


	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

}
