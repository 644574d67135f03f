/*
 * Runs the salesman sign-up screen, from picture captcha through SMS code to a register request.
 * onCreate asks the server for a picture captcha through getCode, and handler message 2 then draws
 * it. getRegKey checks the phone number and the typed captcha, then posts them to get an SMS code
 * whose value is stored in valicode, and starts a countdown. onReg accepts the form only when the
 * entered SMS code matches valicode and a province is chosen, then reg() posts the account with
 * the intent's inviteCode and opens LoginActivity on success. The fields pno, code, key and
 * valicode carry state between these requests.
 */
package com.evtetec.cars;

import android.content.Intent;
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

public class EmployeeReg2Activity extends SubActivity{
	
	private EditText reg_pno;
	CustomerSpinner province_spinner,city_spinner;
	EditText reg_pw,reg_pw_re,reg_name,reg_seller_code,nuedit;
	private Button bt3,getKeyBt,over;
	private TimeCount time;
	private String inviteCode;
	ImageView img;
	private GetAddressUtil1 location;
	private ArrayList<String> addressList;
	private ArrayList<String> listCity;
	private String mima,name;
	String province,city;
	/**
	 * code and key come from the captcha response and are sent back with the SMS request; valicode
	 * holds the SMS code returned by the server.
	 */
	protected String code,key,valicode,valicode1;
	String codes;
	protected boolean is_pno_code_ok;
	
