/*
 * Shows the signed-in user's favorites in a pull-to-refresh XListView, switching between two
 * server lists named by the static action field: "mystorelistbygoods" and "mystorelistbyneeds".
 * getFavList reloads page 1 into favList, getMoreFavList appends the next page, and delete removes
 * the long-pressed entry through /auto/unstore. Each network callback updates favList and then
 * posts to mmHandler, which rebuilds or refreshes the adapter, toggles the empty-state panel, and
 * closes the waiting dialog and list spinners. Every adapter here is built on the same favList, so
 * position lookups reach the same entry whichever adapter is on screen. Inner adapter and row
 * classes render car entries for seller accounts.
 */
package com.evtetec.cars;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.shop.ShopDetailActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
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
import com.evtetec.cars.capital.VipCarDetailActivity;

/**
 * Implements IXListViewListener so a pull-down on the list calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class SellerFavNewActivity extends SubActivity implements XListView.IXListViewListener {
	private HeadListView head;
	private XListView mListView;
	private MyCarResourceNewListAdapter mCarsAdapter;
	private MyCarResourceListAdapter mCarsAdapter2;
	private NeedListAdapter mAdapter;
	ArrayList<AppAuto> favList = new ArrayList<AppAuto>();
	private TextView noDataText;
	private LinearLayout top_tip;
	private AppAuto selectedItem;
	/**
	 * Static, so the selected list kind is shared by all instances of this activity. onCreate
	 * resets it to the goods list and onPerson/onCom switch it. It is appended to the request URL
	 * and also selects the broadcast flag and the adapter.
	 */
	private static String action;
	/**
	 * Created during construction on the main thread, so every message is handled there. what 1
	 * rebuilds the adapter from favList and what 2 only notifies it. Any other value, such as the
	 * 0 sent on errors, skips to the shared cleanup at the end.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no entries, the list is hidden and the tip panel is shown. Its button
				// finishes this screen and opens SellerHomeNewActivity with nav "1" for the needs
				// list, or nav "2" for the goods list.
				if (favList.size() == 0) {
					mListView.setVisibility(View.INVISIBLE);
					top_tip.setVisibility(View.VISIBLE);
					if ("mystorelistbyneeds".equals(action)) {
						noDataText.setText("您还没有收藏任何求购哦~");
						find_bt.setText("去逛逛吧");
						find_bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
								startActivity(new Intent(SellerFavNewActivity.this, SellerHomeNewActivity.class).putExtra("nav", "1"));
							}
						});
					} else {

						noDataText.setText("您还没有收藏任何车源哦~");
						find_bt.setText("去逛逛吧");
						find_bt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
								startActivity(new Intent(SellerFavNewActivity.this, SellerHomeNewActivity.class).putExtra("nav", "2"));
							}
						});
					}
				} else {
					// Re-sends the last total on the local "qiugou" action; flage "4" marks the
					// needs list and "5" marks the goods list.
					Intent intent = new Intent();
					intent.setAction("qiugou");
					intent.putExtra("number", total);
					if (action.equals("mystorelistbyneeds")) {
						intent.putExtra("flage", "4");
					} else {
						intent.putExtra("flage", "5");
					}
					LocalBroadcastManager.getInstance(SellerFavNewActivity.this).sendBroadcast(intent);
					mListView.setVisibility(View.VISIBLE);
					top_tip.setVisibility(View.GONE);
					// The needs list always uses NeedListAdapter. The goods list uses the car-row
					// adapter only for "appseller" users. A new adapter is set on each rebuild so
					// the row layout follows the current action.
					if (action.equals("mystorelistbyneeds")) {
						mAdapter = new NeedListAdapter(
								getApplicationContext(), favList);
						mListView.setAdapter(mAdapter);
					} else {
						if ("appseller".equals(app.getAppUser().getUserType())) {
							mCarsAdapter = new MyCarResourceNewListAdapter(
									getApplicationContext(), favList);
							mListView.setAdapter(mCarsAdapter);
						} else {
							mAdapter = new NeedListAdapter(
									getApplicationContext(), favList);
							mListView.setAdapter(mAdapter);
						}
					}
					// mAdapter is assigned in onCreate and only ever replaced, so it is non-null
					// here even when mCarsAdapter is the one displayed.
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				// Load-more path: new rows were appended to the shared favList, so notifying is
				// enough. mCarsAdapter stays null until a seller's goods list has been built once.
				mAdapter.notifyDataSetChanged();
				if (mCarsAdapter != null) mCarsAdapter.notifyDataSetChanged();
				break;
			}

			// Cleanup for every message: closes the waiting dialog and ends the list's refresh and
			// load-more animations, so error paths that send what 0 still stop the spinners.
			if (pd != null) {
				pd.cancel();
			}
			onLoad();
		}
	};
	RadioGroup collection_radio;
	RadioButton com_2;
	private String total;
	/**
	 * True while the delete bar opened by a long press is visible. Item clicks are ignored until
	 * onRe or the delete button clears it.
	 */
	protected boolean isLong;
	private View step_1, step_2;
	LinearLayout deltte_layout;
	RadioButton person;
	Button find_bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		// Created before any request so that mmHandler and the click listeners always find a
		// non-null mAdapter.
		mAdapter = new NeedListAdapter(this, favList);
		person=(RadioButton)findViewById(R.id.person);
		com_2=(RadioButton)findViewById(R.id.com);
		find_bt=(Button)findViewById(R.id.find_bt);
		deltte_layout=(LinearLayout) findViewById(R.id.deltte_layout);
		collection_radio=(RadioGroup)findViewById(R.id.collection_radio);
		step_1=findViewById(R.id.step_1);
		step_2=findViewById(R.id.step_2);
		// A new screen always starts on the goods list at page 1.
		action = "mystorelistbygoods";
		page=1;

		top_tip = (LinearLayout) findViewById(R.id.top_tip);
		noDataText = (TextView) findViewById(R.id.no_data_text);
		mListView = (XListView) findViewById(R.id.seller_fav_list);
		
		
		// The header takes a list position, which is why the click handlers subtract 2 from the
		// position to reach a favList index.
		head = new HeadListView(this);
		mListView.addHeaderView(head);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		setListener();
		// Buyers get no switch between list kinds, so the radio group is hidden and the goods list
		// is kept.
		if ("appbuyer".equals(app.getAppUser().getUserType())) {
			com_2.setVisibility(View.GONE);
			collection_radio.setVisibility(View.GONE);
			action = "mystorelistbygoods";
		}
		// The response handler delivers its callbacks through the main thread's queue. They
		// therefore run only after this method returns, by which time pd has been set for the
		// handler to cancel.
		if (checkNet()) {
			getFavList();
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}

	}
	/**
	 * Switches a non-buyer to the needs list and reloads; buyers are ignored.
	 */
	public void onPerson(View v) {
		if(!"appbuyer".equals(app.getAppUser().getUserType())){
			step_1.setVisibility(View.INVISIBLE);
			step_2.setVisibility(View.VISIBLE);
			com_2.setChecked(false);
			person.setChecked(true);
			action = "mystorelistbyneeds";
			// 重新下载
			getData();
		}
	
	}
	/**
	 * Reloads page 1 for the current action behind a waiting dialog, only when checkNet passes.
	 */
	private void getData(){
		
			if (checkNet()) {
				getFavList(); 
				page = 1;
				pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}
	}
	/**
	 * Switches to the goods list and reloads it from page 1.
	 */
	public void onCom(View v) {
		step_1.setVisibility(View.VISIBLE);
		step_2.setVisibility(View.INVISIBLE);
		person.setChecked(false);
		com_2.setChecked(true);
		action = "mystorelistbygoods";
		// 重新下载
		getData();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click opens details only when online, when no delete bar is showing, and when
				// position is not 1. position - 2 maps the list position to a favList index.
				if (checkNet() && isLong!=true&&position!=1) {
					AppAuto  item =(AppAuto) mAdapter.getItem(position - 2);
					// Only entries whose getDeleted() is 1 open. A needs entry goes to
					// NeedDetailActivity with aid and uid.
					if (action.equals("mystorelistbyneeds")) {
						if(item.getDeleted()==1){
						startActivity(new Intent(SellerFavNewActivity.this,
								NeedDetailActivity.class).putExtra("aid",item.getAid()).putExtra("uid", item.getUid()));}
					} else {
						if(item.getDeleted()==1){
							// For goods entries, is_join "yes" opens ShopDetailActivity with flage
							// "collect", and any other non-empty value opens VipCarDetailActivity.
							// An empty is_join opens nothing.
							if(!Util.isEmpty(item.getIs_join())){
								if(item.getIs_join().equals("yes")){
									startActivity(new Intent(SellerFavNewActivity.this,
											ShopDetailActivity.class).putExtra("aid",item.getAid()).putExtra("uid", item.getUid()).putExtra("flage", "collect"));
								}else{
									startActivity(new Intent(SellerFavNewActivity.this,
											VipCarDetailActivity.class).putExtra("aid",item.getAid()).putExtra("uid", item.getUid()));
								}
							}
						
						}
						
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rejects the header positions and any position past the data. Example: with 5
				// items, positions 2 to 6 are accepted and 7 is rejected.
				if (position < 2 || position - 2 >= favList.size()) {
					return false;
				}
				isLong = true;
				deltte_layout.setVisibility(View.VISIBLE);
				selectedItem = (AppAuto) mAdapter.getItem(position - 2);
				// The button is rebound on every long press and acts on whatever selectedItem
				// holds when it is tapped.
				Button deltte_bt=(Button)findViewById(R.id.deltte_bt);
				deltte_bt.setOnClickListener(deleteClickListener);
			
				
				// Returning false leaves the event unconsumed. If a click is also delivered,
				// isLong set above stops it from opening details.
				return false;
			}
		});

	}
	/**
	 * Cancels the delete bar without deleting and re-enables item clicks.
	 */
	public void onRe(View view){
		deltte_layout.setVisibility(View.GONE);
		isLong = false;
	}
	/**
	 * Hides the bar, re-enables clicks, then deletes the entry stored in selectedItem by the last
	 * long press.
	 */
	public View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			deltte_layout.setVisibility(View.INVISIBLE);
			isLong = false;
			delete();
			
		}
	};
	/**
	 * Ends both list animations and sets the last-refresh label to the fixed text "刚刚".
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 收藏列表的网络请求
	 */
	protected void getFavList() {
		// Always asks for page 1 with 5 rows and resets page, so the next load-more requests page
		// 2.
		page=1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("page", "1");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/auto/" + action,
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// On ok "true", the "res" array is parsed into AppAuto objects and
							// "total" is kept for the handler's broadcast.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> appAutoList = new Gson().fromJson(
										json.getString("res"), type);
								total=json.getString("total");
								Intent intent =new Intent();
								intent.setAction("qiugou");
								intent.putExtra("number",  total);
								if(action.equals("mystorelistbyneeds")){
									intent.putExtra("flage","4");
								}else{
									intent.putExtra("flage","5");
								}
								LocalBroadcastManager.getInstance(SellerFavNewActivity.this).sendBroadcast(intent);
								// favList is emptied and refilled in place rather than replaced,
								// because the adapters hold this same list object.
								favList.clear();
								favList.addAll(appAutoList);
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						mmHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(1);
					}
				});
	}

	/**
	 * Sends the aid of the last long-pressed entry along with the user's uid.
	 */
	protected void delete() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid",  selectedItem.getAid());
		p.put("uid",app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/auto/unstore",
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								
								// Drops the entry locally instead of reloading. what 1 then
								// re-applies the adapter, or shows the empty panel if this was the
								// last entry.
								favList.remove(selectedItem);
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						mmHandler.sendEmptyMessage(0);
						mHandler.sendEmptyMessage(1);
					}
				});
	}

	/**
	 * Number of the last page requested; getFavList resets it to 1.
	 */
	private int page = 1;

	protected void getMoreFavList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		// Incremented before sending, and every failure path below decrements it. Example: page 2
		// is requested and fails, page returns to 1, and the next pull-up asks for page 2 again.
		page++;
		p.put("page", page + "");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/auto/" + action,
				p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> dealListNow = new Gson().fromJson(
										json.getString("res"), type);
								// An empty page stops the spinners directly and shows a toast; the
								// handler is not used on this path.
								if (dealListNow.size() == 0) {
									onLoad();
									Toast.makeText(getApplicationContext(),
											"没有更多啦", Toast.LENGTH_SHORT).show();
								} else {
									// Appends the new rows, then uses what 2 so the existing
									// adapter is notified instead of replaced.
									favList.addAll(dealListNow);
									mmHandler.sendEmptyMessage(2);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								page--;
								mmHandler.sendEmptyMessage(0);
							}

						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							page--;
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						page--;
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	@Override
	public void onRefresh() {
		getFavList();

	}

	@Override
	public void onLoadMore() {
		getMoreFavList();
	}

	/**
	 * Reloads page 1 on every return to the foreground, including right after onCreate, so changes
	 * made on other screens appear here.
	 */
	@Override
	protected void onResume() {
		if(checkNet()){getFavList();}
		
		super.onResume();
	}

	/**
	 * Acts on the entry from the last long press, which can be reported only while its status is
	 * "on". Buyers may always report; other users may report only entries whose company name
	 * differs from their own.
	 */
	public void onReport(View v) {
		if("on".equals(selectedItem.getStatus())){
			if ("appbuyer".equals(app.getAppUser().getUserType())) {
				startActivity(new Intent(this, ReportActivity.class)
						.putExtra("is_from_need", true)
						.putExtra("aid",selectedItem.getAid()));
			} else {
				// 看是不是本公司的
				if (!app.getAppUser().getCompanyName()
						.equals(selectedItem.getCompanyName())) {
					
					startActivity(new Intent(this, ReportActivity.class)
							.putExtra("is_from_need", true)
							.putExtra("aid",selectedItem.getAid()));
				} else {
					
					showToast("亲，暂时不支持举报自己公司的求购");
				}
			}
		}else{
			showToast("亲，暂时不支持举报已下架的求购");
		}
	}

	/**
	 * Car-row adapter for a seller's goods list. Each row is a fresh ItemView1 rather than a
	 * reused convertView, so grayed colors or hidden views set for one entry never carry over to
	 * another.
	 */
	class MyCarResourceNewListAdapter extends BaseAdapter {
		private ArrayList<AppAuto> items = null;
		private Context context;

		public MyCarResourceNewListAdapter(Context context,
				ArrayList<AppAuto> appAutoList) {
			this.items = appAutoList;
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
			convertView = new ItemView1(context);
			AppAuto listItem = items.get(position);
			if (convertView instanceof ItemView1) {
				((ItemView1) convertView).setData(listItem);
			} else {
				Toast.makeText(context, "feifeifei", Toast.LENGTH_LONG).show();
			}
			return convertView;
		}

	}
	/**
	 * Row view that inflates my_p_car_list_item into itself and holds references to its text
	 * fields and three image slots.
	 */
	class ItemView1 extends LinearLayout {
		private Context mContext = null;
		private SmartImageView car_1;
		private SmartImageView car_2;
		private SmartImageView car_3;
		private TextView car_title;
		private TextView car_color;
		private TextView car_conf;
		private TextView car_country;
		private TextView car_price;
		private TextView wholesale_price;
		private TextView public_time;
		private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
		private ImageView status_ic;
		private TextView tvNum,depositText;
		private TextView tvVin ;
		private TextView tvBiao;
		View view;
		public ItemView1(Context context) {
			super(context);
			mContext = context;
			init();
		}

		/**
		 * 获取控件实例，并且初始化各种数据
		 */
		private void init() {
			// Passing this as the root attaches the layout as a child and returns this row, so
			// view.findViewById and findViewById search the same tree.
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
			tvVin=(TextView)findViewById(R.id.tvVin);
			
			tvNum=(TextView)findViewById(R.id.bottom_title);
			tvBiao=(TextView)findViewById(R.id.tvBiao);
			
		}

		private void childIsTv() {
			view.getRootView();
		}

		public void setData(AppAuto homeItem) {
			// Non-"on" entries show a status icon (the overdue image for "overdue", the cancel
			// image otherwise) and have their text grayed. "on" entries keep the inflated
			// defaults.
			depositText=(TextView)view.findViewById(R.id.sb12)	;			//设置状态
			if(!"on".equals(homeItem.getStatus())){
				status_ic.setVisibility(View.VISIBLE);
				TextView	sb11 = (TextView)view.findViewById(R.id.sb11);
				TextView sb13=(TextView)	view.findViewById(R.id.sb13);
				if("overdue".equals(homeItem.getStatus())){
					status_ic.setImageResource(R.drawable.overdue_ic);
				}else{
					status_ic.setImageResource(R.drawable.cancle_ic);	
				}

				sb11.setTextColor(getResources().getColor(R.color.gray));
				depositText.setTextColor(getResources().getColor(R.color.red_light));
				sb13.setTextColor(getResources().getColor(R.color.gray));
				car_title.setTextColor(getResources().getColor(R.color.gray));
				car_color.setTextColor(getResources().getColor(R.color.gray));
				car_conf.setTextColor(getResources().getColor(R.color.gray));
				car_country.setTextColor(getResources().getColor(R.color.gray));
				car_price.setTextColor(getResources().getColor(R.color.gray));
				wholesale_price.setTextColor(getResources().getColor(R.color.gray));
			}
			// A deposit is shown only when is_join is "yes" and a deposit value exists. A "yes"
			// entry without a deposit keeps the layout's own visibility for that view.
			if (!Util.isEmpty(homeItem.getIs_join()) && homeItem.getIs_join().equals("yes")) {
				if(!Util.isEmpty(homeItem.getEposit())){
					depositText.setVisibility(View.VISIBLE);
					depositText.setText("订金"+homeItem.getEposit()+"元");	
				}	
			}else{
				depositText.setVisibility(View.GONE);
			}
			car_title.setText(homeItem.getYear() + " "
					+ homeItem.getBcnname() + " " + homeItem.getScnname()
					+ " " + homeItem.getAmcnname());
			car_color.setText(homeItem.getOutcolor() + " | "
					+ homeItem.getInnercolor());
			// The configuration line is hidden when it is null or the empty string.
			if ("".equals(homeItem.getConf()) || homeItem.getConf() == null) {
				car_conf.setVisibility(View.GONE);
			} else {
				car_conf.setText(homeItem.getConf());
			}
			wholesale_price.setText(homeItem.getWholesale_price());
			car_price.setText(homeItem.getPrice());
			car_country.setText(" | " + homeItem.getCountry());
			// created_time is formatted as epoch milliseconds into a yyyy-MM-dd date in the
			// device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
			 Long time=new Long(homeItem.getCreated_time()); 
			public_time.setText(format.format(time));
			if (homeItem.getAutoimg() != null) {
				String[] imgs = homeItem.getAutoimg().split(",");
				if (homeItem.getAutoimg() != null) {
					// Fills at most three slots. Example: "a.jpg,b.jpg,c.jpg,d.jpg" sets car_1 to
					// car_3, while two URLs set only car_1 and car_2.
					for (int i = 0; i < (imgs.length > 3 ? 3 : imgs.length); i++) {
						imgList.get(i).setImageUrl(imgs[i]);
					}
				}
			}
			// Example: stock "3" gives "数量3台"; an empty stock shows 0.
			if (!Util.isEmpty(homeItem.getStock())) {
				tvNum.setText("数量"+homeItem.getStock()+"台");
			}else{
				tvNum.setText("数量"+"0"+"台");
			}
				// Overwrites the price text set above. Example: wholesale "12.50" and price
				// "13.80" give "渠道价12.50万  零售价13.80万".
				wholesale_price.setText("渠道价"+homeItem.getWholesale_price()+"万  零售价"+homeItem.getPrice()+"万");
			if (!Util.isEmpty(homeItem.getAutonos())) {
				tvVin.setVisibility(View.VISIBLE);
				// split drops trailing empty strings, so a value made only of commas, such as ",",
				// yields a zero-length array and hides the field. Otherwise the full unsplit
				// string is shown.
				String[] autoNos = homeItem.getAutonos().split(",");
				if (autoNos.length!=0) {
					tvVin.setText("车架号"+homeItem.getAutonos());
				} else {
					tvVin.setVisibility(View.GONE);
				}
			}else{
				tvVin.setVisibility(View.GONE);
			}
			// The tvBiao marker is visible exactly when is_join is "yes".
			if (!Util.isEmpty(homeItem.getIs_join()) && homeItem.getIs_join().equals("yes")) {
				tvBiao.setVisibility(View.VISIBLE);
			}else{
				tvBiao.setVisibility(View.GONE);
			}
			// Only when both prices are exactly the string "0.00" is the price line replaced with
			// "面议" in red; "0" or "0.0" would not match.
			if (!Util.isEmpty(homeItem.getWholesale_price()) && !Util.isEmpty(homeItem.getPrice())) {
				if(homeItem.getWholesale_price().equals("0.00") && homeItem.getPrice().equals("0.00")){
					wholesale_price.setText("面议");
					wholesale_price.setTextColor(getResources().getColor(R.color.red_light));
				}
			}
		}

	}

	/**
	 * Alternative car-row adapter that reuses convertView when one is given and creates an
	 * ItemView only for null.
	 */
	class MyCarResourceListAdapter extends BaseAdapter {
		private ArrayList<AppAuto> items = null;
		private Context context;

		public MyCarResourceListAdapter(Context context,
				ArrayList<AppAuto> appAutoList) {
			this.items = appAutoList;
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
			if (convertView == null) {
				convertView = new ItemView(context);
			}
			AppAuto listItem = items.get(position);
			if (convertView instanceof ItemView) {
				((ItemView) convertView).setData(listItem);
			} else {
				Toast.makeText(context, "feifeifei", Toast.LENGTH_LONG).show();
			}
			return convertView;
		}

	}

	/**
	 * Simpler row on the same layout, showing title, colors, configuration, prices, country and up
	 * to three images. It has no status, deposit, stock, date or frame-number handling.
	 */
	class ItemView extends LinearLayout {
		private Context mContext = null;
		private SmartImageView car_1;
		private SmartImageView car_2;
		private SmartImageView car_3;
		private TextView car_title;
		private TextView car_color;
		private TextView car_conf;
		private TextView car_country;
		private TextView car_price;
		private TextView wholesale_price;
		private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();

		public ItemView(Context context) {
			super(context);
			mContext = context;
			init();
		}

		/**
		 * 获取控件实例，并且初始化各种数据
		 */
		private void init() {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.my_p_car_list_item, this);
			car_title = (TextView) view.findViewById(R.id.car_title);
			car_color = (TextView) view.findViewById(R.id.car_color);
			car_conf = (TextView) view.findViewById(R.id.car_conf);
			car_country = (TextView) view.findViewById(R.id.car_country);
			car_price = (TextView) view.findViewById(R.id.car_price);
			wholesale_price = (TextView) view.findViewById(R.id.wholesale_price);
			car_1 = (SmartImageView) view.findViewById(R.id.car_1);
			car_2 = (SmartImageView) view.findViewById(R.id.car_2);
			car_3 = (SmartImageView) view.findViewById(R.id.car_3);
			imgList.add(car_1);
			imgList.add(car_2);
			imgList.add(car_3);

		}

		public void setData(AppAuto homeItem) {
			car_title.setText(homeItem.getYear() + " "
					+ homeItem.getBcnname() + " " + homeItem.getScnname()
					+ " " + homeItem.getAmcnname());
			// Colors are joined with "/" here, where ItemView1 uses " | ".
			car_color.setText(homeItem.getOutcolor() + "/"
					+ homeItem.getInnercolor());
			car_conf.setText(homeItem.getConf());
			wholesale_price.setText(homeItem.getWholesale_price());
			car_price.setText(homeItem.getPrice());
			car_country.setText(homeItem.getCountry());
			if (homeItem.getAutoimg() != null) {
				String[] imgs = homeItem.getAutoimg().split(",");
				if (homeItem.getAutoimg() != null) {
					for (int i = 0; i < (imgs.length > 3 ? 3 : imgs.length); i++) {
						imgList.get(i).setImageUrl(imgs[i]);
					}
				}
			}
		}

	}
}
