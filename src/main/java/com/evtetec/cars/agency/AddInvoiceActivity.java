/*
 * Builds an invoice request from a title, the plate orders picked elsewhere and a mailing address,
 * then posts it. selectedList is shared by reference with the RelatedListAdapter, so each change
 * to it is followed by notifyDataSetChanged and showAmount to keep the rows and the total in step.
 * Orders come back from OrderListActivity with result code 1 and replace the whole selection. The
 * address comes back from AddressHistoryListActivity with result code 2. onCommit validates in
 * order, and commit joins the order ids and posts them with the amount and address fields.
 */
package com.evtetec.cars.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.TicketItemRemoveClickListener;
import com.evtetec.cars.adapter.RelatedListAdapter;
import com.evtetec.cars.capital.ListViewForScrollView;
import com.evtetec.cars.entity.Address;
import com.evtetec.cars.entity.AgencyItem;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请发票: an invoice title, the plate orders it covers (picked in OrderListActivity, removable
 * here) and the mailing address (AddressHistoryListActivity in invoice mode). Created with
 * /ticket/addticket; success sends the global "ADD_TICKET_SUCCESS" broadcast that reloads the
 * invoice list.
 */
public class AddInvoiceActivity extends SubActivity implements TicketItemRemoveClickListener {
	/**
	 * Request codes of the two pickers; onActivityResult pairs them with result codes 1 and 2.
	 */
	private static final int ORDER_REQUEST_CODE = 1;
	private static final int ADDRESS_REQUEST_CODE = 2;
	private TextView tvTitle;
	private EditText ticketTitle;
	private ListViewForScrollView orderListView;
	private TextView payAmount;
	private TextView addressText;
	private RelatedListAdapter adapter;
	/** The picked plate orders; the adapter shows this same list. */
	private ArrayList<AgencyItem> selectedList = new ArrayList<AgencyItem>();
	/**
	 * Null until an address is picked, and onCommit refuses to post while it is null.
	 */
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_invoice);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("申请发票");
		ticketTitle = (EditText) findViewById(R.id.ticket_title);
		orderListView = (ListViewForScrollView) findViewById(R.id.related_list);
		// Kept from taking focus inside the scrolling form.
		orderListView.setFocusable(false);
		payAmount = (TextView) findViewById(R.id.pay_amount);
		addressText = (TextView) findViewById(R.id.address_info);
		adapter = new RelatedListAdapter(this, selectedList);
		orderListView.setAdapter(adapter);
		// With nothing picked yet, the sum is 0 and the label reads 发票金额：0.00元.
		showAmount();
	}

	/** 关联订单: OrderListActivity reads the current picks from the Bundle key "selectedList". */
	public void onAddOrder(View v) {
		Intent intent = new Intent(this, OrderListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedList", selectedList);
		intent.putExtras(bundle);
		startActivityForResult(intent, ORDER_REQUEST_CODE);
	}

	/** 邮寄地址: the plate address list in invoice mode answers with a whole Address. */
	public void onAddress(View v) {
		startActivityForResult(new Intent(this, AddressHistoryListActivity.class).putExtra("forInvoice", "true"),
				ADDRESS_REQUEST_CODE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data and changes nothing.
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (requestCode == ORDER_REQUEST_CODE && resultCode == 1) {
			ArrayList<AgencyItem> list = (ArrayList<AgencyItem>) data.getExtras().getSerializable(
					OrderListActivity.SELECTED_LIST);
			// The returned list replaces the selection rather than adding to it, so orders
			// unpicked there drop out here. A null list empties the selection.
			selectedList.clear();
			if (list != null) {
				selectedList.addAll(list);
			}
			adapter.notifyDataSetChanged();
			showAmount();
		} else if (requestCode == ADDRESS_REQUEST_CODE && resultCode == 2) {
			Address a = (Address) data.getExtras().getSerializable(AddressHistoryListActivity.SELECTED_ADDRESS);
			// A null address leaves the earlier one. The text puts name and mobile on the first
			// line and city and street joined on the next, and missing parts become empty strings
			// through text().
			if (a != null) {
				address = a;
				addressText.setText(text(a.getName()) + " " + text(a.getMobile()) + "\n" + text(a.getCity())
						+ text(a.getAddress()));
			}
		}
	}

	/** The remove button of a picked order row. */
	@Override
	public void onclick(AgencyItem item) {
		// The select flag is cleared as well, so the item no longer carries a picked mark when the
		// selection is passed to OrderListActivity again.
		item.setSelect(false);
		selectedList.remove(item);
		adapter.notifyDataSetChanged();
		showAmount();
	}

	/** The invoice amount is the sum of the picked orders' amounts. */
	private String getAmount() {
		double sum = 0;
		for (AgencyItem item : selectedList) {
			try {
				// For example, amounts 120 and 80.5 add up to 200.5. A null or non-numeric amount
				// throws and is skipped.
				sum += Double.parseDouble(item.getPayAmount());
			} catch (Exception e) {
				// an amount that is no number adds nothing
			}
		}
		// ##0.00 always gives two decimals and at least one integer digit, so 200.5 shows as
		// 200.50 and 0.5 as 0.50.
		return new DecimalFormat("##0.00").format(sum);
	}

	private void showAmount() {
		payAmount.setText("发票金额：" + getAmount() + "元");
	}

	private String text(String s) {
		return Util.isEmpty(s) ? "" : s;
	}

	/** 提交: title, at least one order and an address are needed. */
	public void onCommit(View v) {
		String title = ticketTitle.getText().toString().trim();
		if (Util.isEmpty(title)) {
			showToast("请填写发票抬头");
		} else if (Util.isConSpeCharacters(title)) {
			showToast("发票抬头不能含有特殊字符");
		} else if (selectedList.size() == 0) {
			showToast("请选择关联订单");
		} else if (address == null) {
			showToast("请选择邮寄地址");
		} else if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			commit(title);
		}
	}

	private void commit(String title) {
		// Order ids are joined by commas without spaces, so ids 11 and 12 become 11,12.
		StringBuilder plateIds = new StringBuilder();
		for (AgencyItem item : selectedList) {
			if (plateIds.length() > 0) {
				plateIds.append(",");
			}
			plateIds.append(item.getPlateId());
		}
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("ticket_title", title);
		// The amount is recomputed from the same list, so it matches the figure on screen.
		p.put("pay_amount", getAmount());
		p.put("plate_ids", plateIds.toString());
		p.put("address_id", address.getAddressId());
		p.put("user_name", address.getName());
		p.put("phone", address.getMobile());
		p.put("city", address.getCity());
		p.put("address", address.getAddress());
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/ticket/addticket", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Message 0 goes to mHandler before parsing, on every success reply.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								showToast("提交成功");
								// InvoiceListActivity listens with registerReceiver, so this is a
								// global broadcast.
								sendBroadcast(new Intent("ADD_TICKET_SUCCESS"));
								finish();
							} else {
								showToast(json.getString("message"));
							}
						} catch (JSONException e) {
							// An unparseable reply, or one missing ok or message, lands here and
							// the form stays open.
							showToast("请求失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Network or server errors also send message 0 and keep the form and
						// selection for another try.
						mHandler.sendEmptyMessage(0);
						showToast("请求失败");
					}
				});
	}
}
