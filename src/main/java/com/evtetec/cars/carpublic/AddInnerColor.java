/*
 * Second step of a two-step colour picker. It receives an exterior colour plus bsamid and sid from
 * AddOutColor, loads the interior colours for sid, and lets the user tap one or type their own.
 * Either choice calls sendColor, which posts both colours with the user's uid. On an "ok" of
 * "true" it parses the returned ColorEntity, finishes ChooseColorActivity.instances, broadcasts
 * the entity locally and closes. getInnerList fills the shared list and signals mHandler, which
 * binds the adapter and dismisses pd.
 */
package com.evtetec.cars.carpublic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.carpublic.adapter.ColorAdapter;
import com.evtetec.cars.entity.ColorEntity;
import com.evtetec.cars.entity.ColorListEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.JsonUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内饰颜色
 *
 */
public class AddInnerColor extends SubActivity{
	private XListView xListView;
	private TextView tvTitle;
	private EditText edt;
	private Button add;
	private ColorAdapter adapter;
	/**
	 * Exterior colour taken from the Intent; sendColor posts it unchanged as outcolor.
	 */
	private String out;
	/**
	 * Interior colour, set by a list tap or the custom-colour button just before sendColor reads
	 * it.
	 */
	private String inner;
	private String bsamid;
	private String sid;
	private ColorEntity entity=null;
	/**
	 * Filled by getInnerList and read by the item click listener and the adapter.
	 */
	private ArrayList<ColorListEntity> list=new ArrayList<ColorListEntity>();

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_inner);
		initView();
	}
	private void initView() {
		Intent intent=getIntent();
		out=intent.getStringExtra("out");
		bsamid=intent.getStringExtra("bsamid");
		sid=intent.getStringExtra("sid");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("内饰颜色");
		edt=(EditText)findViewById(R.id.edt);
		add=(Button)findViewById(R.id.btnAdd);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the list header
					inner=list.get(position-1).getColorName();
					sendColor();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming first means whitespace-only input counts as empty and shows the prompt
				// instead of posting.
				if(edt.getText().toString().trim().equals("")){
					Toast.makeText(AddInnerColor.this,"请输入自定义颜色",Toast.LENGTH_SHORT).show();
				}else{
					inner=edt.getText().toString().trim();
					sendColor();
				}
			}
		});
		// Called after all views are looked up, because mHandler binds to xListView when the
		// response arrives.
		getInnerList();
	}

	private void getInnerList(){
		AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		// colorType "in" selects interior colours; AddOutColor sends "out" to the same endpoint.
		params.put("colorType", "in");
		client.post(getString(R.string.base_url)+"/1_8_2/auto/getcolorsbysid",params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					String ok=jsonObject.getString("ok");
					if("true".equals(ok)){
						JSONArray jsonArrayCache = jsonObject
								.getJSONArray("res");
						// list is passed as the destination that mHandler's adapter will then
						// display.
						JsonUtil.getArray(jsonArrayCache,
								ColorListEntity.class, list);
						// What 1 makes the handler bind the list; the 0 sent on each failure path
						// only dismisses pd.
						mHandler.sendEmptyMessage(1);
					}else{
						Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});

	}
	private void sendColor(){
		AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params=new RequestParams();
		params.put("bsamid", bsamid);
		// app.getAppUser() is dereferenced directly, so a logged-in user is required here.
		params.put("uid", app.getAppUser().getUid());
		params.put("outcolor", out);
		params.put("innercolor", inner);
		client.post(getString(R.string.base_url)+"/v3_0/autodraft/addautocolor",params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					String ok=jsonObject.getString("ok");
					if("true".equals(ok)){
						Type entityType = new TypeToken<ColorEntity>() {
						}.getType();
						// The res field is read as a JSON string and turned into a ColorEntity by
						// Gson using the TypeToken type.
						entity=new Gson().fromJson(jsonObject.getString("res"),entityType);
						Intent intent=new Intent();
						ChooseColorActivity.instances.finish();
						// Receivers registered on LocalBroadcastManager for action "11" get the
						// saved colour in the data extra, with flage and color both set to "1".
						intent.setAction("11");
						intent.putExtra("flage","1");
						intent.putExtra("color","1");
						intent.putExtra("data",entity);
						LocalBroadcastManager.getInstance(AddInnerColor.this).sendBroadcast(intent);
						finish();
					}else{
						// On a server-side refusal the screen stays open so the user can pick
						// again; no handler message is sent.
						Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_SHORT).show();

			}
		});
	}
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Overriding dispatchMessage means every message, whatever its what value, reaches the
			// pd check below.
			switch (msg.what) {
				case 1:
					// A fresh adapter over the same list is built and set on each successful load.
					adapter=new ColorAdapter(AddInnerColor.this,list);
					xListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					break;
			}
			if(pd!=null){
				if(pd.isShowing()){
					pd.cancel();
				}
			}
		}
	};
}
