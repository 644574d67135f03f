/*
 * Renders OrderItem rows for one order tab and runs an optimistic delete flow. getView fills a
 * ViewHolder, shows a header with the tab label and item count only on the first row, maps each
 * status code to a label, and shows the delete icon for some statuses. Tapping the icon stores the
 * plate id and opens a confirm dialog. Confirming removes the item at once, remembers it and its
 * index, and sends DELETE_FLAG to the handler, which posts the delete request. A reply that is not
 * ok, an unparsable reply, or a network failure puts the item back through restoreRemoved. The
 * plateId, removedItem and removedPosition fields hold a single pending delete at a time.
 */
package com.evtetec.cars.agency.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.agency.AgencyDetailActivity;
import com.evtetec.cars.agency.AgencyModifyActivity;
import com.evtetec.cars.entity.OrderItem;
import com.evtetec.cars.ui.dialog.CustomDialog;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.TimestampUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyAllAdapter extends BaseAdapter {
	Context mContext;
	List<OrderItem> agencyItemList;
	/**
	 * Chooses the header label: "All", "ToBePaid", "ToBeReceive", "ToBeShipped" or "Received"; any
	 * other value leaves the header text as the layout or a recycled view had it.
	 */
	String tabFlagStr = "";
	int total = 0;
	public static final int DELETE_FLAG = 1;
	/**
	 * Plate id of the row whose delete icon was tapped last; deleteData sends this value, not one
	 * tied to the removed item.
	 */
	String plateId;
	/**
	 * Item taken out on confirm, with its former index below; a successful delete clears it, and
	 * restoreRemoved reinserts it.
	 */
	OrderItem removedItem;
	int removedPosition;
	/**
	 * Delivers DELETE_FLAG to deleteData as a later message on this handler's looper, so the
	 * request starts after the confirm handler has removed the row and returned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DELETE_FLAG:
					deleteData();
					break;
			}
		}
	};

	public AgencyAllAdapter(Context mContext, List<OrderItem> agencyItemList, String tabFlag, int total) {
		this.agencyItemList = agencyItemList;
		this.mContext = mContext;
		tabFlagStr = tabFlag;
		this.total = total;
	}

	/**
	 * Appends into the same list given to the constructor and does not notify; new rows appear
	 * only after notifyDataSetChanged.
	 */
	public void addMore(List<OrderItem> moreAgencyItemList) {
		for (OrderItem agencyItem : moreAgencyItemList) {
			agencyItemList.add(agencyItem);
		}
	}

	@Override
	public int getCount() {
		return agencyItemList != null ? agencyItemList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		TextView tv_licence;
		LinearLayout linearLayout;
		// Header views are not kept in the holder, so they are looked up again on every bind,
		// including recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.temporary_licence_item, null);
			linearLayout = (LinearLayout) convertView.findViewById(R.id.temporary_licence_linear);
			tv_licence = (TextView) convertView.findViewById(R.id.temporary_licence_num);
			holder.temporary_plate = (TextView) convertView.findViewById(R.id.temporary_plate_id);
			holder.deleteImageView = (ImageView) convertView.findViewById(R.id.temporary_order_status);
			holder.temporary_car = (TextView) convertView.findViewById(R.id.temporary_car_id);
			holder.temporary_motor = (TextView) convertView.findViewById(R.id.temporary_motor_id);
			holder.temporary_name = (TextView) convertView.findViewById(R.id.temporary_name_id);
			holder.temporary_order = (TextView) convertView.findViewById(R.id.temporary_order_id);
			holder.temporary_order_time = (TextView) convertView.findViewById(R.id.temporary_order_time);
			holder.temporary_status = (TextView) convertView.findViewById(R.id.temporary_status_id);
			holder.mainLinearLayout = (LinearLayout) convertView.findViewById(R.id.temporary_licence_item_mainlayout);
			convertView.setTag(holder);
		} else {
			tv_licence = (TextView) convertView.findViewById(R.id.temporary_licence_num);
			linearLayout = (LinearLayout) convertView.findViewById(R.id.temporary_licence_linear);
			holder = (ViewHolder) convertView.getTag();
		}
		String temporary_plate = agencyItemList.get(i).getPlateId();
		String temporary_car = agencyItemList.get(i).getAutoNo();
		String temporary_motor = agencyItemList.get(i).getEngineNo();
		String temporary_name = agencyItemList.get(i).getName();
		String temporary_order = agencyItemList.get(i).getPayAmount();
		String temporary_order_time = agencyItemList.get(i).getCreatedTime();

		holder.temporary_plate.setText(TextUtils.isEmpty(temporary_plate) ? "" : temporary_plate);
		holder.temporary_car.setText(TextUtils.isEmpty(temporary_car) ? "" : temporary_car);
		holder.temporary_motor.setText(TextUtils.isEmpty(temporary_motor) ? "" : temporary_motor);
		holder.temporary_name.setText(TextUtils.isEmpty(temporary_name) ? "" : temporary_name);
		holder.temporary_order.setText(TextUtils.isEmpty(temporary_order) ? "" : temporary_order);
		// The created time must be a numeric string; Long.parseLong throws on null or on
		// non-digits.
		holder.temporary_order_time.setText(TimestampUtils.compareTime(Long.parseLong(temporary_order_time)));
		// The count is the current list size, for example "待付款(3)" with three items, and it drops
		// as soon as an item is removed.
		if (tabFlagStr.equals("All")) {
			tv_licence.setText("全部牌照" + "(" + agencyItemList.size() + ")");
		} else if (tabFlagStr.equals("ToBePaid")) {
			tv_licence.setText("待付款" + "(" + agencyItemList.size() + ")");
		} else if (tabFlagStr.equals("ToBeReceive")) {
			tv_licence.setText("待收货" + "(" + agencyItemList.size() + ")");
		} else if (tabFlagStr.equals("ToBeShipped")) {
			tv_licence.setText("待发货" + "(" + agencyItemList.size() + ")");
		} else if (tabFlagStr.equals("Received")) {
			tv_licence.setText("已收货" + "(" + agencyItemList.size() + ")");
		}

		// Only "nopay", "get" and "cancle" show the delete icon; an unknown status keeps the text
		// and icon state of a recycled view.
		if ("nopay".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.VISIBLE);
			holder.temporary_status.setText("待付款");
		} else if ("noreview".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.GONE);
			holder.temporary_status.setText("受理中");
		} else if ("nopass".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.GONE);
			holder.temporary_status.setText("已驳回");
		} else if ("pass".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.GONE);
			holder.temporary_status.setText("办理中");
		} else if ("get".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.VISIBLE);
			holder.temporary_status.setText("已完成");
		} else if ("cancle".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.VISIBLE);
			holder.temporary_status.setText("已取消");
		} else if ("over".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.GONE);
			holder.temporary_status.setText("已寄出");
		} else if ("wait".equals(agencyItemList.get(i).getStatus())) {
			holder.deleteImageView.setVisibility(View.GONE);
			holder.temporary_status.setText("待发货");
		}

		// Only the first row shows the header block; every other row hides it.
		if (i != 0) {
			linearLayout.setVisibility(View.GONE);
			tv_licence.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			tv_licence.setVisibility(View.VISIBLE);
		}
		// Captures row index i at bind time; rejected ("nopass") orders open the modify screen and
		// all others open the detail screen.
		View.OnClickListener toDetails = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("nopass".equals(agencyItemList.get(i).getStatus())) {
					mContext.startActivity(new Intent(mContext, AgencyModifyActivity.class).putExtra("plateId", agencyItemList.get(i).getPlateId()));
				} else {
					mContext.startActivity(new Intent(mContext, AgencyDetailActivity.class).putExtra("plateId", agencyItemList.get(i).getPlateId()));
				}
			}
		};
		holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Set before the dialog opens, so a later tap on another row replaces it before
				// confirmation.
				plateId = agencyItemList.get(i).getPlateId();
				showInfo(i);
			}
		});
		holder.mainLinearLayout.setOnClickListener(toDetails);
		return convertView;
	}

	/**
	 * The button set through setPositiveButton only dismisses; the one set through
	 * setNegativeButton confirms the delete.
	 */
	public void showInfo(final int position) {
		CustomDialog.Builder customDialog = new CustomDialog.Builder(mContext);
		customDialog.setTitle(mContext.getResources().getString(R.string.dialog_title));
		customDialog.setMessage(mContext.getString(R.string.dialog_message));
		customDialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		customDialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The index is saved before removal so that a failed request can put the
						// item back where it was.
						removedPosition = position;
						removedItem = agencyItemList.remove(position);
						// Queued rather than called directly, so notifyDataSetChanged below
						// redraws the shorter list before the request is sent.
						handler.sendEmptyMessage(DELETE_FLAG);
						notifyDataSetChanged();
						dialog.dismiss();
					}
				});
		Dialog dialog = customDialog.createDialog();
		dialog.show();
	}

	private void deleteData() {
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("plateId", plateId);
		asyncHttpClient.post(mContext.getString(R.string.base_url) + "/plate/delplate", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jObject = new JSONObject(content);
					// "ok" is compared as the string "true"; any other value counts as a rejected
					// delete.
					if ("true".equals(jObject.getString("ok"))) {
						// Clearing the item means a later restoreRemoved call does nothing for
						// this delete.
						removedItem = null;
						notifyDataSetChanged();
					} else {
						restoreRemoved();
					}
				} catch (JSONException e) {
					restoreRemoved();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				restoreRemoved();
			}
		});
	}

	private void restoreRemoved() {
		if (removedItem != null) {
			// Clamps the index to the current size: if removedPosition is 4 but only 2 items
			// remain, the item goes in at 2, the end, where an index past the size would throw.
			agencyItemList.add(Math.min(removedPosition, agencyItemList.size()), removedItem);
			removedItem = null;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the per-row views found once in getView; it is stored as the row view's tag.
	 */
	class ViewHolder {
		private TextView temporary_plate, temporary_car, temporary_motor, temporary_name, temporary_order, temporary_order_time, temporary_status;
		private ImageView deleteImageView;
		private LinearLayout mainLinearLayout;
	}
}
