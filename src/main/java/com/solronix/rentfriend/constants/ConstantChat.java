/*
 * Defines fixed string keys for special chat list entries and for message attributes that mark
 * robot messages and video or voice call records.
 */
package com.solronix.rentfriend.constants;

/**
 * 常量类
 */
public class ConstantChat {

	/**
	 * Reserved identifiers for special list entries, so they can be told apart from ordinary user
	 * names.
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String ACCOUNT_REMOVED = "account_removed";

	/**
	 * 是否为机器人
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	/**
	 * 是否是视频通话记录
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * 是否是语音通话记录
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
}
