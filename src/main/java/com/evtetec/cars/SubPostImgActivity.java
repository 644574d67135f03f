/*
 * Lets subclasses pick an image from the camera or gallery and upload it. onAddPic records the
 * tapped SmartImageView and shows a chooser dialog whose actions call getPicFromCamera (request 1)
 * or getPicForCert (request 2). onActivityResult turns the result into myByteArray, either by
 * reading the file at imgPath or by PNG-encoding a decoded bitmap, and postFile posts it to
 * base_url + "/user/newuploadimg". The response sets img_url and img_id, notifies the
 * OnResultListener, and mPicHandler closes pd and loads the image into the recorded view. onAddPic
 * must run before the picker actions, since it creates dialog and sets siv.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布图片基础类(可以处理从照相和相册获取照片并上传到服务器)
 * 
 */
public class SubPostImgActivity extends SubActivity {

	/**
	 * Bytes of the most recently chosen image; postFile uploads them and reports failure when they
	 * are null.
	 */
	private byte[] myByteArray;
	/**
	 * Set from the upload response, and reset to null before parsing and on failure; mPicHandler
	 * treats null or empty as a failed upload.
	 */
	protected String img_url;

	/**
	 * 监听返回的url和id的事件
	 */
	public interface OnResultListener {
		/**
		 * 结果返回
		 * 
		 * @param url
		 *            返回的url
		 * @param id
		 *            返回的id
		 */
		void onResult(String url, String id);

	}

	/**
	 * Created by onAddPic and dismissed by both picker actions, which need it to exist.
	 */
	private Dialog dialog;
	// 拍照路径等
	private String imgPath;

	// 图片ID
	protected String img_id;
	// 事件监听者
	private OnResultListener mOnResultListener;
	/**
	 * View that receives the uploaded image; set by onAddPic, so the clicked view must be a
	 * SmartImageView.
	 */
	private SmartImageView siv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void onAddPic(View v) {
		siv = (SmartImageView) v;
		// 获取dialog页面
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		// Content is set after show because the AlertDialog installs its own layout when first
		// shown, which would replace earlier content.
		dialog.getWindow().setContentView(layout);

	}

	/**
	 * 相机
	 */
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		// The camera path needs mounted external storage, since the photo file is written there.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 检查sd卡
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 创建文件夹
			String externalStorageDirectory = Environment.getExternalStorageDirectory().toString()+ "/车源通";
			File file = new File(externalStorageDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 文件名
			String name = System.currentTimeMillis() + ".jpg";
			// 图片路径
			imgPath = externalStorageDirectory + File.separator + name;

			// 存放路径
			Uri uri = Uri.fromFile(new File(file, name));
			// The camera writes to this file, so the result is read from imgPath instead of from
			// the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// 跳转
			startActivityForResult(intent, 1);

		} else {// sd卡不存在
			Toast.makeText(getApplicationContext(), getString(R.string.sdcard_tip),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result relies on imgPath set before launch and runs even when data is null.
		if (requestCode == 1 && resultCode == RESULT_OK) {// 相机
			getImgByte();// 把获取到的文件转成byte[]
		}
		if (data != null) {
			if (requestCode == 2) {// 相册

				// If the cursor is null or lacks the DATA column, column_index is -1 and imgPath
				// becomes null, which triggers the bitmap fallback.
				String[] proj = { MediaStore.Images.Media.DATA };

				// 查询所选图片
				Cursor cursor = managedQuery(data.getData(), proj, null, null,
						null);
				// 获得用户选择的图片的索引值
				int column_index = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				// 最后根据索引值获取图片路径
				imgPath = column_index != -1 && cursor.moveToFirst() ? cursor
						.getString(column_index) : null;
				// 值不存在
				if (imgPath == null) {
					// Fallback when no file path is known: decode the content URI directly into a
					// bitmap.
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData(); // 获得图片的uri

					Bitmap bitmap = null;
					try {
						// 先得到bitmap图片
						bitmap = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					if (bitmap != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value 50 has no effect on the bytes.
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
						myByteArray = baos.toByteArray();
						// 将图片上传到服务器
						try {
							if (checkNet()) {
								pd = new WaitingDialog(SubPostImgActivity.this,
										R.style.theme_customer_progress_dialog);
								pd.setCanceledOnTouchOutside(false);
								pd.show();
								// 将图片传到服务器
								if (checkNet()) {
									postFile();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(getApplicationContext(),"获取图片失败", 1000).show();
					}
				}

			}
			// When a path was found this reads and uploads that file; after the bitmap fallback
			// imgPath is still null, so getImgByte does nothing and the image is not uploaded
			// twice.
			if (requestCode == 2) {
				getImgByte();// 将文件转成byte[]
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Does nothing when imgPath is null; otherwise loads the file bytes and starts the upload if
	 * the network check passes.
	 */
	private void getImgByte() {
		if (imgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(imgPath);
			// 将图片上传到服务器
			try {
				if (checkNet()) {
					// pd cannot be dismissed by touching outside; mPicHandler or postFile's null
					// branch closes it.
					pd = new WaitingDialog(SubPostImgActivity.this,
							R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					// 将图片传到服务器
					postFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void postFile() throws Exception {

		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			// The image is sent as a stream under the "file" parameter.
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(getString(R.string.base_url) + "/user/newuploadimg", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					// img_url is reset before parsing, so a non-ok response or a parse error
					// leaves it null and the handler shows the upload-failed toast.
					mPicHandler.sendEmptyMessage(0);
					JSONObject json = null;
					img_url = null;
					try {
						json = new JSONObject(content);
						// On success "res" holds a JSON object with the url and img_id fields.
						if ("true".equals(json.getString("ok"))) {
							JSONObject resJson = new JSONObject(
									json.getString("res"));
							img_url = resJson.getString("url");
							img_id = resJson.getString("img_id");
							// The listener is optional and is told only about successful uploads.
							if (mOnResultListener != null) {
								mOnResultListener.onResult(img_url, img_id);
							}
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
					img_url = null;
					mPicHandler.sendEmptyMessage(0);
					Toast.makeText(getApplicationContext(), "请求失败", 1000)
							.show();

				}

			});

		} else {
			if (pd != null) {
				pd.cancel();
			}
			Toast.makeText(SubPostImgActivity.this, "获取图片失败", 1000).show();
		}

	}

	/**
	 * Every message closes pd; a null or empty img_url shows the retry toast, otherwise the image
	 * is loaded into siv with img_id.
	 */
	Handler mPicHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (pd != null) {
				// 结束掉刷新
				pd.cancel();
			}
			if (img_url == null || "".equals(img_url)) {
				Toast.makeText(getApplicationContext(), "图片上传失败，请重新上传",
						1000).show();
			} else {
				siv.setImageUrl(img_url, img_id);
			}

		};

	};

	/**
	 * 相册
	 * 
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		// The gallery picker returns its result with request code 2.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * 获取事件监听者
	 * 
	 * @return
	 */
	public OnResultListener getmOnResultListener() {
		return mOnResultListener;
	}

	/**
	 * 事件监听者
	 * 
	 * @param mOnResultListener
	 */
	public void setmOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}

}
