/*
 * Shows the app's installed version name on the about screen, after a localized label.
 * getVersionName asks the PackageManager for this package's info and falls back to an empty string
 * when the lookup fails.
 */
package com.evtetec.cars;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends SubActivity {
	TextView version;
	String versionStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		version=(TextView)findViewById(R.id.version);
		versionStr= getVersionName();
		version.setText(getString(R.string.seller_setting_version)+versionStr);
	}

	/**
	 * Starts from an empty string and appends versionName only when package info was found, so the
	 * caller gets text rather than null.
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		String versionName = "";
		 PackageInfo packInfo;
		 try {
		 packInfo = packageManager.getPackageInfo(getPackageName(),0);
		 } catch (PackageManager.NameNotFoundException e1) {
		 return versionName;
		 }
		 if (packInfo != null)
		 versionName += packInfo.versionName;
		return versionName;
	}
	
}
