/*
 * Supplies an adapter-backed list with rows for at most the first three CarShare entries of the
 * list passed in. Each row shows the share's photo and its trimmed content text. Rows are inflated
 * once and then recycled through a ViewHolder stored as the view's tag. Photos load through the
 * shared ImageLoader, using options cloned from Define.CIRCULAR_OPTIONS and built once in the
 * constructor.
 */
package com.evtetec.cars.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.discover.entity.CarShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AboutShareItemAdapter extends BaseAdapter {
	private Context mContext;
	DisplayImageOptions mOptions1;
	ArrayList<CarShare> shareList;

	public AboutShareItemAdapter(Context context, ArrayList<CarShare> shareList) {
		mContext = context;
		this.shareList = shareList;
		// The options are built once so every row reuses them; an empty photo URI shows the small
		// user placeholder drawable.
		mOptions1 = new DisplayImageOptions.Builder()
				.cloneFrom(Define.CIRCULAR_OPTIONS)
				.showImageForEmptyUri(R.drawable.com_pic_user_little).build();
	}

	@Override
	public int getCount() {
		// Caps the row count at three: a list of 5 gives 3 rows, a list of 2 gives 2. The list is
		// held by reference, so later changes to it show on the next refresh.
		return shareList.size()<3? shareList.size():3;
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
		// A new row inflates the layout and caches its child views in a ViewHolder. A recycled row
		// takes the holder back from its tag, which saves repeated findViewById lookups.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = (LayoutInflater.from(mContext)).inflate(
					R.layout.discover_carowner_share_item, null);

			mViewHolder.carowner_share_item_img = (ImageView) convertView
					.findViewById(R.id.carowner_share_item_img);
			mViewHolder.carowner_share_item_context = (TextView) convertView
					.findViewById(R.id.carowner_share_item_context);
			mViewHolder.carowner_share_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.carowner_share_item_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Photo and text are set on every call, new or recycled, so a reused row takes this
		// position's values.
		ImageLoader.getInstance().displayImage(
				shareList.get(position).getPhoto().toString().trim(),
				mViewHolder.carowner_share_item_img, mOptions1);
		mViewHolder.carowner_share_item_context.setText(shareList.get(position)
				.getContent().toString().trim());

		return convertView;
	}

	class ViewHolder {
		ImageView carowner_share_item_img;
		TextView carowner_share_item_context;
		RelativeLayout carowner_share_item_layout;
	}
}
