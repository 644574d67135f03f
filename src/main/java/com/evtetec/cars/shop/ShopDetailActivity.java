/*
 * Shows one car-mall listing identified by the "aid" extra. onCreate sets the static instances
 * field and builds the views. When the network is up, it shows a waiting dialog and starts
 * getDetail and getShares side by side. The HTTP callbacks post codes to mmHandler: 1 fills the
 * screen from autoShop through setData, which may start getPromotion, and 2 and 3 refresh the
 * promotion and share lists. Code 4 updates the favourite label, and any message closes the
 * waiting dialog. The store field holds the favourite state read by setData, onFav and the
 * handler.
 */
package com.evtetec.cars.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.capital.ListViewForScrollView;
import com.evtetec.cars.discover.entity.CarShare;
import com.evtetec.cars.entity.AutoShop;
import com.evtetec.cars.entity.PromotionEntity;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.DateUtils;
import com.evtetec.cars.util.Util;
import com.evtetec.cars.view.WaitingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 of a car-mall listing ("aid"; the seller's own listing also brings "promotions",
 * "stocks" and "autonos"). Loads the listing with /auto/goodsinfo as AutoShop, its promotions and
 * the first car-owner shares of the car. The buyer may keep it as a favourite and buy it
 * (ConfirmOrderActivity with "data" = AutoShop). The order result pages close this screen through
 * instances.
 */
public class ShopDetailActivity extends SubActivity {
	/**
	 * This is the live screen, kept so other pages can close it. onDestroy clears it only while it
	 * still points here, so a newer instance is not erased.
	 */
	public static ShopDetailActivity instances;

	private TextView tvTitle;
	private ImageView carImage;
	private TextView carName, carPrice, carGuidePrice, carColor, carConf, carInfo, carAutonos;
	private TextView favText;
	private TextView buyText;
	private ListViewForScrollView promotionList, shareList;
	private PromotionAdapter promotionAdapter;
	private ShareAdapter shareAdapter;
	private ArrayList<PromotionEntity> pList = new ArrayList<PromotionEntity>();
	private ArrayList<CarShare> sList = new ArrayList<CarShare>();
	private String aid;
	private AutoShop autoShop;
	/** "1" while the listing is a favourite of the user. */
	private String store = "0";

