/*
 * A richer list-row view for one AppAuto record. setData first sets a status icon from the status
 * and the deleted flag. It then fills the title, colours, configuration, creation date and
 * country. Next it fills a bottom line with a seller name and verification badges chosen by the
 * user type. When the view is built with showStatus true, a final pass hides the image text view
 * and repeats the gray styling for records whose deleted flag is 1. A constructor must run init
 * before setData, because every step writes through cached fields.
 */
package com.evtetec.cars.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NeedListItemV4 extends LinearLayout {
	private Context mContext = null;
	private TextView need_title, need_color, need_conf,public_time,
			need_country,
			tvImag;
	private TextView bottom_title,bottom_title1;
	boolean showStatus;
	private ImageView status_ic;
	String uid;
	public NeedListItemV4(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public NeedListItemV4(Context context,boolean showStatus) {
		super(context);
		mContext = context;
		this.showStatus=showStatus;
		init();
	}

	private void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View v = mLayoutInflater.inflate(R.layout.need_list_item_v4, this);
		status_ic=(ImageView) v.findViewById(R.id.status_ic);
		bottom_title = (TextView) v.findViewById(R.id.bottom_title);
		bottom_title1 = (TextView) v.findViewById(R.id.bottom_title1);
		need_title = (TextView) v.findViewById(R.id.need_title);
		public_time = (TextView) v.findViewById(R.id.public_time);
		need_color = (TextView) v.findViewById(R.id.need_color);
		need_conf = (TextView) v.findViewById(R.id.need_conf);
		need_country = (TextView) v.findViewById(R.id.need_country);
		tvImag = (TextView) v.findViewById(R.id.img);
	}

	public void setData(AppAuto homeItem) {
		uid=homeItem.getUid();

		// Only a non-null status reaches the deleted checks. Deleted 1 with a status other than
		// "on" shows the icon and grays six text fields. Deleted 2 shows the no-use icon without
		// graying. A null status hides the icon whatever the deleted flag is.
		if(homeItem.getStatus()!=null){
			if(homeItem.getDeleted()==1){
				if(!"on".equals(homeItem.getStatus())){
					status_ic.setVisibility(View.VISIBLE);
					// Statuses other than "overdue" make the icon visible but keep whatever image
					// it already holds.
					if("overdue".equals(homeItem.getStatus())){
						status_ic.setImageResource(R.drawable.overdue_ic);
					}
					
					bottom_title
					.setTextColor(getResources().getColor(R.color.gray));
					need_title
					.setTextColor(getResources().getColor(R.color.gray));
					public_time
					.setTextColor(getResources().getColor(R.color.gray));
					need_color
					.setTextColor(getResources().getColor(R.color.gray));
					need_conf
					.setTextColor(getResources().getColor(R.color.gray));
					need_country
					.setTextColor(getResources().getColor(R.color.gray));
				}
			}else if(homeItem.getDeleted()==2){
				status_ic.setVisibility(View.VISIBLE);
				status_ic.setImageResource(R.drawable.no_use);
			}
		}else{
			status_ic.setVisibility(View.GONE);
		}
		
		need_title.setText(homeItem.getYear() + " " + homeItem.getBcnname()
				+ " " + homeItem.getScnname() + " " + homeItem.getAmcnname());
		// The outer and inner colours are joined with a spaced bar, and the inner colour gets a
		// fixed suffix.
		need_color
				.setText(homeItem.getOutcolor() + "  |  " + homeItem.getInnercolor()
						+"内饰");
		// An empty or null configuration hides the field instead of showing blank text.
		// "".equals(null) is false, so a null value passes the first test and is caught by the
		// null test.
		if(!"".equals(homeItem.getConf()) && homeItem.getConf() !=null){
			need_conf.setText(homeItem.getConf());
		}else{
			need_conf.setVisibility(View.GONE); 
		}
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		// As in the other rows, the creation time is read as epoch milliseconds. Null gives 0, and
		// a non-numeric value throws NumberFormatException.
		Date dt = new java.sql.Date(Long.parseLong(homeItem
				.getCreated_time() == null ? "0" : homeItem.getCreated_time()));
		String sDateTime = sdf1.format(dt);
		public_time.setText( sDateTime);
		
		// The country gets a bar prefix, and a null or empty country shows the placeholder with
		// that same prefix.
		if (homeItem.getCountry() == null) {
			need_country.setText("| 未知");
		} else {
			need_country.setText(homeItem.getCountry().equals("") ? "| 未知"
					: ("| "+homeItem.getCountry()));
		}

		// The seller types "appseller" and "salesman" take the company badge background. They
		// prefer getCompanyname and fall back to getCompanyName only when the first returns null.
		if("appseller".equals(homeItem.getUsertype()) || "salesman".equals(homeItem.getUsertype())){
			bottom_title1.setBackgroundResource(R.drawable.company_seller);
			 if(homeItem.getCompanyname()==null){
				 bottom_title.setText(homeItem.getCompanyName());
			   }else{
				   bottom_title.setText(homeItem.getCompanyname());
			   }
			 // An empty resulting name removes the drawables and hides the bottom badge. Otherwise
			 // a "pass" user status shows the badge with the passed image, and any other status
			 // hides the badge and uses the not-passed image.
			 if (bottom_title.getText()== null || "".equals(bottom_title.getText())) {
				 tvImag.setCompoundDrawables(null, null, null, null);
				 bottom_title1.setVisibility(View.GONE);
			}else{
				if ("pass".equals(homeItem.getUserStatus())) {
					bottom_title1.setVisibility(View.VISIBLE);
					tvImag.setBackgroundResource(R.drawable.pass_seller);
				}else{
					bottom_title1.setVisibility(View.GONE);
					tvImag.setBackgroundResource(R.drawable.no_pass_seller);
				}
			}
		}else if("apppersonal".equals(homeItem.getUsertype())){
			bottom_title1.setBackgroundResource(R.drawable.geren_seller);
				// Personal sellers prefer the user name and fall back to the company name only
				// when the user name is null. The same empty-name and "pass" rules as the seller
				// branch follow.
				if(homeItem.getUserName() !=null){
					bottom_title.setText(homeItem.getUserName());
				}else{
					bottom_title.setText(homeItem.getCompanyname());
				}
				if (bottom_title.getText()== null || "".equals(bottom_title.getText())) {
					 tvImag.setCompoundDrawables(null, null, null, null);
					 bottom_title1.setVisibility(View.GONE);
				}else{
					if ("pass".equals(homeItem.getUserStatus())) {
						bottom_title1.setVisibility(View.VISIBLE);
						tvImag.setBackgroundResource(R.drawable.pass_seller);
					}else{
						bottom_title1.setVisibility(View.GONE);
						tvImag.setBackgroundResource(R.drawable.no_pass_seller);
					}
				}
			
		}else if("cardealer".equals(homeItem.getUsertype())){
			// Dealers always show the user name and the not-passed image with no bottom badge,
			// whatever their user status.
			bottom_title.setText(homeItem.getUserName());
			bottom_title1.setVisibility(View.GONE);
			tvImag.setBackgroundResource(R.drawable.no_pass_seller);
			
		}else{
			// Any other user type, null included, hides both badge views and shows only the user
			// name.
			bottom_title1.setVisibility(View.GONE);
			bottom_title.setText(homeItem.getUserName());
			tvImag.setVisibility(View.GONE);
			tvImag.setCompoundDrawables(null, null, null, null);
		}
		
		// This pass runs after the user-type branch, so hiding tvImag here overrides any badge
		// chosen above. For deleted 1 it repeats the gray styling, and a null status hides the
		// icon.
		if(showStatus){
			tvImag.setVisibility(View.GONE);
			if(homeItem.getDeleted()==1){
				if(homeItem.getStatus()!=null){
					if(!"on".equals(homeItem.getStatus())){
						status_ic.setVisibility(View.VISIBLE);
						if("overdue".equals(homeItem.getStatus())){
							status_ic.setImageResource(R.drawable.overdue_ic);
						}
						
						bottom_title
						.setTextColor(getResources().getColor(R.color.gray));
						need_title
						.setTextColor(getResources().getColor(R.color.gray));
						public_time
						.setTextColor(getResources().getColor(R.color.gray));
						need_color
						.setTextColor(getResources().getColor(R.color.gray));
						need_conf
						.setTextColor(getResources().getColor(R.color.gray));
						need_country
						.setTextColor(getResources().getColor(R.color.gray));
					}
				}else{
					status_ic.setVisibility(View.GONE);
				}
			
			}
		}
		
	}

}
