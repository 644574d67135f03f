/*
 * Checks the seller home shell with its own helpers instead of ScreenTest's. The tests cover the
 * hot-car list loading, the bottom buttons swapping fragments in fragmentRoot, and the home
 * buttons starting their screens. They also check that guests are sent to log in, that the back
 * button asks for a second press, and that the more button pages through hot cars. Further tests
 * open a hot car, filter buy requests by publisher, show the publish chooser per user, and fill
 * the account menu's counts. Each test starts from home(), which waits for the hot list. Most
 * steps use click(), which idles for a while and reports the screen that was started.
 */
package com.evtetec.cars.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.evtetec.cars.AppTestBase;
import com.evtetec.cars.BrandActivity;
import com.evtetec.cars.FilterActivity1;
import com.evtetec.cars.LoginActivity;
import com.evtetec.cars.MapActivity;
import com.evtetec.cars.MsgListActivity;
import com.evtetec.cars.PriceFilterActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SearchMainActivity;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.agency.AgencyActivity;
import com.evtetec.cars.agency.InvoiceListActivity;
import com.evtetec.cars.capital.VipCarDetailActivity;
import com.evtetec.cars.carpublic.PublicCarActivity;
import com.evtetec.cars.discover.DiscoverFragment;
import com.evtetec.cars.entity.AppAuto;
import com.evtetec.cars.fragment.ChoosePublicFragment;
import com.evtetec.cars.fragment.FriendListFragment;
import com.evtetec.cars.fragment.SellerMenu1Fragment;
import com.evtetec.cars.fragment.SellerMenu2Fragment;
import com.evtetec.cars.fragment.SellerMenu4FragmentNewNow;
import com.evtetec.cars.shop.AutoMallActivity;
import com.evtetec.cars.shop.NeedActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen gives the lists room to lay out their rows, which the tests reach through
 * getChildAt.
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
/** A2 home shell and hot cars, A3 buy requests, A4 publish chooser, A9 account menu. */
public class HomeTest extends AppTestBase {

	/**
	 * Builds the home screen and waits until a seeded hot car's name appears, so the list has
	 * loaded before any button is pressed.
	 */
	private SellerHomeNewActivity home() {
		SellerHomeNewActivity a = Robolectric.buildActivity(SellerHomeNewActivity.class).setup().get();
		idleUntil(() -> texts(a.getWindow().getDecorView()).contains("普拉多"));
		return a;
	}

	/**
	 * The current tab is whatever fragment sits in fragmentRoot.
	 */
	private static Fragment tab(SellerHomeNewActivity a) {
		return a.getFragmentManager().findFragmentById(R.id.fragmentRoot);
	}

