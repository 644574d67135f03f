/*
 * Shows the cached user's company profile and lets the user change its address and photo here,
 * while other fields are edited in separate screens and re-read from the cached user in onResume.
 * An address picked in AddressInfoActivity comes back under request code 10000 and is posted to
 * /user/updateuser. A picked image (request code 2) becomes a bitmap, is JPEG-compressed into
 * myByteArray and uploaded to /user/uploadimg, and the URL the server returns is then posted to
 * /user/updateuser as the photo. Each successful update replaces the cached user with the server's
 * "res" object, and the fields city, province, bitmap and myByteArray carry data between these
 * steps.
 */
package com.evtetec.cars;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends SubActivity{
	
	TextView user_addresss;
	TextView jianjie;
	TextView com_name;
	TextView pno;
	TextView tel;
	TextView place_imgs;
	SmartImageView user_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		
		user_addresss = (TextView) findViewById(R.id.user_addresss);
		jianjie = (TextView) findViewById(R.id.jianjie);
		com_name = (TextView) findViewById(R.id.com_name);
		pno = (TextView) findViewById(R.id.pno);
		tel = (TextView) findViewById(R.id.tel);
		place_imgs = (TextView) findViewById(R.id.place_imgs);
		user_icon = (SmartImageView) findViewById(R.id.user_icon);
		
		// The hint is shown only when the workspace image is exactly the empty string; a null
		// value hides it too, because "".equals(null) is false.
		if("".equals(app.getAppUser().getWorkspaceimg())){
			place_imgs.setVisibility(View.VISIBLE);
		}else{
			place_imgs.setVisibility(View.INVISIBLE);
		}
		
		jianjie.setText(app.getAppUser().getDesc());
		pno.setText(app.getAppUser().getMobile());
		com_name.setText(app.getAppUser().getCompanyName());
		tel.setText(app.getAppUser().getTel());
		// When province and city are the same text, for example both "A", it is shown once as "A"
		// instead of "A  A".
		if(app.getAppUser().getProvince().equals(app.getAppUser().getCity())){
			user_addresss.setText(app.getAppUser().getProvince());
		}else{
			user_addresss.setText(app.getAppUser().getProvince() + "  " + app.getAppUser().getCity());
		}
		
	}
	public void onModifyDesc(View v){
		startActivity(new Intent(CompanyInfoActivity.this, ModifyDescActivity.class));
	}
	public void onPlace(View v){
		startActivity(new Intent(CompanyInfoActivity.this, SellerPlaceActivity.class));
	}
	/**
	 * Requests any image with crop extras for a 200x200 square and return-data set, so the result
	 * may arrive as a bitmap in the "data" extra; the result is handled under request code 2 in
	 * onActivityResult.
	 */
	public void getPicForCert(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 2);
	}
	public void onMdfComName(View v){
		startActivity(new Intent(CompanyInfoActivity.this, ModifyComNameActivity.class));
	}
	public void onMdfPNO(View v){
		startActivity(new Intent(CompanyInfoActivity.this, ModifyPNOActivity.class));
	}
	public void onModifyTelActivity(View v){
		startActivity(new Intent(CompanyInfoActivity.this, ModifyTelActivity.class));
	}
	public void onAddress(View v){
		// Request code 10000 is the one onActivityResult matches for the address result.
		startActivityForResult(new Intent(CompanyInfoActivity.this, AddressInfoActivity.class), 10000);
	}
	/**
	 * Set from the address picker's result and read by modifyAddress when it builds the request.
	 */
	private String city;
	private String province;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 10000 && data != null){
			if(resultCode == RESULT_OK){
				province = data.getStringExtra("province");
				// Choosing "不限" returns before city is read, so neither the label nor the server
				// is changed.
				if("不限".equals(province)){
					return;
				}
				city = data.getStringExtra("city");
				// The label changes before the server answers, so it shows the new address even if
				// the update later fails.
				user_addresss.setText(province + " " + city);
				modifyAddress();
			}
		}
		
		if(requestCode == 2 && data != null){
			if(data != null){
				// The "data" bitmap extra is tried first; when it is null, the code below reads
				// the image from the returned content URI through MediaStore instead.
				bitmap = data.getParcelableExtra("data");
				//有的手机返回的不是bitmap而是一个uri地址
				if(data.getParcelableExtra("data") != null){
					getImgByte();
				}else{
					try {
						ContentResolver cr = this.getContentResolver();
						Uri imgUri = data.getData();
						// An IOException here leaves bitmap null from the step above, so the
						// failure toast is shown.
						bitmap = MediaStore.Images.Media.getBitmap(cr, imgUri);
					} catch (IOException e) {
					}
					if(bitmap != null){
						getImgByte();
					}else{
						Toast.makeText(getApplicationContext(), "获取图片失败", 1000).show();
					}
				}
			}
		}
	}
	
	/**
	 * Holds the JPEG bytes of the last picked image; postFile reads it, and bitmap holds the
	 * decoded image they come from.
	 */
	private byte[] myByteArray;
	private Bitmap bitmap;
	/**
	 * Compresses bitmap to JPEG at quality 100 into myByteArray and then starts the upload; an
	 * exception thrown by postFile is only printed.
	 */
	private void getImgByte() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 8;
		
		if (bitmap != null) {
			//此处为直接从手机的文件位置选择图片“获取”
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			
			myByteArray = baos.toByteArray();
			try {
				postFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the picked province and city. On ok == "true" the server's "res" user replaces the
	 * cached one; a response that fails to parse shows the parse error.
	 */
	private void modifyAddress() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		// The user id comes from the cached user, and province and city come from the fields set
		// in onActivityResult.
		p.put("uid", app.getAppUser().getUid());
		p.put("province", province);
		p.put("city", city);
		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					// getString returns the value as text, so a JSON boolean true matches "true"
					// as well as the string does.
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>(){}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
					}else{
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), 1000).show();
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
	 * Sends myByteArray as the multipart "file" field; on ok the "res" value is the image URL,
	 * which is passed to modifyPhoto so that a second request stores it on the user.
	 */
	private void postFile() throws Exception {
		if(myByteArray != null){
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(getString(R.string.base_url) + "/user/uploadimg", params, new AsyncHttpResponseHandler(){
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject json = new JSONObject(content);
						if("true".equals(json.getString("ok"))){
							String img_url = json.getString("res");
							modifyPhoto(img_url);
						}else{
							Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "上传图片失败", 1000).show();
					}
				};
				public void onFailure(Throwable error, String arg1) {
					super.onFailure(error, arg1);
					Toast.makeText(getApplicationContext(), "上传图片失败", 1000).show();
				}
				
			});
		}else{
			Toast.makeText(this, "获取图片失败", 1000).show();
		}
	}
	/**
	 * Posts the uploaded image URL as "photo" to the same update endpoint; on success it reloads
	 * user_icon from the new cached user's photo URL.
	 */
	private void modifyPhoto(String photo) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("photo", photo);
		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))){
						Type type = new TypeToken<AppUser>(){}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						Toast.makeText(getApplicationContext(), getString(R.string.modify_success), 1000).show();
						user_icon.setImageUrl(app.getAppUser().getPhoto(), 
								new SmartImageTask.OnCompleteListener(){

									@Override
									public void onComplete() {
										// Runs after the download finishes and swaps the loaded
										// drawable for a rounded-corner bitmap.
										user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(user_icon.getDrawable()));
									}
							
						});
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
	
	@Override
	protected void onResume() {
		super.onResume();
		tel.setText(app.getAppUser().getTel());
		user_icon.setImageUrl(app.getAppUser().getPhoto(), 
				new SmartImageTask.OnCompleteListener(){

					@Override
					public void onComplete() {
						user_icon.setImageBitmap(ImageReaderUtil.getRoundedCornerBitmap(user_icon.getDrawable()));
					}
			
		});
		jianjie.setText(app.getAppUser().getDesc());
		pno.setText(app.getAppUser().getMobile());
		com_name.setText(app.getAppUser().getCompanyName());
		if("".equals(app.getAppUser().getWorkspaceimg())){
			place_imgs.setVisibility(View.VISIBLE);
		}else{
			place_imgs.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
}
