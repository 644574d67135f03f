/*
 * Lets a buyer file a refund for one order. It loads the order's paid amount, takes a description
 * of up to 120 characters and up to five proof images in fixed slots, then posts the request.
 * onCreate reads the order number from the launching intent and fetches the order detail, and the
 * main-thread handler then shows the amount. Images come from the camera or the gallery through
 * onActivityResult and are uploaded one at a time by postFile. Each returned id is appended to
 * imgs_url and resIds, which the handler redraws into the slots, and Submit sends those ids with
 * the description and then broadcasts and closes on success.
 */
package com.evtetec.cars.buyerOrder.activity;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.R;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.OrderDetail;
import com.evtetec.cars.buyerOrder.view.SlideEditText;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ImageReaderUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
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
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款申请
 */
public class BuyerMyOrderRefundActivity extends SubActivity implements View.OnClickListener {
	/**
	 * Picker dialog built by showDialog; getPicForCert and getPicFromCamera dismiss it, so they
	 * rely on showDialog having run first.
	 */
	private Dialog dialog;
	private TextView my_order_detail_refund_sure;
	/**
	 * Bytes of the most recently chosen image, set by getImgByte or by the bitmap fallback in
	 * onActivityResult, and read by postFile.
	 */
	private byte[] myByteArray;
	/**
	 * 退款申请的订单的订单号
	 */
	private String orderNo = "";

	private ScrollView refund_scrollview;
	SlideEditText myorder_refundStart_description;
	TextView myorder_refundStart_amount;
	private Context mContext;

	private OrderDetail orderDetail;

	SmartImageView myorder_refun_card1, myorder_refun_card2,
			myorder_refun_card3, myorder_refun_card4, myorder_refun_card5;

	/**
	 * Slots in display order: index i shows the i-th uploaded id, and the index right after the
	 * last id holds the add button.
	 */
	private ArrayList<SmartImageView> imgList = new ArrayList<SmartImageView>();

	/**
	 * Filesystem path of the latest image. It is set before the camera is launched or read from
	 * the gallery result, and is null when the gallery entry has no path.
	 */
	private String localImgPath = "";

	/**
	 * Comma-terminated list of uploaded image ids, e.g. "a,b," after two uploads; it is replaced
	 * by the list ShowPicActivity returns after a deletion.
	 */
	private String imgs_url = "";

	/**
	 * imgs_url split on commas; String.split drops the trailing empty piece, so "a,b," gives two
	 * ids. It is null until the first upload or after the deletion branch clears it.
	 */
	private String[] resIds;

