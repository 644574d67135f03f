/*
 * Renders one followed-user row by inflating attention_item into this LinearLayout and keeping
 * references to its photo, name, company and mutual-follow views. setData then fills them from an
 * Attention: the photo loads through the shared ImageLoader with the common display options, and
 * the mutual badge appears or is hidden.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Attention;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AttentionListItem extends LinearLayout{
	
	private Context mContext = null;
	
	private ImageView attention_photo;
	private TextView attention_name;
	private TextView attention_company_name;
	private TextView attention_eachConcern;
	
	Bitmap  bitmap;
	byte[] data;
	
	boolean flag;
	
	String urlPathContent;
	
	public AttentionListItem(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	public AttentionListItem(Context context, boolean flag) {
		super(context);
		this.mContext = context;
		this.flag = flag;
		init();
	}
	
	private void init() {
		// Inflating with this as root attaches the layout to this row, so the lookups below find
		// views inside it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.attention_item, this);
		attention_photo = (ImageView) view.findViewById(R.id.attention_photo);
		attention_name = (TextView) view.findViewById(R.id.attention_name);
		attention_company_name = (TextView) view.findViewById(R.id.attention_company_name);
		attention_eachConcern = (TextView) view.findViewById(R.id.attention_eachConcern);
	}
	
	/**
	 * Requires a non-null eachConcern, because equals is called on it. The value "1" gives the
	 * badge its drawable. Any other value makes it INVISIBLE, which keeps its layout space so the
	 * row does not shift.
	 */
	public void setData(Attention homeItem) {
		// Keeps the photo URL on the row alongside the image request.
		urlPathContent = homeItem.getPhoto();
		System.out.printf("dsfsdf", homeItem.getPhoto());
		ImageLoader.getInstance().displayImage(homeItem.getPhoto(), attention_photo,MyImageLoader.MyDisplayImageOptions());
		
		attention_name.setText(homeItem.getUser_name());
		attention_company_name.setText(homeItem.getCompany_name());
		if(homeItem.getEachConcern().equals("1")){
			attention_eachConcern.setBackgroundResource(R.drawable.attention_to3);
		}else{
			attention_eachConcern.setVisibility(View.INVISIBLE);
		}
	}
	

}
