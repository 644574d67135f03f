/*
 * Starts a private chat from the home screen's contacts tab after FollowTest.follow links 10001
 * and 10003. It then checks where the chat screen's portrait and settings lead, and that the
 * conversation list shows the contact's name. Each screen is built from the intent the previous
 * one started, and waits cover the asynchronous loads.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.App;
import com.evtetec.cars.CompanyInfosNewActivity;
import com.evtetec.cars.ConversationActivity;
import com.evtetec.cars.ConversationListActivity;
import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.UserInfoFromMessageActivity;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** S9: chat with someone I follow from the home contacts tab; the portrait opens their page; the chat list names them. */
public class ChatTest extends SocialTestBase {

	@Test
	public void chatFromContactsTab() throws Exception {
		loginAs("13800000001");
		FollowTest.follow("10001", "10003");
		SellerHomeNewActivity home = Robolectric.buildActivity(SellerHomeNewActivity.class).setup().get();
		// sellerMenu3 switches the home screen to its contacts tab; friend_list exists only after
		// that, hence the null check in the wait.
		home.sellerMenu3(null);
		waitFor(() -> home.findViewById(R.id.friend_list) != null
				&& ((ListView) home.findViewById(R.id.friend_list)).getAdapter().getCount() == 1);
		ListView friends = home.findViewById(R.id.friend_list);
		assertEquals("天津恒通汽车贸易有限公司",
				((TextView) friends.getAdapter().getView(0, null, friends).findViewById(R.id.friend_name)).getText().toString());
		// A null view is enough here, because position 0 alone picks the single friend.
		friends.performItemClick(null, 0, 0);
		Intent open = started(home);
		assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());

		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
		// The chat title shows the contact's company name.
		assertTrue(texts(chat.findViewById(android.R.id.custom)).contains("天津恒通汽车贸易有限公司"));
		// Calls the portrait handler directly, with only the user id filled in, as the chat
		// library would on a tap.
		chat.onClickUserPortrait(chat, RongIMClient.ConversationType.PRIVATE, new RongIMClient.UserInfo("10003", "", ""));
		waitFor(() -> org.robolectric.Shadows.shadowOf(chat).peekNextStartedActivity() != null);
		Intent page = started(chat);
		assertEquals(CompanyInfosNewActivity.class.getName(), page.getComponent().getClassName());
		// The page receives care 1 for this followed contact.
		assertEquals("1", page.getStringExtra("care"));
		Ui.tap(chat, "聊天设置");
		Intent settings = started(chat);
		assertEquals(UserInfoFromMessageActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("10003", settings.getStringExtra("targetId"));

		ActivityController<ConversationListActivity> c = Robolectric.buildActivity(ConversationListActivity.class).setup();
		waitFor(() -> !((App) c.get().getApplication()).userInfoList.isEmpty());
		// Once userInfoList has entries the activity is paused and resumed, and only then is the
		// contact's name waited for.
		c.pause().resume();
		waitFor(() -> texts(c.get().getWindow().getDecorView()).contains("张经理"));
		assertTrue(texts(c.get().getWindow().getDecorView()).contains("我的车友"));
	}
}
