/*
 * Shows the user's workplace photos, kept as one comma-joined URL string on the app user, and lets
 * the user add or delete them. onCreate splits that string into the pager list. onAdd opens a
 * picker dialog whose buttons start the gallery (request 2) or the camera (request 1).
 * onActivityResult turns the result into bytes, postFile uploads them, and on success modify sends
 * the whole updated string to the user-update endpoint. alist only changes when uiHandler gets
 * message 2, which comes after the server returns the updated user. imgs_url is the pending string
 * shared by upload, delete and modify.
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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.SamplePagerAdapter;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.view.HackyViewPager;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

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
 * "工作场所"管理
 */
public class SellerPlaceActivity extends SubActivity {
	HackyViewPager mViewPager;
	TextView pic_num_tip;
	ImageView add_bt;
	// 图库
	private ArrayList<String> alist = new ArrayList<String>();
	private SamplePagerAdapter mAdapter;
	
	/**
	 * Set before the camera starts or from the gallery query, and cleared after reading so the
	 * same file is not uploaded twice.
	 */
	private String localImgPath; // 选择本地图区
	/**
	 * Filled either from the file at localImgPath or from a PNG-compressed bitmap, then sent by
	 * postFile.
	 */
	private byte[] myByteArray; // 选择本地图片转化为字节流

	/** 当前所在图片序列 */
	protected int curIndex;

	/** 临时存储选择提交的所有相片url */
	protected String imgs_url = "";;

	private String[] resIds;
	
	/**
	 * Only showDialog creates this, so the two picker handlers that dismiss it must run after it.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_place);
		
		add_bt=(ImageView)findViewById(R.id.add_bt);
		
		// 初始化图库
		if (app.getAppUser().getWorkspaceimg() == null) {
			app.getAppUser().setWorkspaceimg("");
		}
		imgs_url = app.getAppUser().getWorkspaceimg(); // 初始化工作场所相片urls
		// "".split(",") yields one empty element, so with no photos alist holds a single "" entry;
		// that is why the counter is hidden by testing the string rather than the list size. A
		// stored "a,b," splits to [a, b] because trailing empty parts are dropped.
		resIds = app.getAppUser().getWorkspaceimg().split(",");

		for (String imgUrl : resIds) {
			alist.add(imgUrl);
		}
		
		pic_num_tip=(TextView) findViewById(R.id.pic_num_tip);
		pic_num_tip.setText("1"+"/"+alist.size());
		
		if("".equals(app.getAppUser().getWorkspaceimg())){
			pic_num_tip.setVisibility(View.INVISIBLE);
		}
		
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		mAdapter = new SamplePagerAdapter(alist);
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Kept so delPic knows which page to remove.
				curIndex = position;
				pic_num_tip.setText(position + 1 + "/" + alist.size());
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void onAdd(View v) {
		showDialog();
	}

	/**
	 * 添加照片
	 * 
	 * @param v
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		// Request code 2 marks a gallery pick for onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * 打开相机
	 * 
	 * @param v
	 */
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Photos go into a folder of this name on external storage, created if absent; the
			// file name is the current time in milliseconds, so each shot gets a new file.
			String path = Environment.getExternalStorageDirectory().toString() + "/车源通";

			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String name = System.currentTimeMillis() + ".jpg";

