/*
 * Shows a user's profile and up to five workspace photos, and lets the user change the addresses
 * and photos or open editor screens for other fields. Each onResume fetches the profile for the
 * Intent's uid through getUserInfo, stores it in mAppUser and posts message 3 to mmHandler, which
 * fills the views. A photo taken with the camera or picked from the gallery reaches
 * onActivityResult, is read into myByteArray and uploaded by postFile. Its returned URL is
 * appended to imgs_url, which modifyPhoto1 saves before message 2 redraws the slots from resIds.
 * The address pickers (requests 10000 and 1000) feed modifyAddress and modifyAddress1, which save
 * the user's or the company's province and city and then reload the profile.
 */
package com.evtetec.cars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.util.ToastUtils;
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

public class AppSellerInfoActivity extends SubActivity {
	private TextView user_addresss, user_addresss2;
	/**
	 * Profile for uid as last parsed by getUserInfo; message 3 reads it, so that message must only
	 * be sent after this is set.
	 */
	protected AppUser mAppUser;
	private TextView seller_info, seller_mobile, seller_mail, user_name, tel, com_name,
			brand, text_address;
	private TextView user_name_text, com_name_text, tel_text, seller_info_text;
	private LinearLayout edit_layout, seller_layout_img;
	private RelativeLayout edit_market;
	private View edit_market_view;
	private Context mContext;
	private Bitmap bitmap;
	/**
	 * Comma-separated workspace photo URLs, null until message 3 or an upload fills it; entries
	 * written by postFile end with a comma, e.g. "u1,u2,", and split drops the trailing empty
	 * entry.
	 */
	private String imgs_url;
	/**
	 * Whose profile is shown, from the "uid" Intent extra; only getUserInfo sends it, while the
	 * update requests send app.getAppUser().getUid().
	 */
	private String uid;
	private ImageView img;

	private SmartImageView car_pic_1;
	private SmartImageView car_pic_2;
	private SmartImageView car_pic_3;
	private SmartImageView car_pic_4;
	private SmartImageView car_pic_5;

	/**
	 * The five photo slots in display order: slot i shows resIds[i], and the slot at index
	 * resIds.length shows the add icon when there are fewer than five photos.
	 */
	private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();
	/**
	 * Path of the image to upload; getPicFromCamera sets it before the camera runs, and the
	 * gallery result overwrites it from the MediaStore cursor, possibly with null.
	 */
	private String localImgPath;
	/**
	 * Bytes that postFile uploads: the camera and file paths read them through ImageReaderUtil,
	 * the gallery bitmap path fills them with a PNG encoding.
	 */
	private byte[] myByteArray;
	/**
	 * Set by showDialog; getPicFromCamera and getPicForCert dismiss it, so they must only run
	 * after showDialog has shown it.
	 */
	private Dialog dialog;
	/**
	 * province and city belong to request 10000 and modifyAddress; the versions ending in 1 belong
	 * to request 1000 and modifyAddress1, the company address.
	 */
	private String province, province1;
	private String city, city1;

