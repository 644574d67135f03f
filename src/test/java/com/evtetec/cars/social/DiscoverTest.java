/*
 * Covers the discover tab in three tests: reading a share and posting comments past the
 * banned-word check, sharing a completed purchase so that it leaves the history, and a read-only
 * comment view for someone not logged in. Screens are built from the intents their predecessors
 * started. Results are fed back with receiveResult, and outcomes are read from the stub server's
 * store.
 */
package com.evtetec.cars.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.cars.R;
import com.evtetec.cars.SellerHomeNewActivity;
import com.evtetec.cars.buyerOrder.activity.BuyerCarHistory;
import com.evtetec.cars.buyerOrder.activity.BuyerMyOrderCarComment;
import com.evtetec.cars.discover.ShareOwnerDetailActivity;
import com.evtetec.cars.discover.UserReviewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** S10: the discover tab's car-owner shares, their comments, and sharing a car bought earlier. */
public class DiscoverTest extends SocialTestBase {

	/** A share opens from the tab; its comments take a new one but refuse a banned word. */
	@Test
	public void readShareAndComment() throws Exception {
		loginAs("13800000002");
		SellerHomeNewActivity home = Robolectric.buildActivity(SellerHomeNewActivity.class).setup().get();
		// onFind switches the home screen to the discover tab; its views exist only after that,
		// hence the null check.
		home.onFind(null);
		waitFor(() -> home.findViewById(R.id.discover_total) != null
				&& ((TextView) home.findViewById(R.id.discover_total)).getText().toString().contains("（1）"));
		ListView shares = home.findViewById(R.id.discover_listview);
		// Position 1 holds the single share, and no view is needed for the click.
		shares.performItemClick(null, 1, 1);
		ShareOwnerDetailActivity detail = Robolectric.buildActivity(ShareOwnerDetailActivity.class, started(home)).setup().get();
		TextView save = detail.findViewById(R.id.share_save_price);
		waitFor(() -> save.getText().length() > 0);
		// The asserted saving is the guide price minus the purchase price: 65.00 − 56.00 = 9.00 万.
		assertEquals("指导价 65.00万  买入价 56.00万  省9.00万", save.getText().toString());
		Ui.tap(detail, "评论(1)");

		UserReviewActivity review = Robolectric.buildActivity(UserReviewActivity.class, started(detail)).setup().get();
		ListView list = review.findViewById(R.id.user_reviews_listview);
		waitFor(() -> texts(list).contains("恭喜提车！"));
		EditText input = review.findViewById(R.id.ownercomment_description);
		input.setText("这里有赌博广告");
		Ui.tap(review, "发表");
		// The comment with the banned word gets only a toast and is not stored, which the count of
		// 2 below relies on.
		waitFor(() -> "评论不能含有敏感字!".equals(ShadowToast.getTextOfLatestToast()));
		input.setText("真羡慕");
		Ui.tap(review, "发表");
		waitFor(() -> texts(list).contains("真羡慕"));
		// Share 60001 has two comments: the one already shown and 真羡慕.
		assertEquals(2, server.store().find("comments", "shareId", "60001").size());
	}

	/** A buyer shares a completed purchase picked from the purchase history; it then leaves that history. */
	@Test
	public void shareCompletedPurchase() throws Exception {
		loginAs("13800000001");
		// the buyer's other completed orders are already shared: this one is the only one to share
		server.store().where("orders", o -> "10001".equals(o.get("uid").getAsString())
				&& "7".equals(o.get("status").getAsString())).forEach(o -> o.addProperty("status", "11"));
		// A fresh completed order (status 7) for car 30001 is the only shareable one after the
		// update above.
		JsonObject order = new JsonObject();
		order.addProperty("orderNo", "O7001");
		order.addProperty("uid", "10001");
		order.addProperty("aid", "30001");
		order.addProperty("status", "7");
		server.store().insert("orders", order);
		SellerHomeNewActivity home = Robolectric.buildActivity(SellerHomeNewActivity.class).setup().get();
		home.onFind(null);
		waitFor(() -> home.findViewById(R.id.discover_share) != null);
		home.findViewById(R.id.discover_share).performClick();
		// The share form starts the purchase history for picking the car; the same pick intent is
		// reused at the end to reopen the history.
		BuyerMyOrderCarComment share = Robolectric.buildActivity(BuyerMyOrderCarComment.class, started(home)).setup().get();
		share.findViewById(R.id.share_car).performClick();
		Intent pick = started(share);
		BuyerCarHistory history = Robolectric.buildActivity(BuyerCarHistory.class, pick).setup().get();
		ListView orders = history.findViewById(R.id.history_list_view);
		waitFor(() -> texts(orders).contains("宝马X5"));
		// Picking the row sets the history's result intent, which is handed back to the share form
		// with RESULT_OK.
		orders.performItemClick(null, 1, 1);
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		// The chosen car now shows on the share form, named with its colour.
		assertTrue(((TextView) share.findViewById(R.id.share_car)).getText().toString().contains("矿石白"));

		((EditText) share.findViewById(R.id.share_title)).setText("宝马X5提车");
		((EditText) share.findViewById(R.id.share_buy_money)).setText("71.8");
		((EditText) share.findViewById(R.id.share_content)).setText("平行进口，配置很高。");
		Ui.tap(share, "发布");
		// The share is stored with orderNo O7001.
		waitFor(() -> server.store().get("shares", "orderNo", "O7001") != null);
		assertEquals("宝马X5提车", server.store().get("shares", "orderNo", "O7001").get("title").getAsString());

		BuyerCarHistory again = Robolectric.buildActivity(BuyerCarHistory.class, pick).setup().get();
		// With O7001 shared, no completed order is left, so the history shows its empty layout.
		waitFor(() -> again.findViewById(R.id.no_ticket_layout).isShown());
		assertTrue(texts(again.findViewById(R.id.no_ticket_layout)).contains("暂无可分享的购车记录"));
	}

	/** A guest reads a share's comments but gets no input bar. */
	@Test
	public void guestReadsCommentsWithoutInputBar() throws Exception {
		// Nobody is logged in, so the extras alone name the share.
		UserReviewActivity review = Robolectric.buildActivity(UserReviewActivity.class,
				new Intent().putExtra("shareId", "60001").putExtra("allow", "enable")).setup().get();
		waitFor(() -> texts(review.findViewById(R.id.user_reviews_listview)).contains("恭喜提车！"));
		// The input bar stays hidden for a guest, while the comments still load.
		assertEquals(android.view.View.GONE, review.findViewById(R.id.owner_reviews_bottomlayout).getVisibility());
	}
}
