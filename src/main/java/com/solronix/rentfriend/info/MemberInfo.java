/*
 * Serializable holder for one member's profile, account and wallet fields. Parser.parserMemberInfo
 * fills every field from the response's data object, and Parser.saveMemberInfo copies a subset
 * into the "memberInfo" preferences file. Being Serializable, an instance can travel as an Intent
 * or Bundle extra.
 */
package com.solronix.rentfriend.info;

import java.io.Serializable;

/**
 * 会员信息；性别0男1女，-1表示未知（年龄、身高、体重同）
 */
public class MemberInfo implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable across builds while the fields stay compatible;
	 * changing it makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String phone;
	/**
	 * Separate from phone; Parser fills the two from the "phone" and "phone1" keys.
	 */
	private String phone1;
	private String zhanghao;
	private String memberName;
	private String memberPicture;
	private int memberSex;
	private int memberAge;
	private String memberAddress;
	private String memberJob;
	private int memberHeight;
	/**
	 * Unlike height, weight is a double, so Parser reads it with optDouble and a missing value
	 * arrives as -1.0.
	 */
	private double memberWeight;
	private String weix;
	/**
	 * A String rather than a number: Parser falls back to "0.00" when the key is missing, and
	 * saveMemberInfo caches it with putString.
	 */
	private String memberYue;
	private String dtPicture;
	/**
	 * Parser falls back to 0 here, not -1, and saveMemberInfo caches it as an int.
	 */
	private int dtNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getZhanghao() {
		return zhanghao;
	}

	public void setZhanghao(String zhanghao) {
		this.zhanghao = zhanghao;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberPicture() {
		return memberPicture;
	}

	public void setMemberPicture(String memberPicture) {
		this.memberPicture = memberPicture;
	}

	public int getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(int memberSex) {
		this.memberSex = memberSex;
	}

	public int getMemberAge() {
		return memberAge;
	}

	public void setMemberAge(int memberAge) {
		this.memberAge = memberAge;
	}

	public String getMemberAddress() {
		return memberAddress;
	}

	public void setMemberAddress(String memberAddress) {
		this.memberAddress = memberAddress;
	}

	public String getMemberJob() {
		return memberJob;
	}

	public void setMemberJob(String memberJob) {
		this.memberJob = memberJob;
	}

	public int getMemberHeight() {
		return memberHeight;
	}

	public void setMemberHeight(int memberHeight) {
		this.memberHeight = memberHeight;
	}

	public double getMemberWeight() {
		return memberWeight;
	}

	public void setMemberWeight(double memberWeight) {
		this.memberWeight = memberWeight;
	}

	public String getWeix() {
		return weix;
	}

	public void setWeix(String weix) {
		this.weix = weix;
	}

	public String getMemberYue() {
		return memberYue;
	}

	public void setMemberYue(String memberYue) {
		this.memberYue = memberYue;
	}

	public String getDtPicture() {
		return dtPicture;
	}

	public void setDtPicture(String dtPicture) {
		this.dtPicture = dtPicture;
	}

	public int getDtNumber() {
		return dtNumber;
	}

	public void setDtNumber(int dtNumber) {
		this.dtNumber = dtNumber;
	}
}
