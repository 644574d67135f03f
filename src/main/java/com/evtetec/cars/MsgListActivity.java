/*
 * Message hub screen that shows the newest entry of two feeds. When the app holds a user, the
 * order-help row is shown and the push-record list is fetched, and the first record's alert text
 * goes into tv. The system-message list is fetched for everyone, with a type code derived from the
 * user's role, and its first title goes into sys. Tapping either row opens the matching full list
 * screen.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.Msg;
import com.evtetec.cars.entity.OrderHelpEntity;
import com.evtetec.cars.msg.OrderHelpActivity;
import com.evtetec.cars.msg.SysMsgListActivity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**消息界面*/
public class MsgListActivity extends SubActivity implements View.OnClickListener{
	TextView msg_tile;
	TextView tv;
	/**
	 * Push records from the last successful getMsgList response; each response replaces the list
	 * rather than adding to it.
	 */
	private ArrayList<OrderHelpEntity> msgList = new ArrayList<OrderHelpEntity>();
	private RelativeLayout rlSys;
	private RelativeLayout rlOrder;
	private TextView sys;
	/**
	 * System messages from the last successful getSysMsgList response, replaced on each response.
	 */
	ArrayList<Msg> sysMsgList = new ArrayList<Msg>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);
		msg_tile = (TextView) findViewById(R.id.msg_tile);
	    rlSys=	 (RelativeLayout) findViewById(R.id.rlSys);
	    rlOrder=(RelativeLayout) findViewById(R.id.rlOrder);
	    tv=(TextView) findViewById(R.id.tv);
	    // Guests see no order-help row and no push-record request is made, since those records are
	    // looked up by uid.
	    if(((App)this.getApplication()).getAppUser()!=null){
	    	rlOrder.setVisibility(View.VISIBLE);
	    	getMsgList();
	    }else{
	    	rlOrder.setVisibility(View.GONE);
	    }
	    // The handler for this request writes into sys, which is looked up a few lines below; this
	    // works because the response is handled asynchronously after onCreate has returned.
	    getSysMsgList();
	    	rlSys.setOnClickListener(this);	
	    	rlOrder.setOnClickListener(this);
	    	sys=(TextView) findViewById(R.id.sys);
	    }
		
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlSys:
			startActivity(new Intent(this, SysMsgListActivity.class));
			break;
		case R.id.rlOrder:
			startActivity(new Intent(this, OrderHelpActivity.class));
			break;

		
		default:
			break;
		}
	}
	
	
	private  void getMsgList(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// uid is added only for a signed-in user; onCreate calls this method only in that case
		// anyway.
		if(((App)MsgListActivity.this.getApplication()).getAppUser()!=null){
			 p.put("uid",((App)this.getApplication()).getAppUser().getUid());
		 }
		client.post(getString(R.string.base_url) + "/v3_0/push/pushrecordlist", p,
			new AsyncHttpResponseHandler() {
			@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject json = new JSONObject(content);
				if ("true".equals(json.getString("ok"))) {
					Type type = new TypeToken<ArrayList<OrderHelpEntity>>() {}.getType();
					Gson gson = new Gson();
					ArrayList<OrderHelpEntity> helps = gson.fromJson(json.getString("res"), type);
                    msgList.clear();
                    msgList.addAll(helps);
                    // An empty list leaves the text already in tv unchanged.
                    if(msgList.size()>0){
                    	tv.setText(msgList.get(0).getAlert());
                    }
				} else {
					Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
		}

	});
	}
	
	private void getSysMsgList(){
	    AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		if(((App)MsgListActivity.this.getApplication()).getAppUser()!=null){
            // Role to type code: appbuyer sends 2, appseller 1 and salesman 4. A signed-in user of
            // any other type sends only uid, and a guest sends type 3 with no uid. For example, a
            // salesman with uid 7 posts type=4 and uid=7.
            if("appbuyer".equals(((App)MsgListActivity.this.getApplication()).getAppUser().getUserType())){
                p.put("type", "2");
            }else if("appseller".equals(((App)MsgListActivity.this.getApplication()).getAppUser().getUserType())){
                p.put("type", "1");	
            }else if("salesman".equals(((App)MsgListActivity.this.getApplication()).getAppUser().getUserType())){
            	p.put("type", "4");	
            }
            p.put("uid",((App)this.getApplication()).getAppUser().getUid());
        }else{
            p.put("type", "3");
        }

		client.post(getString(R.string.base_url) + "/user/querymessages", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// Any ok value other than "true" shows the server's message text. A
							// body that is not JSON, or lacks ok or message, raises JSONException,
							// and the exception text is shown instead.
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Msg>>() {}.getType();
								Gson gson = new Gson();
								ArrayList<Msg> msgs = gson.fromJson(json.getString("res"), type);
								sysMsgList.clear();
								sysMsgList.addAll(msgs);
								// Only the first message's title is shown; an empty list keeps the
								// previous text of sys.
								if(sysMsgList.size()>0){
									sys.setText(sysMsgList.get(0).getMsg_title());
								}

							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
					}

				});
	}
}
