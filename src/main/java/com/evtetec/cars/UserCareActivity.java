/*
 * Shows the signed-in user's followed sellers as a paged, pull-to-refresh list and opens a
 * seller's page when a row is tapped. getCareList asks the server for page 1 and replaces
 * careList, and getMoreCareList asks for the next page and appends to it. Both requests use 5 rows
 * per page. Every outcome of both requests ends in a message to mmHandler, which updates the list
 * or the empty-state tip, closes the waiting dialog and stops the list's refresh animations. The
 * shared state is careList, read directly by CareAdapter, and the page counter.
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
import android.widget.ListView;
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

/**
 * Implementing IXListViewListener makes XListView call onRefresh on a pull-down and onLoadMore on
 * a pull-up.
 */
public class UserCareActivity extends SubActivity implements XListView.IXListViewListener {
	/**
	 * Backing data for CareAdapter, which reads it directly. It is replaced by getCareList and
	 * appended to by getMoreCareList, so the adapter only needs a notify after each change.
	 */
	ArrayList<CareItem> careList = new ArrayList<CareItem>();
	ListView listview1;
	CareAdapter mAdapter;
	private XListView mListView;
	/**
	 * Number of the last page requested. It is reset to 1 by getCareList, raised before each
	 * load-more request and lowered again when that request fails. For example, after the first
	 * load page is 1 and two load-mores send 2 and then 3; if a third load-more fails, 4 is sent
	 * and page returns to 3.
	 */
	private int page;
	RelativeLayout top_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_care);
		mListView = (XListView) findViewById(R.id.care_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		top_tip = (RelativeLayout) findViewById(R.id.top_tip);
		mAdapter = new CareAdapter();
		// checkNet comes from SubActivity; when it is false no request is made and no dialog is
		// shown.
		if (checkNet()) {
			getCareList();
			// The dialog can be created after the request starts because the response comes back
			// later through mmHandler, which cancels pd.
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}
		setListener();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (checkNet()) {
					// List positions are offset by one from careList indexes, so the row at
					// position 1 reads careList index 0.
					CareItem item = (CareItem) mAdapter
							.getItem(position - 1);
					// Opens SellerActivity with the followed seller's uid_b and a care flag of
					// "1".
					startActivity(new Intent(UserCareActivity.this,
							SellerActivity.class).putExtra("uid",
							item.getUid_b()).putExtra("care", "1"));
				}
			}
		});
	}

	class CareAdapter extends BaseAdapter {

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
			TextView favName = (TextView) view.findViewById(R.id.care_name);
			TextView favPno = (TextView) view.findViewById(R.id.care_pno);
			final SmartImageView icon = (SmartImageView) view
					.findViewById(R.id.user_icon);
			// The image loads asynchronously; when it finishes, the shown drawable is swapped for
			// a rounded-corner copy made by ImageReaderUtil.
			icon.setImageUrl(item.getPhoto(), new SmartImageTask.OnCompleteListener() {

				@Override
				public void onComplete() {
					icon.setImageBitmap(ImageReaderUtil
							.getRoundedCornerBitmap(icon.getDrawable()));
				}
			});
			favName.setText(item.getCompany_name());
			favPno.setText(item.getDesc());
			return view;
		}

	}

	/**
	 * Restarts paging, so a later load-more asks for page 2.
	 */
	protected void getCareList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		params.put("page", "1");
		params.put("rows", "5");
		client.post(getString(R.string.base_url)
				+ "/user/myconcernlistbyseller", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// A missing ok, res or message key makes getString throw
							// JSONException, which the catch block handles like an error response.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<CareItem>>() {
								}.getType();
								ArrayList<CareItem> careItems = new Gson()
										.fromJson(json.getString("res"), type);
								// Clearing before adding replaces the whole list instead of
								// appending the first page to old rows.
								careList.clear();
								careList.addAll(careItems);
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
								// Message 0 only closes the dialog and stops the animations, so
								// rows that are already shown stay visible.
								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(1);
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	protected void getMoreCareList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		// The counter is raised before the request so the new page number is the one that gets
		// sent.
		page++;
		params.put("page", "" + page);
		params.put("rows", "5");
		client.post(getString(R.string.base_url)
				+ "/user/myconcernlistbyseller", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<CareItem>>() {
								}.getType();
								ArrayList<CareItem> CareItemList = new Gson()
										.fromJson(json.getString("res"), type);
								// An empty page sends no handler message, so onLoad is called here
								// to stop the load-more footer; page keeps its raised value.
								if (CareItemList.size() == 0) {
									onLoad();
									Toast.makeText(getApplicationContext(),
											"没有更多啦", 1000).show();
								} else {
									// Message 2 only notifies the existing adapter, so the list
									// keeps its scroll position.
									careList.addAll(CareItemList);
									// 通知主线程UI更新
									mmHandler.sendEmptyMessage(2);
								}
							} else {
								// Rolls back the raised counter so the next load-more asks for the
								// same page again.
								page--;
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							page--;
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						page--;
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
						mHandler.sendEmptyMessage(1);
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Every request outcome ends here. Whatever the message code, the waiting dialog is cancelled
	 * when present and the refresh and load-more indicators are stopped.
	 */
	private Handler mmHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (careList.size() == 0) {
					// INVISIBLE hides the list but keeps its layout space while the empty-state
					// tip is shown.
					mListView.setVisibility(View.INVISIBLE);
					top_tip.setVisibility(View.VISIBLE);
				} else {
					top_tip.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// Setting the adapter again on each full reload resets the list to show the
					// new first page.
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			case 0:

				break;
			}
			if (pd != null) {
				pd.cancel();
			}
			onLoad();
		}
	};

	/**
	 * Closes this screen and opens the home screen with nav "1", which makes it show its first
	 * menu fragment.
	 */
	public void onNewCar(View v) {
		finish();
		startActivity(new Intent(this, UserHomeActivity.class).putExtra("nav",
				"1"));
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The label is set to "刚刚" ("just now") after each refresh or load-more finishes.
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
		// Reloads page 1 every time the activity returns to the foreground, including right after
		// onCreate.
		if(checkNet()){
			getCareList();
		}
		super.onResume();
	}
}
