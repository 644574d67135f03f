/*
 * Lets an activity take a photo or pick a gallery image, upload it, and show the result in the
 * image view that was tapped. onAddPic remembers the tapped SmartImageView and shows a dialog
 * whose buttons call getPicFromCamera (request 1) or getPicForCert (request 2). onActivityResult
 * turns the chosen image into myByteArray, shows the inherited progress dialog pd, and postFile
 * uploads the bytes. The response reaches mPicHandler, which closes pd and either shows an error
 * or loads the uploaded URL into that view and notifies the subclass. An optional OnResultListener
 * also receives the URL and image id.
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

public class OrderPostImagActivity extends SubActivity {

	protected String img_id;
	/**
	 * Holds the URL from the latest successful upload; postFile nulls it first, so mPicHandler
	 * reports failure unless this upload returned one.
	 */
	protected String img_url;
	private byte[] myByteArray;
	private String imgPath;
	private Dialog dialog;
	/**
	 * The view passed to onAddPic; the uploaded image is shown here.
	 */
	private SmartImageView siv;
	private OnResultListener mOnResultListener;

	private OnImageUploadLiatener uploadLiatener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass must implement OnImageUploadLiatener, or this cast throws
		// ClassCastException during creation.
		uploadLiatener = (OnImageUploadLiatener) this;

	};

	public void onAddPic(View view) {
		// onAddPic must be wired to a SmartImageView, as this cast requires.
		siv = (SmartImageView) view;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.add_pic_dialog, null);

		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);

	}

	public void getPicFromCamera(View v) {
		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String dirStr = Environment.getExternalStorageDirectory().toString() + "/车源通";
			File file = new File(dirStr);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The millisecond timestamp names the photo file; imgPath keeps its full path so the
			// file can be read once the camera returns.
			String imgName = System.currentTimeMillis() + ".jpg";
			imgPath = dirStr + File.separator + imgName;
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file, imgName)));
			startActivityForResult(cameraintent, 1);
		} else {

			Toast.makeText(getApplicationContext(), getString(R.string.sdcard_tip),
					Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs before the null check because a camera started with EXTRA_OUTPUT may return a null
		// intent; the photo is read from imgPath instead.
		if (requestCode == 1) {
			getImgByte();
		}
		if (data == null) {
			if (pd != null)
				pd.cancel();
			return;
		}
		if (requestCode == 2) {

			String[] proj = { MediaStore.Images.Media.DATA };
			// The gallery URI is resolved to a file path through the DATA column; when that column
			// is null, the bitmap is read through the content resolver instead.
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imgPath = cursor.getString(column_index);
			if (cursor.getString(column_index) == null) {

				ContentResolver cr = this.getContentResolver();
				Uri originalUri = data.getData();

				Bitmap bm = null;
				try {
					bm = MediaStore.Images.Media.getBitmap(cr, originalUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bm != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 50 has no effect.
					bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
					myByteArray = baos.toByteArray();
					try {
						if (checkNet()) {
							pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
							pd.setCanceledOnTouchOutside(false);
							pd.show();
							if (checkNet())
								postFile();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} else {
					Toast.makeText(getApplicationContext(), "获取图片失败", 1000).show();
				}
			}
		}

		// When the gallery gave a file path, this performs the upload; when the path was null,
		// imgPath is null and getImgByte does nothing, since the bitmap branch above already
		// uploaded.
		if (requestCode == 2)
			getImgByte();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getImgByte() {
		// The file's bytes are read through ImageReaderUtil, and the upload starts only when
		// checkNet passes.
		if (imgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(imgPath);
			try {
				if (checkNet()) {
					pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					postFile();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 上传图片
	 * 
	 * @throws Exception
	 */
	private void postFile() throws Exception {
		if (myByteArray == null)
			return;
		img_url = null;
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		// The bytes go up as a stream part named file.
		params.put("file", new ByteArrayInputStream(myByteArray));
		client.post(getString(R.string.base_url) + "/user/newuploadimg", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// This callback and the handler share the main thread's queue, so the
						// message is handled after this method returns and sees img_url as set
						// below.
						mPicHandler.sendEmptyMessage(0);
						JSONObject json;
						try {
							json = new JSONObject(content);

							if ("true".equals(json.getString("ok"))) {
								JSONObject jsonObject = new JSONObject(json.getString("res"));
								img_url = jsonObject.getString("url");
								img_id = jsonObject.getString("img_id");
								if (mOnResultListener != null) {
									mOnResultListener.onResult(img_url, img_id);
								}
							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"),
										1000).show();
							}
						} catch (JSONException e) {

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mPicHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", 1000).show();

					}
				});
	}

	Handler mPicHandler = new Handler() {
		// Overriding dispatchMessage means every message, whatever its code, does the same work.
		@Override
		public void dispatchMessage(Message msg) {
			if (pd != null)
				pd.cancel();
			// A null or empty URL shows an error toast; otherwise the view loads the image and the
			// subclass is notified through uploadLiatener.
			if (img_url == null || "".equals(img_url)) {

				Toast.makeText(getApplicationContext(), "图片上传失败，请重新上传", 1000).show();

			} else {

				siv.setImageUrl(img_url, img_id);
				uploadLiatener.onImageUpload(siv);

			}
		}
	};

	/**
	 * 从相册选取图片
	 * 
	 * @param v
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 sends the gallery result down the path-lookup branch of onActivityResult.
		startActivityForResult(i, 2);
	}

	public OnResultListener getmOnResultListener() {
		return mOnResultListener;
	}

	public void setmOnResultListener(OnResultListener mOnResultListener) {
		this.mOnResultListener = mOnResultListener;
	}

	public interface OnResultListener {
		void onResult(String URL, String imag_id);
	}

	public interface OnImageUploadLiatener {
		/**
		 * 回调函数
		 */
		public void onImageUpload(SmartImageView smartImageView);
	}
}
