/*
 * Seller profile menu that shows the signed-in user's photo, company name, description and name
 * from the App object and opens a settings or detail activity for each row. The views are looked
 * up and the listeners attached in onActivityCreated. onResume fills in the same texts again, so
 * changes made in other activities appear when the user returns. The verification badge and its
 * click handling depend on the user's status string.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.CompanyInfoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerCareActivity;
import com.evtetec.cars.SellerEmployeeActivity;
import com.evtetec.cars.SellerFavActivity;
import com.evtetec.cars.SellerNeedActivity;
import com.evtetec.cars.SellerPlaceActivity;
import com.evtetec.cars.SettingActivity;
import com.evtetec.cars.UserInfoActivity;
import com.evtetec.cars.VertifyInfoActivity;
import com.loopj.android.image.SmartImageView;

@SuppressLint("NewApi")
public class SellerMenu4Fragment extends Fragment {

	SmartImageView user_icon;
	RelativeLayout seller_name;
	RelativeLayout seller_place;
	RelativeLayout seller_fav;
	RelativeLayout seller_care;
	RelativeLayout seller_setting;
	LinearLayout company_detail;
	RelativeLayout employee_layout;
	App app;
	TextView com_name;
	TextView com_info;
	TextView name;
	ImageButton v_bt;
	private ImageButton setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_seller_menu_4, container,
				false);
	}

	/**
	 * onResume reads the App object afresh each time, so it shows whatever user the App holds now.
	 */
	@Override
	public void onResume() {
		super.onResume();
		App app = ((App) (getActivity().getApplication()));
		user_icon.setImageUrl(app.getAppUser().getPhoto());
		com_name.setText(app.getAppUser().getCompanyName());
		com_info.setText(app.getAppUser().getDesc());
		name.setText(app.getAppUser().getName());

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user_icon = (SmartImageView) getView().findViewById(R.id.user_icon);
		company_detail = (LinearLayout) getView().findViewById(
				R.id.company_detail);
		seller_name = (RelativeLayout) getView().findViewById(
				R.id.seller_name);
		seller_place = (RelativeLayout) getView().findViewById(
				R.id.seller_place);
		seller_fav = (RelativeLayout) getView().findViewById(R.id.seller_fav);
		seller_setting = (RelativeLayout) getView().findViewById(
				R.id.seller_setting);
		seller_care = (RelativeLayout) getView().findViewById(
				R.id.seller_care);
		employee_layout = (RelativeLayout) getView().findViewById(
				R.id.employee_layout);
		v_bt = (ImageButton) getView().findViewById(R.id.v_bt);

		setting = (ImageButton) getView().findViewById(R.id.setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		});
		com_name = (TextView) getView().findViewById(R.id.com_name);
		name = (TextView) getView().findViewById(R.id.name);
		com_info = (TextView) getView().findViewById(R.id.com_info);

		// One shared listener handles all seven rows and tells them apart by view identity.
		seller_setting.setOnClickListener(clickListener);
		company_detail.setOnClickListener(clickListener);
		seller_name.setOnClickListener(clickListener);
		seller_fav.setOnClickListener(clickListener);
		seller_place.setOnClickListener(clickListener);
		seller_care.setOnClickListener(clickListener);
		employee_layout.setOnClickListener(clickListener);
		app = ((App) (getActivity().getApplication()));
		user_icon.setImageUrl(app.getAppUser().getPhoto());
		com_name.setText(app.getAppUser().getCompanyName());
		name.setText(app.getAppUser().getName());
		com_info.setText(app.getAppUser().getDesc());
		// Any status other than "pass", including null, gets the alternate badge image; the image
		// is set only here and not in onResume, so a status change shows after the view is
		// recreated.
		if (!"pass".equals(app.getAppUser().getStatus())) {
			v_bt.setImageResource(R.drawable.vvv_0);
		}
		v_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "pass" opens the verification details. "nopass" and every other status,
				// including null, show a toast instead.
				if ("pass".equals(app.getAppUser().getStatus())) {
					startActivity(new Intent(getActivity(),
							VertifyInfoActivity.class));
				} else if ("nopass".equals(app.getAppUser().getStatus())) {
					Toast.makeText(getActivity(), "审核未通过", 1000).show();
				} else {
					Toast.makeText(getActivity(), "审核中", 1000).show();
				}
			}
		});
	}

	/**
	 * The views are compared with ==, so this listener works only after onActivityCreated has
	 * assigned these fields; a view not listed here does nothing when clicked.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == seller_fav) {
				startActivity(new Intent(getActivity(), SellerFavActivity.class));
			} else if (v == seller_name) {
				// The "isSeller" extra tells the shared user-info activity that it was opened from
				// the seller menu.
				startActivity(new Intent(getActivity(), UserInfoActivity.class)
						.putExtra("isSeller", true));
			} else if (v == seller_place) {
				startActivity(new Intent(getActivity(),
						SellerPlaceActivity.class));
			} else if (v == seller_setting) {
				startActivity(new Intent(getActivity(),
						SellerNeedActivity.class));
			} else if (v == company_detail) {
				startActivity(new Intent(getActivity(),
						CompanyInfoActivity.class));
			} else if (v == seller_care) {
				startActivity(new Intent(getActivity(), SellerCareActivity.class));
			} else if (v == employee_layout) {
				startActivity(new Intent(getActivity(), SellerEmployeeActivity.class));
			}
		}
	};
}