	private int recLen = 120;
	private Timer mTimer;
	private int btPadding;
	private Code captcha=Code.getInstance();
	GetCode mCode;
	String captchaText;
	String pno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_reg2);
		// The countdown runs 60000 ms with a tick every 1000 ms; onTick shows millisUntilFinished
		// / 1000, so 59999 ms shows 59.
		time = new TimeCount(60000, 1000);
		// Converts 5 dp to pixels for this screen, e.g. 10 px at density 2.0; handler message 1
		// uses it as the button padding.
		btPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				5f,
				getApplicationContext().getResources().getDisplayMetrics());
		nuedit=(EditText) findViewById(R.id.nuedit);
		nuedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});//设置输入最大长度
		inviteCode = getIntent().getStringExtra("inviteCode");
		over = (Button) findViewById(R.id.over);
		bt3 = (Button)findViewById(R.id.bt3);
		img = (ImageView) findViewById(R.id.img);
		reg_pno = (EditText) findViewById(R.id.reg_pno);
		reg_pno.addTextChangedListener(watcher);
		// Any phone text that is not 11 characters long clears the SMS code field and valicode, so
		// onReg rejects the form until a new code is fetched.
		reg_pno.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length()!=11) {
					is_pno_code_ok = false;
					reg_seller_code.setText("");
					valicode= "";
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {	
			}
		});
		province_spinner = (CustomerSpinner) findViewById(R.id.province_spinner);
		city_spinner = (CustomerSpinner) findViewById(R.id.city_spinner);
		reg_pw = (EditText) findViewById(R.id.reg_pw);
		reg_pw_re = (EditText) findViewById(R.id.reg_pw_re);
		reg_name = (EditText) findViewById(R.id.reg_name);
		reg_seller_code = (EditText) findViewById(R.id.reg_seller_code);
		reg_pw.addTextChangedListener(watcher);
		reg_pw_re.addTextChangedListener(watcher);
		reg_name.addTextChangedListener(watcher);
		reg_seller_code.addTextChangedListener(watcher);
		checkSensitiveWord(reg_name);
		initSpinner();
		getCode();
		
	}
	public void initSpinner(){
		location = new GetAddressUtil1(EmployeeReg2Activity.this);
		addressList = location.getProvinceList();
		// Index 0 of the province list is replaced by a placeholder label; onReg and the watcher
		// compare province against this exact text to detect that no province is chosen.
		addressList.set(0, "未选择");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(EmployeeReg2Activity.this, 
				android.R.layout.simple_spinner_item,addressList);
		province_spinner.setList(addressList);
		province_spinner.setAdapter(adapter);
		province_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
	}
	/**
	 * Called after every province change; it builds a new adapter over listCity and sets a new
	 * listener, which updates city.
	 */
	public void initSpinner1(){
		city_spinner.setList(listCity);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(EmployeeReg2Activity.this, 
				android.R.layout.simple_spinner_item,listCity);
		city_spinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		city_spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}
	/**
	 * Checks run in order and only the first failure shows a toast. The register request is
	 * asynchronous, so the waiting dialog is shown after reg() has started and both reg()
	 * callbacks send message 0 to mHandler.
	 */
	public void onReg(View v){
		mima = reg_pw.getText().toString().trim();
		name = reg_name.getText().toString().trim();
		if ("".equals(reg_pno.getText().toString().trim())){
			showToast(getApplicationContext(), "手机号"+getString(R.string.reg_key_tip_null));
			
		}else if ("".equals(reg_pw.getText().toString().trim())) {
			showToast(getApplicationContext(), "密码"+getString(R.string.reg_key_tip_null));
			
		}else if ("".equals(reg_pw_re.getText().toString().trim())) {
			showToast(getApplicationContext(), "确认密码"+getString(R.string.reg_key_tip_null));
			
		}else if ("".equals(reg_name.getText().toString().trim())) {
			showToast(getApplicationContext(), "姓名"+getString(R.string.reg_key_tip_null));
			
		}else if (!reg_pw_re.getText().toString().trim().equals(reg_pw.getText().toString().trim())) {
			showToast(getApplicationContext(), "密码不一致");
			
		}else if(reg_seller_code.getText().toString().trim().equals(valicode) && !valicode.equals("")){
			if (province.equals("未选择")) {
				showToast(getApplicationContext(), "请选择所在地省市");
				return;
			}else{
			if (checkNet()){
				reg();
				pd = new WaitingDialog(EmployeeReg2Activity.this,R.style.theme_customer_progress_dialog);
				pd.setCanceledOnTouchOutside(false);
				pd.show();}}
			
		}
		else{
			showToast(getApplicationContext(), "验证码有误");
		}
	}
	/**
	 * Posts with no parameters; when "ok" is the string "true", Gson maps "res" to GetCode, its
	 * code and key are kept, and the object is passed to the Code singleton before message 2
	 * triggers the display.
	 */
	private void getCode(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		client.post(getString(R.string.base_url)+"/user/getcode",
				new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<GetCode>(){}.getType();
						mCode=new Gson().fromJson(json.getString("res"), type);
						code = mCode.getCode();
						captcha.setmCode(mCode);
						key = mCode.getKey();
						if (!"".equals(key) && !"".equals(code) && !"".equals(pno)) {
						}
						
						handler.sendEmptyMessage(2);
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}
	/**
	 * Sends the phone number with the captcha code and key; on success the "content" field inside
	 * "res" becomes valicode, which onReg compares with the user's entry.
	 */
	private void getRegValiCode(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", pno);
		p.put("code", code);
		p.put("key", key);
		client.post(getString(R.string.base_url)+"/user/regvalicode1", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						valicode = new JSONObject(json.get("res").toString()).get("content").toString(); 
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
		});
	}
	/**
	 * mobile is the pno saved in getRegKey, not a fresh read of the phone field; province and city
	 * are the last values chosen in the spinners.
	 */
	private void reg(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", pno);
		p.put("password", mima);
		p.put("province", province);
		p.put("city", city);
		p.put("name", name);
		p.put("inviteCode", inviteCode);
		p.put("userType", "salesman");
		client.post(getString(R.string.base_url)+"/user/salesmanregister", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						showToast(getApplicationContext(), "注册成功");
						// The activity is finished, and LoginActivity starts with the phone number
						// in the "pno" extra.
						finish();
						startActivity(new Intent(EmployeeReg2Activity.this ,LoginActivity.class).putExtra("pno", pno));
					}else{
						showToast(getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0);
				showToast(getApplicationContext(), "请求失败");
			}
		});
	}
	/**
	 * 重新获取图片验证码
	 * @param v
	 */
	public void getCodes(View v){
		getCode();
	}
	
	/**
	 * The captcha check ignores case, so "ab3d" matches "AB3D"; the countdown starts as soon as
	 * the request is sent, before any reply.
	 */
	public void getRegKey(View v){
		if(StringUtil.checkPno(reg_pno.getText().toString().trim())){
			pno = reg_pno.getText().toString().trim();
			if(!StringUtil.checkPno(pno)){
				showToast(getApplicationContext(), "手机号码输入有误!");
			}else{
				if (code != null && nuedit.getText().toString().toUpperCase().equals(code.toUpperCase()) && !"".equals(key)) {
					getRegValiCode();
					time.start();
				}else if ("".equals(nuedit.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输入验证码!", 1000).show();
				}else{
					Toast.makeText(getApplicationContext(), "验证码输入有误!", 1000).show();
				}
			}
		}else{
			showToast(getApplicationContext(), getString(R.string.reg_pno_tip));
		}
		
		
	}

	/**
	 * While running, each tick disables bt3 and shows the seconds left; onFinish restores its
	 * label and background and enables it again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {//计时完毕时触发
			bt3.setText("获取验证码");
			bt3.setBackgroundResource(R.drawable.sred);
			bt3.setEnabled(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			bt3.setEnabled(false);
			bt3.setBackgroundResource(R.drawable.afga);
			bt3.setText("重新发送（" + millisUntilFinished / 1000+")");
		}
	}
	
	/**
	 * Requests an SMS code with the phone number alone; a failure reply sets recLen to 1 and shows
	 * the server's message.
	 */
	private void getKey(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("mobile", pno);
		client.post(getString(R.string.base_url)+"/user/regvalicode", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						valicode = new JSONObject(json.get("res").toString()).get("content").toString(); 
					}else{
						recLen = 1;
						showToast(getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(getApplicationContext(), "请求失败");
			}
		});
	}
	
	
	/**
	 * Message 1 shows recLen on getKeyBt, and once recLen is below zero it cancels mTimer, clears
	 * valicode and restores the button. Message 2 draws the captcha bitmap from the Code singleton
	 * and falls through to default, which only breaks.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case 1:
				getKeyBt.setText("      "+recLen+" 秒       ");
				if (recLen < 0) {
					mTimer.cancel();
					valicode = "";
					getKeyBt.setBackgroundResource(R.drawable.red_bt_bg);
					getKeyBt.setPadding(btPadding, btPadding, btPadding, btPadding);
					getKeyBt.setText(getString(R.string.reg_bt_get_key));
					getKeyBt.setEnabled(true);
				}
				break;
			case 2:
				
				img.setImageBitmap(Code.getInstance().getBitmap());
				captchaText = captcha.getCode();
			default:
				break;
			}
		} 
	}; 
	/**
	 * Choosing a province reloads its cities and rebuilds the city spinner, so the city list
	 * always matches the current province.
	 */
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			province = (String) (adapterView.getItemAtPosition(position));
			listCity=location.getCityList(province);
			initSpinner1();
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {			
		}
	}
	
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			city = (String) (adapterView.getItemAtPosition(position));
		}
		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {			
		}
	}
	/**
	 * Each edit recolors the submit button: red only when all fields are filled, the passwords
	 * match, the SMS code is non-empty and a province is chosen. It only changes the button's
	 * look, and onReg repeats these checks itself.
	 */
	TextWatcher watcher = new TextWatcher() {
		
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
			
			if(!"".equals(reg_pno.getText().toString().trim()) && 
					!"".equals(reg_pw.getText().toString().trim())
				&& !"".equals(reg_pw_re.getText().toString().trim())
				&& !"".equals(reg_name.getText().toString().trim())
				&& reg_pw_re.getText().toString().trim().equals(reg_pw.getText().toString().trim())
				&& !"".equals(reg_seller_code.getText().toString().trim())
				&& !province.equals("未选择")
				){
				over.setBackgroundResource(R.drawable.red_reg);
				over.setTextColor(getResources().getColor(R.color.white));
			}else{
				over.setBackgroundResource(R.drawable.afga);
				over.setTextColor(getResources().getColor(R.color.gray_text));
			}
		}
	};
}