			// The camera writes to the EXTRA_OUTPUT file, so this remembered path is what
			// onActivityResult reads back.
			localImgPath = path + File.separator + name;

			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, name)));
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.sdcard_tip), Toast.LENGTH_LONG).show();
		}
	}

	// 显示手机相册或拍照窗口
	public void showDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pic_dialog, null);

		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// The dialog is shown first and its window content is then replaced with the picker
		// layout.
		dialog.getWindow().setContentView(layout);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a camera result, the file is uploaded only if the user confirmed. The path is
		// cleared either way, so a cancelled shot is never sent later.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				getImgByte();
			}
			localImgPath = null;
		}

		if (data == null) {
			return;
		}
		// 得到图片的全路径
		if (requestCode == 2) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };

			// Gets the file path column for the picked URI. When that column is null, the fallback
			// below decodes the bitmap through the content resolver and uploads its bytes
			// directly.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			localImgPath = cursor.getString(column_index);
			if (cursor.getString(column_index) == null) {
				ContentResolver cr = this.getContentResolver();
				Uri originalUri = data.getData();
				Bitmap bit = null;

				try {
					bit = MediaStore.Images.Media.getBitmap(cr, originalUri);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
				if (bit != null) { // 把图片保存为byte数组
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 50 does not reduce image quality.
					bit.compress(Bitmap.CompressFormat.PNG, 50, baos);
					myByteArray = baos.toByteArray();
					try {

						if (checkNet()) {
							pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);

							pd.setCanceledOnTouchOutside(false);
							pd.show();
							if (checkNet())
								postFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "获取图片失败", 1000).show();
				}
			}
		}
		// Uploads when the gallery query gave a real path. It does nothing after the camera branch
		// or the bitmap fallback, because localImgPath is then null.
		getImgByte();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取字节流，并且执行上传图片
	 */
	private void getImgByte(){
		// Acts only when a path is pending, and clears it before uploading.
		if (localImgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(localImgPath);
			localImgPath = null;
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
	 * 上传文件,添加图片
	 * 
	 * @throws Exception
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();

			ByteArrayInputStream bais = new ByteArrayInputStream(myByteArray);
			params.put("file", bais);

			// Sends the bytes as the multipart field "file". A reply with ok "true" carries the
			// new image URL in res.
			client.post(getString(R.string.base_url) + "/user/uploadimg", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					mHandler.sendEmptyMessage(0);
					try {
						JSONObject json = new JSONObject(content);
						if ("true".equals(json.getString("ok"))) {
							// Example: imgs_url "a," and res "b" give "a,b,". modify then saves
							// that whole string.
							imgs_url += json.getString("res") + ",";
							resIds = imgs_url.split(",");
							modify();
						} else {
							Toast.makeText(getApplicationContext(), json.getString("message"), 1000).show();
						}
					} catch (JSONException e) {
						Toast.makeText(getApplicationContext(), "请求失败", 1000).show();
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
	 * 同步接口'工作场所'信息
	 */
	private void modify(){
		// Sends uid, companyId and the full imgs_url. On ok, the returned res is parsed as an
		// AppUser and replaces the app's user. uiHandler message 2 then rebuilds the gallery from
		// that user's workspaceimg.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", this.app.getAppUser().getUid());
		p.put("companyId", this.app.getAppUser().companyId);
		
		p.put("workspaceimg", this.imgs_url);
		
		client.post(getString(R.string.base_url) + "/user/updateuser", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<AppUser>() {
						}.getType();
						AppUser appUser = new Gson().fromJson(json.getString("res"), type);
						app.setAppUser(appUser);
						uiHandler.sendEmptyMessage(2);
					} else {
						Toast.makeText(getApplicationContext(), "添加失败", 1000).show();
						// Message 0 only closes the waiting dialog and leaves the list as it was.
						uiHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(0);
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
	
	/**
	 * 删除当前图片
	 * @param v
	 */
	public void delPic(View v)
	{
		// Removes from a copy, so the shown pages stay until the server confirms. Example: alist
		// [a, b, c] with curIndex 1 gives imgs_url "a,c,".
		ArrayList<String> remaining = new ArrayList<String>(alist);
		remaining.remove(curIndex);
		imgs_url="";
		for (String url : remaining) {
			imgs_url += url + ",";
		}
		
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			modify();
		}	
	}
	
	/**
	 * Message 2 rebuilds the list, counter and buttons from the stored user. Every message,
	 * whatever its what value, ends by cancelling the waiting dialog.
	 */
	android.os.Handler uiHandler = new android.os.Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2:
				resIds = app.getAppUser().getWorkspaceimg().split(",");
				alist.clear();
				for (String imgUrl : resIds) {
					alist.add(imgUrl);
				}

				pic_num_tip.setText("1" + "/" + alist.size());
				
				if("".equals(app.getAppUser().getWorkspaceimg())){
					pic_num_tip.setVisibility(View.INVISIBLE);
				}else{
					pic_num_tip.setVisibility(View.VISIBLE);
				}
				// The add button is hidden once the list holds four or more entries.
				if(alist.size()>=4){
					add_bt.setVisibility(View.INVISIBLE);
				}else{
					add_bt.setVisibility(View.VISIBLE);
				}
				
				// A new adapter and a reset to page 0 keep curIndex and the counter in step with
				// the rebuilt list.
				curIndex = 0;
				
				mAdapter = new SamplePagerAdapter(alist);
				mViewPager.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(curIndex);
				break;
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};
	
}
