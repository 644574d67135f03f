/*
 * Shows the signed-in user's fans in a pull-to-refresh list and lets the user follow or unfollow
 * each fan from its row. getFansList posts page 1 of 10 rows and copies the parsed result into
 * followerList, which FansAdapter2 reads directly. The callback then sends a message to mmHandler,
 * which chooses between the list and an empty-state tip, hides the progress dialog and resets the
 * list header. A row button sets selectedFan and calls either dialog() then delete(), or sure();
 * each of these reloads the list on success. onResume reloads the list too, so the first start
 * sends the request from both onCreate and onResume.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.evtetec.cars.entity.Fans;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝
 * 
 */
public class FansActivity extends SubActivity implements XListView.IXListViewListener {
	/**
	 * Backing list for FansAdapter2; it is cleared and refilled in place, so the adapter always
	 * reads this same instance.
	 */
	ArrayList<Fans> followerList = new ArrayList<Fans>();
	private XListView mListView;
	FansAdapter2 mAdapter;
	protected App app;
	/**
	 * The fan whose follow button was tapped last; delete() and sure() read it, so it must be set
	 * before either runs.
	 */
	protected Fans selectedFan;
	private String uida, userType;
	TextView fans_eachConcern;
	LinearLayout top_tip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans);
		top_tip = (LinearLayout) findViewById(R.id.top_tip);
		mListView = (XListView) findViewById(R.id.fans_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The adapter is only attached in mmHandler once a non-empty list has arrived.
		mAdapter = new FansAdapter2();
		app = (App) getApplication();

		if(checkNet()){
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			
			getFansList();
		}
		setListener();
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (checkNet()) {
					// The clicked position is shifted down by one to index followerList, so list
					// position 0 maps to index -1.
					Fans fans = (Fans) mAdapter.getItem(position-1);
					// The three app user types open the company page, and any other type opens the
					// employee page; a null type reaches the last branch because equals is called
					// on the literal. Every branch passes the same three extras.
					if ("appbuyer".equals(fans.getUser_type())) {

						startActivity(new Intent(FansActivity.this,
								CompanyInfosNewActivity.class)
								.putExtra("is_from_need", true)
								.putExtra("uid", fans.getUser_id())
								.putExtra("care", fans.getEachConcern()));

					} else if ("appseller".equals(fans.getUser_type())) {
						startActivity(new Intent(FansActivity.this,
								CompanyInfosNewActivity.class)
								.putExtra("is_from_need", true)
								.putExtra("uid", fans.getUser_id())
								.putExtra("care", fans.getEachConcern()));
					} else if ("apppersonal".equals(fans.getUser_type())) {
						startActivity(new Intent(FansActivity.this,
								CompanyInfosNewActivity.class)
								.putExtra("is_from_need", true)
								.putExtra("uid", fans.getUser_id())
								.putExtra("care", fans.getEachConcern()));
					} else {
						startActivity(new Intent(FansActivity.this,
								SellerEmployeeInfoActivity.class)
								.putExtra("is_from_need", true)
								.putExtra("uid", fans.getUser_id())
								.putExtra("care", fans.getEachConcern()));

					}
				}
			}
		});
	}
	
	/**
	 * Always requests page 1 with 10 rows, so each call replaces the list rather than appending to
	 * it, and onLoadMore adds nothing.
	 */
	protected void getFansList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("page", "1");
		p.put("rows", "10");

		client.post(getString(R.string.base_url) + "/user/myfanslist", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The "ok" field is compared as a string, so a JSON boolean true and
							// the string "true" are both accepted.
							if ("true".equals(json.getString("ok"))) {
								// The anonymous TypeToken subclass keeps the generic element type,
								// so Gson builds Fans objects instead of maps.
								Type type = new TypeToken<ArrayList<Fans>>() {
								}.getType();
								ArrayList<Fans> fansList = new Gson()
										.fromJson(json.getString("res"), type);
								followerList.clear();
								followerList.addAll(fansList);
								
								// Message 1 makes mmHandler show the rows or the empty tip; error
								// paths send 0, which only hides the progress dialog and stops the
								// refresh.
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
						mHandler.sendEmptyMessage(1);
						mmHandler.sendEmptyMessage(0);
					}
				});

	}
	
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Case 1 has no break, so after choosing a view it also runs case 2 and notifies the
			// adapter a second time.
			case 1:
				
				if (followerList.size() == 0) {
					mListView.setVisibility(View.INVISIBLE);
					top_tip.setVisibility(View.VISIBLE);
				} else {
					top_tip.setVisibility(View.GONE);
					 mListView.setAdapter(mAdapter);
					 mAdapter.notifyDataSetChanged();
				}
				
			case 2:
				if (followerList.size() != 0) {
					mAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}

			// Runs for every message, including 0, so the waiting dialog and the pull header are
			// cleared on both success and failure.
			if(pd != null){
				pd.cancel();
			}
			
			onLoad();

		}

	};
	
	class FansAdapter2 extends BaseAdapter {
		Fans item;

		@Override
		public int getCount() {
			return followerList.size();
		}

		@Override
		public Object getItem(int position) {
			return followerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call, and convertView is never reused.
			View view = getLayoutInflater().inflate(R.layout.fans_item, null);

			item = followerList.get(position);

			ImageView fans_photo = (ImageView) view
					.findViewById(R.id.fans_photo);
			TextView fans_user_name = (TextView) view
					.findViewById(R.id.fans_user_name);
			TextView fans_company_name = (TextView) view
					.findViewById(R.id.fans_company_name);
			fans_eachConcern = (TextView) view
					.findViewById(R.id.fans_eachConcern);
			

			// The tag holds the row position, so the shared click listener can find this row's fan
			// at the moment it is tapped.
			fans_eachConcern.setTag(position);
			fans_eachConcern.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedFan = followerList.get((Integer) v.getTag());
					// "1" means the fan is already followed back: the tap asks before unfollowing.
					// Any other value follows the fan at once.
					if (selectedFan.getEachConcern().equals("1")) {
						dialog();
					} else {
						sure();
					}

				}
			});

			// The same "1" flag picks the background: attention_to1 when followed back,
			// attention_to2 otherwise.
			if (item.getEachConcern().equals("1")) {

				fans_eachConcern
						.setBackgroundResource(R.drawable.attention_to1);

			} else {
				fans_eachConcern
						.setBackgroundResource(R.drawable.attention_to2);
			}
			fans_company_name.setText(item.getCompany_name());
			fans_user_name.setText(item.getUser_name());
			ImageLoader.getInstance().displayImage(
					item.getPhoto(), fans_photo,
					MyImageLoader.MyDisplayImageOptions());
			return view;
		}
	}

	@Override
	public void onRefresh() {
		getFansList();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Ends both the refresh and load-more animations and sets the header's last-refresh label to
	 * "刚刚" ("just now").
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	 }

	/**
	 * Asks for confirmation before undoing the follow of selectedFan.
	 */
	protected void dialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_del_car, null);
		final TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		final TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		final Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		// Not cancelable, so only the two buttons close the dialog.
		final Dialog dialog = new AlertDialog.Builder(this)
				.create();
		dialog.setCancelable(false);
		dialog_title.setText("取消成为粉丝");
		dialog_msg.setText("你确定取消成为粉丝吗？");
		btnOK.setText("确定");
		dialog.show();
		// The custom layout is set after show(), because AlertDialog builds its own content when
		// first shown, and that would replace a layout set earlier.
		dialog.getWindow().setContentView(layout);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkNet()) {
					// The dialog closes whether or not the network check passes; if it fails,
					// nothing is sent.
					delete();
				}
				dialog.dismiss();
			}
		});
		
		final Button btnNo = (Button) layout.findViewById(R.id.dialog_cancel);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Acts on selectedFan, which the row's button set before opening the dialog.
	 */
	protected void delete() {

		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		p.put("uida", app.getAppUser().getUid());// 用户uid
		p.put("uidb", selectedFan.getUser_id());// 要取消关注的用户uid

		client.post(getString(R.string.base_url) + "/user/unconcern", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(FansActivity.this, "取消成为粉丝成功",
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
								// Reloading the list refreshes each fan's follow flag and the row
								// buttons.
								getFansList();
							} else {
								Toast.makeText(FansActivity.this, "取消成为粉丝失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(FansActivity.this, e.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(FansActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Follows selectedFan: posts the current user as uida and the fan as uidb, then reloads the
	 * list on success, as delete() does.
	 */
	protected void sure() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		p.put("uida", app.getAppUser().getUid());
		p.put("uidb", selectedFan.getUser_id());

		client.post(getString(R.string.base_url) + "/user/concern", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(FansActivity.this, "成为粉丝",
										Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
								getFansList();
							} else {
								Toast.makeText(FansActivity.this, "成为粉丝操作失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(FansActivity.this, e.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(FansActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	protected void onResume() {
		if(checkNet()){
			getFansList();
		}
		super.onResume();
	}
}
