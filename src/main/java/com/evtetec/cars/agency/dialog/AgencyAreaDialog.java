/*
 * Dialog subclass that declares fields for three spinner wheels, two image buttons, two string
 * arrays and three wheel positions that start at 0; both constructors only hand the context, and
 * optionally a theme, to Dialog.
 */
package com.evtetec.cars.agency.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import antistatic.spinnerwheel.AbstractWheel;

/**
 * 办证所在地的选择器
 * 
 */
public class AgencyAreaDialog extends Dialog {

	private String[] buildArr;
	private String[] provinPositionArr;

	/**
	 * 下面三个WheelView相关变量
	 */
	private AbstractWheel provinceWheel, cityWheel, countryWheel;

	private ImageView okBtn, cancelBtn;

	// 用一个int型值保存WheelView三个的当前位置
	private int provincePosition = 0;
	private int cityPosition = 0;
	private int countryPosition = 0;

	
	public AgencyAreaDialog(Context context) {
		super(context);
	}

	public AgencyAreaDialog(Context context, int theme) {
		super(context, theme);
	}
	
	
}
