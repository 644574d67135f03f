/*
 * First step of the colour picker. It reads bsamid and sid from its Intent, loads exterior colours
 * for sid and shows them in xListView. Tapping a colour, or entering a non-blank custom one,
 * starts AddInnerColor with that colour as "out" plus the same bsamid and sid, then finishes this
 * screen. getOutList fills the shared list and posts to mHandler, which binds the adapter on what
 * 1 and dismisses pd on any message.
 */
package com.evtetec.cars.carpublic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.carpublic.adapter.ColorAdapter;
import com.evtetec.cars.entity.ColorListEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.JsonUtil;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外观颜色
 */
public class AddOutColor extends SubActivity{
	private XListView xListView;
	private TextView tvTitle;
	private EditText edt;
	private Button add;
	private ColorAdapter adapter;
	/**
	 * Chosen exterior colour, held only long enough to pass to AddInnerColor as the "out" extra.
	 */
	private String color;
	private String sid;
	private String bsamid;
	/**
	 * Filled by getOutList and read by the item click listener and the adapter.
	 */
	private ArrayList<ColorListEntity> list=new ArrayList<ColorListEntity>();

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_out);
		initView();
	}
	private void initView() {
		Intent intent=getIntent();
		bsamid=intent.getStringExtra("bsamid");
		sid=intent.getStringExtra("sid");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("外观颜色");
		edt=(EditText)findViewById(R.id.edt);
		add=(Button)findViewById(R.id.btnAdd);
		xListView = (XListView) findViewById(R.id.xListView);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				color=list.get(position - 1).getColorName();
				startActivity(new Intent(AddOutColor.this,AddInnerColor.class).putExtra("out",color).putExtra("bsamid",bsamid).putExtra("sid",sid));
				// Finishing here removes this screen from the back stack, so going back from
				// AddInnerColor skips it.
				finish();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Whitespace-only input is treated as empty and only shows the prompt.
				if(edt.getText().toString().trim().equals("")){
					Toast.makeText(AddOutColor.this,"请输入自定义颜色",Toast.LENGTH_SHORT).show();
				}else{
					color=edt.getText().toString().trim();
					startActivity(new Intent(AddOutColor.this,AddInnerColor.class).putExtra("out",color).putExtra("bsamid",bsamid).putExtra("sid",sid));
					finish();
				}
			}
		});
		getOutList();
	}

	private void getOutList(){
		AsyncHttpClient client= AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params=new RequestParams();
		params.put("sid",sid);
		// "out" requests exterior colours from the same endpoint that AddInnerColor queries with
		// "in".
		params.put("colorType", "out");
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
						mHandler.sendEmptyMessage(1);
					}else{
						Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
						// Sending 0 makes the handler skip binding but still dismiss pd.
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

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Overriding dispatchMessage means every message, whatever its what value, reaches the
			// pd check below.
			switch (msg.what) {
				case 1:
					adapter=new ColorAdapter(AddOutColor.this,list);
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
