/*
 * Plain holder for one order's payment, timing, activity and counterpart-member fields, filled by
 * Parser.parserOrderInfo. Equality and hashing depend only on orderId, so two instances with the
 * same id count as one in sets and as map keys even when every other field differs.
 */
package com.solronix.rentfriend.info;

/**
 * 订单；同一orderId即同一订单
 */
public class OrderInfo {

	private String orderId;
	private String orderNumber;
	/**
	 * Parser falls back to 0 when the key is missing.
	 */
	private int orderStatus;
	private double payMoney;
	private String rentTime;
	private String activityContent;
	private int zutime;
	private String speack;
	private String bgPicture;
	private String memberId;
	private String memberName;
	private String memberPicture;
	private int memberSex;
	private int memberAge;
	/**
	 * Parser falls back to 0 for this field, while memberAge falls back to -1.
	 */
	private int lmemberAge;
	/**
	 * A whole number, unlike payMoney, which is a double; Parser falls back to 0 for both.
	 */
	private int hourPay;
	private String city;
	private String zhanghao;

	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null orderId into the text "null", so two orders with null ids
		// are equal, and so are one with a null id and one whose id is the string "null".
		return o instanceof OrderInfo && String.valueOf(orderId).equals(String.valueOf(((OrderInfo) o).orderId));
	}

	@Override
	public int hashCode() {
		// Hashes the same String.valueOf text that equals compares, so equal orders always share a
		// hash. orderId should only change before the order goes into a hash-based collection, or
		// it will sit in the wrong bucket.
		return String.valueOf(orderId).hashCode();
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public String getRentTime() {
		return rentTime;
	}

	public void setRentTime(String rentTime) {
		this.rentTime = rentTime;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public int getZutime() {
		return zutime;
	}

	public void setZutime(int zutime) {
		this.zutime = zutime;
	}

	public String getSpeack() {
		return speack;
	}

	public void setSpeack(String speack) {
		this.speack = speack;
	}

	public String getBgPicture() {
		return bgPicture;
	}

	public void setBgPicture(String bgPicture) {
		this.bgPicture = bgPicture;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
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

	public int getLmemberAge() {
		return lmemberAge;
	}

	public void setLmemberAge(int lmemberAge) {
		this.lmemberAge = lmemberAge;
	}

	public int getHourPay() {
		return hourPay;
	}

	public void setHourPay(int hourPay) {
		this.hourPay = hourPay;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZhanghao() {
		return zhanghao;
	}

	public void setZhanghao(String zhanghao) {
		this.zhanghao = zhanghao;
	}
}
