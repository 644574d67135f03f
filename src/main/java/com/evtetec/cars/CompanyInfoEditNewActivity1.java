/*
 * Shows a user's profile with up to five workspace images, and lets the user change the address
 * and add or edit those images. onResume fetches the profile for the intent's uid, and mmHandler
 * message 3 fills the views, hiding the edit and image sections for buyers. A new image comes from
 * the camera (request 1) or the gallery (request 2), is read into myByteArray and uploaded by
 * postFile. Its URL is appended to imgs_url and saved by modifyPhoto1, whose reply sends message 2
 * to redraw the slots. Images edited in ShowPicActivity (request 3) and an address picked in
 * AddressInfoActivity (request 10000) are also saved through /user/updateuser.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on pd, mHandler, app, checkNet and showToast inherited from SubActivity.
 */
public class CompanyInfoEditNewActivity1 extends SubActivity {
	/**
	 * Both address views always receive the same text.
	 */
	private TextView user_addresss;
	private TextView user_addresss2;
	private TextView seller_info;
	private TextView seller_info_text;
	private TextView seller_mobile;
	private TextView seller_mail;
	private TextView user_name;
	private TextView user_name_text;
	private TextView com_name;
	private TextView com_name_text;
	private TextView text_address;
	private TextView tel_text;
	private TextView tel;
	
	/**
	 * Id of the profile to show, taken from the launching intent; only getUserInfo uses it, while
	 * the update requests take the uid from app.getAppUser().
	 */
	private String uid;
	private LinearLayout edit_layout;
	private LinearLayout seller_layout_img;
	private RelativeLayout edit_market;
	private View edit_market_view;
	private Dialog dialog;
	/**
	 * Bytes of the image waiting for upload; postFile sends nothing while this is null.
	 */
	private byte[] myByteArray;
	private Bitmap bitmap;
	/**
	 * Path of the captured or picked image file; getImgByte reads it, and it stays null when the
	 * gallery returns no file path.
	 */
	private String localImgPath;
	private SmartImageView car_pic_1;
	private SmartImageView car_pic_2;
	private SmartImageView car_pic_3;
	private SmartImageView car_pic_4;
	private SmartImageView car_pic_5;
	/**
	 * The five image slots in display order; slot i shows the i-th URL of resIds, and the slot
	 * after the last URL becomes the add button.
	 */
	private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
	/**
	 * Profile fetched by getUserInfo and rendered by message 3.
	 */
	protected AppUser mAppUser;
	private String province;
	private String city;
	
	private View.OnClickListener addPicClickListener = new View.OnClickListener() {
		// 弹出添加图片对话框
		@Override
		public void onClick(View v) {
			showDialog();
		}
	};
	
	/**
	 * URLs of the current workspace images, split from imgs_url on commas; starts empty and is set
	 * to null when request 3 clears the list.
	 */
	private String[] resIds = new String[] {

	};
	/**
	 * Comma-separated image URLs; null until the first profile load, so message 3 fills the slots
	 * only once per activity instance and later resumes keep the local list.
	 */
	private String imgs_url;
	/**
	 * Opens the viewer with the whole list and waits on request 3 for the edited list.
	 */
	private View.OnClickListener showPicClickListener = new View.OnClickListener() {
		// 有图片时弹出图片
		@Override
		public void onClick(View v) {

			startActivityForResult(new Intent(CompanyInfoEditNewActivity1.this,
					ShowPicActivity.class).putExtra("imgs", imgs_url), 3);
		}
	};

