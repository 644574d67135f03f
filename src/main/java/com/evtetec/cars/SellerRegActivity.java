/*
 * Runs a two-step car-dealer sign-up screen. An image code fetched from the server gates the SMS
 * request, then the SMS code, a password and an optional invite code gate registration, and a
 * successful registration logs the user straight in. Request callbacks leave their results in
 * fields such as code, key, valicode and isok, which later click handlers read. The handler field
 * turns server replies into view changes, while mHandler only closes the progress dialog. Most
 * text watchers only restyle buttons and the click handlers redo the checks, but the invite-code
 * watcher also sends the invite check.
 */
package com.evtetec.cars;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.GetCode;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Code;
import com.evtetec.cars.util.GetAddressUtil1;
import com.evtetec.cars.util.StringUtil;
import com.evtetec.cars.view.CustomerSpinner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商注册
 */
public class SellerRegActivity extends SubActivity {

	/**
	 * The province spinner drives the city spinner: each province selection rebuilds the city list
	 * and adapter.
	 */
	CustomerSpinner province_spinner, city_spinner;

	/**
	 * Province names from GetAddressUtil1; the same list backs both the province adapter and the
	 * spinner's own list.
	 */
	private ArrayList<String> addressList;

	/**
	 * Replaced with the selected province's cities on every province selection.
	 */
	private ArrayList<String> listCity;
	private GetAddressUtil1 location;

	/**
	 * Five density-independent pixels converted to pixels in onCreate; at a density of 3.0 this is
	 * 5 * 3.0 = 15.0, stored as 15.
	 */
	private int btPadding;

	/**
	 * bt3 is the SMS button whose text and enabled state TimeCount drives; reg_over only changes
	 * appearance through watcher2.
	 */
	private Button bt3, reg_over;// 获取验证码按钮
	private Button getKeyBt;
	private Timer mTimer;
	TextView reg_seller_pno_code;
	ImageView img;
	Button imgc;
	RelativeLayout rllc;
	EditText intgralcode5, nuedit;
	private SharedPreferences sp;

	Boolean b = true;

	public int quanlity = 50;
	private String name;
	private String mima, mima_re;
	private String com_name, com_no, com_addres_detail;

	/**
	 * Set by onNext2 or getRegKey once the phone passes StringUtil.checkPno, then sent by the SMS
	 * and register requests and shown in the SMS tip.
	 */
	String pno;

	LinearLayout step1, step2, pic_liner;
	RelativeLayout flz, rel, rel1, rlreg;
	LinearLayout llre, llre1;
	Button nextbt, nextbt1;
	TextView tv1, tv2;
	TextView tx; // 短信验证码提示
	/**
	 * reg_seller_pw is the password onNext reads and reg1 sends; the two reg_seller_setting_pw
	 * fields only feed watcher2's match check.
	 */
	EditText reg_seller_edit_code,
			reg_seller_top_tip, // step2之上输入框
			reg_seller_pno, // 手机号
			reg_seller_pno_step2, // step2中输入框
			reg_seller_code, // 验证码
			reg_seller_setting_pw, // 设置密码
			reg_seller_setting_pw_re, // 设置密码重复
			reg_seller_name, // 经销商姓名
			reg_seller_company_name, // 经销商公司名称
			reg_seller_pw, // 密码

			reg_seller_company_no, // 营业执照号码
			reg_seller_detail_address; // 经销商详细地址

	SmartImageView company_lisence; // 营业执照图片

	RadioButton bt_step1, bt_step2;

	String city, province;
	private Dialog dialog;
	/**
	 * Built in onCreate as a 60-second countdown with one-second ticks.
	 */
	private TimeCount time;

