/*
 * String constants used as keys and flags for list items, call types, account removal and the
 * message type attribute.
 */
package com.lanrovik.util;

public class MessageKeys {
	public static final String NEW_FRIENDS_ITEM = "item_new_friends";
	public static final String GROUPS_ITEM = "item_groups";
	public static final String CHATROOM_ITEM = "item_chatroom";
	public static final String VOICE_CALL_FLAG = "is_voice_call";
	public static final String VIDEO_CALL_FLAG = "is_video_call";
	public static final String ACCOUNT_REMOVED_FLAG = "account_removed";
	public static final String ROBOTS_ITEM = "item_robots";

	public static final String MSG_TYPE_KEY = "msgtype";
}
