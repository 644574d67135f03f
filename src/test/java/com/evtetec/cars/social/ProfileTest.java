/*
 * Drives the profile pages against the stub server's store. Each test logs in, builds a page with
 * the uid and care extras, waits for its data, then acts and checks both the views and the stored
 * users and concerns rows. Screens that a tap starts are built by hand from started(...), since
 * Robolectric records started activities without launching them. Results from pickers are fed back
 * with receiveResult.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.CompanyInfoEditNewEmActivity;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.ConversationActivity;
import com.evtetec.cars.ModifyMettoActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerEmployeeInfoActivity;
import com.evtetec.cars.entity.AppUser;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S1 to S3: the home pages of companies, personal sellers and salesmen, and their editors. */
public class ProfileTest extends SocialTestBase {

	/** S1: a buyer opens a company's page (as the car detail's seller link does), sees its cars, follows it, calls and chats. */
	@Test
	public void buyerFollowsCallsAndChatsWithCompany() throws Exception {
		loginAs("13800000001");
		// care is passed as 0, and the rbt_f tap below must then add a concerns row.
		CompanyInfosNewActivity a = Robolectric.buildActivity(CompanyInfosNewActivity.class,
				new Intent().putExtra("uid", "10003").putExtra("care", "0")).setup().get();
		TextView name = a.findViewById(R.id.user_name);
		// The wait targets 刘销售 in the page body, which arrives from a reply. The company name is
		// asserted only after that.
		waitFor(() -> texts(a.findViewById(R.id.LinearLayout01)).contains("刘销售"));
		assertEquals("天津恒通汽车贸易有限公司", name.getText().toString());

		// After attention_user is clicked, my_need_list is expected to list the company's cars.
		a.findViewById(R.id.attention_user).performClick();
		ListView list = a.findViewById(R.id.my_need_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The adapter count is waited past 2 while seller_all reads 2, so the adapter holds more
		// rows than the two cars.
		assertEquals("2", ((TextView) a.findViewById(R.id.seller_all)).getText().toString());
		assertTrue(texts(list).contains("宝马X5"));
		assertTrue(texts(list).contains("奔驰GLE"));

		a.findViewById(R.id.rbt_f).performClick();
		// rbt_f follows the company. The new concerns row has the buyer 10001 as uida and 10003 as
		// uidb.
		waitFor(() -> !server.store().find("concerns", "uida", "10001").isEmpty());
		assertEquals("10003", server.store().find("concerns", "uida", "10001").get(0).get("uidb").getAsString());

		// 打电话 shows the salesman's name and number in fragment_container. 关闭 closes it before 发消息
		// is tapped.
		Ui.tap(a, "打电话");
		waitFor(() -> texts(a.findViewById(R.id.fragment_container)).contains("13800000005"));
		assertTrue(texts(a.findViewById(R.id.fragment_container)).contains("刘销售"));
		Ui.tap(a, "关闭");
		Ui.tap(a, "发消息");
		Intent chat = started(a);
		assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
		// The chat targets the company's uid, 10003, not the salesman's.
		assertEquals("10003", chat.getStringExtra("targetId"));
	}

	/** S3: a salesman's own page lists his cars, takes a new avatar, and its editor saves his region. */
	@Test
	public void salesmanPageAvatarAndEditor() throws Exception {
		// loginAs returns the AppUser, whose uid and concern become the page's uid and care
		// extras.
		AppUser me = loginAs("13800000005");
		SellerEmployeeInfoActivity a = Robolectric.buildActivity(SellerEmployeeInfoActivity.class,
				new Intent().putExtra("uid", me.getUid()).putExtra("care", me.getConcern())).setup().get();
		TextView name = a.findViewById(R.id.name);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("天津恒通汽车贸易有限公司", ((TextView) a.findViewById(R.id.selas_conName)).getText().toString());
		a.findViewById(R.id.attention_user).performClick();
		ListView list = a.findViewById(R.id.my_need_list);
		waitFor(() -> texts(list).contains("奔驰GLE"));
		// menu_text_all counts one car for this salesman, the 奔驰GLE shown in the list.
		assertEquals("1", ((TextView) a.findViewById(R.id.menu_text_all)).getText().toString());

		a.findViewById(R.id.user_icon).performClick();
		// The avatar tap starts a picker. Its intent is answered with a 20 by 20 bitmap in the
		// data extra, as a crop result.
		Intent pick = started(a);
		Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload is polled in the store until user 10005's photo holds a path under /upload/.
		waitFor(() -> server.store().byId("users", "10005").get("photo").getAsString().contains("/upload/"));
		assertTrue(server.store().byId("users", "10005").get("photo").getAsString().startsWith("http://127.0.0.1:8099/upload/"));

		Ui.tap(a, "编辑资料");
		CompanyInfoEditNewEmActivity edit = Robolectric.buildActivity(CompanyInfoEditNewEmActivity.class, started(a)).setup().get();
		waitFor(() -> ((TextView) edit.findViewById(R.id.user_name)).getText().length() > 0);
		assertEquals("13800000005", ((TextView) edit.findViewById(R.id.seller_mobile)).getText().toString());
		// 所在地 starts a region picker. Its result comes back with flage 1, province 河北 and city
		// 石家庄市, which the editor must save to user 10005.
		Ui.tap(edit, "所在地");
		Intent region = started(edit);
		shadowOf(edit).receiveResult(region, Activity.RESULT_OK,
				new Intent().putExtra("flage", "1").putExtra("province", "河北").putExtra("city", "石家庄市"));
		waitFor(() -> "河北".equals(server.store().byId("users", "10005").get("province").getAsString()));
		assertEquals("石家庄市", server.store().byId("users", "10005").get("city").getAsString());

		// his signature is the motto his page shows
		Ui.tap(edit, "个性签名");
		// The motto screen opens with the stored signature 欢迎咨询 and must finish after 保存.
		ModifyMettoActivity motto = Robolectric.buildActivity(ModifyMettoActivity.class, started(edit)).setup().get();
		TextView text = motto.findViewById(R.id.name);
		assertEquals("欢迎咨询", text.getText().toString());
		text.setText("新车到店");
		Ui.tap(motto, "保存");
		waitFor(motto::isFinishing);
		// A fresh page is built so that seller_desc comes from a new load, not from the first
		// page's views.
		SellerEmployeeInfoActivity b = Robolectric.buildActivity(SellerEmployeeInfoActivity.class,
				new Intent().putExtra("uid", me.getUid()).putExtra("care", me.getConcern())).setup().get();
		waitFor(() -> "新车到店".equals(((TextView) b.findViewById(R.id.seller_desc)).getText().toString()));
		assertEquals("新车到店", ((TextView) b.findViewById(R.id.seller_desc)).getText().toString());
	}
}
