/*
 * Shows the signed-in user's followed accounts as a paged pull-to-refresh list, switching between
 * a user list and a seller list through two radio buttons that set the endpoint name held in
 * action. Every fetch posts uid, page and a row count of 5 to the base URL plus "/user/" plus
 * action. getCareList replaces careList with page 1, and getMoreCareList appends the next page.
 * The network callbacks fill careList and post codes to mmHandler, which chooses between the list
 * and the empty-state tip, cancels the waiting dialog and ends the list's refresh or load-more
 * state, while CareAdapter renders careList and the click listener opens a profile screen picked
 * by the same action value.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.CareItem;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerCareActivity extends SubActivity implements XListView.IXListViewListener {

	private XListView mListView;
	RelativeLayout top_tip;
	RadioButton person,com_2;
	CareAdapter mAdapter;
	Button find_bt;
	/**
	 * Number of the last page requested; set to 1 by each full reload and advanced before each
	 * load-more request, then stepped back if that request fails or the server answers without ok.
	 */
	private int page;
	/**
	 * Endpoint name appended to "/user/"; it also decides the click target, the empty-state button
	 * and which CareItem fields the adapter shows, so it must change together with a reload of
	 * careList.
	 */
	private String action;
	ListView listview1;
	/**
	 * Backing list for CareAdapter, filled by the HTTP callbacks: replaced on reload and appended
	 * on load more.
	 */
	ArrayList<CareItem> careList = new ArrayList<CareItem>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care);
		action = "myconcernlistbyuser";
		person = (RadioButton)findViewById(R.id.person);
		com_2 = (RadioButton)findViewById(R.id.com);
		find_bt=(Button)findViewById(R.id.find_bt);
		mAdapter = new CareAdapter();
		mListView = (XListView) findViewById(R.id.care_list);
		mListView.setPullLoadEnable(true);
		// Registering this activity as listener routes pull-to-refresh to onRefresh and load-more
		// to onLoadMore.
		mListView.setXListViewListener(this);
		top_tip = (RelativeLayout)findViewById(R.id.top_tip);
		setListener();
		getData();
	}
	
	/**
	 * Unchecks the other button by hand, switches action to the user list and reloads page 1 with
	 * the waiting dialog; onCom below does the same for the seller list.
	 */
	public void onPerson(View v){
		com_2.setChecked(false);
		person.setChecked(true);
		action = "myconcernlistbyuser";
		getData();
	}
	
	public void onCom(View v){
		person.setChecked(false);
		com_2.setChecked(true);
		action = "myconcernlistbyseller";
		getData();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (checkNet()) {
					// the list has a header row, so positions are shifted by one
					CareItem careItem = (CareItem) mAdapter.getItem(position-1);
					// The target screen follows the current action: the user list opens
					// UserActivity and anything else opens SellerActivity, both given the followed
					// id from getUid_b and care set to "1".
					if("myconcernlistbyuser".equals(action)){
						startActivity(new Intent(SellerCareActivity.this, UserActivity.class)
								.putExtra("uid", careItem.getUid_b())
								.putExtra("care", "1")
						);
					}else{
						startActivity(new Intent(SellerCareActivity.this, SellerActivity.class)
								.putExtra("uid", careItem.getUid_b())
								.putExtra("care", "1")
						);
					}
				}
			}
		});
	}
	
	private void getData(){
		// Unlike onRefresh, this path also shows a waiting dialog that cannot be dismissed by
		// touching outside; mmHandler cancels it once any result code arrives.
		if(checkNet()){
			getCareList();
			page=1;
			pd = new WaitingDialog(SellerCareActivity.this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
	}
	
	/**
	 * 获取关注的人列表
	 */
	protected void getCareList() {
		page=1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams param = new RequestParams();
		param.put("uid", app.getAppUser().getUid());
		param.put("page", "1");
		param.put("rows", "5");
		// Captures the endpoint at send time so that a reply arriving after the user switched
		// lists is dropped; for example, tapping onCom while the user list is loading discards the
		// user reply instead of overwriting careList.
		final String requestAction = action;
		client.post(getString(R.string.base_url) + "/user/"+action, param, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!requestAction.equals(action)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<CareItem>>(){}.getType();
						ArrayList<CareItem> CareItemList = new Gson().fromJson(json.getString("res"), type);
						// On success the whole list is replaced, then code 1 lets mmHandler choose
						// between the list and the empty tip.
						careList.clear();
						careList.addAll(CareItemList);
						mmHandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						// Code 0 matches no case in mmHandler, so it only cancels the dialog and
						// stops the refresh indicators.
						mmHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mHandler.sendEmptyMessage(1);
					mmHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Failure posts nothing to mmHandler, so careList keeps its previous contents.
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mHandler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * 获取更多关注的人列表
	 */
	protected void getMoreCareList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams param = new RequestParams();
		param.put("uid", app.getAppUser().getUid());
		// page is advanced before sending: after a reload page is 1, so the first load more asks
		// for page 2 with rows 5.
		page++;
		param.put("page",page+"");
		param.put("rows", "5");
		client.post(getString(R.string.base_url) + "/user/"+action, param, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<CareItem>>(){}.getType();
						ArrayList<CareItem> CareItemList = new Gson().fromJson(json.getString("res"), type);
						// An empty page ends paging; onLoad is called directly because no handler
						// message is sent on this branch, and page keeps its advanced value.
						if(CareItemList.size()==0){
							onLoad();
							Toast.makeText(getApplicationContext(), "没有更多啦", 1000).show();
						}else {
							careList.addAll(CareItemList);
							mmHandler.sendEmptyMessage(1);
						}
						
					} else {
						// Rolls page back so the next load more asks for the same page again.
						page--;
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						mmHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mHandler.sendEmptyMessage(1);
					mmHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				page--;
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * dispatchMessage is overridden rather than handleMessage, so every code, including 0, reaches
	 * the dialog cancel and onLoad after the switch.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no items the list is hidden and the tip's button is rewired to close this
				// screen and open SellerHomeNewActivity with nav "1" for the user list or "2" for
				// the seller list.
				if(careList.size() == 0)
				{
					mListView.setVisibility(View.INVISIBLE);
					top_tip.setVisibility(View.VISIBLE);
					if("myconcernlistbyuser".equals(action)){
						find_bt.setText("最新寻车");
						find_bt.setOnClickListener(new View.OnClickListener() {
		
							@Override
							public void onClick(View v) {
								SellerCareActivity.this.finish();
								startActivity(new Intent(SellerCareActivity.this,SellerHomeNewActivity.class).putExtra("nav", "1"));
							}
						});
					}else{
						find_bt.setText("最新车源");
						find_bt.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SellerCareActivity.this.finish();
								startActivity(new Intent(SellerCareActivity.this,SellerHomeNewActivity.class).putExtra("nav", "2"));
							}
						});
					}
					
				} else {
					top_tip.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// The adapter is attached only on the first non-empty result; later results
					// just notify it.
					if (mListView.getAdapter() == null) {
						mListView.setAdapter(mAdapter);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			// Code 2 only refreshes rows, without the empty-state check.
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			if(pd != null){
				pd.cancel();
			}
			onLoad();
		};
	};

	/**
	 * 停止刷新状态
	 */
	private void onLoad() {
		// Stops both the refresh header and the load-more footer, whichever is active, and labels
		// the last refresh time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		getCareList();
	}

	@Override
	public void onLoadMore() {
		getMoreCareList();
	}

	@Override
	protected void onResume() {
		// Reloads page 1 each time the screen returns to the foreground, without the waiting
		// dialog; on first start this runs after onCreate's getData, so two page-1 requests go out
		// and the later reply sets careList.
		if(checkNet()){
			getCareList();
		}
		super.onResume();
	}
	
	class CareAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return careList.size();
		}

		@Override
		public Object getItem(int position) {
			return careList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_care, null);
			CareItem item = careList.get(position);
			final TextView name = (TextView)view.findViewById(R.id.care_name);
			final TextView pno = (TextView)view.findViewById(R.id.care_pno);
			final SmartImageView icon = (SmartImageView) view.findViewById(R.id.user_icon);
			// The image loads asynchronously; when it completes, the icon's current drawable is
			// replaced with a rounded-corner bitmap.
			icon.setImageUrl(item.getPhoto(), new SmartImageTask.OnCompleteListener() {
				
				@Override
				public void onComplete() {
					icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(icon.getDrawable()));
				}
			});
			name.setText(item.getUser_name());
			pno.setText(item.getMobile());
			// Rows default to user name and mobile; in the seller list they are overwritten with
			// company name and description.
			if("myconcernlistbyseller".equals(action)){
				name.setText(item.getCompany_name());
				pno.setText(item.getDesc());
			}
			return view;
		}
		
	}
}
