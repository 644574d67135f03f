/*
 * Shows one purchase request, identified by the aid extra, and reloads it on every onResume.
 * getDetail posts needsinfo with the aid, plus the uid when logged in. On success it stores item
 * and sends message 1, so setData fills the views on the main thread; any message closes the
 * dialog. onResume picks the bottom bar: edit options for your own request, a login prompt for
 * guests, or contact buttons otherwise. onCall shows CallListFragment in the container, and the
 * back key closes that fragment before it leaves the screen.
 */
package com.evtetec.cars;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.fragment.CallListFragment;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求购详情。extra aid（必有）、uid、isSellerShow（从发布人主页进入，不再显示发布人）、
 * is_del（自己的求购：可修改、复制，不显示联系按钮）。
 * 别人的求购可电话联系、在线聊天，未登录时提示登录。
 */
public class NeedDetailActivity extends SubActivity {

	private String aid;
	/**
	 * Null until the first successful load. Each action checks it, so a tap before the data
	 * arrives does nothing.
	 */
	private AppAuto item;

	TextView need_title, need_country, need_color, need_conf, need_place, need_time, need_valid, public_time,
			need_remark, need_seller_name;
	LinearLayout need_seller_layout, bottom_action_layout, login_layout, need_modify_layout;
	FrameLayout fragment_container;
	/**
	 * Non-null only while the call list is showing; onBackPressed uses this to decide what back
	 * does.
	 */
	private Fragment fragment;

