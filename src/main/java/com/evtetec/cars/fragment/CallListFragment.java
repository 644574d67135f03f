/*
 * Contact screen that reads companyId, tel and u_type from the hosting activity's intent and shows
 * tel. Tapping the tel row, the hotline row or an employee row opens the dialer pre-filled with a
 * number. Unless u_type is "cardealer", getEmployeeList posts companyId to the passsalesman
 * endpoint and refills employeeList from the reply. It then binds a new XListAdapter and calls
 * setHight so the ListView grows to show every row. Each row is a FriendListItem showing an
 * employee's name, mobile number and photo.
 */
package com.evtetec.cars.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.Employee;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CallListFragment extends Fragment {

	private TextView name;
	private SmartImageView ic;
	private XListAdapter adapter;
	private ArrayList<Employee> employeeList = new ArrayList<Employee>();
	private Employee item;
	private ListView employee_list;
	private String companyId;
	private Context context;
	private LinearLayout tel_layout,hot_call_layout;
	private String tel;
	private TextView call_title;
	private TextView mobileTv;
	private TextView telTv;
	private String u_type;
	private ImageView img;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any of these extras may be missing; the checks below compare them with null-safe equals
		// calls.
		companyId = getActivity().getIntent().getStringExtra("companyId");
		tel = getActivity().getIntent().getStringExtra("tel");
		u_type = getActivity().getIntent().getStringExtra("u_type");
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_call_list, container,
				false);
		employee_list = (ListView) view.findViewById(R.id.employee_list);
		tel_layout = (LinearLayout) view.findViewById(R.id.tel_layout);
		hot_call_layout = (LinearLayout) view.findViewById(R.id.hot_call_layout);
		img = (ImageView) view.findViewById(R.id.img);
		tel_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + tel));
				startActivity(intent);
			}
		});
		hot_call_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				// This row dials a fixed hotline number instead of the intent's tel.
				intent.setData(Uri.parse("tel:" + "400 000 0000"));
				startActivity(intent);
			}
		});

		ic = (SmartImageView) view.findViewById(R.id.ic);
		call_title = (TextView) view.findViewById(R.id.call_title);
		name = (TextView) view.findViewById(R.id.name);
		mobileTv = (TextView) view.findViewById(R.id.mobile);
		telTv = (TextView) view.findViewById(R.id.tel);
		employee_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped employee's mobile number, not the company tel, is the one dialed.
				item = (Employee) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + item.getMobile()));
				startActivity(intent);
			}
		});
		telTv.setText(tel);
		// Without a company id there are no employees to load, and getEmployeeList also skips the
		// request in that case.
		if (companyId == null || "".equals(companyId)) {
			employee_list.setVisibility(View.GONE);
		}
		if ("appbuyer".equals(u_type)) {
			call_title.setText("联系电话");
		}
		// Card dealers never request the employee list, so their list stays empty.
		if(!"cardealer".equals(u_type))
		{getEmployeeList();}
		return view;
	}

	/**
	 * Row view that inflates item_em into itself, so the row is the LinearLayout itself.
	 */
	class FriendListItem extends LinearLayout {
		boolean flag;
		private Context mContext = null;
		private SmartImageView friend_ic;
		private TextView friend_name, mobile;

		public FriendListItem(Context context) {
			super(context);
			mContext = context;
			init();
		}

		public FriendListItem(Context context, boolean b) {
			super(context);
			mContext = context;
			this.flag = b;
			init();
		}

		private void init() {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_em, this);
			friend_ic = (SmartImageView) view.findViewById(R.id.ic);
			friend_name = (TextView) view.findViewById(R.id.name);
			mobile = (TextView) view.findViewById(R.id.mobile);
		}

		/**
		 * Fills the row from one employee; the photo is loaded from its URL by SmartImageView.
		 */
		public void setData(Employee employee) {
			friend_name.setText(employee.getUser_name());
			mobile.setText(employee.getMobile());
			friend_ic.setImageUrl(employee.getPhoto());

		}

	}

	protected void getEmployeeList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		RequestParams p = new RequestParams();
		// The request is only sent with a non-empty company id; otherwise nothing happens and no
		// toast is shown.
		if (companyId != null && !"".equals(companyId)) {
			p.put("companyId", companyId);
			client.post(
					getString(R.string.base_url) + "/user/passsalesman",
					p, new AsyncHttpResponseHandler() {
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									Type type = new TypeToken<ArrayList<Employee>>() {
									}.getType();
									ArrayList<Employee> employees = new Gson()
											.fromJson(json.getString("res"), type);
									// employeeList is cleared and refilled rather than replaced, and
									// each new adapter shares that same list.
									employeeList.clear();
									// An empty reply hides both the list and the img view.
									if (employees.size() == 0) {
										employee_list.setVisibility(View.GONE);
									}
									employeeList.addAll(employees);
									if (employeeList.size() == 0) {
										img.setVisibility(View.GONE);
									} else {
										img.setVisibility(View.VISIBLE);
									}
									adapter = new XListAdapter(context, employeeList);
									employee_list.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									// This must run after the adapter is bound, because setHight
									// builds every row through the adapter to measure it.
									setHight();
								} else {
									Toast.makeText(context,
											json.getString("message"), 1000).show();
								}
							} catch (JSONException e) {
								Toast.makeText(context, "请求失败", 1000).show();
							}
						};

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(context, "请求失败", 1000).show();
						}
					});
		}
	}

	/**
	 * totalHeight is reset at the start of setHight(), so each call sums only the current rows.
	 */
	private int totalHeight = 0;

	/**
	 * Sums the measured heights of all rows plus the dividers between them. For example, 3 rows of
	 * 60 px with 1 px dividers give 180 + 1 × 2 = 182 px. This lets the ListView show every row
	 * without scrolling inside its parent.
	 */
	private void setHight() {
		totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView builds a fresh row for each measurement, and measure(0,
			// 0) uses unspecified size constraints.
			View listItem = adapter.getView(i, null, employee_list);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = employee_list.getLayoutParams();
		params.height = totalHeight
				+ (employee_list.getDividerHeight() * (employee_list.getCount()-1));
		// params.height最后得到整个ListView完整显示需要的高度

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
		// The cast requires the parent layout to give margin-capable params; setMargins takes
		// pixels, so each side gets 10 px.
		mlp.setMargins(10, 10, 10, 10);
		employee_list.setLayoutParams(params);
	}

	class XListAdapter extends BaseAdapter {
		private ArrayList<Employee> items = null;
		private boolean flag = false;
		private Context context;

		public XListAdapter(Context context, ArrayList<Employee> items) {
			this.items = items;
			this.context = context;
		}

		public XListAdapter(Context context, ArrayList<Employee> items, boolean b) {
			this.items = items;
			this.context = context;
			this.flag = b;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * A new FriendListItem is built only when no recycled view is given; the cast holds
		 * because this adapter only ever returns FriendListItem views.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new FriendListItem(context, flag);
			}
			Employee listItem = items.get(position);
			((FriendListItem) convertView).setData(listItem);
			return convertView;
		}

	}
}
