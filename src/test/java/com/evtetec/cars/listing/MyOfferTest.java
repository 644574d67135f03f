/*
 * Tests the seller's own-offer screens: listing, taking an offer off sale, modifying it back on
 * sale, copying it through the publish form, keyword search, the older edit form and the
 * five-offer cap for sellers awaiting verification. The tests edit rows of the server's autos
 * table directly and read them back afterwards. Each count or field assertion therefore checks
 * what the app posted.
 */
package com.evtetec.cars.listing;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.evtetec.cars.AuthenticationActivity;
import com.evtetec.cars.CarModifyActivity;
import com.evtetec.cars.MyOfferActivity;
import com.evtetec.cars.MyOfferSearchActivity;
import com.evtetec.cars.PublicCarNewActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.carpublic.ChoosePriceActivity;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.entity.AppAuto;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyOfferTest extends ListingTestBase {

	/**
	 * Looks up the car row by aid in the server's autos table; the tests edit it before starting a
	 * screen and read it after app actions.
	 */
	static JsonObject car(String aid) {
		return server.store().byId("autos", aid);
	}

	/** L10: my offers; one offer taken off sale, then modified (back on sale) and copied. */
	@Test
	public void myOfferOffSaleModifyAndCopy() throws Exception {
		loginAs("13800000003");
		// an offer outside the car mall (a mall offer opens the shop detail instead)
		car("30001").addProperty("is_join", "no");
		// Started after the is_join change so the first list request already sees the offer as
		// outside the mall.
		MyOfferActivity mine = start(MyOfferActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOfferActivity.class));
		ListView list = mine.findViewById(R.id.xListView);
		waitFor(() -> rows(list).size() == 1);
		// Position 2 counts the list's header rows, so it lands on the single data row waited for
		// above.
		tapRow(list, 2);
		CarModifyActivity offer = next(mine, CarModifyActivity.class);
		// The button reads 下架 only once the offer has loaded as on sale; after the tap it reads 上架
		// and the server row's status is off.
		waitFor(() -> text(offer, R.id.bottom_public_bt).equals("下架"));
		assertEquals("2024 宝马 宝马X5 2024款 xDrive40i M运动套装", text(offer, R.id.car_title));
		tap(offer, "下架");
		assertEquals("off", car("30001").get("status").getAsString());
		assertEquals("上架", text(offer, R.id.bottom_public_bt));
		// The off-sale tab of the still-open list screen must now show the same offer with status
		// off.
		tap(mine, "已下架");
		waitFor(() -> rows(list).size() == 1 && "off".equals(((AppAuto) rows(list).get(0)).getStatus()));

		// The open offer screen is reused; publishing from the modify form puts the car back on
		// sale, as status on below shows.
		tap(offer, "修改");
		PublicCarActivity modify = next(offer, PublicCarActivity.class);
		// tvNum showing 3 marks the form as filled from the offer before the price picker is
		// tried.
		waitFor(() -> text(modify, R.id.tvNum).equals("3"));
		tap(modify, R.id.price_layout); // a seed offer carries its seller's saved model
		next(modify, ChoosePriceActivity.class);
		type(modify, R.id.remark_edit, "降价急售");
		tap(modify, "发布");
		assertEquals("[降价急售, on, 101, 30001]", values(car("30001"), "remark", "status", "sid", "aid"));
		// Still four cars, so modify edited 30001 in place rather than adding a row.
		assertEquals(4, server.store().all("autos").size());

		// A fresh offer screen from the same intent reloads the car, now back on sale.
		CarModifyActivity again = start(CarModifyActivity.class, offer.getIntent());
		waitFor(() -> text(again, R.id.bottom_public_bt).equals("下架"));
		tap(again, "复制");
		PublicCarActivity copy = next(again, PublicCarActivity.class);
		waitFor(() -> text(copy, R.id.tvType).startsWith("2024款 宝马 宝马X5"));
		tap(copy, "发布");
		// Index 4 is the fifth row, the one the copy added after the four seeded cars; it keeps
		// the source's seller, sid, model and remark.
		JsonObject copied = server.store().all("autos").get(4);
		assertEquals("[10003, 101, 1001, 降价急售, on]", values(copied, "uid", "sid", "amid", "remark", "status"));
	}

	/** L10: searching my offers by keyword (search key of the keyboard); a hit opens the offer. */
	@Test
	public void searchMyOffers() throws Exception {
		loginAs("13800000002");
		MyOfferSearchActivity s = start(MyOfferSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOfferSearchActivity.class));
		EditText key = s.findViewById(R.id.search_edit_text);
		key.setText("揽胜");
		// The search runs on the keyboard's search action, so onEditorAction triggers it directly.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = s.findViewById(R.id.search_result_list);
		waitFor(() -> rows(list).size() == 1);
		// Position 1 skips the one header row above the single hit.
		tapRow(list, 1);
		assertEquals("30004", next(s, CarModifyActivity.class).getIntent().getStringExtra("aid"));
	}

	/** L10: the older one-page form edits an offer in place (as the car detail's modify opens it). */
	@Test
	public void oldFormModifiesInPlace() throws Exception {
		loginAs("13800000003");
		PublicCarNewActivity f = start(PublicCarNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicCarNewActivity.class)
				.putExtra("is_modify", true).putExtra("aid", "30001"));
		// The brand text appearing shows the offer has been loaded into the form before its price
		// is changed.
		waitFor(() -> text(f, R.id.brand_content).equals("宝马"));
		type(f, R.id.price_content, "70");
		tap(f, "发布");
		// Publishing asks for confirmation in a dialog; the price is then stored as 70.00, with
		// two decimals, and the car count stays four.
		tapInDialog("确定");
		waitFor(() -> "70.00".equals(car("30001").get("price").getAsString()));
		assertEquals(4, server.store().all("autos").size());
	}

	/** L10: a seller under review may keep 5 offers; the publish button then asks for verification. */
	@Test
	public void unverifiedSellerLimitedToFiveOffers() throws Exception {
		loginAs("13800000006");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyOfferActivity.class);
		// With none of the extra rows yet, seller 10006 is let through to the publish form.
		MyOfferActivity first = start(MyOfferActivity.class, open);
		tap(first, "发布报价");
		assertEquals(PublicCarActivity.class.getName(), started(first).getComponent().getClassName());
		// Five copies of car 30003 under aids 31000 to 31004 and uid 10006 bring this seller to
		// the cap.
		for (int i = 0; i < 5; i++) {
			JsonObject a = car("30003").deepCopy();
			a.addProperty("aid", "3100" + i);
			a.addProperty("uid", "10006");
			server.store().insert("autos", a);
		}
		// A new screen is started so its count includes the rows just inserted.
		MyOfferActivity full = start(MyOfferActivity.class, open);
		tap(full, "发布报价");
		assertEquals("您还未通过认证，只能发布5条报价", toast());
		assertEquals(AuthenticationActivity.class.getName(), started(full).getComponent().getClassName());
	}
}
