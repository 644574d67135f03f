/*
 * Drives the purchase-need screens against the stub server and checks both what the screens show
 * and the records the server store holds afterwards. publishNeed fills the publish form in this
 * order: brand, version, the three grids, colours, remark, validity and pick-up place. Each grid
 * is awaited until its rows arrive before it is tapped. The stored need is then compared field by
 * field, and it must also lead the needs list fetched from the same server. myNeedsByStatus seeds
 * an overdue copy of an existing need, so that the valid and overdue tabs each hold exactly one
 * row to tell apart.
 */
package com.evtetec.cars.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.evtetec.cars.AddressInfoActivity;
import com.evtetec.cars.MyNeedActivity;
import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.PublicNeedNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.entity.Brand;
import com.evtetec.cars.entity.Country;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PublishNeedTest extends ListingTestBase {

	/** L8: a buyer publishes a purchase need (model pickers, colours, pick-up place); it leads the buy-requests list. */
	@Test
	public void publishNeed() throws Exception {
		loginAs("13800000001");
		PublicNeedNewActivity f = start(PublicNeedNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicNeedNewActivity.class));
		// Publishing with nothing chosen is refused with the brand prompt, before any picker has
		// been opened.
		tap(f, "发布");
		assertEquals("请选择品牌", toast());
		tap(f, "品牌");
		ListView brands = f.findViewById(R.id.brand_list);
		// The brand list fills asynchronously, and four rows is its size with the stub data.
		// Tapping earlier would find no 路虎 row to pick.
		waitFor(() -> rows(brands).size() == 4);
		tapRow(brands, b -> "路虎".equals(((Brand) b).getCnname()));
		GridView versions = f.findViewById(R.id.choose_gridview_4);
		waitFor(() -> rows(versions).size() == 1);
		tapRow(versions, c -> "欧版".equals(((Country) c).getCountry()));
		// The series, year and model grids are taken in this array order, and each is awaited to a
		// single row before its first entry is tapped.
		for (int grid : new int[] {R.id.choose_gridview, R.id.choose_gridview_3, R.id.choose_gridview_1}) {
			GridView g = f.findViewById(grid);
			waitFor(() -> rows(g).size() == 1);
			tapRow(g, 0);
		}
		type(f, R.id.out_color, "黑色");
		type(f, R.id.inner_color, "棕色");
		type(f, R.id.beizhu, "要一台行政版");
		((android.widget.Spinner) f.findViewById(R.id.province_spinner)).setSelection(0); // 7天
		tap(f, "提车地点");
		// The pick-up place is chosen on a separate screen, province first and then city. After
		// going back, the form shows both joined by one space.
		AddressInfoActivity place = next(f, AddressInfoActivity.class);
		ListView places = place.findViewById(R.id.listview);
		tapRow(places, x -> "江苏".equals(x));
		tapRow(places, x -> "南京".equals(x));
		back(f, place);
		assertEquals("江苏 南京", text(f, R.id.address_content));
		tap(f, "发布");
		// A successful publish finishes the form; everything else is checked in the server store.
		assertTrue(f.isFinishing());
		// The new need is found by the owner uid 10001 and amid 4001, and the first match is
		// taken.
		JsonObject need = server.store().where("needs", n -> "10001".equals(n.get("uid").getAsString())
				&& "4001".equals(n.get("amid").getAsString())).get(0);
		// The expected list follows the field names in order. 揽胜 is scnname although only brand
		// and version were picked by name; it comes from the first grid entry. The 7 comes from
		// spinner position 0.
		assertEquals("[路虎, 揽胜, 欧版, 黑色, 棕色, 江苏, 南京, 要一台行政版, 7, on]",
				values(need, "bcnname", "scnname", "country", "outcolor", "innercolor", "getpro", "getcity", "remark", "valid_time", "status"));
		// The new need must be the first row on page 1 of the needs list, at five rows per page.
		assertEquals(need.get("aid").getAsString(),
				post("/auto/needslist", "rows=5&page=1").getJSONArray("res").getJSONObject(0).getString("aid"));
	}

	/** L9: my needs with the all / valid / overdue tabs; a row opens the own need, the button the need form. */
	@Test
	public void myNeedsByStatus() throws Exception {
		loginAs("13800000004");
		// Need 40002 is cloned as 40009 and marked overdue, so this user owns one valid and one
		// overdue need. deepCopy keeps the stored 40002 unchanged.
		JsonObject old = server.store().byId("needs", "40002").deepCopy();
		old.addProperty("aid", "40009");
		old.addProperty("status", "overdue");
		server.store().insert("needs", old);
		MyNeedActivity m = start(MyNeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyNeedActivity.class));
		ListView list = m.findViewById(R.id.xListView);
		// The all tab shows both needs before any tab is picked.
		waitFor(() -> rows(list).size() == 2);
		tap(m, "有效");
		waitFor(() -> rows(list).size() == 1 && "40002".equals(((AppAuto) rows(list).get(0)).getAid()));
		tap(m, "已过期");
		waitFor(() -> rows(list).size() == 1 && "40009".equals(((AppAuto) rows(list).get(0)).getAid()));
		tapRow(list, 2);
		Intent detail = started(m);
		assertEquals(NeedDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("40009", detail.getStringExtra("aid"));
		// The list opens the user's own need with is_del set to true.
		assertTrue(detail.getBooleanExtra("is_del", false));
		tap(m, "发布求购");
		assertEquals(PublicNeedNewActivity.class.getName(), started(m).getComponent().getClassName());
	}
}
