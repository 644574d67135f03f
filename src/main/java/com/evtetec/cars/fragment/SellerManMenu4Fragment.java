/*
 * Shows the signed-in seller's profile header and sends taps on its rows to the seller's other
 * screens. onActivityCreated looks up the views, wires the click listeners and fills the header
 * from the App's user with the photo, company name and description. onResume then runs and
 * replaces the name line with the user's name and, when a province is known, the description line
 * with the location. Both methods read the same user object held by the App.
 */
package com.evtetec.cars.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerCareActivity;
import com.evtetec.cars.SellerFavActivity;
import com.evtetec.cars.SellerNeedActivity;
import com.evtetec.cars.SettingActivity;
import com.evtetec.cars.UserInfoActivity;
import com.loopj.android.image.SmartImageView;

@SuppressLint("NewApi")
public class SellerManMenu4Fragment extends Fragment {
	/**
	 * Tappable rows that the shared clickListener compares against to pick the screen to open.
	 */
	RelativeLayout myneed_layout, seller_fav, seller_care;
	LinearLayout company_detail;
	SmartImageView user_icon;
	/**
	 * com_name and com_info are filled twice: first in onActivityCreated, then overwritten in
	 * onResume.
	 */
	TextView com_name, com_info, com_name_a;
	App app;

	private ImageButton setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_seller_man_menu_4, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The views used below are assigned in onActivityCreated, which the framework calls before
		// onResume, so they are set by the time this runs.
		app = (App) getActivity().getApplication();
		user_icon.setImageUrl(app.getAppUser().getPhoto());
		com_name.setText(app.getAppUser().getName());
		com_name_a.setText(app.getAppUser().getCompanyName());
		// With no province the location is left alone, so com_info keeps its earlier text, which
		// on the first resume is the description set in onActivityCreated.
		if (app.getAppUser().getProvince() != null) {
			// When province and city are equal only one is shown; for example, province "X" and
			// city "X" give "X", while "X" and "Y" give "X Y".
			if (app.getAppUser().getProvince().equals(app.getAppUser().getCity())) {
				com_info.setText(app.getAppUser().getProvince());
			}else{
				com_info.setText(app.getAppUser().getProvince() + " " + app.getAppUser().getCity());
			}

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user_icon = (SmartImageView) getView().findViewById(R.id.user_icon);
		company_detail = (LinearLayout) getView().findViewById(R.id.company_detail);
		seller_fav = (RelativeLayout) getView().findViewById(R.id.seller_fav);
		myneed_layout = (RelativeLayout) getView().findViewById(R.id.myneed_layout);
		seller_care = (RelativeLayout) getView().findViewById(R.id.seller_care);
		setting = (ImageButton) getView().findViewById(R.id.setting);
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		});
		com_name = (TextView) getView().findViewById(R.id.com_name);
		com_info = (TextView) getView().findViewById(R.id.com_info);
		com_name_a = (TextView) getView().findViewById(R.id.com_name_a);
		myneed_layout.setOnClickListener(clickListener);
		company_detail.setOnClickListener(clickListener);
		seller_fav.setOnClickListener(clickListener);
		seller_care.setOnClickListener(clickListener);

		app = (App) getActivity().getApplication();
		user_icon.setImageUrl(app.getAppUser().getPhoto());
		com_name.setText(app.getAppUser().getCompanyName());
		com_info.setText(app.getAppUser().getDesc());
		com_name_a.setText(app.getAppUser().getCompanyName());
	}

	/**
	 * Shared by the four rows; it matches the clicked view by reference and does nothing for any
	 * other view.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == seller_fav) {
				startActivity(new Intent(getActivity(), SellerFavActivity.class));
			}

			else if (v == myneed_layout) {
				startActivity(new Intent(getActivity(), SellerNeedActivity.class));
			}

			else if (v == company_detail) {
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
			}

			else if (v == seller_care) {
				startActivity(new Intent(getActivity(), SellerCareActivity.class));
			}
		}
	};

}
