/*
 * Lets the user pick a color for the car model passed in the launching intent, and returns the
 * tapped color to the caller as the result. Each fetch posts the user id and model id, refills the
 * shared list, and posts message 1 to the handler, which rebinds a new adapter; every handler
 * message also cancels the waiting dialog. A fetch runs from initView only when checkNet passes,
 * and again from every onStart, so the first launch sends two requests. Deletes arrive through
 * onDeleteDraft, post the color id, and drop the row locally once the server answers ok.
 */
package com.evtetec.cars.carpublic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.carpublic.adapter.CarColorAdapter;
import com.evtetec.cars.entity.AutoType;
import com.evtetec.cars.entity.ColorEntity;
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

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseColorActivity extends SubActivity implements OnDeleteDraft {

	/**
	 * Assigned in onCreate after initView, so it refers to the most recently created instance.
	 */
	public static ChooseColorActivity instances;

	private SwipeListView xListView;
	private CarColorAdapter adapter;
	private String bsamid;
	private Button btnAdd;
	private TextView title;
	private TextView tvType;
	private AutoType type;
	private WaitingDialog pd;

	/**
	 * Shared by the fetch callback, the handler, the row click listener and the delete callback;
	 * row positions index straight into it.
	 */
	private ArrayList<ColorEntity> list = new ArrayList<ColorEntity>();

	/**
	 * Message 1 builds a fresh adapter over list; message 0 and any other value only fall through
	 * to the dialog check, which also covers pd being null when checkNet failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter = new CarColorAdapter(ChooseColorActivity.this, list);
				xListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colors);
		initView();
		instances = this;
	}

	private void initView() {

		Intent intent = getIntent();
		bsamid = intent.getStringExtra("id");
		type = (AutoType) intent.getSerializableExtra("data");

		title = (TextView) findViewById(R.id.tvTitle);
		tvType = (TextView) findViewById(R.id.tvType);
		// Needs the "data" extra to hold an AutoType; a missing extra leaves type null and fails
		// here.
		tvType.setText(type.getYear() + "款 " + type.getBcnname() + " "
				+ type.getScnname() + " " + type.getAmcnname() + " "
				+ type.getCountry());
		title.setText("选择颜色");
		xListView = (SwipeListView) findViewById(R.id.xListView);

		reload();
		xListView.setSwipeListViewListener(new SwipeListViewListener());
		// Without a network the dialog is never created, but onStart still calls getColorList.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getColorList();
		}

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After AddOutColor returns, onStart fetches again, so the list reflects what was
				// added there.
				startActivity(new Intent(ChooseColorActivity.this,
						AddOutColor.class)
						.putExtra("bsamid", bsamid)
						.putExtra("sid", type.getSid()));

			}
		});
	}

	private void reload() {
		int width = Util.getScreenWidth(this);

		xListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);

		xListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);

		// The offset depends on screen width: on a 1080-pixel-wide screen it is 780.
		xListView.setOffsetLeft(width - 300);

		xListView.setAnimationTime(0L);// 动画时长
		xListView.setSwipeOpenOnLongPress(false);
	}

	class SwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Intent intent = new Intent();
			// The tapped ColorEntity is cast to Serializable and handed back as the "data" extra
			// with RESULT_OK before the activity closes.
			intent.putExtra("data", (Serializable) list.get(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void getColorList() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// app and getAppUser come from SubActivity; the server filters colors by this user and the
		// model id.
		p.put("uid", app.getAppUser().getUid());
		p.put("bsamid", bsamid);

		client.post(getString(R.string.base_url) + "/v3_0/autodraft/getcolorbyuidandbsamid",
				p, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);
							// getString also turns a boolean true into "true", so either form of
							// the ok field passes.
							if ("true".equals(json.getString("ok"))) {
								// Clearing first keeps repeated fetches from onStart from stacking
								// duplicate rows.
								list.clear();
								JsonUtil.getArray(json.getJSONArray("res"),
										ColorEntity.class, list);
								mHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								// Message 0 leaves the current adapter and rows as they are and
								// only closes the dialog.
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
	protected void onStart() {
		super.onStart();
		getColorList();
	}

	/**
	 * The row leaves the screen and list once the server confirms the delete; a failed delete only
	 * shows a toast and keeps it.
	 */
	@Override
	public void onDeleteDraft(String aid, final int position) {
		deleteDraft(aid, position);
	}

	/**
	 * Only the color id is sent; position is held by the callback so the matching row can be
	 * removed when the reply arrives.
	 */
	private void deleteDraft(String aid, final int position) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("colorid", aid);

		client.post(getString(R.string.base_url) + "/1_8_2/auto/delcolorbycolorid",
				p, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								ToastUtils.showToast(ChooseColorActivity.this,"删除成功");
								// The row is closed and dismissed in the view before list.remove,
								// so position still matches the row being removed; later rows
								// shift down by one.
								xListView.closeAnimate(position);
								xListView.dismiss(position);
								list.remove(position);
								// Relies on adapter having been set by an earlier message 1;
								// deletes only come from rows that adapter displays.
								adapter.notifyDataSetChanged();
							} else {
								ToastUtils.showToast(ChooseColorActivity.this,"删除失败");
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								// Here the message only closes a dialog if one is still showing;
								// the list is unchanged.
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
						// A transport failure keeps the row, matching the failed-delete case
						// above.
						mHandler.sendEmptyMessage(0);
					}
				});
	}
}
