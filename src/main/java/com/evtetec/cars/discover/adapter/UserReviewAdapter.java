/*
 * Builds the rows of a comment list, each showing the commenter's photo, a masked mobile number, a
 * reply time and the content. Rows are recycled through a ViewHolder stored in the view's tag, and
 * every field is rebound on each getView call. The created time arrives as a numeric string and is
 * turned into display text by TimestampUtils.compareTimeOneDay.
 */
package com.evtetec.cars.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.discover.entity.Comment;
import com.evtetec.cars.util.TimestampUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

public class UserReviewAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions mOptions1;
	ArrayList<Comment> shareList;

	public UserReviewAdapter(Context context, ArrayList<Comment> shareList) {
		mContext = context;
		this.shareList = shareList;
		mOptions1 = new DisplayImageOptions.Builder()
				.cloneFrom(Define.NORMAL_OPTIONS)
				.showImageForEmptyUri(R.drawable.com_pic_user_little).build();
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
		// A new row inflates the layout and caches its four child views in a ViewHolder. A
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = (LayoutInflater.from(mContext)).inflate(
					R.layout.discover_carowner_user_reviews_item, null);

			mViewHolder.owner_user_img = (ImageView) convertView
					.findViewById(R.id.owner_user_img);
			mViewHolder.owner_user_mobile = (TextView) convertView
					.findViewById(R.id.owner_user_mobile);
			mViewHolder.owner_reply_time = (TextView) convertView
					.findViewById(R.id.owner_reply_time);
			mViewHolder.owner_reply_content = (TextView) convertView
					.findViewById(R.id.owner_reply_content);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(shareList.get(position).getPhoto().toString().trim(),
				mViewHolder.owner_user_img, mOptions1);
		
		String mobile = shareList.get(position).getMobile().toString()
				.trim();
		String mobileStr="";
		if(TextUtils.isEmpty(mobile)){
			mobileStr="";
		}else{
			// Keeps the first three and last four characters around four asterisks: 13812345678
			// becomes 138****5678. The number needs at least four characters for both substring
			// calls to succeed.
			mobileStr = mobile.substring(0, 3) +"****"+mobile.substring(mobile.length()-4,mobile.length());
		}
		
		mViewHolder.owner_user_mobile
				.setText(mobileStr);
		// An empty time clears the field, so a recycled row does not keep the previous comment's
		// time.
		if(TextUtils.isEmpty(shareList.get(position).getCreatedTime())){
			mViewHolder.owner_reply_time.setText("");
		}else{
		// parseLong expects a decimal integer string. Only the ParseException from
		// compareTimeOneDay is caught, and that path also clears the field.
		Long time = Long.parseLong(shareList.get(position).getCreatedTime());
		 try {
			 String bhtime =TimestampUtils.compareTimeOneDay(time);
			 mViewHolder.owner_reply_time.setText(bhtime);
		} catch (ParseException e) {
			e.printStackTrace();
			mViewHolder.owner_reply_time.setText("");
		}
		}
		
		// The content is always rebound, so reused rows show this comment's text.
		mViewHolder.owner_reply_content.setText(shareList.get(position).getContent().toString().trim());

		
	
		return convertView;
	}

	class ViewHolder {
		ImageView owner_user_img;
		TextView owner_user_mobile;
		TextView owner_reply_time;
		TextView owner_reply_content;
	}

}
