/*
 * Exercises the pickers that feed the seller's profile and the car form: main-sale brands, the car
 * location, the multi-city sale area and the photo viewer. Each picker is started from the intent
 * the form sent and driven by tapping rows matched on their item. Its result intent is then handed
 * back to the form with back, and the form's summary text is checked.
 */
package com.evtetec.cars.listing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.evtetec.cars.AddressChooseMultileActivity;
import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.MainlySaleBrandActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.ShowPicActivity;
import com.evtetec.cars.carpublic.ChooseCartypeActivity;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.view.HackyViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PickersTest extends ListingTestBase {

	/** L11: a seller's main-sale brands: the saved ones are shown, one added, one removed, saved. */
	@Test
	public void mainSaleBrands() throws Exception {
		loginAs("13800000003");
		MainlySaleBrandActivity m = start(MainlySaleBrandActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainlySaleBrandActivity.class));
		ListView all = m.findViewById(R.id.brand_list);
		GridView chosen = m.findViewById(R.id.selected_grid);
		// Both the four brands of the full list and the seller's two saved ones must have loaded
		// before any row is tapped.
		waitFor(() -> rows(all).size() == 4 && rows(chosen).size() == 2);
		// A tap in the full list adds that brand to the chosen grid; a tap in the grid removes it.
		tapRow(all, b -> "路虎".equals(((Brand) b).getCnname()));
		tapRow(chosen, b -> "奔驰".equals(((Brand) b).getCnname()));
		tap(m, "保存");
		// The result puts a comma after each name, the last one included, and the same string is
		// stored on user 10003.
		assertEquals("宝马,路虎,", shadowOf(m).getResultIntent().getStringExtra("mainBrand"));
		assertEquals("宝马,路虎,", server.store().byId("users", "10003").get("mainBrand").getAsString());
	}

	/** L12: the car form's location and sale-area pickers (up to 3 cities, chosen again from the text shown). */
	@Test
	public void placePickersOfTheCarForm() throws Exception {
		loginAs("13800000003");
		PublicCarActivity pub = start(PublicCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicCarActivity.class));
		// A model is chosen and handed back first, as the form's other pickers expect one.
		tap(pub, R.id.model_layout);
		ChooseCartypeActivity types = next(pub, ChooseCartypeActivity.class);
		ListView models = types.findViewById(R.id.cartype_list);
		waitFor(() -> rows(models).size() == 1);
		tapRow(models, 0);
		back(pub, types);

		tap(pub, R.id.location_layout);
		AddressInfoActivity place = next(pub, AddressInfoActivity.class);
		ListView places = place.findViewById(R.id.listview);
		// Tapping a province fills the same list with its cities, so the second tap matches a
		// city.
		tapRow(places, x -> "江苏".equals(x));
		tapRow(places, x -> "苏州".equals(x));
		back(pub, place);
		assertEquals("江苏 苏州", text(pub, R.id.carlocation_content));

		tap(pub, R.id.sell_location_layout);
		AddressChooseMultileActivity area = next(pub, AddressChooseMultileActivity.class);
		// Each pair taps a province in the first list and then a city in the second, choosing two
		// cities of the three allowed.
		for (String[] pc : new String[][] {{"江苏", "南京"}, {"浙江", "杭州"}}) {
			tapRow((ListView) area.findViewById(R.id.listview1), x -> pc[0].equals(x));
			tapRow((ListView) area.findViewById(R.id.listview2), x -> pc[1].equals(x));
		}
		tap(area, "保存");
		back(pub, area);
		// The chosen cities are shown joined by a comma and a space.
		assertEquals("南京, 杭州", text(pub, R.id.salezoon_content));

		// Reopening the picker shows the chosen cities; tapping 南京 there removes it, leaving 杭州.
		tap(pub, R.id.sell_location_layout);
		AddressChooseMultileActivity again = next(pub, AddressChooseMultileActivity.class);
		tap(again, "南京");
		tap(again, "保存");
		back(pub, again);
		assertEquals("杭州", text(pub, R.id.salezoon_content));
	}

	/** L12: the photo viewer of the car form: two photos deleted, the form keeps the third. */
	@Test
	public void photoViewerDeletesPhotos() throws Exception {
		loginAs("13800000004");
		// Opens the form as a modify of car 30003 with an empty autonos and num 5.
		PublicCarActivity pub = start(PublicCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicCarActivity.class)
				.putExtra("is_modify", true).putExtra("aid", "30003").putExtra("autonos", "").putExtra("num", "5"));
		waitFor(() -> text(pub, R.id.tvNum).equals("5"));
		tap(pub, R.id.car_pic_1);
		ShowPicActivity viewer = next(pub, ShowPicActivity.class);
		// The viewer opens on the first of the car's three photos.
		assertEquals("1/3", text(viewer, R.id.pic_num_tip));
		((HackyViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(2);
		tap(viewer, "删除");
		tap(viewer, "删除");
		tap(viewer, "返回");
		assertEquals("http://127.0.0.1:8099/img/car_30003_2.png,", shadowOf(viewer).getResultIntent().getStringExtra("imgUrl"));
		back(pub, viewer);
	}
}
