/*
 * Walks the message centre from the seller's account. It checks both previews, then the system
 * message list and one message, then the order notices and one order. Each list screen is built by
 * hand from the intent the centre started, and the store is checked for the read flag.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.MsgListActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.WebActivity;
import com.evtetec.cars.msg.OrderHelpActivity;
import com.evtetec.cars.msg.SysMsgListActivity;
import com.evtetec.cars.order.activity.MyOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S8: the message centre previews system messages and order notices; each opens its list and a message. */
public class MessageTest extends SocialTestBase {

	@Test
	public void sellerReadsSystemMessageAndOpensOrderNotice() throws Exception {
		loginAs("13800000003");
		MsgListActivity centre = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		TextView order = centre.findViewById(R.id.tv);
		// Both previews load after replies, so the wait covers the system preview as well as the
		// order one.
		waitFor(() -> order.getText().length() > 0 && ((TextView) centre.findViewById(R.id.sys)).getText().length() > 0);
		assertEquals("认证通过", ((TextView) centre.findViewById(R.id.sys)).getText().toString());
		assertEquals("您有一个新订单待确认。", order.getText().toString());

		centre.findViewById(R.id.rlSys).performClick();
		SysMsgListActivity sys = Robolectric.buildActivity(SysMsgListActivity.class, started(centre)).setup().get();
		ListView list = sys.findViewById(R.id.xListView);
		waitFor(() -> texts(list).contains("认证通过"));
		// The unread marker shows before the message is opened. Opening it is what the store check
		// below expects to set isread.
		assertTrue(texts(list).contains("未读"));
		list.performItemClick(null, 1, 1);
		Intent web = started(sys);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("认证通过", web.getStringExtra("title"));
		assertTrue(web.getStringExtra("url").startsWith("http://127.0.0.1:8099/"));
		// The isread change reaches the store only some time after the click, so it is polled
		// rather than read at once.
		waitFor(() -> "1".equals(server.store().get("messages", "id", "50003").get("isread").getAsString()));
		assertEquals("1", server.store().get("messages", "id", "50003").get("isread").getAsString());

		centre.findViewById(R.id.rlOrder).performClick();
		OrderHelpActivity help = Robolectric.buildActivity(OrderHelpActivity.class, started(centre)).setup().get();
		ListView notices = help.findViewById(R.id.xListView);
		waitFor(() -> texts(notices).contains("您有一个新订单待确认。"));
		// Each notice row also names the list it belongs to, 我的销售订单.
		assertTrue(texts(notices).contains("我的销售订单"));
		// Position 1 is the first notice row, and it opens the order detail.
		notices.performItemClick(null, 1, 1);
		assertEquals(MyOrderDetailActivity.class.getName(), started(help).getComponent().getClassName());
	}
}