	/**
	 * The handler is created with the activity on the main thread, so list and text updates from
	 * the HTTP callbacks run there.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setData();
				break;
			case 2:
				// An empty promotion list is hidden rather than shown blank.
				promotionList.setVisibility(pList.size() == 0 ? View.GONE : View.VISIBLE);
				promotionAdapter.notifyDataSetChanged();
				break;
			case 3:
				shareList.setVisibility(sList.size() == 0 ? View.GONE : View.VISIBLE);
				shareAdapter.notifyDataSetChanged();
				break;
			case 4:
				favText.setText("1".equals(store) ? "已收藏" : "收藏");
				break;
			default:
				break;
			}
			// Whichever reply arrives first, including an error (code 0), closes the waiting
			// dialog.
			if (pd != null && pd.isShowing()) {
				pd.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		// This is set before loading, so result pages can reach this screen even while the
		// requests run.
		instances = this;
		aid = getIntent().getStringExtra("aid");
		initView();
		// Without a network connection, no request is made and the views stay empty.
		if (checkNet()) {
			pd = new WaitingDialog(this, R.style.theme_customer_progress_dialog);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			getDetail();
			getShares();
		}
	}

	@Override
	protected void onDestroy() {
		if (instances == this) {
			instances = null;
		}
		super.onDestroy();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("商品详情");
		carImage = (ImageView) findViewById(R.id.car_image);
		carName = (TextView) findViewById(R.id.car_name);
		carPrice = (TextView) findViewById(R.id.car_price);
		carGuidePrice = (TextView) findViewById(R.id.car_guide_price);
		carColor = (TextView) findViewById(R.id.car_color);
		carConf = (TextView) findViewById(R.id.car_conf);
		carInfo = (TextView) findViewById(R.id.car_info);
		carAutonos = (TextView) findViewById(R.id.car_autonos);
		favText = (TextView) findViewById(R.id.shop_fav);
		buyText = (TextView) findViewById(R.id.shop_buy);
		promotionList = (ListViewForScrollView) findViewById(R.id.promotion_list);
		promotionList.setFocusable(false);
		promotionAdapter = new PromotionAdapter(this, pList);
		promotionList.setAdapter(promotionAdapter);
		// Both lists start hidden; codes 2 and 3 show them only when they have items.
		promotionList.setVisibility(View.GONE);
		promotionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only promotions with status "enable" open a web page; other rows ignore the
				// click.
				if ("enable".equals(pList.get(position).getStatus())) {
					startActivity(new Intent(ShopDetailActivity.this, WebActivity.class)
							.putExtra("title", "促销活动").putExtra("url", pList.get(position).getUrl()));
				}
			}
		});
		shareList = (ListViewForScrollView) findViewById(R.id.share_list);
		shareList.setFocusable(false);
		shareAdapter = new ShareAdapter(this, sList, aid);
		shareList.setAdapter(shareAdapter);
		shareList.setVisibility(View.GONE);
	}

	private void getDetail() {
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		// Guests ask for the listing without a user id.
		if (app.getAppUser() != null) {
			p.put("uid", app.getAppUser().getUid());
		}
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/auto/goodsinfo", p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								Type type = new TypeToken<AutoShop>() {
								}.getType();
								// Code 1 runs setData on the main thread with this parsed listing.
								autoShop = new Gson().fromJson(json.getString("res"), type);
								mmHandler.sendEmptyMessage(1);
							} else {
								showToast(json.getString("message"));
								mmHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							// A malformed reply only closes the dialog, without a toast.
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

	private String text(String s) {
		return Util.isEmpty(s) ? "" : s;
	}

	private void setData() {
		if (autoShop == null) {
			return;
		}
		if (!Util.isEmpty(autoShop.getAutoimg())) {
			// Only the first of the comma-separated picture URLs is shown here; onShowImg passes
			// them all.
			ImageLoader.getInstance().displayImage(autoShop.getAutoimg().split(",")[0], carImage,
					MyImageLoader.MyDisplayImageOptions());
		}
		carName.setText(text(autoShop.getYear()) + "款" + text(autoShop.getBcnname()) + text(autoShop.getScnname())
				+ text(autoShop.getAmcnname()));
		carPrice.setText("￥" + text(autoShop.getWholesale_price()) + "万元");
		carGuidePrice.setText(getGuideText(autoShop.getGuidedPrice(), autoShop.getWholesale_price()));
		carColor.setText(text(autoShop.getOutcolor()) + " | " + text(autoShop.getInnercolor()) + "内饰" + " | "
				+ text(autoShop.getCountry()));
		carConf.setText(text(autoShop.getConf()));

		String stock = getIntent().getStringExtra("stocks");
		// A "stocks" extra from the caller takes precedence over the stock in the reply.
		if (Util.isEmpty(stock)) {
			stock = text(autoShop.getStock());
		}
		StringBuilder info = new StringBuilder();
		info.append("类型：").append(text(autoShop.getGoodstype()));
		// Only goods of type "期货" that have a gettime get the expected arrival date appended.
		if ("期货".equals(autoShop.getGoodstype()) && !Util.isEmpty(autoShop.getGettime())) {
			info.append("（预计").append(DateUtils.formatDate(autoShop.getGettime())).append("到港）");
		}
		info.append("\n车辆所在地：").append(text(autoShop.getAutopro())).append(text(autoShop.getAutocity()));
		info.append("\n库存：").append(stock).append("辆");
		info.append("\n订金：￥").append(text(autoShop.getEposit()));
		if (!Util.isEmpty(autoShop.getRemark())) {
			info.append("\n备注：").append(autoShop.getRemark());
		}
		carInfo.setText(info.toString());

		// The seller's own listing shows its frame numbers ("autonoId:VIN,..." or VINs).
		String autonos = getIntent().getStringExtra("autonos");
		if (!Util.isEmpty(autonos)) {
			StringBuilder vins = new StringBuilder("车架号：");
			for (String one : autonos.split(",")) {
				// Text after the first colon is kept: "12:VIN1,VIN2" gives the lines "VIN1" and
				// "VIN2".
				vins.append("\n").append(one.contains(":") ? one.substring(one.indexOf(':') + 1) : one);
			}
			carAutonos.setText(vins.toString());
			carAutonos.setVisibility(View.VISIBLE);
		} else {
			carAutonos.setVisibility(View.GONE);
		}

		// Any value other than "1", null included, counts as not a favourite.
		store = "1".equals(autoShop.getStore()) ? "1" : "0";
		favText.setText("1".equals(store) ? "已收藏" : "收藏");
		// A seller does not buy his own listing.
		boolean own = app.getAppUser() != null && app.getAppUser().getUid() != null
				&& app.getAppUser().getUid().equals(autoShop.getUid());
		buyText.setVisibility(own ? View.GONE : View.VISIBLE);

		String promotions = autoShop.getPromotions();
		// The promotions from the reply come first and the intent's are the fallback; with
		// neither, no request is made and the list stays hidden.
		if (Util.isEmpty(promotions)) {
			promotions = getIntent().getStringExtra("promotions");
		}
		if (!Util.isEmpty(promotions)) {
			getPromotion(promotions);
		}
	}

	/** "指导价 X万元 直降 Y万" (or 上涨) as in the mall list. */
	private String getGuideText(String guide, String price) {
		if (Util.isEmpty(guide)) {
			return "";
		}
		String s = "指导价 " + guide + "万元";
		try {
			// Guide "30.5" and price "28" give 2.50, shown as "直降2.50万"; price "32" gives
			// "上涨1.50万". An empty or non-numeric price throws and leaves only the guide text.
			BigDecimal diff = new BigDecimal(guide).subtract(new BigDecimal(price));
			String p = new DecimalFormat("0.00").format(diff.abs());
			// Equal prices give signum 0 and show "直降0.00万".
			s += diff.signum() < 0 ? "  上涨" + p + "万" : "  直降" + p + "万";
		} catch (Exception e) {
			// no difference without both prices
		}
		return s;
	}

