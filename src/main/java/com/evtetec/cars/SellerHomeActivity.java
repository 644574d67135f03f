/*
 * Hosts the seller home screen: four bottom tabs, each of which swaps a new fragment into
 * fragmentRoot and shows only that tab's indicator view. The static curNavIndex records the
 * current tab. The tab methods that take a View skip work when their tab is already current, while
 * the no-argument variants always replace the fragment. The intent extra "nav" chooses the
 * starting tab. A separate overlay container holds a ChoosePublicFragment opened by onPublic, and
 * back presses close that overlay before leaving the screen.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtetec.cars.fragment.ChoosePublicFragment;
import com.evtetec.cars.fragment.SellerManMenu4Fragment;
import com.evtetec.cars.fragment.SellerMenu1Fragment;
import com.evtetec.cars.fragment.SellerMenu2Fragment;
import com.evtetec.cars.fragment.SellerMenu3Fragment;
import com.evtetec.cars.fragment.SellerMenu4Fragment;

@SuppressLint("NewApi")
public class SellerHomeActivity extends HomeActivity {
	private FragmentManager fMgr;
	/**
	 * Values 1 to 4 match the bottom tabs; the field is static, so it is shared across instances,
	 * and onCreate resets it to 1.
	 */
	public static int curNavIndex = 1;
	View seller_bottom_nav_1;
	View seller_bottom_nav_2;
	View seller_bottom_nav_3;
	View seller_bottom_nav_4;
	RadioButton seller_nav_bt_1;
	RadioButton seller_nav_bt_2;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_home);
		seller_nav_bt_1 = (RadioButton) findViewById(R.id.seller_nav_bt_1);
		seller_nav_bt_2 = (RadioButton) findViewById(R.id.seller_nav_bt_2);

		seller_bottom_nav_1 = findViewById(R.id.seller_bottom_nav_1);
		seller_bottom_nav_2 = findViewById(R.id.seller_bottom_nav_2);
		seller_bottom_nav_3 = findViewById(R.id.seller_bottom_nav_3);
		seller_bottom_nav_4 = findViewById(R.id.seller_bottom_nav_4);
		msg_tip = (TextView) findViewById(R.id.msg_tip);
		// The message badge is shown only when a user exists and that user's msg value is "1".
		if (app.getAppUser() != null) {
			if ("1".equals(app.getAppUser().getMsg())) {
				msg_tip.setVisibility(View.VISIBLE);
			}
		}
		fragment_container = ((FrameLayout) findViewById(R.id.seller_fragment_container));
		// curNavIndex is set to 1 before initFragment, so the guarded sellerMenu1(View) would do
		// nothing at this point.
		curNavIndex = 1;
		seller_nav_bt_1.setChecked(true);
		fMgr = getFragmentManager();
		initFragment();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initFragment() {

		// nav "1" or "2" uses the unguarded variants. Any other or missing value puts
		// SellerMenu1Fragment in place without touching the indicator views.
		if ("1".equals(getIntent().getStringExtra("nav"))) {
			sellerMenu1();
			seller_nav_bt_1.setChecked(true);
		} else if ("2".equals(getIntent().getStringExtra("nav"))) {
			sellerMenu2();
			seller_nav_bt_2.setChecked(true);
		} else {
			FragmentTransaction ft = fMgr.beginTransaction();

			Fragment sellerMenu1 = new SellerMenu1Fragment();
			ft.replace(R.id.fragmentRoot, sellerMenu1, "sellerMenu1");
			ft.commit();
		}
	}

	private void setAllInvisiable() {
		seller_bottom_nav_1.setVisibility(View.INVISIBLE);
		seller_bottom_nav_2.setVisibility(View.INVISIBLE);
		seller_bottom_nav_3.setVisibility(View.INVISIBLE);
		seller_bottom_nav_4.setVisibility(View.INVISIBLE);
	}

	/**
	 * The guard keeps repeated taps on the current tab from recreating its fragment.
	 */
	public void sellerMenu1(View v) {
		if (curNavIndex != 1) 
		{
			curNavIndex = 1;
			setAllInvisiable();
			seller_bottom_nav_1.setVisibility(View.VISIBLE);
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new SellerMenu1Fragment();
			ft.replace(R.id.fragmentRoot, sf, "sellerMenu1");
			ft.commit();
		}
	}

	/**
	 * Unguarded, so initFragment can load tab 1 even though curNavIndex is already 1.
	 */
	public void sellerMenu1() {
		curNavIndex = 1;
		setAllInvisiable();
		seller_bottom_nav_1.setVisibility(View.VISIBLE);
		FragmentTransaction ft = fMgr.beginTransaction();
		Fragment sf = new SellerMenu1Fragment();
		ft.replace(R.id.fragmentRoot, sf, "sellerMenu1");
		ft.commit();
	}

	private FragmentTransaction fragmentChooseTransaction;
	private ChoosePublicFragment fragment;
	private FrameLayout fragment_container;
	TextView msg_tip;

	/**
	 * Builds a new ChoosePublicFragment on each call and swaps it into the overlay container under
	 * tag "last" with fade animations. The container is then made visible.
	 */
	public void onPublic(View v) {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentChooseTransaction = fragmentManager.beginTransaction();
		fragment = new ChoosePublicFragment();
		fragment.setVisable();

		fragmentChooseTransaction.setCustomAnimations(
				android.R.animator.fade_in, android.R.animator.fade_out);

		fragmentChooseTransaction.replace(R.id.seller_fragment_container,
				fragment, "last");

		fragmentChooseTransaction.commit();
		fragmentChooseTransaction.show(fragment);
		fragment_container.setVisibility(View.VISIBLE);

	}

	@Override
	public void onBackPressed() {
		// When the overlay is visible, back plays bottom_out, hides the container when the
		// animation ends and hides the fragment. Otherwise the normal back behavior runs.
		if (fragment_container.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.bottom_out);
			fragment_container.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (fragment_container != null)
						fragment_container.setVisibility(View.INVISIBLE);
				}
			});
			if (fragment != null)
				getFragmentManager().beginTransaction().hide(fragment).commit();
		} else {
			super.onBackPressed();
		}
	}

	public void sellerMenu2(View v) {
		if (curNavIndex != 2) {
			curNavIndex = 2;
			setAllInvisiable();
			seller_bottom_nav_2.setVisibility(View.VISIBLE);
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new SellerMenu2Fragment();
			ft.replace(R.id.fragmentRoot, sf, "sellerMenu2");
			ft.commit();
		}
	}

	public void sellerMenu2() {
		curNavIndex = 2;
		setAllInvisiable();
		seller_bottom_nav_2.setVisibility(View.VISIBLE);
		FragmentTransaction ft = fMgr.beginTransaction();
		Fragment sf = new SellerMenu2Fragment();
		ft.replace(R.id.fragmentRoot, sf, "sellerMenu2");
		ft.commit();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void sellerMenu3(View v) {
		if (curNavIndex != 3) 
		{
			curNavIndex = 3;
			setAllInvisiable();
			seller_bottom_nav_3.setVisibility(View.VISIBLE);
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sellerMenu3 = new SellerMenu3Fragment();
			ft.replace(R.id.fragmentRoot, sellerMenu3, "sellerMenu3");
			ft.commit();
		}
	}

	public void sellerMenu4(View v) {
		if (curNavIndex != 4) {
			curNavIndex = 4;
			setAllInvisiable();
			seller_bottom_nav_4.setVisibility(View.VISIBLE);
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new SellerMenu4Fragment();
			// "salesman" gets SellerManMenu4Fragment, while "appseller" and any other user type
			// keep SellerMenu4Fragment.
			if ("appseller".equals(app.getAppUser().getUserType())) {
				sf = new SellerMenu4Fragment();
			} else if ("salesman".equals(app.getAppUser().getUserType())) {
				sf = new SellerManMenu4Fragment();
			}
			ft.replace(R.id.fragmentRoot, sf, "sellerMenu4");
			ft.commit();
		}
	}

}
