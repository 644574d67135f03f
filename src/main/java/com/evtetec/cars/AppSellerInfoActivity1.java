/*
 * Shows a user's profile from the server and lets the user add workspace photos and change their
 * province and city. onResume fetches the user by the uid extra, and mmHandler writes the result
 * into the views: buyers get their motto and no photo strip, while everyone else gets up to five
 * thumbnails taken from the comma-separated imgs_url. Photos from the camera or a content picker
 * arrive in onActivityResult and are read into myByteArray. postFile uploads them, and the
 * returned URL is appended to imgs_url and saved by modifyPhoto1, which then redraws the strip.
 * Tapping a thumbnail opens ShowPicActivity, and an edited list coming back is saved through
 * modifyPhoto.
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
import android.view.View.OnClickListener;
import android.view.Window;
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

public class AppSellerInfoActivity1 extends  SubActivity {

	/**
	 * Last user fetched by getUserInfo; mmHandler reads it, so it must be set before message 2 or
	 * 3 is handled.
	 */
	protected AppUser mAppUser;
	
	private  TextView tel;
	private TextView user_addresss;
	private TextView user_addresss2;
	private  TextView seller_info;
	private TextView seller_mobile;
	private  TextView seller_mail;
	private TextView user_name;
	private  TextView com_name;
	private  TextView brand;
	
	private Bitmap bitmap;
	private LinearLayout edit_layout;
	
	private SmartImageView car_pic_1;
	private SmartImageView car_pic_2;
	private SmartImageView car_pic_3;
	private SmartImageView car_pic_4;
	private SmartImageView car_pic_5;
	/**
	 * The five thumbnail slots, in display order; the index of a URL in resIds picks its slot, and
	 * URLs past the fifth are not shown.
	 */
	private ArrayList<SmartImageView> imgList = new  ArrayList<SmartImageView>();	
	/**
	 * The URLs from the last split of imgs_url; set to null when the list is empty.
	 */
	private String[] resIds = new String[0];
	
	private LinearLayout seller_layout_img;
	
	private Dialog dialog;
	
	private TextView text_address;
	
	private RelativeLayout edit_market;
	private View  edit_market_view;
	
	/**
	 * File path of the picked or captured image; getImgByte uploads only while this is non-null.
	 */
	private String localImgPath;
	/**
	 * Bytes sent by postFile, filled either from localImgPath or from a PNG-compressed bitmap.
	 */
	private byte[] myByteArray;
	
	/**
	 * province and city hold the last choice returned for request 10000 and are sent by
	 * modifyAddress.
	 */
	private String province;
	private String city;
	
	private TextView user_name_text;
	private TextView com_name_text;
	private TextView tel_text;
	private TextView seller_info_text;
	
	/**
	 * uid from the launching intent picks whose profile is fetched, while updates send the uid of
	 * app.getAppUser().
	 */
	private String uid;
	
	/**
	 * Comma-separated workspace image URLs; null until the first fill in mmHandler, and the source
	 * for the thumbnails and for ShowPicActivity.
	 */
	private String imgs_url;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_appseller_info_edit1);
		
		user_addresss = (TextView) findViewById(R.id.user_addresss);
		user_addresss2 = (TextView) findViewById(R.id.user_addresss2);
		seller_info = (TextView) findViewById(R.id.seller_info);
		seller_mobile = (TextView) findViewById(R.id.seller_mobile);
		seller_mail = (TextView) findViewById(R.id.seller_mail);
		user_name = (TextView) findViewById(R.id.user_name);
		com_name = (TextView) findViewById(R.id.com_name);
		text_address = (TextView) findViewById(R.id.text_address);
		brand = (TextView) findViewById(R.id.brand);
		edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		seller_layout_img = (LinearLayout) findViewById(R.id.seller_layout_img);
		edit_market = (RelativeLayout) findViewById(R.id.edit_market);
		edit_market_view = findViewById(R.id.edit_market_view);
		tel = (TextView) findViewById(R.id.tel);
		user_name_text = (TextView) findViewById(R.id.user_name_text);
		com_name_text= (TextView) findViewById(R.id.com_name_text);
		tel_text = (TextView) findViewById(R.id.tel_text);
		seller_info_text = (TextView) findViewById(R.id.seller_info_text);
		
		// May be null if the launcher passed no "uid" extra; getUserInfo then posts a null uid.
		uid = getIntent().getStringExtra("uid");

		car_pic_1=(SmartImageView) findViewById(R.id.usr_pic_1);
		car_pic_2=(SmartImageView) findViewById(R.id.usr_pic_2);
		car_pic_3=(SmartImageView) findViewById(R.id.usr_pic_3);
		car_pic_4=(SmartImageView) findViewById(R.id.usr_pic_4);
		car_pic_5=(SmartImageView) findViewById(R.id.usr_pic_5);
		
		imgList.add(car_pic_1);
		imgList.add(car_pic_2);
		imgList.add(car_pic_3);
		imgList.add(car_pic_4);
		imgList.add(car_pic_5);
		// Starts with empty, inert thumbnails; listeners are attached only to slots that receive a
		// URL.
		for(SmartImageView siv:imgList){
			siv.setOnClickListener(null);
			siv.setImageBitmap(null);
		}
	}

	
	/**
	 * Builds the picture-source dialog; getPicFromCamera and getPicForCert dismiss it, so this
	 * must run before either of them.
	 */
	public void showDialog(){
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// The content view is set on the window after show(), so the inflated layout replaces the
		// default AlertDialog body.
		Window wd = dialog.getWindow();
		wd.setContentView(layout);
	}
	
	
	/**
	 * Camera capture: writes the photo to a timestamped file under external storage and returns as
	 * request 1.
	 */
	public void getPicFromCamera(View v){
		dialog.dismiss();
		// Without mounted external storage there is nowhere to write the capture, so only a toast
		// is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent  intent=new Intent("android.media.action.IMAGE_CAPTURE");
			String path = Environment.getExternalStorageDirectory().toString()+"/车源通";
			File f=new File(path);
			if(!f.exists()){
				f.mkdirs();
			}
			
			// A millisecond timestamp keeps each capture under a new file name, so earlier shots
			// are not overwritten.
			String fileName=(System.currentTimeMillis()+".jpg");//要保存的文件名
			localImgPath=path+File.separator+fileName;
			
			
			
		    // EXTRA_OUTPUT makes the camera write the full image to localImgPath rather than
		    // return a thumbnail in the intent.
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(f,fileName)));
			startActivityForResult(intent, 1);
		}
		else
		{
			 showToast(getString(R.string.sdcard_tip));
		}
    }
	
	
	/**
	 * Opens any app that can return an image; the result comes back as request 2.
	 */
	public void getPicForCert(View v){
		dialog.dismiss();
         Intent  intent=new Intent(Intent.ACTION_GET_CONTENT);
		 intent.setType("image/*");
		 startActivityForResult(intent, 2);
	}
	
	
	
	 @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode,resultCode , data);
	   switch (requestCode) {
	   // The file was named before launch, so on RESULT_OK getImgByte can read localImgPath
	   // directly.
	   case 1:// 拍照
		   if(resultCode==RESULT_OK){
			   // Uploads the file localImgPath names only when the capture succeeded.
			   getImgByte();
		   }
		   // Camera apps given EXTRA_OUTPUT may return a null intent, in which case the first slot
		   // keeps its current visibility.
		   if(data!=null)
		     car_pic_1.setVisibility(View.VISIBLE);
		   
		   
		   break;
	   // resultCode is not checked here; a non-null data intent is what drives this branch.
	   case 2:
		       if(requestCode==2 && data!=null){
		    	   String[] proj = {MediaStore.Images.Media.DATA};                  
		    	   
		    	   
		    	   // Resolves the picked URI to a file path through the DATA column, read from the
		    	   // first row.
		    	   Cursor cursor = managedQuery(data.getData(), proj, null, null, null);  
		    	   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		    	   
		    	
		    	  
		    	   cursor.moveToFirst(); 
		    	   localImgPath= cursor.getString(column_index);
		    	   // When the provider has no file path, the image is decoded from the URI and
		    	   // uploaded from memory instead.
		    	   if(cursor.getString(column_index)==null){
		    		   ContentResolver resolver = getContentResolver();
		    			//照片的原始资源地址
		    			Uri originalUri = data.getData();        
		    			Bitmap photo=null;
		    			try {
		    				//使用ContentProvider通过URI获取原始图片
		    				 photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
		    				
		    			} catch (FileNotFoundException e) {
		    				e.printStackTrace();
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    			}
		    			if (photo != null) {
		    				ByteArrayOutputStream baos=new ByteArrayOutputStream();
		    				// PNG is lossless, so Bitmap.compress ignores the quality argument of
		    				// 50.
		    				photo.compress(Bitmap.CompressFormat.PNG, 50, baos);
		    			
		    				myByteArray= baos.toByteArray();
		    				try {
		    					if(checkNet()){
		    						pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
		    						pd.setCanceledOnTouchOutside(false);
		    						pd.show();
		    						if(checkNet())
		    						postFile();
		    					}
		    				} catch (Exception e) {
		    					e.printStackTrace();
		    				}
		    			} else {
		    					showToast("获取图片失败");
		    			}
		    	   }
		    	   
		    	   

		    	
		     
		     }
		      // Runs only when the gallery returned data, and acts only if localImgPath is
		      // non-null.
		      if(data!=null)
		      getImgByte();
		
		     break;
		     
	   // Result from ShowPicActivity: imgUrl is the possibly edited comma-separated list.
	   case 3:
		   
		   if(requestCode==3){
			   if(data!=null){
				   // imgs_url is non-null here, since the listener that starts request 3 is
				   // attached only after imgs_url was split; the list is saved only when it
				   // changed.
				   if(!imgs_url.equals(data.getStringExtra("imgUrl"))){
					   modifyPhoto(data.getStringExtra("imgUrl"));
				   }
				   
				   imgs_url=data.getStringExtra("imgUrl");
				   
					// All slots are cleared first, so a shortened list leaves no stale pictures or
					// listeners behind.
					for(SmartImageView siv:imgList){
						siv.setOnClickListener(null);
						siv.setImageBitmap(null);
					}

				   if(imgs_url==null||"".equals(imgs_url)){
						 resIds = null;
					}else{
						// String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two
						// URLs and fills slots 0 and 1.
						resIds = imgs_url.split(",");	
						int i = 0;
						if (resIds.length == 0) {

						} else {
							for (String imgUrl : resIds) {
								if (i < 5) {
									imgList.get(i).setImageUrl(imgUrl);
									imgList.get(i).setOnClickListener(showPicListener);
									i++;
								} else {
									break;
								}
							}
						}
						if (resIds.length < 5 && resIds.length != 0) {

						}
						
					}
			   }
			   
		   }
		     
		     break;
	    	 
	   // Result of the region picker: province, plus city unless the province is the no-limit
	   // choice.
	   case 10000:
		   if(requestCode==10000&&data!=null&&resultCode==RESULT_OK){
			   
			  province = data.getStringExtra("province");
				
				// For this choice nothing is saved and the labels are left as they were.
				if("不限".equals(province)){
					
				}else{
					 city =  data.getStringExtra("city");

					 modifyAddress();
					 // Both address labels show the new region at once, before the server confirms
					 // it.
					 user_addresss.setText(province+" "+city);
                    user_addresss2.setText(province+" "+city);
				}
				
		   }
		   
		   break;
	    	 
	   }
		  
	  }
	
	/**
	 * Saves province and city, and on success replaces the app-wide user and refetches the profile
	 * so the labels match the server.
	 */
	private void modifyAddress(){//修改
		AsyncHttpClient asyncClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("province", province);
		p.put("city",city);
		asyncClient.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject  json  =  new JSONObject(content);
					// The server signals success with the string "true" in "ok"; malformed JSON is
					// ignored without a message.
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>() {
						}.getType();
						AppUser jsonUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(jsonUser);
						Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
						getUserInfo();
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
	 * Fetches the profile for uid; a successful reply is handed to mmHandler as message 3, and a
	 * refusal finishes the activity.
	 */
	private void getUserInfo() {
		AsyncHttpClient asyncClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		asyncClient.post(getString(R.string.base_url) + "/user/userinfo", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject  json  =  new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>() {
						}.getType();
						 mAppUser = new Gson().fromJson(json.getString("res"), type);
						 // The handler is created on the main thread, so the views are updated
						 // there rather than in the HTTP callback.
						 mmHandler.sendEmptyMessage(3);
						
					}else{
						mHandler.sendEmptyMessage(1);
						finish();
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}

				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Renders mAppUser. Message 2 falls through into 3 and differs only in redrawing the
	 * thumbnails from imgs_url instead of the server value.
	 */
	private Handler mmHandler =new  Handler(){
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {

             case 2:
            	 
             case 3:
            	
            	 
            	 // Buyers show their motto and hide the photo strip; every other user type shows
            	 // the workspace description.
            	 if("appbuyer".equals(mAppUser.getUserType())){
            		   seller_info.setText(mAppUser.getMotto());//获取个人简介
            		   seller_layout_img.setVisibility(View.GONE);
            	  }else{
            		  
	              // Workspace images are loaded from the server while imgs_url is still null,
	              // i.e. on the first fill. After an upload, message 2 redraws them from imgs_url;
	              // other refreshes leave the thumbnails alone.
	              if(imgs_url==null||msg.what==2){
		            	   // On message 3, the server value replaces imgs_url only on the first
		            	   // fill, so imgs_url is non-null from then on.
		            	   if(msg.what!=2) imgs_url = mAppUser.getWorkspaceimg();
							if (imgs_url == null || "".equals(imgs_url)) {

							} else {
								resIds = imgs_url
										.split(",");
								int i = 0;
								for (String imgUrl : resIds) {
									if (i < 5) {
										imgList.get(i)
												.setImageUrl(imgUrl);
										imgList.get(i)
												.setOnClickListener(showPicListener);
										i++;
									} else {
										break;
									}
								}
							}
		          }
            		  seller_info.setText(mAppUser.getDesc());//获取工作间简介
            	  }
            		  seller_mobile.setText(mAppUser.getMobile());//获取手机
            		  seller_mail.setText(mAppUser.getMail());//获取邮箱
            		  user_name.setText(mAppUser.getName());//获取用户名
            		  com_name.setText(mAppUser.getCompanyName());//获取公司名
              	      brand.setText(mAppUser.getMainBrand());
              	      
              	      // "".equals(null) is false, so both a null and an empty code leave the label
              	      // unchanged.
              	      if (!"".equals(mAppUser.getBusiness_licenece_code()) && mAppUser.getBusiness_licenece_code()!=null) {
          				String id = mAppUser.getBusiness_licenece_code();
          				// Codes of twelve characters or more keep the first six and the part from
          				// index ten, e.g. "123456789012" becomes "123456********12"; shorter codes
          				// are shown whole.
          				if (id.length() >= 12) {
          					String show_id = id.substring(0, 6) + "********"
          							+ id.substring(10);
          					tel.setText(show_id);
          				} else {
          					tel.setText(id);
          				}

          			}
              	      
              	      // A province equal to its city is shown once, otherwise the two are joined
              	      // by two spaces; a missing province clears the label even if a city exists.
              	      if(!"".equals(mAppUser.getProvince())&&mAppUser.getProvince()!=null){
              	    	  if(!"".equals(mAppUser.getCity())&&mAppUser.getCity()!=null){
              	    		if(mAppUser.getProvince().equals(mAppUser.getCity())){
              	    			user_addresss.setText(mAppUser.getProvince());
              	    		}else{
              	    			user_addresss.setText(mAppUser.getProvince()+"  "+ mAppUser.getCity());
              	    		}
              	    		
              	    	  }else{
              	    		  user_addresss.setText(mAppUser.getProvince());
              	    	  }
              	      }else{
              	    	  user_addresss.setText("");
              	      }
              	      
              	      // The company address follows the same rules as the personal address above.
              	      if(!"".equals(mAppUser.getCompanyProvince())&&mAppUser.getCompanyProvince()!=null){
              	    	  if(!"".equals(mAppUser.getCompanyCity())&&mAppUser.getCompanyCity()!=null){
              	    		if(mAppUser.getCompanyProvince().equals(mAppUser.getCompanyCity())){
              	    			user_addresss2.setText(mAppUser.getCompanyProvince());
              	    		}else{
              	    			user_addresss2.setText(mAppUser.getCompanyProvince()+"  "+ mAppUser.getCompanyCity());
              	    		}
              	    		
              	    	  }else{
              	    		  user_addresss2.setText(mAppUser.getCompanyProvince());
              	    	  }
              	      }else{
              	    	  user_addresss2.setText("");
              	      }
              	     
              	      
              	    text_address.setText(mAppUser.getDetailedAddress());
              	      
              	     break;
			}
		};
		
	};
	
	/**
	 * 重新获取用户信息
	 */
	@Override
	protected void onResume() {
		// Refetches on every resume, including the return from a picker or ShowPicActivity, so the
		// fields follow server changes.
		if(checkNet()){
			getUserInfo();
		}
		super.onResume();
	}
	
	
	
	/**
	 * Reads the file at localImgPath into myByteArray and uploads it behind a waiting dialog when
	 * the network is available.
	 */
	private void getImgByte() {
		if (localImgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(localImgPath);

			try {
				if (checkNet()) {
					pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					postFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * 上传图片 (/user/uploadimg)，并把返回的地址追加到工作间图片列表
	 * @throws Exception
	 */
	private void postFile() throws Exception {
		// Sends myByteArray as the multipart field "file"; a successful reply carries the new
		// image URL in "res".
		if (myByteArray != null) {
			AsyncHttpClient asyncClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("file", new ByteArrayInputStream(myByteArray));
			asyncClient.post(getString(R.string.base_url)+"/user/uploadimg", p,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String res) {
							super.onSuccess(statusCode, res);
							 // Message 0 is sent on success and on failure alike, before the reply
							 // is parsed.
							 mHandler.sendEmptyMessage(0);
							try {
								JSONObject  json  =  new JSONObject(res);
								if("true".equals(json.getString("ok"))){
									
									// The new URL is appended with a trailing comma, e.g. "a.jpg,"
									// plus "b.jpg" gives "a.jpg,b.jpg,", and the whole list is
									// saved.
									imgs_url = (imgs_url==null?"":imgs_url)+(json.getString("res")+","); 
									modifyPhoto1(imgs_url);
									
								}else{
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
	 * Saves an edited workspace image list and adopts the server's copy into imgs_url and resIds
	 * without redrawing, since request 3 already filled the slots.
	 */
	private void modifyPhoto(String photo){
		AsyncHttpClient asyncClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("companyId",app.getAppUser().getCompanyId());
		p.put("uid", app.getAppUser().getUid());
		p.put("workspaceimg",photo);
		asyncClient.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject  json  =  new JSONObject(content);
							if("true".equals(json.getString("ok"))){
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser jsonUser = new Gson().fromJson(json.getString("res"), type);
								app.setAppUser(jsonUser);
								 imgs_url = jsonUser.getWorkspaceimg();
								 resIds = imgs_url==null?null:imgs_url.split(",");
								Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
							}else{
								Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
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
	 * Saves the list after an upload, then sends message 2 so mmHandler redraws the thumbnails
	 * from the server's value.
	 */
	private void modifyPhoto1(String photo){
		AsyncHttpClient asyncClient = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("companyId",app.getAppUser().getCompanyId());
		p.put("uid", app.getAppUser().getUid());
		p.put("workspaceimg",photo);
		asyncClient.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject  json  =  new JSONObject(content);
							if("true".equals(json.getString("ok"))){
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser jsonUser = new Gson().fromJson(json.getString("res"), type);
								app.setAppUser(jsonUser);
								 imgs_url = jsonUser.getWorkspaceimg();
								 resIds = imgs_url.split(",");
								 mmHandler.sendEmptyMessage(2);
									
								Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
							}else{
								Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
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
	 * Shared by every filled thumbnail; it always opens the full list, whichever slot was tapped.
	 */
	private OnClickListener     showPicListener=  new OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent  intent = new  Intent(AppSellerInfoActivity1.this, ShowPicActivity.class);
			    intent.putExtra("imgs", imgs_url);//  完整路径
			startActivityForResult(intent , 3);
			
		}
		};
		
	
}
