/*
 * Shows the signed-in user's profile card and a menu of rows that open account screens. The card
 * holds the name, location, avatar and unread-message badge. onActivityCreated looks up the views
 * and wires one shared click listener to every row. onResume refreshes the profile and badge each
 * time the fragment comes back into view. The App user is read afresh on every call and click, so
 * what is shown and where a row leads follow whether a user is present at that moment.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.ConversationListActivity;
import com.evtetec.cars.capital.TongBaoActivity;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SettingActivity;
import com.evtetec.cars.UserCareActivity;
import com.evtetec.cars.UserFavActivity;
import com.evtetec.cars.UserInfoActivity;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.wxapi.WXEntryActivity;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import io.rong.imkit.RongIM;

@SuppressLint("NewApi")
public class UserMenu3Fragment extends Fragment {
	RelativeLayout user_integral,user_invite,user_fav,user_conversition,user_setting;
	LinearLayout user_detail;
	SmartImageView user_icon;
	TextView show_num;
	TextView user_name;
	TextView msg_tip;
	TextView user_address;
	ImageButton setting;
	/**
	 * Application object, set in onActivityCreated and again in onResume. menuClickListener reads
	 * it at click time.
	 */
	App app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_menu_3, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		app = (App)getActivity().getApplicationContext();
		
		user_detail = (LinearLayout) getView()
				.findViewById(R.id.user_detail);
		
		user_integral = (RelativeLayout) getView()
				.findViewById(R.id.user_integral);
		
		user_invite = (RelativeLayout) getView()
				.findViewById(R.id.user_invite);
		
		user_fav = (RelativeLayout) getView()
				.findViewById(R.id.user_fav);
		
		user_conversition = (RelativeLayout) getView()
				.findViewById(R.id.user_conversition);
		
    	user_setting = (RelativeLayout) getView()
    	.findViewById(R.id.user_setting);
		
    	user_icon = (SmartImageView) getView()
				.findViewById(R.id.user_icon);
    	
    	show_num =  (TextView)getView()
    			.findViewById(R.id.show_num);
    	
    	user_name =  (TextView)getView()
    			.findViewById(R.id.user_name);
    	
    	msg_tip =  (TextView)getView()
    			.findViewById(R.id.msg_tip);
    	
    	user_address =  (TextView)getView()
    			.findViewById(R.id.user_address);
    	
    	setting = (ImageButton)getView().findViewById(R.id.setting);
    	
    	setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
    	
    	
		// This local shadows the app field for the rest of the method.
		App app = (App) getActivity().getApplication();
		
		if (app.getAppUser() != null) {
			user_name.setText(app.getAppUser().getName());
			// Builds the location text. When province and city are equal, e.g. both "A", only "A"
			// is shown; otherwise they are joined with a space, as "P C".
			if(app.getAppUser().getProvince().equals(app.getAppUser().getCity())){
				user_address.setText(app.getAppUser().getCity());
			}else{
				user_address
						.setText(app.getAppUser().getProvince() + " " + app.getAppUser().getCity());
			}
			// The tip is only made visible in this file, never hidden. It keeps the layout's
			// initial visibility when the flag is anything other than "1".
			if("1".equals(app.getAppUser().getMsg())){
				msg_tip.setVisibility(View.VISIBLE);
			}
		}
		
		if (app.getAppUser() != null) {
			if ("1".equals(app.getAppUser().getMsg())) {
				msg_tip.setVisibility(View.VISIBLE);
			} 
		}
		
		// All six rows share one listener, which tells them apart by view identity.
		user_detail.setOnClickListener(menuClickListener);
		user_fav.setOnClickListener(menuClickListener);
		user_conversition.setOnClickListener(menuClickListener);
    	user_setting.setOnClickListener(menuClickListener);
    	user_integral.setOnClickListener(menuClickListener);
    	user_invite.setOnClickListener(menuClickListener);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        show_num =  (TextView)getView().findViewById(R.id.show_num);
        // The badge shows the count only when the total unread count is positive. Otherwise it is
        // hidden but keeps its layout space (INVISIBLE).
        if(RongIM.getInstance()!=null){
        int unRead = RongIM.getInstance().getTotalUnreadCount();
		if(unRead>0){
			updateUnReadCount();
		}else{
			show_num.setVisibility(View.INVISIBLE);
		}}

		app = (App)getActivity().getApplication();
        if(app.getAppUser()!=null){
        // Once the photo at the user's URL has loaded, the drawable is replaced with a
        // rounded-corner copy of itself.
        user_icon.setImageUrl(app.getAppUser().getPhoto(),new SmartImageTask.OnCompleteListener() {
            @Override
            public void onComplete() {
            	user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(user_icon.getDrawable()));
            }
        });

        user_name.setText(app.getAppUser().getName());
		if(app.getAppUser().getProvince().equals(app.getAppUser().getCity())){
			user_address.setText(app.getAppUser().getCity());
		}else{
			user_address
					.setText(app.getAppUser().getProvince() + " " + app.getAppUser().getCity());
		}
        }else{
        	// With no user, fixed placeholder texts and the bundled tx1 avatar are shown, with the
        	// avatar rounded the same way.
        	user_name.setText("游客");
    		user_address.setText("登录/注册");
    		user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(getResources().getDrawable(R.drawable.tx1)));
		}
	}
	/**
	 * Queries the total again instead of taking it from the caller. For example, 3 unread messages
	 * shows "3".
	 */
	private void updateUnReadCount() {
		int unRead = RongIM.getInstance().getTotalUnreadCount();
		show_num.setVisibility(View.VISIBLE);
		show_num.setText(""+unRead);
	}
	
	/**
	 * Checks for a user at click time. With no user, a tap on any row, including the header, opens
	 * LoginActivity.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (app.getAppUser() != null) {
				if (v == user_fav) {
					startActivity(new Intent(getActivity(), UserFavActivity.class));
				} else if (v == user_conversition) {
					// The handler is made on the UI thread. The conversation list starts on a
					// later pass of the main message loop, not inside this click.
					Handler handler= new Handler();
					handler.post(new Runnable() {
			            public void run() {
			            	startActivity(new Intent(getActivity(), ConversationListActivity.class));
			            }
			        });
				} else if (v == user_detail) {
					startActivity(new Intent(getActivity(), UserInfoActivity.class));
				} else if(v == user_invite){
					// The static App.gift flag is raised before WXEntryActivity opens, and only in
					// this branch.
					App.gift = true;
	                startActivity(new Intent(getActivity(), WXEntryActivity.class));
				}else if(v == user_integral){
					startActivity(new Intent(getActivity(), TongBaoActivity.class));
				}else if (v == user_setting) {
					startActivity(new Intent(getActivity(), UserCareActivity.class));
				}
			} else {
				startActivity(new Intent(getActivity(),LoginActivity.class));
			}
		}
	};
}
