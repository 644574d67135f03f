/*
 * Edits the price part of a car offer and returns it as result extras. The form is filled from the
 * AutoShop passed for edit or copy, or else from the separate extras the publish page sent. Both
 * prices at zero mean "negotiable", which clears and disables the two price fields. With a
 * logged-in user and a passing network check, the selectable promotions are fetched and the ids
 * chosen on entry are ticked. promotionsLoaded then decides on confirm whether the returned ids
 * come from the adapter or are passed back as received.
 */
package com.evtetec.cars.carpublic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.cars.R;
import com.evtetec.cars.SubActivity;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.carpublic.adapter.PromotionListAdapter;
import com.evtetec.cars.entity.AutoShop;
import com.evtetec.cars.entity.AutoType;
import com.evtetec.cars.entity.Promotion;
import com.evtetec.cars.util.AsyncHttpCilentUtil;
import com.evtetec.cars.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布车源的价格：渠道价、零售价（万元，可选面议），是否加入车商城；加入时填定金、可勾选促销活动。
 * 发布页用请求码1000打开（extra type，已有价格时 is_join、wholesale_price、price、promotions、eposit，
 * 修改/复制时 autoShop），确定后返回 is_join、wholesale_price、price、promotions、eposit。
 */
public class ChoosePriceActivity extends SubActivity implements OnPromotionItemClick {

	TextView price_type, guide_price;
	EditText wholesale_price, retail_price, eposit_edit;
	CheckBox price_negotiable, join_store;
	LinearLayout join_layout;
	ListView promotion_list;

