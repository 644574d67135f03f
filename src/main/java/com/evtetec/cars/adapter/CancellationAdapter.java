package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.Employee;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the people who can take over a removed salesman's work (Cancellation): photo and name
 * of each Employee. The company's own entry has no photo and shows the default image.
 */
public class CancellationAdapter extends BaseAdapter {

	/**
	 * The caller's list, kept by reference; Cancellation refills it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<Employee> items;
	private Context context;

	public CancellationAdapter(Context context, ArrayList<Employee> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cancellation_grid, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.cancellation_photo);
			holder.name = (TextView) convertView.findViewById(R.id.cancellation_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Employee employee = items.get(position);
		holder.name.setText(employee.getUser_name() == null ? "" : employee.getUser_name());
		// A null or empty photo makes the loader show the default image.
		ImageLoader.getInstance().displayImage(employee.getPhoto(), holder.photo,
				MyImageLoader.MyDisplayImageOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView photo;
		TextView name;
	}
}
