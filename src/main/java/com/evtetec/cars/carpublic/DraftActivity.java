/*
 * Shows the signed-in user's saved drafts, fetched from the server, in a list where rows can be
 * swiped left. Tapping a row turns that draft's comma-separated autonos text into AutoNo entries
 * and returns the draft and the entries to the caller with result code 1002. A swiped-open delete
 * calls onDeleteDraft, which posts a delete request and, once the server confirms, removes the row
 * and sends a local broadcast. Network callbacks post codes to mHandler, which updates the screen
 * and closes the waiting dialog. The static PublicCarActivity.hasClicked flag is set on a tap and
 * cleared on back.
 */
package com.evtetec.cars.carpublic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.carpublic.adapter.DraftAdapter;
import com.evtetec.cars.entity.AutoNo;
import com.evtetec.cars.entity.PublicCar;
import com.evtetec.cars.ui.BaseSwipeListViewListener;
import com.evtetec.cars.ui.SwipeListView;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.JsonUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿箱
 */
public class DraftActivity extends SubActivity implements OnDeleteDraft {

	private TextView titleText;
	private SwipeListView xListView;
	private DraftAdapter adapter;
	private TextView addDraftText;
	/**
	 * The draft tapped last; getAutonoList reads its count and message 4 sends it back.
	 */
	private PublicCar mode;
	private ArrayList<PublicCar> draftList = new ArrayList<PublicCar>();
	/**
	 * Plate entries built from the tapped draft and returned with it.
	 */
	private ArrayList<AutoNo> autoNoList = new ArrayList<AutoNo>();
	private WaitingDialog pd;
	/**
	 * Row position of the pending delete, stored by onDeleteDraft and read by deleteDraft.
	 */
	private int deletePosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft);
		initView();
	}

	/**
	 * 初使化
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("草稿箱");
		xListView = (SwipeListView) findViewById(R.id.xListView);
		addDraftText = (TextView)findViewById(R.id.btnAdd);
		addDraftText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		// Without a network the dialog is never shown and the list stays empty, but the swipe
		// setup below still runs.
		if (checkNet()) {
			pd = new WaitingDialog(DraftActivity.this,
					R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getList();
		}
		reload();

		xListView.setSwipeListViewListener(new SwipeListViewListener());
	}

	/**
	 * 轻击ListView子条目的事件监听器
	 * 
	 */
	class SwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			PublicCarActivity.hasClicked = true;
			// mode is set before getAutonoList because its empty-text branch reads
			// mode.getCount().
			mode = draftList.get(position);
			getAutonoList(draftList.get(position).getAutonos());
		}
	}

	private void reload() {
		int w = Util.getScreenWidth(this);
		xListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		xListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		xListView.setSwipeCloseAllItemsWhenMoveList(true);
		// The left offset is the screen width minus 300, so a 1080-pixel-wide screen gives 780.
		xListView.setOffsetLeft(w - 300);
		xListView.setAnimationTime(0);
		xListView.setSwipeOpenOnLongPress(false);
	}

	/**
	 * 获取草稿箱列表
	 */
	private void getList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)
				+ "/v3_0/autodraft/getdraftbyuid", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jb = new JSONObject(response);
							if ("true".equals(jb.getString("ok"))) {
								// Clearing before parsing keeps a repeated fetch from doubling the
								// rows.
								draftList.clear();
								JsonUtil.getArray(jb.getJSONArray("res"), PublicCar.class,
										draftList);
								// Code 1 binds the parsed list; the error paths send 0, which only
								// closes the dialog.
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										jb.getString("message"),
										Toast.LENGTH_SHORT).show();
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

	/**
	 * Code 1 binds the list, code 2 shows a toast and code 4 returns the tapped draft; after any
	 * code, 0 included, the waiting dialog is cancelled if it is showing.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter shares draftList, so later removals appear through
				// notifyDataSetChanged.
				adapter = new DraftAdapter(DraftActivity.this, draftList);
				xListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				ToastUtils.showToast(DraftActivity.this, "删除草稿成功");
				break;
			case 4:
				Intent mIntent = new Intent();
				mIntent.putExtra("draft",mode);
				mIntent.putExtra("autonos", autoNoList);
				setResult(1002, mIntent);
				finish();
				break;
			default:
				break;
			}

			if (null != pd && pd.isShowing()) {
				pd.cancel();
			}
		};
	};

	@Override
	public void onDeleteDraft(String aid, int position) {
		// Stored before the request so deleteDraft can capture it.
		deletePosition = position;
		deleteDraft(aid);
	}

	private void removeDraft(String aid, int position) {
		// Runs only after the server confirms. It closes and dismisses the row, drops it from
		// draftList, then broadcasts action "11" with flage "1" and the aid to local receivers.
		xListView.closeAnimate(position);
		xListView.dismiss(position);
		draftList.remove(position);
		adapter.notifyDataSetChanged();
		Intent mIntent = new Intent();  
		mIntent.setAction("11");  
		mIntent.putExtra("flage", "1");
        mIntent.putExtra("aid", aid);
        LocalBroadcastManager.getInstance(DraftActivity.this).sendBroadcast(mIntent);
	}

	/**
	 * 删除某个草稿
	 */
	private void deleteDraft(String aid) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("aid", aid);
		// Copies made final for the callback; taking deletePosition now ties the reply to this row
		// even if the field changes before it arrives.
		final String delAid = aid;
		final int position = deletePosition;
		client.post(getString(R.string.base_url)
				+ "/v3_0/autodraft/deldraftbyaid", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jb = new JSONObject(response);
							if ("true".equals(jb.getString("ok"))) {
								ToastUtils.showToast(DraftActivity.this, "删除草稿成功");
								removeDraft(delAid, position);
							} else {

								ToastUtils.showToast(DraftActivity.this, "删除草稿失败");
								Toast.makeText(getApplicationContext(),
										jb.getString("message"),
										Toast.LENGTH_SHORT).show();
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

	@Override
	public void onBack(View v) {
		// Leaving by the back button clears the flag that a tap set.
		PublicCarActivity.hasClicked = false;
		this.finish();
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 PublicCarActivity.hasClicked = false;
		 return super.onKeyDown(keyCode, event);
	 }
	 /**
	  * Splits the text on commas into AutoNo entries with empty ids, so "A1,B2" gives two entries.
	  * Null or empty text instead gives mode.getCount() blank entries, or none when the count is
	  * null. Either way message 4 returns the result.
	  */
	 private void getAutonoList(String autonostr){
		 if(autonostr!=null&&!autonostr.equals("")){
			 String[] array = autonostr.split(",");
			 for (int i = 0; i < array.length; i++) {
				 AutoNo autoNo = new AutoNo();
				 autoNo.setAutonoId("");
				 autoNo.setAutono(array[i]);
				 autoNoList.add(autoNo);
			 }
			 mHandler.sendEmptyMessage(4);
		 }else{
			 if(mode.getCount()!=null){
				 for (int i = 0; i < mode.getCount(); i++) {
					 AutoNo autoNo = new AutoNo();
					 autoNo.setAutonoId("");
					 autoNo.setAutono("");
					 autoNoList.add(autoNo);
				 }
			 }
			 mHandler.sendEmptyMessage(4);
		 }
	 }
}