	/**
	 * 1：显示详情；任何消息都关闭等待框
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed whatever the message code is; only code 1 fills in the views.
			if (msg.what == 1) {
				setData();
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_detail);
		aid = getIntent().getStringExtra("aid");

		need_title = (TextView) findViewById(R.id.need_title);
		need_country = (TextView) findViewById(R.id.need_country);
		need_color = (TextView) findViewById(R.id.need_color);
		need_conf = (TextView) findViewById(R.id.need_conf);
		need_place = (TextView) findViewById(R.id.need_place);
		need_time = (TextView) findViewById(R.id.need_time);
		need_valid = (TextView) findViewById(R.id.need_valid);
		public_time = (TextView) findViewById(R.id.public_time);
		need_remark = (TextView) findViewById(R.id.need_remark);
		need_seller_name = (TextView) findViewById(R.id.need_seller_name);
		need_seller_layout = (LinearLayout) findViewById(R.id.need_seller_layout);
		bottom_action_layout = (LinearLayout) findViewById(R.id.bottom_action_layout);
		login_layout = (LinearLayout) findViewById(R.id.login_layout);
		need_modify_layout = (LinearLayout) findViewById(R.id.need_modify_layout);
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);

		// Read only once, in onCreate; the publisher row stays hidden for the life of the screen.
		if (getIntent().getBooleanExtra("isSellerShow", false)) {
			need_seller_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 自己的求购可修改；别人的求购登录后可联系
		if (getIntent().getBooleanExtra("is_del", false)) {
			need_modify_layout.setVisibility(View.VISIBLE);
			bottom_action_layout.setVisibility(View.GONE);
			login_layout.setVisibility(View.GONE);
		} else if (app.getAppUser() == null) {
			login_layout.setVisibility(View.VISIBLE);
			bottom_action_layout.setVisibility(View.GONE);
		} else {
			login_layout.setVisibility(View.GONE);
			bottom_action_layout.setVisibility(View.VISIBLE);
		}
		// 每次回到本页（如修改后）重新加载
		if (checkNet() && (pd == null || !pd.isShowing())) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getDetail();
		}
	}

	/**
	 * 获取求购详情
	 */
	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		// The uid is optional; a guest's query sends only the aid.
		if (app.getAppUser() != null) {
			p.put("uid", app.getAppUser().getUid());
		}
		client.post(getString(R.string.base_url) + "/auto/needsinfo", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppAuto>() {
						}.getType();
						// Only the field is set here; the views are updated when the handler runs
						// setData.
						item = new Gson().fromJson(json.getString("res"), type);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				handler.sendEmptyMessage(0);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setData() {
		if (item == null) {
			return;
		}
		// text() turns each null into "", so a missing part does not print "null" but leaves two
		// spaces side by side. For example, with a null series the title reads year, brand, two
		// spaces, then model.
		need_title.setText(text(item.getYear()) + "款 " + text(item.getBcnname()) + " " + text(item.getScnname()) + " "
				+ text(item.getAmcnname()));
		// A null or empty country shows the unknown placeholder.
		need_country.setText("".equals(text(item.getCountry())) ? "未知" : item.getCountry());
		need_color.setText(text(item.getOutcolor()) + "  |  " + text(item.getInnercolor()) + "内饰");
		if ("".equals(text(item.getConf()))) {
			need_conf.setVisibility(View.GONE);
		} else {
			need_conf.setVisibility(View.VISIBLE);
			need_conf.setText(item.getConf());
		}
		need_place.setText("提车地区：" + text(item.getGetpro()) + " " + text(item.getGetcity()));
		need_time.setText("提车时间：" + date(item.getGettime()));
		// The "overdue" status wins over less_time. Otherwise less_time is shown as remaining days
		// when present, and the line is blanked when it is absent.
		if ("overdue".equals(item.getStatus())) {
			need_valid.setText("已过期");
		} else if (!"".equals(text(item.getLess_time()))) {
			need_valid.setText("剩余" + item.getLess_time() + "天");
		} else {
			need_valid.setText("");
		}
		public_time.setText("发布时间：" + date(item.getCreated_time()));
		if ("".equals(text(item.getRemark()))) {
			need_remark.setVisibility(View.GONE);
		} else {
			need_remark.setVisibility(View.VISIBLE);
			need_remark.setText("备注：" + item.getRemark());
		}
		need_seller_name.setText(getPublisherName());
	}

	/**
	 * 发布人名称：公司优先显示公司名，个人显示姓名
	 */
	private String getPublisherName() {
		String name;
		if ("appseller".equals(item.getUsertype()) || "salesman".equals(item.getUsertype())) {
			// For sellers and salesmen, companyname is used and companyName is the fallback. For
			// personal users, userName is used and companyname is the fallback. Other types use
			// userName. Any null or empty result falls back to the name field.
			name = item.getCompanyname() == null ? item.getCompanyName() : item.getCompanyname();
		} else if ("apppersonal".equals(item.getUsertype())) {
			name = item.getUserName() == null ? item.getCompanyname() : item.getUserName();
		} else {
			name = item.getUserName();
		}
		if (name == null || "".equals(name)) {
			name = text(item.getName());
		}
		return name;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 毫秒时间串转 yyyy-MM-dd
	 */
	private static String date(String millis) {
		// Parses milliseconds since the epoch and formats the date in the device's time zone. For
		// example, "86400000" is one day, which prints 1970-01-02 in a UTC zone. A null or
		// non-numeric value throws NumberFormatException and gives "".
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 点击发布人
	 */
	public void onSeller(View v) {
		if (app.getAppUser() == null) {
			showToast("亲,你还没有登录");
			replaceAc(LoginActivity.class);
		} else if (item != null) {
			// Salesmen open the employee page; every other user type opens the company page.
			if ("salesman".equals(item.getUsertype())) {
				startActivity(new Intent(this, SellerEmployeeInfosActivity.class).putExtra("uid", item.getUid()));
			} else {
				startActivity(new Intent(this, CompanyInfosNewActivity.class).putExtra("uid", item.getUid()));
			}
		}
	}

	/**
	 * 电话联系
	 */
	public void onCall(View v) {
		if (item == null) {
			return;
		}
		// CallListFragment 从本页的 intent 读取号码
		getIntent().putExtra("u_type", item.getUsertype());
		getIntent().putExtra("tel", item.getMobile());
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment = new CallListFragment();
		// replace keeps at most one fragment in the container, even after repeated taps.
		transaction.replace(R.id.fragment_container, fragment, "last");
		transaction.commit();
		fragment_container.setVisibility(View.VISIBLE);
	}

	/**
	 * 在线聊天
	 */
	public void onConversation(View v) {
		if (app.getAppUser() != null && item != null && item.getUid() != null) {
			// Dashes are stripped from the uid to form the chat id. The chat title is the same
			// name shown in the publisher row.
			RongIM.getInstance().startPrivateChat(this, item.getUid().replace("-", ""), getPublisherName());
		}
	}

	/**
	 * 去登录
	 */
	public void onLogin(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * 修改求购
	 */
	public void onModify(View v) {
		if (item != null) {
			// Modify and copy send the same extras and differ only in flage.
			startActivity(new Intent(this, PublicNeedNewActivity.class).putExtra("is_modify", true)
					.putExtra("is_copy", true).putExtra("flage", "modify").putExtra("aid", item.getAid()));
		}
	}

	/**
	 * 复制为新的求购
	 */
	public void onCopy(View v) {
		if (item != null) {
			startActivity(new Intent(this, PublicNeedNewActivity.class).putExtra("is_modify", true)
					.putExtra("is_copy", true).putExtra("flage", "copy").putExtra("aid", item.getAid()));
		}
	}

	/**
	 * 关闭联系窗口
	 */
	private void hiddenFrg() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Only reached from onBackPressed, and only when fragment is non-null.
		transaction.remove(fragment);
		transaction.commit();
		fragment = null;
		fragment_container.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// With the call list open, the first back press closes it and a second one leaves the
		// screen.
		if (fragment != null) {
			hiddenFrg();
		} else {
			super.onBackPressed();
		}
	}
}
