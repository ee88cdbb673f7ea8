/*
 * One selectable activity entry: a name plus an int status that reads 0 until set.
 */
package com.solronix.rentfriend.info;

/**
 * 出租自己的活动内容；status 1为选中
 */
public class OwnContentInfo {

	private String name;
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