	/**
	 * Passed through unchanged into the broadcast sent after a successful submit.
	 */
	private String orderType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_my_order_refun_buyer);
		mContext = this;

		// Views must be bound here, because the listeners attached at the end of this method use
		// them.
		initView();

		Intent intent = getIntent();
		if (intent != null) {
			orderNo = intent.getStringExtra("orderNo");
			orderType = intent.getStringExtra("orderType");
			// Without an order number no detail is fetched, so orderDetail stays null and Submit
			// refuses with the empty-amount message.
			if (!TextUtils.isEmpty(orderNo)) {
				getRefundDetail();
			}
		}

		my_order_detail_refund_sure.setOnClickListener(this);
		myorder_refundStart_description.addTextChangedListener(mInputTextWatcher);
	}

	/**
	 * Opens the local image in ShowPicActivity under request code 3, so its result goes through
	 * the delete-and-redraw branch of onActivityResult.
	 */
	public void showImg(View v) {
		startActivityForResult(
				new Intent(BuyerMyOrderRefundActivity.this,
						ShowPicActivity.class).putExtra("img_path",
						localImgPath), 3);
	}

	/**
	 * 展现要选择什么方式获取凭证
	 */
	public void showDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.add_pic_dialog, null);
		dialog = new AlertDialog.Builder(BuyerMyOrderRefundActivity.this)
				.create();
		dialog.setCancelable(true);
		dialog.show();
		// The custom layout is set after show(), once the dialog's window exists, and it replaces
		// the dialog's default content.
		dialog.getWindow().setContentView(layout);
	}

	/**
	 * 通过相册获取凭证
	 * 
	 * @param v
	 */
	public void getPicForCert(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 2 selects the gallery branch of onActivityResult.
		this.startActivityForResult(intent, 2);
	}

	/**
	 * 初始化view对象
	 */
	private void initView() {
		refund_scrollview = (ScrollView) findViewById(R.id.refund_scrollview);
		myorder_refundStart_description = (SlideEditText) findViewById(R.id.myorder_refundStart_description);
		myorder_refundStart_amount = (TextView) findViewById(R.id.myorder_refundStart_amount);

		myorder_refun_card1 = (SmartImageView) findViewById(R.id.myorder_refun_card1);
		myorder_refun_card2 = (SmartImageView) findViewById(R.id.myorder_refun_card2);
		myorder_refun_card3 = (SmartImageView) findViewById(R.id.myorder_refun_card3);
		myorder_refun_card4 = (SmartImageView) findViewById(R.id.myorder_refun_card4);
		myorder_refun_card5 = (SmartImageView) findViewById(R.id.myorder_refun_card5);

		// Only the first slot starts as the add button; the other slots get listeners once images
		// are uploaded.
		myorder_refun_card1.setOnClickListener(addImageListener);

		imgList.add(myorder_refun_card1);
		imgList.add(myorder_refun_card2);
		imgList.add(myorder_refun_card3);
		imgList.add(myorder_refun_card4);
		imgList.add(myorder_refun_card5);

		my_order_detail_refund_sure = (TextView) findViewById(R.id.my_order_detail_refund_sure);
	}

	private void toRefundDetail() {
		if (orderDetail == null) {
			return;
		}
		// Shows the full paid amount, which Submit also sends as the refund amount.
		myorder_refundStart_amount.setText(orderDetail.getPayMoeny()+"元");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returns the form to the top each time the screen resumes, including after an image is
		// picked.
		refund_scrollview.smoothScrollTo(0, 0);
	}

	/**
	 * 获取退款详情
	 */
	private void getRefundDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("orderNo", orderNo);

		client.post(getString(R.string.base_url) + "/v3_0/order/orderdetail", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// The server flags success with the string "true" in "ok", and the
							// order detail arrives in "res".
							if ("true".equals(json.getString("ok"))) {
								orderDetail = OrderDetail
										.resloveOrderDetailJ(json
												.getString("res"));
								handler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),
										json.getString("message"),
										Toast.LENGTH_SHORT).show();
								// Message 1 is also sent on errors; toRefundDetail then does
								// nothing while orderDetail is null.
								handler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),
									e.toString(), Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), "请求失败",
								Toast.LENGTH_SHORT).show();
						// This path signals mHandler rather than handler, so the amount view is
						// not updated and orderDetail stays null.
						mHandler.sendEmptyMessage(1);
					}
				});

	}

	/**
	 * 提交退款申请
	 */
	private void Submit() {
		String miaoshu = myorder_refundStart_description.getText().toString()
				.trim();
		// The checks run in order and stop at the first failure: empty description, then special
		// characters, then a missing amount.
		if ("".equals(miaoshu)) {
			showToast("描述不能为空");
		} else if (Util.isConSpeCharacters(miaoshu)) {
			showToast("描述不能含有特殊字符");
		} else if (orderDetail == null || TextUtils.isEmpty(orderDetail.getPayMoeny().toString().trim())) {
			showToast("退款金额不能为空");
		} else {
			String imgs = "";
			if (resIds == null) {
				imgs = "";
			} else {
				// Joins the ids with a trailing comma, e.g. ["a","b"] becomes "a,b,"; with no
				// images the field is sent empty.
				for (int i = 0; i < resIds.length; i++) {
					imgs = imgs + resIds[i] + ",";
				}
			}

			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(getApplicationContext());
			RequestParams p = new RequestParams();
			p.put("orderNo", orderNo);
			// The reason is a fixed string resource, and the amount is always the order's full
			// paid amount.
			p.put("backReason", getString(R.string.order_car_reason));
			p.put("backMoney", orderDetail.getPayMoeny().toString().trim());
			p.put("backDesc", miaoshu);
			p.put("backImage", imgs);
			client.post(
					getString(R.string.base_url) + "/v3_0/back/addorderback", p,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject json = new JSONObject(content);
								// Only an "ok" of "true" is acted on; any other reply leaves the
								// screen open with no message.
								if ("true".equals(json.getString("ok"))) {
									ToastUtils.showToast(mContext, "申请退款成功");
									Intent intent = new Intent();
									intent.putExtra("orderType", orderType);
									intent.setAction("toSubmitRefund");
									// The broadcast carries orderType under the action
									// toSubmitRefund for receivers registered for that action, and
									// the screen finishes right after sending it.
									sendBroadcast(intent);
									finish();
								}
							} catch (JSONException e) {
								ToastUtils.showToast(mContext, "请求失败");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							ToastUtils.showToast(mContext, content);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 comes back from ShowPicActivity with the remaining ids in imgUrl; every slot is
		// cleared and rebuilt from that list.
		if (requestCode == 3 && data != null) {// 查看原图后删除图片
			imgs_url = data.getStringExtra("imgUrl");
			for (SmartImageView siv : imgList) {
				siv.setOnClickListener(null);
				siv.setImageBitmap(null);
			}

			myorder_refun_card1.setOnClickListener(addImageListener);
			myorder_refun_card1.setImageResource(R.drawable.add_new);
			resIds = null;
			if (imgs_url != null && !"".equals(imgs_url)) {
				// E.g. "a,b" fills slots 0 and 1 and puts the add button in slot 2, while an empty
				// or comma-only list leaves only slot 0 as the add button.
				resIds = imgs_url.split(",");
				int i = 0;
				if (resIds.length != 0) {
					for (String imgUrl : resIds) {
						if (i >= 5) {
							break;
						}
						imgList.get(i).setImageUrl(imgUrl);
						imgList.get(i).setOnClickListener(viewImageListener);
						i++;
					}
				}
				// With five ids there is no free slot, so no add button is shown, and the length
				// check keeps the index within the list.
				if (resIds.length < 5 && resIds.length != 0) {
                    imgList.get(resIds.length).setImageResource(R.drawable.add_new);
                    imgList.get(resIds.length).setOnClickListener(addImageListener);
				}
			}
		} else {

			// Code 1 is the camera: the photo was written to localImgPath before launch, so no
			// intent data is needed and the branch returns after uploading.
			if (requestCode == 1) {
				getImgByte();
			}
			if (data == null || requestCode == 1) {
				return;
			}

			else {
				myorder_refun_card1.setVisibility(View.VISIBLE);

				if (requestCode == 2) {

					// Looks up the file path of the picked gallery item through its DATA column.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(data.getData(), proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					localImgPath = cursor.getString(column_index);

					// With no path, localImgPath is now null, so the getImgByte call below does
					// nothing and this branch does the upload itself.
					if (cursor.getString(column_index) == null) {
						// 无文件路径时直接从内容地址读取图片
						ContentResolver resolver = this.getContentResolver();
						Uri originalUri = data.getData();
						Bitmap bm = null;
						try {
							bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (bm != null) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG compression ignores the quality value, so the 50 does not change
							// the bytes.
							bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
							this.myByteArray = baos.toByteArray();
							try {
								if (this.checkNet()) {
									pd = new WaitingDialog(this,
											R.style.theme_customer_progress_dialog);
									pd.setCanceledOnTouchOutside(false);
									pd.show();
									if (this.checkNet()) {
										postFile();// 上传图片
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								pd.cancel();
							}

						} else {
							if (pd != null) {
								pd.cancel();
							}
							showToast("获取图片失败");
						}
					}
				}
				// For a gallery item that has a path, this call is where its file is read and
				// uploaded.
				getImgByte();
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void getImgByte() {
		if (localImgPath != null) {
			// ImageReaderUtil reads the bytes stored at that path.
			this.myByteArray = ImageReaderUtil.getImgByte(localImgPath);
			try {

				// The waiting dialog stays up until handler message 2 or an error path cancels it.
				if (this.checkNet()) {
					pd = new WaitingDialog(this,
							R.style.theme_customer_progress_dialog);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					postFile();// 上传图片
				}
			} catch (Exception e) {
				pd.cancel();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 传图片
	 * 
	 * @throws Exception
	 */
	private void postFile() throws Exception {

		// With no bytes, nothing is sent and only the waiting dialog is closed.
		if (myByteArray != null) {
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(getApplicationContext());

			RequestParams params = new RequestParams();
			InputStream fis1 = new ByteArrayInputStream(myByteArray);
			// The image is sent as a multipart stream under the field name file.
			params.put("file", fis1);
			client.post(getString(R.string.base_url) + "/user/uploadimg",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {

							super.onSuccess(statusCode, content);
							mHandler.sendEmptyMessage(0);
							try {
								JSONObject json = new JSONObject(content);
								if ("true".equals(json.getString("ok"))) {
									// Each upload appends its id, e.g. "a," then "a,b,", and
									// resIds is split again so the handler redraws all slots from
									// it.
									imgs_url = imgs_url
											+ json.getString("res") + ",";
									resIds = imgs_url.split(",");
									handler.sendEmptyMessage(2);
								} else {
									pd.cancel();
									showToast(json.getString("message"));
								}
							} catch (JSONException e) {
								pd.cancel();
								showToast("请求失败");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							mHandler.sendEmptyMessage(0);
							pd.cancel();
							showToast("请求失败");
						}
					});
		} else {
			pd.cancel();
		}
	}

	/**
	 * 通过相机拍摄获取凭证
	 * 
	 * @param v
	 */
	public void getPicFromCamera(View v) {
		dialog.dismiss();
		String status = Environment.getExternalStorageState();
		// The photo is saved on external storage, so the camera is launched only when that storage
		// is mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			String photoDir = Environment.getExternalStorageDirectory().toString()
					+ "/车源通";
			File path = new File(photoDir);

			if (!path.exists()) {
				path.mkdirs();
			}

			// A millisecond timestamp names the file. The path is stored before launch because the
			// camera writes to it and onActivityResult reads it back.
			String fileName = System.currentTimeMillis() + ".jpg";
			localImgPath = photoDir + File.separator + fileName;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path, fileName)));
			startActivityForResult(intent, 1);

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.sdcard_tip), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_order_detail_refund_sure:
			Submit();
			break;
		}

	}

	private View.OnClickListener addImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog();
		}
	};

	private View.OnClickListener viewImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(
					new Intent(BuyerMyOrderRefundActivity.this,
							ShowPicActivity.class).putExtra("imgs", imgs_url),
					3);
		}
	};

	/**
	 * Runs on the main thread: message 1 shows the amount and message 2 redraws the image slots,
	 * after which any waiting dialog is closed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				toRefundDetail();
				break;
			// Shows the uploaded ids in order, up to five, and puts the add button in the first free
			// slot, but only while fewer than five are held.
			case 2: {
				int i = 0;
				for (String imgUrl : resIds) {
					if (i >= 5) {
						break;
					}
					imgList.get(i).setImageUrl(imgUrl);
					imgList.get(i).setOnClickListener(viewImageListener);
					i++;
				}
				// Index resIds.length is the first free slot; the guard stops at five because the
				// list only has indices 0 to 4.
				if (resIds.length < 5) {
					imgList.get(resIds.length).setVisibility(View.VISIBLE);
					imgList.get(resIds.length).setImageResource(R.drawable.add_new);
					imgList.get(resIds.length).setOnClickListener(addImageListener);
				}
			}
				break;
			default:
				break;
			}

			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	/**
	 * Cuts the description back to 120 characters after each edit.
	 */
	private TextWatcher mInputTextWatcher = new TextWatcher() {
		private String temp;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s.toString();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(temp)) {
				String mSubString = getLimitSubstring(temp);
				if (!TextUtils.isEmpty(mSubString) && !mSubString.equals(temp)) {
					ToastUtils.showToast(mContext, "字数已经超限,限120字数");
					// Setting the shortened text fires this watcher again, but the second pass
					// finds the text already within the limit and stops.
					myorder_refundStart_description.setText(mSubString);
					// Keeps the cursor at the end of the shortened text.
					myorder_refundStart_description.setSelection(mSubString.length());
				}
			}

		}
	};

	/**
	 * 设置字符的个数限制在字数范围内
	 * 
	 * @param inputStr
	 *            传过来的字符串
	 * @return 返回比较合理化的字符串
	 */
	private String getLimitSubstring(String inputStr) {
		int mStrNums;
		int orignLen = inputStr.length();
		int resultLen = 0;
		// Every UTF-16 char counts as one, so the cut falls at index 120 and the result is the
		// first 120 chars; e.g. 125 chars give 120, and 120 or fewer come back unchanged.
		for (int i = 0; i < orignLen; i++) {
			mStrNums = 1;
			if (mStrNums > 0) {
				resultLen += 1;
				if (resultLen > 120) {
					inputStr = inputStr.substring(0, i);
					break;
				}
			}
		}
		return inputStr;
	}
}
