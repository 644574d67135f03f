/*
 * Shows one car listing, chosen by the "aid" intent extra, and lets the user take it off sale, put
 * it back on sale, edit it or copy it into a new listing. getDetail posts to /auto/needsinfo and
 * hands the parsed AppAuto to setData, which fills the image pager, text fields and price rows.
 * cansellgoodsbyuid stores the server's "ok" flag in checked, and onCopy reads that flag later to
 * decide which path to take. Both requests run again in onResume, so the screen refreshes whenever
 * it comes back to the foreground.
 */
package com.evtetec.cars;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.adapter.CarPageAdapter;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModifyActivity extends SubActivity{
	TextView car_price;
	TextView public_t;
	TextView page_num;
	TextView title;
	TextView car_title;
	TextView car_country;
	TextView car_type;
	TextView car_location;
	TextView car_no;
	TextView car_date;
	TextView car_conf;
	TextView car_color;
	TextView wholesale_price,sale_location;
	ViewPager mDetailViewpagerView;
	protected CarPageAdapter mCarPageAdapter;
	/**
	 * Image views backing the pager adapter. setData clears and refills this list, and the page
	 * counter reads its size.
	 */
	private ArrayList<SmartImageView> images = new ArrayList<SmartImageView>();
	
	RelativeLayout car_conf_layout,car_no_layout,car_predict_date;
	RelativeLayout car_beizhu_layout;
	TextView car_beizhu;
	TextView price_title;
	private Button bottom_public_bt;
	/**
	 * Last listing parsed by getDetail. Null until the first successful response, so onCopy and
	 * onModify do nothing before then.
	 */
	private AppAuto item;
	private String aid;
	/**
	 * Stock count from the launching intent, passed on unchanged as "num" to the edit and copy
	 * screens.
	 */
	private String stocks;
	/**
	 * Raw "ok" string from cansellgoodsbyuid. It stays null until that response arrives, and
	 * onCopy treats null like any value other than "true".
	 */
	String checked;
	
	private TextView tvType;
	private TextView tvConf;
	private TextView tvOne;
	private TextView tvTwo;
	private TextView tvThree;
	private TextView tvStatus;
	private RelativeLayout rlPrice;
	private RelativeLayout rlOne;
	private RelativeLayout rlTwo;
	private LinearLayout llTip;
	private ImageView imgOne;
	private RelativeLayout llTalk;
	/**
	 * Guided price minus wholesale price. A positive value shows as a drop and a negative one as a
	 * rise.
	 */
	private Float priceDiff;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_modify);
		
		aid = getIntent().getStringExtra("aid");
		stocks = getIntent().getStringExtra("stocks");
		// The request starts before the views are looked up. Its callback is delivered after
		// onCreate returns, so the fields below are already set when setData runs.
		getDetail();
		
		car_no_layout = (RelativeLayout) findViewById(R.id.car_no_layout);
		car_beizhu_layout = (RelativeLayout) findViewById(R.id.car_beizhu_layout);
		car_predict_date = (RelativeLayout) findViewById(R.id.car_predict_date);
		car_conf_layout = (RelativeLayout) findViewById(R.id.car_conf_layout);
		bottom_public_bt = (Button) findViewById(R.id.bottom_public_bt);
		title = (TextView) findViewById(R.id.title);
		car_beizhu = (TextView) findViewById(R.id.car_beizhu);
		car_price = (TextView) findViewById(R.id.car_price);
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
		car_color = (TextView) findViewById(R.id.car_color);
		wholesale_price = (TextView) findViewById(R.id.wholesale_price);
		price_title = (TextView) findViewById(R.id.price_title);
		tvType = (TextView) findViewById(R.id.tvType);
		tvConf = (TextView) findViewById(R.id.tvConf);
		tvOne = (TextView) findViewById(R.id.tvOne);
		tvTwo = (TextView) findViewById(R.id.tvTwo);
		tvThree = (TextView) findViewById(R.id.tvThree);
		rlPrice = (RelativeLayout) findViewById(R.id.rlPrice);
		llTip = (LinearLayout) findViewById(R.id.llTip);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		rlOne = (RelativeLayout) findViewById(R.id.rlOne);
		rlTwo = (RelativeLayout) findViewById(R.id.rlTwo);
		imgOne = (ImageView) findViewById(R.id.imgOne);
		llTalk = (RelativeLayout) findViewById(R.id.llTalk);
		
		mDetailViewpagerView = (ViewPager) findViewById(R.id.viewpaper);
		mCarPageAdapter = new CarPageAdapter(images);
		mDetailViewpagerView.setAdapter(mCarPageAdapter);
		mDetailViewpagerView
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// The pager index starts at 0, so for example page index 2 of 4 images
						// shows "3/4".
						page_num.setText((arg0 + 1) + "/" + images.size());
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		cansellgoodsbyuid();
	}
	
	/**
	 * Sends uid only when a user is signed in. Both the success and failure paths signal mHandler
	 * with message 0.
	 */
	private void getDetail() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		if(app.getAppUser() != null) {
			p.put("uid", app.getAppUser().getUid());
		}
		
		client.post(getString(R.string.base_url) + "/auto/needsinfo" , p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					// The server sends "ok" as a string, so only the exact text "true" counts as
					// success.
					if("true".equals(json.getString("ok"))) {					
						Type type = new TypeToken<AppAuto>(){}.getType();
						item = new Gson().fromJson(json.getString("res"), type);
						setData(item);
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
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
	
	/**
	 * Needs every view field bound by onCreate. Images and the on/off-sale button label are
	 * updated only when autoimg is non-null; otherwise the previous images stay and the counter
	 * still reads "1/n".
	 */
	public void setData(final AppAuto item) {
		if(item != null) {
			if(item.getAutoimg() != null) {				
				final String[] imgs = item.getAutoimg().split(",");
				// The button shows the opposite action, "take off sale" when the status is "on",
				// and del later reads this label to pick the endpoint.
				if("on".equals(item.getStatus())) {
					bottom_public_bt.setText("下架");
				} else {
					bottom_public_bt.setText("上架");
				}
				
				if(item.getRemark() != null && !"".equals(item.getRemark())) {
					car_beizhu.setText(item.getRemark());
				} else {
					car_beizhu_layout.setVisibility(View.GONE);
				}
				
				if(item.getAutono() != null && !"".equals(item.getAutono())) {
					car_no.setText(item.getAutonos());
				} else {
					car_no_layout.setVisibility(View.GONE);
				}
				
				images.clear();
				// At most five pages are built. For example, "a.jpg,b.jpg" gives two pages, while
				// seven comma-separated URLs give five.
				for (int i = 0; i < (imgs.length > 5 ? 5 : imgs.length); i++) {
					SmartImageView imageView1 = new SmartImageView(this);
					imageView1.setImageUrl(imgs[i]);
					imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Every page opens the viewer with the full comma-separated list, not
							// only its own image.
							startActivity(new Intent(CarModifyActivity.this, ShowPicActivity.class).putExtra("imgs", item.getAutoimg()));
						}
					});
					images.add(imageView1);
				}
			}
			
			page_num.setText((1) + "/" + images.size());
			mCarPageAdapter.notifyDataSetChanged();
			price_title.setText("零售价：");
			title.setText(item.getBcnname() + " " +  item.getScnname());
			wholesale_price.setText(item.getWholesale_price());
			car_price.setText(item.getPrice());
			car_title.setText(item.getYear() + " " + item.getBcnname() + " " + item.getScnname() + " " + item.getAmcnname());
			car_country.setText(item.getCountry());
			
			if("现货".equals(item.getGoodstype())) {
				car_predict_date.setVisibility(View.GONE);
			} else {
				car_predict_date.setVisibility(View.VISIBLE);
			}
			car_type.setText(item.getGoodstype());
			// Avoids repeating the place name when province and city are the same. A null province
			// shows only the city.
			if(item.getAutopro() != null && item.getAutopro().equals(item.getAutocity())) {
				car_location.setText(item.getAutopro());
			} else {
				car_location.setText((item.getAutopro() == null ? "" : item.getAutopro() + " ") + item.getAutocity());
			}
			sale_location.setText(item.getSales_area());
			car_color.setText(item.getOutcolor() + "/" + item.getInnercolor());
			
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			// gettime is epoch milliseconds held as a string. Null becomes 0, and a non-numeric
			// value throws NumberFormatException.
			Date dt = new java.sql.Date(Long.parseLong(item.getGettime() == null ? "0" : item.getGettime()));  
			car_date.setText(sdf1.format(dt));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt1 = new java.sql.Date(Long.parseLong(item.getCreated_time() == null ? "0" : item.getCreated_time()));  
			public_t.setText(sdf.format(dt1));
			
			if(item.getConf() != null && !"".equals(item.getConf())) {
				car_conf.setText(item.getConf());
			} else {
				car_conf_layout.setVisibility(View.GONE);
			}
			
			tvType.setText(item.getYear() + "款" + item.getBcnname() + item.getScnname() + item.getAmcnname());
			tvConf.setText(item.getOutcolor() + "|" + item.getInnercolor() + "|" + item.getCountry());
			tvOne.setText(item.getWholesale_price());
			if(Util.isEmpty(item.getGuidedPrice())) {
				tvTwo.setText("0.00");
			} else {
				// A guided price of exactly "0.00" skips the subtraction and shows a drop of
				// "0.00".
				if(item.getGuidedPrice().equals("0.00")) {
					tvTwo.setText("0.00");
					tvStatus.setText("直降");
				}else {
					// Both strings must parse as floats. For example, guided "30.5" and wholesale
					// "28.0" give 2.5, shown as "2.5" with the drop label.
					priceDiff = Float.parseFloat(item.getGuidedPrice()) - Float.parseFloat(item.getWholesale_price());
					String priceDiffText = "";
					if (priceDiff>=0) {
						if(String.valueOf(priceDiff).substring(0,1).equals(".")) {
						   priceDiffText = "0"+priceDiff;
						}else {
							priceDiffText = String.valueOf(priceDiff);
						}
						tvTwo.setText(priceDiffText);
						tvStatus.setText("直降");
					}else {
						// For a negative difference the minus sign is removed. For example, 28.0 −
						// 30.5 = −2.5 is shown as "2.5" with the rise label.
						if(String.valueOf(priceDiff).substring(1,2).equals(".")) {
						   priceDiffText = "0"+String.valueOf(priceDiff).replace("-","");
						}else {
							priceDiffText = String.valueOf(priceDiff).replace("-","");
						}
						tvTwo.setText(priceDiffText);
						tvStatus.setText("上涨");
					}
				}
			}
			
			// With no guided price, the price row is hidden and the tip layout is shown instead.
			if(Util.isEmpty(item.getGuidedPrice())) {
				tvThree.setText("暂无");
				rlPrice.setVisibility(View.GONE);
				llTip.setVisibility(View.VISIBLE);
			}else {
				tvThree.setText(item.getGuidedPrice());
				rlPrice.setVisibility(View.VISIBLE);
				llTip.setVisibility(View.GONE);
			}
			
			// Shows the negotiate layout in place of the price rows when wholesale and retail are
			// both "0.00", or when wholesale is empty.
			if(!Util.isEmpty(item.getWholesale_price())&&item.getWholesale_price().equals("0.00")&&item.getPrice().equals("0.00")) {
				llTalk.setVisibility(View.VISIBLE);
				rlOne.setVisibility(View.GONE);
				rlTwo.setVisibility(View.GONE);
				imgOne.setVisibility(View.GONE);
			}else {
				if(Util.isEmpty(item.getWholesale_price())) {
					llTalk.setVisibility(View.VISIBLE);
					rlOne.setVisibility(View.GONE);
					rlTwo.setVisibility(View.GONE);
					imgOne.setVisibility(View.GONE);
				}else {
					llTalk.setVisibility(View.GONE);
					rlOne.setVisibility(View.VISIBLE);
					rlTwo.setVisibility(View.VISIBLE);
					imgOne.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Shows the waiting dialog only when checkNet passes. The dialog is stored in the inherited pd
	 * field before the request starts.
	 */
	public void onDel(View v) {
		if(checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			del();
		}
	}
	
	/**
	 * When checked is "true", a user with neither province nor city is sent to the company info
	 * editor first. Otherwise copying needs a user status of "pass". Either route into
	 * PublicCarActivity opens it in copy mode and closes this screen.
	 */
	public void onCopy(View view) {
		if(item == null) {
			return;
		}
		if("true".equals(checked)) {
			if(((App)getApplication()).getAppUser().getProvince()==null&&((App)getApplication()).getAppUser().getCity()==null) {
				startActivity(new Intent(this,CompanyNoproceInfoEditActivity.class));
			}else {
				Intent intent = new Intent(this, PublicCarActivity.class);
				if(!Util.isEmpty(item.getAutonos())) {
					intent.putExtra("autonos", item.getAutonos());
				} else {
					intent.putExtra("autonos", "");
				}
				if(!Util.isEmpty(item.getPromotions())) {
					intent.putExtra("promotions", item.getPromotions());
				} else {
					intent.putExtra("promotions", "");
				}
				intent.putExtra("num", stocks);
				intent.putExtra("is_modify", false);
				intent.putExtra("aid", item.getAid());
				intent.putExtra("is_copy", true);
				startActivity(intent);
				finish();
			}
		}else{
			if("pass".equals(app.getAppUser().getStatus())) {
				Intent intent = new Intent(this, PublicCarActivity.class);
				if(!Util.isEmpty(item.getAutonos())) {
					intent.putExtra("autonos", item.getAutonos());
				} else {
					intent.putExtra("autonos", "");
				}
				if(!Util.isEmpty(item.getPromotions())) {
					intent.putExtra("promotions", item.getPromotions());
				} else {
					intent.putExtra("promotions", "");
				}
				intent.putExtra("num", stocks);
				intent.putExtra("is_modify", false);
				intent.putExtra("aid", item.getAid());
				intent.putExtra("is_copy", true);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(this, "您还未通过认证，只能发布5条报价", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Opens the same publish screen with is_modify true and no is_copy extra, then finishes so
	 * that returning does not show stale data.
	 */
	public void onModify(View v) {
		if(item == null) {
			return;
		}
		Intent intent = new Intent(this, PublicCarActivity.class);
		if(!Util.isEmpty(item.getAutonos())) {
			intent.putExtra("autonos", item.getAutonos());
		} else {
			intent.putExtra("autonos", "");
		}
		if(!Util.isEmpty(item.getPromotions())) {
			intent.putExtra("promotions", item.getPromotions());
		} else {
			intent.putExtra("promotions", "");
		}
		intent.putExtra("num", stocks);
		intent.putExtra("is_modify", true);
		intent.putExtra("aid", item.getAid());
		startActivity(intent);
		finish();
	}
	
	/**
	 * Dereferences the signed-in user without a null check, so a user must be present. It uses the
	 * aid from the intent rather than the one inside item.
	 */
	private void del() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this.getApplicationContext());
		
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("uid", app.getAppUser().getUid());
		
		String action;
		// If the label reads "take off sale" the request goes to delgoods; any other label goes to
		// ongoods.
		if("下架".equals(bottom_public_bt.getText())) {
			action = "delgoods";
		} else {
			action = "ongoods";
		}
		
		client.post(getString(R.string.base_url) + "/auto/" + action, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mHandler.sendEmptyMessage(0);
				try {
					JSONObject json = new JSONObject(content);
					if("true".equals(json.getString("ok"))) {						
						// Flips the label to match the new state. This works because nothing else
						// changes the label while the request is in flight.
						if("下架".equals(bottom_public_bt.getText())) {
							Toast.makeText(getApplicationContext(), "下架成功", Toast.LENGTH_SHORT).show();
							bottom_public_bt.setText("上架");
						} else {
							Toast.makeText(getApplicationContext(), "上架成功", Toast.LENGTH_SHORT).show();
							bottom_public_bt.setText("下架");
						}
						
					} else {
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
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
	
	/**
	 * Also assumes a signed-in user. Unlike the other requests it does not signal mHandler, so it
	 * never touches the waiting dialog.
	 */
	protected void cansellgoodsbyuid() {
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/auto/cansellgoodsbyuid", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							checked = json.getString("ok");
						} catch (JSONException e) {
							Toast.makeText(CarModifyActivity.this, e.toString(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(CarModifyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	protected void onResume() {
		// Re-fetches before super.onResume, so the checked flag and the details update after
		// returning from the edit or copy flows.
		cansellgoodsbyuid();
		getDetail();
		super.onResume();
	}
}
