/*
 * Builds the header of a VIP car detail screen: a swipeable picture pager, prices, specs, dates
 * and seller details taken from a VipAuto, plus the seller's photo and region taken from an
 * AppUser. Every constructor runs initView, which inflates the layout and caches the child views
 * that setData and setAppUser later write to. setData refills the images list, notifies the pager
 * adapter and fills the text fields. setAppUser also starts an HTTP request; on success it stores
 * the seller's goods total in totle and posts message 0 to mHandler, which hides the related-goods
 * block llx when that total is "1".
 */
package com.evtetec.cars.capital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.cars.App;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.adapter.CarPageAdapter;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.AppUser;
import com.evtetec.cars.entity.VipAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCarListHeadView extends LinearLayout {
	TextView car_title, car_price, car_country, yuan_price, car_type,
			car_location, car_no, car_date, car_conf, car_com, car_color,
			sale_location;
	TextView com_dizhi, car_beizhu;
	private TextView tvTitle;
	private LinearLayout com_layout;
	private SmartImageView com_iocn;
	TextView public_t, page_num, out_time;
	TextView wholesale_price, price_title;
	RelativeLayout car_no_layout, car_beizhu_layout, car_predict_date,
			car_conf_layout;
	LinearLayout llx;
	private AppAuto item;
	private AppUser appUser;
	String totle, companyId;
	ViewPager mDetailViewpagerView;
	protected CarPageAdapter mCarPageAdapter;
	private ArrayList<SmartImageView> images = new ArrayList<SmartImageView>();
	private int i = 0;
	private long delayTime = 1000;
	/**
	 * Made with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this view; the HTTP callback hands work to it as message code 0.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			// Only code 0 is handled, and it reads totle, so it must only be sent after onSuccess
			// has assigned that field.
			switch (msg.what) {
			case 0:
				// hide the related-goods section when the seller has only this one
				if (totle.equals("1")) {
					llx.setVisibility(View.GONE);
				}
				break;
			}

		}

	};

	public VipCarListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VipCarListHeadView(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("NewApi")
	public VipCarListHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.vip_car_detail_head, this);
		com_layout = (LinearLayout) findViewById(R.id.com_layout);
		// The seller block stays hidden when getAppUser() returns null.
		if (App.app.getAppUser() == null) {
			com_layout.setVisibility(View.GONE);
		}
		com_iocn = (SmartImageView) findViewById(R.id.com_iocn);
		car_no_layout = (RelativeLayout) findViewById(R.id.car_no_layout);
		car_beizhu_layout = (RelativeLayout) findViewById(R.id.car_beizhu_layout);
		car_predict_date = (RelativeLayout) findViewById(R.id.car_predict_date);
		car_conf_layout = (RelativeLayout) findViewById(R.id.car_conf_layout);
		llx = (LinearLayout) findViewById(R.id.llx);
		car_beizhu = (TextView) findViewById(R.id.car_beizhu);
		car_price = (TextView) findViewById(R.id.car_price);
		this.yuan_price = (TextView) findViewById(R.id.yuan_price);
		public_t = (TextView) findViewById(R.id.public_t);
		page_num = (TextView) findViewById(R.id.page_num);
		car_title = (TextView) findViewById(R.id.car_title);
		car_country = (TextView) findViewById(R.id.car_country);
		car_type = (TextView) findViewById(R.id.car_type);
		car_location = (TextView) findViewById(R.id.car_location);
		sale_location = (TextView) findViewById(R.id.sale_location);
		car_no = (TextView) findViewById(R.id.car_no);
		car_date = (TextView) findViewById(R.id.car_date);
		car_conf = (TextView) findViewById(R.id.car_conf);
		car_com = (TextView) findViewById(R.id.car_com);
		car_color = (TextView) findViewById(R.id.car_color);

		out_time = (TextView) findViewById(R.id.out_time);

		wholesale_price = (TextView) findViewById(R.id.wholesale_price);
		price_title = (TextView) findViewById(R.id.price_title);
		com_dizhi = (TextView) findViewById(R.id.com_dizhi);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mDetailViewpagerView = (ViewPager) findViewById(R.id.viewpaper);
		mCarPageAdapter = new CarPageAdapter(images);
		mDetailViewpagerView.setAdapter(mCarPageAdapter);
		mDetailViewpagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// The pager's index is zero-based and the addition runs before the string join, so
				// index 2 of five pictures shows "3/5".
				page_num.setText(arg0 + 1 + "/" + images.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Asks base_url + /auto/sellerrelatedgoodslist how many goods the company has. If ok is
	 * "true", total is stored and the handler is triggered; any other ok value toasts the server's
	 * message; bad JSON or a missing key toasts the exception text. On failure only the superclass
	 * runs, so totle and llx keep their current state.
	 */
	private void getHasBrandlist(final String companyId) {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getContext());
		RequestParams p = new RequestParams();
		p.put("companyId", companyId);
		client.get(getContext().getString(R.string.base_url)
				+ "/auto/sellerrelatedgoodslist", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable erro, String content) {
						super.onFailure(erro, content);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {

								totle = json.getString("total");
								mHandler.sendEmptyMessage(0);

							} else {
								Toast.makeText(getContext(),
										json.getString("message"), 1000).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getContext(), e.toString(), 1000)
									.show();
						}
					}
				});
	}

	/**
	 * The same companyId drives the goods-count request; the region line is the province and city
	 * joined by two spaces.
	 */
	public void setAppUser(AppUser appUser) {
		companyId = appUser.companyId;
		com_iocn.setImageUrl(appUser.getPhoto());
		com_dizhi
				.setText(appUser.getProvince() + "  " + appUser.getCity());
		getHasBrandlist(appUser.companyId);
	}

	/**
	 * A null item leaves every view untouched. The remark and car-number rows are set or hidden
	 * only when the image string is non-null.
	 */
	public void setData(final VipAuto item) {
		if (item != null) {

			images.clear();
			if (item.getAutoimg() != null) {
				// The image string is comma-separated: "a.jpg,b.jpg" gives two pages, and seven
				// entries are cut to five by the loop bound.
				String[] imgs = item.getAutoimg().split(",");

				if (item.getRemark() != null && !"".equals(item.getRemark())) {
					car_beizhu.setText(item.getRemark());
				} else {
					car_beizhu_layout.setVisibility(View.GONE);
				}
				if (item.getAutono() != null && !"".equals(item.getAutono())) {
					car_no.setText(item.getAutono());
				} else {
					car_no_layout.setVisibility(View.GONE);
				}
				images.clear();
				// show at most five pictures in the pager
				for (int i = 0; i < (imgs.length > 5 ? 5 : imgs.length); i++) {

					SmartImageView imageView = new SmartImageView(
							this.getContext());
					imageView.setImageUrl(imgs[i]);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each picture opens ShowPicActivity with the whole comma-separated string
					// rather than only its own URL, so the viewer also receives images beyond the
					// first five.
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getContext().startActivity(
									new Intent(getContext(),
											ShowPicActivity.class).putExtra(
											"imgs", item.getAutoimg()));
						}
					});
					images.add(imageView);
				}
			}
			// The label and the position are reset together: after the refill the pager jumps to
			// page 0 without animation, so "1/n" matches the page shown.
			page_num.setText("1/" + images.size());
			mCarPageAdapter.notifyDataSetChanged();
			mDetailViewpagerView.setCurrentItem(0, false);

			price_title.setText("零售价：");

			tvTitle.setText(item.getUserLevelName() + "会员专享");
			// Signed-in users see the member price in car_price and a struck-through reference
			// price in units of ten thousand yuan: the retail price for the "appbuyer" type and
			// the wholesale price for any other type. Visitors see only the retail price.
			if (App.app.getAppUser() != null) {
				car_price.setText(item.getEnjoyPrice());

				if ("appbuyer".equals(App.app.getAppUser().getUserType())) {
					yuan_price.setText(item.getPrice() + "万元");
					// setFlags replaces all paint flags with strike-through alone, which clears
					// anti-aliasing, so setAntiAlias(true) must follow it.
					yuan_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					yuan_price.getPaint().setAntiAlias(true);
				} else {
					yuan_price.setText(item.getWholesalePrice() + "万元");
					yuan_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					yuan_price.getPaint().setAntiAlias(true);
				}
			} else {
				car_price.setText(item.getPrice());
			}

			out_time.setText(item.getLess_time());
			car_title.setText(item.getYear() + " " + item.getBcnname() + " "
					+ item.getScnname() + " " + item.getAmcnname());
			car_country.setText(item.getCountry());

			// The predicted-date row shows for every goods type except "现货". Both branches set
			// visibility, so a later call can undo an earlier hide.
			if ("现货".equals(item.getGoodstype())) {
				car_predict_date.setVisibility(View.GONE);
			} else {
				car_predict_date.setVisibility(View.VISIBLE);
			}
			car_type.setText(item.getGoodstype());
			car_location.setText(item.getAutopro());
			sale_location.setText(item.getSalesarea());
			car_color.setText(item.getOutcolor() + "/" + item.getInnercolor());

			SimpleDateFormat sdf1 = new SimpleDateFormat(
					"yyyy-MM-dd");
			// Times arrive as epoch-millisecond strings. Null becomes "0", the epoch, which is
			// shown as yyyy-MM-dd in the device time zone. An empty or non-numeric string makes
			// Long.parseLong throw NumberFormatException.
			Date dt = new java.sql.Date(Long.parseLong(item.getGettime() == null ? "0"
					: item.getGettime()));
			String sDateTime = sdf1.format(dt);
			this.car_date.setText(sDateTime);
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date dt1 = new java.sql.Date(Long.parseLong(item.getCreatedTime() == null ? "0"
					: item.getCreatedTime()));
			String sDateTime1 = sdf.format(dt1);
			public_t.setText(sDateTime1);

			if (item.getConf() != null && !"".equals(item.getConf())) {
				car_conf.setText(item.getConf());
			} else {
				car_conf_layout.setVisibility(View.GONE);
			}

			// Sellers of type "cardealer" or "apppeersonal" show their own name; any other user
			// type shows the company name.
			if ("cardealer".equals(item.getUsertype())) {
				car_com.setText(item.getName());
			} else if ("apppeersonal".equals(item.getUsertype())) {
				car_com.setText(item.getName());
			} else {
				car_com.setText(item.getCompanyName());
			}
		}

	}
}
