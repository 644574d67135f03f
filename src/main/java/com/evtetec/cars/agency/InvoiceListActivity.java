/*
 * Shows the signed-in user's invoice requests in a pull-to-load list, with two views: all tickets,
 * and tickets with status "noreview". Each view keeps its own page number, total count and list,
 * and each POSTs page-sized requests of 10 rows to the same "/ticket/myticketlist" endpoint.
 * Response callbacks decode the Msg array with Gson, change the shared lists, then post a code to
 * mHandler; the handler rebuilds or refreshes the adapter, reports the total through a local
 * broadcast, and stops the list's loading indicators. isAllPage decides which view load-more
 * extends, and an "ADD_TICKET_SUCCESS" broadcast reloads the all-tickets view from page 1.
 */
package com.evtetec.cars.agency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.HeadListView;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.capital.adapter.InvoiceAdapter;
import com.evtetec.cars.entity.Msg;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.evtetec.cars.view.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView pull/load listener and as the click listener for the empty-state "add"
 * text.
 */
public class InvoiceListActivity extends SubActivity
		implements IXListViewListener, OnClickListener {

	private static final String TAG = "InvoiceListActivity";
	private XListView mListView;
	/**
	 * Holds the Msg of the row last tapped; it is passed to the detail screen as the "curMsg"
	 * extra.
	 */
	protected Msg curMsg;// 放入Intent
	private LinearLayout noTicketLayout;
	private RadioGroup radioGroup;
	private TextView noTicketAdd;
	/** 消息集合 */
	ArrayList<Msg> msgList = new ArrayList<Msg>();
	/**
	 * Rows of the "noreview" view; kept apart from msgList so switching views reuses no stale rows
	 * from the other filter.
	 */
	ArrayList<Msg> msgPendingList = new ArrayList<Msg>();
	private InvoiceAdapter mAdapter;
	private HeadListView header;
	/**
	 * Last page requested for the all-tickets view; reset to 1 on a full reload and raised by one
	 * for each load-more.
	 */
	private int page = 1;// 页数
	private int pendingPage = 1;
	/**
	 * Server "total" value, kept as the raw string and sent unchanged in the case 1 broadcast.
	 */
	private String count = "";// 总条数
	private String pendingCount = "";
	private String totalSize;// 全部条数
	/**
	 * True while the all-tickets view is shown; onLoadMore uses it to pick which list to extend.
	 */
	private boolean isAllPage = true;// 判断全部按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_list);
		mListView = (XListView) findViewById(R.id.xListView);
		noTicketLayout = (LinearLayout) findViewById(R.id.no_ticket_layout);
		noTicketAdd = (TextView) findViewById(R.id.no_ticket_add);
		radioGroup = (RadioGroup) findViewById(R.id.radio_layout);

		noTicketAdd.setOnClickListener(this);

		header = new HeadListView(this);

		mListView.addHeaderView(header);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		setListener();
		isAllPage = true;
		// Loads the first page at once, so the list is filled without any tap on a tab.
		getAllMsgList();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ADD_TICKET_SUCCESS");
		// Registered here and unregistered in onDestroy, so reloads happen only while this
		// activity exists.
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Takes a View so it can serve as a click callback; it opens the screen for adding an invoice.
	 */
	public void onAddAvoice(View v) {
		replaceAc(AddInvoiceActivity.class);
	}

	public void onAgencyMenu1(View v) {
		isAllPage = true;
		getAllMsgList();

	}

	public void onAgencyMenu2(View v) {
		isAllPage = false;
		getPendingMsgList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Data rows are read at position minus 2, so list position 5 opens adapter index
				// 3; position 1 is never opened.
				if (position != 1) {
					curMsg = (Msg) mAdapter.getItem(position - 2);
					Intent intent = new Intent();
					intent.putExtra("curMsg", curMsg);
					intent.setClass(InvoiceListActivity.this, InvoiceOrderDetailActivity.class);
					startActivity(intent);
				}
			}

		});
	}

	protected void getAllMsgList() {
		// A full reload restarts paging, so the next load-more asks for page 2.
		page = 1;

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("page", "1");
		p.put("rows", "10");
		client.post(getString(R.string.base_url) + "/ticket/myticketlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The server flags success with the string "true" in "ok"; any other
							// value shows "message" as a toast.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Msg>>() {
								}.getType();
								ArrayList<Msg> invoices = new Gson()
										.fromJson(json.getString("res"), type);
								count = json.getString("total");

								// Clearing before adding replaces the old rows in place, which
								// case 1 then wraps in a new adapter.
								msgList.clear();
								msgList.addAll(invoices);
								// An empty first page shows the no-ticket layout (code 4) instead
								// of the list.
								if (msgList.size() == 0) {
									mHandler.sendEmptyMessage(4);
								} else {
									mHandler.sendEmptyMessage(1);
								}

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}
	
	private void getAllMsgMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		// The page is raised before the request; each failure path below lowers it again, so after
		// a failed request for page 3 the next load-more asks for page 3 again.
		page++;
		p.put("page", "" + page);
		p.put("rows", "10");
		client.post(getString(R.string.base_url) + "/ticket/myticketlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Msg>>() {
								}.getType();
								ArrayList<Msg> invoices = new Gson()
										.fromJson(json.getString("res"), type);
								count = json.getString("total");
								// Appends to the list the current adapter already wraps, so code 2
								// only has to notify it.
								msgList.addAll(invoices);
								mHandler.sendEmptyMessage(2);

							} else {
								page--;
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							page--;
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						onLoad();
					}

				});
	}

	

	protected void getPendingMsgList() {
		pendingPage = 1;

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		// The extra "status" filter is the only request difference from the all-tickets view.
		p.put("status", "noreview");
		p.put("page", "1");
		p.put("rows", "10");
		client.post(getString(R.string.base_url) + "/ticket/myticketlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Msg>>() {
								}.getType();
								ArrayList<Msg> invoices = new Gson()
										.fromJson(json.getString("res"), type);
								pendingCount = json.getString("total");
								msgPendingList.clear();
								msgPendingList.addAll(invoices);
								// Code 3 is sent on success, server error and parse error alike,
								// so the pending adapter is always rebuilt and the indicators
								// stopped.
								mHandler.sendEmptyMessage(3);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	private void getPendingMsgMore() {
		// As in getAllMsgMore, the page is raised first, and a network failure lowers it so the
		// same page is requested next time.
		pendingPage++;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("status", "noreview");
		p.put("page", "" + pendingPage);
		p.put("rows", "10");
		client.post(getString(R.string.base_url) + "/ticket/myticketlist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Msg>>() {
								}.getType();
								ArrayList<Msg> invoices = new Gson()
										.fromJson(json.getString("res"), type);
								pendingCount = json.getString("total");

								msgPendingList.addAll(invoices);
								// Code 2 only notifies, which works because case 3 already built
								// mAdapter on msgPendingList.
								mHandler.sendEmptyMessage(2);

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						pendingPage--;
						onLoad();
					}

				});
	}

	/**
	 * Runs on the thread that created the activity; each case sets which of the list and the empty
	 * layout is visible, then onLoad ends any refresh or load-more in progress.
	 */
	private Handler mHandler = new Handler() {

		public void dispatchMessage(Message msg) {

			switch (msg.what) {

			// Builds a fresh adapter on msgList and broadcasts the all-tickets total with flag
			// "7".
			case 1:
				radioGroup.setVisibility(View.VISIBLE);
				noTicketLayout.setVisibility(View.GONE);
				mAdapter = new InvoiceAdapter(InvoiceListActivity.this, msgList);

				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				Intent intent = new Intent();
				intent.setAction("qiugou");
				intent.putExtra("flage", "7");
				intent.putExtra("number", "" + count);
				Log.d(TAG, "1msgList.size()=" + count);
				LocalBroadcastManager.getInstance(InvoiceListActivity.this)
						.sendBroadcast(intent);

				break;

			// Used after an append: the adapter already points at the grown list, so notifying it
			// is enough.
			case 2:
				Log.d(TAG, "2msgList.size()=" + msgList.size());

				radioGroup.setVisibility(View.VISIBLE);
				noTicketLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();

				break;

			// Builds a fresh adapter on msgPendingList and broadcasts the pending total with flag
			// "8".
			case 3:
				radioGroup.setVisibility(View.VISIBLE);
				noTicketLayout.setVisibility(View.GONE);

				mAdapter = new InvoiceAdapter(InvoiceListActivity.this,
						msgPendingList);
				Intent intent1 = new Intent();
				intent1.setAction("qiugou");
				intent1.putExtra("flage", "8");
				intent1.putExtra("number", "" + pendingCount);
				LocalBroadcastManager.getInstance(InvoiceListActivity.this)
						.sendBroadcast(intent1);
				Log.d(TAG, "3msgList.size()=" + msgList.size());

				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				break;
				
			// Empty state: hides the tab group and shows the no-ticket layout, leaving the adapter
			// as it was.
			case 4:
				radioGroup.setVisibility(View.GONE);
				noTicketLayout.setVisibility(View.VISIBLE);
				break;

			}

			onLoad();

		};

	};

	/**
	 * Ends both the pull-refresh and the load-more animations and labels the refresh time with a
	 * fixed "just now" text.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh fetches nothing; it only ends the refresh animation.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Extends whichever view is shown, using that view's own page counter.
		if (isAllPage) {
			getAllMsgMore();
		} else {
			getPendingMsgMore();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_ticket_add:
			replaceAc(AddInvoiceActivity.class);
			break;

		default:
			break;
		}

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches back to the all-tickets view before reloading, since the reload fills
			// msgList.
			if (intent.getAction().equals("ADD_TICKET_SUCCESS")) {
				isAllPage = true;
				getAllMsgList();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, so no broadcast reaches the activity
		// after it is destroyed.
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

}
