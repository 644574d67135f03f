package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.Employee;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SellerEmployeeActivity extends SubActivity {

	RelativeLayout layout;
	ListView listview1;
	public View.OnClickListener passClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEmployee = employeeList.get((Integer) v.getTag(

			));
			pass();
		}
	};
	public View.OnClickListener refuseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEmployee = employeeList.get((Integer) v.getTag(

			));
			refuse();
		}
	};
	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEmployee = employeeList.get((Integer) v.getTag(

			));
			cancel();
		}
	};
	EmployeeAdapter mAdapter;
	Button refuse_bt;
	Button pass_bt;
	Button cancel_bt;
	ArrayList<Employee> employeeList = new ArrayList<Employee>();
	private String action;
	View step_1,step_2;
	private ListView mListView;
	private TextView tx;
	LinearLayout llre;
	RelativeLayout rlldf;
	RelativeLayout top_tip;
	Button find_bt;
	RadioButton person,com_2;
	protected int count = 0;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_employee);
		action = "passsalesman";
		person=(RadioButton) findViewById(R.id.person);
		com_2=(RadioButton) findViewById(R.id.com);
		layout = (RelativeLayout) findViewById(R.id.pop_layout);
		rlldf = (RelativeLayout)findViewById(R.id.rlldf);
		refuse_bt = (Button) findViewById(R.id.refuse_bt);
		pass_bt = (Button) findViewById(R.id.pass_bt);
		cancel_bt = (Button) findViewById(R.id.cancel_bt);
		tx = (TextView)findViewById(R.id.tx);
		llre = (LinearLayout) findViewById(R.id.llre);
		step_1=findViewById(R.id.step_1);
		step_2=findViewById(R.id.step_2);
		find_bt = (Button) findViewById(R.id.find_bt);
		
		mAdapter = new EmployeeAdapter();
		mListView = (ListView) findViewById(R.id.care_list);
		this.top_tip = (RelativeLayout) this.findViewById(R.id.top_tip);
		
		rlldf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SellerEmployeeActivity.this,Cancellation.class).putExtra("uid",selectedEmployee.getUser_id()));
				rlldf.setVisibility(View.GONE);
			
			}
		});
		
		
		getData();
			
		if (checkNet()) {
			getCount();
		}
		
		setListener();

	}
	
	
	public void onPass(View v){
		step_2.setVisibility(View.INVISIBLE);
		step_1.setVisibility(View.VISIBLE);
		com_2.setChecked(false);
		person.setChecked(true);
		action = "passsalesman";
		bool = true;
		getData();
		
	}
	
	public void onRequest(View v){
		step_1.setVisibility(View.INVISIBLE);
		step_2.setVisibility(View.VISIBLE);
		person.setChecked(false);
		com_2.setChecked(true);
		action = "mynopasssalesman";
		bool =false;
		getData();
	}
	
	private void getCount() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();
		params.put("companyId", app.getAppUser().getCompanyId());

		client.post(getString(R.string.base_url) + "/user/mysalesman", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Employee>>() {
								}.getType();
								ArrayList<Employee> employees = new Gson()
										.fromJson(json.getString("res"), type);

								count = employees.size();
								mmHandler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
						}
					}
				});

	}
	
	public void onInvest(View v){
		
		if ("pass".equals(app.getAppUser().getStatus())){
			App.gift = false;
			
			startActivity(new Intent(this,WXEntryActivity2.class));
		}else{
			showToast(getApplicationContext(), "审核通过后，才可以邀请业务员。");
		}

	}

	protected void dialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.alert_dialog_invite_code, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		final EditText dialog_msg = (EditText) layout
				.findViewById(R.id.dialog_msg);
		dialog_msg.setText("业务员注册时需要输入邀请码\n\n"
				+ app.getAppUser().getInviteCode());
		dialog_msg.setCursorVisible(false);
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享邀请码");
				intent.putExtra(Intent.EXTRA_TEXT,
						"邀请码\n" + app.getAppUser().getInviteCode());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SellerEmployeeActivity.this.startActivity(Intent
						.createChooser(intent, "分享"));
				dialog.dismiss();
			}
		});

	}

	private void setListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (checkNet()) {
					Employee employee = (Employee) mAdapter.getItem(position);
					if ("passsalesman".equals(action)) {
						startActivity(new Intent(SellerEmployeeActivity.this,
								SellerEmployeeInfoActivity.class).putExtra(
								"uid", employee.getUser_id()));
					}

				}

			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedEmployee = (Employee) mAdapter.getItem(position);
				aidDel = selectedEmployee.getUser_id();
				bool =true;
				rlldf.setVisibility(View.VISIBLE);
				return true;
			}
		});
		
	}

	private void getData() {
		if (checkNet()) {
			getEmployeeList();
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(true);
			pd.show();
		}

	}

	protected void getEmployeeList() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();
		params.put("companyId", app.getAppUser().getCompanyId());

		client.post(getString(R.string.base_url) + "/user/" + this.action,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<ArrayList<Employee>>() {
								}.getType();
								ArrayList<Employee> employees = new Gson()
										.fromJson(json.getString("res"), type);

								employeeList.clear();
								employeeList.addAll(employees);
								mmHandler.sendEmptyMessage(1);
							} else {
								// 抛出错误信息
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();

							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();

						mHandler.sendEmptyMessage(1);
					}
				});

	}

	private Employee selectedEmployee;
	
	protected void cancel() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();
		if(bool){
			params.put("uid",selectedEmployee.getUser_id());	
		}else{
			params.put("uid", mEmployee.getUser_id());
		}
	
		client.post(getString(R.string.base_url) + "/user/deleteaccount",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								getData();
							} else {
								// 抛出错误信息
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();

						mHandler.sendEmptyMessage(1);
					}
	});

	}
	
	protected void refuse() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();
		params.put("companyId", app.getAppUser().getCompanyId());
		params.put("uid", mEmployee.getUser_id());

		client.post(getString(R.string.base_url) + "/user/nopasssalesman",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								getData();
							} else {
								// 抛出错误信息
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();

						mHandler.sendEmptyMessage(1);
					}
				});

	}

	protected void pass() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();
		params.put("companyId", app.getAppUser().getCompanyId());
		params.put("uid", mEmployee.getUser_id());

		client.post(getString(R.string.base_url) + "/user/salesmanpass",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								getData();
							} else {
								// 抛出错误信息
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();

								mmHandler.sendEmptyMessage(0);
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();
							mHandler.sendEmptyMessage(1);
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);

						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();

						mHandler.sendEmptyMessage(1);
					}
				});

	}

	class EmployeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return employeeList.size();
		}

		@Override
		public Object getItem(int position) {
			return employeeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_employee,
					null);

			Employee item = employeeList.get(position);

			TextView employee_name = (TextView) view
					.findViewById(R.id.employee_name);
			TextView employee_pno = (TextView) view
					.findViewById(R.id.employee_pno);

			Button operation = (Button) view.findViewById(R.id.operation);
			ImageView employee_img = (ImageView) view
					.findViewById(R.id.employee_img);
			operation.setTag(position);

			if ("passsalesman".equals(action)) {
				operation.setVisibility(View.INVISIBLE);
				employee_img.setVisibility(View.VISIBLE);
			} else {
				operation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bool = false;
						mEmployee = employeeList.get((Integer) v.getTag());
						layout.setVisibility(View.VISIBLE);
						refuse_bt.setVisibility(View.VISIBLE);
						pass_bt.setVisibility(View.VISIBLE);
					}
				});
			}

			SmartImageView icon = (SmartImageView) view
					.findViewById(R.id.user_icon);
			icon.setImageUrl(item.getPhoto());
			employee_name.setText(item.getUser_name());
			employee_pno.setText(item.getMobile());
			return view;
		}

	}

	protected Employee mEmployee;
	protected String aidDel;
	Boolean bool  = false;

	@Override
	protected void onResume() {
		if (checkNet()) {
			getEmployeeList();
		}
		super.onResume();
	}

	private Handler mmHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (employeeList.size() == 0) {
					llre.setVisibility(View.GONE);
					mListView.setVisibility(View.INVISIBLE);
					top_tip.setVisibility(View.VISIBLE);
				} else {
					llre.setVisibility(View.VISIBLE);
					top_tip.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}

				if ("passsalesman".equals(action)) {
					tx.setText("已通过(" + employeeList.size() + ")");
				} else {
					tx.setText("待审核(" + employeeList.size() + ")");
				}

				break;
			case 2:
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				if(count == 0){
					llre.setVisibility(View.GONE);
				}else{
					llre.setVisibility(View.VISIBLE);
				}
				tx.setText("待审核(" + count + ")");
				break;
			}

			if (pd != null) {
				pd.cancel();
			}

		}
	};
	
	public void onRefuse_bt(View v){
		layout.setVisibility(View.INVISIBLE);
		if (checkNet()) {
			refuse();
		}
	}
	public void onPass_bt(View v){
		layout.setVisibility(View.INVISIBLE);
		if (checkNet()) {
			pass();
		}
	}
	public void OnCancel_bt(View v){
		layout.setVisibility(View.INVISIBLE);
		if (checkNet()) {	
		}
	}

}
