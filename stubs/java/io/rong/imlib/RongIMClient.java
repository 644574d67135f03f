// Stand-in (stubs/): replaces the RongCloud IM SDK's RongIMClient, which no registry serves; only the
// members this app calls. Nothing goes over the network: conversations, notification settings and the
// blacklist are kept in memory for the life of the process.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the state of this client in maps and a set guarded by its synchronized methods, with each
 * conversation and notification setting keyed by its type, a colon and the target id. Opening a
 * conversation again moves it to the front of getConversationList. Unread counts never rise above
 * zero here, because only clearMessages writes them and it resets them, whereas in the RongCloud
 * SDK they count the messages received.
 */
public class RongIMClient {

	public enum ConversationType { PRIVATE }

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB(0), NOTIFY(1);
		private final int value;
		ConversationNotificationStatus(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	/** EXIT_BLACK_LIST: the user is on the blacklist; NOT_EXIT_BLACK_LIST: not on it. */
	public enum BlacklistStatus {
		EXIT_BLACK_LIST(0), NOT_EXIT_BLACK_LIST(1);
		private final int value;
		BlacklistStatus(int value) { this.value = value; }
		public int getValue() { return value; }
	}

	public static class UserInfo {
		private String userId, name, portraitUri;
		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId; this.name = name; this.portraitUri = portraitUri;
		}
		public String getUserId() { return userId; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getPortraitUri() { return portraitUri; }
		public void setPortraitUri(String portraitUri) { this.portraitUri = portraitUri; }
	}

	/** A chat with one target, as listed by ConversationListFragment. */
	public static class Conversation {
		private final ConversationType conversationType;
		private final String targetId;
		private String conversationTitle;
		private int unreadMessageCount;
		public Conversation(ConversationType type, String targetId, String title) {
			this.conversationType = type; this.targetId = targetId; this.conversationTitle = title;
		}
		public ConversationType getConversationType() { return conversationType; }
		public String getTargetId() { return targetId; }
		public String getConversationTitle() { return conversationTitle; }
		public int getUnreadMessageCount() { return unreadMessageCount; }
	}

	/** A chat message (this stand-in neither sends nor receives any). */
	public static class Message {
		private final ConversationType conversationType;
		private final String targetId, senderUserId, content;
		public Message(ConversationType type, String targetId, String senderUserId, String content) {
			this.conversationType = type; this.targetId = targetId; this.senderUserId = senderUserId; this.content = content;
		}
		public ConversationType getConversationType() { return conversationType; }
		public String getTargetId() { return targetId; }
		public String getSenderUserId() { return senderUserId; }
		public String getContent() { return content; }
	}

	public interface ConnectCallback {
		enum ErrorCode { TOKEN_INCORRECT, UNKNOWN }
		void onSuccess(String userId);
		void onError(ErrorCode errorCode);
	}

	public interface GetConversationNotificationStatusCallback {
		enum ErrorCode { UNKNOWN }
		void onSuccess(ConversationNotificationStatus status);
		void onError(ErrorCode errorCode);
	}

	public interface SetConversationNotificationStatusCallback {
		enum ErrorCode { UNKNOWN }
		void onSuccess(ConversationNotificationStatus status);
		void onError(ErrorCode errorCode);
	}

	// ---- in-memory state (used by RongIM and ConversationListFragment of this stand-in) ----
	private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
	private final Map<String, ConversationNotificationStatus> notify = new HashMap<String, ConversationNotificationStatus>();
	private final Set<String> blacklist = new HashSet<String>();
	private String currentUserId;

	public synchronized String getCurrentUserId() { return currentUserId; }
	public synchronized void setCurrentUserId(String id) { currentUserId = id; }

	/** Newest first. */
	public synchronized List<Conversation> getConversationList() {
		List<Conversation> l = new ArrayList<Conversation>(conversations.values());
		java.util.Collections.reverse(l);
		return l;
	}

	public synchronized Conversation openConversation(ConversationType type, String targetId, String title) {
		Conversation c = conversations.remove(type + ":" + targetId);
		if (c == null) c = new Conversation(type, targetId, title);
		else if (title != null) c.conversationTitle = title;
		conversations.put(type + ":" + targetId, c); // moves it to the newest position
		return c;
	}

	public synchronized boolean clearMessages(ConversationType type, String targetId) {
		Conversation c = conversations.get(type + ":" + targetId);
		if (c != null) c.unreadMessageCount = 0;
		return true;
	}

	public synchronized int getTotalUnreadCount() {
		int n = 0;
		for (Conversation c : conversations.values()) n += c.unreadMessageCount;
		return n;
	}

	public synchronized ConversationNotificationStatus getNotificationStatus(ConversationType type, String targetId) {
		ConversationNotificationStatus s = notify.get(type + ":" + targetId);
		return s == null ? ConversationNotificationStatus.NOTIFY : s;
	}

	public synchronized void setNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus s) {
		notify.put(type + ":" + targetId, s);
	}

	public synchronized boolean isBlacklisted(String userId) { return blacklist.contains(userId); }

	public synchronized void setBlacklisted(String userId, boolean on) {
		if (on) blacklist.add(userId); else blacklist.remove(userId);
	}
}
