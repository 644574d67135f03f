/*
 * Renders one follower row by inflating fans_item and keeping its photo, name, company and
 * mutual-follow views. setData chooses the badge drawable and fills the text, then loads the photo
 * through the shared ImageLoader with the common display options.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Fans;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FansItem extends LinearLayout {

	private Context mContext = null;

	private ImageView fans_photo;
	private TextView fans_user_name;
	private TextView fans_company_name;
	private TextView fans_eachConcern;

	boolean flag;

	public FansItem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FansItem(Context context, boolean flag) {
		super(context);
		mContext = context;
		this.flag = flag;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.fans_item, this);
		fans_photo = (ImageView) view.findViewById(R.id.fans_photo);
		fans_user_name = (TextView) view.findViewById(R.id.fans_user_name);
		fans_company_name = (TextView) view
				.findViewById(R.id.fans_company_name);
		fans_eachConcern = (TextView) view.findViewById(R.id.fans_eachConcern);
	}

	/**
	 * Requires a non-null eachConcern. The value "1" picks one badge drawable and every other
	 * value picks the second, so the badge always stays visible.
	 */
	public void setData(Fans homeItem) {

		if (homeItem.getEachConcern().equals("1")) {
			fans_eachConcern.setBackgroundResource(R.drawable.attention_to1);
		} else {
			fans_eachConcern.setBackgroundResource(R.drawable.attention_to2);
		}
		fans_company_name.setText(homeItem.getCompany_name());
		fans_user_name.setText(homeItem.getUser_name());

		ImageLoader.getInstance().displayImage(
				homeItem.getPhoto(), fans_photo,
				MyImageLoader.MyDisplayImageOptions());
	}

}