	/**
	 * Starts at 6; getKey sets it to 0 when the server answers with ok not "true".
	 */
	private int recLen = 6;
	/**
	 * Invite-code state: 0 before any reply, 1 after the server accepts the code, 2 after a
	 * rejection or an unparseable reply. A network failure leaves it unchanged, and onNext and
	 * reg1 read it.
	 */
	int isok = 0;

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * The first argument is the total time and the second the tick interval, both in
		 * milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt3.setText("获取验证码");
			bt3.setBackgroundResource(R.drawable.sred);
			bt3.setTextColor(getResources().getColor(R.color.red_light));
			bt3.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt3.setEnabled(false);
			bt3.setBackgroundResource(R.drawable.afga);
			bt3.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Attached only to the invite-code field.
	 */
	private TextWatcher watcher3 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,

		int count) {
			// One to five characters show the delete icon. Each change that leaves six or more
			// characters sends another checkCode, so typing a seventh character checks again.
			// Clearing the field does not hide the icon here; onNext does that.
			if (intgralcode5.getText().toString().length() >= 1
					&& intgralcode5.getText().toString().length() < 6) {
				imgc.setVisibility(View.VISIBLE);
				imgc.setBackgroundResource(R.drawable.del_x);

			}
			if (intgralcode5.getText().toString().length() >= 6) {
				if (checkNet()) {
					checkCode();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,

		int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	/**
	 * Shared by the phone field and the image-code field, so editing either re-evaluates nextbt's
	 * look. Only lengths are tested: 11 characters of phone and 4 trimmed characters of image
	 * code, the most nuedit's filter allows.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,

		int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,

		int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (reg_seller_pno.getText() != null
					&& reg_seller_pno.getText().length() == 11
					&& nuedit.getText().toString().trim().length() == 4) {
				nextbt.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.filter_red_bg));
				nextbt.setTextColor(getResources().getColor(R.color.white));
			} else {
				nextbt.setBackgroundResource(R.drawable.afga);
				nextbt.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	};

	/**
	 * Shared by the SMS-code field and reg_seller_pw; nextbt1 looks active only for a 6-character
	 * code and a password of at least 6 characters.
	 */
	private TextWatcher watcher1 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,

		int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,

		int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

			if (reg_seller_code.getText() != null
					&& reg_seller_code.getText().length() == 6
					&& reg_seller_pw.getText().length() >= 6) {
				nextbt1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.filter_red_bg));
				nextbt1.setTextColor(getResources().getColor(R.color.white));
			} else {
				nextbt1.setBackgroundResource(R.drawable.afga);
				nextbt1.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	};

	/**
	 * Registered on the seller-detail fields. reg_over looks active only when every trimmed field
	 * is non-empty, license_url is non-null and non-empty, and both password entries match. A
	 * change to license_url alone does not re-run this, because the watcher only fires on text
	 * edits.
	 */
	private TextWatcher watcher2 = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,

		int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,

		int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Passwords are compared after trimming, so "abc123 " and "abc123" count as matching.
			if ("".equals(reg_seller_setting_pw.getText().toString().trim())
					|| "".equals(reg_seller_setting_pw_re.getText().toString()
							.trim())
					|| "".equals(reg_seller_name.getText().toString().trim())
					|| "".equals(reg_seller_company_name.getText().toString()
							.trim())
					|| "".equals(reg_seller_company_no.getText().toString()
							.trim())
					|| "".equals(reg_seller_detail_address.getText().toString()
							.trim())
					|| (license_url == null)
					|| "".equals(license_url)
					|| (!reg_seller_setting_pw.getText().toString().trim()
							.equals(reg_seller_setting_pw_re.getText()
									.toString().trim()))) {
				reg_over.setBackgroundResource(R.drawable.afga);
				reg_over.setTextColor(getResources()
						.getColor(R.color.gray_text));

			} else {

				reg_over.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.filter_red_bg));
				reg_over.setTextColor(getResources().getColor(R.color.white));

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_reg);
		// 60000 ms in 1000 ms steps gives about sixty onTick calls before onFinish.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		btPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5,
				getApplicationContext().getResources().getDisplayMetrics());
		province_spinner = (CustomerSpinner) findViewById(R.id.province_spinner);
		city_spinner = (CustomerSpinner) findViewById(R.id.city_spinner);
		bt3 = (Button) findViewById(R.id.bt3);
		reg_over = (Button) findViewById(R.id.reg_over);

		reg_seller_pno_code = (TextView) findViewById(R.id.reg_seller_pno_code);
		img = (ImageView) findViewById(R.id.img);
		imgc = (Button) findViewById(R.id.imgc);
		rllc = (RelativeLayout) findViewById(R.id.rllc);

		intgralcode5 = (EditText) findViewById(R.id.intgralcode5);
		intgralcode5.addTextChangedListener(watcher3);
		nuedit = (EditText) findViewById(R.id.nuedit);
		nuedit.addTextChangedListener(watcher);
		// Caps the image code at four characters, which is what lets watcher treat a length of
		// exactly 4 as complete.
		nuedit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) }); // 最大长度

		step1 = (LinearLayout) findViewById(R.id.step_1);
		step2 = (LinearLayout) findViewById(R.id.step_2);
		pic_liner = (LinearLayout) findViewById(R.id.pic_liner);
		flz = (RelativeLayout) findViewById(R.id.flz);
		rel = (RelativeLayout) findViewById(R.id.rel);
		rel1 = (RelativeLayout) findViewById(R.id.rel1);
		bt_step1 = (RadioButton) findViewById(R.id.bt_step1);
		bt_step2 = (RadioButton) findViewById(R.id.bt_step2);
		rlreg = (RelativeLayout) findViewById(R.id.rlreg);
		llre = (LinearLayout) findViewById(R.id.llre);
		llre1 = (LinearLayout) findViewById(R.id.llre1);
		nextbt = (Button) findViewById(R.id.nextbt);
		nextbt1 = (Button) findViewById(R.id.nextbt1);
		bt3 = (Button) findViewById(R.id.bt3);
		tx = (TextView) findViewById(R.id.tx);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);

		reg_seller_edit_code = (EditText) findViewById(R.id.reg_seller_edit_code);
		// Binds the same view id as reg_seller_pno_step2, so both fields refer to one view.
		reg_seller_top_tip = (EditText) findViewById(R.id.reg_seller_pno_step2);
		reg_seller_pno = (EditText) findViewById(R.id.reg_seller_pno);
		reg_seller_pno.addTextChangedListener(watcher);
		reg_seller_pno_step2 = (EditText) findViewById(R.id.reg_seller_pno_step2);
		reg_seller_code = (EditText) findViewById(R.id.reg_seller_code);
		reg_seller_code.addTextChangedListener(watcher1);
		reg_seller_setting_pw = (EditText) findViewById(R.id.reg_seller_setting_pw);

		reg_seller_setting_pw_re = (EditText) findViewById(R.id.reg_seller_setting_pw_re);
		reg_seller_name = (EditText) findViewById(R.id.reg_seller_name);
		reg_seller_company_name = (EditText) findViewById(R.id.reg_seller_company_name);
		reg_seller_pw = (EditText) findViewById(R.id.reg_seller_pw);
		reg_seller_company_no = (EditText) findViewById(R.id.reg_seller_company_no);
		reg_seller_detail_address = (EditText) findViewById(R.id.reg_seller_detail_address);
		company_lisence = (SmartImageView) findViewById(R.id.company_lisence);

		reg_seller_setting_pw.addTextChangedListener(watcher2);
		reg_seller_setting_pw_re.addTextChangedListener(watcher2);
		reg_seller_name.addTextChangedListener(watcher2);
		reg_seller_company_name.addTextChangedListener(watcher2);
		reg_seller_company_no.addTextChangedListener(watcher2);
		// The password field uses watcher1, not watcher2, because it gates nextbt1 together with
		// the SMS code.
		reg_seller_pw.addTextChangedListener(watcher1);
		reg_seller_detail_address.addTextChangedListener(watcher2);
		reg_seller_edit_code.addTextChangedListener(watcher2);
		checkSensitiveWord(reg_seller_name);
		checkSensitiveWord(reg_seller_company_name);
		checkSensitiveWord(reg_seller_company_no);
		checkSensitiveWord(reg_seller_detail_address);
		// Provinces are loaded before the image code request, and cities follow from the first
		// province selection the spinner reports.
		initSpinner();
		// Fetches the image code and key up front so onNext2 has something to compare nuedit
		// against.
		getCode();

	}

	/**
	 * 初始化省份信息
	 */
	public void initSpinner() {
		// Builds the province adapter from GetAddressUtil1 and registers the listener that loads
		// cities.
		location = new GetAddressUtil1(SellerRegActivity.this);
		addressList = location.getProvinceList();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, addressList);
		province_spinner.setList(addressList);

		province_spinner.setAdapter(adapter);

		province_spinner
				.setOnItemSelectedListener(new SpinnerOnSelectedListener());
	}

	/**
	 * 初始化市信息
	 */
	public void initSpinner1() {
		// Each call creates a fresh adapter and listener for the current listCity, so the city
		// field reflects the newest province's list.
		city_spinner.setList(listCity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listCity);
		city_spinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		city_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	class SpinnerOnSelectedListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			// The province text read from the adapter is the lookup key for getCityList.
			province = (String) adapterView.getItemAtPosition(position);
			listCity = location.getCityList(province);
			initSpinner1();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}

	}

	class SpinnerOnSelectedListener1 implements
			android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Only records the chosen city name.
			city = (String) adapterView.getItemAtPosition(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}

	}

	/**
	 * 营业执照示例
	 * 
	 * @param v
	 */
	public void showImg(View v) {
		// Opens the picture viewer for license_url under request code 3; license_url may still be
		// null here.
		startActivityForResult(new Intent(SellerRegActivity.this,
				ShowPicActivity.class).putExtra("imgs", license_url), 3);
	}

	/**
	 * Requests the SMS code only when the phone passes StringUtil.checkPno and the typed image
	 * code matches the stored one.
	 */
	public void onNext2(View v) {
		if (StringUtil.checkPno(reg_seller_pno.getText().toString().trim())) {
			pno = reg_seller_pno.getText().toString().trim();

			if (StringUtil.checkPno(pno) == false) {
				Toast.makeText(getApplicationContext(), "手机号码输入有误!",
						Toast.LENGTH_SHORT).show();
			} else if (nuedit.getText().toString().equalsIgnoreCase(code) && !"".equals(key) ) {
				getRegValiCode();
			}else if("".equals(nuedit.getText().toString())){
				Toast.makeText(getApplicationContext(), "请输入验证码!",
						Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "验证码输入有误!",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			showToast(getApplicationContext(), getString(R.string.reg_pno_tip));
		}
	}

	
	/**
	 * Click handler that fetches a new image code, replacing code and key.
	 */
	public void getCodes(View v){
		getCode();
	}
	
	
	/**
	 * 获取验证码倒计时
	 * 
	 * @param v
	 */
	public void getRegKey(View v) {

		if (StringUtil.checkPno(reg_seller_pno.getText().toString().trim())) {
			pno = reg_seller_pno.getText().toString().trim();

			if (StringUtil.checkPno(pno) == false) {
				Toast.makeText(getApplicationContext(), "手机号码输入有误!",
						Toast.LENGTH_SHORT).show();
			} else {
				getRegValiCode();
				time.start();
			}
		} else {

			showToast(getApplicationContext(), getString(R.string.reg_pno_tip));
		}
	}

	/**
	 * 取随机码
	 */
	private void getCode() {
		// Posts with no parameters. On ok "true", it parses res into a GetCode, keeps its code and
		// key, and stores the object in the Code singleton. Message 2 then shows the image. Other
		// replies show the server message.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		client.post(getString(R.string.base_url) + "/user/getcode",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type listType = new TypeToken<GetCode>() {
								}.getType();
								mCode = new Gson().fromJson(
										json.getString("res"), listType);
								code = mCode.getCode();
								// coded is the same Code singleton that handler message 2 reads
								// the bitmap and code from.
								coded.setmCode(mCode); // 保存对象
								key = mCode.getKey();
								handler.sendEmptyMessage(2);

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getRegValiCode() {
		// Sends mobile, code and key. On success, the content field inside res becomes valicode,
		// which onNext compares with the typed SMS code, and message 1 switches to the SMS step.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", pno);
		p.put("code", code);
		p.put("key", key);
		client.post(getString(R.string.base_url) + "/user/regvalicode1", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// res is parsed again as its own JSON object before content is
								// read from it.
								valicode = new JSONObject(json.get("res")
										.toString()).get("content").toString();

								handler.sendEmptyMessage(1);

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取短信验证码
	 */
	private void getKey() {
		// Sends only the mobile to the regvalicode endpoint and stores the reply in valicode like
		// getRegValiCode. A JSON parse error here shows nothing.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", pno);
		client.post(getString(R.string.base_url) + "/user/regvalicode", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								valicode = new JSONObject(json.get("res")
										.toString()).get("content").toString();

								handler.sendEmptyMessage(1);

							} else {
								recLen = 0;
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 下一步
	 * 
	 * @param v
	 */
	public void onNext(View v) {
		// Requires a non-empty SMS code and password. The SMS code is then compared with valicode,
		// directly when no invite code is entered, or only after the invite check returned isok 1.
		mima = reg_seller_pw.getText().toString().trim();
		if ("".equals(reg_seller_code.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), getString(R.string.reg_key_tip_2),
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(mima)) {
			Toast.makeText(getApplicationContext(), "密码" + getString(R.string.reg_key_tip_null),
					Toast.LENGTH_SHORT).show();
		} else {
			// An empty invite field hides the check icon and skips the invite requirement.
			if ("".equals(intgralcode5.getText().toString())) {
				imgc.setVisibility(View.GONE);
				if (reg_seller_code.getText().toString().trim().equals(valicode)) {
					if (checkNet()) {
						reg1();
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.reg_key_tip_1),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				imgc.setVisibility(View.VISIBLE);

				// Both a pending check (0) and a rejected one (2) end in the invalid-invite
				// message.
				if (isok == 1) {
					if (reg_seller_code.getText().toString().trim()
							.equals(valicode)) {
						if (checkNet()) {
							reg1();
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.reg_key_tip_1),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "无效邀请码",
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

	/**
	 * 验证邀请码
	 */
	private void checkCode() {
		// Posts the current invite text and records the outcome in isok and the icon. Because the
		// watcher may send several checks, whichever reply arrives last sets isok.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("integralcode", intgralcode5.getText().toString());
		client.post(getString(R.string.base_url) + "/user/queryuserbycode", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								isok = 1;
								imgc.setBackgroundResource(R.drawable.dui);

							} else {
								isok = 2;
								imgc.setBackgroundResource(R.drawable.del_x);

								showToast(SellerRegActivity.this,
										json.getString("message"));
							}
						} catch (JSONException e) {
							isok = 2;
							imgc.setBackgroundResource(R.drawable.del_x);
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A network failure leaves isok as it was and only closes the progress
						// dialog.
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 注册
	 */
	private void reg1() {
		// Registers with pno and mima. The invite code is sent only when the last check returned
		// isok 1, and a successful reply logs in with the same credentials.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", pno);
		p.put("password", mima);
		// The account type is fixed to a dealer value for this screen.
		p.put("userType", "cardealer");
		if (isok == 1) {
			p.put("integralcode", intgralcode5.getText().toString());
		}
		client.post(getString(R.string.base_url) + "/user/sellerregister", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(), "注册成功",
										Toast.LENGTH_SHORT).show();
								login(pno, mima);

							} else {

								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 登录
	 */
	private void login(String mobile, String pwd) {
		// On success, stores the parsed AppUser on app before checkMsg and getToken run, since
		// both read app.getAppUser().
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", mobile);
		p.put("password", pwd);
		client.post(getString(R.string.base_url) + "/user/loginuser", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Any successful reply closes the progress dialog before it is parsed.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								Type listType = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), listType);

								app.setAppUser(appUser);

								// Both requests are sent together; their replies can arrive in
								// either order.
								checkMsg();
								getToken();

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 取融云token
	 */
	protected void getToken() {
		// Sends uid and photo, plus the name, or the mobile only when the name is exactly empty; a
		// null name still takes the name branch.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("photo", app.getAppUser().getPhoto());
		if (!"".equals(app.getAppUser().getName())) {
			p.put("name", app.getAppUser().getName());
		} else {
			p.put("mobile", app.getAppUser().getMobile());
		}

		client.post(getString(R.string.base_url) + "/user/loginrong", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								String res = json.getString("res");
								// The returned token is set on the AppUser before
								// setTokenFromLogin runs.
								app.getAppUser().setToken(res);
								app.setTokenFromLogin();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 获取用户消息id
	 */
	protected void checkMsg() {

		// Stores the user's messages value, then opens SellerHomeNewActivity. Every success reply
		// reaches that call, including ok not "true" or a parse error, and so does a failure. It
		// does not wait for getToken.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url)
				+ "/user/querymessagesbyuid", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								JSONObject res = new JSONObject(
										json.getString("res"));
								app.getAppUser().setMsg(res.getString("messages"));

							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), e.toString(),
									Toast.LENGTH_SHORT).show();
						}
						startActivity(new Intent(SellerRegActivity.this,
								SellerHomeNewActivity.class));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						startActivity(new Intent(SellerRegActivity.this,
								SellerHomeNewActivity.class));
					}
				});
	}

	/**
	 * 跳转服务条款
	 *
	 */
	public void onServiceTerms(View view) {
		// Opens the terms page in WebActivity through the "url" extra.
		Intent intent = new Intent(SellerRegActivity.this, WebActivity.class);
		intent.putExtra("url",
				"http://203.0.113.10:8084/reg_terms.html");
		startActivity(intent);
	}

	/**
	 * Created with no Looper argument during field initialisation, so it runs on the thread that
	 * builds the activity, where views may be touched.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the first-step views, reveals the SMS step and restarts the countdown.
			case 1:
				rlreg.setVisibility(View.VISIBLE);
				nextbt1.setVisibility(View.VISIBLE);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
				rel1.setVisibility(View.VISIBLE);
				rel.setVisibility(View.VISIBLE);
				llre.setVisibility(View.GONE);
				llre1.setVisibility(View.GONE);
				nextbt.setVisibility(View.GONE);
				rllc.setVisibility(View.GONE);
				tx.setVisibility(View.VISIBLE);
				// For a pno of 13800000000 the tip reads "请输入 13800000000 收到的短信验证码".
				tx.setText("请输入 " + pno + " 收到的短信验证码");
				time.start();

				break;

			case 2:

				// Shows the Code singleton's bitmap and copies its code into getCode.
				img.setImageBitmap(Code.getInstance().getBitmap()); // 获取随机码图片

				getCode = coded.getCode();

				break;
			// Messages 3 and 4 show the invite icon as accepted or rejected.
			case 3:
				imgc.setVisibility(View.VISIBLE);
				imgc.setBackgroundResource(R.drawable.dui);
				break;
			case 4:
				imgc.setVisibility(View.VISIBLE);
				imgc.setBackgroundResource(R.drawable.del_x);
				break;
			}
		}
	};

	/**
	 * mCode, code and key come from the getCode reply; code is compared in onNext2, and code and
	 * key are sent by getRegValiCode.
	 */
	GetCode mCode;
	String code, getCode;
	String key;
	private String imgPath;
	private byte[] myByteArray;
	/**
	 * Read by watcher2 and showImg.
	 */
	private String license_url;
	private Code coded = Code.getInstance();
	String codes;
	String intgralcodes;
	private String integralcode;

	/**
	 * 加载结束进度
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			if (pd != null) {
				pd.cancel();
			}
		}

	};
	/**
	 * Null until an SMS reply arrives; String.equals(null) is false, so onNext rejects any code
	 * typed before then.
	 */
	protected String valicode;
}