	/** 进入时已选的促销活动id，逗号分隔 */
	private String promotions;
	/**
	 * Shared with the adapter built in onCreate; getPromotions refills this same list in place, so
	 * the adapter shows new rows after notifyDataSetChanged.
	 */
	private ArrayList<Promotion> promotionList = new ArrayList<Promotion>();
	private PromotionListAdapter adapter;
	/** 促销活动列表是否已加载 */
	private boolean promotionsLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_price);

		price_type = (TextView) findViewById(R.id.price_type);
		guide_price = (TextView) findViewById(R.id.guide_price);
		wholesale_price = (EditText) findViewById(R.id.wholesale_price);
		retail_price = (EditText) findViewById(R.id.retail_price);
		eposit_edit = (EditText) findViewById(R.id.eposit_edit);
		price_negotiable = (CheckBox) findViewById(R.id.price_negotiable);
		join_store = (CheckBox) findViewById(R.id.join_store);
		join_layout = (LinearLayout) findViewById(R.id.join_layout);
		promotion_list = (ListView) findViewById(R.id.promotion_list);

		// The type extra only labels the screen; without it the model line and guide price keep
		// the layout's text.
		AutoType type = (AutoType) getIntent().getSerializableExtra("type");
		if (type != null) {
			price_type.setText(type.getYear() + "款 " + type.getBcnname() + " " + type.getScnname() + " "
					+ type.getAmcnname() + " " + type.getCountry());
			if (!Util.isEmpty(type.getPrice())) {
				guide_price.setText("指导价：" + type.getPrice() + "万");
			}
		}

		// 修改/复制时用原车源的价格，否则用发布页已选的价格
		String wholesale, price, isJoin, eposit;
		// When autoShop is present it wins, and none of the separate price extras are read.
		AutoShop autoShop = (AutoShop) getIntent().getSerializableExtra("autoShop");
		if (autoShop != null) {
			wholesale = autoShop.getWholesale_price();
			price = autoShop.getPrice();
			isJoin = autoShop.getIs_join();
			eposit = autoShop.getEposit();
			promotions = autoShop.getPromotions();
		} else {
			wholesale = getIntent().getStringExtra("wholesale_price");
			price = getIntent().getStringExtra("price");
			isJoin = getIntent().getStringExtra("is_join");
			eposit = getIntent().getStringExtra("eposit");
			promotions = getIntent().getStringExtra("promotions");
		}
		// Negotiable only when both values parse as zero; e.g. "0.00" and "0" tick the box, while
		// "0" and "" do not, because empty is not zero, and the "0" stays in the wholesale field.
		if (isZero(wholesale) && isZero(price)) {
			price_negotiable.setChecked(true);
			// The box is ticked before its listener is attached below, so the fields are disabled
			// here directly.
			setPriceEnabled(false);
		} else {
			wholesale_price.setText(wholesale == null ? "" : wholesale);
			retail_price.setText(price == null ? "" : price);
		}
		// The deposit is filled even when joining is off; its layout simply stays hidden.
		eposit_edit.setText(eposit == null ? "" : eposit);
		// Only the exact string "yes" counts as joined; null or any other value leaves the box
		// unticked.
		join_store.setChecked("yes".equals(isJoin));
		join_layout.setVisibility(join_store.isChecked() ? View.VISIBLE : View.GONE);

		price_negotiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setPriceEnabled(!isChecked);
			}
		});
		join_store.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				join_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		adapter = new PromotionListAdapter(this, promotionList);
		promotion_list.setAdapter(adapter);
		// Without a user or network the list stays empty and promotionsLoaded stays false, so
		// onSure echoes the incoming ids.
		if (app.getAppUser() != null && checkNet()) {
			getPromotions();
		}
	}

	/** "0"、"0.00" 这类价格表示面议 */
	private static boolean isZero(String s) {
		// Empty or unparsable text is never treated as zero, so such values never switch on the
		// negotiable state.
		if (Util.isEmpty(s)) {
			return false;
		}
		try {
			return Double.parseDouble(s) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void setPriceEnabled(boolean enabled) {
		wholesale_price.setEnabled(enabled);
		retail_price.setEnabled(enabled);
		// Disabling also clears the text, so unticking negotiable later shows empty fields rather
		// than the old prices.
		if (!enabled) {
			wholesale_price.setText("");
			retail_price.setText("");
		}
	}

	/**
	 * 确定
	 */
	public void onSure(View v) {
		// Negotiable is returned as "0" for both prices, the form isZero recognises when the
		// screen is opened again.
		String wholesale, price;
		if (price_negotiable.isChecked()) {
			wholesale = "0";
			price = "0";
		} else {
			wholesale = wholesale_price.getText().toString().trim();
			price = retail_price.getText().toString().trim();
			if ("".equals(wholesale)) {
				showToast("请输入渠道价");
				return;
			}
			if ("".equals(price)) {
				showToast("请输入零售价");
				return;
			}
			// Both prices must parse and lie in (0, 9999.99], in units of ten thousand; e.g.
			// "10000" fails the upper bound and "abc" lands in the catch.
			try {
				double w = Double.parseDouble(wholesale);
				double r = Double.parseDouble(price);
				if (w <= 0 || r <= 0) {
					showToast("价格需大于0");
					return;
				}
				if (w > 9999.99 || r > 9999.99) {
					showToast("价格不能超过9999.99万");
					return;
				}
			} catch (NumberFormatException e) {
				showToast("请输入正确的价格");
				return;
			}
		}
		// Not joining returns "no" with an empty deposit and no promotion ids, whatever the hidden
		// fields hold.
		String isJoin = "no";
		String eposit = "";
		String promotionIds = "";
		if (join_store.isChecked()) {
			isJoin = "yes";
			eposit = eposit_edit.getText().toString().trim();
			if ("".equals(eposit)) {
				showToast("请输入定金");
				return;
			}
			// A loaded list makes the adapter's ticked ids the answer; otherwise the ids received
			// on entry go back unchanged, so a failed fetch keeps the earlier choice.
			promotionIds = promotionsLoaded ? join(adapter.getPromotionIdStrList())
					: (promotions == null ? "" : promotions);
		}
		Intent data = new Intent();
		data.putExtra("is_join", isJoin);
		data.putExtra("wholesale_price", wholesale);
		data.putExtra("price", price);
		data.putExtra("promotions", promotionIds);
		data.putExtra("eposit", eposit);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Joins with commas and no trailing comma; e.g. ["3", "7"] gives "3,7" and an empty list gives
	 * "".
	 */
	private static String join(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		return sb.toString();
	}

	/**
	 * 促销活动详情
	 */
	@Override
	public void onClickPromotionItem(String url) {
		// Called through OnPromotionItemClick with a promotion's detail URL, which opens in the
		// in-app web page.
		startActivity(new Intent(this, WebActivity.class).putExtra("url", url).putExtra("title", "促销活动"));
	}

	/**
	 * 获取可选的促销活动，并勾上已选的
	 */
	private void getPromotions() {
		// Posts the user's uid; a reply whose ok field is "true" carries the promotions as a JSON
		// array in res.
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getApplicationContext());
		RequestParams p = new RequestParams();
		p.put("uid", app.getAppUser().getUid());
		client.post(getString(R.string.base_url) + "/v3_0/promotion/promotionlist", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					if ("true".equals(json.getString("ok"))) {
						Type type = new TypeToken<ArrayList<Promotion>>() {
						}.getType();
						ArrayList<Promotion> list = new Gson().fromJson(json.getString("res"), type);
						ArrayList<String> chosen = new ArrayList<String>();
						// Ids from entry are split on commas and compared to each promotion id as
						// exact strings.
						List<String> old = Util.isEmpty(promotions) ? new ArrayList<String>()
								: Arrays.asList(promotions.split(","));
						// Clearing in place keeps the adapter bound to the same list object.
						promotionList.clear();
						if (list != null) {
							for (Promotion promotion : list) {
								promotion.setSelected(old.contains(promotion.getId()));
								if (promotion.isSelected()) {
									chosen.add(promotion.getId());
								}
								promotionList.add(promotion);
							}
						}
						// The adapter receives the ids ticked from the earlier choice, and only
						// then is the list marked loaded for onSure.
						adapter.setPromotionIdStrList(chosen);
						promotionsLoaded = true;
						adapter.notifyDataSetChanged();
					} else {
						// On a server refusal promotionsLoaded stays false, so confirm keeps the
						// ids received on entry.
						Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