	/**
	 * Message 3 fills every view from mAppUser; message 2 redraws only the image slots from
	 * resIds.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Buyers see the motto and get no edit section and no images; every other user
				// type gets the image slots and the description.
				if("appbuyer".equals(mAppUser.getUserType())){
					edit_layout.setVisibility(View.GONE);
					seller_info.setText(mAppUser.getMotto());
					seller_layout_img.setVisibility(View.GONE);
					// Province alone when the city is empty, null or equal to the province,
					// otherwise province, two spaces, city, e.g. "A" and "B" give "A  B"; with no
					// province both views are emptied.
					if(!"".equals(mAppUser.getProvince())&& mAppUser.getProvince() != null){
						if(!"".equals(mAppUser.getCity())&& mAppUser.getCity() != null){
							if(mAppUser.getProvince().equals(mAppUser.getCity())){
								user_addresss2.setText(mAppUser.getProvince());
								user_addresss.setText(mAppUser.getProvince());
							}else{
								user_addresss2.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
								user_addresss.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
							}
						}else{
							user_addresss2.setText(mAppUser.getProvince());
							user_addresss.setText(mAppUser.getProvince());
						}
							
					}else{
						user_addresss2.setText("");
						user_addresss.setText("");
					}
				}else{
					
					// Only the first load copies workspaceimg; even an empty string makes imgs_url
					// non-null, so later resumes skip this block.
					if(imgs_url == null){
						imgs_url=mAppUser.getWorkspaceimg();
						if (imgs_url!= null && !"".equals(imgs_url)) {
							resIds = mAppUser.getWorkspaceimg().toString().split(",");
							int i=0;
							for (String id : resIds) // 遍历图片文件
							{
								// At most five URLs are shown; a sixth and later ones are ignored.
								if (i < 5) {
									imgList.get(i).setImageUrl(id);
									imgList.get(i).setOnClickListener(showPicClickListener);
									i++;
								}else{
									break;
								}
							}
							// With fewer than five URLs the next free slot becomes the add button,
							// e.g. two URLs fill slots 0 and 1 and slot 2 shows the add icon.
							if (resIds.length < 5) {
								imgList.get(resIds.length).setImageResource(
										R.drawable.add); // 增加一个用来添加图片
								imgList.get(resIds.length).setOnClickListener(
										addPicClickListener);
							}
							
						}
					}
					seller_info.setText(mAppUser.getDesc());
					if(!"".equals(mAppUser.getProvince())&& mAppUser.getProvince() != null){
						if(!"".equals(mAppUser.getCity())&& mAppUser.getCity() != null){
							if(mAppUser.getProvince().equals(mAppUser.getCity())){
								user_addresss2.setText(mAppUser.getProvince());
								user_addresss.setText(mAppUser.getProvince());
							}else{
								user_addresss2.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
								user_addresss.setText(mAppUser.getProvince()+"  "+mAppUser.getCity());
							}
						}else{
							user_addresss2.setText(mAppUser.getProvince());
							user_addresss.setText(mAppUser.getProvince());
						}
							
					}else{
						user_addresss2.setText("");
						user_addresss.setText("");
					}
				}
				seller_mobile.setText(mAppUser.getMobile());
				seller_mail.setText(mAppUser.getMail());
				user_name.setText(mAppUser.getName());
				com_name.setText(mAppUser.getCompanyName());
				tel.setText(mAppUser.getTel());
				text_address.setText(mAppUser.getDetailedAddress());
				
				break;
			case 2: // 远程文件返回地址，显示
				
				
				// Puts URL i in slot i for each entry of resIds, which modifyPhoto1 sets just
				// before sending this message.
				int i=0;
				for (String id : resIds) // 遍历图片文件
				{
					imgList.get(i).setImageUrl(id);
					imgList.get(i).setOnClickListener(showPicClickListener);
					i++;
				}
				if (resIds.length < 5) {
					imgList.get(resIds.length).setImageResource(
							R.drawable.add); // 增加一个用来添加图片
					imgList.get(resIds.length).setOnClickListener(
							addPicClickListener);
				}

				break;

			default:
				break;
			}

		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_seller_menu_4_info_edit1);
		user_addresss = (TextView) findViewById(R.id.user_addresss);
		user_addresss2 = (TextView) findViewById(R.id.user_addresss2);
		seller_info = (TextView) findViewById(R.id.seller_info);
		seller_mobile = (TextView) findViewById(R.id.seller_mobile);
		seller_mail = (TextView) findViewById(R.id.seller_mail);
		user_name = (TextView) findViewById(R.id.user_name);
		com_name = (TextView) findViewById(R.id.com_name);
		text_address = (TextView) findViewById(R.id.text_address);
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		seller_layout_img = (LinearLayout) findViewById(R.id.seller_layout_img);
		edit_market = (RelativeLayout) findViewById(R.id.edit_market);
		edit_market_view = findViewById(R.id.edit_market_view);
		tel = (TextView) findViewById(R.id. tel);
		user_name_text = (TextView) findViewById(R.id. user_name_text);
		com_name_text = (TextView) findViewById(R.id. com_name_text);
		tel_text = (TextView) findViewById(R.id. tel_text);
		seller_info_text = (TextView) findViewById(R.id. seller_info_text);
		uid=getIntent().getStringExtra("uid");
		
		
		car_pic_1 = (SmartImageView) findViewById(R.id.usr_pic_1);
		car_pic_2 = (SmartImageView) findViewById(R.id.usr_pic_2);
		car_pic_3 = (SmartImageView) findViewById(R.id.usr_pic_3);
		car_pic_4 = (SmartImageView) findViewById(R.id.usr_pic_4);
		car_pic_5 = (SmartImageView) findViewById(R.id.usr_pic_5);
		imgList.add(car_pic_1);
		imgList.add(car_pic_2);
		imgList.add(car_pic_3);
		imgList.add(car_pic_4);
		imgList.add(car_pic_5);
		// Clears each slot's image and listener, then makes the first slot the add button, so a
		// user without images can add one before the profile arrives.
		car_pic_1.setOnClickListener(null);
		car_pic_1.setImageBitmap(null);
		car_pic_2.setOnClickListener(null);
		car_pic_2.setImageBitmap(null);
		car_pic_3.setOnClickListener(null);
		car_pic_3.setImageBitmap(null);
		car_pic_4.setOnClickListener(null);
		car_pic_4.setImageBitmap(null);
		car_pic_5.setOnClickListener(null);
		car_pic_5.setImageBitmap(null);
		car_pic_1.setOnClickListener(addPicClickListener);

		car_pic_1.setImageResource(R.drawable.add);
		
		
	}
	
	/**
	 * Click handlers take a View, the form layout onClick attributes call; each just opens an edit
	 * screen, and the change shows when onResume refetches the profile on return.
	 */
	public void onModifyMetto(View v) {
		startActivity(new Intent(CompanyInfoEditNewActivity1.this,
				ModifyMettoActivity.class));
	}
	
