/*
 * Shows the user's 通宝 balance and a paged list of either income or expenditure records, with two
 * tab layouts to switch between them. initView wires the views and, when checkNet passes, shows a
 * waiting dialog and starts the first income page and the balance request. Each list request posts
 * uid, page and rows=5 to one of two endpoints, fills inList or outList, then sends a message to
 * mHandler. mHandler sets or notifies the adapter, toggles the empty view, dismisses the dialog
 * and stops the XListView indicators. isCheck is read again in every callback and handler branch,
 * so it picks the list, endpoint and adapter in use.
 */
package com.evtetec.cars.capital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.adapter.InComeAdapter;
import com.evtetec.cars.adapter.OutComeAdapter;
import com.evtetec.cars.entity.InCome;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.JsonUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**通宝收入/支出明细
 * Activity
 * 
 */
public class TongBaoActivity extends SubActivity implements View.OnClickListener,XListView.IXListViewListener{

	private RelativeLayout rlIn;
	private RelativeLayout rlOut;
	private ImageView imgIn;
	private ImageView imgOut;
	private TextView tvIn;
	private TextView tvOut;
	private TextView tvCount;              //通宝余额
	private RelativeLayout fragment_Invoice;    //通宝使用说明
	private RelativeLayout rlEmpty;              //空数据
	
	/**
	 * mHandler reads this flag when a message is handled, not when the request is sent. If the tab
	 * changes while a request is in flight, the response is shown under the tab that is current at
	 * that moment.
	 */
	private boolean isCheck = true;              //true  收入

	private XListView mListView;
	private InComeAdapter mAdapter;
	private OutComeAdapter outAdapter;
	/**
	 * Both lists are cleared and refilled in place rather than reassigned, and the adapters are
	 * built from these same list objects.
	 */
	private ArrayList<InCome> inList = new ArrayList<>();
	private ArrayList<InCome> outList = new ArrayList<>();
	
