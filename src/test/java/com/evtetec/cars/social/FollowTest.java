/*
 * Checks the follow lists against the stub server's store. follow inserts a concerns row with uida
 * as the follower and uidb as the one followed, and follows queries the same rows. So each test
 * seeds follows, builds an activity, lets the UI act, then checks the store. confirm presses OK on
 * the newest dialog, which both tests need after an unfollow asks for confirmation. The buyer's
 * rows use uid 10001 and the company's use 10003.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.FansActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerCareNewActivity;
import com.evtetec.cars.SellerEmployeeInfoActivity;
import com.evtetec.cars.entity.Fans;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** S6 people I follow, S7 my fans: both read the follows the profile pages store. */
public class FollowTest extends SocialTestBase {

	/**
	 * Seeds one follow in the store directly, without going through the app: a follows b.
	 * created_time is a fixed string, so every run seeds the same row.
	 */
	static void follow(String a, String b) {
		JsonObject c = new JsonObject();
		c.addProperty("uida", a);
		c.addProperty("uidb", b);
		c.addProperty("created_time", "1718000000000");
		server.store().insert("concerns", c);
	}

	static boolean follows(String a, String b) {
		// True when at least one concerns row has exactly this follower and followed pair.
		// Direction matters, so follows(a, b) and follows(b, a) are separate checks.
		return !server.store().where("concerns", c -> a.equals(c.get("uida").getAsString()) && b.equals(c.get("uidb").getAsString())).isEmpty();
	}

	static void confirm() {
		// Reads only the most recent dialog, so it must be called right after the action that
		// opens the confirm dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_ok).performClick();
	}

	/** S6: the buyer's follows sorted under their pinyin letters; a row opens the salesman, a long press unfollows. */
	@Test
	public void followListOpensAndUnfollows() throws Exception {
		loginAs("13800000001");
		follow("10001", "10003");
		follow("10001", "10005");
		SellerCareNewActivity a = Robolectric.buildActivity(SellerCareNewActivity.class).setup().get();
		ListView list = a.findViewById(R.id.xListView);
		// The list fills after a reply, so the test waits for the name that sorts last before
		// reading the texts.
		waitFor(() -> texts(list).contains("张经理"));
		String shown = texts(list);
		// The shown texts are joined by newlines. The section letter L heads 刘销售's row and his
		// company. 张经理 comes later under Z.
		assertTrue(shown, shown.contains("L\n刘销售\n天津恒通汽车贸易有限公司\n"));
		assertTrue(shown, shown.indexOf("刘销售") < shown.indexOf("Z\n张经理"));

		// Position 1 is the first row after position 0, here 刘销售. The started screen must carry
		// his uid, 10005.
		list.performItemClick(null, 1, 1);
		Intent open = started(a);
		assertEquals(SellerEmployeeInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10005", open.getStringExtra("uid"));

		// Calls the long-click listener directly, because performItemClick covers only short
		// clicks. Position 2 is 张经理, uid 10003, as the store checks below show.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		confirm();
		waitFor(() -> !texts(list).contains("张经理"));
		assertTrue(!texts(list).contains("张经理"));
		// Only the 10003 row is deleted; the follow of 10005 stays.
		assertTrue(follows("10001", "10005"));
		assertTrue(!follows("10001", "10003"));
	}

	/** S7: a buyer followed the company: its page counts the fan, the fans list follows back, then unfollows after a confirm. */
	@Test
	public void companySeesFanAndFollowsBack() throws Exception {
		// Logged in on the company side. The seeded row makes 10001 a fan of 10003.
		loginAs("13800000003");
		follow("10001", "10003");
		CompanyInfosNewActivity page = Robolectric.buildActivity(CompanyInfosNewActivity.class,
				new Intent().putExtra("uid", "10003")).setup().get();
		TextView fansNum = page.findViewById(R.id.fansNum);
		// fansNum reads 1 for the single seeded follow.
		waitFor(() -> "1".equals(fansNum.getText().toString()));
		assertEquals("1", fansNum.getText().toString());
		Ui.tap(page, "粉丝");
		// FansActivity is built from the intent the page started when 粉丝 was tapped, because
		// Robolectric records started activities without launching them.
		FansActivity a = Robolectric.buildActivity(FansActivity.class, started(page)).setup().get();
		ListView list = a.findViewById(R.id.fans_list);
		waitFor(() -> texts(list).contains("王买家"));

		// The first 关注 tap follows back with no dialog. The Fans item at position 1 then reports
		// getEachConcern as 1.
		Ui.tap(a, "关注");
		waitFor(() -> "1".equals(((Fans) list.getAdapter().getItem(1)).getEachConcern()));
		assertTrue(follows("10003", "10001"));
		list.performItemClick(null, 1, 1);
		Intent open = started(a);
		assertEquals(CompanyInfosNewActivity.class.getName(), open.getComponent().getClassName());
		// The opened page receives care 1, the same value the row held after following back.
		assertEquals("1", open.getStringExtra("care"));

		// The second 关注 tap unfollows only after the dialog is confirmed. The buyer's own follow
		// of 10003 must survive.
		Ui.tap(a, "关注");
		confirm();
		waitFor(() -> !follows("10003", "10001"));
		assertTrue(follows("10001", "10003"));
	}
}