	public void onModifyName(View v) {
		startActivity(new Intent(CompanyInfoEditNewActivity1.this,
				ModifyNameActivity.class));
	}
	
	public void onSellerModifyPW(View v) {
		startActivity(new Intent(CompanyInfoEditNewActivity1.this,
				ModifyPWActivity.class));
	}
	
	public void onModifyEmail(View v) {
		startActivity(new Intent(CompanyInfoEditNewActivity1.this,
				ModifyEmailActivity.class));
	}
	public void onMdfPNO(View v) {
		startActivity(new Intent(CompanyInfoEditNewActivity1.this,
				ModifyPNOActivity.class));
	}
	public void onMdfPNOTel(View v) {
		startActivity(new Intent(CompanyInfoEditNewActivity1.this,
				ModifyComTelActivity.class));
	}
	public void onMdfPNOAddress(View v) {
		startActivity(new Intent(CompanyInfoEditNewActivity1.this,
				ModifyComAddressActivity.class));
	}
	public void onAddress(View v) {
		// Request 10000 lets onActivityResult read back the picked province and city.
		startActivityForResult(new Intent(CompanyInfoEditNewActivity1.this,
				AddressInfoActivity.class), 10000);
	}
	/*
	 * 添加图片
	 */

	public void showDialog() {
		// The content is set on the window after show so the inflated layout replaces the dialog's
		// default one; the dialog is kept in a field so the picker handlers can dismiss it.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}

	/*
	 * 点击相机获取图片
	 */
	public void getPicFromCamera(View v) {
		// Needs showDialog to have run first, since it dismisses that dialog.
		dialog.dismiss();
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Photos go to a folder under external storage, created on first use, named by the
			// current time in milliseconds; the path is remembered because the camera writes to
			// EXTRA_OUTPUT and its result need not carry the image.
			String path=Environment.getExternalStorageDirectory().toString()+"/车源通";
		    File file=new File(path);
		    if(!file.exists()){
		    	file.mkdirs();
		    }
		    String filename = System.currentTimeMillis() + ".jpg";
			localImgPath = path + File.separator + filename;
			
			 it.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(file,filename)));
			 startActivityForResult(it, 1);
		} else {
			showToast(getString(R.string.sdcard_tip));
		}

	}

	/*
	 * 点击相册图片获取
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		// Lets any app that can return an image answer request 2.
		Intent it = new Intent(Intent.ACTION_GET_CONTENT);
		it.setType("image/*");
		startActivityForResult(it, 2);
	}

	/*
	 * 处理拍照、相册选图、图片浏览和地址选择的返回结果
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Each code matches its launcher: 1 camera, 2 gallery, 3 image viewer, 10000 address
		// picker.
		switch (requestCode) {
		case 1:
			// Uploads only when the camera reports success; the file path was fixed before launch.
			if (requestCode == 1 && resultCode == RESULT_OK)
				getImgByte(); // 相机返回结果并获取byte数组
			if (data != null) {
				car_pic_1.setVisibility(View.VISIBLE);// 显示图片控件
			}

			break;
		case 2:
		if (requestCode == 2 && data != null) {
			// Asks the media store for a file path; when there is one, getImgByte below uploads
			// that file.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(data.getData(), proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			 localImgPath = cursor.getString(column_index);
			 // Without a file path the image is decoded through the content resolver, turned into
			 // PNG bytes and uploaded here; localImgPath is then null, so the getImgByte call
			 // below does nothing and the image is sent once.
			 if(cursor.getString(column_index) == null){
				 ContentResolver resolver = getContentResolver(); 
				 // 然后获得图片的路径 
				 Uri originalUri = data.getData(); 
				 Bitmap bm = null;
				try {
					bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				if(bm != null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 50 has no effect.
					bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
					myByteArray = baos.toByteArray();
					try {
						if (checkNet()) {
							pd = new WaitingDialog(
									this,
									R.style.theme_customer_progress_dialog);
							pd.setCanceledOnTouchOutside(false);
							pd.show();
							if(checkNet()){
								postFile();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}else{
					showToast("获取图片失败");
				}
				
			 }
		}
			// Performs the file-path upload when the media store returned a path.
			if (data != null)
				getImgByte();

			break;

		case 3:
			
			if(requestCode ==3&& data != null){
				// The edited list goes to the server only when it differs from the current one;
				// the slots are redrawn locally either way.
				if(!imgs_url.equals(data.getStringExtra("imgUrl"))){
					modifyPhoto(data.getStringExtra("imgUrl"));
				}
				imgs_url = data.getStringExtra("imgUrl");
				// All slots are reset before redrawing so that removed images do not remain.
				car_pic_1.setOnClickListener(null);
				car_pic_1.setImageBitmap(null);
				car_pic_2.setOnClickListener(null);
				car_pic_2.setImageBitmap(null);
				car_pic_3.setOnClickListener(null);
				car_pic_3.setImageBitmap(null);
				car_pic_4.setOnClickListener(null);
				car_pic_4.setImageBitmap(null);
				car_pic_5.setOnClickListener(null);
				car_pic_5.setImageBitmap(null);
				car_pic_1.setOnClickListener(addPicClickListener);

				car_pic_1.setImageResource(R.drawable.add);
				// split drops trailing empty strings, so "u1,u2," gives two URLs, slots 0 and 1
				// filled and slot 2 as the add button.
				if (imgs_url!= null && !"".equals(imgs_url)) {
					resIds = imgs_url.split(",");
					int i=0;
					if (resIds.length != 0) {

						for (String id : resIds) // 遍历图片文件
						{
							if (i < 5) {
								imgList.get(i).setImageUrl(id);
								imgList.get(i).setOnClickListener(showPicClickListener);
								i++;
							}else{
								break;
							}
						}
					}
					
					// A string of commas alone splits to an empty array; slot 0 then keeps the add
					// icon set above.
					if (resIds.length < 5 && resIds.length !=0) {
						
						imgList.get(resIds.length).setImageResource(
								R.drawable.add); 
						imgList.get(resIds.length).setOnClickListener(
								addPicClickListener);
					}
				}else{
					// With no images left, only slot 0 offers to add one.
					resIds = null;
				}
			
			}
			
			break;
		case 10000:
			// Only a successful pick that returns data is applied.
			if(requestCode == 10000 && data != null && resultCode == RESULT_OK){
				province = data.getStringExtra("province");
				// Only a confirmed pick (flage "1") is sent; a cancelled picker leaves the address.
				if("1".equals(data.getStringExtra("flage"))){
					city= data.getStringExtra("city");
					// The views show "province city" at once, before the server replies; a
					// successful reply then reloads the profile.
					modifyAddress();
					user_addresss.setText(province+" "+city);
					user_addresss2.setText(province+" "+city);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the current app user's uid with province and city; on ok it stores the returned user
	 * in app, shows a toast and calls getUserInfo so message 3 redraws the address, otherwise it
	 * shows the server message. A malformed reply is silently ignored.
	 */
	private void modifyAddress(){
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("province", province);
		p.put("city", city);
		client.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>(){}.getType();
								 AppUser appUser = new Gson().fromJson(
								 json.getString("res"), type);
								app.setAppUser(appUser);
								Toast.makeText(getApplicationContext(),
										getString(R.string.modify_success), 1000)
										.show();
								getUserInfo();
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}

				});
		
	}
	/*
	 * 请求接口查询用户
	 */
	private void getUserInfo() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>(){}.getType();
								 mAppUser = new Gson().fromJson(
							 json.getString("res"), type);
								mmHandler.sendEmptyMessage(3);
							} else {
								mHandler.sendEmptyMessage(1);
								CompanyInfoEditNewActivity1.this.finish();
								Toast.makeText(
										CompanyInfoEditNewActivity1.this.getApplicationContext(),
										json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(CompanyInfoEditNewActivity1.this.getApplicationContext(), e.toString(),
									1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	@Override
	protected void onResume() {
		// Every return to this screen refetches the profile, which is how edits made in the Modify
		// screens appear; without a network nothing is loaded.
		if (checkNet()) {
			getUserInfo();
		}
		super.onResume();
	}

	// 上传图片

	/*
	 * 相机返回结果并获取byte数组
	 */
	private void getImgByte() {
		// Reads the whole file at localImgPath and uploads it behind a WaitingDialog; nothing
		// happens when the path is null or the network check fails.
		if (localImgPath != null) {

			myByteArray = ImageReaderUtil.getImgByte(localImgPath);

			try {
				if (checkNet()) {
					pd = new WaitingDialog(this,
							R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show(); // 上传图片
					postFile();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 提交文件到服务器换取图片保存的路径
	 */
	private void postFile() throws Exception {
		// Sends myByteArray as the "file" part to /user/uploadimg.
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(getString(R.string.base_url) + "/user/uploadimg", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							// Message 0 goes to the inherited handler on success and on failure
							// alike, before the reply is parsed.
							mHandler.sendEmptyMessage(0);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									// The returned URL and a comma are appended, e.g. a null
									// imgs_url and "u1" give "u1,", which modifyPhoto1 saves as
									// the new image list.
									imgs_url = (imgs_url == null ? "" : imgs_url) + json.getString("res")+",";
									modifyPhoto1(imgs_url);

								} else {
									showToast(json.getString("message"));
								}
							} catch (JSONException e) {

								showToast("请求失败");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							mHandler.sendEmptyMessage(0);
							showToast("请求失败");
						}
					});
		}
	}

	/**
	 * Saves photo as the workspaceimg of the app user's uid and company, then adopts the server's
	 * list into imgs_url and resIds without redrawing, since request 3 already redrew the slots.
	 */
	private void modifyPhoto(String photo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("companyId", app.getAppUser().getCompanyId());
		p.put("uid", app.getAppUser().getUid());
		p.put("workspaceimg", photo);
		client.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>(){}.getType();
								 AppUser appUser = new Gson().fromJson(
								 json.getString("res"), type);
								app.setAppUser(appUser);
								imgs_url = appUser.getWorkspaceimg();
								resIds =  imgs_url.split(",");
								Toast.makeText(getApplicationContext(),
										getString(R.string.modify_success), 1000)
										.show();
							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}

				});
	}
	
	/**
	 * Makes the same request as modifyPhoto, but after adopting the server's list it sends message
	 * 2 so the slots show the new upload.
	 */
	private void modifyPhoto1(String photo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("companyId", app.getAppUser().getCompanyId());
		p.put("uid", app.getAppUser().getUid());
		p.put("workspaceimg", photo);
		client.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>(){}.getType();
								 AppUser appUser = new Gson().fromJson(
								 json.getString("res"), type);
								app.setAppUser(appUser);
								imgs_url = appUser.getWorkspaceimg();
								resIds =  imgs_url.split(",");
								mmHandler.sendEmptyMessage(2);
								Toast.makeText(getApplicationContext(),
										getString(R.string.modify_success), 1000)
										.show();
							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"), 1000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败",
									1000).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								1000).show();
					}

				});
	}
}
