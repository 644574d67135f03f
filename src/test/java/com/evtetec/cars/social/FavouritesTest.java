/*
 * Checks favourites in three places: the favourites screen, the home screen's favourites tab, and
 * a seller's list that holds a car removed by its owner plus a stored need. favouritesTab logs in
 * as 13800000001, inserts the favourite record for car 30002 straight into the stub store and
 * opens the home screen on that tab; the first two tests start from it. Unstoring goes through the
 * long-click menu or the delete button. It is checked both in the store and by the empty-list tip.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.NeedDetailActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerFavNewActivity;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S5: a car stored on its detail page is among my favourites, on the account menu's list and on the home tab. */
public class FavouritesTest extends SocialTestBase {

	@Test
	public void carStoredOnDetailShowsInFavouritesAndIsUnstored() throws Exception {
		SellerHomeNewActivity home = favouritesTab();
		waitFor(() -> home.findViewById(R.id.car_total) != null
				&& ((TextView) home.findViewById(R.id.car_total)).getText().length() > 0);
		// The tab counts the single stored car.
		assertEquals("全部车源(1)", ((TextView) home.findViewById(R.id.car_total)).getText().toString());

		SellerFavNewActivity a = Robolectric.buildActivity(SellerFavNewActivity.class).setup().get();
		ListView list = a.findViewById(R.id.seller_fav_list);
		waitFor(() -> texts(list).contains("奔驰GLE"));
		// On the favourites screen the stored car sits at position 2.
		list.performItemClick(null, 2, 2);
		Intent open = started(a);
		assertEquals(VipCarDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("30002", open.getStringExtra("aid"));

		// The listener is called directly with position 2, which brings up the 取消收藏 choice tapped
		// next.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		Ui.tap(a, "取消收藏");
		// Unstoring deletes the user's only stores record, after which the tip replaces the list.
		waitFor(() -> server.store().find("stores", "uid", "10001").isEmpty());
		waitFor(() -> texts(a.findViewById(R.id.top_tip)).contains("您还没有收藏任何车源哦~"));
		assertTrue(texts(a.findViewById(R.id.top_tip)).contains("去逛逛吧"));
	}

	/** The last favourite unstored on the home tab gives way to the tip. */
	@Test
	public void lastFavouriteUnstoredOnHomeTabShowsTip() throws Exception {
		SellerHomeNewActivity home = favouritesTab();
		// The tip is hidden while the stored car is listed, so GONE marks a loaded, non-empty
		// list.
		waitFor(() -> home.findViewById(R.id.top_tip) != null && home.findViewById(R.id.top_tip).getVisibility() == View.GONE);
		ListView list = home.findViewById(R.id.seller_fav_list);
		// On the home tab the same car sits at position 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// The delete button removes the long-pressed car; with none left, the tip shows and the
		// list hides.
		home.findViewById(R.id.deltte_bt).performClick();
		waitFor(() -> home.findViewById(R.id.top_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	/** A seller's favourites: a car its owner removed stays listed but opens nothing; the needs tab opens a stored need. */
	@Test
	public void removedCarStaysShutAndNeedsTabOpensNeed() throws Exception {
		loginAs("13800000003");
		// One stored car and one stored need, both keyed by aid.
		for (String aid : new String[] { "30003", "40001" }) {
			JsonObject stored = new JsonObject();
			stored.addProperty("uid", "10003");
			stored.addProperty("aid", aid);
			server.store().insert("stores", stored);
		}
		// deleted 2 marks car 30003 as removed by its owner.
		server.store().byId("autos", "30003").addProperty("deleted", 2);
		SellerFavNewActivity a = Robolectric.buildActivity(SellerFavNewActivity.class).setup().get();
		ListView list = a.findViewById(R.id.seller_fav_list);
		waitFor(() -> texts(list).contains("普拉多"));
		assertTrue(texts(list).contains("数量5台"));
		list.performItemClick(null, 2, 2);
		// The removed car's row opens nothing, so no intent is started.
		assertEquals(null, started(a));

		// The 求购 tab switches the list to the stored needs.
		Ui.tap(a, "求购");
		waitFor(() -> texts(list).contains("全部求购(1)"));
		assertTrue(texts(list).contains("王买家"));
		list.performItemClick(null, 2, 2);
		Intent open = started(a);
		assertEquals(NeedDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("40001", open.getStringExtra("aid"));
	}

	/** 13800000001, with car 30002 stored as the car detail's favourite button (/auto/store) leaves it, on the home screen's favourites tab. */
	private static SellerHomeNewActivity favouritesTab() throws Exception {
		loginAs("13800000001");
		JsonObject stored = new JsonObject();
		stored.addProperty("uid", "10001");
		stored.addProperty("aid", "30002");
		// The record goes straight into the store, so no favourite request is made before the
		// screen opens.
		server.store().insert("stores", stored);
		SellerHomeNewActivity home = Robolectric.buildActivity(SellerHomeNewActivity.class).setup().get();
		home.onFavBottom(null);
		return home;
	}
}
