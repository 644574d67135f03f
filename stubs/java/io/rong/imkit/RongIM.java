// Stand-in (stubs/): replaces the RongCloud IMKit entry class RongIM, which no registry serves; only the
// members this app calls. No chat server is contacted: callbacks are answered from in-memory state
// (see RongIMClient), posted to the main thread like a real asynchronous SDK would.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

public class RongIM {

	public interface ConversationBehaviorListener {
		boolean onClickMessage(Context context, RongIMClient.Message message);
		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType type, RongIMClient.UserInfo user);
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface OperationCallback {
		enum ErrorCode { UNKNOWN }
		void onSuccess();
		void onError(ErrorCode errorCode);
	}

	public interface GetUserBlacklistCallback {
		enum ErrorCode { UNKNOWN }
		void onSuccess(RongIMClient.BlacklistStatus status);
		void onError(ErrorCode errorCode);
	}

	private static RongIM instance;
	private static ConversationBehaviorListener behaviorListener;
	private static GetUserInfoProvider userInfoProvider;

	private final RongIMClient client = new RongIMClient();
	private final Handler main = new Handler(Looper.getMainLooper());

	private RongIM() {}

	public static void init(Context context) { getInstance(); }

	/** Created lazily, so it is never null. */
	public static synchronized RongIM getInstance() {
		if (instance == null) instance = new RongIM();
		return instance;
	}

	/** Accepts any non-empty token; the callback (may be null) gets the token back as the user id. */
	public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
		final RongIM im = getInstance();
		if (!TextUtils.isEmpty(token)) im.client.setCurrentUserId(token);
		if (callback != null) im.main.post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(token)) callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
				else callback.onSuccess(token);
			}
		});
		return im.client;
	}

	public RongIMClient getRongIMClient() { return client; }

	/** Kept only: this stand-in has no message view whose taps it could report. */
	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) { behaviorListener = listener; }

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) { userInfoProvider = provider; }

	/** The provider's answer for userId, or null when no provider is set. */
	public static RongIMClient.UserInfo getUserInfo(String userId) {
		return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
	}

	/**
	 * Opens the app's chat screen for targetId. The Intent carries the data URI
	 * rong://&lt;package&gt;/conversation/private?targetId=..&amp;title=.. and the same values as the
	 * extras "targetId" and "title". It goes to an activity of this package that handles that URI
	 * (ACTION_VIEW), or else to &lt;package&gt;.ConversationActivity.
	 */
	public void startPrivateChat(Context context, String targetId, String title) {
		client.openConversation(RongIMClient.ConversationType.PRIVATE, targetId, title);
		String pkg = context.getPackageName();
		Uri uri = Uri.parse("rong://" + pkg).buildUpon().appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetId == null ? "" : targetId)
				.appendQueryParameter("title", title == null ? "" : title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(pkg)
				.putExtra("targetId", targetId).putExtra("title", title);
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			intent.setClassName(pkg, pkg + ".ConversationActivity");
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public int getTotalUnreadCount() { return client.getTotalUnreadCount(); }

	public boolean clearMessages(Context context, RongIMClient.ConversationType type, String targetId) {
		return client.clearMessages(type, targetId);
	}

	public void getConversationNotificationStatus(final RongIMClient.ConversationType type, final String targetId,
			final RongIMClient.GetConversationNotificationStatusCallback callback) {
		main.post(new Runnable() {
			public void run() { if (callback != null) callback.onSuccess(client.getNotificationStatus(type, targetId)); }
		});
	}

	public void setConversationNotificationStatus(RongIMClient.ConversationType type, String targetId,
			final RongIMClient.ConversationNotificationStatus status,
			final RongIMClient.SetConversationNotificationStatusCallback callback) {
		client.setNotificationStatus(type, targetId, status);
		main.post(new Runnable() {
			public void run() { if (callback != null) callback.onSuccess(status); }
		});
	}

	public void getBlacklistStatus(final String userId, final GetUserBlacklistCallback callback) {
		main.post(new Runnable() {
			public void run() {
				if (callback != null) callback.onSuccess(client.isBlacklisted(userId)
						? RongIMClient.BlacklistStatus.EXIT_BLACK_LIST : RongIMClient.BlacklistStatus.NOT_EXIT_BLACK_LIST);
			}
		});
	}

	public void addToBlacklist(String userId, OperationCallback callback) { blacklist(userId, true, callback); }

	public void removeFromBlacklist(String userId, OperationCallback callback) { blacklist(userId, false, callback); }

	private void blacklist(String userId, boolean on, final OperationCallback callback) {
		client.setBlacklisted(userId, on);
		main.post(new Runnable() {
			public void run() { if (callback != null) callback.onSuccess(); }
		});
	}
}
