/*
 * Runs a two-step phone registration screen. On creation it fetches an image captcha from
 * /user/getcode, keeps its code and key, and handler message 2 shows the bitmap. onNext2 compares
 * the typed captcha with that code, getRegValiCode then asks the server to send an SMS code, and
 * handler message 1 swaps in the SMS input and starts the 60-second countdown on bt3. onNext
 * checks the typed SMS code against the returned valicode and switches to step two, where onReg
 * validates the password, confirmation and name before reg posts the account with the province and
 * city taken from the two linked spinners. The three TextWatchers only recolor buttons and never
 * enable or disable them.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.evtetec.cars.entity.GetCode;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Code;
import com.evtetec.cars.util.GetAddressUtil1;
import com.evtetec.cars.util.StringUtil;
import com.evtetec.cars.view.CustomerSpinner;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegActivity extends SubActivity {

	private int recLen = 60;
	/**
	 * Countdown shared by handler message 1 and getRegKey; both call start, which restarts it from
	 * 60 seconds.
	 */
	private TimeCount time;
	CustomerSpinner province_spinner, city_spinner;
	private String name, mima;
	TextView reg_pno_step2_code;
	private ArrayList<String> addressList,listCity;
	private GetAddressUtil1 location;
	/**
	 * Captcha answer parsed from /user/getcode; onNext2 compares the typed captcha with it, and
	 * getRegValiCode sends it to the server with key.
	 */
	protected String code;
	/**
	 * Server-side key paired with code; onNext2 refuses to request an SMS while it is the empty
	 * string.
	 */
	protected String key;
	private Timer mTimer;
	LinearLayout step1, step2,llre,llre1;
	/**
	 * pno is re-read from reg_pno by getRegKey and onNext2 before any request uses it; getCode
	 * holds the code read back from the Code singleton in handler case 2.
	 */
	String pno, city, province,getCode;
	GetCode mCode;
	/**
	 * valicode is the SMS code taken from res.content and is what onNext compares reg_code
	 * against; codes keeps the raw captcha text from the last onNext2 call.
	 */
	protected String valicode,codes;
	protected String valicode1;
	/**
	 * True while the invite-code field is hidden; onUserCode flips it, and reg sends integralcode
	 * only when it is false.
	 */
	Boolean inviteCodeHidden = true;
	ImageView img;
	RadioButton bt_step1, bt_step2;
	RelativeLayout rlreg,flz,rllc;
	Button nextbt,nextbt1, getKeyBt,reg_over,bt3;EditText nuedit;
	EditText reg_top_tip, reg_pno, reg_pno_step2, reg_code,
			reg_setting_pw, reg_pw_re, reg_name,reg_pno_step2_edit_code;
	Drawable drawable;
	private int btPadding;
	public boolean ischecked=false;
	/**
	 * Attached to both reg_pno and nuedit, so typing in either field re-evaluates both, e.g. an
	 * 11-character phone and "ab3d" turn nextbt red, while a 10-character phone leaves it gray.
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
		public void afterTextChanged(Editable s) {

			// The phone length is measured untrimmed but the captcha length trimmed, so a captcha
			// containing a space never reaches 4.
			if(reg_pno.getText() != null && reg_pno.getText().length() == 11&&nuedit.getText().toString().trim().length()==4) {
				nextbt.setBackgroundResource(R.drawable.red_reg);
				nextbt.setTextColor(getResources().getColor(R.color.white));
			}else{
				nextbt.setBackgroundResource(R.drawable.afga);
				nextbt.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	};
	/**
	 * Attached to reg_code only; nextbt1 turns red at exactly 6 characters, and 5 or 7 leave it
	 * gray.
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
		public void afterTextChanged(Editable s) {

			if (reg_code.getText() != null && reg_code.getText().length() == 6) {
				nextbt1.setBackgroundResource(R.drawable.red_reg);
				nextbt1.setTextColor(getResources().getColor(R.color.white));
			} else {
				nextbt1.setBackgroundResource(R.drawable.afga);
				nextbt1.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	};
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
		public void afterTextChanged(Editable s) {

			// Gray when any field is blank after trimming or the confirmation differs from the
			// password; trimming makes "abc " and "abc" count as equal, matching the checks in
			// onReg.
			if ("".equals(reg_setting_pw.getText().toString().trim())
					|| "".equals(reg_pw_re.getText().toString().trim())||"".equals(reg_name.getText().toString().trim())||!reg_pw_re.getText().toString().trim().equals(reg_setting_pw.getText().toString().trim())) {
				reg_over.setBackgroundResource(R.drawable.afga);
				reg_over.setTextColor(getResources()
						.getColor(R.color.gray_text));
			} else {
				reg_over.setBackgroundResource(R.drawable.red_reg);
				reg_over.setTextColor(getResources()
						.getColor(R.color.white));
			}
		}
	};

	/**
	 * Receives the messages sent from the network callbacks: what 1 follows a successful SMS
	 * request and what 2 follows a fetched captcha.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Hides the captcha rows and button and shows the SMS code row, button and prompt
				// naming the phone number that was used.
				rlreg.setVisibility(View.VISIBLE);
				nextbt1.setVisibility(View.VISIBLE);
				llre.setVisibility(View.GONE);
				llre1.setVisibility(View.GONE);
				nextbt.setVisibility(View.GONE);
				tx.setVisibility(View.VISIBLE);
				rllc.setVisibility(View.GONE);
				
				tx.setText("请输入 "+pno+" 收到的短信验证码");
				// time is built in onCreate before any request is sent, so it is set by the time
				// this message arrives.
				time.start();
				break;
			case 2:
				// getCode hands the parsed GetCode to the same Code instance just before sending
				// this message, so the bitmap shown belongs to the current code.
				img.setImageBitmap(Code.getInstance().getBitmap());
				getCode = coded.getCode();
				break;
			}
		};
	};
	/**
	 * Shared Code instance: getCode stores the parsed captcha in it, and handler case 2 reads its
	 * bitmap and code back.
	 */
	private Code coded = Code.getInstance();
	TextView tx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reg);

		// 60000 ms total with 1000 ms ticks; onTick shows millisUntilFinished / 1000 with integer
		// division, so 59999 ms displays as 59.
		time = new TimeCount(60000, 1000);// 60秒倒计时

		// Converts 5 dp to pixels for the current screen density, e.g. 10 px at density 2.0.
		btPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getApplicationContext()
						.getResources().getDisplayMetrics());

		province_spinner = (CustomerSpinner) findViewById(R.id.province_spinner);
		city_spinner = (CustomerSpinner) findViewById(R.id.city_spinner);
		tx=(TextView) findViewById(R.id.tx);
		reg_pno_step2_code=(TextView) findViewById(R.id.reg_pno_step2_code);
		step1 = (LinearLayout) findViewById(R.id.step_1);
		step2 = (LinearLayout) findViewById(R.id.step_2);
		img = (ImageView) findViewById(R.id.img);
		bt_step1 = (RadioButton) findViewById(R.id.bt_step1);
		bt_step2 = (RadioButton) findViewById(R.id.bt_step2);
		rlreg=(RelativeLayout)findViewById(R.id.rlreg);
		flz=(RelativeLayout)findViewById(R.id.flz);
		llre=(LinearLayout)findViewById(R.id.llre);
		llre1=(LinearLayout)findViewById(R.id.llre1);
		nextbt=(Button)findViewById(R.id.nextbt);
		nextbt1=(Button)findViewById(R.id.nextbt1);
		reg_over=(Button)findViewById(R.id.reg_over);
		nuedit=(EditText)findViewById(R.id.nuedit);
		// Caps captcha input at 4 characters, the same length the watcher requires before turning
		// nextbt red.
		nuedit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		nuedit.addTextChangedListener(watcher);
		rllc=(RelativeLayout)findViewById(R.id.rllc);
		bt3=(Button)findViewById(R.id.bt3);
		reg_pno_step2_edit_code=(EditText)findViewById(R.id.reg_pno_step2_edit_code);
		reg_top_tip=(EditText)findViewById(R.id.reg_pno_step2);
		reg_pno = (EditText) findViewById(R.id.reg_pno);
		reg_pno_step2 = (EditText) findViewById(R.id.reg_pno_step2);
		reg_code = (EditText) findViewById(R.id.reg_code);
		reg_code.addTextChangedListener(watcher1);
		reg_setting_pw = (EditText) findViewById(R.id.reg_setting_pw);
		reg_pw_re = (EditText) findViewById(R.id.reg_pw_re);
		reg_name = (EditText) findViewById(R.id.reg_name);
		checkSensitiveWord(reg_name);
		reg_pno_step2_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onUserCode();
			}
		});
		reg_pno.addTextChangedListener(watcher);
		drawable = getResources().getDrawable(
				R.drawable.filter_red_bg);
		reg_setting_pw.addTextChangedListener(watcher2);
		reg_pw_re.addTextChangedListener(watcher2);
		reg_name.addTextChangedListener(watcher2);
		reg_pw_re.addTextChangedListener(watcher2);
		reg_setting_pw.addTextChangedListener(watcher2);
		// At creation this is usually the empty string; getRegKey and onNext2 overwrite it before
		// it is sent.
		pno = reg_pno.getText().toString().trim();

		// Loading provinces first lets the province listener fill the city spinner; getCode then
		// requests the first captcha.
		initSpinner();
		getCode();
	}

	/**
	 * Reads the province list from GetAddressUtil1, gives it to both the spinner and its adapter,
	 * and hooks the listener that reloads cities.
	 */
	public void initSpinner() {
		location = new GetAddressUtil1(this);
		addressList = location.getProvinceList();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, addressList);
		province_spinner.setList(addressList);
		province_spinner.setAdapter(adapter);
		province_spinner
				.setOnItemSelectedListener(new SpinnerOnSelectedListener());
	}
	
	/**
	 * Builds a fresh adapter over listCity on each province selection; city keeps its old value
	 * until SpinnerOnSelectedListener1 fires for the new list.
	 */
	public void initSpinner1() {
		
		city_spinner.setList(listCity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, listCity);
		city_spinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		city_spinner
				.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}
	/**
	 * Click target for a new captcha; the reply replaces code and key, so a captcha typed for the
	 * old image no longer matches.
	 */
	public void getCodes(View v){
		getCode();
	}

	// 获取验证码
	public void getRegKey(View v) {
		
		// Validates the trimmed phone with StringUtil.checkPno, then requests the SMS without
		// checking the captcha and starts the countdown at once instead of waiting for the reply.
		if (!StringUtil.checkPno(reg_pno.getText().toString().trim())) {
			showToast(getApplicationContext(), getString(R.string.reg_pno_tip));
		} else {
			pno = reg_pno.getText().toString().trim();
			if (!StringUtil.checkPno(pno)) {
				Toast.makeText(getApplicationContext(), "手机号码输入有误!", 1000)
						.show();
			} else {
				getRegValiCode();
				time.start();
			}
		}
	}

	public void onNext2(View v) {
		
		codes=nuedit.getText().toString();
		if (!StringUtil.checkPno(reg_pno.getText().toString().trim())) {
			showToast(getApplicationContext(), getString(R.string.reg_pno_tip));
		} else {
			pno = reg_pno.getText().toString().trim();
			if (!StringUtil.checkPno(pno)) {
				Toast.makeText(getApplicationContext(), "手机号码输入有误!", 1000)
						.show();
			} else {
				
				// Sends the SMS request only if the typed captcha equals code ignoring case and
				// key is not empty, e.g. code "aB3d" accepts "AB3D"; before getCode succeeds, code
				// is null and equalsIgnoreCase returns false.
				if(nuedit.getText().toString().equalsIgnoreCase(code)&&!"".equals(key)){
					getRegValiCode();
				}else if ("".equals(nuedit.getText().toString())){
					Toast.makeText(getApplicationContext(), "请输入验证码!", 1000)
					.show();
				}else {
					Toast.makeText(getApplicationContext(), "验证码输入有误!", 1000)
					.show();
				}
				
			}
		}
	}

	/**
	 * Posts the account fields and on an "ok" of true closes this screen and opens LoginActivity;
	 * otherwise it shows the server's message, and either outcome cancels pd when it exists.
	 */
	private void reg() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", pno);
		p.put("password", mima);
		p.put("province", province);
		p.put("city", city);
		p.put("name", name);
		// Every account registered here is sent with the fixed type "appbuyer".
		p.put("userType", "appbuyer");
		// 邀请码, when shown and filled in, goes as integralcode as in the car dealer's registration
		if (!inviteCodeHidden && !"".equals(reg_pno_step2_edit_code.getText().toString().trim())) {
			p.put("integralcode", reg_pno_step2_edit_code.getText().toString().trim());
		}
		client.post(getString(R.string.base_url) + "/user/register", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (pd != null) {
							pd.cancel();
						}
						try {

							JSONObject json = new JSONObject(content);
							// Android's JSONObject.getString turns a boolean true into "true", so
							// both a boolean and a string "ok" pass; a missing "ok" throws and
							// shows the json_tip toast.
							if ("true".equals(json.getString("ok"))) {
								finish();
								Toast.makeText(getApplicationContext(), "注册成功",
										1000).show();
								startActivity(new Intent(UserRegActivity.this,
										LoginActivity.class));
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.json_tip), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// onReg creates pd right after calling reg, but the handler's callbacks
						// are posted to the main thread and cannot run before onReg returns, so pd
						// is already set by then.
						if (pd != null) {
							pd.cancel();
						}
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});

	}

	/**
	 * Posts with no parameters, parses "res" into GetCode with Gson, stores its code and key,
	 * hands it to the Code singleton, and sends message 2 to show the image.
	 */
	private void getCode() {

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
								Type type = new TypeToken<GetCode>() {
								}.getType();
								mCode = new Gson().fromJson(
										json.getString("res"), type);
								code = mCode.getCode();
								coded.setmCode(mCode);
								key = mCode.getKey();
								if (!"".equals(key) && !"".equals(code)
										&& !"".equals(pno)) {
								}

								handler.sendEmptyMessage(2);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.json_tip), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});

	}

	/**
	 * Sends mobile, code and key to /user/regvalicode1; on success the SMS code comes back as
	 * res.content.
	 */
	private void getRegValiCode() {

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
								// Converting res to a string and parsing it again works whether
								// the server sends res as a JSON object or as a JSON-encoded
								// string.
								valicode = new JSONObject(json.get("res")
										.toString()).get("content").toString();
								handler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.json_tip), 1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}

	/**
	 * Like getRegValiCode but posts only the mobile number to /user/regvalicode; a JSONException
	 * here is caught without any toast.
	 */
	private void getKey() {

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
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});

	}

	/**
	 * Moves to step two only when the trimmed reg_code equals valicode; valicode stays null until
	 * an SMS request succeeds, so any input before that shows reg_key_tip_1.
	 */
	public void onNext(View v) {

		if ("".equals(reg_code.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.reg_key_tip_2), 1000).show();
		} else if (reg_code.getText().toString().trim().equals(valicode)) {
			reg_pno_step2.setText(pno);
			// INVISIBLE hides step one but keeps its layout space, while step two becomes visible
			// and the radio buttons move to step two.
			step1.setVisibility(View.INVISIBLE);
			step2.setVisibility(View.VISIBLE);
			bt_step1.setChecked(false);
			bt_step2.setChecked(true);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.reg_key_tip_1), 1000).show();
		}

	}

	/**
	 * mima and name are captured before validation, but reg runs only after every check passes, so
	 * it always sends values that were checked.
	 */
	public void onReg(View v) {

		mima = reg_setting_pw.getText().toString().trim();
		name = reg_name.getText().toString().trim();

		// Checks run in order: password, confirmation, name, then equality, and only the first
		// failure is reported.
		if ("".equals(reg_setting_pw.getText().toString().trim())) {
			Toast.makeText(
					getApplicationContext(),
					"密码" + getString(R.string.reg_key_tip_null),
					1000).show();
		} else if ("".equals(reg_pw_re.getText().toString().trim())) {
			Toast.makeText(
					getApplicationContext(),
					"确认密码" + getString(R.string.reg_key_tip_null),
					1000).show();
		} else if ("".equals(reg_name.getText().toString().trim())) {
			Toast.makeText(
					getApplicationContext(),
					"姓名" + getString(R.string.reg_key_tip_null),
					1000).show();
		} else if (!reg_pw_re.getText().toString().trim()
				.equals(reg_setting_pw.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "密码不一致", 1000).show();
		} else {
			// Nothing is sent and no dialog appears when checkNet returns false.
			if (checkNet()) {
				reg();
				pd = new WaitingDialog(this,
						R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			}

		}

	}

	/**
	 * Opens a picker for any image type, using request code 1.
	 */
	public void getPicForPlace(View v) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Stores the chosen province name and reloads its cities; province is the value reg
			// sends.
			province = (String) parent.getItemAtPosition(position);
			listCity= location.getCityList(province);
			initSpinner1();
					
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the chosen city name for reg; it changes only when this listener fires.
			city = (String) parent.getItemAtPosition(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	public void onMoney(View v) {

	}

	public void onDiscount(View v) {

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and red background and enables bt3 when the 60 seconds run out.
			bt3.setText("获取验证码");
			bt3.setBackgroundResource(R.drawable.sred);
			bt3.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Keeps bt3 disabled and gray on each tick and shows the seconds left.
			bt3.setEnabled(false);
			bt3.setBackgroundResource(R.drawable.afga);
			bt3.setText( "重新发送（" + millisUntilFinished / 1000+")");
		}
	}

	public void onServiceTerms(View view) {
		// WebActivity receives the terms page address under the "url" extra.
		Intent intent = new Intent(UserRegActivity.this, WebActivity.class);
		intent.putExtra("url", "http://203.0.113.10:8084/reg_terms.html");
		startActivity(intent);
	}
	public void onUserCode(){
		
		// GONE removes the invite field from the layout; the link text switches to match, and reg
		// reads the flag to decide whether to send integralcode.
		if(inviteCodeHidden){
			reg_pno_step2_edit_code.setVisibility(View.VISIBLE);
			reg_pno_step2_code.setText("隐藏邀请码");
			inviteCodeHidden=false;
		}else {
			reg_pno_step2_edit_code.setVisibility(View.GONE);
			reg_pno_step2_code.setText("我有邀请码");
			inviteCodeHidden=true;
		}
	}
}
