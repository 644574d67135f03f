/*
 * Shows another user's profile and a paged list of needs tied to that user, both fetched from the
 * server by the uid in the launching intent. The viewer can also follow or unfollow the user,
 * start a private chat or dial the user's numbers. Each HTTP callback parses a JSON reply with an
 * "ok" field and a "res" payload, fills mAppUser or appAutoList, then posts a code to mmHandler.
 * mmHandler updates the views, ends the list's loading state and closes the waiting dialog. The
 * info and list flags let whichever startup request succeeds second send message 0 to mHandler.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView pull listener, so pull-to-refresh reloads the first page and pull-up
 * appends the next one.
 */
public class UserActivity extends SubActivity implements XListView.IXListViewListener{
	
	/**
	 * Set by the first successful profile reply; together with list it decides which of the two
	 * startup replies, the later one, sends message 0 to mHandler.
	 */
	boolean info;
	boolean list;
	
	private String uid;
	protected AppUser mAppUser;
	LinearLayout info_layout;
	
	private XListView mListView;
	private NeedListAdapter mAdapter;
	/**
	 * Last page number requested from the needs list; getCarList resets it to 1 and getMoreCarList
	 * advances it before its request.
	 */
	private int page=1;
	
	View step_1,step_2;
	private RadioButton need_care;
	/**
	 * Its parity records the follow state as the server last confirmed it: even means not
	 * followed, odd means followed. Only a successful care or unCare reply increments it.
	 */
	private int countCare=0;
	
	SmartImageView user_icon;
	TextView seller_name;
	TextView seller_pno;
	TextView seller_address;
	TextView talk;
	/**
	 * Shared by getCarList, which replaces its contents, and getMoreCarList, which appends to it;
	 * the adapter built in mmHandler reads it directly.
	 */
	ArrayList<AppAuto> appAutoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		uid = getIntent().getStringExtra("uid");
		
		// Requests start before the views below are looked up; their callbacks arrive
		// asynchronously after onCreate returns, by which time these fields are set.
		if(checkNet()){
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getUserInfo();
			getCarList();
		}
		
		
		step_1 = findViewById(R.id.step_1);
		step_2 = findViewById(R.id.step_2);

