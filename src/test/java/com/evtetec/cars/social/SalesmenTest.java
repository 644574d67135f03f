/*
 * Checks the company owner's review of salesmen. applicant inserts users waiting for review under
 * the company. The test opens a passed salesman, switches to the waiting tab, passes one applicant
 * and refuses the other. It then reads both statuses from the store and sees the passed one join
 * the passed tab.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evtetec.cars.R;
import com.evtetec.cars.SellerEmployeeActivity;
import com.evtetec.cars.SellerEmployeeInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S4: a company owner sees its passed salesmen and approves or refuses the ones waiting. */
public class SalesmenTest extends SocialTestBase {

	/**
	 * Adds a salesman in status noreview for company C20001. The mobile is 139000 followed by the
	 * uid, for example 13900010101 for 10101, so each applicant's mobile differs.
	 */
	static void applicant(String uid, String name) {
		JsonObject u = new JsonObject();
		u.addProperty("uid", uid);
		u.addProperty("mobile", "139000" + uid);
		u.addProperty("name", name);
		u.addProperty("userType", "salesman");
		u.addProperty("status", "noreview");
		u.addProperty("companyId", "C20001");
		u.addProperty("companyName", "天津恒通汽车贸易有限公司");
		server.store().insert("users", u);
	}

	@Test
	public void ownerApprovesAndRefusesApplicants() throws Exception {
		loginAs("13800000003");
		applicant("10101", "孙新人");
		applicant("10102", "周新人");
		SellerEmployeeActivity a = Robolectric.buildActivity(SellerEmployeeActivity.class).setup().get();
		ListView list = a.findViewById(R.id.care_list);
		waitFor(() -> texts(list).contains("刘销售"));
		// In this list position 0 is already a salesman's row: 刘销售, uid 10005.
		list.performItemClick(null, 0, 0);
		Intent open = started(a);
		assertEquals(SellerEmployeeInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10005", open.getStringExtra("uid"));

		Ui.tap(a, "待审核");
		waitFor(() -> texts(list).contains("孙新人") && texts(list).contains("周新人"));
		// getChildAt(0) is the first visible row, which is 孙新人. Once he leaves the list, the same
		// index picks 周新人.
		list.getChildAt(0).findViewById(R.id.operation).performClick();
		Ui.tap(a, "通过");
		waitFor(() -> !texts(list).contains("孙新人"));
		list.getChildAt(0).findViewById(R.id.operation).performClick();
		Ui.tap(a, "拒绝");
		// With both applicants handled, the waiting tab is empty and top_tip shows its empty text.
		waitFor(() -> texts(a.findViewById(R.id.top_tip)).contains("暂无销售顾问"));
		assertEquals("pass", server.store().byId("users", "10101").get("status").getAsString());
		assertEquals("nopass", server.store().byId("users", "10102").get("status").getAsString());

		Ui.tap(a, "已通过");
		waitFor(() -> texts(list).contains("孙新人"));
		assertTrue(texts(list).contains("刘销售"));
	}
}