	/**
	 * Shared by both tabs. getInCome and getOutCome reset it to 1 and each load-more that returns
	 * rows raises it, so switching tabs restarts paging.
	 */
	private int page;
	/**
	 * Only created when checkNet passes, which is why mHandler checks it for null before
	 * cancelling it.
	 */
	private WaitingDialog pd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongbao);
		
		initView();
	}

	private void initView() {
		rlIn =(RelativeLayout) findViewById(R.id.rlIn);
		rlOut =(RelativeLayout) findViewById(R.id.rlOut);
		imgIn =(ImageView) findViewById(R.id.in);
		imgOut =(ImageView) findViewById(R.id.out);
		tvIn =(TextView) findViewById(R.id.tvIn);
		tvOut =(TextView) findViewById(R.id.tvOut);
		tvCount =(TextView) findViewById(R.id.tvTB);
		fragment_Invoice =(RelativeLayout)findViewById(R.id.fragment_Invoice);
		rlEmpty =(RelativeLayout)findViewById(R.id.rlEmpty);
		fragment_Invoice.setOnClickListener(this);
		rlOut.setOnClickListener(this);
		rlIn.setOnClickListener(this);
		changeStatus();
		
		
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Without a network neither the first page nor the balance is requested, so the list gets
		// no adapter until a refresh or tab tap loads one.
		if (checkNet()) {
			pd = new WaitingDialog(TongBaoActivity.this,R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getInCome();
			userInfo();
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks do nothing on the income tab. The position is shifted down by one
				// before indexing outList, so the first data row is taken to be at position 1.
				if(!isCheck){
					// Rows of type "sub" or "autoorder" open nothing. Any other row passes its
					// typeId as the "id" extra to ChangeDetailActivity.
					if (!outList.get(position-1).getType().equals("sub")&&!outList.get(position-1).getType().equals("autoorder")) {
						Intent intent = new Intent(TongBaoActivity.this, ChangeDetailActivity.class);
						intent.putExtra("id", outList.get(position-1).getTypeId());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Loads the next income page onto the end of inList. A server error, a parse error or a
	 * network failure sends message 0, which only dismisses the dialog and stops the indicators.
	 */
	private void getInComeMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		// Raised once rows arrive; after a reset the first load-more asks for page 2, which
		// at 5 rows per page means entries 6 to 10.
		p.put("page", (page+1)+"");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/v2_0/integral/myincome", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						// An empty page leaves page unchanged, so the next load-more asks for the
						// same page again. onLoad is called directly here because no handler
						// message is sent.
						if (json.getJSONArray("res").length()==0) {
							onLoad();
							Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
						}else{
							// Appends to inList instead of replacing it, and message 2 then notifies
							// the adapter, building it first if the first page never loaded.
							page ++;
							JsonUtil.getArray(json.getJSONArray("res"), InCome.class, inList);
							mHandler.sendEmptyMessage(2);
						}
					}else{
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
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
		
	}

	/**
	 * Reloads income from page 1. inList is only cleared once the server answers ok, so a failed
	 * request leaves the old rows on screen. Message 1 then rebuilds the adapter.
	 */
	private void getInCome() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("page", page+"");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/v2_0/integral/myincome", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						inList.clear();
						JsonUtil.getArray(json.getJSONArray("res"), InCome.class, inList);
						mHandler.sendEmptyMessage(1);
					}else{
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
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
		
	}
	
	/**
	 * Same flow as getInCome, but uses the expenditure endpoint and outList. Entries are still
	 * parsed as InCome objects.
	 */
	private void getOutCome() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("page", page+"");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/v2_0/integral/myxpenditure", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						outList.clear();
						JsonUtil.getArray(json.getJSONArray("res"), InCome.class, outList);
						mHandler.sendEmptyMessage(1);
					}else{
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
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
		
	}
	
	/**
	 * Same flow as getInComeMore, for the expenditure endpoint and outList. It advances the shared
	 * page counter only when rows come back.
	 */
	private void getOutComeMore() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("page", (page+1)+"");
		p.put("rows", "5");
		client.post(getString(R.string.base_url) + "/v2_0/integral/myxpenditure", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						if (json.getJSONArray("res").length()==0) {
							onLoad();
							Toast.makeText(getApplicationContext(), "没有更多啦", Toast.LENGTH_SHORT).show();
						}else{
							page ++;
							JsonUtil.getArray(json.getJSONArray("res"), InCome.class, outList);
							mHandler.sendEmptyMessage(2);
						}
					}else{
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
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
		
	}
	
	/**
	 * A tab tap sets isCheck before its request starts, so the response lands in the matching
	 * handler branch. Tapping the tab already shown reloads its page 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_Invoice:
			Intent intent1 = new Intent(this, TBRulesActivity.class);
			startActivity(intent1);
			break;
		case R.id.rlIn:
			isCheck = true;
			changeStatus();
			getInCome();
			break;
		case R.id.rlOut:
			isCheck = false;
			changeStatus();
			getOutCome();
			break;

		default:
			break;
		}
	}

	/**
	 * Only swaps the icons and text colours of the two tabs to match isCheck. It touches no list
	 * data, which is why initView can call it before mListView is looked up.
	 */
	private void changeStatus() {
		if (isCheck) {                //收入
			imgIn.setImageDrawable(getResources().getDrawable(R.drawable.in_on));
			tvIn.setTextColor(getResources().getColor(R.color.tb_on));
			imgOut.setImageDrawable(getResources().getDrawable(R.drawable.out));
			tvOut.setTextColor(getResources().getColor(R.color.tb_normal));
		}else{                        //出账
			imgIn.setImageDrawable(getResources().getDrawable(R.drawable.in));
			tvIn.setTextColor(getResources().getColor(R.color.tb_normal));
			imgOut.setImageDrawable(getResources().getDrawable(R.drawable.out_on));
			tvOut.setTextColor(getResources().getColor(R.color.tb_on));
		}
	}

	/**
	 * Pull-to-refresh reloads page 1 of the current tab only. The balance in tvCount is not
	 * fetched again.
	 */
	@Override
	public void onRefresh() {
		if (isCheck) {                //收入
			getInCome();
		}else{                        //出账
			getOutCome();
		}
	}

	/**
	 * Load-more follows isCheck, so it pages through whichever list is currently shown.
	 */
	@Override
	public void onLoadMore() {
		if (isCheck) {                //收入
			getInComeMore();
		}else{                        //出账
			getOutComeMore();
		}
	}
	
	/**
	 * Stops both the refresh and the load-more indicators whichever one was running, and sets the
	 * refresh label to "刚刚".
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	/**
	 * Runs on the thread that creates the activity, so the list and views are only touched there.
	 * Message 1 means a first page arrived, 2 means rows were appended, and 0 or any other value
	 * only does the shared cleanup below. Because dispatchMessage is overridden, every message is
	 * processed here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The empty view follows the list size at this moment. For example, a first page
				// with 0 rows shows rlEmpty and hides mListView.
				if (isCheck) {
					if (inList.size()==0) {
						rlEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						rlEmpty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					// A new adapter is built on each first-page load. Message 2 builds this
					// adapter if it does not exist yet for the current tab.
					mAdapter = new InComeAdapter(TongBaoActivity.this, inList);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}else{
					if (outList.size()==0) {
						rlEmpty.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						rlEmpty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					outAdapter = new OutComeAdapter(TongBaoActivity.this, outList);
					mListView.setAdapter(outAdapter);
					outAdapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (isCheck) {
					if (mAdapter == null) {
						mAdapter = new InComeAdapter(TongBaoActivity.this, inList);
						mListView.setAdapter(mAdapter);
					}
					mAdapter.notifyDataSetChanged();
				}else{
					if (outAdapter == null) {
						outAdapter = new OutComeAdapter(TongBaoActivity.this, outList);
						mListView.setAdapter(outAdapter);
					}
					outAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			
			// This cleanup runs after every message, including errors, so the dialog and
			// indicators never stay up after a response.
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
			onLoad();
		}
	};
	
	/**
	 * Fetches the balance once, from res.integral, into tvCount. A JSONException is swallowed, so
	 * tvCount keeps its previous text with no message. A non-ok reply or a failure only shows a
	 * toast.
	 */
	private void userInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid() );
		client.post(getString(R.string.base_url)+ "/user/userinfo", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						tvCount.setText(json.getJSONObject("res").getString("integral"));
					}else{
						Toast.makeText(TongBaoActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(TongBaoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
}
