/*
 * Lists the signed-in user's purchase requests page by page in a pull-to-refresh XListView,
 * filtered by a status chosen from three buttons. getNeedList reloads page 1, with five rows per
 * page, on resume, on refresh or when the filter changes, while getMoreNeedList appends the next
 * page. Both fill the shared appAutoList and post a message to mHandler, which redraws the list or
 * the empty-state views and then stops the refresh indicators. A publish action sends the user to
 * the form, to profile completion or to login, depending on role and review status.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**我的求购界面*/
public class MyNeedActivity extends SubActivity implements XListView.IXListViewListener {

	private XListView mListView;
	private HeadListView header;
	private NeedListAdapter mAdapter;
	// 列表数据
	ArrayList<AppAuto> appAutoList = new ArrayList<AppAuto>();
	/**
	 * Filter sent as the status parameter: null until a filter button is tapped, then "" for all,
	 * "on" or "overdue". The empty-state logic treats null and "" the same way.
	 */
	private String status;
	private TextView noDataTip;
	private RelativeLayout no_data_layout;
	private TextView addMyNeedBtn;
	private ImageView dividerLine;
	private LinearLayout radioGroup;
	private Button bt;	
	/*页面数据*/
	private int page = 1;		
	
	
	
	/**
	 * Runs on the main thread for each message. Message 0 only ends the refresh, 1 rebuilds the
	 * adapter after a first-page load, and 2 refreshes the existing adapter after an append.
	 * no_data_layout is hidden first, so only case 1 with an empty list shows it again.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			no_data_layout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				if (appAutoList.size() == 0) {
					mListView.setVisibility(View.GONE);
					// With no filter, an empty list means nothing has been published, so the
					// filter bar is hidden and the publish button is offered. With a filter set,
					// the bar stays visible so another filter can be picked.
					if ("".equals(status) || status == null) {
						dividerLine.setVisibility(View.GONE);
						radioGroup.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.VISIBLE);
						addMyNeedBtn.setVisibility(View.VISIBLE);
						noDataTip.setText("您还没有发布求购,试试发布求购吧~");
					} else {
						dividerLine.setVisibility(View.VISIBLE);
						radioGroup.setVisibility(View.VISIBLE);
						no_data_layout.setVisibility(View.VISIBLE);
						addMyNeedBtn.setVisibility(View.GONE);
						noDataTip.setText("您还没有相关的求购信息~");
					}
				} else {
					mListView.setVisibility(View.VISIBLE);
					// A new adapter is built over the same appAutoList each time page 1 loads.
					mAdapter = new NeedListAdapter(MyNeedActivity.this, appAutoList, true);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					radioGroup.setVisibility(View.VISIBLE);
					dividerLine.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			}
			// Reached for every message, so a refresh or load-more indicator stops whatever the
			// outcome.
			onLoad();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_need);
		mListView = (XListView) findViewById(R.id.xListView);
		no_data_layout = (RelativeLayout) findViewById(R.id.no_data_layout);
		noDataTip = (TextView) findViewById(R.id.empty_tip);
		addMyNeedBtn = (TextView) findViewById(R.id.empty_button);
		dividerLine = (ImageView) findViewById(R.id.divider_line);
		radioGroup = (LinearLayout) findViewById(R.id.radio_layout);
		// Sets up the header, the listener and the adapter; the first data request comes from
		// onResume, which runs after onCreate.
		getData();
		addMyNeedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addNewNeed();
			}
		});
		
		

	}
	/**
	 * Each filter button reloads page 1 only when the filter actually changes, and tapping the
	 * active one does nothing. Because status starts as null, the first tap on the all filter
	 * still triggers a load.
	 */
	public void onAll(View view){
		if("".equals(status)){
			
		}else{
			status = "";
			getNeedList();
		}
	}
	public void onOn(View view){
		if("on".equals(status)){
			
		}else{
			status = "on";
			getNeedList();
		}
	}
	public void onOverdue(View view){
		if("overdue".equals(status)){
			
		}else{
			status = "overdue";
			getNeedList();
		}
	}
	/**
	 * Uses the same routing as the empty-state button.
	 */
	public void onNeed(View v) {
		addNewNeed();
	}

