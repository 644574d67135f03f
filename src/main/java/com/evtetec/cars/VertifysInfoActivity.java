/*
 * Fetches verification info for the user named by the "uid" extra by posting both the logged-in
 * uid and that uid to /user/sellerinfo, then parses the "res" JSON into an AppUser with Gson. It
 * hands off to handler message 1, which fills the company fields and shows the passed-state
 * layouts and license image only when the status is "pass". Separately, onImg opens a dialog whose
 * buttons call getPicForCert (gallery, request 2) or getPicFromCamera (camera, request 1).
 * onActivityResult turns the chosen image into bytes in myByteArray, and postFile uploads them to
 * /user/uploadimg, showing the returned URL in change_siv. imgPath and myByteArray are state
 * shared between camera launch, result handling and upload.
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
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VertifysInfoActivity extends SubActivity {
	/**
	 * 认证信息
	 * 联网获取认证信息并显示
	 */
	LinearLayout pass_top_tip ,noreview_top_tip ,nopass_top_tip ,no_pass_info_layou,pass_info_layou,pass_data_layout;
	TextView nopass_reason ,submit_info,auth_data,com_no ,com_name;
	EditText com_no_et ,com_name_et  ;
	SmartImageView licenseimg_iv ,change_siv ;
	/**
	 * licenseimg receives the URL returned by a successful upload in postFile.
	 */
	private String business_licenece_code ,licenseimg;
	String company_id ,companyName ,companyNo;
	String reviewTime ,uid ;
	/**
	 * Opens ShowPicActivity with the loaded user's license image URL under extra "imgs". It is
	 * attached only in the "pass" branch of handler, so appUser is already set when it runs.
	 */
	private View.OnClickListener licenseImgClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (checkNet()) {
				startActivity(new Intent(VertifysInfoActivity.this, ShowPicActivity.class).putExtra("imgs", appUser.getLicenseimg()));
			}
			
		}
	} ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_vertify_info);
            
            pass_top_tip = (LinearLayout) findViewById(R.id.pass_top_tip);
            noreview_top_tip = (LinearLayout) findViewById(R.id.noreview_top_tip);
            nopass_top_tip = (LinearLayout) findViewById(R.id.nopass_top_tip);
            
            no_pass_info_layou = (LinearLayout) findViewById(R.id.no_pass_info_layou);
    		pass_info_layou = (LinearLayout) findViewById(R.id.pass_info_layou);
    		pass_data_layout = (LinearLayout) findViewById(R.id.pass_data_layout);
    		
    		nopass_reason = (TextView) findViewById(R.id.nopass_reason);
    		submit_info = (TextView) findViewById(R.id.submit_info);
    		
    		com_no_et = (EditText) findViewById(R.id.com_no_et);
    		com_name_et = (EditText) findViewById(R.id.com_name_et);
    		
    		com_name = (TextView) findViewById(R.id.com_name);
            com_no = (TextView) findViewById(R.id.com_no);
            auth_data = (TextView) findViewById(R.id.auth_data);
            
            licenseimg_iv = (SmartImageView) findViewById(R.id.licenseimg_iv);
            change_siv = (SmartImageView) findViewById(R.id.change_siv);
            
            // The loading dialog goes into the inherited pd, and the request is made only when
            // checkNet passes. Otherwise no data is loaded and the layouts keep their default
            // visibility.
            if (checkNet()) {
            	pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
    			pd.setCanceledOnTouchOutside(false); 
    			pd.show(); 
    			
            	 getData() ;
			}
           
    }
    
    private void getData() {
    	// The viewed user's id comes from the launching Intent and is sent as "uidb", while "uid"
    	// carries the logged-in user's id.
    	uid = getIntent().getStringExtra("uid") ;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		 params.put("uid", app.getAppUser().getUid());
		 params.put("uidb", uid);
		client.post(getString(R.string.base_url)+"/user/sellerinfo",params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// mHandler gets what 0 before parsing, here and in onFailure, so it is signalled
				// whatever the response body holds.
				mHandler.sendEmptyMessage(0) ;
				try {
					JSONObject json = new JSONObject(content);
					// org.json's getString turns a JSON boolean true into "true", so both a string
					// and a boolean match. Any other value shows the server's "message".
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {
						}.getType();
						 // appUser is assigned inside the HTTP callback, and the view update is
						 // then routed through handler message 1.
						 appUser = new Gson().fromJson(json.getString("res"), type);
						 handler.sendEmptyMessage(1) ;
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "解析Json异常", 1000).show();
					
				}
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mHandler.sendEmptyMessage(0) ;
				Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
			}
			
		});
	}
    
    Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				// For any status other than "pass" the passed-state layouts stay as laid out,
				// while the company fields below are filled for every status.
				if ("pass".equals(appUser.getStatus())) {
					pass_info_layou.setVisibility(View.VISIBLE) ;
					pass_data_layout.setVisibility(View.VISIBLE) ;
					licenseimg_iv.setImageUrl(appUser.getLicenseimg());
					licenseimg_iv.setOnClickListener(licenseImgClickListener); 
					pass_top_tip.setVisibility(View.VISIBLE) ;
				}
				
				com_no.setText(appUser.getCompany_id()) ;
				com_name.setText(appUser.getCompany_name());
				// reviewTime comes from the Intent extra, not the server, and is prepended to the
				// label's current text: extra "X" and label "abc" give "Xabc".
				reviewTime = getIntent().getStringExtra("reviewTime") ;
				auth_data.setText(reviewTime + auth_data.getText()) ;
				break;

			default:
				break;
			}
		};
	};
    
	protected AppUser appUser;
	protected AppUser aappUser;
	
	protected AlertDialog dialog;
	/**
	 * 显示选择图片来源的对话框
	 * 
	 * @param v
	 */
	public void onImg(View v) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// 注意此处要放在show之后 否则会报异常
		dialog.getWindow().setContentView(layout);
	}

	/**
	 * 调转到从相册选择图片
	 * 
	 * @param v
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");

		// Request code 2 marks a gallery result in onActivityResult.
		startActivityForResult(intent, 2);
	}

	public void getPicFromCamera(View v) {
		dialog.dismiss();

		// Capture needs mounted external storage; otherwise only the sdcard_tip toast is shown.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			String sdcard = Environment.getExternalStorageDirectory()
					.toString();
			File file = new File(sdcard + "/车源通");

			if (!file.exists()) {
				file.mkdirs();
			}

			// A millisecond timestamp makes each capture's file name distinct. imgPath is set
			// before launch because the camera writes to EXTRA_OUTPUT, so onActivityResult reads
			// the photo from imgPath, not from the returned Intent.
			String name = System.currentTimeMillis() + ".jpg";
			imgPath = sdcard + "/车源通" + File.separator + name;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(file, name)));
			startActivityForResult(intent, 1);

		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.sdcard_tip),
					Toast.LENGTH_LONG).show();
		}

	}

	private String imgPath;
	public int quanlity = 50;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result uploads only on RESULT_OK and returns before the data null check, since
		// the image is already on disk at imgPath.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				getImgByte();
			}
			return;
		}

		// A cancelled gallery pick can return null data, which ends handling here.
		if (data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == 2) {
			// Tries to map the content URI to a file path through the DATA column. A null cursor,
			// a missing column (-1) or an empty cursor leaves imgPath null.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			int column_index = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			imgPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;

			// With no file path, the image is decoded through the ContentResolver and compressed
			// to PNG bytes; PNG is lossless, so the quality value 50 does not change the output.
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
						if (checkNet()) {
			    	    	pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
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
					Toast.makeText(getApplicationContext(), "获取图片失败", 1000).show();
				}

			}

		}
		// For a gallery pick that resolved to a path, this reads and uploads the file. When
		// imgPath is null it does nothing.
		getImgByte();

		super.onActivityResult(requestCode, resultCode, data);
	}

	private byte[] myByteArray;

	/**
	 * Sends myByteArray as the multipart "file" part; on null bytes it shows a toast and sends
	 * nothing.
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));

			client.post(getString(R.string.base_url) + "/user/uploadimg",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							mHandler.sendEmptyMessage(0);
							JSONObject json;
							try {
								json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									// "res" holds the uploaded image's URL, which is kept in
									// licenseimg and shown in change_siv.
									licenseimg = json.getString("res");
									change_siv.setImageUrl(licenseimg);

								} else {
									Toast.makeText(getApplicationContext(),
											json.getString("message"), 1000)
											.show();
								}
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), "解析Json异常", 1000).show();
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

		} else {
			Toast.makeText(this, "", 1000).show();
		}

	}
	
	/**
	 * 读取imgPath处图片的Byte并上传
	 */
	private void getImgByte() {
		// Does nothing when imgPath is null. Otherwise it reads the file's bytes with
		// ImageReaderUtil and, with network, shows pd and posts them.
		if (imgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(imgPath);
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

}