	/**
	 * Clicks the view and idles with a condition that never holds, so the full limit of 300 passes
	 * and work started by the click can run. It then returns the class name of the activity that
	 * was started, or null when none was.
	 */
	private static String click(SellerHomeNewActivity a, int id) {
		a.findViewById(id).performClick();
		idleUntil(() -> false, 300);
		android.content.Intent next = started(a);
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void hotCarsShowAndEveryTabOpensItsFragment() {
		SellerHomeNewActivity a = home();
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("丰田") && shown.contains("奔驰"));
		// SellerMenu2Fragment is the tab shown at start, and the same tab is selected again after
		// the discover tab.
		assertTrue(tab(a) instanceof SellerMenu2Fragment);
		click(a, R.id.seller_nav_bt_1);
		assertTrue(tab(a) instanceof SellerMenu1Fragment);
		click(a, R.id.seller_find);
		assertTrue(tab(a) instanceof DiscoverFragment);
		click(a, R.id.seller_nav_bt_2);
		assertTrue(tab(a) instanceof SellerMenu2Fragment);
		// a guest is sent to log in for the chat and account tabs
		assertEquals(LoginActivity.class.getName(), click(a, R.id.seller_nav_bt_3));
		assertEquals(LoginActivity.class.getName(), click(a, R.id.seller_nav_bt_4));
		assertTrue(tab(a) instanceof SellerMenu2Fragment);
		click(a, R.id.seller_nav_public);
		// The publish chooser goes into its own container, not into fragmentRoot.
		assertTrue(a.getFragmentManager().findFragmentById(R.id.seller_fragment_container) instanceof ChoosePublicFragment);
	}

	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		SellerHomeNewActivity a = home();
		assertEquals(BrandActivity.class.getName(), click(a, R.id.home_brand));
		assertEquals(PriceFilterActivity.class.getName(), click(a, R.id.home_price));
		assertEquals(FilterActivity1.class.getName(), click(a, R.id.home_filter));
		assertEquals(AutoMallActivity.class.getName(), click(a, R.id.home_mall));
		assertEquals(NeedActivity.class.getName(), click(a, R.id.home_need));
		assertEquals(SearchMainActivity.class.getName(), click(a, R.id.search_content));
		assertEquals(MsgListActivity.class.getName(), click(a, R.id.home_msg));
		// As a guest, the plate and invoice buttons lead to login. After loginAs, the same
		// activity instance opens the real screens, so the login state is read when each button is
		// clicked.
		assertEquals(LoginActivity.class.getName(), click(a, R.id.home_plate));
		assertEquals(LoginActivity.class.getName(), click(a, R.id.home_invoice));
		loginAs("13800000003");
		assertEquals(AgencyActivity.class.getName(), click(a, R.id.home_plate));
		assertEquals(InvoiceListActivity.class.getName(), click(a, R.id.home_invoice));
		assertEquals(MapActivity.class.getName(), click(a, R.id.home_nearby));
	}

	@Test
	public void backWithNoChooserOpenAsksToPressAgain() {
		SellerHomeNewActivity a = home();
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void moreHotCarsAddTheNextPageUntilNoneAreLeft() {
		// Four copies of car 30001 are added with aids 39901 to 39904 and created_time values 1 to
		// 4, giving enough cars for a second page.
		for (int i = 1; i <= 4; i++) {
			JsonObject car = server.store().byId("autos", "30001").deepCopy();
			car.addProperty("aid", "3990" + i);
			car.addProperty("created_time", String.valueOf(i));
			server.store().insert("autos", car);
		}
		SellerHomeNewActivity a = home();
		ListView list = (ListView) a.findViewById(R.id.xListView);
		// The first page holds 5 cars; one more press brings the total to 7.
		assertEquals(5, cars(list).size());
		more(list).performClick();
		idleUntil(() -> cars(list).size() == 7);
		// The set has size 7, so no car appears twice across the two pages.
		assertEquals(7, new java.util.HashSet<String>(cars(list)).size());
		more(list).performClick();
		// A press with nothing left shows the no-more toast, leaves 7 cars in the list and keeps
		// the footer.
		idleUntil(() -> "没有更多啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有更多啦", ShadowToast.getTextOfLatestToast());
		assertEquals(7, cars(list).size());
		assertNotNull(more(list));
	}

	/** The list's last row, its footer (查看更多 while it does not load). */
	private static View more(ListView list) {
		// Builds a fresh view for the adapter's last position and looks in it for 查看更多; the result
		// is null if the footer shows other text.
		return find(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "查看更多");
	}

	/**
	 * Collects the aids of the AppAuto items only, skipping header and footer positions.
	 */
	private static java.util.List<String> cars(ListView list) {
		java.util.List<String> aids = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AppAuto) {
				aids.add(((AppAuto) list.getAdapter().getItem(i)).getAid());
			}
		}
		return aids;
	}

	@Test
	public void tappingAHotCarOpensItsDetail() {
		SellerHomeNewActivity a = home();
		ListView list = (ListView) a.findViewById(R.id.xListView);
		// The first car sits right after the header views, at the position equal to the header
		// count.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, 0);
		android.content.Intent next = started(a);
		assertEquals(VipCarDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail is started with the car's aid as an extra; 30003 is the first hot car in the
		// seed.
		assertEquals("30003", next.getStringExtra("aid"));
	}

	@Test
	public void buyRequestsListFiltersByPublisher() {
		SellerHomeNewActivity a = home();
		click(a, R.id.seller_nav_bt_1);
		// Waits until some text containing 3 shows, a loose sign that the buy-request tab has
		// loaded.
		idleUntil(() -> texts(a.getWindow().getDecorView()).contains("3"));
		View person = a.findViewById(R.id.person);
		person.performClick();
		// The person filter is left the full idle limit of 500 to reload the list.
		idleUntil(() -> false, 500);
		JsonObject buyerNeed = server.store().byId("needs", "40001");
		String shown = texts(a.getWindow().getDecorView());
		// Need 40001 must stay shown while need 40002 must drop out once the list is filtered by
		// publisher.
		assertTrue(shown, shown.contains(buyerNeed.get("scnname").getAsString()));
		assertFalse(shown, shown.contains(server.store().byId("needs", "40002").get("scnname").getAsString()));
	}

	@Test
	public void publishChooserSendsGuestsToLoginAndSellersToPublish() throws Exception {
		SellerHomeNewActivity a = home();
		click(a, R.id.seller_nav_public);
		// A guest tapping publish-need is sent to login.
		assertEquals(LoginActivity.class.getName(), click(a, R.id.public_need));
		loginAs("13800000003");
		SellerHomeNewActivity b = home();
		click(b, R.id.seller_nav_public);
		// The chooser is given time to show for the logged-in seller before its car button is
		// tapped.
		idleUntil(() -> false, 500);
		assertEquals(PublicCarActivity.class.getName(), click(b, R.id.public_car));
		loginAs("13800000001");
		SellerHomeNewActivity c = home();
		click(c, R.id.seller_nav_public);
		// For user 13800000001 the chooser hides the car-publishing row.
		assertEquals(View.GONE, c.findViewById(R.id.car_layout).getVisibility());
	}

	@Test
	public void accountMenuShowsTheUsersNameAndCounts() throws Exception {
		loginAs("13800000003");
		// A concerns row with uida 10001 and uidb 10003 gives the logged-in user 10003 one fan.
		JsonObject fan = new JsonObject();
		fan.addProperty("uida", "10001");
		fan.addProperty("uidb", "10003");
		server.store().insert("concerns", fan);
		SellerHomeNewActivity a = home();
		click(a, R.id.seller_nav_bt_4);
		assertTrue(tab(a) instanceof SellerMenu4FragmentNewNow);
		// The fans count fills in after its request returns, so the test waits until it reads 1.
		idleUntil(() -> "1".equals(text(a, R.id.fansNum)));
		assertEquals("1", text(a, R.id.fansNum));
		// The company name shown must match the one stored for user 10003.
		assertEquals(server.store().byId("users", "10003").get("companyName").getAsString(), text(a, R.id.com_name));
		click(a, R.id.seller_nav_bt_3);
		// Once logged in, the chat button switches to the friend list instead of starting login.
		assertTrue(tab(a) instanceof FriendListFragment);
	}

	/**
	 * Reads the current text of a TextView by id.
	 */
	private static String text(SellerHomeNewActivity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}
}
