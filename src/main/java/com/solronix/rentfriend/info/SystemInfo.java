/*
 * Serializable holder for three text settings. Parser.parserSystemInfo fills it, passing null as
 * the fallback so that a missing key leaves that field null.
 */
package com.solronix.rentfriend.info;

import java.io.Serializable;

/**
 * 系统设置：用户协议、客服电话、客服QQ
 */
public class SystemInfo implements Serializable {

	/**
	 * A fixed id keeps serialized copies loadable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String agreement;
	private String phone;
	private String qq;

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
