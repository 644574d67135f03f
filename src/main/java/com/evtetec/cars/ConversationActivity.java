/*
 * Shows one chat conversation, opened through a "rong" URI whose query gives the title and target
 * user. It adds a right-hand button to the chat library's action bar that opens the target's
 * details. It registers itself as the conversation behaviour listener while in front and clears
 * that in onPause. When a portrait is tapped, getDetail fetches that user's seller record into
 * appUser, and handler message 1 then opens a profile screen chosen by the user's type.
 */
package com.evtetec.cars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.URLUtil;
import com.evtetec.cars.view.TitlePopup;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.view.ActionBar;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConversationActivity extends SubActivity implements  View.OnClickListener,RongIM.ConversationBehaviorListener {

	protected AppUser appUser;
	Button button;
	/**
	 * Not filled anywhere in this class.
	 */
	List<RongIMClient.Conversation> conList;
	public static String title ;
	/**
	 * Holds the query parameters of the opening URI, including "title" and "targetId"; it stays
	 * null if parsing throws.
	 */
	private Map kvMap;
	private TitlePopup titlePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try {
			kvMap = URLUtil.splitQuery(intent.getDataString().replaceFirst("rong","http"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_conversation);
		ActionBar mActionBar = (ActionBar) findViewById(android.R.id.custom);
		// Without parsed parameters the title is left as it is.
		if (null != kvMap)
			mActionBar.getTitleTextView().setText((String) kvMap.get("title"));
		mActionBar.getTitleTextView().setGravity(Gravity.CENTER);
		mActionBar.setOnBackClick(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with the action bar as parent but not attached (false), then added by addView
		// on the next line.
		button = (Button) inflater.inflate(R.layout.conversation_right_button, mActionBar, false);
		mActionBar.addView(button);
		button.setOnClickListener(this);
		RongIM.getInstance();
		// Registered here and again in onResume, because onPause clears it; only the screen in
		// front gets the tap callbacks.
		RongIM.setConversationBehaviorListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RongIM.setConversationBehaviorListener(this);
	}

	@Override
	protected void onPause() {
		RongIM.setConversationBehaviorListener(null);
		super.onPause();
	}

	@Override
	public void onBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Opens the details of the conversation's target, whose id is taken from the parsed URI.
		startActivity(
						new Intent(
								this,
								UserInfoFromMessageActivity.class
						).putExtra("targetId", (String) kvMap.get("targetId")));
	}

	/**
	 * Runs only after getDetail has stored appUser, so message 1 always finds it set.
	 */
	Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			System.out.println("user_id:"+appUser.getUid());
			System.out.println("user_type:"+appUser.getType());
			switch (msg.what) {
				case 1:
					// A "salesman" user opens the employee profile; every other type opens the
					// company profile. Both get user_id as "uid" and the concern value as "care".
					if("salesman".equals(appUser.getType())){
						startActivity(
								new Intent(
										ConversationActivity.this,
										SellerEmployeeInfoActivity.class
								).putExtra("uid", appUser.getUser_id()).putExtra("care",appUser.getConcern())
						);
					}else{
						startActivity(
								new Intent(
										ConversationActivity.this,
										CompanyInfosNewActivity.class
								).putExtra("uid", appUser.getUser_id()).putExtra("care",appUser.getConcern())
						);
					}
					break;
				default:
					break;
			}
			// Called after the switch so the Handler's normal message handling still runs.
			super.dispatchMessage(msg);
		}
	};
	@Override
	public boolean onClickMessage(Context arg0, RongIMClient.Message arg1) {//重写对话框内容的点击
		return false;
	}

	@Override
	public boolean onClickUserPortrait(Context context,
			RongIMClient.ConversationType arg1,final RongIMClient.UserInfo user) {
		if (checkNet()) {
			// With no network the tap does nothing more; the method returns false either way.
			getDetail(user);
		}
		return false;
	}


	private void  getDetail(final RongIMClient.UserInfo user){
		System.out.println("user_id"+user.getUserId());
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The signed-in user goes in "uid" and the tapped user in "uidb".
		p.put("uid", app.getAppUser().getUid());
		p.put("uidb",user.getUserId());
		client.post(getString(R.string.base_url)+"/user/sellerinfo", p ,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Message 0 goes to mHandler on success and failure alike, before the reply is
				// parsed.
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>() {}.getType();
						// Overwrites any user fetched by an earlier tap, so the latest reply
						// decides which profile opens.
						appUser = new Gson().fromJson(json.getString("res"), type);
						handler.sendEmptyMessage(1);
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "解析Json异常", 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}
}
