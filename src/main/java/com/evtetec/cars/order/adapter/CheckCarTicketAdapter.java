package com.evtetec.cars.order.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.entity.CheckHandleCar;
import com.evtetec.cars.order.OnCheckCarItemClick;

import java.util.ArrayList;

/**
 * Seller side of the check / hand-over list (CheckCarActivity): one row per car of the order with
 * its frame number, check status and delivery status ("" not uploaded, "normal" waiting for the
 * buyer, "yes" confirmed, "no" rejected). Tapping the check part or the delivery part calls
 * OnCheckCarItemClick.onClickCarInfoItem(autonoId, "CHECK_CAR_INFO" | "CHECK_CAR_CONTRACT",
 * status, autono) on the context, which opens the upload form or the confirmed record.
 */
public class CheckCarTicketAdapter extends BaseAdapter {

	public static final String CHECK_CAR_INFO = "CHECK_CAR_INFO";
	public static final String CHECK_CAR_CONTRACT = "CHECK_CAR_CONTRACT";

	private ArrayList<CheckHandleCar> data;
	private Context mContext;

	/**
	 * context must implement OnCheckCarItemClick for the taps to do anything.
	 */
	public CheckCarTicketAdapter(Context context, ArrayList<CheckHandleCar> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.check_car_ticket_item_buyer, null);
			holder.carName = (TextView) convertView.findViewById(R.id.check_car_info_status);
			holder.checkText = (TextView) convertView.findViewById(R.id.check_car_ticket);
			holder.carFrameId = (TextView) convertView.findViewById(R.id.car_frame_id);
			holder.contractText = (TextView) convertView.findViewById(R.id.upload_contract);
			holder.arrow1 = (ImageView) convertView.findViewById(R.id.arrow_icon);
			holder.arrow2 = (ImageView) convertView.findViewById(R.id.arrow_icon2);
			holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.car_frame_layout);
			holder.contractLayout = (RelativeLayout) convertView.findViewById(R.id.car_contract_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CheckHandleCar car = data.get(position);
		final String autono = trim(car.getAutono());
		final String autonoId = trim(car.getAutonoId());
		final String checkStatus = trim(car.getCheckStatus());
		final String deliveryStatus = trim(car.getDeliveryStatus());

		// Cars are numbered from 1.
		holder.carName.setText("车辆" + (position + 1));
		holder.carFrameId.setText(autono);
		showStatus(holder.checkText, checkStatus);
		showStatus(holder.contractText, deliveryStatus);
		// The seller uploads both records, so both parts stay tappable whatever their status.
		holder.arrow1.setVisibility(View.VISIBLE);
		holder.arrow2.setVisibility(View.VISIBLE);

		View.OnClickListener checkClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyClick(autonoId, CHECK_CAR_INFO, checkStatus, autono);
			}
		};
		View.OnClickListener contractClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyClick(autonoId, CHECK_CAR_CONTRACT, deliveryStatus, autono);
			}
		};
		holder.checkLayout.setOnClickListener(checkClick);
		holder.checkText.setOnClickListener(checkClick);
		holder.carFrameId.setOnClickListener(checkClick);
		holder.contractLayout.setOnClickListener(contractClick);
		holder.contractText.setOnClickListener(contractClick);
		return convertView;
	}

	private void notifyClick(String autonoId, String flag, String status, String autono) {
		if (mContext instanceof OnCheckCarItemClick) {
			((OnCheckCarItemClick) mContext).onClickCarInfoItem(autonoId, flag, status, autono);
		}
	}

	/**
	 * Writes the status label with its icon on the right: "" 未上传, "normal" 等待确认, "yes" 已确认,
	 * anything else 被驳回.
	 */
	private void showStatus(TextView view, String status) {
		int icon;
		String label;
		if (status.equals("")) {
			icon = R.drawable.notupload;
			label = "未上传";
		} else if (status.equals("normal")) {
			icon = R.drawable.toconfirm;
			label = "等待确认";
		} else if (status.equals("yes")) {
			icon = R.drawable.upload;
			label = "已确认";
		} else {
			icon = R.drawable.notupload;
			label = "被驳回";
		}
		Drawable drawable = mContext.getResources().getDrawable(icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		view.setCompoundDrawables(null, null, drawable, null);
		view.setText(label);
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	class ViewHolder {
		TextView carName;
		TextView checkText;
		TextView carFrameId;
		TextView contractText;
		ImageView arrow1;
		ImageView arrow2;
		RelativeLayout checkLayout;
		RelativeLayout contractLayout;
	}
}
