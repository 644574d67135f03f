package com.evtetec.cars.buyerOrder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtetec.cars.R;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * Grid of the refund pictures (BuyerMyOrderRefundDetailActivity): one SmartImageView per URL. The
 * cell layout sends a tap to the activity's onShow(View), which opens the tapped picture.
 */
public class ImgAdapter extends BaseAdapter {

	private List<String> urls;
	private Context context;

	/**
	 * context should be the activity, so the cells' android:onClick="onShow" reaches it.
	 */
	public ImgAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartImageView image;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_img, null);
			image = (SmartImageView) convertView.findViewById(R.id.refund_img);
			convertView.setTag(image);
		} else {
			image = (SmartImageView) convertView.getTag();
		}
		String url = urls.get(position);
		url = url == null ? "" : url.trim();
		// Only reload when the cell shows another picture, so recycling does not flicker.
		if (!url.equals(image.getUrl())) {
			image.setImageResource(R.drawable.default_image);
			image.setImageUrl(url);
		}
		return convertView;
	}
}
