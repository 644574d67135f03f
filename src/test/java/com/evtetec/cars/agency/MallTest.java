/*
 * Opens the car mall as a guest and narrows its list, first by a brand chosen in the brand picker
 * and then by areas answered straight to the mall. It checks which car names remain shown. The
 * first test also opens a mall car's detail page and reads its deposit and promotion text.
 */
package com.evtetec.cars.agency;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.shop.AutoBrandActivity;
import com.evtetec.cars.shop.AutoMallActivity;
import com.evtetec.cars.shop.ShopDetailActivity;
import com.evtetec.cars.view.MyListView;
import com.evtetec.cars.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** G7: the car mall, filtered by a brand, and a mall car in detail with its deposit and promotion. */
public class MallTest extends ScreenTest {

	@Test
	public void mallFilteredByBrandAndCarDetail() throws Exception {
		AutoMallActivity mall = open(AutoMallActivity.class);
		waitFor(mall, "普拉多");
		tap(mall, R.id.rlBrand);
		IntentForResult toBrands = request(mall, AutoBrandActivity.class);
		AutoBrandActivity brands = open(AutoBrandActivity.class, toBrands.intent);
		// The brand is chosen by its shown label; the tapItem overload waits until that row
		// exists.
		tapItem((MyListView) brands.findViewById(R.id.brand_list), "宝马");
		reply(brands, mall, toBrands);
		waitFor(mall, "宝马");
		// Waiting for the old car to disappear, not only for the brand label to appear, makes sure
		// the filtered list has replaced the first one.
		idleUntil(() -> !shown(mall).contains("普拉多"));
		assertFalse(shown(mall).contains("普拉多"));

		tapItem((XListView) mall.findViewById(R.id.xListView), 1);
		ShopDetailActivity detail = next(mall, ShopDetailActivity.class);
		waitFor(detail, "订金：￥20000");
		waitFor(detail, "新车季订金立减1000元");
	}

	/** A province picked after a city lists the province's cars, no longer the city's. */
	@Test
	public void provinceAfterCityDropsTheCity() throws Exception {
		AutoMallActivity mall = open(AutoMallActivity.class);
		waitFor(mall, "普拉多");
		tap(mall, R.id.rlArea);
		// The area picker is never built: answer hands the mall RESULT_OK with a province and a
		// city, as if the picker had returned them.
		answer(mall, request(mall, AddressInfoActivity.class), Activity.RESULT_OK, new Intent().putExtra("province", "天津").putExtra("city", "天津"));
		idleUntil(() -> !shown(mall).contains("普拉多"));
		tap(mall, R.id.rlArea);
		// A new province with an empty city must clear the earlier city filter, so the car hidden
		// by the first choice shows again.
		answer(mall, request(mall, AddressInfoActivity.class), Activity.RESULT_OK, new Intent().putExtra("province", "上海").putExtra("city", ""));
		waitFor(mall, "普拉多");
	}
}
