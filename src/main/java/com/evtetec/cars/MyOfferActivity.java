/*
 * Shows the signed-in user's own car offers in a pull-to-refresh, paged list. From here the user
 * can filter by status, delete an offer with a long press, open an offer for editing or shop
 * detail, and start publishing a new one. Each network call posts the user's uid to a path under
 * base_url, and list responses replace or extend appAutoList before sending a what-code to
 * mHandler, which switches the visible layouts and rebuilds or refreshes MyCarResourceListAdapter.
 * The field status carries the current filter into every list request, page tracks the last loaded
 * page, and number holds the server's total, broadcast locally after each load or delete. onResume
 * reloads the publish permission, the first page and the user record each time the screen comes
 * back.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.shop.ShopDetailActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOfferActivity extends SubActivity implements XListView.IXListViewListener{
	
	/**
	 * Set together by the long-press listener and read later by delete(): aidDel is what is sent
	 * to the server, and selectedAuto is what is removed from appAutoList when the server agrees.
	 */
	protected AppAuto selectedAuto;
	protected String aidDel;
	private App app;
	private Context mContext;
	
	private HeadListView header;
	private XListView mListView;
	RelativeLayout no_data_layout,empty_layout;
	private LinearLayout menu_layout;
	private TextView empty_button;
	private RelativeLayout searchLayout;
	
    private TextView no_ticket_text;
    private Button seller_choose_brand;
	
	private MyCarResourceListAdapter mAdapter;
	
	/**
	 * The one list the adapter reads. Loads clear and refill it in place instead of assigning a
	 * new list, because MyCarResourceListAdapter keeps this same reference.
	 */
	ArrayList<AppAuto> appAutoList=new  ArrayList<AppAuto>();
	RelativeLayout top_tip,auth_tip,employee_auth_tip;
	/**
	 * The server's total count as a string, taken from the last list response and lowered by one
	 * after each successful delete; null until the first list response arrives.
	 */
	private String number=null;
	
	/**
	 * Turns a what-code into screen state: 0 changes nothing, 1 shows the unfiltered list or the
	 * no-data layout, 2 refreshes after load-more, and 3 shows a filtered list or the empty
	 * layout. Whatever the code, the tail after the switch stops the list's refresh and load-more
	 * indicators and closes pd if it is showing, so failures also end the pull animation.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				break;
			case 1:
				// A new adapter is built over appAutoList each time, which also covers the first
				// load when mAdapter is still null.
				if (appAutoList.size()!=0) {
					menu_layout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					empty_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter=new MyCarResourceListAdapter(MyOfferActivity.this, appAutoList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					
				}else {
					mListView.setVisibility(View.GONE);
					menu_layout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.GONE);
					no_data_layout.setVisibility(View.VISIBLE);
					empty_layout.setVisibility(View.GONE);
					// The no-data screen's button runs the same publish gate as
					// seller_choose_brand in onCreate.
					empty_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ("pass".equals(((App) getApplication()).getAppUser()
									.getStatus())) {
								if("appseller".equals(((App) getApplication()).getAppUser().getUserType())){
									if(((App) getApplication()).getAppUser().getName()!=null&&((App) getApplication()).getAppUser().getMobile()!=null){
										startActivity(new Intent(MyOfferActivity.this,
												PublicCarActivity.class));
									}else{
										startActivity(new Intent(MyOfferActivity.this,
												AppSellerInfoActivity.class).putExtra("uid", ((App) getApplication()).getAppUser().getUid()));
										Toast.makeText(getApplicationContext(), "请先完善资料!",
												Toast.LENGTH_SHORT).show();
									}
								}else if("apppersonal".equals(((App) getApplication()).getAppUser().getUserType())){
									if(((App) getApplication()).getAppUser().getName()!=null&&((App) getApplication()).getAppUser().getMobile()!=null){
										startActivity(new Intent(MyOfferActivity.this,
												PublicCarActivity.class));
									}else{
										startActivity(new Intent(MyOfferActivity.this,
												AppPersonalInfoEditActivity.class).putExtra("uid", ((App) getApplication()).getAppUser().getUid()));
										Toast.makeText(getApplicationContext(), "请先完善资料!",
												Toast.LENGTH_SHORT).show();
									}
								}else{
									startActivity(new Intent(MyOfferActivity.this,
											PublicCarActivity.class));
								}
							} else {
								if ("true".equals(checked)) {
									if(((App) getApplication()).getAppUser().getName()!=null&&((App) getApplication()).getAppUser().getMobile()!=null){
										startActivity(new Intent(MyOfferActivity.this,
												PublicCarActivity.class));
									}else{
										startActivity(new Intent(MyOfferActivity.this,
												CompanyNoproceInfoEditActivity.class));
									}
								}else{
									Toast.makeText(MyOfferActivity.this, "您还未通过认证，只能发布5条报价", Toast.LENGTH_SHORT).show();
									startActivity(new Intent(MyOfferActivity.this,AuthenticationActivity.class));
								}
							}
						
						}
					});
					
				}
				break;
			// Sent only after load-more has appended rows, so it just notifies the existing
			// adapter; it relies on mAdapter having been built by an earlier message 1 or 3.
			case 2:
				menu_layout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				empty_layout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				if (appAutoList.size()!=0) {
					
					mListView.setVisibility(View.VISIBLE);
					menu_layout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					empty_layout.setVisibility(View.GONE);
					mAdapter = new MyCarResourceListAdapter(MyOfferActivity.this, appAutoList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

				}else {
					// Unlike the unfiltered empty case, the filter menu and search stay visible
					// here so the user can switch to another status.
					mListView.setVisibility(View.GONE);
					menu_layout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.VISIBLE);
					no_data_layout.setVisibility(View.GONE);
					empty_layout.setVisibility(View.VISIBLE);
					
					// status is non-empty here because case 3 is only sent for a load with a
					// status filter, which onOn/onOverdue/onOff set.
					if(status.equals("on")){
						no_ticket_text.setText("暂时还没有有效的报价~");
					}else if(status.equals("overdue")){
						no_ticket_text.setText("暂时还没有过期的报价~");
					}else if(status.equals("off")){
						no_ticket_text.setText("暂时还没有取消的报价~");
					}
					
					
				}
				break;

			default:
				break;
			}
			onLoad();
			if(pd!=null&&pd.isShowing()){
				pd.cancel();
			}
		}
		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car);
		no_data_layout=(RelativeLayout) findViewById(R.id.no_data_layout);
		empty_button=(TextView) findViewById(R.id.empty_button);
		menu_layout=(LinearLayout) findViewById(R.id.menu_layout);
		empty_layout=(RelativeLayout) findViewById(R.id.empty_layout);
		no_ticket_text = (TextView) findViewById(R.id.no_ticket_text);
		 
		 top_tip = (RelativeLayout) findViewById(R.id.top_tip);
		 auth_tip = (RelativeLayout) findViewById(R.id.auth_tip);
		 employee_auth_tip = (RelativeLayout) findViewById(R.id.employee_auth_tip);
		
		 seller_choose_brand =(Button)findViewById(R.id.seller_choose_brand);
		 
		mContext = this;
		app=(App) getApplication();
		
		// Fetched here and again in onResume, so checked is refreshed whenever the screen returns.
		cansellgoodsbyuid();
		
		seller_choose_brand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			
			// Approved users ("pass") may publish, but seller and personal accounts missing a name
			// or mobile are first sent to their own profile form with their uid. Any other
			// approved account type goes straight to PublicCarActivity.
			if ("pass".equals(((App) getApplication()).getAppUser()
						.getStatus())) {
					
					if("appseller".equals(((App) getApplication()).getAppUser().getUserType())){
						if(((App) getApplication()).getAppUser().getName()!=null&&((App) getApplication()).getAppUser().getMobile()!=null){
							startActivity(new Intent(MyOfferActivity.this,
									PublicCarActivity.class));
						}else{
							startActivity(new Intent(MyOfferActivity.this,
									AppSellerInfoActivity.class).putExtra("uid", ((App) getApplication()).getAppUser().getUid()));
							Toast.makeText(getApplicationContext(), "请先完善资料!",
									Toast.LENGTH_SHORT).show();
							
						}
					}else if("apppersonal".equals(((App) getApplication()).getAppUser().getUserType())){
						if(((App) getApplication()).getAppUser().getName()!=null&&((App) getApplication()).getAppUser().getMobile()!=null){
							startActivity(new Intent(MyOfferActivity.this,
									PublicCarActivity.class));
						}else{
							startActivity(new Intent(MyOfferActivity.this,
									AppPersonalInfoEditActivity.class).putExtra("uid", ((App) getApplication()).getAppUser().getUid()));
							Toast.makeText(getApplicationContext(), "请先完善资料!",
									Toast.LENGTH_SHORT).show();
						}
					}else{
							startActivity(new Intent(MyOfferActivity.this,
									PublicCarActivity.class));
					}
					
				} else {
					
					// checked holds the "ok" value from cansellgoodsbyuid. Until that response
					// arrives it is null, so the tap falls to the authentication branch. With
					// "true", a user with both name and mobile may publish; otherwise they go to
					// the company info form.
					if ("true".equals(checked)) {
						if(((App) getApplication()).getAppUser().getName()!=null&&((App) getApplication()).getAppUser().getMobile()!=null){
							startActivity(new Intent(MyOfferActivity.this,
									PublicCarActivity.class));
						}else{
							startActivity(new Intent(MyOfferActivity.this,
									CompanyNoproceInfoEditActivity.class));
						}
					}else{
						Toast.makeText(MyOfferActivity.this, "您还未通过认证，只能发布5条报价", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(MyOfferActivity.this,AuthenticationActivity.class));
					}

				}
			
			}
		});
		
		// The XListView calls back into onRefresh and onLoadMore, and HeadListView is added as a
		// header row; the click listeners therefore map a row position p to adapter index p-2.
		mListView = (XListView) findViewById(R.id.xListView);
		header = new HeadListView(this);
		mListView.addHeaderView(header);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		setListener();
		
		// Only sellers get auth_tip and only salesmen get employee_auth_tip made visible here;
		// other account types get neither.
		if ("appseller".equals(app.getAppUser().getUserType())) {
			auth_tip.setVisibility(View.VISIBLE);
		} else if ("salesman".equals(app.getAppUser().getUserType())) {
			employee_auth_tip.setVisibility(View.VISIBLE);
		}
		
		// Looked up before any list response can reach mHandler, because the first load starts in
		// onResume, which runs after onCreate.
		searchLayout=(RelativeLayout) findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyOfferActivity.this,MyOfferSearchActivity.class));
			}
		});
				
	}
	
	/**
	 * Each filter button reloads page 1 only when the filter actually changes, so tapping the
	 * active filter again does nothing. status starts as null, so the first onAll tap still
	 * reloads. onAll clears status and uses getMyGoodsList; the other three set their status and
	 * use getOtherGoodsList.
	 */
	public void onAll(View view){
		if (!"".equals(status)) {
			status="";
			getMyGoodsList();
		}
	}
	public void onOn(View view){
		if (!"on".equals(status)) {
			status="on";	
			getOtherGoodsList();
		}
	}
	public void onOverdue(View view){
		if (!"overdue".equals(status)) {
			status="overdue";	
			getOtherGoodsList();
		}
	}
	public void onOff(View view){
		if (!"off".equals(status)) {
			status="off";
			getOtherGoodsList();
		}
	}
	@Override
	protected boolean checkNet() {
		boolean ok = true;
		if (NetTool.isNetworkAvailable(getBaseContext())) {
			if (app != null)
				app.isNetOk = true;
		} else {
			if (app != null)
				app.isNetOk = false;
			Toast.makeText(getBaseContext(), "网络连接异常", Toast.LENGTH_SHORT).show();
			ok = false;
		}

		return ok;
	}
	
	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 1 is the HeadListView row. Offer rows begin at position 2, so a tap on
				// position 5 opens appAutoList item 3.
				if (!checkNet()) 
					return;
				if (position==1) 
					return;
				AppAuto item = (AppAuto) mAdapter.getItem(position-2);
							
				// Offers whose is_join is "yes" open ShopDetailActivity, which also receives
				// autonos. All other offers, including those with an empty is_join, open
				// CarModifyActivity.
				if(!Util.isEmpty(item.getIs_join())){
					if(item.getIs_join().equals("yes")){
						startActivity(new Intent(MyOfferActivity.this,ShopDetailActivity.class) 
								.putExtra("aid", item.getAid())
								.putExtra("promotions", item.getPromotions())
								.putExtra("stocks", item.getStock())
								.putExtra("autonos", item.getAutonos())
								
								);
					}else{
						startActivity(new Intent(MyOfferActivity.this,CarModifyActivity.class) 
								.putExtra("aid", item.getAid())
								.putExtra("promotions", item.getPromotions())
								.putExtra("stocks", item.getStock())
								);
					}
						
				}else{
					startActivity(new Intent(MyOfferActivity.this,CarModifyActivity.class) 
							.putExtra("aid", item.getAid())
							.putExtra("promotions", item.getPromotions())
							.putExtra("stocks", item.getStock())
							);
				}
				
				
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the first two rows are list headers, not offers
				if (position < 2)
					return false;
				
				// Remembered for delete(), which runs later from the dialog's OK button.
				selectedAuto = (AppAuto) mAdapter.getItem(position-2);
				aidDel = selectedAuto.getAid();
				dialog();
				
				return true;
			}
		});
	}
	
	protected void dialog() {

		// The custom layout is placed in the window after show(), since AlertDialog builds its own
		// content when first shown and would replace an earlier one. The dialog is not cancelable,
		// so only its two buttons close it.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_del_car, null);

		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);

		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete is only requested when the network check passes; the dialog closes either
				// way.
				if (checkNet()) {
					delete();
				}
				dialog.dismiss();
			}
		});

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * Raw "ok" string from the cansellgoodsbyuid response; the publish gates treat only "true" as
	 * allowed.
	 */
	String checked;
	/**
	 * Asks the server whether this uid may sell and keeps the answer in checked. A body that is
	 * not JSON or lacks "ok" shows the exception text, and a failed request shows a toast; in both
	 * cases checked keeps its previous value.
	 */
	protected void cansellgoodsbyuid() {
		AsyncHttpClient client =AsyncHttpCilentUtil.getInstance(this);
		RequestParams p=new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)+"/auto/cansellgoodsbyuid", p, new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json =new JSONObject(content);
					checked=json.getString("ok");
					
				} catch (JSONException e) {
					Toast.makeText(MyOfferActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			};
			
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(MyOfferActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			};
			
		});
	}
	
	
	/**
	 * Posts aidDel. The row is removed locally only when the reply's "ok" is "true", so any other
	 * answer leaves the list unchanged.
	 */
	protected void delete() {
		AsyncHttpClient client=AsyncHttpCilentUtil.getInstance(this);
		RequestParams p=new RequestParams();
		p.put("aid", aidDel);
		client.post(getString(R.string.base_url)+"/auto/deletedgoods", p, new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json=new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Toast.makeText(MyOfferActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						appAutoList.remove(selectedAuto);
						// Message 1 redraws from the shortened list, or shows the no-data layout
						// if the list became empty. The count is then lowered locally and
						// rebroadcast without a reload: a total of "7" becomes "6".
						mHandler.sendEmptyMessage(1);
						number=String.valueOf(Integer.parseInt(number)-1);
					
						// Local broadcast with action "qiugou" and flage "3", carrying the count
						// to any receiver registered for that action.
						Intent intent = new Intent();
						intent.setAction("qiugou");
				        intent.putExtra("flage", "3");
				        intent.putExtra("number", number);

						// 发送广播
						LocalBroadcastManager.getInstance(MyOfferActivity.this).sendBroadcast(intent);
						
					}else {
						Toast.makeText(MyOfferActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Toast.makeText(MyOfferActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			};
			
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(MyOfferActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			};
			
		});
		
	}

	private String status;
	/**
	 * Reloads the first page of 5 offers for the current status and resets page, so load-more
	 * continues from page 2. On success the total is stored and broadcast, appAutoList is replaced
	 * and also handed to app, and mHandler gets 1 for an empty status or 3 otherwise. An "ok"
	 * other than "true" shows the server's message and sends 0.
	 */
	protected void getMyGoodsList() {
		page=1;
		AsyncHttpClient client =AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p=new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("rows", "5");
		p.put("status", status);
		p.put("page", "1");
		client.post(getString(R.string.base_url)+"/auto/mynewgoodslist", p, new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<ArrayList<AppAuto>>(){}.getType();
						ArrayList<AppAuto> autoList = new Gson().fromJson(json.getString("res"), type);
						number=json.getString("total");
						
						Intent intent = new Intent();
						intent.setAction("qiugou");
				        intent.putExtra("flage", "3");
				        intent.putExtra("number", number);

						// 发送广播
						LocalBroadcastManager.getInstance(MyOfferActivity.this).sendBroadcast(intent);
						
						
						appAutoList.clear();
						appAutoList.addAll(autoList);
						app.setSellerGoodsList(autoList);
						mHandler.sendEmptyMessage(Util.isEmpty(status) ? 1 : 3);
					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			};
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Message 0 only runs the handler's shared tail, so a failed request still stops
				// the pull indicators.
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	/**
	 * Same request and bookkeeping as getMyGoodsList, but it always reports with message 3. An
	 * empty result therefore shows empty_layout with the status-specific text instead of the
	 * no-data layout.
	 */
	protected void getOtherGoodsList() {
		page=1;
		AsyncHttpClient client =AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p=new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("rows", "5");
		p.put("status", status);
		p.put("page", "1");
		client.post(getString(R.string.base_url)+"/auto/mynewgoodslist", p, new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<ArrayList<AppAuto>>(){}.getType();
						ArrayList<AppAuto> autoList = new Gson().fromJson(json.getString("res"), type);
						number=json.getString("total");
						
						Intent intent = new Intent();
						intent.setAction("qiugou");
				        intent.putExtra("flage", "3");
				        intent.putExtra("number", number);

						// 发送广播
						LocalBroadcastManager.getInstance(MyOfferActivity.this).sendBroadcast(intent);
						
						appAutoList.clear();
						appAutoList.addAll(autoList);
						app.setSellerGoodsList(autoList);
						mHandler.sendEmptyMessage(3);
					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			};
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	private int page=1;
	
	/**
	 * Fetches the next page for the current status and appends it, keeping the rows already shown.
	 */
	protected void getMoreMyGoodsList() {
		AsyncHttpClient client =AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p=new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("rows", "5");
		p.put("status", status);
		// page is advanced once the server answers ok. Example: after a fresh load page is 1, so
		// this requests "2".
		p.put("page", ""+(page+1));
		client.post(getString(R.string.base_url)+"/auto/mynewgoodslist", p, new AsyncHttpResponseHandler(){
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						// page advances on every "ok" answer, even when the returned page is
						// empty.
						page+=1;
						Type type = new TypeToken<ArrayList<AppAuto>>(){}.getType();
						ArrayList<AppAuto> autoList = new Gson().fromJson(
								json.getString("res"), type);
						// No handler message is sent on this path, so the indicators are stopped
						// here directly.
						if (autoList.size() ==0) {
							onLoad();
							empty_layout.setVisibility(View.GONE);
							searchLayout.setVisibility(View.GONE);
							menu_layout.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
						}else{
							// Appended in place, so message 2's notify is enough, because the
							// adapter already reads this list.
							appAutoList.addAll(autoList);
							mHandler.sendEmptyMessage(2);
						}
					}else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			};
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
	
	
	/**
	 * Pull-to-refresh reloads page 1 under the current filter.
	 */
	@Override
	public void onRefresh() {
		getMyGoodsList();
	}

	@Override
	public void onLoadMore() {
		getMoreMyGoodsList();
	}
	
	private void onLoad() {
		// 下拉刷新完毕
		mListView.stopRefresh();
		// 上拉加载完毕
		mListView.stopLoadMore();
		// 设置刷新时间
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onResume() {
		// Every return to the screen refreshes the publish permission, the first page under the
		// current status and the user record, so offers and profile edits made in other screens
		// show up.
		cansellgoodsbyuid();
		getMyGoodsList();
		getUserInfo();
		super.onResume();
	}
	
	/**
	 * Replaces the app's user with the server copy. The publish gates read app.getAppUser() on
	 * each tap, so they see the new status, name and mobile. Bodies that are not JSON are ignored
	 * silently; only a failed request shows a toast.
	 */
	private void getUserInfo() {
		AsyncHttpClient client =AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p=new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)+"/user/userinfo", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>(){}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
					};
				} catch (JSONException e) {
				}
			};
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Closed by mHandler's shared tail whenever it is showing.
	 */
	WaitingDialog pd;
	/**
	 * One offer row, inflated from my_p_car_list_item into itself and filled by setData. The
	 * adapter creates a fresh ItemView on every getView call, so setData starts from the layout's
	 * defaults and only changes what differs from them.
	 */
	class ItemView extends LinearLayout{
		
		private Context mContext = null;
		View view;
		private TextView car_title, car_price, car_color, car_conf,
				public_time, car_country, wholesale_price, tvNum,sb12;
		private SmartImageView car_1, car_2, car_3;
		private TextView tvVin,tvBiao;
		private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
		private ImageView status_ic;
		public ItemView(Context context) {
			super(context);
			mContext = context;
			init();
		}

		private void init() {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.my_p_car_list_item, this);
			view.getRootView();
			status_ic = (ImageView) view.findViewById(R.id.status_ic);
			car_title = (TextView) view.findViewById(R.id.car_title);
			car_color = (TextView) view.findViewById(R.id.car_color);
			car_conf = (TextView) view.findViewById(R.id.car_conf);
			car_country = (TextView) view.findViewById(R.id.car_country);
			car_price = (TextView) view.findViewById(R.id.car_price);
			wholesale_price = (TextView) view.findViewById(R.id.wholesale_price);
			public_time = (TextView) view.findViewById(R.id.public_time);
			car_1 = (SmartImageView) view.findViewById(R.id.car_1);
			car_2 = (SmartImageView) view.findViewById(R.id.car_2);
			car_3 = (SmartImageView) view.findViewById(R.id.car_3);
			imgList.add(car_1);
			imgList.add(car_2);
			imgList.add(car_3);
			tvVin = (TextView) findViewById(R.id.tvVin);
			
			
			tvNum = (TextView) findViewById(R.id.bottom_title);
			
			tvBiao = (TextView) findViewById(R.id.tvBiao);
		}
		
		
		public void setData(AppAuto homeItem) {
			sb12 = (TextView) view.findViewById(R.id.sb12);
			// Any status other than "on" makes status_ic visible. "overdue" and "off" also pick
			// their icon and grey every text with ccccccc. Any other value uses gray and leaves
			// the icon's image as the layout sets it.
			if (!"on".equals(homeItem.getStatus())) {
				status_ic.setVisibility(View.VISIBLE);
				TextView sb11 = (TextView) view.findViewById(R.id.sb11);
				TextView sb13 = (TextView) view.findViewById(R.id.sb13);

				if ("overdue".equals(homeItem.getStatus())) {
					status_ic.setImageResource(R.drawable.overdue_ic);
					sb11.setTextColor(getResources().getColor(R.color.ccccccc));
					sb12.setTextColor(getResources().getColor(R.color.ccccccc));
					sb13.setTextColor(getResources().getColor(R.color.ccccccc));
					car_title.setTextColor(getResources().getColor(
							R.color.ccccccc));
					car_color.setTextColor(getResources().getColor(
							R.color.ccccccc));
					car_conf.setTextColor(getResources().getColor(R.color.ccccccc));
					car_country.setTextColor(getResources().getColor(
							R.color.ccccccc));
					car_price.setTextColor(getResources().getColor(R.color.ccccccc));
					wholesale_price.setTextColor(getResources().getColor(
							R.color.ccccccc));
					tvNum.setTextColor(getResources().getColor(R.color.ccccccc));
					public_time.setTextColor(getResources().getColor(R.color.ccccccc));
				} else if ("off".equals(homeItem.getStatus())) {
					status_ic.setImageResource(R.drawable.cancle_ic);
					sb11.setTextColor(getResources().getColor(R.color.ccccccc));
					sb12.setTextColor(getResources().getColor(R.color.ccccccc));
					sb13.setTextColor(getResources().getColor(R.color.ccccccc));
					car_title.setTextColor(getResources().getColor(
							R.color.ccccccc));
					car_color.setTextColor(getResources().getColor(
							R.color.ccccccc));
					car_conf.setTextColor(getResources().getColor(R.color.ccccccc));
					car_country.setTextColor(getResources().getColor(
							R.color.ccccccc));
					car_price.setTextColor(getResources().getColor(R.color.ccccccc));
					wholesale_price.setTextColor(getResources().getColor(
							R.color.ccccccc));
					tvNum.setTextColor(getResources().getColor(R.color.ccccccc));
					public_time.setTextColor(getResources().getColor(R.color.ccccccc));
				} else {
					sb11.setTextColor(getResources().getColor(R.color.gray));
					sb12.setTextColor(getResources().getColor(R.color.gray));
					sb13.setTextColor(getResources().getColor(R.color.gray));
					car_title.setTextColor(getResources().getColor(R.color.gray));
					car_color.setTextColor(getResources().getColor(R.color.gray));
					car_conf.setTextColor(getResources().getColor(R.color.gray));
					car_country.setTextColor(getResources().getColor(R.color.gray));
					car_price.setTextColor(getResources().getColor(R.color.gray));
					wholesale_price.setTextColor(getResources().getColor(
							R.color.gray));
					tvNum.setTextColor(getResources().getColor(R.color.gray));
					public_time.setTextColor(getResources().getColor(R.color.gray));
				}
			}
			// The deposit line sb12 reads "订金N元" only when is_join is "yes" and eposit is not
			// empty. When is_join is "yes" but eposit is empty, sb12 keeps its layout visibility.
			if(!Util.isEmpty(homeItem.getIs_join())){
				if(homeItem.getIs_join().equals("yes")){
					if(!Util.isEmpty(homeItem.getEposit())){
						sb12.setVisibility(View.VISIBLE);
						sb12.setText("订金"+homeItem.getEposit()+"元");
					}
				}else{
					sb12.setVisibility(View.GONE);
				}
			}else{
				sb12.setVisibility(View.GONE);
			}
			
			// Joins year, bcnname, scnname and amcnname with single spaces; a null part prints as
			// "null".
			car_title.setText(homeItem.getYear() + " " + homeItem.getBcnname()
					+ " " + homeItem.getScnname() + " " + homeItem.getAmcnname());
			car_color.setText(homeItem.getOutcolor() + " | "
					+ homeItem.getInnercolor());
			// A conf that is empty or null hides the line instead of showing blank text.
			if("".equals(homeItem.getConf()) || homeItem.getConf()==null){
				car_conf.setVisibility(View.GONE);
			}else{
				car_conf.setText(homeItem.getConf());
			}
			wholesale_price.setText(homeItem.getWholesale_price());
			car_price.setText(homeItem.getPrice());
			car_country.setText(" | " + homeItem.getCountry());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// created_time is turned into a Long and formatted as epoch milliseconds in the
			// device's default time zone, as yyyy-MM-dd.
			Long createdTime = new Long(homeItem.getCreated_time());
			public_time.setText(sdf.format(createdTime));

			if (!Util.isEmpty(homeItem.getStock())) {
				tvNum.setText("数量" + homeItem.getStock() + "台");
			} else {
				tvNum.setText("数量0台");
			}

			// Channel and retail prices share one line, each followed by 万, for example "渠道价12.5万
			// 零售价13万".
			wholesale_price.setText("渠道价"+homeItem.getWholesale_price()+ "万"+"  零售价"+homeItem.getPrice() + "万");
			if(!Util.isEmpty(homeItem.getAutonos())){
				tvVin.setVisibility(View.VISIBLE);
				// An autonos of "," splits into an empty array, so tvVin is hidden. "A,B" gives
				// length 2, and the whole original string is shown, commas included.
				String[] vens = homeItem.getAutonos().split(",");
				if (vens.length != 0) {
					tvVin.setText("车架号" +  homeItem.getAutonos());
					
				} else {
					tvVin.setVisibility(View.GONE);
				}
			}else{
				tvVin.setVisibility(View.GONE);
			}
			

			if(!Util.isEmpty(homeItem.getIs_join())){
				if(homeItem.getIs_join().equals("yes")){
					tvBiao.setVisibility(View.VISIBLE);
				}else{
					tvBiao.setVisibility(View.GONE);
				}
			}else{
				tvBiao.setVisibility(View.GONE);
			}
			
			// When both prices are exactly "0.00", the price line is replaced by "面议" in
			// red_light; other spellings of zero, such as "0", are still shown as numbers.
			if(!Util.isEmpty(homeItem.getWholesale_price()) && !Util.isEmpty(homeItem.getPrice())){
				if(homeItem.getWholesale_price().equals("0.00") && homeItem.getPrice().equals("0.00")){
					wholesale_price.setText("面议");
					wholesale_price.setTextColor(getResources().getColor(R.color.red_light));
				}
			}
		}
	}
	
	/**
	 * Holds appAutoList by reference, so rows added or removed in place show up on
	 * notifyDataSetChanged. Item ids are just positions.
	 */
	class MyCarResourceListAdapter extends BaseAdapter {
		private ArrayList<AppAuto> items = null;
		private Context context;

		public MyCarResourceListAdapter(Context context,
				ArrayList<AppAuto> appAutoList) {
			items = appAutoList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; a new ItemView is inflated for every call.
			View itemView = new ItemView(this.context);
			AppAuto listItem = items.get(position);
			if (itemView instanceof ItemView) {
				((ItemView) itemView).setData(listItem);
			} else {
				Toast.makeText(context, "feifeifei", Toast.LENGTH_LONG).show();
			}
			return itemView;
		}

	}
}
