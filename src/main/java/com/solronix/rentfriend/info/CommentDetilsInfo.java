/*
 * Carries one post's details for display: the author's fields, the post text and picture, like and
 * comment counts, and two flag strings, all as plain fields. postId, memberId and isSelfPost have
 * setters but no getters in this class, so those three can be written through it but not read
 * back.
 */
package com.solronix.rentfriend.info;

/**
 * 帖子详情；memberPicture为完整地址
 */
public class CommentDetilsInfo {

	private String postId;
	private String memberId;
	private String memberPicture;
	/**
	 * An unset age or sex reads as 0, since these are primitive ints.
	 */
	private int memberAge;
	private String memberName;
	private int memberSex;
	private String postTime;
	private String content;
	private String picture;
	/**
	 * Both counts start at 0 and change only through their setters; nothing here keeps them in
	 * step with real likes or comments.
	 */
	private int zanNumber;
	private int commentNumber;
	/**
	 * These flags are strings, not booleans, so readers compare them against whatever text the
	 * setter was given; unset, they are null.
	 */
	private String isSelfPost;
	private String isZan;

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberPicture() {
		return memberPicture;
	}

	public void setMemberPicture(String memberPicture) {
		this.memberPicture = memberPicture;
	}

	public int getMemberAge() {
		return memberAge;
	}

	public void setMemberAge(int memberAge) {
		this.memberAge = memberAge;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(int memberSex) {
		this.memberSex = memberSex;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getZanNumber() {
		return zanNumber;
	}

	public void setZanNumber(int zanNumber) {
		this.zanNumber = zanNumber;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}

	public void setIsSelfPost(String isSelfPost) {
		this.isSelfPost = isSelfPost;
	}

	public String getIsZan() {
		return isZan;
	}

	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}
}
