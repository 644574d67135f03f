/*
 * Shows the server's message list for the current user and opens a tapped message's URL in
 * WebActivity. Each onResume posts a query whose parameters depend on the logged-in user's type.
 * The JSON result replaces the contents of the shared msgList, and a Handler message then binds a
 * new XListAdapter over that list and stops the list's pull indicators. Tapping a row also posts a
 * read mark when a user is logged in, and the unread badge drawn by MsgListItem reflects it after
 * the next reload.
 */
package com.evtetec.cars.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.entity.Msg;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgListActivity extends SubActivity implements XListView.IXListViewListener {

	private XListView mListView;
	private BaseAdapter mAdapter;
	protected Msg selectedMsg;
	
	/**
	 * The adapter holds this same list by reference, so getMsgList refills it in place and a
	 * notify or a new adapter shows the new rows.
	 */
	ArrayList<Msg> msgList = new ArrayList<Msg>();
	

	TextView msg_tile;
	
    /**
     * Created in a field initializer, so it belongs to the main thread and network callbacks hand
     * UI work to it. What 1 builds and sets a new adapter over msgList. What 2 only redraws the
     * current adapter, so an adapter must already exist. Either way, onLoad then stops the pull
     * indicators.
     */
    private Handler mmHandler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
            	mAdapter = new XListAdapter(SysMsgListActivity.this, msgList);
            	mListView.setAdapter(mAdapter);
            	mAdapter.notifyDataSetChanged();
                break;
            case 2:
            	mAdapter.notifyDataSetChanged();
                break;
            }

            onLoad();
        };
    };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_sys);
		initView();
	}

	private void initView() {
		msg_tile = (TextView) findViewById(R.id.msg_tile);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		setListener();
	}
	

	@Override
	protected void onResume() {
		// Reloading on every resume means that returning from WebActivity fetches the list again,
		// which picks up read marks posted by makeMsgRead.
		getMsgList();
		super.onResume();
	}

	private void setListener(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is shifted by one for the list header
				selectedMsg = (Msg) mAdapter.getItem(position-1);
				startActivity(new Intent(SysMsgListActivity.this, WebActivity.class)
				.putExtra("url",selectedMsg.getMsg_url()).putExtra("title", selectedMsg.getMsg_title()));
				
				// A read mark needs a uid, so a guest only opens the page.
				if (app.getAppUser()!=null) {
					makeMsgRead();
				}

			}
		});
	}
	
	/**
	 * Both callbacks only call super, so the response is ignored and a row's badge changes only
	 * after the next getMsgList. It relies on the click handler having set selectedMsg first.
	 */
	protected void makeMsgRead() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("msgid", selectedMsg.getMsg_id());
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)+"/user/associateusermessages", p,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
					}
					// 下面是覆盖AsyncHttpResponseHandler的回调方法
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}

	
	/**
	 * Ends both the pull-to-refresh and the load-more animations and sets the refresh-time label
	 * to a fixed string.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	protected void getMsgList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// A salesman sends type 4, beside the codes noted below. A logged-in user whose type
		// matches none of the three strings sends only uid, with no type.
		if (app.getAppUser()!=null) {
			if ("appbuyer".equals(app.getAppUser().getUserType())) {//1代表卖家,2代表买家,3代表未登录用户
				p.put("type", "2");
			}else if ("appseller".equals(app.getAppUser().getUserType())) {
				p.put("type", "1");
			}else if ("salesman".equals(app.getAppUser().getUserType())) {
				p.put("type", "4");
			}
			p.put("uid", app.getAppUser().getUid());
		}else {
			p.put("type", "3");
		}
		
		client.post(getString(R.string.base_url)+"/user/querymessages", p,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Msg>>() {
								}.getType();
								// Gson turns the res array into Msg objects. Clear then addAll
								// keeps the list instance that the adapter reads.
								ArrayList<Msg> msgs = new Gson().fromJson(json.getString("res"),type);
								msgList.clear();
								msgList.addAll(msgs);
								mmHandler.sendEmptyMessage(1);
							}else {
								// On a server-side error or unparsable JSON, the text is shown and
								// msgList keeps its previous content.
								Toast.makeText(getApplicationContext(),json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
						}

					}

					// 下面是覆盖AsyncHttpResponseHandler的回调方法
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mHandler.sendEmptyMessage(1);
					}

				});

	}
	
	/**
	 * Pull-to-refresh and load-more only end the indicators. No request is made here, and data
	 * comes only from getMsgList in onResume.
	 */
	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	
	// 适配器
	class XListAdapter extends BaseAdapter {
		private ArrayList<Msg> items = null;
		private boolean showStatus = false;

		private Context context;

		/**
		 * items is the caller's list itself rather than a copy, so getCount and getView always see
		 * msgList's current contents.
		 */
		public XListAdapter(Context context, ArrayList<Msg> arrayList) {
			items = arrayList;
			this.context = context;
		}

		public XListAdapter(Context context, ArrayList<Msg> arrayList, boolean showStatus) {
			items = arrayList;
			this.context = context;
			this.showStatus = showStatus;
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
			// The row id is just the position, so ids change whenever the list is reloaded in a
			// different order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row view is made here as a MsgListItem, so a recycled convertView can be cast
			// safely, and setData then overwrites all of its content.
			if (convertView == null) {
				convertView = new MsgListItem(context, showStatus);
			}
			Msg listItem = items.get(position);
			((MsgListItem) convertView).setData(listItem);
			return convertView;
		}

	}
	class MsgListItem extends LinearLayout {
		private Context mContext = null;
		private TextView msg_title, msg_status, msg_date;
		boolean showStatus;

		public MsgListItem(Context context) {
			super(context);
			mContext = context;
			init();
		};

		public MsgListItem(Context context, boolean showStatus) {
			super(context);
			mContext = context;
			this.showStatus = showStatus;
			init();
		}

		/**
		 * 初始化界面
		 */
		private void init() {
			// Passing this as the root attaches the inflated layout as children of this
			// LinearLayout, so the lookups below find the row's text views.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.msg_item, this);
			msg_title = (TextView) view.findViewById(R.id.msg_title);
			msg_status = (TextView) view.findViewById(R.id.msg_status);
			msg_date = (TextView) view.findViewById(R.id.msg_date);
		}
		

		public void setData(Msg msg) {
			msg_title.setText(msg.getMsg_title());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // created_time is epoch milliseconds held as a string, and null becomes 0, the start
            // of the epoch. Text that is not a base-10 long makes Long.parseLong throw
            // NumberFormatException.
            java.sql.Date dt1 = new java.sql.Date(Long.parseLong(msg.getCreated_time()==null?"0":msg.getCreated_time()));
			msg_date.setText(sdf.format(dt1));
			// The badge is hidden first because rows are recycled. It shows only for a logged-in
			// user when isread is "0", so guests never see an unread mark.
			msg_status.setVisibility(View.GONE);
			if (app.getAppUser()!=null) {
				if ("0".equals(msg.getIsread())) {
					msg_status.setVisibility(View.VISIBLE);
				}
			}
		}
	}



}
