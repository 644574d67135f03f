/*
 * Shows the signed-in user's company verification state and lets a rejected user resubmit the
 * company name, licence code and licence image. onCreate reads the user held by app and picks the
 * passed, pending or rejected layout from its status string. A new image comes from the camera
 * (request 1) or a content picker (request 2). onActivityResult turns it into bytes, through
 * getImgByte or an in-memory bitmap, and postFile uploads them and keeps the returned URL in
 * licenseimg. onSubmit checks the two text fields, and submit posts them with licenseimg, which
 * carries the latest successful upload into the resubmission.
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

public class VertifyInfoActivity extends SubActivity {
	protected AppUser appUser;
	TextView auth_data;
	TextView com_name, com_no;
	EditText com_name_et, com_no_et;
	TextView submit_info, nopass_reason;
	LinearLayout pass_top_tip, noreview_top_tip, nopass_top_tip,
			pass_data_layout;
	LinearLayout no_pass_info_layou, pass_info_layou;
	String uid;

	private String companyName;
	private String companyNo;
	/**
	 * Read from the same field as companyNo, so both hold the same trimmed text; only this copy is
	 * sent by submit.
	 */
	private String business_licenece_code;
	/**
	 * URL taken from the "res" field of a successful upload; submit sends whatever this holds at
	 * that moment.
	 */
	private String licenseimg;
	SmartImageView licenseimg_iv, change_siv;

	/**
	 * Absolute path of the chosen or captured image; getPicFromCamera sets it before launching the
	 * camera so the result handler knows where the photo was written.
	 */
	private String imgPath;

	/**
	 * Bytes waiting to be uploaded, read from the file at imgPath or compressed from a decoded
	 * bitmap; postFile only uploads when this is non-null.
	 */
	private byte[] myByteArray;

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
		// Pre-filling the editors lets a rejected user correct the previous submission instead of
		// retyping it.
		com_no_et.setText(app.getAppUser().getBusiness_licenece_code());
		com_name_et.setText(app.getAppUser().getCompanyName());

		licenseimg_iv = (SmartImageView) findViewById(R.id.licenseimg_iv);
		change_siv = (SmartImageView) findViewById(R.id.change_siv);

		// "pass" shows read-only data with a tappable image; "nopass" shows the reason, the
		// editable form and the submit button; "noreview" shows the read-only pending view. Any
		// other status only hides the pass tip and pass data, leaving the other views at their
		// layout defaults.
		if ("pass".equals(app.getAppUser().getStatus())) {

			pass_info_layou.setVisibility(View.VISIBLE);
			pass_data_layout.setVisibility(View.VISIBLE);
			licenseimg_iv.setImageUrl(app.getAppUser().getLicenseimg());
			licenseimg_iv.setOnClickListener(imageClickListener);
			pass_top_tip.setVisibility(View.VISIBLE);

			// 已通过

		} else {
			pass_top_tip.setVisibility(View.GONE);
			pass_data_layout.setVisibility(View.GONE);
			if ("nopass".equals(app.getAppUser().getStatus())) {

				nopass_top_tip.setVisibility(View.VISIBLE);
				nopass_reason.setText("理由：" + app.getAppUser().getNopass_reason());

				no_pass_info_layou.setVisibility(View.VISIBLE);
				pass_info_layou.setVisibility(View.GONE);
				submit_info.setVisibility(View.VISIBLE);
				// Shows the previously submitted licence; a successful upload in postFile replaces
				// it.
				change_siv.setImageUrl(app.getAppUser().getLicenseimg());
				// 被拒绝了
			} else if ("noreview".equals(app.getAppUser().getStatus())) {
				pass_info_layou.setVisibility(View.VISIBLE);
				noreview_top_tip.setVisibility(View.VISIBLE);
				licenseimg_iv.setImageUrl(app.getAppUser().getLicenseimg());
				licenseimg_iv.setOnClickListener(imageClickListener);
				// 待审核

			}

		}

		com_name = (TextView) findViewById(R.id.com_name);
		com_no = (TextView) findViewById(R.id.com_no);
		auth_data = (TextView) findViewById(R.id.auth_data);
		com_name.setText(app.getAppUser().getCompanyName());
		com_no.setText(app.getAppUser().getBusiness_licenece_code());
		// The review time is placed in front of whatever text the layout already gave this view.
		auth_data.setText(app.getAppUser().getReviewTime() + auth_data.getText());

	}

	/**
	 * Opens ShowPicActivity with the licence image URL under the "imgs" extra, but only when
	 * checkNet() returns true.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (checkNet()) {

				startActivity(new Intent(VertifyInfoActivity.this,
						ShowPicActivity.class).putExtra("imgs",
						app.getAppUser().getLicenseimg()));
			}

		}
	};

	protected AlertDialog dialog;

	/**
	 * Builds the image-source dialog; getPicForCert and getPicFromCamera dismiss this same dialog
	 * field, so they rely on onImg having run first.
	 */
	public void onImg(View v) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);

	}

	/**
	 * Both values are trimmed before the check, so input of only spaces, such as "   ", becomes ""
	 * and stops with a toast. The waiting dialog is shown before the request starts.
	 */
	public void onSubmit(View v) {
		companyName = com_name_et.getText().toString().trim();
		companyNo = com_no_et.getText().toString().trim();
		System.out.println("fegjtrrt:" + appUser);

		business_licenece_code = com_no_et.getText().toString().trim();
		if ("".equals(companyName)) {
			showToast(getApplicationContext(), "公司名称不能为空");
			return;
		}
		if ("".equals(companyNo)) {
			showToast(getApplicationContext(), "公司营业执照编号不能为空");
			return;
		}
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			submit();

		}

	}

	/**
	 * Posts uid, companyName, business_licenece_code and licenseimg to base_url plus
	 * "/user/repassseller". When "ok" reads "true", the "res" object is parsed by Gson into a new
	 * AppUser that replaces the stored one, and the activity finishes. Otherwise the server's
	 * "message" is toasted, and a JSON parse failure toasts the exception text.
	 */
	private void submit() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("uid", app.getAppUser().getUid());
		params.put("companyName", companyName);
		params.put("business_licenece_code", business_licenece_code);
		params.put("licenseimg", licenseimg);
		client.post(getString(R.string.base_url) + "/user/repassseller", params,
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
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								finish();
								Toast.makeText(getApplicationContext(), "修改成功",
										1000).show();
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(0);
								Toast.makeText(getApplicationContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(0);
							Toast.makeText(getApplicationContext(),
									e.toString(), 1000).show();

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
	 * Request code 2 opens a content picker limited to image MIME types; onActivityResult handles
	 * it by that code.
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent intent;
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * Needs mounted external storage. A folder is created under the storage root if it is missing,
	 * and the photo is named from the current millisecond count, such as 1234567890.jpg. The
	 * camera writes to the EXTRA_OUTPUT URI, and imgPath keeps the same location for the result
	 * handler.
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
			String name = System.currentTimeMillis() + ".jpg";
			imgPath = path + File.separator + name;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(dir, name)));

			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.sdcard_tip), Toast.LENGTH_LONG).show();
		}
	}

	public int quanlity = 50;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results need only RESULT_OK, not the returned intent, because the photo is read
		// from imgPath; the camera may return no data intent when EXTRA_OUTPUT is given.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getImgByte();
		}
		// Picker results are handled only when an intent came back, since the chosen URI is read
		// from it.
		if (data != null) {
			if (requestCode == 2) {
				// Queries the DATA column to map the content URI to a file path; imgPath is
				// cleared first so a path left over from an earlier camera shot is not reused.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(data.getData(), proj, null, null,
						null);
				imgPath = null;
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					cursor.moveToFirst();
					imgPath = cursor.getString(column_index);
				}
				// No file path for this content; decode the bitmap and upload it directly
				if (imgPath == null) {
					ContentResolver resolver = getContentResolver();
					Uri originalUri = data.getData();
					Bitmap bm = null;

					try {
						bm = MediaStore.Images.Media.getBitmap(resolver,
								originalUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bm != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// PNG is lossless, so Bitmap.compress ignores the quality argument here.
						bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
						myByteArray = baos.toByteArray();
						try {

							if (checkNet()) {
								pd = new WaitingDialog(this,
										R.style.theme_customer_progress_dialog);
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
						Toast.makeText(getApplicationContext(), "获取图片失败",
								1000).show();
					}
				}

			}
			// For a picker result that resolved to a file path, this reads and uploads that file.
			// When imgPath stayed null, getImgByte returns without acting, so the bitmap already
			// sent through postFile is not uploaded again. Skipping request 1 keeps a camera photo
			// from being uploaded a second time.
			if (requestCode != 1) {
				getImgByte();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends myByteArray as the multipart "file" part to base_url plus "/user/uploadimg". On "ok"
	 * equal to "true", the returned URL becomes licenseimg and is shown in change_siv, ready for
	 * the next submit.
	 */
	private void postFile() throws Exception {
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(getApplicationContext());
			RequestParams params = new RequestParams();
			params.put("file", new ByteArrayInputStream(myByteArray));
			client.post(getString(R.string.base_url) + "/user/uploadimg",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String response) {
							super.onSuccess(statusCode, response);
							mHandler.sendEmptyMessage(0);
							try {
								JSONObject json = new JSONObject(response);
								if ("true".equals(json.getString("ok"))) {
									licenseimg = json.getString("res");
									change_siv.setImageUrl(licenseimg);

								} else {
									Toast.makeText(getApplicationContext(),
											json.getString("message"), 1000)
											.show();
								}

							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(),
										e.toString(), 1000).show();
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
	 * Loads the file at imgPath through ImageReaderUtil and uploads it when checkNet() returns
	 * true; any exception from postFile is only printed.
	 */
	private void getImgByte() {
		if (imgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(imgPath);

			try {
				if (checkNet()) {
					pd = new WaitingDialog(this,
							R.style.theme_customer_progress_dialog);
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
