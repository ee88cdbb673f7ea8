/*
 * Plain holder for one message: id, time, caption, body text and activity_details. All of them are
 * strings with getters and setters, and no parsing or checking happens here.
 */
package com.solronix.rentfriend.info;

/**
 * 系统消息、活动提醒
 */
public class SystemMessage {

	private String id;
	/**
	 * Stored as given; nothing here parses or formats it.
	 */
	private String time;
	private String caption;
	private String content;
	private String activity_details;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getActivity_details() {
		return activity_details;
	}

	public void setActivity_details(String activity_details) {
		this.activity_details = activity_details;
	}
}