	private void getPromotion(String promotions) {
		RequestParams p = new RequestParams();
		p.put("promotions", promotions);
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/promotion/getpromotions", p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok")) && json.has("res")) {
								Type type = new TypeToken<ArrayList<PromotionEntity>>() {
								}.getType();
								ArrayList<PromotionEntity> list = new Gson().fromJson(json.getString("res"), type);
								// Clearing before adding makes a repeated load replace the list
								// instead of appending to it.
								pList.clear();
								if (list != null) {
									pList.addAll(list);
								}
								mmHandler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							// the listing stays without promotions
						}
					}
				});
	}

	/** The first car-owner shares of this car; the adapter shows two and links to all. */
	private void getShares() {
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("page", "1");
		p.put("rows", "2");
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + "/v3_0/share/queryshare", p, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok")) && json.has("res")) {
								sList.clear();
								// A reply without "res" or with "ok" other than "true" leaves the
								// list and its visibility unchanged.
								sList.addAll(CarShare.resloveCarShareJ(json.getString("res")));
								mmHandler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							// the listing stays without shares
						}
					}
				});
	}

	/** 车辆图片: all photos of the listing. */
	public void onShowImg(View v) {
		if (autoShop != null && !Util.isEmpty(autoShop.getAutoimg())) {
			// The full comma-separated string is passed on, so every photo is listed.
			startActivity(new Intent(this, ShowPicActivity.class).putExtra("imgs", autoShop.getAutoimg()));
		}
	}

	/** 收藏 / 取消收藏; needs a logged-in user. */
	public void onFav(View v) {
		if (app.getAppUser() == null) {
			replaceAc(LoginActivity.class);
			return;
		}
		if (autoShop == null || !checkNet()) {
			return;
		}
		// The direction is taken from the state at click time, and store changes only on success,
		// so a failed request keeps the old label.
		final boolean toStore = !"1".equals(store);
		RequestParams p = new RequestParams();
		p.put("aid", aid);
		p.put("uid", app.getAppUser().getUid());
		AsyncHttpCilentUtil.getInstance(getApplicationContext()).post(
				getString(R.string.base_url) + (toStore ? "/auto/store" : "/auto/unstore"), p,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("true".equals(json.getString("ok"))) {
								// store changes in the callback and code 4 then updates the label
								// on the main thread.
								store = toStore ? "1" : "0";
								showToast(toStore ? "收藏成功" : "已取消收藏");
								mmHandler.sendEmptyMessage(4);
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
						showToast("请求失败");
					}
				});
	}

	/** 立即购买: the order form; needs a logged-in user and a car in stock. */
	public void onBuy(View v) {
		if (app.getAppUser() == null) {
			replaceAc(LoginActivity.class);
			return;
		}
		if (autoShop == null) {
			return;
		}
		// Only a stock of exactly "0" blocks the purchase; an empty or missing stock passes.
		if ("0".equals(autoShop.getStock())) {
			showToast("库存不足");
			return;
		}
		startActivity(new Intent(this, ConfirmOrderActivity.class).putExtra("data", autoShop));
	}
}
