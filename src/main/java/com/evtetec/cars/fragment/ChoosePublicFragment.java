/*
 * Shows a publish panel that slides up from the bottom with buttons for posting a demand, a car
 * source or an agency. Each tap sends the user to login, to the profile editor, or to the matching
 * publish activity, depending on the signed-in user held by App. On create and on every resume it
 * posts the user's uid to ask whether car sources may be published, and stores the answer in
 * checked for the car button to read later. On resume it also reloads the user from the server
 * when their status is not "pass". Closing the panel or choosing an option hides the button area
 * and then runs the activity's back handling.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.App;
import com.evtetec.cars.CompanyNoproceInfoEditActivity;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.PublicNeedNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.agency.AddAgencyActivity;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.NetTool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChoosePublicFragment extends Fragment {
	
	View view;
	RelativeLayout bottom_close;
	
	Button public_need;    //发布需求
	Button public_linpai;
	Button public_car;     //发布车源
	private App app;
	
	 LinearLayout car_layout;
	 
	 //判断是否可以发布
	 String checked;
		/**
		 * Builds the panel, wires the four click targets and starts the slide-in animation; the
		 * car-permission request sent here returns later, so checked stays null until its response
		 * arrives.
		 */
		@SuppressLint("NewApi")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			view = inflater.inflate(R.layout.fragment_choose_public, container, false);
			
			car_layout = (LinearLayout) view.findViewById(R.id.car_layout);
			
			// A no-op listener makes the root clickable, so taps on empty panel space are consumed
			// here instead of reaching views underneath.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			app = (App) getActivity().getApplication();
			
			// Users whose type is "appbuyer" never see the car layout, so only other user types
			// can reach the car buttons.
			if(app.getAppUser()!=null && "appbuyer".equals(app.getAppUser().getUserType())){
				car_layout.setVisibility(View.GONE);
			}
			
			lbt = (LinearLayout) view.findViewById(R.id.lbt);
			lbt.setVisibility(View.VISIBLE);
			
			public_need = (Button) view.findViewById(R.id.public_need);
			public_car = (Button) view.findViewById(R.id.public_car);
			public_linpai = (Button) view.findViewById(R.id.public_linpai);
			
			bottom_close = (RelativeLayout) view.findViewById(R.id.bottom_close);
			
			//判断当前是否能够发布车源
			if(app.getAppUser()!=null){
				cansellgoodsbyuid();
			}
			
			bottom_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setBack();
				}
			});
			
			public_need.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(app.getAppUser()!=null){
						
						// Hides the panel and backs out before opening the next screen, for every
						// signed-in user whether or not the profile check below passes.
						setBack();
						
						// A "pass" status skips the profile checks. Otherwise the user needs both
						// a name and a mobile, plus at least one of province or city.
						if("pass".equals(App.app.getAppUser().getStatus())){
							startActivity(new Intent(App.app,PublicNeedNewActivity.class));						
						}else{
							if(app.getAppUser().getName()!=null && app.getAppUser().getMobile()!=null){
								if(app.getAppUser().getProvince()!=null || app.getAppUser().getCity()!=null){
									startActivity(new Intent(getActivity(), PublicNeedNewActivity.class));						
								}else{
									Toast.makeText(getActivity(), "请先完善基本资料", Toast.LENGTH_SHORT).show();
									startActivity(new Intent(getActivity(), CompanyNoproceInfoEditActivity.class));
								}
							}else{
								startActivity(new Intent(getActivity(), CompanyNoproceInfoEditActivity.class));						
								Toast.makeText(getActivity(), "请先完善基本资料", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						startActivity(new Intent(getActivity(), LoginActivity.class));
						Toast.makeText(getActivity(), "游客不可以发布哦", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			public_car.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(app.getAppUser()!=null){
						
						// A server answer of "true" allows publishing whatever the user's status.
						// If no answer has arrived yet (null) or it is anything else, the status
						// decides instead.
						if("true".equals(checked)){
							
							if(app.getAppUser().getName()!=null && app.getAppUser().getMobile()!=null){
								if(app.getAppUser().getProvince()!=null || app.getAppUser().getCity()!=null){
									// Unlike the demand button, the panel is dismissed only on the
									// path that opens PublicCarActivity; incomplete profiles keep
									// the panel open behind the editor.
									setBack();
									startActivity(new Intent(getActivity(), PublicCarActivity.class));
								}else{
									Toast.makeText(getActivity(), "请先完善基本资料", Toast.LENGTH_SHORT).show();
									startActivity(new Intent(getActivity(), CompanyNoproceInfoEditActivity.class));
								}
							}else{
								Toast.makeText(getActivity(), "请先完善基本资料", Toast.LENGTH_SHORT).show();
								
								startActivity(new Intent(getActivity(), CompanyNoproceInfoEditActivity.class));
							}
							
						}else{
							
							//已通过认证的用户
							if("pass".equals(app.getAppUser().getStatus())){
								if(app.getAppUser().getName()!=null && app.getAppUser().getMobile()!=null){
									if(app.getAppUser().getProvince()!=null || app.getAppUser().getCity()!=null){
										setBack();
										startActivity(new Intent(getActivity(), PublicCarActivity.class));
									}else{
										Toast.makeText(getActivity(), "请先完善基本资料", Toast.LENGTH_SHORT).show();
										startActivity(new Intent(getActivity(), CompanyNoproceInfoEditActivity.class));
									}
								}else{
									Toast.makeText(getActivity(), "请先完善基本资料", Toast.LENGTH_SHORT).show();
									
									startActivity(new Intent(getActivity(), CompanyNoproceInfoEditActivity.class));
								}
							}else{
								// Unverified users without server permission get only this
								// message; no screen is opened and the panel stays.
								Toast.makeText(getActivity(), "您还未通过认证，只能发布5条报价", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						startActivity(new Intent(getActivity(), LoginActivity.class));
						Toast.makeText(getActivity(), "游客不可以发布哦", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			public_linpai.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The agency option needs only a login. Guests get the toast but, unlike the
					// other two buttons, no login screen.
					if(app.getAppUser()!=null){
						setBack();
						startActivity(new Intent(getActivity(), AddAgencyActivity.class));
					}else{
						Toast.makeText(getActivity(), "游客不可以发布哦", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// Starts 800 pixels below its place and slides up to it over 400 ms; with fillAfter
			// false the view ends at its laid-out position.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 800, 0);
			animation.setDuration(400);
			animation.setFillAfter(false);
			lbt.startAnimation(animation);

			return view;
			
		}
		
	 /**
	  * Set in onCreateView; setVisable checks for null because it can be called before the view
	  * exists.
	  */
	 LinearLayout lbt;
	 
	 protected void setBack() {
		 
		 setVisable();
		 
		 getActivity().onBackPressed();
	}

	//隐藏按钮区域
	 public void setVisable() {
			if (lbt != null) {
				lbt.setVisibility(View.GONE);
			}
		}

		@Override
		public  void onResume() {
			
			app = (App) getActivity().getApplication();

			if (app.getAppUser() != null) {
				if (checkNet()) {
					// Only users not yet at "pass" are reloaded, so a status change made elsewhere
					// is picked up when the panel returns to the front.
					if(!"pass".equals(app.getAppUser().getStatus())){
						getUserInfo();
					}
				}

			}
			
			//检查当前是否可以发布车源
			if(app.getAppUser()!=null){
				// Runs again on each resume, so checked reflects the server's current answer after
				// returning from another screen.
				cansellgoodsbyuid();
			}
			
			super.onResume();
		}
		
		//检查当前是否可以发布车源
		protected void cansellgoodsbyuid() {
			
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity()
					.getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("uid", app.getAppUser().getUid());
			client.post(getString(R.string.base_url) + "/auto/cansellgoodsbyuid", p,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								// Stores the raw "ok" string. A missing key throws, shows the
								// exception text and leaves checked at its previous value.
								checked = json.getString("ok");
								
							} catch (JSONException e) {
								Toast.makeText(app, e.toString(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(app, "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			
		}

		private void getUserInfo() {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity()
					.getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("uid", app.getAppUser().getUid());
			client.post(getString(R.string.base_url) + "/user/userinfo", p,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								// The stored user is replaced only when "ok" is "true"; parse
								// errors are swallowed and the current user is kept.
								if ("true".equals(json.getString("ok"))) {
									Type type = new TypeToken<AppUser>() {
									}.getType();
									AppUser appUser = new Gson().fromJson(
											json.getString("res"), type);
									app.setAppUser(appUser);
								}
							} catch (JSONException e) {

							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(app, "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		/**
		 * Returns true when a network is available, records the result in App.isNetOk when App is
		 * set, and shows a toast when offline.
		 */
		protected boolean checkNet() {
			if (NetTool.isNetworkAvailable(getActivity().getBaseContext())) {
				if (app != null) {
					app.isNetOk = true;
				}
				return true;
			} else {
				if (app != null) {
					app.isNetOk = false;
				}
				Toast.makeText(getActivity().getBaseContext(), "网络连接异常",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
}
