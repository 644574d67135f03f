/*
 * Searches listings as the user types: each change of the trimmed search text posts page one to
 * base_url/auto/<action>, and an empty text clears the list. searchSeq numbers each first-page
 * search so that replies to an older search are dropped. Load-more requests capture the current
 * number, so they neither append to nor roll back the page count of a newer search. Replies are
 * parsed with Gson into appAutoList and passed to mHandler, which builds the adapter, shows a
 * toast with the server's total and stops the list's refresh state. Tapping a row opens a detail
 * screen chosen by the search kind and the row's is_join value.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarResourceListAdapter;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.shop.ShopDetailActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.evtetec.cars.capital.VipCarDetailActivity;

public class SearchMainActivity extends SubActivity implements XListView.IXListViewListener{

	private XListView mListView;
	/**
	 * Backing list of the adapter; cleared when the text becomes empty, replaced by a first-page
	 * reply and appended to by load-more.
	 */
	ArrayList<AppAuto> appAutoList = new ArrayList<>();
	private BaseAdapter mAdapter;
	private String key;
	private String action;
	EditText search_action_content;
	
	
	/**
	 * Last page requested; getCarList resets it to 1 and getMoreCarList raises it before sending.
	 */
	private int page = 1;
	/**
	 * Counts first-page searches; only a reply whose captured number still equals it may change
	 * the list or the page.
	 */
	private int searchSeq;

	Toast toast;
	/**
	 * Total from the latest accepted first-page reply, read by mHandler for its toast.
	 */
	String total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_main);
		search_action_content = (EditText) findViewById(R.id.search_action_content);
		search_action_content.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	
		
		// While the text field has focus the results are hidden; they show again when focus leaves
		// or when mHandler receives a new first page.
		search_action_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mListView.setVisibility(View.INVISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		search_action_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (checkNet()) {
			
                    }
                }
                // Returning false leaves the search key to the editor's default handling.
                return false;
            }
        });
		search_action_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change that leaves non-empty trimmed text starts a new search, e.g. typing
				// "a" then "ab" sends two requests and only the second may fill the list. Text
				// made only of spaces counts as empty and sends nothing.
				key = search_action_content.getText().toString().trim();
				if ("".equals(key)) {
					appAutoList.clear();
					// mAdapter is null until the first accepted reply, so clearing before any
					// search only empties the list.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					
				} else {
					if(checkNet()) {
						getCarList();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				
			}
		});
		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this); // 开启上下拉实现
		setListener();
	}
	
	/**
	 * 打开筛选页面
	 */
	public void onSearchAction(View v) {
		// "is_from_need" is forwarded only when set; otherwise FilterActivity1 receives no such
		// extra.
		if (getIntent().getBooleanExtra("is_from_need", false)) {
			startActivity(new Intent(SearchMainActivity.this, FilterActivity1.class).putExtra("is_from_need", true));
		} else {
			startActivity(new Intent(SearchMainActivity.this, FilterActivity1.class));
		}
	}
	
	/**
	 * 
	 * 设置各个点击事件监听
	 */
	private void setListener() {
		// 点击查看车源的具体信息
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!checkNet()) {
					return;
				}
				// The adapter index is position minus one; need searches always open
				// NeedDetailActivity with aid and uid.
				if (getIntent().getBooleanExtra("is_from_need", false)) {
					AppAuto a = (AppAuto) mAdapter.getItem(position - 1);
					startActivity(new Intent(SearchMainActivity.this, NeedDetailActivity.class).putExtra("aid", a.getAid()).putExtra("uid", a.getUid()));		
				} else {
					AppAuto a = (AppAuto) mAdapter.getItem(position - 1);
					// is_join "no" opens VipCarDetailActivity with aid and uid, "yes" opens
					// ShopDetailActivity with aid only, and an empty or other value falls back to
					// VipCarDetailActivity.
					if (!Util.isEmpty(a.getIs_join()) && a.getIs_join().equals("no")) {
						startActivity(new Intent(SearchMainActivity.this, VipCarDetailActivity.class).putExtra("aid", a.getAid()).putExtra("uid", a.getUid()));
					} else if (!Util.isEmpty(a.getIs_join()) && a.getIs_join().equals("yes")) {
						startActivity(new Intent(SearchMainActivity.this, ShopDetailActivity.class).putExtra("aid", a.getAid()));
					} else {
						startActivity(new Intent(SearchMainActivity.this, VipCarDetailActivity.class).putExtra("aid", a.getAid()).putExtra("uid", a.getUid()));
					}
				}
			}
		});
	}

	protected void getCarList() {
		
		page=1;
		// Taking a new number marks all earlier searches and load-mores as stale, e.g. searchSeq
		// goes from 2 to 3 and replies carrying 2 are ignored.
		final int seq = ++searchSeq;
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
	
		// Fresh params per search, so nothing from a previous query or page carries over.
		RequestParams params = new RequestParams();
		params.put("page", "1");
		params.put("words", key);
		params.put("rows", "5");
		// 根据登录状态、用户角色和来源页面选择请求的 action
		if (app.getAppUser() != null) {
			// Buyers get searchgoodsbyuser unless "is_from_need" is set; need searches use
			// searchneeds; all others use searchauto limited to goods_category "goods" and status
			// "on".
			if ("appbuyer".equals(app.getAppUser().getUserType()) && !getIntent().getBooleanExtra("is_from_need", false)) {
				action = "searchgoodsbyuser";
			} else {
				if( getIntent().getBooleanExtra("is_from_need", false)) {
					action = "searchneeds";
				} else {
					action = "searchauto";
					params.put("goods_category", "goods");
					params.put("status", "on");
				}
			}
		} else {
			if( getIntent().getBooleanExtra("is_from_need", false)) {
				action = "searchneeds";
			} else {
				action = "searchauto";
				params.put("goods_category", "goods");
				params.put("status", "on");
			}
		}
		client.post(getString(R.string.base_url) + "/auto/" + action, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {

								Type t = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								// Only successful replies are matched against seq; an error reply
								// or failure from an older search still shows its toast and sends
								// message 0.
								if (seq != searchSeq) {
									return;
								}
								total = json.getString("total");
								ArrayList<AppAuto> pageList = new Gson().fromJson(
										json.getString("res"), t);
								appAutoList.clear();
								appAutoList.addAll(pageList);
							
								mHandler.sendEmptyMessage(1);

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			// what 0 means failure, 1 a new first page, 2 appended rows; after each the list's
			// refresh and load-more states stop, and the waiting dialog is cancelled if shown.
			switch (msg.what) {
			case 0:
				// 请求失败
				break;
			case 1:
				// 获取最新的车源列表
				mListView.setVisibility(View.VISIBLE);
				// Shown for each accepted first page, using total from the same reply.
				toast = Toast.makeText(getApplicationContext(), "共找到"+total+"数据", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				if (getIntent().getBooleanExtra("is_from_need", false)) {
					mAdapter = new NeedListAdapter(SearchMainActivity.this, appAutoList);
				} else {
					mAdapter = new CarResourceListAdapter(SearchMainActivity.this,
							appAutoList);
				}
				
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:

				// 加载更多后刷新列表
				mAdapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}

			onLoad();
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};


	@Override
	public void onRefresh() {
		// 下拉刷新
		getCarList();
	}

	@Override
	public void onLoadMore() {
		//上滑加载
		getMoreCarList();
	}

	private void getMoreCarList() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		
		RequestParams params = new RequestParams();
		params.put("rows", "5");
		// page is rolled back on a failure or an error reply, not on an empty result; after a
		// first page, load-more sends 2, then 3.
		page++;
		// Load-more does not advance searchSeq; it only records which search it belongs to.
		final int seq = searchSeq;
		params.put("words", key);
		params.put("page", page+"");
		// 根据登录状态、用户角色和来源页面选择请求的 action
		if (app.getAppUser() != null) {
			if ("appbuyer".equals(app.getAppUser().getUserType()) && !getIntent().getBooleanExtra("is_from_need", false)) {
				action = "searchgoodsbyuser";
			} else {
				if( getIntent().getBooleanExtra("is_from_need", false)) {
					action = "searchneeds";
				} else {
					action = "searchauto";
					params.put("goods_category", "goods");
					params.put("status", "on");
				}
			}
		} else {
			if( getIntent().getBooleanExtra("is_from_need", false)) {
				action = "searchneeds";
			} else {
				action = "searchauto";
				params.put("goods_category", "goods");
				params.put("status", "on");
			}
		}
		client.post(getString(R.string.base_url) + "/auto/" + action, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
						
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {

								Type t = new TypeToken<ArrayList<AppAuto>>() {
								}.getType();
								ArrayList<AppAuto> list = new Gson().fromJson(
										json.getString("res"), t);
								// If a new search started meanwhile, these rows belong to the old
								// query and are dropped, and page stays as getCarList reset it.
								if (seq != searchSeq) {
									return;
								}
								if(list.size()==0) {
								
									// An empty page sends no message to mHandler, so the load-more
									// state is stopped here directly.
									onLoad();
									Toast.makeText(getApplicationContext(), "没有更多啦",
											Toast.LENGTH_SHORT).show();
								} else {
								appAutoList.addAll(list);
								mHandler.sendEmptyMessage(2);
								}
							} else {
								// Only a still-current load-more rolls page back; e.g. a failed
								// page 2 returns page to 1, but if the user has typed since,
								// getCarList already set page to 1 and a rollback would make it 0.
								if (seq == searchSeq) page--;
								Toast.makeText(getApplicationContext(),
										json.getString("message"), Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							if (seq == searchSeq) page--;
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (seq == searchSeq) page--;
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				});
	
	}
	
	/**
	 * Both back paths finish with the no_an animation for entry and exit; onBackPressed also runs
	 * the default back handling after finishing.
	 */
	@Override
	public void onBack(View v) {
		finish();
		overridePendingTransition(R.anim.no_an, R.anim.no_an);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.no_an, R.anim.no_an);
		super.onBackPressed();
	}
}
