/*
 * Shows the current user's company profile, read from the object returned by app.getAppUser(), in
 * text views and an image view. onCreate binds and fills the views, and onResume fills them again
 * each time the screen returns.
 */
package com.evtetec.cars;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

public class EmployeeComInfoActivity extends SubActivity {

	TextView com_name ,pno,tel,user_addresss,jianjie,place_imgs;
	SmartImageView user_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_com_info);
		user_addresss=(TextView) findViewById(R.id.user_addresss);
		jianjie=(TextView) findViewById(R.id.jianjie);
		com_name=(TextView) findViewById(R.id.com_name);
		pno=(TextView) findViewById(R.id.pno);
		tel=(TextView) findViewById(R.id.tel);
		place_imgs=(TextView) findViewById(R.id.place_imgs);
		user_icon=(SmartImageView) findViewById(R.id.user_icon);
		// The place_imgs view is visible only when the workspace image value is exactly the empty
		// string; any other value, including null, hides it.
		if ("".equals(app.getAppUser().getWorkspaceimg())) {
			place_imgs.setVisibility(View.VISIBLE);
		}else{
			place_imgs.setVisibility(View.INVISIBLE);
		}
		user_icon.setImageUrl(app.getAppUser().getPhoto());
		jianjie.setText(app.getAppUser().getDesc());
		pno.setText(app.getAppUser().getMobile());
		com_name.setText(app.getAppUser().getCompanyName());
		tel.setText(app.getAppUser().getTel());
		// Equal province and city values print once, so "A"/"A" shows "A" while "A"/"B" shows "A
		// B" with two spaces.
		if (app.getAppUser().getProvince().equals(app.getAppUser().getCity())) {
			user_addresss.setText(app.getAppUser().getProvince());
		}else{
			user_addresss.setText(app.getAppUser().getProvince()+"  "+app.getAppUser().getCity());
		}
	}
	
	/**
	 * Android calls onResume after onCreate, so a fresh start fills every view twice; the repeat
	 * shows any changes made to the user object while this screen was in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tel.setText(app.getAppUser().getTel());
		user_icon.setImageUrl(app.getAppUser().getPhoto());
		jianjie.setText(app.getAppUser().getDesc());
		pno.setText(app.getAppUser().getMobile());
		com_name.setText(app.getAppUser().getCompanyName());
		if ("".equals(app.getAppUser().getWorkspaceimg())) {
			place_imgs.setVisibility(View.VISIBLE);
		}else{
			place_imgs.setVisibility(View.INVISIBLE);
		}
		if (app.getAppUser().getProvince().equals(app.getAppUser().getCity())) {
			user_addresss.setText(app.getAppUser().getProvince());
		}else{
			user_addresss.setText(app.getAppUser().getProvince()+"  "+app.getAppUser().getCity());
		}
	}
}
