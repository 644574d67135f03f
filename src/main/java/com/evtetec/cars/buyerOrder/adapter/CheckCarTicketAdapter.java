/*
 * Lists the vehicles of one order, one row per delivery record, with the frame number, a "vehicle
 * N" label and two status lines, one for the car check and one for the delivery contract. Each
 * status string chooses an icon, a label and whether that section's arrow is visible. The arrow's
 * visibility then decides whether tapping the section opens a detail screen. The launched intents
 * carry the order number given to the constructor and the record's own identifiers.
 */
package com.evtetec.cars.buyerOrder.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.buyerOrder.activity.BuyerCheckCarDetailActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderLeaveActivity;
import com.evtetec.cars.buyerOrder.entity.Vehicledelivery;

import java.util.ArrayList;
import java.util.List;

public class CheckCarTicketAdapter extends BaseAdapter {

	private List<Vehicledelivery> data = new ArrayList<Vehicledelivery>();
	private Context mContext;
	private String isDelegate;
	private String orderNo = "";
	
	class ViewHolder {
		TextView check_car_ticket;
		TextView statusText;
		TextView upLoadContract;
		TextView upLoadCheck;
		TextView carFrameId;
		ImageView imageView1;
		ImageView imageView2;
		RelativeLayout checkCarInfoLayout;
		RelativeLayout checkCarContractLayout;
	}

	public CheckCarTicketAdapter(Context context, List<Vehicledelivery> data, String isDelegate, String orderNo) {
		this.mContext = context;
		this.data = data;
		this.isDelegate = isDelegate;
		this.orderNo = orderNo;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 车辆交割信息查询
		// "checkStatus": "待上传、待确认、已确认、被驳回",
		// "deliveryStatus": "待上传、待确认、已确认、被驳回",
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.check_car_ticket_item_buyer, null);
			// check_car_ticket and upLoadCheck are looked up with the same id, so both fields
			// refer to one view, and the check status goes into it.
			viewHolder.check_car_ticket = (TextView) convertView.findViewById(R.id.check_car_ticket);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.check_car_info_status);
			viewHolder.upLoadCheck = (TextView) convertView.findViewById(R.id.check_car_ticket);
			viewHolder.carFrameId = (TextView) convertView.findViewById(R.id.car_frame_id);
			viewHolder.upLoadContract = (TextView) convertView.findViewById(R.id.upload_contract);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.arrow_icon);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.arrow_icon2);
			viewHolder.checkCarInfoLayout = (RelativeLayout) convertView.findViewById(R.id.car_frame_layout);
			viewHolder.checkCarContractLayout = (RelativeLayout) convertView.findViewById(R.id.car_contract_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Captured as final so the click listeners below can use the position; they read the
		// record from data again at click time, not at bind time.
		final int index = position;
		final String carAutoNo = data.get(index).getAutono().toString().trim();
		// Statuses are trimmed, so a value made only of spaces is treated like an empty one.
		final String carCheckStatus = data.get(index).getCheckStatus().toString().trim();
		final String carDeliveryStatus = data.get(index).getDeliveryStatus().toString().trim();
		
		viewHolder.carFrameId.setText(carAutoNo);
		// car check
		if (carCheckStatus.equals("")) {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.notupload);
			// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
			// to its natural size first; the third argument places the icon at the right edge of
			// the text.
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadCheck.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.upLoadCheck.setText("未上传");
			viewHolder.imageView1.setVisibility(View.GONE);
			
		} else if (carCheckStatus.equals("normal")) {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.toconfirm);
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadCheck.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.upLoadCheck.setText("等待确认");
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			
		} else if (carCheckStatus.equals("yes")) {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.upload);
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadCheck.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.upLoadCheck.setText("已确认");	
		} else {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.notupload);
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadCheck.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.upLoadCheck.setText("被驳回");
		}
		// car delivery
		if (carDeliveryStatus.equals("")) {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.notupload);
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadContract.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.upLoadContract.setText("未上传");
			viewHolder.imageView2.setVisibility(View.GONE);
			
		} else if (carDeliveryStatus.equals("normal")) {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.toconfirm);
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadContract.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.upLoadContract.setText("等待确认");
			viewHolder.imageView2.setVisibility(View.VISIBLE);
			
		} else if (carDeliveryStatus.equals("yes")) {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.upload);
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadContract.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.upLoadContract.setText("已确认");
			viewHolder.imageView2.setVisibility(View.VISIBLE);
			
		} else if (carDeliveryStatus.equals("no")) {
			Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.notupload);
			leftIcon.setBounds(0, 0, leftIcon.getIntrinsicWidth(), leftIcon.getIntrinsicHeight());
			viewHolder.upLoadContract.setCompoundDrawables(null, null, leftIcon, null);
			viewHolder.upLoadContract.setText("被驳回");
			viewHolder.imageView2.setVisibility(View.VISIBLE);
		}

    	// Rows are numbered from one, so position 0 shows "车辆1".
    	viewHolder.statusText.setText("车辆"+ (position+1));

		// The listener is cleared first because a recycled row may still carry the handler of an
		// earlier clickable record.
		viewHolder.checkCarInfoLayout.setOnClickListener(null);
		// The arrow visibility set above acts as the gate: only a non-empty check status makes
		// this section open the check detail screen, with the delegate flag included.
		if (viewHolder.imageView1.getVisibility() == View.VISIBLE) {
			viewHolder.checkCarInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent checkCarInfoIntent = new Intent();
					checkCarInfoIntent.putExtra("orderNo", orderNo);
					checkCarInfoIntent.putExtra("autono", data.get(index).getAutono().toString().trim());
					checkCarInfoIntent.putExtra("isDelegate", isDelegate);
					checkCarInfoIntent.putExtra("autonoId", data.get(index).getAutonoId().toString().trim());
					checkCarInfoIntent.putExtra("carCheckStatus", data.get(index).getCheckStatus().toString().trim());
					checkCarInfoIntent.setClass(mContext,BuyerCheckCarDetailActivity.class);
					mContext.startActivity(checkCarInfoIntent);
				}

			});

		}
		
		viewHolder.checkCarContractLayout.setOnClickListener(null);
		// The contract section is gated the same way. It opens the leave screen, passing the
		// delivery status in place of the check status and no delegate flag.
		if (viewHolder.imageView2.getVisibility() == View.VISIBLE) {
			viewHolder.checkCarContractLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent checkCarInfoIntent = new Intent();
					checkCarInfoIntent.putExtra("orderNo", orderNo);
					checkCarInfoIntent.putExtra("autono", data.get(index).getAutono().toString().trim());
					checkCarInfoIntent.putExtra("autonoId", data.get(index).getAutonoId().toString().trim());
					checkCarInfoIntent.putExtra("carDeliveryStatus", data.get(index).getDeliveryStatus().toString().trim());
					checkCarInfoIntent.setClass(mContext,BuyerMyOrderLeaveActivity.class);
					mContext.startActivity(checkCarInfoIntent);
				}

			});

		}		
		return convertView;
	}
}
