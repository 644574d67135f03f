/*
 * Binds a list of Attention records to ListView rows, each showing a photo, user name, company
 * name and a mutual-follow marker. Rows are grouped by the first character of each record's
 * pinyin. A row shows a letter header only when it is the first position whose pinyin starts with
 * that character, found by scanning the list from the top. The list is held by reference, so it
 * should be kept ordered by pinyin for each group to be contiguous, and every pinyin must be
 * non-empty because charAt(0) throws otherwise.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Attention;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AttentionAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount, getItem and getView all read this list directly.
	 */
	private ArrayList<Attention> items = null;
	private Context context;
	private boolean showLetters = false;
	
	public AttentionAdapter(Context context, ArrayList<Attention> items) {
		this.items = items;
		this.context = context;
	}
	
	public AttentionAdapter(Context context, ArrayList<Attention> items, boolean showLetters) {
		this.items = items;
		this.context = context;
		this.showLetters = showLetters;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Attention listItem = items.get(position);
		ViewHolder viewHolder = new ViewHolder();
		
		// Views are not recycled: every row is inflated anew
		convertView = LayoutInflater.from(context).inflate(R.layout.attention_item, null);
		viewHolder.attention_photo = (ImageView) convertView.findViewById(R.id.attention_photo);
		viewHolder.attention_name= (TextView) convertView.findViewById(R.id.attention_name);
		viewHolder.attention_company_name= (TextView) convertView.findViewById(R.id.attention_company_name);
		viewHolder.attention_eachConcern = (TextView) convertView.findViewById(R.id.attention_eachConcern);
		viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
		
		// The section key is the char code of the pinyin's first character, e.g. "Zhang" gives 90.
		int section = getSectionForPosition(position);
		
		// Only the first row of each group gets the header. For pinyins ["A", "B", "Bo"], rows 0
		// and 1 show one and row 2 does not. The header text is the whole pinyin string, not just
		// its first letter.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(listItem.getPinyin());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		viewHolder.attention_company_name.setText(items.get(position).getCompany_name());
		
		viewHolder.attention_name.setText(items.get(position).getUser_name());
		ImageLoader.getInstance().displayImage(items.get(position).getPhoto(), viewHolder.attention_photo,MyImageLoader.MyDisplayImageOptions());
		// eachConcern must be non-null. Only "1" shows the marker; any other value makes it
		// INVISIBLE, so it still takes up layout space.
		if(items.get(position).getEachConcern().equals("1")){
			viewHolder.attention_eachConcern.setBackgroundResource(R.drawable.attention_to3);
		}else{
			viewHolder.attention_eachConcern.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	
	/**
	 * Returns the first pinyin character of the row as an int, which is the section key getView
	 * compares against.
	 */
	public int getSectionForPosition(int position) {
		return items.get(position).getPinyin().charAt(0);
	}

	
	/**
	 * Scans linearly for the first row whose upper-cased pinyin starts with the given code,
	 * returning -1 if none does. getView calls this for every row, so each bind costs time
	 * proportional to the list length.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	
	final class ViewHolder {
		private ImageView attention_photo;
		private TextView attention_name;
		private TextView attention_company_name;
		private TextView attention_eachConcern; 
		TextView tvLetter;
	}
}
