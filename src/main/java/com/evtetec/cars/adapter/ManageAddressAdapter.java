/*
 * Lists saved addresses in rows that slide open to reveal a delete button. Each row wraps the
 * inflated address layout in a SliderView. Deleting is handed to the hosting context, which must
 * implement OnSlideDeleteClick or the constructor's cast throws ClassCastException. On every bind
 * the row is shrunk and its delete listener replaced, so a recycled row neither stays open nor
 * deletes the address it showed before.
 */
package com.evtetec.cars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.cars.OnSlideDeleteClick;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.Address;
import com.evtetec.cars.view.SliderView;

import java.util.ArrayList;

public class ManageAddressAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Address> arrayList = new ArrayList<Address>();
	private OnSlideDeleteClick click;

	public ManageAddressAdapter(Context context, ArrayList<Address> listData) {
		mContext = context;
		arrayList = listData;
		click = (OnSlideDeleteClick) context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	class ViewHolder {
		TextView name;
		TextView phoneNum;
		TextView address;
		TextView deleteView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is either null or a SliderView this adapter returned earlier, so the cast
		// holds.
		SliderView slideView = (SliderView) convertView;
		final Address curAddr = arrayList.get(position);
		final int pos = position;
		ViewHolder holder;

		if (slideView == null) {

			holder = new ViewHolder();
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.address_adapter_item, null);
			slideView = new SliderView(mContext);
			slideView.setContentView(itemView);
			holder.name = (TextView) slideView.findViewById(R.id.address_item_user);
			holder.phoneNum = (TextView) slideView.findViewById(R.id.address_item_phone);
			holder.address = (TextView) slideView.findViewById(R.id.address_item_addr);
			holder.deleteView = (TextView) slideView.findViewById(R.id.delete);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Closes a row that was left slid open before it was recycled.
		slideView.shrink();

		// curAddr and pos are captured as finals for this bind. Tapping delete on row 2 calls
		// onDelete with the address at index 2 and position 2.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onDelete(curAddr, pos);
			}
		});

		holder.name.setText(curAddr.getName());
		holder.phoneNum.setText(curAddr.getMobile());
		// Joins the city and street address with one space, e.g. "Beijing" and "No. 5 Road" give
		// "Beijing No. 5 Road".
		holder.address.setText(curAddr.getCity() + " " + curAddr.getAddress());

		return slideView;
	}
}
