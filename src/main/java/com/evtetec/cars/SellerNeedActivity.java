/*
 * Lists the signed-in user's posted needs in an XListView, five per page from /auto/myneedslist,
 * with pull-to-refresh and load-more. onCreate shows tip panels by user type. Only for appseller
 * users, or salesman users whose status is "pass", it calls getData to attach an adapter over
 * appAutoList and the item click listener. Because mAdapter is then non-null, onResume loads page
 * 1 each time the screen comes back. The HTTP callbacks change appAutoList and page, then post to
 * mHandler, which rebuilds or refreshes the adapter, toggles the tips and stops the list's refresh
 * and load-more indicators.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.NeedListAdapter;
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

public class SellerNeedActivity extends SubActivity implements XListView.IXListViewListener {

	/**
	 * Backing list shared with each adapter built over it; the callbacks change it in place
	 * instead of replacing it.
	 */
	ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	RelativeLayout top_tip;
	private XListView mListView;
	private NeedListAdapter mAdapter;
	RelativeLayout auth_tip;
	RelativeLayout employee_auth_tip;
	RelativeLayout nodata_tip;
	/**
	 * Last page requested: getNeedList resets it to 1, and getMoreNeedList advances it before
	 * posting.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_need);
		mListView = (XListView) findViewById(R.id.my_need_list);
		top_tip = (RelativeLayout) findViewById(R.id.top_tip);
		auth_tip = (RelativeLayout) findViewById(R.id.auth_tip);
		nodata_tip=(RelativeLayout)findViewById(R.id.nodata_tip);
		employee_auth_tip=(RelativeLayout)findViewById(R.id.employee_auth_tip);
		// Expects a logged-in user. For user types other than appseller and salesman, no branch
		// runs, so getData is never called and onResume never loads.
		if ("appseller".equals(app.getAppUser().getUserType())) {
			top_tip.setVisibility(View.VISIBLE);
			nodata_tip.setVisibility(View.VISIBLE);
			auth_tip.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.INVISIBLE);
			getData();
        //判断员工权限
        }else if ("salesman".equals(app.getAppUser().getUserType())) {
        	// A salesman whose status is not "pass" sees the employee authorization tip, and the
        	// list is never wired.
        	if(!"pass".equals(app.getAppUser().getStatus())){
        		top_tip.setVisibility(View.VISIBLE);
			   employee_auth_tip.setVisibility(View.VISIBLE);
			   nodata_tip.setVisibility(View.INVISIBLE);
			   mListView.setVisibility(View.INVISIBLE);
        	}else{
        		top_tip.setVisibility(View.VISIBLE);
        		nodata_tip.setVisibility(View.VISIBLE);
        		employee_auth_tip.setVisibility(View.INVISIBLE);
		        mListView.setVisibility(View.INVISIBLE);
		        getData();
        	}
		}
	}
	private void getData() {
		appAutoList.addAll(appAutoList);

		// Registers this activity for onRefresh and onLoadMore, so the list's pull gestures drive
		// getNeedList and getMoreNeedList.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new NeedListAdapter(this,appAutoList,true);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		setListener();

	}

	public void onNeed(View v) {
		startActivity(new Intent(this,PublicNeedNewActivity.class));
	}
	
	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if(checkNet()){
					// The click position is shifted down by one to index into the adapter, so
					// position 1 opens item 0.
					AppAuto itemAuto = (AppAuto)mAdapter.getItem(position-1);
					startActivity(new Intent(SellerNeedActivity.this, NeedDetailActivity.class).putExtra("aid", itemAuto.getAid()).putExtra("is_del", true));
				}
			}
		});
	}
	
	@Override
	protected boolean checkNet(){
        // Besides returning the result, this records it in app.isNetOk, and shows a toast when
        // there is no network.
        if(NetTool.isNetworkAvailable(getBaseContext())){
            if(app != null){
                app.isNetOk = true;
            }
            return true;
        }else{
            if(app != null){
                app.isNetOk = false;
            }
            Toast.makeText(getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// What 1 means is a full reload and what 2 means is an append after load-more. The 0
			// sent on failures matches no case and only reaches onLoad.
			switch (msg.what) {
			case 1:
				mAdapter = new NeedListAdapter(SellerNeedActivity.this, appAutoList, true);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// Example: a refresh that returns an empty res shows nodata_tip and top_tip and
				// hides the list; one or more items do the reverse.
				if(appAutoList.size() == 0){
					nodata_tip.setVisibility(View.VISIBLE);
					top_tip.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				}else{
					top_tip.setVisibility(View.GONE);
					nodata_tip.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			}
			// Runs for every message, failures included, so the pull indicators always stop.
			onLoad();
		};
	};
	
	protected void getNeedList(){
		// Refresh always starts from page 1, which also resets any pages loaded before.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();	
		params.put("uid", app.getAppUser().getUid());
		params.put("rows", "5");
		params.put("page", "" + page);
		client.post(getString(R.string.base_url) + "/auto/myneedslist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<ArrayList<AppAuto>>() {}.getType();
						ArrayList<AppAuto> pageList = new Gson().fromJson(json.getString("res"), type);
						// Clearing before adding replaces the contents, so a refresh never stacks
						// duplicates on top of older pages.
						appAutoList.clear();
						appAutoList.addAll(pageList);
						mHandler.sendEmptyMessage(1);
					}else{
						Toast.makeText(getApplicationContext(),json.getString("message"),1000).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),e.toString(),1000).show();
					mHandler.sendEmptyMessage(0);	
				}
			}
			@Override 
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(),"请求失败",1000).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	protected void getMoreNeedList(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();	
		params.put("uid", app.getAppUser().getUid());
		params.put("rows", "5");
		// The page is advanced before the request. Example: with page at 2, page 3 is requested;
		// if that fails, the callbacks step back to 2, so the next load-more asks for 3 again.
		page ++ ;
		params.put("page", "" + page);
		client.post(getString(R.string.base_url) + "/auto/myneedslist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<ArrayList<AppAuto>>() {}.getType();
						ArrayList<AppAuto> pageList = new Gson().fromJson(json.getString("res"), type);
						// An empty page stops the indicators directly, without going through the
						// handler, and leaves page advanced.
						if(pageList.size() == 0){
							onLoad();
							Toast.makeText(getApplicationContext(),"没有更多啦",1000).show();
						}else{
							appAutoList.addAll(pageList);
							mHandler.sendEmptyMessage(2);
						}
					}else{
						Toast.makeText(getApplicationContext(),json.getString("message"),1000).show();
						// Stepping back keeps page pointing at the last page that was actually
						// loaded.
						page -- ;
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),e.toString(),1000).show();
					page -- ;
					mHandler.sendEmptyMessage(0);	
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				page -- ;
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(),"请求失败",1000).show();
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
	
	/**
	 * Stops both indicators, because the caller cannot tell whether a refresh or a load-more was
	 * running.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onResume() {
		// Runs on every resume for users whose list is wired up, so returning to this screen
		// reloads from page 1.
		if (mAdapter != null) {
			getNeedList();
		}
		super.onResume();
	}

}
