/*
 * Lets the merchant review a buyer's back request and answer it. onCreate takes backId and the
 * order from the Intent and posts a detail query, and the parsed BackDetail reaches showBackData
 * through mmHandler message 0. The confirm button requires a remark, then posts the checkbox
 * choice and the remark. On success, message 1 opens CheckBackConfirmActivity with the same order,
 * mobile and backId, and finishes this screen. Tapping any image opens ShowPicActivity with all
 * the image URLs.
 */
package com.evtetec.cars.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.buyerOrder.entity.BackDetail;
import com.evtetec.cars.entity.OrderTicketDetail;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.ToastUtils;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BackConfirmActivity extends SubActivity implements View.OnClickListener {

	private TextView tvTitle, backReason, backDiscibe, backMoney, buyerAccount;
	private EditText remarkEdit;
	private Button confirmBtn;
	private LinearLayout backImgLayout;
	private SmartImageView backImg1, backImg2, backImg3, backImg4, backImg5;
	private CheckBox agreeCheck;
	/**
	 * Sent as coption. It stays yes until the checkbox is toggled, and after that it follows the
	 * checked state.
	 */
	private String agreeStr = "yes";
	private String backId = "";
	private String imageStr;
	private ArrayList<SmartImageView> imageList = new ArrayList<SmartImageView>();
	private OrderTicketDetail orderTicketDetail;
	/**
	 * Set only by a successful detail query, and read by showBackData and by the image click.
	 */
	private BackDetail backDetail;
	private String buyerUserType = "";
	private String userMobile = "";

	private CompoundButton.OnCheckedChangeListener checkLitener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean checked) {
			if (checked) {
				agreeStr = "yes";
			} else {
				agreeStr = "no";
			}
		}
	};

	/**
	 * What 0 renders backDetail. What 1 follows a successful update by opening
	 * CheckBackConfirmActivity, marked with isFirstToCheck yes, and then finishes this screen so
	 * that Back does not return here.
	 */
	private Handler mmHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showBackData(backDetail);
				break;
			case 1:
				Intent intent = new Intent();
				intent.putExtra("orderDetail", orderTicketDetail);
				intent.putExtra("userMobile", Util.isEmpty(userMobile) ? ""
						: userMobile);
				intent.putExtra("backId", backId);
				intent.putExtra("isFirstToCheck", "yes");
				intent.setClass(BackConfirmActivity.this,
						CheckBackConfirmActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_cancle);

		initView();

		// The backId extra must be present. An empty one skips the query, and the fields stay
		// blank.
		if (getIntent() != null && !getIntent().getStringExtra("backId").equals("")) {
			backId = getIntent().getStringExtra("backId");
			orderTicketDetail = (OrderTicketDetail) getIntent()
					.getSerializableExtra("orderDetail");
			queryBackOrderInfo(backId);
		}

		// This is read after the query has started but still in time. The result is queued to
		// mmHandler on the main thread, which cannot run it until onCreate returns.
		if (getIntent() != null && getIntent().getStringExtra("userMobile") != null) {
			userMobile = getIntent().getStringExtra("userMobile");
		}

	}

	/**
	 * 
	 * 初始化界面
	 */
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("退单确认");
		buyerAccount = (TextView) findViewById(R.id.cancel_account);
		backReason = (TextView) findViewById(R.id.cancel_reason);
		backMoney = (TextView) findViewById(R.id.cancel_price);
		backDiscibe = (TextView) findViewById(R.id.cancel_description);

		backImgLayout = (LinearLayout) findViewById(R.id.back_img_layout);
		backImg1 = (SmartImageView) findViewById(R.id.cancel_image_1);
		backImg2 = (SmartImageView) findViewById(R.id.cancel_image_2);
		backImg3 = (SmartImageView) findViewById(R.id.cancel_image_3);
		backImg4 = (SmartImageView) findViewById(R.id.cancel_image_4);
		backImg5 = (SmartImageView) findViewById(R.id.cancel_image_5);
		backImg1.setOnClickListener(this);
		backImg2.setOnClickListener(this);
		backImg3.setOnClickListener(this);
		backImg4.setOnClickListener(this);
		backImg5.setOnClickListener(this);
		imageList.add(backImg1);
		imageList.add(backImg2);
		imageList.add(backImg3);
		imageList.add(backImg4);
		imageList.add(backImg5);

		agreeCheck = (CheckBox) findViewById(R.id.accept_check);
		agreeCheck.setOnCheckedChangeListener(checkLitener);

		remarkEdit = (EditText) findViewById(R.id.remark_edit);

		confirmBtn = (Button) findViewById(R.id.confirm_button);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a remark that is exactly empty is rejected; one made of spaces passes.
				if (remarkEdit.getText().toString().equals("")) {
					ToastUtils.showToast(BackConfirmActivity.this,
							"商家意见备注信息不能为空");
					return;
				}
				handleBackOrder();
			}
		});
	}

	/**
	 * 获取退单详情
	 * 
	 * @param backid
	 */
	private void queryBackOrderInfo(final String backid) {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("backId", backid);
		client.post(getString(R.string.base_url) + "/v3_0/back/orderbackdetail",
				p, new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<BackDetail>() {
								}.getType();
							   BackDetail back = new Gson().fromJson(json.getString("res"),type);
								// A null parse leaves backDetail unset, so nothing is shown.
								if (back != null) {
									backDetail = back;
									mmHandler.sendEmptyMessage(0);
								}
							} else {
								Toast.makeText(getApplicationContext(),json.getString("message"), Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}

					}

					// 下面是覆盖AsyncHttpResponseHandler的回调方法
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	private void showBackData(BackDetail backDetail) {

		// The mobile from the Intent takes priority over the order's own user mobile. With
		// neither, the field keeps its layout text.
		if (!userMobile.equals("")) {
			buyerAccount.setText(userMobile);
		} else if (orderTicketDetail != null) {
			buyerAccount.setText(Util.isEmpty(orderTicketDetail.getUserMobile()) ? ""
					: orderTicketDetail.getUserMobile());
		}
		backReason.setText(Util.isEmpty(backDetail.getBackReason()) ? ""
				: backDetail.getBackReason());
		backMoney.setText(Util.isEmpty(backDetail.getBackMoney()) ? ""
				: backDetail.getBackMoney());
		backDiscibe.setText(Util.isEmpty(backDetail.getBackDesc()) ? ""
				: backDetail.getBackDesc());
		String imgStr = Util.isEmpty(backDetail.getBackImage()) ? ""
				: backDetail.getBackImage();
		if (imgStr.equals("")) {
			backImgLayout.setVisibility(View.GONE);
		} else {
			backImgLayout.setVisibility(View.VISIBLE);
			// The comma-separated URLs fill the image views in order. For example, "a,b" sets
			// backImg1 and backImg2 and leaves the other three unset.
			String[] img = imgStr.split(",");
			for (int i = 0; i < img.length; i++) {
				imageList.get(i).setImageUrl(img[i]);
			}
		}
	}

	private void handleBackOrder() {
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("backId", backId);
		p.put("coption", agreeStr);
		// cdesc carries the remark exactly as typed, and coption carries the yes or no decision.
		p.put("cdesc", remarkEdit.getText().toString());
		client.post(getString(R.string.base_url)
						+ "/v3_0/back/updateorderback", p,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								ToastUtils.showToast(BackConfirmActivity.this, "处理退单成功");
								mmHandler.sendEmptyMessage(1);
							} else {
								Toast.makeText(getApplicationContext(),json.getString("message"), Toast.LENGTH_SHORT).show();
								mHandler.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(1);
						}

					}

					// 下面是覆盖AsyncHttpResponseHandler的回调方法
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						ToastUtils.showToast(BackConfirmActivity.this, "处理退单失败，请重试");
					}

				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_image_1:
		case R.id.cancel_image_2:
		case R.id.cancel_image_3:
		case R.id.cancel_image_4:
		case R.id.cancel_image_5:
			// Every image passes the full comma-joined list, not the index of the tapped image.
			startActivity(new Intent(BackConfirmActivity.this,
				ShowPicActivity.class).putExtra("imgs", backDetail.getBackImage()));
			break;
		}
	}

}
