/*
 * Shows the chat library's conversation list under a fixed title, and installs a user-info
 * provider that resolves the name and portrait for each user id. Lookups search the app-wide cache
 * app.userInfoList. A miss returns a placeholder at once and calls getDetail, which fills in that
 * same object from the server and appends it to the cache, so later lookups for that id find it.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.view.ActionBar;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ConversationListActivity extends BaseFragmentActivity implements  View.OnClickListener{
	ConversationListFragment conversationListFragment;
	ActionBar mActionBar;
	ImageButton imageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent();
		intent.setData(Uri.parse("rong://com.example.actionbar").buildUpon()
				.appendPath("conversationlist").appendPath("private").appendQueryParameter("targetId", "user1").build());
		// The intent's data is replaced with a fixed URI for the private conversation list before
		// setContentView, so the layout built after this line sees that URI instead of the
		// incoming one.
		getIntent().setData(intent.getData());
		setContentView(R.layout.activity_conversation_list);
		mActionBar = (ActionBar) findViewById(android.R.id.custom);
		mActionBar.getTitleTextView().setText("我的车友");
		mActionBar.getTitleTextView().setGravity(Gravity.CENTER);

		mActionBar.setOnBackClick(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with the action bar as parent but not attached (false).
		imageButton =(ImageButton) inflater.inflate(R.layout.rc_imagebutton_selector, mActionBar, false);
		imageButton.setOnClickListener(this);
		RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {
			@Override
			public RongIMClient.UserInfo getUserInfo(String userId) {
				RongIMClient.UserInfo user = null;
				// An empty cache skips the search; either way a miss falls through to the same
				// placeholder and fetch.
				if(app.userInfoList.size()!=0){
					for (RongIMClient.UserInfo i : app.userInfoList) {
						if(i.getUserId().equals(userId)){
							user = i;
							break;
						}
					}
					// Until the reply arrives, each further lookup of the same id misses again,
					// and so builds another placeholder and sends another request.
					if(user == null){
						user = new RongIMClient.UserInfo(userId,"车源通","http://203.0.113.10:8086/default_photo.jpg");
						getDetail(user);
					}
				}else{
					user = new RongIMClient.UserInfo(userId,"车源通","http://203.0.113.10:8086/default_photo.jpg");
					getDetail(user);
				}
				return user;
			}
		},false);
	}
	/**
	 * The user object passed in is the placeholder already returned, so its name and portrait
	 * change in place when the reply arrives.
	 */
	private void  getDetail(final RongIMClient.UserInfo user){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		p.put("uidb", user.getUserId());
		// Both "uid" and "uidb" carry the looked-up user's id.
		p.put("uid", user.getUserId());
		client.post(getString(R.string.base_url)+"/user/queryseller", p ,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>() {}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						user.setPortraitUri(appUser.getPhoto());
						user.setName(appUser.getName());
						// Only successful replies are cached; after a failure or a refusal the
						// placeholder is not added, so the next lookup tries again.
						app.userInfoList.add(user);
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
			}
		});
	}

	@Override
	public void onClick(View v) {
		int imageButtonId = imageButton.getId();
		if (v.getId() == imageButtonId) {
		}
	}
}