	/**
	 * Opaque grey ARGB colour for the "请选择" placeholder when no address is set.
	 */
	int color = 0xFF666666;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.fragment_appseller_info_edit);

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
		com_name_text = (TextView) findViewById(R.id.com_name_text);
		tel_text = (TextView) findViewById(R.id.tel_text);
		seller_info_text = (TextView) findViewById(R.id.seller_info_text);

		uid = getIntent().getStringExtra("uid");

		img = (ImageView) findViewById(R.id.imgRight);
		// getStatus() must not be null, since equals is called on it; the "noreview" and "pass"
		// statuses hide this icon, the same statuses for which onModifyName opens nothing.
		if (app.getAppUser().getStatus().equals("noreview")
				|| app.getAppUser().getStatus().equals("pass")){
			img.setVisibility(View.INVISIBLE);
		}else{
			img.setVisibility(View.VISIBLE);
		}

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

		// All slots start empty with only slot 0 as an add button; real photos arrive with message
		// 3 after the fetch started in onResume.
		for (SmartImageView siv : imgList) {
			siv.setOnClickListener(null);
			siv.setImageBitmap(null);

		}
		car_pic_1.setOnClickListener(showDialogClickListener);
		car_pic_1.setImageResource(R.drawable.add);

	}

	
	/**
	 * These public handlers take a View so they can be bound as click handlers from the layout.
	 */
	public void onModifyMetto(View v) {
			Intent intent1 = new Intent(this, ModifyMettoActivity.class);
			startActivity(intent1);
		
	}

	public void onModifyName(View v) {
		// For "noreview" or "pass" accounts the tap does nothing.
		if (app.getAppUser().getStatus().equals("noreview")
				|| app.getAppUser().getStatus().equals("pass")){
			
		}else{
			Intent intent = new Intent(this, ModifyNameActivity.class);
			startActivity(intent);
		}	
	}

	public void onSellerModifyPW(View v) {
		Intent intent = new Intent(this, ModifyPWActivity.class);
		startActivity(intent);
	}

	public void onPinPai(View v) {
		Intent intent = new Intent(this, MainlySaleBrandActivity.class);
		startActivity(intent);
	}

	public void onModifyEmail(View v) {
		Intent intent = new Intent(this, ModifyEmailActivity.class);
		startActivity(intent);
	}

	public void onMdfPNO(View v) {
		Intent intent = new Intent(this, ModifyPNOActivity.class);
		startActivity(intent);
	}

	public void onMdfPNOTel(View v) {
		Intent intent = new Intent(this, ModifyComTelActivity.class);
		startActivity(intent);
	}

	public void onMdfPNOAddress(View v) {
		Intent intent = new Intent(this, ModifyComAddressActivity.class);
		startActivity(intent);
	}

	/**
	 * Request 10000 marks the result as the user's own province and city; onAddress1 uses 1000 for
	 * the company address.
	 */
	public void onAddress(View v) {
		Intent intent = new Intent(this, AddressInfoActivity.class);
		startActivityForResult(intent, 10000);
	}

	public void onAddress1(View v) {
		Intent intent = new Intent(this, AddressInfoActivity.class);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Runs on the main thread, since the no-argument Handler binds to the looper of the thread
	 * that creates this activity; message 2 redraws the photo slots from resIds and message 3
	 * fills every view from mAppUser.
	 */
	private Handler mmHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				// E.g. resIds {"a","b"}: slots 0 and 1 load the URLs and open the viewer, slot 2
				// becomes the add button; with five or more entries no add slot appears and
				// entries past the fifth are ignored.
				int i = 0;
				for (String imgUrl : resIds) {
					if (i >= 5) {
						break;
					}
					imgList.get(i).setImageUrl(imgUrl);
					imgList.get(i).setOnClickListener(showPicClickListener);
					i++;
				}
				if (resIds.length < 5) {
					imgList.get(resIds.length).setImageResource(R.drawable.add);
					imgList.get(resIds.length).setOnClickListener(
							showDialogClickListener);
				}

				break;
			}

			case 3:
				// Buyers see their motto and no photo strip; everyone else sees the description,
				// photos and company address.
				if ("appbuyer".equals(app.getAppUser().getUserType())) {
					seller_info.setText(mAppUser.getMotto());
					seller_layout_img.setVisibility(View.GONE);

				} else {

					// Photos load from the profile only while imgs_url is still null, so later
					// reloads in onResume do not redraw slots already set by an upload or by the
					// viewer result.
					if (imgs_url == null) {
						imgs_url = mAppUser.getWorkspaceimg();
						if (imgs_url != null && !"".equals(imgs_url)) {
							resIds = mAppUser.getWorkspaceimg().toString()
									.split(",");

							int i = 0;
							for (String imgUrl : resIds) {
								if (i >= 5) {
									break;
								}
								imgList.get(i).setImageUrl(imgUrl);
								imgList.get(i).setOnClickListener(
										showPicClickListener);
								i++;
							}
							if (resIds.length < 5) {
								imgList.get(resIds.length).setImageResource(
										R.drawable.add);
								imgList.get(resIds.length).setOnClickListener(
										showDialogClickListener);
							}
						}
					}

					seller_info.setText(mAppUser.getDesc());
					// The "".equals checks come first so a null value does not throw; province "X"
					// and city "X" shows "X", "X" and "Y" shows "X  Y" with two spaces, and an
					// empty or missing city shows just the province.
					if (!"".equals(mAppUser.getCompanyProvince())
							&& mAppUser.getCompanyProvince() != null) {
						if (!"".equals(mAppUser.getCompanyCity())
								&& mAppUser.getCompanyCity() != null) {
							if (mAppUser.getCompanyProvince().equals(
									mAppUser.getCompanyCity())) {
								user_addresss2.setText(mAppUser
										.getCompanyProvince());
							} else {
								user_addresss2
										.setText(mAppUser.getCompanyProvince()
												+ "  "
												+ mAppUser.getCompanyCity());
							}
						} else {
							user_addresss2.setText(mAppUser
									.getCompanyProvince());
						}
					} else {
						user_addresss2.setTextColor(color);
						user_addresss2.setText("请选择");
					}
				}
				seller_mobile.setText(mAppUser.getMobile());
				seller_mail.setText(mAppUser.getMail());
				user_name.setText(mAppUser.getName());
				com_name.setText(mAppUser.getCompanyName());
				tel.setText(mAppUser.getBusiness_licenece_code());

				// Same formatting rules for the user's own province and city, with the grey "请选择"
				// placeholder when no province is set.
				if (!"".equals(mAppUser.getProvince())
						&& mAppUser.getProvince() != null) {
					if (!"".equals(mAppUser.getCity())
							&& mAppUser.getCity() != null) {
						if (mAppUser.getProvince().equals(mAppUser.getCity())) {
							user_addresss.setText(mAppUser.getProvince());
						} else {
							user_addresss.setText(mAppUser.getProvince() + "  "
									+ mAppUser.getCity());
						}
					} else {
						user_addresss.setText(mAppUser.getProvince());
					}
				} else {
					user_addresss.setTextColor(color);
					user_addresss.setText("请选择");
				}

				brand.setText(mAppUser.getMainBrand());
				text_address.setText(mAppUser.getDetailedAddress());

				break;
			default:
				break;
			}
		};
	};

	/**
	 * The add_pic_dialog layout is placed into the dialog's window after show(), replacing the
	 * content the AlertDialog builds; the dialog's buttons reach getPicFromCamera or
	 * getPicForCert.
	 */
	public void showDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		
		
	}

	/**
	 * Needs mounted external storage; the photo goes into a "车源通" folder under the storage root,
	 * created on first use.
	 */
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		// 判断内存卡是否可用，可用的话就进行存储操作
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 用于保存调用相机拍照后所生成的文件
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 设置路径
			String imgPath = Environment
					.getExternalStorageDirectory().toString(); // 获取手机根目录，getExternalStorageDirectory()获取SD卡目录
			String pathImage = imgPath + "/" + "车源通";// 获取文件
			File files = new File(pathImage);// 自己定义路径
			if (!files.exists()) {
				files.mkdirs();// 创建文件夹
			}
			// Naming the file by the current millisecond gives each capture a new file, e.g.
			// "<millis>.jpg".
			String fileName = System.currentTimeMillis() + ".jpg";// 图片名字
			// Stored before the camera starts so that request 1 in onActivityResult can read the
			// file the camera writes to EXTRA_OUTPUT.
			localImgPath = pathImage + File.separator + fileName;

			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(files, fileName)));
			// 启动相机程序
			startActivityForResult(intent, 1);

		} else {
			showToast(getString(R.string.sdcard_tip));
		}

	}

	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 1 camera, 2 gallery, 3 photo viewer, 1000 company address, 10000 own
		// address.
		switch (requestCode) {

		case 1:
			// Reads and uploads the file at localImgPath set by getPicFromCamera when the camera
			// reports RESULT_OK.
			if (requestCode == 1 && resultCode == RESULT_OK) {
				getImgByte();
			}
			// The first slot is made visible whenever the camera returns data, whatever the result
			// code.
			if (data != null) {
				car_pic_1.setVisibility(View.VISIBLE);
			}

			break;

		case 2:
			if (data != null) {
				if (requestCode == 2) {
					// The MediaStore DATA column gives the picked image's file path, read from the
					// first row after moveToFirst.
					String[] proj = { MediaStore.Images.Media.DATA };
					@SuppressWarnings("deprecation")
					Cursor actualimagecursor = managedQuery(data.getData(),
							proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					localImgPath = actualimagecursor
							.getString(actual_image_column_index);
					if (actualimagecursor
							.getString(actual_image_column_index) == null) {
						// With no file path the image is decoded from its Uri and uploaded
						// directly; localImgPath is null then, so the getImgByte call below skips
						// and the image is uploaded only once.
						ContentResolver cr = this.getContentResolver();
						Uri originalUri = data.getData(); // 获得图片的uri

						Bitmap bm = null;
						// 先得到bitmap图片
						try {
							bm = MediaStore.Images.Media.getBitmap(cr,
									originalUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (bm != null) {

							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							// PNG is lossless, so the quality value 50 has no effect on the bytes.
							bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
							myByteArray = baos.toByteArray();

							try {
								if (checkNet()) {
									// The waiting dialog cannot be closed by touching outside it;
									// postFile's callbacks send message 0 to mHandler when the
									// upload ends.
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
							showToast("获取图片失败");

						}
					}

				}
				// Uploads the file at localImgPath when the cursor gave a path; does nothing when
				// it was null.
				getImgByte();
			}

			break;

		case 3:
			if (data != null && requestCode == 3 && data != null) {
				// The viewer returns the possibly edited list as "imgUrl"; it is saved through
				// modifyPhoto only when it differs from the current list.
				if (imgs_url.equals(data.getStringExtra("imgUrl"))) {

				} else {
					modifyPhoto(data.getStringExtra("imgUrl"));

				}

				imgs_url = data.getStringExtra("imgUrl");
				// All slots are cleared and redrawn from the returned list, e.g. "a,b" fills slots
				// 0 and 1 and makes slot 2 the add button.
				for (SmartImageView siv : imgList) {
					siv.setOnClickListener(null);
					siv.setImageBitmap(null);
				}
				car_pic_1.setOnClickListener(showDialogClickListener);
				car_pic_1.setImageResource(R.drawable.add);

				if (imgs_url == null || "".equals(imgs_url)) {
					// An empty or missing list leaves only slot 0 as the add button set just
					// above.
					resIds = null;
				} else {
					resIds = imgs_url.split(",");

					if (resIds.length != 0) {
						int i = 0;
						for (String imgUrl : resIds) {
							if (i >= 5) {
								break;
							}
							imgList.get(i).setImageUrl(imgUrl);
							imgList.get(i).setOnClickListener(
									showPicClickListener);
							i++;
						}
					}
					if (resIds.length < 5) {
						// A list such as "," splits to zero entries; slot 0 then keeps the add
						// icon set above instead of being redrawn here.
						if (resIds.length != 0) {
							imgList.get(resIds.length).setImageResource(
									R.drawable.add);
							imgList.get(resIds.length).setOnClickListener(
									showDialogClickListener);
						}
					}

				}

			}
			break;
		case 1000:
			// The picker must return "flage" equal to "1"; the company address is then saved and
			// shown with a single space between province and city.
			if (requestCode == 1000 && data != null && resultCode == RESULT_OK
					&& data.getStringExtra("flage").equals("1")) {

				province1 = data.getStringExtra("province");
				city1 = data.getStringExtra("city");
				modifyAddress1();
				user_addresss2.setText(province1 + " " + city1);
			}
			break;
		case 10000:

			// Same handling for the user's own address, saved through modifyAddress.
			if (requestCode == 10000 && data != null && resultCode == RESULT_OK
					&& data.getStringExtra("flage").equals("1")) {
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				modifyAddress();
				user_addresss.setText(province + " " + city);
			}

			break;
		default:

		}

	}

	/**
	 * Posts uid, companyId, companyProvince and companyCity to /user/updateuser; when "ok" is
	 * "true" the returned "res" replaces the app's AppUser and getUserInfo reloads mAppUser,
	 * otherwise the server's "message" is shown, and a JSON parse error is ignored without a
	 * toast.
	 */
	private void modifyAddress1() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		final RequestParams p = new RequestParams();

		p.put("uid", app.getAppUser().getUid());
		p.put("companyId", app.getAppUser().getCompanyId());
		p.put("companyProvince", province1);
		p.put("companyCity", city1);

		client.post(getString(R.string.base_url) + "/user/updateuser", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								ToastUtils.showToast(mContext,
										getString(R.string.modify_success));
								getUserInfo();
							} else {
								ToastUtils.showToast(mContext,
										json.getString("message"));
							}
						} catch (JSONException e) {
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);

						ToastUtils.showToast(mContext, "请求失败");
					}

				});
	}

	/**
	 * Same flow as modifyAddress1 but sends only uid, province and city, updating the user's own
	 * address.
	 */
	private void modifyAddress() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		final RequestParams p = new RequestParams();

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
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								ToastUtils.showToast(mContext,
										getString(R.string.modify_success));
								getUserInfo();
							} else {
								ToastUtils.showToast(mContext,
										json.getString("message"));
							}
						} catch (JSONException e) {
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);

						ToastUtils.showToast(mContext, "请求失败");
					}

				});
	}

	/**
	 * Posts uid to /user/userinfo; on "ok" "true" the "res" object becomes mAppUser and message 3
	 * redraws the screen, otherwise mHandler gets message 1, the activity finishes and the
	 * server's message is shown; a network failure changes nothing.
	 */
	private void getUserInfo() {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());

		final RequestParams p = new RequestParams();

		p.put("uid", uid);

		client.post(getString(R.string.base_url) + "/user/userinfo", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								Type type = new TypeToken<AppUser>() {
								}.getType();
								mAppUser = new Gson().fromJson(
										json.getString("res"), type);
								mmHandler.sendEmptyMessage(3);

							} else {
								mHandler.sendEmptyMessage(1);
								AppSellerInfoActivity.this.finish();
								ToastUtils.showToast(mContext,
										json.getString("message"));
							}

						} catch (JSONException e) {
							ToastUtils.showToast(mContext, e.toString());

						}

					}

					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);
					}

				});

	}

	/**
	 * Refetching on every resume makes edits made in the Modify screens show when the user
	 * returns; the request starts before super.onResume.
	 */
	@Override
	protected void onResume() {

		if (checkNet()) {
			getUserInfo();
		}

		super.onResume();
	}

	/**
	 * Attached to whichever slot is the add button, and opens the camera or gallery choice.
	 */
	private View.OnClickListener showDialogClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog();
		}
	};
	/**
	 * Attached to photo slots; opens the viewer with the whole imgs_url list, answered as request
	 * 3.
	 */
	private View.OnClickListener showPicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
			startActivityForResult(
					new Intent(AppSellerInfoActivity.this, ShowPicActivity.class)
							.putExtra("imgs", imgs_url), 3);
		}
	};

	/**
	 * Split form of imgs_url; starts empty so an early message 2 makes slot 0 the add button, and
	 * it is set to null when the viewer returns an empty list.
	 */
	private String[] resIds = {};

	/**
	 * Reads the file at localImgPath and, with a network, shows the waiting dialog and uploads;
	 * exceptions from postFile are only printed.
	 */
	private void getImgByte() {

		if (localImgPath != null) {
			myByteArray = ImageReaderUtil.getImgByte(localImgPath);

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

	/**
	 * Sends myByteArray as the "file" part to /user/uploadimg and does nothing when it is null;
	 * both callbacks send message 0 to mHandler before anything else.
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
						public void onSuccess(int statusCode, String content) {

							super.onSuccess(statusCode, content);
							mHandler.sendEmptyMessage(0);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {

									// E.g. imgs_url null and res "u1" gives "u1,"; a second upload
									// of "u2" gives "u1,u2,", and the whole list is then saved by
									// modifyPhoto1.
									imgs_url = (imgs_url == null ? "" : imgs_url)
											+ json.getString("res") + ",";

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
	 * Saves the list as workspaceimg; on success the server's value replaces imgs_url and resIds
	 * but no redraw is posted, since the viewer result has already redrawn the slots.
	 */
	private void modifyPhoto(String photo) {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		final RequestParams p = new RequestParams();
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
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								imgs_url = appUser.getWorkspaceimg();
								resIds = imgs_url.split(",");

								ToastUtils.showToast(mContext,
										getString(R.string.modify_success));
							} else {
								ToastUtils.showToast(mContext,
										json.getString("message"));
							}
						} catch (JSONException e) {
							ToastUtils.showToast(mContext, "请求失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);

						ToastUtils.showToast(mContext, "请求失败");
					}

				});
	}

	/**
	 * Same save as modifyPhoto, used after an upload, and it also posts message 2 so the slots
	 * show the server's list.
	 */
	private void modifyPhoto1(String photo) {

		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		final RequestParams p = new RequestParams();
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
								Type type = new TypeToken<AppUser>() {
								}.getType();
								AppUser appUser = new Gson().fromJson(
										json.getString("res"), type);
								app.setAppUser(appUser);
								imgs_url = appUser.getWorkspaceimg();
								// resIds is updated before message 2 is sent because the handler
								// reads it when it redraws.
								resIds = imgs_url.split(",");
								mmHandler.sendEmptyMessage(2);
								ToastUtils.showToast(mContext,
										getString(R.string.modify_success));
							} else {
								ToastUtils.showToast(mContext,
										json.getString("message"));
							}
						} catch (JSONException e) {
							ToastUtils.showToast(mContext, "请求失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);

						ToastUtils.showToast(mContext, "请求失败");
					}

				});
	}

}
