/*
 * Searches companies and salesmen by keyword and lists them ten per page. Every keystroke that
 * leaves a non-blank keyword, every resume and every pull-to-refresh calls getComList. getComList
 * restarts at page 1 and bumps searchSeq; on reply it replaces comList and has mmHandler bind a
 * fresh XListAdapter. Pull-up calls getMoreComList, which appends the next page. Both requests
 * capture searchSeq, so a reply that arrives after a newer search has begun is ignored. Tapping a
 * row opens the salesman or company detail screen, or sends a signed-out user to login.
 */
package com.evtetec.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.Com;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ComActivity extends SubActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * Backing list shared by reference with each XListAdapter built in mmHandler; getComList
	 * clears and refills it, and getMoreComList appends to it.
	 */
	ArrayList<Com> comList = new ArrayList<Com>();
	/**
	 * Page of the last request sent: reset to 1 by each new search and raised by one for each
	 * load-more.
	 */
	private int page;
	/**
	 * Incremented by each new search. Every request keeps the value current when it is sent and
	 * compares it on reply to detect that a newer search has started.
	 */
	private int searchSeq;
	private EditText search_action_content;
	/**
	 * Trimmed keyword sent with every request; it stays unset until the search field first
	 * changes.
	 */
	private String word;
	protected Com selectedCom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com);

		page = 1;
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		search_action_content = (EditText) findViewById(R.id.search_action_content);
		search_action_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				word = search_action_content.getText().toString().trim();
				// A blank keyword empties the list locally without sending a request; the null
				// check is needed because no adapter exists until a page-1 reply binds one.
				if ("".equals(word)) {
					comList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					if (checkNet()) {
						getComList();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setListener();

	}

	@Override
	protected void onResume() {
		// Reloads page 1 on every resume, including the first one after onCreate, using whatever
		// keyword is current.
		getComList();
		super.onResume();
	}

	private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// Login is checked before the tapped row is read, so a signed-out user gets a
            	// toast and is sent to LoginActivity instead.
            	if(App.app.getAppUser()==null){
            		showToast("亲,你还没有登录");
            		replaceAc(LoginActivity.class);
            	}else{
            		// the list view has a header row, so positions are shifted by one
            		selectedCom = (Com) mAdapter.getItem(position-1);
            		if(selectedCom!=null){
            			// Type salesman opens SellerEmployeeInfoActivity; every other type, null
            			// included, opens CompanyInfosNewActivity. Both receive the row's uid.
            			if("salesman".equals(selectedCom.getType())){
            				startActivity(new Intent(ComActivity.this,SellerEmployeeInfoActivity.class).putExtra("uid",selectedCom.getUid()));
            			}else{
            				startActivity(new Intent(ComActivity.this,CompanyInfosNewActivity.class).putExtra("uid",selectedCom.getUid()));
            			}
            		}
            	}
            }

    });
	}

	/**
	 * Ends both the refresh and the load-more indicators, whichever one was running, and stamps
	 * the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	protected void getComList() {
		page = 1;
		// Pre-incrementing gives this request a new number, so any older request still in flight
		// now holds a smaller one.
		final int seq = ++searchSeq;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("word", word);
		p.put("page", "" + page);
		p.put("rows", "10");

		client.post(getString(R.string.base_url) + "/user/sellerlist", p,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						super.onSuccess(content);
						// A reply to an older keyword is dropped.
						if (seq != searchSeq) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Com>>() {
								}.getType();
								ArrayList<Com> companies = new Gson().fromJson(
										json.getString("res"), type);
								// Replaces rather than appends, because this reply is page 1 of
								// the current keyword.
								comList.clear();
								comList.addAll(companies);
								// Case 1 builds a new adapter over comList and ends the
								// indicators.
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mHandler.sendEmptyMessage(1);

					};

				});
	}

	protected void getMoreComList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// Advanced before sending and stepped back when the request fails or its reply is refused
		// or unreadable.
		page++;
		// Reads without incrementing: load-more continues the current search and must not make its
		// own earlier replies stale.
		final int seq = searchSeq;
		p.put("word", word);
		p.put("page", "" + page);
		p.put("rows", "10");

		client.post(getString(R.string.base_url) + "/user/sellerlist", p,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						super.onSuccess(content);
						// A reply to an older keyword is dropped.
						if (seq != searchSeq) {
							return;
						}
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Com>>() {
								}.getType();
								ArrayList<Com> companies = new Gson().fromJson(
										json.getString("res"), type);
								// An empty page still counts as success: page stays advanced and
								// only a toast is shown, so the next load-more asks for the page
								// after it.
								if (companies.size() == 0) {
									showToast("没有更多啦");
								}
								comList.addAll(companies);
								// Refreshes the adapter bound by an earlier page-1 reply, then
								// ends the indicators.
								mAdapter.notifyDataSetChanged();
								onLoad();
							} else {
								// Steps back so the next load-more retries the same page; for
								// example, a refused page 3 returns page to 2.
								page--;
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							page--;
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
						}
					}

					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// Stepped back only if no newer search has started, because getComList
						// will already have reset page to 1 and decrementing then would leave 0.
						// The stale-reply return in onSuccess leaves page alone for the same
						// reason.
						if (seq == searchSeq) page--;
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
						mHandler.sendEmptyMessage(1);

					};

				});
	}

	@Override
	public void onRefresh() {
		getComList();
	}
	@Override
	public void onLoadMore() {
		getMoreComList();
	}

	/**
	 * Holds the list reference it is given without copying it, so later changes to comList appear
	 * after notifyDataSetChanged.
	 */
	class XListAdapter extends BaseAdapter {
		private ArrayList<Com> items = null;
		private boolean checkable = false;
		private Context context;

		@Override
		public int getCount() {
			return items.size();
		}

		public XListAdapter(Context context, ArrayList<Com> arrayList) {
			this.items = arrayList;
			this.context = context;
		}

		public XListAdapter(Context context, ArrayList<Com> arrayList,
				boolean checkable) {
			this.items = arrayList;
			this.context = context;
			this.checkable = checkable;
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
			// Inflates a new ListItem on every call; convertView is never reused.
			View row = new ListItem(context, checkable);
			Com com = items.get(position);
			((ListItem) row).setData(com);
			return row;
		}
	}

	/**
	 * Row view: inflates item_com into itself and fills the photo, company name and user name from
	 * a Com.
	 */
	class ListItem extends LinearLayout {
		private Context mContext = null;
		private TextView user_name;
		private TextView com_name;
		private SmartImageView com_ic;
		boolean checkable;

		public ListItem(Context context) {
			super(context);
			mContext = context;
			init();
		}

		public ListItem(Context context, boolean checkable) {
			super(context);
			mContext = context;
			this.checkable = checkable;
			init();
		}

		private void init() {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_com, this);
			com_ic = (SmartImageView) view.findViewById(R.id.com_ic);
			com_name = (TextView) view.findViewById(R.id.com_name);
			user_name = (TextView) view.findViewById(R.id.user_name);
		}

		public void setData(Com com) {
			// SmartImageView loads the picture from the photo URL.
			com_ic.setImageUrl(com.getPhoto());
			com_name.setText(com.getCompanyName());
			user_name.setText(com.getUserName());
		}
	}
	/**
	 * Applies list updates from the HTTP callbacks: 1 binds a new adapter over comList, 2 only
	 * refreshes the current one. onLoad runs after every message, whatever its value.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter = new XListAdapter(ComActivity.this, comList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:

				mAdapter.notifyDataSetChanged();
				break;
			}
			onLoad();
		}
	};
}
