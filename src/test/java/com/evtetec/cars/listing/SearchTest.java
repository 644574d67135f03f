/*
 * Exercises the car and buy-request search screens: keyword search, the multi-step filter with its
 * live result count, the brand page with its series and result lists, and the price range bar.
 * Each test starts a screen and waits for asynchronously loaded lists or texts to reach the values
 * the stub data yields. It then taps through to the next screen and checks the id that was passed
 * on. The filter screen runs in two modes, cars or buy requests, chosen by the is_from_need extra;
 * the mode changes the count wording and the second tip label. drag feeds a synthetic three-event
 * touch gesture to the range bar.
 */
package com.evtetec.cars.listing;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.BrandActivity;
import com.evtetec.cars.FilterActivity;
import com.evtetec.cars.FilterActivity1;
import com.evtetec.cars.FilterNeedResultActivity;
import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.PriceFilterActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SearchActivity;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.SrchAndFtActivity;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.CarType;
import com.evtetec.cars.entity.Country;
import com.evtetec.cars.entity.Serial;
import com.evtetec.cars.entity.SeriesEntity;
import com.evtetec.cars.entity.Year;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchTest extends ListingTestBase {

	/** L1: home search box; a keyword finds cars on sale, from the needs tab it finds buy requests (a buyer's too). */
	@Test
	public void keywordSearchFindsCarsAndNeeds() throws Exception {
		Intent home = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class);
		SearchMainActivity cars = start(SearchMainActivity.class, home);
		// Typing alone triggers the search; no submit button is tapped.
		type(cars, R.id.search_action_content, "GLE");
		ListView list = cars.findViewById(R.id.xListView);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("30002", ((AppAuto) rows(list).get(0)).getAid());
		// List position 1 opens the car held at rows() index 0, so list positions run one ahead of
		// adapter rows.
		tapRow(list, 1);
		assertEquals("30002", next(cars, VipCarDetailActivity.class).getIntent().getStringExtra("aid"));

		loginAs("13800000001");
		// Buy requests are searched while logged in. new Intent(home) copies the home intent
		// before is_from_need is set, so home itself stays unchanged.
		SearchMainActivity needs = start(SearchMainActivity.class, new Intent(home).putExtra("is_from_need", true));
		type(needs, R.id.search_action_content, "宝马 X5");
		ListView needList = needs.findViewById(R.id.xListView);
		waitFor(() -> rows(needList).size() == 1);
		tapRow(needList, 1);
		assertEquals("40002", next(needs, NeedDetailActivity.class).getIntent().getStringExtra("aid"));
	}

	/** L2: filter cars by hot brand, brand, version, series, year and model with a live count; a zero count opens nothing. */
	@Test
	public void filterCarsCountsAndShowsResults() {
		idleUntil(() -> true); // the application's start requests are in, as behind the splash
		FilterActivity1 f = start(FilterActivity1.class, new Intent(RuntimeEnvironment.getApplication(), FilterActivity1.class));
		// With nothing picked, the count covers all three cars.
		waitFor(() -> text(f, R.id.result_content).equals("有3款车符合要求"));
		GridView hot = f.findViewById(R.id.hot_grid);
		assertNotNull(find(hot, "宝马")); // the first 筛选 shows the hot brands
		tapRow(hot, b -> "宝马".equals(((Brand) b).getCnname()));
		waitFor(() -> text(f, R.id.result_content).equals("有1款车符合要求"));
		tap(f, "品牌");
		ListView brands = f.findViewById(R.id.brand_list);
		waitFor(() -> rows(brands).size() == 4);
		// Picking 丰田 in the full brand list leaves one matching car. Of its two versions, only 中东版
		// leads to a car below.
		tapRow(brands, b -> "丰田".equals(((Brand) b).getCnname()));
		waitFor(() -> text(f, R.id.result_content).equals("有1款车符合要求"));
		GridView versions = f.findViewById(R.id.choose_gridview_4);
		waitFor(() -> rows(versions).size() == 2);
		tapRow(versions, c -> "中规".equals(((Country) c).getCountry()));
		waitFor(() -> text(f, R.id.result_content).equals("有0款车符合要求"));
		// With a zero count, the result button only toasts and starts no activity, which
		// assertNull(started(f)) confirms.
		tap(f, "查看结果");
		assertEquals("0个符合条件车源", toast());
		assertNull(started(f));

		// Switching the version to 中东版 refills the series grid. Series, year and model are then
		// picked in turn, until the count is back to one car.
		tapRow(versions, c -> "中东版".equals(((Country) c).getCountry()));
		GridView series = f.findViewById(R.id.choose_gridview);
		waitFor(() -> rows(series).size() == 1);
		tapRow(series, x -> "普拉多".equals(((Serial) x).getCnname()));
		GridView years = f.findViewById(R.id.choose_gridview_3);
		waitFor(() -> rows(years).size() == 1);
		tapRow(years, 0);
		GridView models = f.findViewById(R.id.choose_gridview_1);
		waitFor(() -> rows(models).size() == 1);
		tapRow(models, 0);
		waitFor(() -> text(f, R.id.result_content).equals("有1款车符合要求"));
		tap(f, "查看结果");
		// The result screen runs the search again and must find the same car, 30003.
		SearchActivity result = next(f, SearchActivity.class);
		waitFor(() -> text(result, R.id.filter_result_count).equals("全部车源(1)"));
		assertEquals("30003", ((AppAuto) rows((ListView) result.findViewById(R.id.xListView)).get(0)).getAid());
	}

	/** L2: filter buy requests from the needs tab; the result tabs split private and trade buyers. */
	@Test
	public void filterNeedsByBrandAndBuyerType() {
		FilterActivity1 f = start(FilterActivity1.class,
				new Intent(RuntimeEnvironment.getApplication(), FilterActivity1.class).putExtra("is_from_need", true));
		// In needs mode the count speaks of buy requests, and the second tip becomes the pick-up
		// place.
		waitFor(() -> text(f, R.id.result_content).equals("有3求购符合要求"));
		assertEquals("提车地点", text(f, R.id.serial_tip_text));
		tap(f, "全部品牌");
		ListView brands = f.findViewById(R.id.brand_list);
		waitFor(() -> rows(brands).size() == 4);
		tapRow(brands, b -> "丰田".equals(((Brand) b).getCnname()));
		waitFor(() -> text(f, R.id.result_content).equals("有2求购符合要求"));
		tap(f, "查看结果");
		FilterNeedResultActivity r = next(f, FilterNeedResultActivity.class);
		ListView list = r.findViewById(R.id.xListView);
		waitFor(() -> text(r, R.id.result_count).equals("全部求购(2)"));
		// 商家 empties the list and 个人 shows both rows, so both 丰田 requests belong to private buyers
		// in the data.
		tap(r, "商家");
		waitFor(() -> rows(list).isEmpty());
		tap(r, "个人");
		waitFor(() -> rows(list).size() == 2);
		tapRow(list, 1);
		// Position 1 opens rows() index 0, the same one-row offset seen in the car search.
		assertEquals(((AppAuto) rows(list).get(0)).getAid(), next(r, NeedDetailActivity.class).getIntent().getStringExtra("aid"));
	}

	/** L3: brand page: brands with cars, a brand's series, the series' cars; "any brand" lists all, sorted by price, with load-more. */
	@Test
	public void brandSeriesAndCars() {
		BrandActivity b = start(BrandActivity.class, new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class));
		ListView brands = b.findViewById(R.id.brand_list);
		// The brand page lists three brands, against four in the filter's full brand list.
		waitFor(() -> rows(brands).size() == 3);
		brands.performItemClick(null, 0, 0); // the hot-brand header row picks nothing
		tapRow(brands, x -> "丰田".equals(((Brand) x).getCnname()));
		ListView series = b.findViewById(R.id.serial_list);
		waitFor(() -> rows(series).size() == 2);
		// 埃尔法 (中规) follows 普拉多 (中东版), so its own version heads its row
		assertEquals(View.VISIBLE, series.getAdapter().getView(1, null, series).findViewById(R.id.catalog).getVisibility());
		tapRow(series, x -> "普拉多".equals(((SeriesEntity) x).getCnname()));
		SrchAndFtActivity cars = next(b, SrchAndFtActivity.class);
		waitFor(() -> text(cars, R.id.result_count).equals("全部车源(1)"));
		assertEquals("30003", ((AppAuto) rows((ListView) cars.findViewById(R.id.xListView)).get(0)).getAid());
		// 筛选 opens a filter whose starting count matches the single car of this series.
		tap(cars, "筛选");
		FilterActivity narrow = next(cars, FilterActivity.class);
		waitFor(() -> text(narrow, R.id.result_content).equals("有1款车符合要求"));
		tap(narrow, "查看结果");
		SearchActivity found = next(narrow, SearchActivity.class);
		waitFor(() -> text(found, R.id.filter_result_count).equals("全部车源(1)"));
		// a picked place stays in the filter when another brand is picked
		tap(narrow, "车源所在地");
		AddressInfoActivity place = next(narrow, AddressInfoActivity.class);
		// The same name is tapped twice, as province and then as city, because 上海 is listed at
		// both levels.
		tapRow(place.findViewById(R.id.listview), x -> "上海".equals(x));
		tapRow(place.findViewById(R.id.listview), x -> "上海".equals(x));
		back(narrow, place);
		tap(narrow, "品牌");
		ListView otherBrands = narrow.findViewById(R.id.brand_list);
		waitFor(() -> rows(otherBrands).size() == 4);
		tapRow(otherBrands, x -> "宝马".equals(((Brand) x).getCnname()));
		// The count reaching 0 shows the place survived the brand change, since 宝马 alone counted
		// one car in the first filter test.
		waitFor(() -> text(narrow, R.id.result_content).equals("有0款车符合要求"));
		assertEquals("有0款车符合要求", text(narrow, R.id.result_content));

		// 不限品牌 on the brand page lists all three cars.
		tap(b, "不限品牌");
		SearchActivity all = next(b, SearchActivity.class);
		ListView list = all.findViewById(R.id.xListView);
		waitFor(() -> text(all, R.id.filter_result_count).equals("全部车源(3)"));
		// The first 价格 tap puts 30003 first, and the second reverses the order so that 30002
		// leads. Each tap is awaited, because the list reloads.
		tap(all, "价格");
		waitFor(() -> "30003".equals(((AppAuto) rows(list).get(0)).getAid()));
		tap(all, "价格");
		waitFor(() -> "30002".equals(((AppAuto) rows(list).get(0)).getAid()));
		// All three cars fit on the first page, so loading more adds nothing and only toasts.
		loadMore(list);
		assertEquals("没有更多啦", toast());
		assertEquals(3, rows(list).size());
	}

	/** L4: price range: dragging the upper end to 60 万 leaves the cars up to that price; back at the top (不限), all again. */
	@Test
	public void priceRangeBrowse() {
		// Car 30001 is copied as 30009 at price 260.00, so the list starts at four rows and the
		// cap has more above it to drop.
		JsonObject dear = server.store().byId("autos", "30001").deepCopy();
		dear.addProperty("aid", "30009");
		dear.addProperty("price", "260.00");
		server.store().insert("autos", dear);
		PriceFilterActivity p = start(PriceFilterActivity.class, new Intent(RuntimeEnvironment.getApplication(), PriceFilterActivity.class));
		ListView list = p.findViewById(R.id.xListView);
		waitFor(() -> rows(list).size() == 4);
		View bar = ((ViewGroup) p.findViewById(R.id.layout)).getChildAt(0);
		// r is 12 dp in pixels, treated as the inset of the thumb track at each end; the track
		// runs from r to w - r.
		float r = 12 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth();
		// Drags the upper thumb from the track end to 30% along it. With a 1000 px bar and density
		// 2, r = 24, so the drag goes from 976 to 24 + 0.3 × 952 = 309.6, and the bar then shows
		// 60.
		drag(bar, w - r, r + 0.3f * (w - 2 * r));
		assertEquals("60", text(p, R.id.maxValue));
		waitFor(() -> rows(list).size() == 1);
		assertEquals("56.00", ((AppAuto) rows(list).get(0)).getPrice());
		// Dragging back to the track end shows 不限, and the list returns to all four cars.
		drag(bar, r + 0.3f * (w - 2 * r), w - r);
		assertEquals("不限", text(p, R.id.maxValue));
		waitFor(() -> rows(list).size() == 4);
		assertEquals(4, rows(list).size());
	}

	/**
	 * Sends down, move and up events at mid-height, 10 ms apart in event time but dispatched at
	 * once. The bar sees a single move, straight from the start point to the end point.
	 */
	private static void drag(View bar, float from, float to) {
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
	}
}
