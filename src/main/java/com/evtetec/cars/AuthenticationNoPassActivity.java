/*
 * Shows a user's rejected verification record and lets them correct and resubmit it. onCreate
 * binds the views, then getData posts the uid to /user/userinfo; the parsed AppUser goes into
 * appUser, and mHandler, which runs on the main thread, fills either the personal form or the
 * company form. A picture taken with the camera or picked from the gallery becomes bytes in
 * myByteArray, and postFile uploads them. The returned URL is stored in positivePic, counterPic or
 * licenseimg, chosen by picSlot, which onImg, onImg1 or onImg2 set before the chooser dialog
 * opens. The submit buttons check the typed fields, then post them together with those URLs to the
 * re-review endpoints, and the waiting dialog pd is closed through handler message 0.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record and the upload results are shared through fields, so the network callbacks below read
 * and write the same state that the click handlers fill in.
 */
public class AuthenticationNoPassActivity extends SubActivity {
	
	/**
	 * postFile reads this when the upload response arrives: 0 stores the URL in positivePic and
	 * shows it in usr_pic_2, 1 stores it in counterPic and shows it in usr_pic_1, and any other
	 * value stores it in licenseimg and shows it in usr_pic_3.
	 */
	int picSlot = 0;//0 1 2 代表上传哪个图片

	String uid;
	App app;
	/**
	 * Set by getPicFromCamera before the camera starts, or from the gallery cursor; getImgByte
	 * does nothing while it is null.
	 */
	private String imgPath;
	/**
	 * These three hold the URLs the server returns from /user/uploadimg, and they stay null until
	 * an upload succeeds; the submit methods send whatever value they hold.
	 */
	String counterPic;
	String positivePic;
	String licenseimg;
	/**
	 * Filled only from the address picker result (request code 10) and sent by the seller submit
	 * methods.
	 */
	String province;
	String city;
	
	/**
	 * Trimmed copies of the form fields, captured by clickListener just before a submit method
	 * reads them.
	 */
	public String userName;
	public String userNo;
	public String company_name;
	public String company_id;
	
	/**
	 * Bytes of the latest picture, either PNG-compressed from a gallery bitmap or read from a file
	 * by ImageReaderUtil; postFile uploads them.
	 */
	private byte[] myByteArray;

	// 个人
	private Button comit;// 提交
	// 公司
	private Button comit1;// 提交
	
