/*
 * Shows one owner share. onCreate uses the passed title for the header and, when the network check
 * passes, shows a waiting dialog and posts the shareId. A successful reply replaces share with the
 * full record and mmHandler fills the views through setData; any reply or failure closes the
 * dialog. Photos come as a comma-separated string, and each non-blank entry becomes a cropped
 * image 200dp high that opens the picture viewer with the whole list.
 */
package com.evtetec.cars.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.discover.entity.CarShare;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.SizeUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主分享详情: one car-owner share ("data", a CarShare carrying shareId and title) loaded with
 * /v3_0/share/querysharedetail: owner, time, title, model, colours, savings, the note and all
 * photos. The comment row opens UserReviewActivity (shareId, allow).
 */
public class ShareOwnerDetailActivity extends SubActivity {
	private TextView tvTitle;
	private ImageView userImg;
	private TextView uname, createdTime, shareTitle, carModel, carColor, savePrice, content, comments;
	private LinearLayout imagesLayout;
	/**
	 * Starts as the caller's id-and-title object and is replaced by the server record; onComments
	 * and image taps read whichever is current.
	 */
	private CarShare share;

	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 fills the views; every message closes the waiting dialog.
			if (msg.what == 1) {
				setData();
			}
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_owner_detail);
		share = (CarShare) getIntent().getSerializableExtra("data");
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// The header falls back to 车主分享 when no title was passed.
		tvTitle.setText(Util.isEmpty(share.getTitle()) ? "车主分享" : share.getTitle());
		userImg = (ImageView) findViewById(R.id.share_user_img);
		uname = (TextView) findViewById(R.id.share_uname);
		createdTime = (TextView) findViewById(R.id.share_time);
		shareTitle = (TextView) findViewById(R.id.share_title);
		carModel = (TextView) findViewById(R.id.share_car_model);
		carColor = (TextView) findViewById(R.id.share_car_color);
		savePrice = (TextView) findViewById(R.id.share_save_price);
		content = (TextView) findViewById(R.id.share_content);
		imagesLayout = (LinearLayout) findViewById(R.id.share_images);
		comments = (TextView) findViewById(R.id.share_comments);
		// Without network no request is made and the views keep their layout text.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getDetail();
		}
	}

	private void getDetail() {
		RequestParams p = new RequestParams();
		p.put("shareId", share.getShareId());
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/share/querysharedetail", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								share = CarShare.resloveCarJ(json.getString("res"));
								mmHandler.sendEmptyMessage(1);
							} else {
								showToast(json.getString("message"));
								mmHandler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							// A malformed reply closes the dialog without a message.
							mmHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("请求失败");
						mmHandler.sendEmptyMessage(0);
					}
				});
	}

	private void setData() {
		ImageLoader.getInstance().displayImage(share.getPhoto(), userImg, MyImageLoader.MyDisplayImageOptions());
		uname.setText(share.getUname());
		createdTime.setText("发布于 " + share.getCreatedTimeStr());
		shareTitle.setText(share.getTitle());
		carModel.setText(share.getCarModel());
		carColor.setText(share.getOutcolor() + " | " + share.getInnercolor() + "内饰" + " | " + share.getCountry());
		// Savings text built from the guide and purchase prices; see getSave.
		savePrice.setText(getSave(share.getGuidePrice(), share.getBuyMoney()));
		content.setText(share.getContent());
		// An empty comment count shows as 0.
		comments.setText("评论(" + (Util.isEmpty(share.getComments()) ? "0" : share.getComments()) + ")");
		// Cleared first so a repeated fill does not add the images twice.
		imagesLayout.removeAllViews();
		if (!Util.isEmpty(share.getImages())) {
			for (String url : share.getImages().split(",")) {
				// Blank entries, such as one after a trailing comma, make no image.
				if (Util.isEmpty(url.trim())) {
					continue;
				}
				ImageView img = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						SizeUtil.Dp2Px(this, 200));
				lp.topMargin = SizeUtil.Dp2Px(this, 8);
				img.setLayoutParams(lp);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(url.trim(), img, MyImageLoader.MyDisplayImageOptions());
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every image opens the same full list, not its own position in it.
						startActivity(new Intent(ShareOwnerDetailActivity.this, ShowPicActivity.class)
								.putExtra("imgs", share.getImages()));
					}
				});
				imagesLayout.addView(img);
			}
		}
	}

	/**
	 * "指导价 X万 买入价 Y万 省Z万" as in the share list; prices may carry a "万元" suffix. A missing or
	 * unreadable price shows only what is known.
	 */
	private String getSave(String guide, String buy) {
		// Drops the 万元 suffix so "25.8万元" becomes "25.8" before parsing.
		String g = Util.isEmpty(guide) ? "" : guide.replace("万元", "").trim();
		String b = Util.isEmpty(buy) ? "" : buy.replace("万元", "").trim();
		StringBuilder sb = new StringBuilder();
		if (!Util.isEmpty(g)) {
			sb.append("指导价 ").append(g).append("万  ");
		}
		if (!Util.isEmpty(b)) {
			sb.append("买入价 ").append(b).append("万  ");
		}
		try {
			// E.g. guide "25.8" and buy "23.5" give 2.3, printed "省2.30万"; an empty price throws
			// and is caught, and a zero or negative difference adds nothing.
			BigDecimal diff = new BigDecimal(g).subtract(new BigDecimal(b));
			if (diff.signum() > 0) {
				// Always two decimals and at least one integer digit, e.g. 0.5 prints as "0.50".
				sb.append("省").append(new DecimalFormat("######0.00").format(diff)).append("万");
			}
		} catch (Exception e) {
			// no savings line without both prices
		}
		return sb.toString();
	}

	/** 评论: the comments of this share; allow decides whether the input bar shows there. */
	public void onComments(View v) {
		// allow is passed on as the share record holds it.
		startActivity(new Intent(this, UserReviewActivity.class).putExtra("shareId", share.getShareId())
				.putExtra("allow", share.getAllow()));
	}
}
