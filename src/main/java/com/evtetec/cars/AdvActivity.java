/*
 * Launch ad screen. getAdv posts to the "/auto/getindexadvert" endpoint and, when entries arrive,
 * mHandler shows the first one's image and schedules a Timer task that opens SellerHomeNewActivity
 * after its play_time. An empty list goes straight to home. Tapping the image opens WebActivity
 * when that ad is marked open, and the skip button goes home. Each route that starts the next
 * screen from a tap or a timer uses finishHandler to close this one 1.5 s later, and cancelling
 * the Timer stops any pending auto-jump.
 */
package com.evtetec.cars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AdvEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvActivity extends Activity {
	
	private ImageView imgAdv;
	private Button btnSkip;
	private ArrayList<AdvEntity> list = new ArrayList<AdvEntity>();
	private Timer timer;
	private TimerTask task;
	/**
	 * Message 1 shows the ad, message 2 goes home, and any other value, such as the 0 sent on
	 * errors, does nothing.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// Only the first ad is used; its URL is adv_url followed by its img value.
				ImageLoader.getInstance().displayImage(getString(R.string.adv_url) + list.get(0).getImg() ,imgAdv, MyImageLoader.MyDisplayImageOptions());
				task = new TimerTask() { 
				    @Override 
				    public void run() { 
				    	// Runs on the Timer's own thread, so finishing is posted through
				    	// finishHandler instead of being called here.
				    	startActivity(new Intent(AdvActivity.this,SellerHomeNewActivity.class));
						finishHandler.sendEmptyMessageDelayed(0, 1500);
				    } 
				}; 
				//广告展示play_time秒后自动跳转
				try {
					// play_time is in seconds. Example: "3" schedules the jump 3000 ms later.
					timer.schedule(task,Integer.parseInt(list.get(0).getPlay_time())*1000);
				} catch (IllegalStateException e) {
					// Timer already cancelled: the user has left this screen.
				}
				break;
			case 2:
				startActivity(new Intent(AdvActivity.this,SellerHomeNewActivity.class));
				finish();
				break;
			default:
				break;
			}
		};
	};
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			finish();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending auto-jump from opening home after this screen is gone.
		timer.cancel();
	}

	private void initView(){
		imgAdv = (ImageView) findViewById(R.id.imgAdv);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		timer = new Timer();
		imgAdv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only after an ad has loaded, and only when its isopen field is "1".
				if(list.size()>0){
					if(list.get(0).getIsopen().equals("1")){
						startActivity(new Intent(AdvActivity.this, WebActivity.class)
								.putExtra("title", list.get(0).getTitle()).putExtra("url", list.get(0).getHref()).putExtra("flage", "adv"));
						finishHandler.sendEmptyMessageDelayed(0, 1500);
						// Cancels the timer so the auto-jump cannot also open home behind the web
						// page.
						timer.cancel();
					}
				}
			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AdvActivity.this,SellerHomeNewActivity.class));
				finishHandler.sendEmptyMessageDelayed(0, 1500);
				timer.cancel();
			}
		});
		getAdv();
	}
	/**
	 * 获得广告内容
	 */
	private void getAdv(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		final RequestParams p = new RequestParams();	
		client.post(getString(R.string.base_url) + "/auto/getindexadvert", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
					super.onSuccess(content);		
					try {
						JSONObject json = new JSONObject(content);
						// Only an "ok" value of "true" proceeds. Any other reply sends no message,
						// so the screen stays until the user skips.
						if("true".equals(json.getString("ok"))){
							Type type = new TypeToken<ArrayList<AdvEntity>>(){}.getType();
							@SuppressWarnings("unchecked")
							ArrayList<AdvEntity> mItemList = (ArrayList<AdvEntity>) new Gson().fromJson(json.getString("res"), type);
							if(mItemList!=null && mItemList.size()>0){
								list.clear();
								list.addAll(mItemList);
								mHandler.sendEmptyMessage(1);
							}else{
								mHandler.sendEmptyMessage(2);
							}
								
						}
					} catch (JSONException e) {
						Toast.makeText(AdvActivity.this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
						// Message 0 hits the default branch, so after an error the user leaves
						// through the skip button.
						mHandler.sendEmptyMessage(0);
					}			
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				Toast.makeText(AdvActivity.this.getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(0);
			}
		});
	}
}