	private EditText user_name;
	private EditText user_no;
	private EditText companyname;
	private EditText companyid;
	private TextView name;
	private TextView no;
	private TextView companyid1;
	private TextView companyname1;
	// 个人图片 下载
	private SmartImageView usr_pic_1;
	private SmartImageView usr_pic_2;
	// 公司图片 下载
	private SmartImageView usr_pic_3;
	// 查看图片
	private SmartImageView pic_1;
	private SmartImageView pic_2;
	private SmartImageView pic_3;
	private SmartImageView pic_4;
	private SmartImageView pic_5;
	private SmartImageView pic_6;
	private Button comit2;
	private Button comit3;
	private ImageView img;
	private ImageView img1;
	TextView zt;
	TextView zt1;
	private TextView reviewTime;
	private TextView reviewTime1;
	TextView address;
	TextView address1;
	TextView nopass_reason;
	TextView nopass_reason1;
    /**
     * scroll holds the personal form and scrol the company form, and handler code 2 hides the
     * first and shows the second.
     */
    private ScrollView scroll;
    private ScrollView scrol;
    /**
     * Null until /user/userinfo succeeds; the handler cases and the lookimg methods read it.
     */
    AppUser appUser;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before getData, because the handler messages that getData triggers write
		// to the views init binds.
		setContentView(R.layout.fragment_renzheng_nopass_edit);
		init();
		getData();
	}

	/**
	 * init()
	 * 
	 * @description 初始化各个组件
	 */
	private void init() {
		// Of the four buttons bound here, only comit and comit1 are given clickListener.
		scrol = (ScrollView) findViewById(R.id.scrol);
		scroll = (ScrollView) findViewById(R.id.scroll);
		user_name = (EditText) findViewById(R.id.user_name);
		user_no = (EditText) findViewById(R.id.user_no);
		companyname = (EditText) findViewById(R.id.companyname);
		companyid = (EditText) findViewById(R.id.companyid);
		
		name = (TextView) findViewById(R.id.name);
		no = (TextView) findViewById(R.id.no);
		
		usr_pic_1 = (SmartImageView) findViewById(R.id.usr_pic_1);
		usr_pic_2 = (SmartImageView) findViewById(R.id.usr_pic_2);
		usr_pic_3 = (SmartImageView) findViewById(R.id.usr_pic_3);
		
		pic_1 = (SmartImageView) findViewById(R.id.pic_1);
		pic_2 = (SmartImageView) findViewById(R.id.pic_2);
		pic_3 = (SmartImageView) findViewById(R.id.pic_3);
		pic_4 = (SmartImageView) findViewById(R.id.pic_4);
		pic_5 = (SmartImageView) findViewById(R.id.pic_5);
		pic_6 = (SmartImageView) findViewById(R.id.pic_6);
		
		comit = (Button) findViewById(R.id.comit);
		comit1 = (Button) findViewById(R.id.comit1);
		
		comit2 = (Button) findViewById(R.id.comit2);
		comit3 = (Button) findViewById(R.id.comit3);
		comit.setOnClickListener(clickListener);
		comit1.setOnClickListener(clickListener);
		//被驳回详情
		img = (ImageView) findViewById(R.id.img);
		img1 = (ImageView) findViewById(R.id.img1);
		zt = (TextView) findViewById(R.id.zt);
		zt1 = (TextView) findViewById(R.id.zt1);
		reviewTime = (TextView) findViewById(R.id.reviewTime);
		reviewTime1 = (TextView) findViewById(R.id.reviewTime1);
		companyid1 = (TextView) findViewById(R.id.company_id);
		companyname1 = (TextView) findViewById(R.id.company_name);
		address = (TextView) findViewById(R.id.address);
		address1 = (TextView) findViewById(R.id.address1);
		nopass_reason = (TextView) findViewById(R.id.nopass_reason);
		nopass_reason1 = (TextView) findViewById(R.id.nopass_reason1);
	}
	/**
	 * Loads the current record. Message 0 is sent first, so the dialog closes even when parsing
	 * fails. With "ok" equal to "true", the "res" object is parsed into appUser, and its userType
	 * chooses message 1 or 2; any other type sends nothing. Any exception, including a missing
	 * key, shows the JSON error toast.
	 */
	private void getData() {
		// The uid comes from the app-wide user held by App, and it is also kept in the uid field.
		uid = App.getApp().getAppUser().getUid();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								appUser = new Gson().fromJson(
										json.getString("res"), type);
								// For example, a userType of "appseller" sends message 2, which
								// switches the screen to the company form.
								if ("apppersonal".equals(appUser.getUserType())) {
									mHandler.sendEmptyMessage(1);
								} else if ("appseller".equals(appUser.getUserType())) {
									mHandler.sendEmptyMessage(2);
								}

							} else {
								// A reply without "ok" equal to "true" shows the server's
								// "message" text and leaves the form empty.
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										1000).show();
							}

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "解析Json异常",
									1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000)
								.show();
					}
				});
	}
	/**
	 * Each branch checks its fields in order and stops at the first empty one with a toast, so
	 * only a form that passes every check reaches the submit call.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comit1:
				// The values are trimmed before the emptiness checks, so a field holding only
				// spaces counts as empty.
				company_name = companyname.getText().toString().trim();
				company_id = companyid.getText().toString().trim();
				showToast(AuthenticationNoPassActivity.this, company_id);
				if ("".equals(company_name)) {
					showToast(getApplicationContext(), "请输入公司名称");
					return;
				} else if ("".equals(company_id)) {
					showToast(getApplicationContext(), "请输入营业执照注册号");
					return;
				} else if ("".equals(positivePic) && "".equals(counterPic)) {
					showToast(getApplicationContext(), "请上传营业执照");
					return;
				}
				rereviewseller();
				break;
			case R.id.comit:
				// The personal branch stops when either picture URL equals "", so both sides of
				// the ID card are required.
				userName = user_name.getText().toString().trim();
				userNo = user_no.getText().toString().trim();
				if ("".equals(userName)) {
					showToast(getApplicationContext(), "请输入证件上的真实姓名");
					return;
				} else if ("".equals(userNo)) {
					showToast(getApplicationContext(), "请输入身份证号");
					return;
				} else if ("".equals(positivePic) || "".equals(counterPic)) {
					showToast(getApplicationContext(), "请上传身份证正反面照片");
					return;
				}
				repasspersonal();
				break;
			}
		}
	};
	private Handler mHandler = new Handler() {
		// Built as a field, so this Handler is tied to the main thread and the network callbacks
		// can update views through it. Code 0 closes the waiting dialog. Code 1 fills the personal
		// form from appUser. Code 2 swaps to the company scroll view and fills it. Code 4 fills the
		// personal form but keeps the name already typed. Code 3 falls to default.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pd != null) pd.cancel();
				break;
			case 1:
				zt.setText("被驳回");
				nopass_reason.setText(appUser.getNopass_reason());
				img.setVisibility(View.GONE);
				user_name.setText(appUser.getName());
				user_name.setTextColor(getResources().getColor(R.color.red_light));
				user_no.setText(appUser.getIdentityNo());
				user_no.setTextColor(getResources().getColor(R.color.red_light));
				usr_pic_1.setImageUrl(appUser.getCounterPic());
				usr_pic_2.setImageUrl(appUser.getPositivePic());
				break;
			case 2:
				scroll.setVisibility(View.GONE);
				scrol.setVisibility(View.VISIBLE);
				img1.setVisibility(View.GONE);
				zt1.setText("被驳回");
				nopass_reason1.setText(appUser.getNopass_reason());
				
				companyname.setText(appUser.getCompanyName());
				companyname.setTextColor(getResources().getColor(R.color.red_light));
				companyid.setText(appUser.getBusiness_licenece_code());
				companyid.setTextColor(getResources().getColor(R.color.red_light));
				
				// The empty check runs before the null check, and "".equals(null) is false, so a
				// null province falls through to the second test without an exception.
				if("".equals(appUser.getCompanyProvince()) || appUser.getCompanyProvince() == null){
					address.setText("");
				}
				else{
					if("".equals(appUser.getCompanyCity()) || appUser.getCompanyCity() == null){
						address.setText(appUser.getCompanyProvince());
					}else{
					    // Example: province "A" and city "A" give "A", while province "A" and city
					    // "B" give "A  B" with two spaces; an empty or null city shows the
					    // province alone.
					    if(appUser.getCompanyProvince().equals(appUser.getCompanyCity())){
						       address.setText(appUser.getCompanyProvince());
					     }else{
						       address.setText(appUser.getCompanyProvince()+"  "+appUser.getCompanyCity());
					     }
					}
				}
				address.setTextColor(getResources().getColor(R.color.red_light));
				address1.setText(appUser.getAddress());
				address1.setTextColor(getResources().getColor(R.color.red_light));
				usr_pic_3.setImageUrl(appUser.getLicenseimg());
				break;
			case 4:
				zt.setText("被驳回");
				nopass_reason.setText(appUser.getNopass_reason());
				img.setVisibility(View.GONE);
				// Unlike case 1, this case writes the trimmed name already in the field back into
				// it instead of the name from appUser.
				user_name.setText(user_name.getText().toString().trim());
				user_name.setTextColor(getResources().getColor(R.color.red_light));
				user_no.setText(appUser.getIdentityNo());
				user_no.setTextColor(getResources().getColor(R.color.red_light));
				usr_pic_1.setImageUrl(appUser.getCounterPic());
				usr_pic_2.setImageUrl(appUser.getPositivePic());
				break;
			default:
				break;
			}
		};
	};
	
	public void onAddress(View v) {
		// Request code 10 sends the picker's result to the case 10 branch of onActivityResult.
		startActivityForResult(new Intent(this, AddressInfoActivity.class), 10);
	}
	

	/**
	 * 个人的再次认证
	 */
	public void repasspersonal() {
		// Sends the uid, the name, and the ID number under the key companyId, plus both picture
		// URLs. On success it shows a toast, sends message 4 and finishes. A JSONException is
		// caught with no message, and a failure closes the dialog and shows a toast.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("name", userName);
		p.put("companyId", userNo);
		p.put("positivePic", positivePic);
		p.put("counterPic", counterPic);
		client.post(getString(R.string.base_url) + "/user/repasspersonal", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							System.out.printf("positivePic:" + positivePic);
							if ("true".equals(json.getString("ok"))) {

								showToast(getApplicationContext(), "提交成功");
								// The message is queued and runs on the main thread after this
								// callback returns, so it can still refill the form of an activity
								// that has been asked to finish.
								mHandler.sendEmptyMessage(4);
								finish();
							} else {
								showToast(getApplicationContext(),
										json.getString("message"));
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
	 * 个人认证
	 */
	public void passpersonal() {
		// Posts the same fields as repasspersonal, but to /user/passpersonal; on success it sends
		// message 1 to refill the form from appUser and does not finish.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("name", userName);
		p.put("companyId", userNo);
		p.put("positivePic", positivePic);
		p.put("counterPic", counterPic);
		client.post(getString(R.string.base_url) + "/user/passpersonal", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							System.out.printf("positivePic:" + positivePic);
							if ("true".equals(json.getString("ok"))) {

								showToast(getApplicationContext(), "提交成功");
								mHandler.sendEmptyMessage(1);
							} else {
								showToast(getApplicationContext(),
										json.getString("message"));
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
	 * 认证
	 */
	public void passseller() {
		// Posts the company fields, with the city under the key "city" and the street address
		// taken from address1's current text; on success it finishes, shows a toast, then sends
		// message 3, which the handler ignores.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("companyName", company_name);
		p.put("companyId", company_id);
		p.put("companyProvince", province);
		p.put("city", city);
		p.put("address", address1.getText().toString().trim());
		p.put("licenseimg", licenseimg);
		client.post(getString(R.string.base_url) + "/user/passseller", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								finish();
								showToast(getApplicationContext(), "提交成功");
								mHandler.sendEmptyMessage(3);
							} else {
								showToast(getApplicationContext(),
										json.getString("message"));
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
	 * 再次认证
	 */
	public void rereviewseller() {
		// Like passseller, but it sends the city as companyCity. On success, an isauthen extra of
		// true opens CompanyInfosNewActivity and keeps this screen open; otherwise the screen
		// finishes.
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", App.getApp().getAppUser().getUid());
		p.put("companyName", company_name);
		p.put("companyId", company_id);
		p.put("companyProvince", province);
		p.put("companyCity", city);
		p.put("address", address1.getText().toString().trim());
		p.put("licenseimg", licenseimg);
		client.post(getString(R.string.base_url) + "/user/rereviewseller", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								
								if(getIntent().getBooleanExtra("isauthen", false)){
									startActivity(new Intent(AuthenticationNoPassActivity.this,CompanyInfosNewActivity.class));
								}else{
									finish();
								}
								showToast(getApplicationContext(), "提交成功");
								mHandler.sendEmptyMessage(3);
							} else {
								showToast(getApplicationContext(),
										json.getString("message"));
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
	 * Created by onImg, onImg1 or onImg2 and dismissed by getPicForCert or getPicFromCamera, so
	 * one of the onImg methods must run before either of those.
	 */
	protected AlertDialog dialog;
	int color = 0x990000;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The camera wrote its picture to imgPath, which getPicFromCamera set before
			// launching. The file at that path is read only when the camera reports RESULT_OK.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				getImgByte();
			}
			break;
		case 2:
			if (data != null) {
				if (requestCode == 2) {
					// Tries to turn the returned content URI into a file path through the
					// MediaStore DATA column; a null cursor, a missing column or an empty cursor
					// leaves imgPath null.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(data.getData(), proj, null,
							null, null);
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					imgPath = column_index != -1 && cursor.moveToFirst() ? cursor
							.getString(column_index) : null;
					// With no file path, the image is decoded into a Bitmap through the
					// ContentResolver and compressed to PNG, whose lossless format ignores the
					// quality value of 50; the bytes are uploaded straight away.
					if (imgPath == null) {
						ContentResolver resolver = getContentResolver();
						Uri originalUri = data.getData();
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(resolver,
									originalUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (bitmap != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
							myByteArray = baos.toByteArray();
							try {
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
							Toast.makeText(getApplicationContext(),
									"获取图片失败", 1000).show();
						}
					}
				}
				// When a path was found, getImgByte reads that file and uploads it; when imgPath
				// is null it does nothing, so each gallery pick is uploaded once.
				getImgByte();
			}
			
			break;
		case 10:
			if(requestCode==10){
				// When the province is "不限", city is not read and keeps its earlier value.
				if(data!=null && resultCode == RESULT_OK){
					province = data.getStringExtra("province");
					showToast(this,province);
					// The text address label is updated only when a real province was chosen.
					if(!"不限".equals(province)){
						city = data.getStringExtra("city");
						address.setText(province+" "+city);
					}
				}
			}
			break;
		}
	}	
	
	//"查看我要从上一个界面传入判断 被驳回跳转  false可查看图片
	public void lookimg(View v){
		if(checkNet()){
			if(getIntent().getBooleanExtra("isauthen", false)){
				pic_3.setEnabled(false);
			}else{
		        startActivity(new Intent(this,ShowPicActivity.class).putExtra("imgs", appUser.getLicenseimg()));
			}
		}
	}
	/**
	 * The same pattern as lookimg, but it disables pic_1 or shows the counterPic URL.
	 */
	public void lookimg1(View v){
		if(checkNet()){
			if(getIntent().getBooleanExtra("isauthen", false)){
				pic_1.setEnabled(false);
			}else{
		        startActivity(new Intent(this,ShowPicActivity.class).putExtra("imgs", appUser.getCounterPic()));
			}
		}
	}
	/**
	 * The same pattern again, but it disables pic_2 or shows the positivePic URL.
	 */
	public void lookimg2(View v){
			if(checkNet()){
				if(getIntent().getBooleanExtra("isauthen", false)){
					pic_2.setEnabled(false);
				}else{
			        startActivity(new Intent(this,ShowPicActivity.class).putExtra("imgs", appUser.getPositivePic()));
			}
		}
	}
	public void onImg(View v) {
		// picSlot is set before the dialog opens, so the later upload result lands in the matching
		// field.
		picSlot = 0;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}
	public void onImg1(View v) {
		// Slot 1 sends the upload to counterPic.
		picSlot = 1;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}
	public void onImg2(View v) {
		// Slot 2 falls into postFile's last branch, so the upload goes to licenseimg.
		picSlot = 2;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}
	public void getPicForCert(View v) {
		// Closes the chooser and asks for any image; the result comes back with request code 2.
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * Works only when external storage is mounted. It creates the folder if needed, names the file
	 * with the current millisecond count, and stores the full path in imgPath so that the request
	 * code 1 result can read the file the camera writes there.
	 */
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String path = Environment.getExternalStorageDirectory().toString()
					+ "/车源通";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String name = System.currentTimeMillis()+".jpg";
			imgPath = path + File.separator + name;// 定义文件名称
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(dir, name)));
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.sdcard_tip),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uploads myByteArray as the "file" part. Every reply, success or failure, sends message 0 to
	 * close the waiting dialog. On "ok" equal to "true" the "res" URL is stored and shown
	 * according to picSlot's value when the response arrives. A JSONException is caught with no
	 * message.
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(getString(R.string.base_url) + "/user/uploadimg", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							mHandler.sendEmptyMessage(0);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									if (picSlot == 0) {
										positivePic = json.getString("res");
										usr_pic_2.setImageUrl(positivePic);
									} else if(picSlot == 1){
										counterPic = json.getString("res");
										usr_pic_1.setImageUrl(counterPic);
									}else{
										licenseimg = json.getString("res");
										usr_pic_3.setImageUrl(licenseimg);
									}
								} else {
									Toast.makeText(getApplicationContext(),
											json.getString("message"),
											1000).show();
								}

							} catch (JSONException e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(), "请求失败",
									1000).show();
						}
					});
		} else {
			Toast.makeText(this, "", 1000).show();
		}
	}
	
	/**
	 * Reads the file at imgPath into myByteArray, and only when checkNet passes shows the waiting
	 * dialog and uploads. Exceptions are printed, so the dialog may stay open if postFile throws
	 * after it is shown.
	 */
	private void getImgByte() {
        if(imgPath!=null){
        	myByteArray = ImageReaderUtil.getImgByte(imgPath);
        	try {
        		if (checkNet()) {
        			pd = new WaitingDialog(this,R.style.theme_customer_progress_dialog);
				    pd.setCanceledOnTouchOutside(false);
					pd.show();
        			postFile();// 提交
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	}
	
	
}