		need_care = (RadioButton)findViewById(R.id.need_care);
		need_care.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RadioButton rb =(RadioButton)v;
				// Example: launched with care "1", countCare is 1, so a tap unchecks the button
				// and calls unCare; after a successful reply countCare becomes 2, and the next tap
				// calls care.
				if(countCare%2 == 0){
					rb.setChecked(true);
					if(checkNet()){
						care();
					}
				}else{
					rb.setChecked(false);
					if(checkNet()){
						unCare();
					}
				}
			}
		});
		// The starting follow state comes from the intent rather than the server; countCare is set
		// to 1 so that the first tap unfollows.
		if("1".equals(getIntent().getStringExtra("care"))){
			need_care.setText("已关注");
			need_care.setChecked(true);
			countCare = 1;
		}else{
			need_care.setText("关注");
			need_care.setChecked(false);
		}
		
		
		
		appAutoList = new ArrayList<AppAuto>();
		info_layout = (LinearLayout)findViewById(R.id.info_layout);
		mListView = (XListView)findViewById(R.id.xListView);
		user_icon = (SmartImageView)findViewById(R.id.user_icon);
		seller_name = (TextView)findViewById(R.id.seller_name);
		seller_pno = (TextView)findViewById(R.id.seller_pno);
		seller_address = (TextView)findViewById(R.id.seller_address);
		talk = (TextView)findViewById(R.id.talk);
		
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		setListener();
	}
	
	public void onConversation(View view) {
		if(mAppUser==null)return;
		// The chat target id is the user's uid with every hyphen removed; nothing happens until
		// the profile has loaded.
		RongIM.getInstance().startPrivateChat(this, mAppUser.getUid().replace("-", ""), mAppUser.getName());
	}
	
	
	public void onInfo(View view){
		step_1.setVisibility(View.VISIBLE);
		step_2.setVisibility(View.INVISIBLE);
		info_layout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.INVISIBLE);
	}
	/**
	 * Switching to the needs tab refetches page 1 every time, so any pages appended by load-more
	 * are replaced.
	 */
	public void onNeed(View view){
		getCarList();
		step_1.setVisibility(View.INVISIBLE);
		step_2.setVisibility(View.VISIBLE);
		info_layout.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
	}
	
	
	
	
	/**
	 * Does nothing before the profile reply has set mAppUser, since the followed user's uid comes
	 * from it.
	 */
	protected void care() {
		if(mAppUser==null)return;
		//uidb 被关注人id uida关注人id
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uidb", mAppUser.getUid());
		p.put("uida", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)+"/user/concern", p, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Message 0 goes to mHandler before the reply is parsed, so it is sent on success
				// and on failure alike.
				mHandler.sendEmptyMessage(0);
				
				JSONObject json;
				try {
					json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						need_care.setText("已关注");
						Toast.makeText(getApplicationContext(), "关注成功", 1000).show();
						// Only the label changes here, because the check mark was already set on
						// tap; countCare becomes odd only when the server confirms.
						countCare++;
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(),"请求失败", 1000).show();
				
			}
		});
	}

	protected void unCare() {
		if(mAppUser==null)return;
		//uidb 被关注人id uida关注人id
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uidb", mAppUser.getUid());
		p.put("uida", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)+"/user/unconcern", p, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						need_care.setText("关注");
						Toast.makeText(getApplicationContext(), "已取消关注", 1000).show();
						// Moves countCare back to even, so the next tap follows again.
						countCare++;
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(),"请求失败", 1000).show();
				
			}
		});
	}

	/**
	 * Opens the dialer prefilled with the mobile number without placing the call; makeCallTel does
	 * the same with the landline number.
	 */
	public void makeCallPhone(View view) {
		  if(mAppUser==null)return;
		  Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+mAppUser.getMobile()));
			startActivity(intent);
		}
	
	public void makeCallTel(View view) {
		  if(mAppUser==null)return;
		  Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+mAppUser.getTel()));
			startActivity(intent);
	}

	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url)+"/user/userinfo", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						// Marks this reply as done and, if the list reply already arrived, signals
						// mHandler; getCarList does the mirror check, so whichever finishes second
						// sends the message.
						info = true;
						if(list)mHandler.sendEmptyMessage(0);
						Type type = new TypeToken<AppUser>(){}.getType();
						// The "res" value is a JSON string that Gson decodes into AppUser; code 3
						// then fills the profile views from it.
						mAppUser = new Gson().fromJson(json.getString("res"), type);
						mmHandler.sendEmptyMessage(3);
					}else{
						Toast.makeText(getApplicationContext(),json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				// On failure mmHandler receives 0, which only stops the list's loading state and
				// closes the waiting dialog.
				mmHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Clears both the refresh and the load-more indicators, whichever was running, and sets the
	 * refresh time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	protected void getCarList() {
		// Resetting page here makes a later load-more request page 2.
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		p.put("page", "1");
		p.put("rows", "5");
		client.post(getString(R.string.base_url)+"/auto/buyerrelatedneedslist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						
						Type type = new TypeToken<ArrayList<AppAuto>>(){}.getType();
						list =true;
						if(info)mHandler.sendEmptyMessage(0);
						ArrayList<AppAuto> pageList = new Gson().fromJson(json.getString("res"), type);
						// Clearing before adding makes a refresh replace the list instead of
						// appending to it.
						appAutoList.clear();
						appAutoList.addAll(pageList);
						mmHandler.sendEmptyMessage(1);
						
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						mmHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mmHandler.sendEmptyMessage(0);
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mmHandler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * The field initialiser runs on the main thread when the activity is constructed, so this
	 * Handler is bound to the main looper and the view updates below run there.
	 */
	private Handler mmHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Code 1 builds a fresh adapter over appAutoList on each full reload; code 2
					// only notifies the existing adapter, so it relies on a code 1 having run
					// first.
					mAdapter = new NeedListAdapter(UserActivity.this,appAutoList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					break;
				case 2:
					mAdapter.notifyDataSetChanged();
					break;
				case 3:
					// After the photo downloads, it is replaced with a rounded-corner copy if a
					// drawable was set.
					user_icon.setImageUrl(mAppUser.getPhoto(), new SmartImageTask.OnCompleteListener() {
						@Override
						public void onComplete() {
							if(user_icon.getDrawable()!=null)user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(user_icon.getDrawable()));
						}
					});
					seller_name.setText(mAppUser.getName());
					seller_pno.setText(mAppUser.getMobile());
					// When viewing one's own profile, the follow button and the chat entry are
					// hidden.
					if(mAppUser.getUid().equals(app.getAppUser().getUid())){
						need_care.setVisibility(View.GONE);
						talk.setVisibility(View.GONE);
					}
					// When province and city are the same string, it is shown once; otherwise both
					// are shown, separated by two spaces.
					if(mAppUser.getProvince().equals(mAppUser.getCity())){
						seller_address.setText(mAppUser.getProvince());
					}else{
						seller_address.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
					}
					break;
				default:
					break;
			}
			
			// Runs for every code, including 0 from failures, so each reply ends the loading state
			// and closes the dialog if it was created.
			onLoad();
			if(pd!=null)pd.cancel();
		}
	};
	
	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is offset by one for the list header
					AppAuto a = (AppAuto)mAdapter.getItem(position-1);
					startActivity(new Intent(UserActivity.this, NeedDetailActivity.class)
										.putExtra("isSellerShow", true)
										.putExtra("aid", a.getAid())
										.putExtra("uid", a.getUid()));
			}
		});
	}

	@Override
	public void onRefresh() {
		getCarList();
	}

	@Override
	public void onLoadMore() {
		getMoreCarList();
	}

	private void getMoreCarList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		p.put("rows", "5");
		// Page is advanced before the request, and requested keeps the number this call asked for.
		page++;
		final int requested = page;
		p.put("page", page+"");
		client.post(getString(R.string.base_url)+"/auto/buyerrelatedneedslist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<ArrayList<AppAuto>>(){}.getType();
						ArrayList<AppAuto> collection = new Gson().fromJson(json.getString("res"), type);
						// An empty page ends the load-more spinner directly and tells the user
						// nothing more is left; page stays advanced.
						if(collection.size()==0){
							onLoad();
							Toast.makeText(getApplicationContext(), "没有更多啦", 1000).show();
						}else{
							appAutoList.addAll(collection);
							mmHandler.sendEmptyMessage(2);
						}
					}else{
						// Rolls back only if no later call has changed page. For example, page 2
						// advances to 3, the request fails and page is still 3, so it returns to
						// 2; if a refresh reset it to 1 meanwhile, it stays 1.
						if(page==requested)page--;
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						mmHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					if(page==requested)page--;
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mmHandler.sendEmptyMessage(0);
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(page==requested)page--;
				mmHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mmHandler.sendEmptyMessage(0);
			}
		});
	}
	/**
	 * Toggles the profile block between visible and gone, so hiding it frees its space rather than
	 * leaving a gap.
	 */
	public void toggol(View v) {
		if(info_layout.getVisibility() == View.VISIBLE){
			info_layout.setVisibility(View.GONE);
		}else{
			info_layout.setVisibility(View.VISIBLE);
		}
	}
}
