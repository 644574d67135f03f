/*
 * Covers joining and leaving a company. A personal seller asks to join from the profile screen by
 * giving a company's invite code; tapping the same button again then reports the pending request.
 * A company removes salesman 10005 on the cancellation screen, either naming a replacement who
 * takes over the offers, or removing plainly, which marks the offers. The last test shows that
 * switching from replacement to plain removal and back drops the pick, so nothing is submitted.
 */
package com.evtetec.cars.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;

import com.evtetec.cars.AppPersonalInfoEditActivity;
import com.evtetec.cars.Cancellation;
import com.evtetec.cars.ChangeToSarlsMan;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerEmployeeActivity;
import com.evtetec.cars.entity.Employee;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A13: a personal seller asks to join a company as salesman; a company removes or replaces a salesman. */
public class SalesmanTest extends AccountBase {

	@Test
	public void personalSellerAsksToJoinACompany() throws Exception {
		loginAs("13800000002");
		AppPersonalInfoEditActivity p = open(AppPersonalInfoEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppPersonalInfoEditActivity.class).putExtra("uid", "10002"));
		// The profile fills its fields from a server reply; the tap waits for that reply.
		idleUntil(() -> text(p, R.id.seller_mobile).length() > 0);
		tap(p, "成为公司的销售顾问");
		// The button checks with the server first, and the next screen starts only after the
		// reply.
		idleUntil(() -> peek(p) != null);
		ChangeToSarlsMan a = next(p, ChangeToSarlsMan.class);
		type(a, R.id.invite_code, "GDCH20002");
		idleUntil(() -> a.findViewById(R.id.log_layout).isShown());
		assertEquals("公司：上海港达车行", text(a, R.id.com_info_1));
		tap(a, R.id.sure);
		idleUntil(a::isFinishing);

		assertEquals("10002", last("salesmanapply", "uid"));
		assertEquals("C20002", last("salesmanapply", "companyId"));
		// With an application pending, the same button now gives a pending-review toast.
		tap(p, "成为公司的销售顾问");
		idleUntil(() -> "正在审核中".equals(toast()));
		assertEquals("正在审核中", toast());
	}

	@Test
	public void companyReplacesASalesmanWithItself() throws Exception {
		loginAs("13800000003");
		Cancellation a = cancellation("10005");
		GridView grid = replacements(a);
		tap(a, R.id.rl);
		assertEquals("天津恒通汽车贸易有限公司", ((Employee) grid.getAdapter().getItem(0)).getUser_name());
		// The first entry is the company itself, and picking it puts its name in the form.
		grid.performItemClick(null, 0, 0);
		assertEquals("天津恒通汽车贸易有限公司", text(a, R.id.serial_content));
		tap(a, R.id.logout);
		idleUntil(() -> peek(a) != null);

		assertEquals(SellerEmployeeActivity.class.getName(), started(a).getComponent().getClassName());
		assertNull(server.store().byId("users", "10005"));
		// The removed salesman's offer 30002 now belongs to the company, uid 10003.
		assertEquals("10003", field("autos", "30002", "uid"));
	}

	@Test
	public void choosingPlainRemovalAfterReplacementDeletes() throws Exception {
		loginAs("13800000003");
		Cancellation a = cancellation("10005");
		// Plain removal is the option chosen last, so no replacement is needed.
		tap(a, R.id.del2);
		tap(a, R.id.del);
		tap(a, R.id.logout);
		idleUntil(() -> peek(a) != null);

		assertNull(server.store().byId("users", "10005"));
		assertEquals("2", field("autos", "30002", "deleted"));
	}

	@Test
	public void aReplacementPickedBeforePlainRemovalIsNotUsed() throws Exception {
		loginAs("13800000003");
		Cancellation a = cancellation("10005");
		GridView grid = replacements(a);
		grid.performItemClick(null, 0, 0);
		tap(a, R.id.del);
		tap(a, R.id.del2);
		idleUntil(() -> true);
		tap(a, R.id.logout);
		idleUntil(() -> true);

		// Going back to the replacement option cleared the earlier pick, so submitting asks for a
		// replacement and the salesman stays.
		assertEquals("请选择替代人员", toast());
		assertNotNull(server.store().byId("users", "10005"));
	}

	/** Chooses 由他人接替其车源和求购 and waits for the people who can take over. */
	private static GridView replacements(Cancellation a) {
		// Choosing this option makes the screen load candidates; the grid stays empty until they
		// arrive.
		tap(a, R.id.del2);
		GridView grid = (GridView) a.findViewById(R.id.choose_gridview);
		idleUntil(() -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** As the salesman list opens it for the salesman picked there. */
	private static Cancellation cancellation(String uid) {
		return open(Cancellation.class, new Intent(RuntimeEnvironment.getApplication(), Cancellation.class).putExtra("uid", uid));
	}
}
