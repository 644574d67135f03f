/*
 * Hosts the visitor home screen, whose navigation handlers swap fragments into R.id.fragmentRoot.
 * The static curNavIndex records the shown tab (1 to 4), so each click handler replaces the
 * fragment only when a different tab is chosen. onCreate resets the index to 1, and initFragment
 * places the first fragment.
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

import com.evtetec.cars.fragment.SellerMenu1Fragment;
import com.evtetec.cars.fragment.UserMenu1Fragment;
import com.evtetec.cars.fragment.UserMenu3Fragment;
import com.evtetec.cars.fragment.VistorMenu3Fragment;

@SuppressLint("NewApi")
public class VisitorHomeActivity extends HomeActivity {
	private FragmentManager fMgr; 
	/**
	 * Static, so it is shared by every instance; onCreate resets it to 1 before any fragment is
	 * placed.
	 */
	public static int curNavIndex=1;
	
	RadioButton user_nav_bt_1;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_home);
		
		user_nav_bt_1 = (RadioButton) findViewById(R.id.user_nav_bt_1);
		curNavIndex = 1;
		user_nav_bt_1.setChecked(true);
		
        fMgr = getFragmentManager();
        
        initFragment();
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initFragment() {
		// Both branches place UserMenu1Fragment under tag "menu1". Only the "nav" equals "1" path
		// goes through menu1(), which also sets curNavIndex.
		if ("1".equals(getIntent().getStringExtra("nav"))) {
			menu1();
			user_nav_bt_1.setChecked(true);
		} else {
			FragmentTransaction ft = fMgr.beginTransaction();
	        Fragment menu1 = new UserMenu1Fragment();
	        ft.replace(R.id.fragmentRoot, menu1, "menu1");
	        ft.commit();
		}
		
	}
	
	@SuppressLint("NewApi")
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
	 * Replaces without checking curNavIndex. onCreate has already set the index to 1, so the
	 * guarded menu1(View) would skip the replace.
	 */
	public void menu1() {
		curNavIndex = 1;
		FragmentTransaction ft = fMgr.beginTransaction();
        Fragment menu1 = new UserMenu1Fragment();
        ft.replace(R.id.fragmentRoot, menu1, "menu1");
        ft.commit();
	}
	
	/**
	 * 意见与求车
	 * @param v
	 */
	public void menu2(View v) {
		if (curNavIndex != 2) {
			curNavIndex = 2;
			
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new SellerMenu1Fragment();
			ft.replace(R.id.fragmentRoot, sf, "menu2");
			ft.commit();
		}
	}
	
	/**
	 * Uses index 3 and tag "menu3", while menu3(View) uses index 4, so each of the four handlers
	 * has its own index.
	 */
	public void sellerMenu3(View v) {
		if (curNavIndex != 3) {
			curNavIndex = 3;
			
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new VistorMenu3Fragment();
			ft.replace(R.id.fragmentRoot, sf, "menu3");
			ft.commit();
		}
	}
	
	/**
	 * 我的
	 * @param v
	 */
	public void menu3(View v) {
		// Index 4 and tag "menu4" belong to this handler despite its name, keeping it distinct
		// from sellerMenu3.
		if (curNavIndex != 4) {
			curNavIndex = 4;
			
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment sf = new UserMenu3Fragment();
			ft.replace(R.id.fragmentRoot, sf, "menu4");
			ft.commit();
		}
	}

}
