/*
 * Shows one salesman's profile together with a paged list of either their cars or their customer
 * needs, and lets the viewer dial them, chat with them, or deregister their account. onCreate
 * requests the user info, and getCarList is only started from that request's success callback.
 * getEmployeeList runs alongside to fill the replacement choices used by the deregistration
 * dialog. Network callbacks hand UI work to mmHandler by message code: 1 rebuilds the adapter, 2
 * refreshes it, and 3 fills the header. The info and list flags make whichever of the first two
 * responses arrives second send message 0 to mHandler. The action and needList fields, switched by
 * onCars and onNeed, pick both the list endpoint and the adapter, and the step views record which
 * tab is showing.
 */
package com.evtetec.cars;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.NeedListAdapter;
import com.evtetec.cars.adapter.SellerCarListAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.Employee;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.CustomerSpinner;
import com.evtetec.cars.view.WaitingDialog;
import com.evtetec.cars.view.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.evtetec.cars.capital.VipCarDetailActivity;

/**
 * The lint suppression covers the anonymous Handler subclass assigned to mmHandler below.
 */
@SuppressLint("HandlerLeak")
public class EmployeeActivity extends SubActivity implements XListView.IXListViewListener {
	private XListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * Radio button currently checked in the deregistration dialog; the OK handler compares it by
	 * identity against that dialog's two buttons.
	 */
	protected RadioButton rb;
	/**
	 * Replacement-salesman spinner, looked up again from each newly inflated dialog layout.
	 */
	CustomerSpinner province_spinner;
	/**
	 * Salesman being shown; null until getUserInfo succeeds, and every button handler returns
	 * early while it is null.
	 */
	protected AppUser mAppUser;
	private String uid;
	/**
	 * Last page requested: getCarList resets it to 1 and getMoreCarList advances it.
	 */
	private int page = 1;
	/**
	 * Path segment after /auto/ for both list requests; the initial value matches the needs list.
	 */
	private String action="needlistbysalesman";
	SmartImageView user_icon;
	TextView com_name, seller_name, seller_pno, seller_address;
	/**
	 * info and list mark that the user info and the first list page have arrived; needList selects
	 * NeedListAdapter over SellerCarListAdapter when the adapter is rebuilt.
	 */
	boolean info, list, needList;
	LinearLayout info_layout;
	private View step_1, step_2, step_3;
	/**
	 * Backing list shared by both adapters: a refresh replaces its contents and a load-more
	 * appends to them.
	 */
	ArrayList<AppAuto> appAutoList;
	/**
	 * Salesmen of the current company; fills the spinner and maps a chosen name back to an
	 * Employee.
	 */
	ArrayList<Employee> employeeList=new ArrayList<Employee>();
	/**
	 * Replacement salesman picked in the spinner; null means nothing has been picked in the
	 * current dialog.
	 */
	Employee employee;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee);
		// The uid extra identifies the salesman and is sent with the user info and list requests.
		uid=getIntent().getStringExtra("uid");
		// Only when the network check passes is the waiting dialog shown and the user info
		// requested; the list request follows from that response.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getUserInfo();	
		}
		appAutoList = new ArrayList<AppAuto>();
		info_layout = (LinearLayout) findViewById(R.id.info_layout);
		mListView = (XListView) findViewById(R.id.xListView);
		user_icon = (SmartImageView) findViewById(R.id.user_icon);
		com_name = (TextView) findViewById(R.id.com_name);
		seller_name = (TextView) findViewById(R.id.seller_name);
		seller_pno = (TextView) findViewById(R.id.seller_pno);
		seller_address = (TextView) findViewById(R.id.seller_address);
		step_1 = findViewById(R.id.step_1);
		step_2 = findViewById(R.id.step_2);
		step_3 = findViewById(R.id.step_3);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		setListener();
	    // Runs even when the network check above fails, and sends the company id taken from
	    // app.getAppUser().
	    getEmployeeList();
	}

	/**
	 * @param v
	 * 
	 * 发起聊天
	 */
	public void onConversation(View v) {
		// The chat target id is the uid with its hyphens stripped, and the salesman's name is used
		// as the display title.
		if (mAppUser == null) return;
		RongIM.getInstance().startPrivateChat(EmployeeActivity.this, mAppUser.getUid().replace("-", ""),  mAppUser.getName());
	}
	/**
	 * Requests the employee list again when the network check passes; the waiting dialog is shown
	 * after the request has been issued.
	 */
	private void getData() {
		if (checkNet()) {
			getEmployeeList();
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			
		}
	}
	
	/**
	 * Posts companyId to /user/passsalesman and, when ok is "true", replaces employeeList with the
	 * parsed "res" array; only the error paths send message 1 to mHandler.
	 */
	protected void getEmployeeList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("companyId", app.getAppUser().getCompanyId());
		client.post(getString(R.string.base_url) + "/user/passsalesman", p, new AsyncHttpResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					if ("true".equals(json.getString("ok"))) {
						// TypeToken carries the generic element type so Gson builds Employee
						// objects rather than generic maps.
						java.lang.reflect.Type type = new TypeToken<ArrayList<Employee>>() {
						}.getType();
						ArrayList<Employee> employees = (ArrayList<Employee>) new Gson().fromJson(json.getString("res"), type);
						// Clearing and refilling keeps the same list object that the spinner
						// listener iterates.
						employeeList.clear();
						employeeList.addAll(employees);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						mHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mHandler.sendEmptyMessage(1);
			}
		});			
	}
	/**
	 * 拔打电话
	 * @param v
	 */
	public void makeCallPhone(View v){
		// Opens the dialer prefilled with the mobile number rather than placing the call;
		// makeCallTel does the same with getTel.
		if (mAppUser == null) return;
		Intent intent = new Intent();             
        intent.setAction("android.intent.action.DIAL");                    
        intent.setData(Uri.parse("tel:"+mAppUser.getMobile()));                    
        startActivity(intent);  
	}
	public void onUnReg(View v){
		if (mAppUser == null) return;
		dialog();
	}
	/**
	 * Builds the deregistration dialog: the radio group picks plain deletion or a handover, the
	 * spinner picks the replacement, and OK starts del or delAndByOther.
	 */
	protected void dialog() {
		final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.alert_dialog_employee, null);
		final Dialog dialog=new AlertDialog.Builder(this).create();
		// Not cancelable, so only the Cancel and OK buttons close it.
		dialog.setCancelable(false);
		dialog.show();
		// The custom layout is set after show(), replacing the AlertDialog's default content in
		// its window.
		dialog.getWindow().setContentView(layout);
		RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.radioGroup);
		final RadioButton radioDelete = (RadioButton) layout.findViewById(R.id.radioMale);
		final RadioButton radioHandOver = (RadioButton) layout.findViewById(R.id.radioFemale);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The checked id is resolved inside the same layout, so rb ends up as one of the
				// two buttons the OK handler compares.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				rb = (RadioButton) layout.findViewById(radioButtonId);
				// Only the radioHandOver choice, which hands the account over to another salesman,
				// makes the spinner clickable.
				if(rb==radioHandOver){
					province_spinner.setClickable(true);
				}else if(rb==radioDelete){
					province_spinner.setClickable(false);
				}
				
			}
		});
		final Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		final Button dialog_ok = (Button) layout.findViewById(R.id.dialog_ok);
		// radioDelete is preselected, so pressing OK without touching the group takes the plain
		// del() path.
		rb = radioDelete;
		// Clearing here means a replacement chosen in an earlier dialog cannot carry over.
		employee=null;
	
		province_spinner=(CustomerSpinner) layout.findViewById(R.id.province_spinner);
		ArrayList<String> replacementNames = new ArrayList<String>();
		replacementNames.add("请选择替代人员");
		// Index 0 holds the prompt string, and every salesman whose name differs from the shown
		// one follows it; with employees A, B and C and B shown, the entries are prompt, A, C.
		for(Employee e:employeeList){
			if(!e.getUser_name().equals(mAppUser.getName())){
				replacementNames.add(e.getUser_name());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, replacementNames);
		province_spinner.setList(replacementNames);
		province_spinner.setAdapter(adapter);
		province_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				employee=null;
				dialog.dismiss();
			}
		});
		dialog_ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first; the outcome is reported later by toast.
				dialog.dismiss();
				if (rb==radioHandOver) {
					if(checkNet()){
						// employee is cleared when the dialog opens and by Cancel, so it holds
						// only a selection made in this dialog.
						if(employee==null){
							showToast(getApplicationContext(), "为选择要替换的销售人员");
						}else{
							pd = new WaitingDialog(EmployeeActivity.this, R.style.theme_customer_progress_dialog);
							pd.setCanceledOnTouchOutside(false);
							pd.show();
							delAndByOther();
						}
					}
					
				} else if (rb==radioDelete) {
					if(checkNet()){
						pd = new WaitingDialog(EmployeeActivity.this, R.style.theme_customer_progress_dialog);
						pd.setCanceledOnTouchOutside(false);
						pd.show();
						del();	
					}
				
				}
			}
		});
	}
	
	/**
	 * Posts uid to /user/deleteaccount; on ok it toasts, sends message 1 to mHandler and finishes,
	 * while any failure toasts and sends 1 but keeps the activity open.
	 */
	protected void del() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", mAppUser.getUid());
		client.post(getString(R.string.base_url) + "/user/deleteaccount", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject json = new JSONObject(response);
							if ("true".equals(json.getString("ok"))) {
								showToast(getApplicationContext(), "注销成功");
								mHandler.sendEmptyMessage(1);
								finish();
							} else {
								showToast(getApplicationContext(), "注销失败");
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							showToast(getApplicationContext(), "注销失败");
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
						mHandler.sendEmptyMessage(1);
					}
				});
	}
	
	/**
	 * Same flow as del but posts to /user/resalesman with reuid set to the chosen replacement; the
	 * OK handler calls it only when employee is non-null.
	 */
	protected void delAndByOther() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", mAppUser.getUid());
		p.put("reuid", employee.getUser_id());
		client.post(getString(R.string.base_url) + "/user/resalesman", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject json = new JSONObject(response);
							if ("true".equals(json.getString("ok"))) {
								showToast(getApplicationContext(), "注销成功");
								mHandler.sendEmptyMessage(1);
								finish();
							} else {
								showToast(getApplicationContext(), "注销失败");
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							showToast(getApplicationContext(), "注销失败");
							mHandler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
						mHandler.sendEmptyMessage(1);
					}
				});
	}
	/**
	 * 拨打电话
	 * 
	 * @param v
	 */
	public void makeCallTel(View v) {
		if (mAppUser == null) return;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:" + mAppUser.getTel()));
		startActivity(intent);
	}
	/**
	 * Posts uid to /user/userinfo; on ok it stores the parsed AppUser, has mmHandler fill the
	 * header and then loads the first list page, otherwise it sends message 1 to mHandler and
	 * finishes.
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					if ("true".equals(json.getString("ok"))) {
						info = true;
						// If the list page came first, this response is the second to arrive and
						// sends message 0.
						if (list) {
							mHandler.sendEmptyMessage(0);
						}
						java.lang.reflect.Type type = new TypeToken<AppUser>() {
						}.getType();
						mAppUser = (AppUser) new Gson().fromJson(json.getString("res"), type);
						// mAppUser is assigned before message 3 is sent, so the header code reads
						// a filled object.
						mmHandler.sendEmptyMessage(3);
						getCarList();
					} else {
						mHandler.sendEmptyMessage(1);
						finish();
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Ends both the refresh and the load-more animations, whichever was running, and stamps the
	 * refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Loads page 1 with 5 rows from the current action endpoint and replaces the list, resetting
	 * paging so the next load-more asks for page 2.
	 */
	protected void getCarList() {
		page = 1;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		p.put("page", "1");
		p.put("rows", "5");
		// Captures the endpoint so a late response can be recognised as belonging to a different
		// tab.
		final String reqAction = action;
		client.post(getString(R.string.base_url) + "/auto/"+action, p, new AsyncHttpResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Example: onCars then onNeed in quick succession; the salesmangoodslist response
				// arrives after action became needlistbysalesman and is dropped, so cars never
				// fill the needs view.
				if (!reqAction.equals(action)) return;
				try {
					JSONObject json = new JSONObject(response);
					if ("true".equals(json.getString("ok"))) {
						java.lang.reflect.Type type = new TypeToken<ArrayList<AppAuto>>() {
						}.getType();
						// If the user info arrived first, this response is the second and sends
						// message 0.
						list = true;
						if (info) {
							mHandler.sendEmptyMessage(0);
						}
						ArrayList<AppAuto> pageList = (ArrayList<AppAuto>) new Gson().fromJson(
								json.getString("res"), type);
						appAutoList.clear();
						appAutoList.addAll(pageList);
						// Message 1 builds a fresh adapter over appAutoList for the current tab.
						mmHandler.sendEmptyMessage(1);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						// Message 0 matches no case in mmHandler, so it only stops the list
						// animations.
						mmHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mmHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mmHandler.sendEmptyMessage(0);
			}
		});
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Click positions run one ahead of adapter indices: position 1 maps to item 0.
				AppAuto a = (AppAuto) mAdapter.getItem(arg2 - 1);
				// The visible step view tells the tab: cars open VipCarDetailActivity, needs open
				// NeedDetailActivity, and clicks on the profile tab open nothing.
				if(step_2.getVisibility()==View.VISIBLE){
					startActivity(new Intent(EmployeeActivity.this, VipCarDetailActivity.class)
					.putExtra("isSellerShow", true)
					.putExtra("aid", a.getAid())
					.putExtra("uid", a.getUid()));
				}else if(step_3.getVisibility()==View.VISIBLE){
					startActivity(new Intent(EmployeeActivity.this, NeedDetailActivity.class)
					.putExtra("isSellerShow", true)
					.putExtra("aid", a.getAid())
					.putExtra("uid", a.getUid()));
				}
			}
		});
	}
	/**
	 * Runs list and header updates for the network callbacks, keyed by message code, and ends
	 * every message with onLoad.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(needList){
					mAdapter=new NeedListAdapter(EmployeeActivity.this, appAutoList);
				}else{
					mAdapter = new SellerCarListAdapter(EmployeeActivity.this, appAutoList);
				}
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				// Only notifies the existing adapter, so it needs mAdapter to have been set by an
				// earlier message 1.
				mAdapter.notifyDataSetChanged();
				break;
			case 3:
				//头部
				user_icon.setImageUrl(mAppUser.getPhoto());
				com_name.setText(mAppUser.getCompanyName());
				seller_name.setText(mAppUser.getName());
				seller_pno.setText(mAppUser.getMobile());
				// When province and city are equal the name is shown once; otherwise both appear,
				// separated by two spaces.
				if(mAppUser.getProvince().equals(mAppUser.getCity())){
					seller_address.setText(mAppUser.getProvince());
				}else{
					seller_address.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
				}
				break;
			default:
				break;
			}
			onLoad();
		}
	};

	@Override
	public void onRefresh() {
		// Pull-down reloads page 1 of the current tab.
		getCarList();
	}

	@Override
	public void onLoadMore() {
		getMoreCarList();
	}

	/**
	 * Appends the next page of 5 rows from the current action endpoint to appAutoList.
	 */
	private void getMoreCarList() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		p.put("rows", "5");
		// The page advances before the request. Right after a refresh (page 1), the first
		// load-more asks for page 2 with 5 rows. page is rolled back on failure, but not on an
		// empty page.
		page++;
		// Rollback applies only if no later load-more has advanced page: a failed request for page
		// 3 while page is still 3 returns it to 2.
		final int reqPage = page;
		p.put("page", page + "");

		client.post(getString(R.string.base_url) + "/auto/"+action, p, new AsyncHttpResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject json = new JSONObject(response);
					if ("true".equals(json.getString("ok"))) {
						java.lang.reflect.Type type = new TypeToken<ArrayList<AppAuto>>() {
						}.getType();
						ArrayList<AppAuto> collection = (ArrayList<AppAuto>) new Gson().fromJson(
								json.getString("res"), type);
						// No handler message is sent on this path, so onLoad is called directly to
						// stop the load-more animation.
						if (collection.size() == 0) {
							onLoad();
							Toast.makeText(getApplicationContext(), "没有更多啦", 1000).show();
						} else {
							// Appends to the shared list, and message 2 refreshes the existing
							// adapter without rebuilding it.
							appAutoList.addAll(collection);
							mmHandler.sendEmptyMessage(2);
						}

					} else {
						if (page == reqPage) page--;
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						mmHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					if (page == reqPage) page--;
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
					mmHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (page == reqPage) page--;
				mmHandler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				mmHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Flips the profile panel between visible and gone.
	 */
	public void toggol(View v) {
		if (info_layout.getVisibility() == View.VISIBLE) {
			info_layout.setVisibility(View.GONE);
		} else {
			info_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Shows the profile tab: the panel is visible, the list is hidden, and step_1 marks the tab
	 * for item clicks.
	 */
	public void onUser(View v) {
		info_layout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.INVISIBLE);
		step_1.setVisibility(View.VISIBLE);
		step_2.setVisibility(View.INVISIBLE);
		step_3.setVisibility(View.INVISIBLE);
	}
	/**
	 * action and needList are set before getCarList so the request and the rebuilt adapter both
	 * match the cars tab.
	 */
	public void onCars(View v) {
		action="salesmangoodslist";
		needList=false;
		getCarList();
		info_layout.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
		step_1.setVisibility(View.INVISIBLE);
		step_2.setVisibility(View.VISIBLE);
		step_3.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as onCars for the needs endpoint, with needList selecting NeedListAdapter.
	 */
	public void onNeed(View v) {
		action="needlistbysalesman";
		needList=true;
		getCarList();
		info_layout.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
		step_1.setVisibility(View.INVISIBLE);
		step_2.setVisibility(View.INVISIBLE);
		step_3.setVisibility(View.VISIBLE);
	}
	/**
	 * Maps the chosen name to an Employee by name match; if two share a name the later one in the
	 * list wins, and the prompt entry matches none of them, leaving employee unchanged.
	 */
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			String name = (String) adapterView.getItemAtPosition(position);
			for (Employee e : employeeList) {
				if (name.equals(e.getUser_name())) {
					employee = e;
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