	private void addNewNeed() {
		

        // Non-salesman users who passed review go straight to the form. Others need a name, a
        // mobile number and at least one of province or city; otherwise they are sent to complete
        // their profile. A guest is sent to login instead.
        if(((App)this.getApplication()).getAppUser()!=null && !"salesman".equals(((App)this.getApplication()).getAppUser().getUserType())){
            if("pass".equals(App.app.getAppUser().getStatus())){
            	startActivity(new Intent(App.app, PublicNeedNewActivity.class));
            }else{
                if(((App)this.getApplication()).getAppUser().getName()!= null && ((App)this.getApplication()).getAppUser().getMobile() != null){
                    if(((App)this.getApplication()).getAppUser().getProvince()!=null||((App)this.getApplication()).getAppUser().getCity()!=null){
                    	startActivity(new Intent(this, PublicNeedNewActivity.class));
                    }else{
                        Toast.makeText(this, "请先完善基本资料", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, CompanyNoproceInfoEditActivity.class));
                    }
                   
                }else{
                    startActivity(new Intent(this, CompanyNoproceInfoEditActivity.class));
                    Toast.makeText(this, "请先完善基本资料", Toast.LENGTH_SHORT).show();
                    
                }
            }
        }else if(((App)this.getApplication()).getAppUser()==null){
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, "游客不可以发布哦", Toast.LENGTH_SHORT).show();
        }
	
	    // Salesmen are handled only here, because the branch above excludes them; they may publish
	    // only once their review has passed.
	    if(App.app.getAppUser() != null && "salesman".equals(App.app.getAppUser().getUserType())){//业务员
	    	if("pass".equals(((App)this.getApplication()).getAppUser().getStatus())){//审核通过
	    		startActivity(new Intent(MyNeedActivity.this, PublicNeedNewActivity.class));//求购
	    	}else{
	    		Toast.makeText(this,"审核通过后，才可以发布", Toast.LENGTH_SHORT).show();
	    	}
	    	
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 on every return to this screen, which drops any extra pages loaded
		// before.
		if (checkNet()) {
			getNeedList();
		}
	}

	private void getData() {

		appAutoList.addAll(appAutoList);

		header = new HeadListView(this);
		mListView.addHeaderView(header); // 添加头部listview
		mListView.setPullLoadEnable(true); // 开启上拉加载
		mListView.setXListViewListener(MyNeedActivity.this);
		mAdapter = new NeedListAdapter(this, appAutoList, true);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		setListener();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (checkNet()) {
					// Position 1 is ignored, and other positions are shifted by two to get the
					// adapter index, so a tap at position 2 opens item 0. This offset assumes two
					// rows sit above the data, one of them being the header added in getData.
					if (position != 1) {
						AppAuto appAuto = (AppAuto) mAdapter.getItem(position - 2);
						// Every item opened from this list passes is_del set to true along with
						// its aid.
						startActivity(new Intent(MyNeedActivity.this, NeedDetailActivity.class)
						.putExtra("aid", appAuto.getAid())
						.putExtra("is_del", true));
					}
				}
			}
		});
	}

	@Override
	protected boolean checkNet() {

		// The result is also stored in app.isNetOk for other screens.
		boolean netOk = true;
		if (NetTool.isNetworkAvailable(getBaseContext())) {
			if (app != null)
				app.isNetOk = true;
		} else {
			if (app != null)
				app.isNetOk = false;
			Toast.makeText(getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
			netOk = false;
		}
		return netOk;
	}
	
    /**获得求购列表*/
    protected void getNeedList(){

    	  // Resetting page before the request is built makes page 1 the base that getMoreNeedList
    	  // increments from.
    	  page = 1;
    	  AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		  RequestParams p = new RequestParams();
		  // Assumes a signed-in user, because uid is read without a null check.
		  p.put("uid", ((App)this.getApplication()).getAppUser().getUid());
		  p.put("status", status);
		  p.put("rows", 5+"");
		  p.put("page", page+"");
	      client.post(getString(R.string.base_url) + "/auto/myneedslist", p,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<AppAuto>>() {}.getType();
						// Before the list is parsed, the server's total is broadcast locally with
						// action qiugou and flage 2, for any receiver registered for that action.
						Intent intent=new Intent();
				    	intent.setAction("qiugou");
				    	intent.putExtra("flage","2");
				    	intent.putExtra("number", json.getString("total"));
				    	LocalBroadcastManager.getInstance(MyNeedActivity.this).sendBroadcast(intent);
						Gson gson = new Gson();
						ArrayList<AppAuto> pageList = gson.fromJson(json.getString("res"), type);
						// The first page replaces the whole list.
						appAutoList.clear();
						appAutoList.addAll(pageList);
						mHandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}

		});
	}

    
    /**获得更多求购*/
    protected void getMoreNeedList(){
    	AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
        RequestParams p = new RequestParams();
        p.put("uid", ((App)this.getApplication()).getAppUser().getUid());
        p.put("rows", 5+"");
        p.put("status", status);
        // page is advanced before the request is sent. A not-ok response or a network failure
        // steps it back, so the next load-more asks for the same page. For example, from page 1 a
        // failed request leaves page at 1, and the retry asks for page 2 again.
        page++;
        p.put("page", page+"");
        client.post(getString(R.string.base_url) + "/auto/myneedslist", p,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if ("true".equals(json.getString("ok"))) {
                        Type type = new TypeToken<ArrayList<AppAuto>>() {}.getType();
                        Gson gson = new Gson();
                        ArrayList<AppAuto> pageList = gson.fromJson(json.getString("res"), type);
                        // An empty page calls onLoad directly, because no handler message is sent
                        // on this path.
                        if (pageList.size() == 0) {
                            onLoad();
                            Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
                        } else {
                            // New rows are appended to the list the current adapter already holds,
                            // so message 2 only needs notifyDataSetChanged.
                            appAutoList.addAll(pageList);
                            mHandler.sendEmptyMessage(2);
                        }
                    } else {
                        page--;
                        Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                page--;
                mHandler.sendEmptyMessage(0);
                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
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
	 * Stops both the refresh and the load-more indicators, whichever one was running.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	

	
}
