/*
 * Lets a user submit and view identity verification, either personal (name, ID number and two
 * ID-card photos) or enterprise (company name, registration code, region, address and a license
 * photo). On start it fetches a user record from the server and posts a message code to mHandler,
 * which rebuilds the screen for the user type and the review status (noreview, pass or nopass).
 * Photos come from the gallery or the camera through onActivityResult and are uploaded one at a
 * time by postFile. The returned URLs are kept in positivePic, counterPic or licenseimg, chosen by
 * imageSlot. The submit buttons check the form fields and post them, with those URLs, to one of
 * four endpoints. A successful reply sends another mHandler message that switches the form to its
 * under-review layout.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.view.ClearEditText;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showToast, checkNet and the pd waiting-dialog field are used unqualified here and are inherited
 * from the superclass chain.
 */
public class AuthenticationActivity extends SubActivity{

	private Context mContext;
	/**
	 * clickListener checks and unchecks these two by hand, so exactly one stays checked after each
	 * click on either.
	 */
	private RadioButton realname,enterprise;
	private RelativeLayout gf,as,rel_rz1,fgd,gd,sa,rel_rz,rel_zt,rel_zt1,rel_xian,sdf;
	private LinearLayout liner_geren,liner_geren1,liner_company,liner_company1,llh,llh1,gfdg1,gfdg2;
	private RelativeLayout relh,relh1;
	/**
	 * Step indicators: the personal tab shows step_1 and the enterprise tab shows step_2.
	 */
	private View step_1,step_2;
	/**
	 * scroll is shown for the personal tab and for a verified personal record; scrol is shown for
	 * the enterprise tab and for every enterprise layout in mHandler.
	 */
	private ScrollView scrol,scroll;
	private Button comit,comit1,comit2,comit3;
	private ImageView img,img1;
	private TextView zt,zt1,name,company_id1,company_name1,no,address,reviewTime,reviewTime1,nopass_reason,add,detail,address1;
	/**
	 * Editable inputs read by the submit handlers; in the rejected state mHandler refills them
	 * from the server record and tints them with color.
	 */
	private ClearEditText user_name,user_no,companyname,companyid;
	private SmartImageView pic_1,pic_2,pic_3,pic_4,pic_5,pic_6,usr_pic_1,usr_pic_2,usr_pic_3;
	/**
	 * Trimmed company name and registration code, captured on each enterprise submit and read by
	 * passseller, rereviewseller and message 3.
	 */
	public String company_name, company_id;
	/**
	 * Trimmed personal name and ID number, captured on each personal submit; message 1 copies them
	 * into the read-only name and number views.
	 */
	public String userName, userNo;
	int imageSlot = 0; // 上传图片的目标：0 身份证正面，1 身份证反面，2 营业执照
	/**
	 * Server URLs of uploaded images, null until postFile stores the res value of a successful
	 * upload; the submit methods send them as they are.
	 */
	String positivePic = null;
	String counterPic = null;
	String licenseimg = null;
	/**
	 * Opaque ARGB color applied to the fields refilled in the rejected (nopass) layouts.
	 */
	int color = 0xff9a0000;
	private String myStatus = "";
	/**
	 * User record parsed by getData; null until that reply arrives, yet mHandler's messages and
	 * the lookimg methods dereference it.
	 */
	AppUser appUser;
	App app;
	/**
	 * Uid of the record being shown: the "uid" intent extra, or the logged-in user's uid when the
	 * extra is empty.
	 */
	String uid;
	/**
	 * Picture-source dialog created by onImg, onImg1 or onImg2; getPicForCert and getPicFromCamera
	 * dismiss it, so one of those must have run first.
	 */
	protected AlertDialog dialog;
	/**
	 * Image bytes waiting for upload, filled by getImgByte or by the bitmap fallback in
	 * onActivityResult and read by postFile.
	 */
	private byte[] myByteArray;
	/**
	 * Local path of the picked or captured image; set before the camera starts, because
	 * onActivityResult reads the file written there.
	 */
	private String imgPath;
	private LinearLayout person_back_layout1,person_back_layout11,pic_6_layout,pic_66_layout,pic_5_layout,pic_55_layout,pic_2_layout,pic_22_layout;
	/**
	 * Region from AddressInfoActivity (request 10); both stay null until a result arrives, and
	 * passseller and rereviewseller send them as they are.
	 */
	String province,city;
	/**
	 * init must bind every view before getData starts the request, because the reply reaches
	 * mHandler cases that touch those views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_renzheng_edit);

		mContext = this;
		init();
		getData();
		
	}
	
	/**
	 * Binds each view field to its id in fragment_renzheng_edit and attaches clickListener to both
	 * radio buttons and all four submit buttons.
	 */
	private void init(){
		realname = (RadioButton)findViewById(R.id.realname);
		enterprise = (RadioButton)findViewById(R.id.enterprise);
		realname.setOnClickListener(clickListener);
		enterprise.setOnClickListener(clickListener);
		scrol = (ScrollView)findViewById(R.id.scrol);
		scroll = (ScrollView)findViewById(R.id.scroll);
		step_1 = findViewById(R.id.step_1);
		step_2= findViewById(R.id.step_2);
		user_name= (ClearEditText)findViewById(R.id.user_name);
		user_no= (ClearEditText)findViewById(R.id.user_no);
		companyname= (ClearEditText)findViewById(R.id.companyname);
		companyid= (ClearEditText)findViewById(R.id.companyid);
		name = (TextView)findViewById(R.id.name);
		no = (TextView)findViewById(R.id.no);
		usr_pic_1 = (SmartImageView)findViewById(R.id.usr_pic_1);
		usr_pic_2 = (SmartImageView)findViewById(R.id.usr_pic_2);
		usr_pic_3 = (SmartImageView)findViewById(R.id.usr_pic_3);
		pic_1 = (SmartImageView)findViewById(R.id.pic_1);
		pic_2 = (SmartImageView)findViewById(R.id.pic_2);
		pic_3 = (SmartImageView)findViewById(R.id.pic_3);
		pic_4 = (SmartImageView)findViewById(R.id.pic_4);
		pic_5 = (SmartImageView)findViewById(R.id.pic_5);
		pic_6 = (SmartImageView)findViewById(R.id.pic_6);
		comit = (Button)findViewById(R.id.comit);
		comit1 = (Button)findViewById(R.id.comit1);
		comit2 = (Button)findViewById(R.id.comit2);
		comit3 = (Button)findViewById(R.id.comit3);
		comit.setOnClickListener(clickListener);
		comit1.setOnClickListener(clickListener);
		comit2.setOnClickListener(clickListener);
		comit3.setOnClickListener(clickListener);
		liner_geren = (LinearLayout)findViewById(R.id.liner_geren);
		liner_geren1 = (LinearLayout)findViewById(R.id.liner_geren1);
		liner_company = (LinearLayout)findViewById(R.id.liner_company);
		liner_company1 = (LinearLayout)findViewById(R.id.liner_company1);
		img = (ImageView)findViewById(R.id.img);
		img1 = (ImageView)findViewById(R.id.img1);
		zt = (TextView)findViewById(R.id.zt);
		zt1 = (TextView)findViewById(R.id.zt1);
		rel_rz = (RelativeLayout)findViewById(R.id.rel_rz);
		rel_zt = (RelativeLayout)findViewById(R.id.rel_zt);
		rel_zt1 = (RelativeLayout)findViewById(R.id.rel_zt1);
		rel_xian = (RelativeLayout)findViewById(R.id.rel_xian);
		rel_rz1 = (RelativeLayout)findViewById(R.id.rel_rz1);
		sdf = (RelativeLayout)findViewById(R.id.sdf);
		fgd = (RelativeLayout)findViewById(R.id.fgd);
		gd = (RelativeLayout)findViewById(R.id.gd);
		as = (RelativeLayout)findViewById(R.id.as);
		sa = (RelativeLayout)findViewById(R.id.sa);
		gf = (RelativeLayout)findViewById(R.id.gf);
		llh = (LinearLayout)findViewById(R.id.llh);
		relh = (RelativeLayout)findViewById(R.id.relh);
		llh1 = (LinearLayout)findViewById(R.id.llh1);
		relh1 = (RelativeLayout)findViewById(R.id.relh1);
		reviewTime = (TextView)findViewById(R.id.reviewTime);
		reviewTime1 = (TextView)findViewById(R.id.reviewTime1);
		company_id1 = (TextView)findViewById(R.id.company_id);
		company_name1 = (TextView)findViewById(R.id.company_name);
		address = (TextView)findViewById(R.id.address);
		address1 = (TextView)findViewById(R.id.address1);
		
		gfdg1 = (LinearLayout)findViewById(R.id.gfdg1);
		gfdg2 = (LinearLayout)findViewById(R.id.gfdg2);
		nopass_reason = (TextView)findViewById(R.id.nopass_reason);

		add = (TextView)findViewById(R.id.add);
		detail = (TextView)findViewById(R.id.detail);
		person_back_layout1 = (LinearLayout)findViewById(R.id.person_back_layout1);
		person_back_layout11 = (LinearLayout)findViewById(R.id.person_back_layout11);
		pic_6_layout= (LinearLayout)findViewById(R.id.pic_6_layout);
		pic_66_layout= (LinearLayout)findViewById(R.id.pic_66_layout);
		pic_5_layout= (LinearLayout)findViewById(R.id.pic_5_layout);
		pic_55_layout= (LinearLayout)findViewById(R.id.pic_55_layout);
		pic_2_layout= (LinearLayout)findViewById(R.id.pic_2_layout);
		pic_22_layout= (LinearLayout)findViewById(R.id.pic_22_layout);

	}
	/**
	 * Without a "uid" extra the logged-in user's status is loaded, since the submit handlers read
	 * appUser.
	 */
	private void getData(){
		// An empty extra falls back to the logged-in user; if both are empty no request is sent
		// and the screen keeps its initial layout.
		uid = getIntent().getStringExtra("uid");
		if(TextUtils.isEmpty(uid)) uid = App.getApp().getAppUser().getUid();
		if(!TextUtils.isEmpty(uid)){
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("uid", uid);
			// The reply carries ok as a string and, when ok is "true", the user JSON under res.
			client.post(getString(R.string.base_url)+"/user/userinfo", p, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					// Message 0 matches no case in mHandler's switch, so it changes nothing on
					// screen.
					mHandler.sendEmptyMessage(0);
					JSONObject json;
					try {
						json = new JSONObject(content);
						if("true".equals(json.getString("ok"))){
							// Gson maps res onto AppUser through a TypeToken. userType picks the
							// layout: apppersonal sends message 2, appseller sends message 4, and
							// any other type sends no message.
							Type type = new TypeToken<AppUser>(){}.getType();
							appUser = new Gson().fromJson(json.getString("res"), type);
							if("apppersonal".equals(appUser.getUserType())){
								mHandler.sendEmptyMessage(2);
							}else if("appseller".equals(appUser.getUserType())){
								mHandler.sendEmptyMessage(4);
							}
						}else{
							Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						}
					} catch (Exception e) {
						// Any exception while parsing the reply or reading the record lands here,
						// including a missing key or a null parsed user.
						Toast.makeText(getApplicationContext(), "解析Json异常", 1000).show();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					mHandler.sendEmptyMessage(0);
					Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
				}
			});
		}
	}
	
	
	
	/**
	 * Opens the region picker with request code 10; onActivityResult stores the chosen province
	 * and city.
	 */
	public void onAddress(View v){
		Intent intent = new Intent(AuthenticationActivity.this, AddressInfoActivity.class);
		startActivityForResult(intent, 10);
	}
	
	/**
	 * Handles the two tab radio buttons and the four submit buttons. comit1 and comit2 submit the
	 * personal form as a first submission or a resubmission; comit and comit3 do the same for the
	 * enterprise form.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Personal tab: shows step_1 and the scroll pane and hides the enterprise pane.
			case R.id.realname:
				// INVISIBLE rather than GONE keeps the hidden indicator's space in the layout.
				step_2.setVisibility(View.INVISIBLE);
				step_1.setVisibility(View.VISIBLE);
				scrol.setVisibility(View.GONE);
				scroll.setVisibility(View.VISIBLE);
				gfdg1.setVisibility(View.VISIBLE);
				realname.setChecked(true);
				enterprise.setChecked(false);
				
				break;
			case R.id.enterprise:
				step_1.setVisibility(View.INVISIBLE);
				step_2.setVisibility(View.VISIBLE);
				scrol.setVisibility(View.VISIBLE);
				scroll.setVisibility(View.GONE);
				gfdg2.setVisibility(View.VISIBLE);
				realname.setChecked(false);
				enterprise.setChecked(true);
				break;
			// Each submit case first shows its own button and hides its partner. It then checks
			// the fields in order and toasts only the first empty one, so only a form that passes
			// every check reaches the network call.
			case R.id.comit1:
				comit1.setVisibility(View.VISIBLE);
				comit2.setVisibility(View.GONE);
				userName = user_name.getText().toString().trim();
				userNo = user_no.getText().toString().trim();
				
				// Example: name and number filled, positivePic set and counterPic null stops at
				// the back-photo toast, and passpersonal is not called.
				if("".equals(userName)){
					showToast(getApplicationContext(), "请输入证件上的真实姓名");
				}else if("".equals(userNo)){
					showToast(getApplicationContext(), "请输入身份证号");
				}else if("".equals(positivePic) || positivePic == null){
					showToast(getApplicationContext(), "请上传身份证正面照片");
				}else if("".equals(counterPic) || counterPic == null){
					showToast(getApplicationContext(), "请上传身份证反面照片");
				}else{
					passpersonal();
				}
				break;
			// Resubmission after rejection; the nopass branch of message 2 shows comit2 in place
			// of comit1.
			case R.id.comit2:
				comit2.setVisibility(View.VISIBLE);
				comit1.setVisibility(View.GONE);
				userName = user_name.getText().toString().trim();
				userNo = user_no.getText().toString().trim();

				if("".equals(userName)){
					showToast(getApplicationContext(), "请输入证件上的真实姓名");
				}else if("".equals(userNo)){
					showToast(getApplicationContext(), "请输入身份证号");
				}else if("".equals(positivePic) && "".equals(counterPic)){
					showToast(getApplicationContext(), "请上传身份证正反面照片");
				}else{
					repasspersonal();
				}
				break;
			// Enterprise first submission; licenseimg must already hold an uploaded URL to pass
			// the third check.
			case R.id.comit:
				comit.setVisibility(View.VISIBLE);
				comit3.setVisibility(View.GONE);
				company_name = companyname.getText().toString().trim();
				company_id = companyid.getText().toString().trim();
				if("".equals(company_name)){
					showToast(getApplicationContext(), "请输入公司名称");
				}else if("".equals(company_id)){
					showToast(getApplicationContext(), "请输入营业执照注册号");
				}else if (licenseimg == null || "".equals(licenseimg)) {
					showToast(getApplicationContext(), "请上传营业执照");
				}else{
					passseller();
				}
				break;
			// Enterprise resubmission; the nopass branch of message 4 shows comit3 in place of
			// comit.
			case R.id.comit3:
				comit3.setVisibility(View.VISIBLE);
				comit.setVisibility(View.GONE);
				company_name = companyname.getText().toString().trim();
				company_id = companyid.getText().toString().trim();
				if("".equals(company_name)){
					showToast(getApplicationContext(), "请输入公司名称");
				}else if("".equals(company_id)){
					showToast(getApplicationContext(), "请输入营业执照注册号");
				}else if("".equals(positivePic) && "".equals(counterPic)){
					showToast(getApplicationContext(), "请上传营业执照");
				}else{
					rereviewseller();
				}
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Posts the personal resubmission to /user/repasspersonal. The ID number goes under the key
	 * companyId, and uid is the logged-in user's, not the uid extra.
	 */
	public void repasspersonal(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("name", userName);
		p.put("companyId", userNo);
		p.put("positivePic",positivePic);
		p.put("counterPic",counterPic);
		client.post(getString(R.string.base_url)+"/user/repasspersonal", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					System.out.print("positivePic:"+positivePic);
					// When ok is "true", message 1 switches the personal form to its under-review
					// layout; otherwise the server's message is shown.
					if("true".equals(json.getString("ok"))){
						showToast(getApplicationContext(), "提交成功");
						mHandler.sendEmptyMessage(1);
					}else{
						showToast(getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) { }
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Message 0 has no matching case, so after a failed request the form stays as it
				// was for another try.
				mHandler.sendEmptyMessage(0);
				showToast(getApplicationContext(), "请求失败");
			}
		});
	}
	
	/**
	 * Sends the same parameters as repasspersonal, posted to /user/passpersonal for a first
	 * submission.
	 */
	public void passpersonal(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("name", userName);
		p.put("companyId", userNo);
		p.put("positivePic",positivePic);
		p.put("counterPic",counterPic);
		client.post(getString(R.string.base_url)+"/user/passpersonal", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					System.out.print("positivePic:"+positivePic);
					if("true".equals(json.getString("ok"))){
						showToast(getApplicationContext(), "提交成功");
						mHandler.sendEmptyMessage(1);
					}else{
						showToast(getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) { }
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
	 * Posts the enterprise form to /user/passseller: the typed name and code, the province and
	 * city from the region picker (null if none was chosen), the address text and the uploaded
	 * license URL.
	 */
	public void passseller(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("companyName", company_name);
		p.put("companyId", company_id);
		p.put("companyProvince", province);
		p.put("companyCity", city);
		// The address is read from the address1 view at send time; the nopass branch of message 4
		// prefills that view.
		p.put("address", address1.getText().toString().trim());
		p.put("licenseimg", licenseimg);
		client.post(getString(R.string.base_url)+"/user/passseller", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						showToast(getApplicationContext(), "提交成功");
						// Message 3 switches the enterprise form to its under-review layout.
						mHandler.sendEmptyMessage(3);
					}else{
						showToast(getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) { }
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
	 * Sends the company values, region, address text and license URL to /user/rereviewseller for a
	 * resubmission.
	 */
	public void rereviewseller(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("companyName", company_name);
		p.put("companyId", company_id);
		p.put("companyProvince", province);
		p.put("city", city);
		p.put("address", address1.getText().toString().trim());
		p.put("licenseimg", licenseimg);
		client.post(getString(R.string.base_url)+"/user/rereviewseller", p, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						showToast(getApplicationContext(), "提交成功");
						mHandler.sendEmptyMessage(3);
					}else{
						showToast(getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) { }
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
	 * Created with the activity on the main thread, so network callbacks change views through it.
	 * Overriding dispatchMessage bypasses handleMessage and Runnable callbacks. Codes: 1 personal
	 * form submitted, 2 personal record loaded, 3 enterprise form submitted, 4 enterprise record
	 * loaded; other codes fall through.
	 */
	private Handler mHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			switch(msg.what){
			// Personal form just submitted: shows the read-only personal panel with the typed name
			// and number and the under-review status.
			case 1:
				gfdg1.setVisibility(View.GONE);
				rel_zt.setVisibility(View.VISIBLE);
				rel_xian.setVisibility(View.GONE);
				rel_rz.setVisibility(View.GONE);
				liner_geren.setVisibility(View.VISIBLE);
				liner_geren1.setVisibility(View.GONE);
				name.setText(userName);
				no.setText(userNo);
				img.setVisibility(View.GONE);
				zt.setText("审核中");
				// Photo URLs are shown only when the displayed record belongs to the logged-in
				// user; otherwise the images get an empty URL. This reads appUser, so getData's
				// reply must already have arrived.
				if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
					pic_2.setImageUrl(positivePic);
					pic_1.setImageUrl(counterPic);
				}else{
					pic_2.setImageUrl("");
					pic_1.setImageUrl("");
				}
				break;
			// Personal record loaded. The layout follows status; any status other than noreview,
			// pass or nopass changes nothing beyond hiding gfdg1.
			case 2:
				gfdg1.setVisibility(View.GONE);
				if("noreview".equals(appUser.getStatus())){
					rel_zt.setVisibility(View.VISIBLE);
					rel_rz.setVisibility(View.GONE);
					rel_xian.setVisibility(View.GONE);
					liner_geren.setVisibility(View.VISIBLE);
					liner_geren1.setVisibility(View.GONE);
					name.setText(appUser.getName());
					// Other users see a masked ID: 6 characters, eight asterisks, then everything
					// from index 16, so "123456789012345678" becomes "123456********78".
					// substring(16) needs an ID of at least 16 characters.
					String id = appUser.getIdentityNo();
					String show_id = id.substring(0, 6) + "********" + id .substring(16);
					if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
						no.setText(id);
					}else{
						no.setText(show_id);
					}
					img.setVisibility(View.GONE);
					zt.setText("审核中");
					if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
						pic_2.setImageUrl(appUser.getPositivePic());
						pic_1.setImageUrl(appUser.getCounterPic());
					}else{
						pic_2.setImageUrl("");
						pic_1.setImageUrl("");
					}
				} else if ("pass".equals(appUser.getStatus())) {
					// Verified: the read-only panel plus the llh/relh block, the pass badge, the
					// region and the address.
					scroll.setVisibility(View.VISIBLE);
					scrol.setVisibility(View.GONE);
					rel_zt.setVisibility(View.VISIBLE);
					rel_rz.setVisibility(View.GONE);
					rel_xian.setVisibility(View.GONE);
					liner_geren.setVisibility(View.VISIBLE);
					liner_geren1.setVisibility(View.GONE);
					llh.setVisibility(View.VISIBLE);
					relh.setVisibility(View.VISIBLE);
					name.setText(appUser.getName());
					String id = appUser.getIdentityNo();
					String show_id = id.substring(0, 6) + "********" + id .substring(16);
					if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
						no.setText(appUser.getIdentityNo());
					}else{
						no.setText(show_id);
					}
					img.setBackgroundResource(R.drawable.pass);
					zt.setText("已认证");
					add.setText(appUser.getCompanyProvince()+appUser.getCompanyCity());
					detail.setText(appUser.getAddress());
					// The boolean "isauthen" extra chooses between the gf/as and the sa/gd panels.
					// Within each, the logged-in user sees the photo layouts and anyone else sees
					// the pic_55/pic_66 alternatives with blank images.
					if(getIntent().getBooleanExtra("isauthen", false)){
						sa.setVisibility(View.GONE);
						as.setVisibility(View.VISIBLE);
						gd.setVisibility(View.GONE);
						gf.setVisibility(View.VISIBLE);
						if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
							pic_66_layout.setVisibility(View.GONE);
							pic_6_layout.setVisibility(View.VISIBLE);
							pic_5_layout.setVisibility(View.VISIBLE);
							pic_55_layout.setVisibility(View.GONE);
							pic_5.setImageUrl(appUser.getPositivePic());
							pic_6.setImageUrl(appUser.getCounterPic());
						}else{
							pic_66_layout.setVisibility(View.VISIBLE);
							pic_6_layout.setVisibility(View.GONE);
							pic_5_layout.setVisibility(View.GONE);
							pic_55_layout.setVisibility(View.VISIBLE);
							pic_5.setImageUrl("");
							pic_6.setImageUrl("");
						}
					}else{
						sa.setVisibility(View.VISIBLE);
						as.setVisibility(View.GONE);
						gd.setVisibility(View.VISIBLE);
						gf.setVisibility(View.GONE);
						if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
							pic_66_layout.setVisibility(View.GONE);
							pic_6_layout.setVisibility(View.VISIBLE);
							pic_5_layout.setVisibility(View.VISIBLE);
							pic_55_layout.setVisibility(View.GONE);
							pic_2_layout.setVisibility(View.VISIBLE);
							pic_22_layout.setVisibility(View.GONE);
							pic_5.setImageUrl(appUser.getPositivePic());
							pic_2.setImageUrl(appUser.getPositivePic());
							pic_1.setImageUrl(appUser.getCounterPic());
						}else{
							pic_66_layout.setVisibility(View.VISIBLE);
							pic_6_layout.setVisibility(View.GONE);
							pic_5_layout.setVisibility(View.GONE);
							pic_55_layout.setVisibility(View.VISIBLE);
							pic_2_layout.setVisibility(View.GONE);
							pic_22_layout.setVisibility(View.VISIBLE);
							pic_5.setImageUrl("");
							pic_2.setImageUrl("");
							pic_1.setImageUrl("");
						}
					}
					// reviewTime is a millisecond timestamp string; null is treated as "0", and a
					// non-numeric value makes parseLong throw. The formatted date is put in front
					// of the view's current text, so a second message 2 would add it again.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
					Date dt = new Date(Long.parseLong(appUser.getReviewTime() == null ? "0": appUser.getReviewTime()));
					String sDateTime = sdf.format(dt);
					reviewTime.setText(sDateTime + reviewTime.getText());
				} else if("nopass".equals(appUser.getStatus())){
					// Rejected: the editable form is refilled from the record and tinted, comit2
					// replaces comit1 so the next submit resubmits, and the rejection reason is
					// shown.
					rel_rz1.setVisibility(View.VISIBLE);
					rel_zt.setVisibility(View.VISIBLE);
					rel_rz.setVisibility(View.GONE);
					rel_xian.setVisibility(View.GONE);
					comit1.setVisibility(View.GONE);
					comit2.setVisibility(View.VISIBLE);
					zt.setText("被驳回");
					img.setVisibility(View.GONE);
					// These refilled values are what comit2 reads on resubmit; for another user's
					// record the masked ID is put into the field.
					user_name.setText(appUser.getName());
					user_name.setTextColor(color);
					String id = appUser.getIdentityNo();
					String show_id = id.substring(0, 6) + "********" + id .substring(16);
					if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
						user_no.setText(appUser.getIdentityNo());
					}else{
						user_no.setText(show_id);
					}
					user_no.setTextColor(color);
					// Previews show the stored front and back photos only when the record belongs
					// to the logged-in user.
					if(appUser.getUid().equals(App.getApp().getAppUser().getUid())){
						usr_pic_2.setImageUrl(appUser.getPositivePic());
						usr_pic_1.setImageUrl(appUser.getCounterPic());
					}else{
						usr_pic_2.setImageUrl("");
						usr_pic_1.setImageUrl("");
					}
					nopass_reason.setText(appUser.getNopass_reason());
				}
				break;
				
			// Enterprise form just submitted: shows the read-only company panel with the typed
			// name and code and the under-review status; the license image URL is read from
			// appUser.
			case 3:
				gfdg2.setVisibility(View.GONE);
				scrol.setVisibility(View.VISIBLE);
				scroll.setVisibility(View.GONE);
				rel_zt1.setVisibility(View.VISIBLE);
				rel_rz.setVisibility(View.GONE);
				rel_xian.setVisibility(View.GONE);
				liner_company.setVisibility(View.VISIBLE);
				liner_company1.setVisibility(View.GONE);
				pic_3.setImageUrl(appUser.getLicenseimg());
				img1.setVisibility(View.GONE);
				zt1.setText("审核中");
				company_id1.setText(company_id);
				company_name1.setText(company_name);
				
				break;
				
			// Enterprise record loaded; as in message 2, the layout follows status.
			case 4:
				gfdg2.setVisibility(View.GONE);
				if("noreview".equals(appUser.getStatus())){
					scrol.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.GONE);
					rel_zt1.setVisibility(View.VISIBLE);
					rel_rz.setVisibility(View.GONE);
					rel_xian.setVisibility(View.GONE);
					liner_company.setVisibility(View.VISIBLE);
					liner_company1.setVisibility(View.GONE);
					pic_3.setImageUrl(appUser.getLicenseimg());
					img1.setVisibility(View.GONE);
					zt1.setText("审核中");
					add.setText(appUser.getCompanyProvince()+appUser.getCompanyCity());
					detail.setText(appUser.getAddress());
					company_id1.setText(appUser.getBusiness_licenece_code());
					company_name1.setText(appUser.getCompanyName());
				}else if("pass".equals(appUser.getStatus())){
					scrol.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.GONE);
					rel_zt1.setVisibility(View.VISIBLE);
					rel_rz.setVisibility(View.GONE);
					rel_xian.setVisibility(View.GONE);
					liner_company.setVisibility(View.VISIBLE);
					liner_company1.setVisibility(View.GONE);
					llh1.setVisibility(View.VISIBLE);
					relh1.setVisibility(View.VISIBLE);
					company_name1.setText(appUser.getCompanyName());
					// Codes of 12 or more characters are masked: the first 6 characters, eight
					// asterisks, then everything from index 10, so "123456789012345" shows as
					// "123456********12345". Shorter codes appear in full, and an empty or null
					// code hides the view.
					if(!"".equals(appUser.getBusiness_licenece_code()) && appUser.getBusiness_licenece_code()!=null){
						String id =  appUser.getBusiness_licenece_code();
						if(id.length()>=12){
							String show_id = id.substring(0, 6) + "********" + id .substring(10);
							company_id1.setText(show_id);
						}else{
							company_id1.setText(id);
						}
					}else{
						company_id1.setVisibility(View.GONE);
					}
					img1.setBackgroundResource(R.drawable.pass);
					zt1.setText("已认证");
					// With "isauthen" set, the fgd panel and the fixed pass_compan drawable
					// replace the license image; otherwise pic_3 loads the stored license URL.
					if(getIntent().getBooleanExtra("isauthen", false)){
						fgd.setVisibility(View.VISIBLE);
						sdf.setVisibility(View.GONE);
						pic_4.setBackgroundResource(R.drawable.pass_compan);
					}else{
						pic_3.setImageUrl(appUser.getLicenseimg());
					}
					// Same timestamp handling as message 2; the date is put in front of
					// reviewTime1's current text.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
					Date dt = new Date(Long.parseLong(appUser.getReviewTime() == null ? "0": appUser.getReviewTime()));
					String sDateTime = sdf.format(dt);
					reviewTime1.setText(sDateTime + reviewTime1.getText());
					add.setText(appUser.getCompanyProvince()+appUser.getCompanyCity());
					detail.setText(appUser.getAddress());
				}else if("nopass".equals(appUser.getStatus())){
					// Rejected enterprise record: the fields are refilled and tinted, and comit3
					// replaces comit for the resubmission.
					scrol.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.GONE);
					rel_zt1.setVisibility(View.VISIBLE);
					rel_rz.setVisibility(View.GONE);
					rel_xian.setVisibility(View.GONE);
					comit.setVisibility(View.GONE);
					comit3.setVisibility(View.VISIBLE);
					rel_rz1.setVisibility(View.VISIBLE);
					zt1.setText("被驳回");
					img1.setVisibility(View.GONE);
					companyname.setText(appUser.getCompanyName());
					companyname.setTextColor(color);
					companyid.setText(appUser.getCompanyId());
					companyid.setTextColor(color);
					address1.setText(appUser.getAddress());
					address1.setTextColor(color);
					usr_pic_3.setImageUrl(appUser.getLicenseimg());
					address.setTextColor(color);
					
					// Region label: empty without a province, the province alone when the city is
					// missing or equal to it, otherwise both joined by two spaces; province A and
					// city B give "A  B".
					if(!"".equals(appUser.getCompanyProvince()) && appUser.getCompanyProvince()!=null){
						if(!"".equals(appUser.getCompanyCity()) && appUser.getCompanyCity()!=null){
							if(appUser.getCompanyProvince().equals(appUser.getCompanyCity())){
								address.setText(appUser.getCompanyProvince());
							}else{
								address.setText(appUser.getCompanyProvince()+"  "+appUser.getCompanyCity());
							}
						}else{
							address.setText(appUser.getCompanyProvince());
						}
					}else{
						address.setText("");
					}
					
					usr_pic_3.setImageUrl(appUser.getLicenseimg());
					nopass_reason.setText(appUser.getNopass_reason());
				}
				break;
			}
		};
	};
	/**
	 * Each onImg variant records the slot the next upload fills and opens the add_pic_dialog
	 * layout as a cancelable dialog. imageSlot is read when postFile's reply arrives, so a new
	 * pick started before then changes where that URL is stored.
	 */
	public void onImg(View view) {
		imageSlot = 0;
		RelativeLayout tupian = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(tupian);
	}

	/**
	 * Slot 1 is the back photo: the URL goes to counterPic and is previewed in usr_pic_1.
	 */
	public void onImg1(View view) {
		imageSlot = 1;
		RelativeLayout tupian = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(tupian);
	}

	/**
	 * Slot 2 is the license: the URL goes to licenseimg and is previewed in usr_pic_3.
	 */
	public void onImg2(View view) {
		imageSlot = 2;
		RelativeLayout tupian = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(tupian);
	}
	/**
	 * 从相册获取照片
	 * 
	 * @param v
	 */
	public void getPicForCert(View v) {
		// Request code 2 is handled by the gallery branch of onActivityResult.
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * 从相机获取照片
	 * 
	 * @param v
	 */
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		// Camera capture needs mounted external storage. The photo goes into a folder there, named
		// after the current millisecond time, and imgPath is set before launch because
		// onActivityResult uploads the file from that path.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String path = Environment.getExternalStorageDirectory().toString() + "/车源通";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String fileName = System.currentTimeMillis() + ".jpg";
			imgPath = path + File.separator + fileName;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
			// Request code 1 is handled in onActivityResult, which uploads imgPath on RESULT_OK.
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.sdcard_tip), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set only by the gallery fallback below, when no file path can be resolved.
		Bitmap bitmap = null;

		switch (requestCode) {
		// Request 1 (camera) uploads the file at imgPath once the camera reports RESULT_OK.
		case 1:
			if (requestCode == 1 && resultCode == RESULT_OK) {
				getImgByte();
			}
			break;
		// Gallery result: first tries to turn the content URI into a file path through the DATA
		// column. A null cursor, a missing column or an empty result leaves imgPath null.
		case 2:
			if (data != null) {
				if (requestCode == 2) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(data.getData(), proj, null,
							null, null);
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					imgPath = column_index != -1 && cursor.moveToFirst() ? cursor
							.getString(column_index) : null;

					// Without a file path the image is decoded through the content resolver and
					// compressed as PNG; PNG is lossless, so the quality value 50 is ignored. The
					// bytes are then uploaded straight from memory.
					if (imgPath == null) {
						ContentResolver resolver = getContentResolver();
						Uri originalUri = data.getData();
						try {
							bitmap = MediaStore.Images.Media.getBitmap(resolver,
									originalUri);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						if (bitmap != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
							myByteArray = baos.toByteArray();
							try {
								// The upload starts only when checkNet reports a connection;
								// otherwise the bytes stay in myByteArray unsent.
								if (checkNet()) {
									pd = new WaitingDialog(this,R.style.theme_customer_progress_dialog);
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									if (checkNet()) {
										postFile();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), "获取图片失败",	1000).show();
						}
					}
				}
				// Runs in both branches. With a resolved path it reads and uploads the file; after
				// the bitmap fallback imgPath is null, so it does nothing and the image is
				// uploaded once.
				getImgByte();
			}
			break;
		// Region picker result: province is stored whatever its value, but when it equals the
		// literal 不限, city and the address label keep their previous values.
		case 10:
			if(requestCode == 10 && data != null && resultCode == RESULT_OK){
				province = data.getStringExtra("province");
				if(!"不限".equals(province)){
					city = data.getStringExtra("city");
					address.setText(province+" "+city);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * When "isauthen" is set, this only disables pic_3. Otherwise it opens ShowPicActivity with
	 * the license URL under "imgs", which reads appUser, so the record must have loaded.
	 */
	public void lookimg(View v){
		if (checkNet()){
			if(getIntent().getBooleanExtra("isauthen", false)){
				pic_3.setEnabled(false);
			}else{
				startActivity(new Intent(AuthenticationActivity.this,ShowPicActivity.class).putExtra("imgs", appUser.getLicenseimg()));
			}
		}
	}
	/**
	 * Same rule for the back photo: it disables pic_1 or shows the counterPic URL.
	 */
	public void lookimg2(View v){
		if (checkNet()){
			if(getIntent().getBooleanExtra("isauthen", false)){
				pic_1.setEnabled(false);
			}else{
				startActivity(new Intent(AuthenticationActivity.this,ShowPicActivity.class).putExtra("imgs", appUser.getCounterPic()));
			}
		}
	}
	/**
	 * Same rule for the front photo: it disables pic_2 or shows the positivePic URL.
	 */
	public void lookimg1(View v){
		if (checkNet()){
			if(getIntent().getBooleanExtra("isauthen", false)){
				pic_2.setEnabled(false);
			}else{
				startActivity(new Intent(AuthenticationActivity.this,ShowPicActivity.class).putExtra("imgs", appUser.getPositivePic()));
			}
		}
	}
	
	/**
	 * Uploads myByteArray as the multipart part named file to /user/uploadimg. When ok is "true",
	 * res is the stored image URL; it is saved to the field chosen by imageSlot and shown in the
	 * matching preview.
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(getString(R.string.base_url)+ "/user/uploadimg",params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							// pd is shown by the caller before postFile runs and is dismissed here
							// when the upload succeeds.
							if (pd != null) {
								pd.dismiss();
							}
							mHandler.sendEmptyMessage(0);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									// Slot 0 goes to the front photo, slot 1 to the back, and any
									// other value to the license.
									if (imageSlot == 0) {
										positivePic = json.getString("res");
										usr_pic_2.setImageUrl(positivePic);
									} else if (imageSlot == 1) {
										counterPic = json.getString("res");
										usr_pic_1.setImageUrl(counterPic);
									} else {
										licenseimg = json.getString("res");
										usr_pic_3.setImageUrl(licenseimg);
									}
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
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
						}
					});
		} else {
			Toast.makeText(this, "", 1000).show();
		}
	}
	
	/**
	 * Reads the whole file at imgPath into myByteArray, shows a new WaitingDialog in pd and
	 * uploads. A null imgPath skips all of this.
	 */
	private void getImgByte() {
		if (imgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(imgPath);
			try {
				if (checkNet()) {
					pd = new WaitingDialog(this,R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					postFile();
				}
			} catch (Exception e) {
				// Any exception from postFile cancels the waiting dialog shown just above.
				pd.cancel();
				e.printStackTrace();
			}
		}
	}
}
