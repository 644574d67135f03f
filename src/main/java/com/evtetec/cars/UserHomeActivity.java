/*
 * Hosts three menu fragments in one container and swaps between them when the navigation buttons
 * are pressed. The static curNavIndex records which fragment is shown, so a second press on the
 * current button does nothing. At start-up the first fragment is shown and its button is checked.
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
import android.widget.RadioButton;

import com.evtetec.cars.fragment.UserMenu1Fragment;
import com.evtetec.cars.fragment.UserMenu2Fragment;
import com.evtetec.cars.fragment.UserMenu3Fragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserHomeActivity extends HomeActivity {
	/**
	 * Holds 1, 2 or 3 for the fragment currently shown. As a static field it is shared by every
	 * instance, and onCreate resets it to 1.
	 */
	public static int curNavIndex = 1;
	private FragmentManager fMgr;
	RadioButton user_nav_bt_1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);
		user_nav_bt_1 = (RadioButton) findViewById(R.id.user_nav_bt_1);
		curNavIndex = 1;
		user_nav_bt_1.setChecked(true);
		fMgr = getFragmentManager();
		initFragment();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initFragment() {
		// The list screens' onNewCar methods open this activity with nav "1".
		if ("1".equals(getIntent().getStringExtra("nav"))) {
			// The guarded menu1(View) would do nothing here because onCreate has just set
			// curNavIndex to 1, so the unguarded version is used.
			menu1();
			user_nav_bt_1.setChecked(true);
		} else {
			// Without the extra, the first fragment is placed directly under the tag "menu1".
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment menu1 = new UserMenu1Fragment();
			ft.replace(R.id.fragmentRoot, menu1, "menu1");
			ft.commit();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler. The index check skips rebuilding the
	 * fragment when it is already shown.
	 */
	public void menu1(View v) {
		if (curNavIndex != 1) {
			curNavIndex = 1;
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment menu1 = new UserMenu1Fragment();
			ft.replace(R.id.fragmentRoot, menu1, "menu1");
			ft.commit();
		}
	}

	/**
	 * Always replaces the container with a new first fragment, whatever curNavIndex holds.
	 */
	public void menu1() {
			curNavIndex = 1;
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment menu1 = new UserMenu1Fragment();
			ft.replace(R.id.fragmentRoot, menu1, "menu1");
			ft.commit();
		
	}

	/**
	 * Replaces the container with the second fragment unless it is already the current one.
	 */
	public void menu2(View v) {
		if (curNavIndex != 2) {
			curNavIndex = 2;
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new UserMenu2Fragment();
			ft.replace(R.id.fragmentRoot, sf, "menu2");
			ft.commit();
		}

	}

	/**
	 * Replaces the container with the third fragment unless it is already the current one.
	 */
	public void menu3(View v) {
		if (curNavIndex != 3) {
			curNavIndex = 3;
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new UserMenu3Fragment();
			ft.replace(R.id.fragmentRoot, sf, "menu3");
			ft.commit();
		}

	}
}
