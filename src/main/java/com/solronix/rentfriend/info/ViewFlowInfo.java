/*
 * Plain holder for one slide's picture address and its content string, with no checks on either.
 */
package com.solronix.rentfriend.info;

/**
 * 轮播图：图片完整地址及点击后显示的HTML内容
 */
public class ViewFlowInfo {

	private String strPicture;
	private String content;

	public String getStrPicture() {
		return strPicture;
	}

	public void setStrPicture(String strPicture) {
		this.strPicture = strPicture;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
