/*
 * Shows a read-only preview of a car listing built on the publish form and, once confirmed, posts
 * it. onCreate reads the AutoShop from the "auto" extra and fills the labels through setData only
 * when it is present. onPublic opens a waiting dialog, and publicCar builds the request from the
 * same object plus further intent extras. The reply sends message 0 to the inherited mHandler and,
 * on success, finishes the form screen through its static instances field before moving on.
 */
package com.evtetec.cars.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.MyOfferActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.entity.AutoShop;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入车商城的车源发布预览（发布页价格选了加入车商城时进入）。extra auto（AutoShop，表单内容）、
 * stocks、autonos、autonoForPreview、gettime、promotions、status（"1" 为修改）、aid。
 * 确认发布后提交 sellgoods（修改时 resellgoods），成功后关闭发布页并进入我的报价。
 */
public class MyPreviewActivity extends SubActivity {

	SmartImageView preview_img;
	TextView preview_title, preview_price, preview_guide_price, preview_eposit, preview_color, preview_conf,
			preview_location, preview_sales_area, preview_goods, preview_valid, preview_stocks, preview_vin,
			preview_remark;

	/**
	 * Stays null when the "auto" extra is missing; setData then never runs and onPublic returns
	 * without sending.
	 */
	private AutoShop auto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_preview);

		preview_img = (SmartImageView) findViewById(R.id.preview_img);
		preview_title = (TextView) findViewById(R.id.preview_title);
		preview_price = (TextView) findViewById(R.id.preview_price);
		preview_guide_price = (TextView) findViewById(R.id.preview_guide_price);
		preview_eposit = (TextView) findViewById(R.id.preview_eposit);
		preview_color = (TextView) findViewById(R.id.preview_color);
		preview_conf = (TextView) findViewById(R.id.preview_conf);
		preview_location = (TextView) findViewById(R.id.preview_location);
		preview_sales_area = (TextView) findViewById(R.id.preview_sales_area);
		preview_goods = (TextView) findViewById(R.id.preview_goods);
		preview_valid = (TextView) findViewById(R.id.preview_valid);
		preview_stocks = (TextView) findViewById(R.id.preview_stocks);
		preview_vin = (TextView) findViewById(R.id.preview_vin);
		preview_remark = (TextView) findViewById(R.id.preview_remark);

		auto = (AutoShop) getIntent().getSerializableExtra("auto");
		if (auto != null) {
			setData();
		}
	}

	/**
	 * Turns null into "" so the labels never print "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	private void setData() {
		if (!Util.isEmpty(auto.getAutoimg())) {
			// autoimg holds a comma-separated list, and only its first entry is shown. For
			// example, "a.jpg,b.jpg" shows a.jpg, while the whole string is still posted as
			// autoimg.
			preview_img.setImageUrl(auto.getAutoimg().split(",")[0]);
		}
		preview_title.setText(text(auto.getYear()) + "款 " + text(auto.getBcnname()) + " " + text(auto.getScnname())
				+ " " + text(auto.getAmcnname()) + " " + text(auto.getCountry()));
		// 面议 appears only when both the wholesale and the retail price are "0" or "0.00". A single
		// zero price is still printed, e.g. 渠道价0万 零售价25万.
		if (("0".equals(auto.getWholesale_price()) || "0.00".equals(auto.getWholesale_price()))
				&& ("0".equals(auto.getPrice()) || "0.00".equals(auto.getPrice()))) {
			preview_price.setText("面议");
		} else {
			preview_price.setText("渠道价" + text(auto.getWholesale_price()) + "万  零售价" + text(auto.getPrice()) + "万");
		}
		// An empty guide price or deposit leaves the label blank but visible.
		preview_guide_price.setText(Util.isEmpty(auto.getGuidedPrice()) ? "" : "指导价：" + auto.getGuidedPrice() + "万");
		preview_eposit.setText(Util.isEmpty(auto.getEposit()) ? "" : "定金：" + auto.getEposit() + "元");
		preview_color.setText("颜色：" + text(auto.getOutcolor()) + " | " + text(auto.getInnercolor()));
		preview_conf.setText("配置：" + text(auto.getConf()));
		preview_location.setText("车辆所在地：" + text(auto.getAutopro()) + " " + text(auto.getAutocity()));
		preview_sales_area.setText("销售区域：" + text(auto.getSales_area()));
		String gettime = getIntent().getStringExtra("gettime");
		preview_goods.setText("货源状态：" + text(auto.getGoodstype())
				+ (Util.isEmpty(gettime) ? "" : "  提车时间：" + gettime));
		preview_valid.setText("有效期：" + text(auto.getValid_time()) + "天");
		preview_stocks.setText("数量：" + text(getIntent().getStringExtra("stocks")) + "辆");
		// autonoForPreview is only the display form of the frame numbers; the request posts the
		// separate "autonos" extra.
		String vins = getIntent().getStringExtra("autonoForPreview");
		if (Util.isEmpty(vins)) {
			preview_vin.setVisibility(View.GONE);
		} else {
			preview_vin.setText("车架号：" + vins);
		}
		if (Util.isEmpty(auto.getRemark())) {
			preview_remark.setVisibility(View.GONE);
		} else {
			preview_remark.setText("备注：" + auto.getRemark());
		}
	}

	/**
	 * 确认发布
	 */
	public void onPublic(View v) {
		if (auto == null) {
			return;
		}
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			publicCar();
		}
	}

	private void publicCar() {
		// A "status" extra of "1" selects resellgoods and adds the aid of the listing being
		// changed; anything else posts a new listing to sellgoods.
		boolean isModify = "1".equals(getIntent().getStringExtra("status"));
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		p.put("bid", auto.getBid());
		p.put("bcnname", auto.getBcnname());
		p.put("sid", auto.getSid());
		p.put("scnname", auto.getScnname());
		p.put("year", auto.getYear());
		p.put("amid", auto.getAmid());
		p.put("amcnname", auto.getAmcnname());
		p.put("country", auto.getCountry());
		p.put("price", auto.getPrice());
		// Only the two colours pass through text; the other fields are put as the object holds
		// them.
		p.put("outcolor", text(auto.getOutcolor()));
		p.put("innercolor", text(auto.getInnercolor()));
		p.put("autopro", auto.getAutopro());
		p.put("autocity", auto.getAutocity());
		p.put("conf", auto.getConf());
		p.put("sales_area", auto.getSales_area());
		p.put("autoimg", auto.getAutoimg());
		p.put("autonos", getIntent().getStringExtra("autonos"));
		p.put("goodstype", auto.getGoodstype());
		p.put("wholesale_price", auto.getWholesale_price());
		p.put("is_join", auto.getIs_join());
		p.put("eposit", auto.getEposit());
		p.put("company_id", app.getAppUser().getCompany_id());
		p.put("validtime", auto.getValid_time());
		p.put("remark", auto.getRemark());
		String gettime = getIntent().getStringExtra("gettime");
		// gettime and promotions are sent only when non-empty.
		if (!Util.isEmpty(gettime)) {
			p.put("gettime", gettime);
		}
		String promotions = getIntent().getStringExtra("promotions");
		if (!Util.isEmpty(promotions)) {
			p.put("promotions", promotions);
		}
		if (isModify) {
			p.put("aid", getIntent().getStringExtra("aid"));
		}
		client.post(getString(R.string.base_url) + "/auto/" + (isModify ? "resellgoods" : "sellgoods"), p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Message 0 is sent before the reply is parsed, so it goes out on a good
						// reply, on a refusal and on unreadable text alike.
						mHandler.sendEmptyMessage(0);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
								// instances is a static reference to the form screen and can be
								// null when that screen is gone, hence the check.
								if (PublicCarActivity.instances != null) {
									PublicCarActivity.instances.finish();
								}
								startActivity(new Intent(MyPreviewActivity.this, MyOfferActivity.class));
								finish();
							} else {
								Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Unreadable reply text is shown as the exception text, and the
							// preview stays open.
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mHandler.sendEmptyMessage(0);
						Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
