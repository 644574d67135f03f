/*
 * Builds the rows of a shared-car list. For each CarShare it shows the poster's photo, nickname,
 * publish time and title, the model, colours and country, the content and the first listed car
 * picture. It also shows a savings tag when the guide price is above the paid price. getView
 * recycles rows through a ViewHolder kept in the view's tag and rebinds every field on each call.
 * Prices arrive as strings with a 万元 suffix, which is stripped before they are parsed and
 * compared, and toSub gives their difference. Tapping a row's line2 area opens
 * ShareOwnerDetailActivity with a CarShare that carries only the share id and title.
 */
package com.evtetec.cars.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.R;
import com.evtetec.cars.discover.ShareOwnerDetailActivity;
import com.evtetec.cars.discover.entity.CarShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CarShareItemAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<CarShare> shareList;
	
	/**
	 * The two option sets differ only in their empty-URI placeholder. The user drawable is for the
	 * poster's photo and the car drawable is for the car picture; both cache in memory and on
	 * disk.
	 */
	DisplayImageOptions mOptions1;
	DisplayImageOptions mOptions2;

	public CarShareItemAdapter(Context context, ArrayList<CarShare> shareList) {
		mContext = context;
		this.shareList = shareList;
		
		mOptions1 = new DisplayImageOptions.Builder()
				.cloneFrom(Define.NORMAL_OPTIONS)
				.showImageForEmptyUri(R.drawable.com_pic_user_little)
				.cacheInMemory(true).cacheOnDisc(true).build();
		
		mOptions2 = new DisplayImageOptions.Builder()
				.cloneFrom(Define.NORMAL_OPTIONS)
				.showImageForEmptyUri(R.drawable.car).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return shareList != null ?shareList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return shareList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row inflates the layout and caches every child view in a ViewHolder. A recycled
		// row takes the holder back from its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = (LayoutInflater.from(mContext)).inflate(
					R.layout.discover_carower_item, null);

			mViewHolder.line1 = (LinearLayout) convertView.findViewById(R.id.line1);
			mViewHolder.line2 = (LinearLayout) convertView.findViewById(R.id.line2);
			mViewHolder.carowner_item_user_img = (ImageView) convertView
					.findViewById(R.id.carowner_item_user_img);
			mViewHolder.carowner_item_nick = (TextView) convertView
					.findViewById(R.id.carowner_item_nick);
			mViewHolder.carowner_item_time = (TextView) convertView
					.findViewById(R.id.carowner_item_time);
			mViewHolder.carowner_item_left_tag = (LinearLayout) convertView
					.findViewById(R.id.carowner_item_left_tag);
			mViewHolder.carowner_title = (TextView) convertView
					.findViewById(R.id.carowner_title);
			mViewHolder.carowner_car_name = (TextView) convertView
					.findViewById(R.id.carowner_car_name);
			mViewHolder.carowner_car_color = (TextView) convertView
					.findViewById(R.id.carowner_car_color);
			mViewHolder.carowner_car_content = (TextView) convertView
					.findViewById(R.id.carowner_car_content);
			mViewHolder.carowner_car_img = (ImageView) convertView
					.findViewById(R.id.carowner_car_img);
			mViewHolder.price = (TextView) convertView
					.findViewById(R.id.price);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				shareList.get(position).getPhoto().toString().trim(),
				mViewHolder.carowner_item_user_img, mOptions1);

		mViewHolder.carowner_item_nick.setText(shareList.get(position).getUname()
				.toString().trim());
		
		mViewHolder.carowner_item_time.setText("发布于 "+shareList.get(position).getCreatedTimeStr().toString().trim());
		mViewHolder.carowner_title.setText(shareList.get(position).getTitle()
				.toString().trim());
		
		// Removes the 万元 unit so the rest can be parsed as a number: "20.5万元" becomes "20.5".
		String guidePrice = shareList.get(position).getGuidePrice().toString().trim().replace("万元","");
		String buyMoney = shareList.get(position).getBuyMoney().toString().trim().replace("万元","");
		BigDecimal dataGuide ;
		BigDecimal dataMoney ;
		double dGuide;
		double duyMoney ;

		// The tag is hidden when either price is missing. Every branch below sets the tag's
		// visibility, so a recycled row cannot keep a stale tag.
		if(TextUtils.isEmpty(guidePrice)||TextUtils.isEmpty(buyMoney)){
			mViewHolder.carowner_item_left_tag.setVisibility(View.GONE);
		} else{
			
			dGuide =Double.parseDouble(guidePrice);
			duyMoney =Double.parseDouble(buyMoney);
			dataGuide = new BigDecimal(dGuide);
			dataMoney = new BigDecimal(duyMoney);
			// compareTo returns -1, 0 or 1, and its string form picks the branch. For example,
			// guide 20.5 and paid 18 give 1, so the tag shows 2.50. Equal prices, or a paid price
			// above the guide, hide the tag.
			int compare =dataGuide.compareTo(dataMoney);
			if("0".equals(String.valueOf(compare))){
				mViewHolder.carowner_item_left_tag.setVisibility(View.GONE);
			}else if("1".equals(String.valueOf(compare))){
				mViewHolder.carowner_item_left_tag.setVisibility(View.VISIBLE);
				double savePrice= toSub(dGuide,duyMoney);
				// The pattern gives two fixed decimals and at least one integer digit: 2.5 prints
				// as 2.50 and 0.3 as 0.30.
				DecimalFormat df = new DecimalFormat("######0.00");	
				
				// The price text is only updated when the tag is visible; a hidden tag may keep
				// older text, but it is not shown.
				mViewHolder.price.setText(df.format(savePrice));
				
			}else if("-1".equals(String.valueOf(compare))){
				mViewHolder.carowner_item_left_tag.setVisibility(View.GONE);
			}
			
			
		}
		mViewHolder.carowner_car_name.setText(shareList.get(position).getCarModel()
				.toString().trim());//车型
		
		String innercolor =shareList.get(position).getInnercolor()
				.toString().trim();//内饰色
		
		String outcolor = shareList.get(position).getOutcolor()
				.toString().trim();//外观色
		
		String countryStr = shareList.get(position).getCountry()
				.toString().trim();//国家
		
		String color = outcolor+" | "+innercolor+"内饰"+" | "+countryStr;
		// Joins the exterior colour, the interior colour with 内饰 appended, and the country,
		// separated by " | ". For example: White | Black内饰 | Germany.
		mViewHolder.carowner_car_color.setText(outcolor+" | "+innercolor+"内饰"+" | "+countryStr);
		
		mViewHolder.carowner_car_content.setText(shareList.get(position)
				.getContent().toString().trim());

		String images =shareList.get(position)
				.getImages().toString().trim();
		
		// Only the first comma-separated URL is shown: "a.jpg,b.jpg" loads a.jpg. An empty string
		// lets mOptions2 show the car placeholder.
		if(TextUtils.isEmpty(images)){
			ImageLoader.getInstance().displayImage("",
					mViewHolder.carowner_car_img, mOptions2);
		} else {
			String imgs[]=images.split(",");
			if(imgs!=null){
				ImageLoader.getInstance().displayImage(imgs[0],
						mViewHolder.carowner_car_img, mOptions2);		}
			else{
				ImageLoader.getInstance().displayImage("",
						mViewHolder.carowner_car_img, mOptions2);
			}
		}	
		
		
		App.getApp();
		// Each bind creates a fresh CarShare holding only the id and title, and the listener
		// captures it. The detail screen therefore gets this row's values even after the view is
		// reused for another position.
		final CarShare carShare = new CarShare();
		carShare.setShareId(shareList.get(position).getShareId().toString().trim());
		carShare.setTitle(shareList.get(position).getTitle().toString().trim());
		
		
		View.OnClickListener toDetails =new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent toDetailIntent = new Intent(mContext, ShareOwnerDetailActivity.class);
				// The item is sent under the key "data"; the detail activity reads the item from
				// the intent under this key.
				toDetailIntent.putExtra("data", carShare);
				mContext.startActivity(toDetailIntent);
			}
		};
		
		// A new listener replaces the old one on every bind, so a recycled row opens the item it
		// currently shows.
		mViewHolder.line2.setOnClickListener(toDetails);
	
		
		
		return convertView;
	}


	
	 /**
	  * Subtracts through BigDecimals built from Double.toString, so the decimal text is used
	  * rather than the binary value. toSub(0.3, 0.1) gives 0.2, while 0.3 - 0.1 in double
	  * arithmetic gives 0.19999999999999998.
	  */
	 public static double toSub(double v1,double v2){
		   BigDecimal b1 = new BigDecimal(Double.toString(v1));
		   BigDecimal b2 = new BigDecimal(Double.toString(v2));
		   return b1.subtract(b2).doubleValue();
		  }
	/**
	 * Holds one row's looked-up child views and lives in that row's tag for as long as the view is
	 * reused.
	 */
	class ViewHolder {
		LinearLayout line1;
		LinearLayout line2;
		ImageView carowner_item_user_img;
		TextView carowner_item_nick;
		TextView carowner_item_time;
		LinearLayout carowner_item_left_tag;
		TextView carowner_title;
		TextView carowner_car_name;
		TextView carowner_car_color;
		TextView carowner_car_content;
		ImageView carowner_car_img;
		TextView price;
	}

}
