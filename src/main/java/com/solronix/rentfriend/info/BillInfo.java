/*
 * Holds one bill row as plain fields with getters and setters and no checks. refund is a boxed
 * Integer, so unlike type it stays null until set.
 */
package com.solronix.rentfriend.info;

/**
 * 账单；type 0为余额行，1提现 2支出 3收款 4充值 5退款 6被拒绝接单退款；refund 1成功 0失败
 */
public class BillInfo {

	/**
	 * Kept as whatever text it was given; nothing here parses it as a date.
	 */
	private String time;
	private int type;
	private Integer refund;
	private double monry;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getRefund() {
		return refund;
	}

	public void setRefund(Integer refund) {
		this.refund = refund;
	}

	public double getMonry() {
		return monry;
	}

	public void setMonry(double monry) {
		this.monry = monry;
	}
}
