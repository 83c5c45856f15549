/*
 * Holds one coupon. SelCouponActivity builds a list of these from JSON and returns the tapped
 * coupon's id and money. All fields are Strings, so money and money_mini need parsing before any
 * arithmetic.
 */
package com.fenrotro.bean;

public class Coupon {
	private String id;
	/**
	 * Returned as is under g_couponfee, so the caller receives this exact text.
	 */
	private String money;
	private String at_e;
	private String code;
	private String tye;
	private String money_mini;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAt_e() {
		return at_e;
	}

	public void setAt_e(String at_e) {
		this.at_e = at_e;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTye() {
		return tye;
	}

	public void setTye(String tye) {
		this.tye = tye;
	}

	public String getMoney_mini() {
		return money_mini;
	}

	public void setMoney_mini(String money_mini) {
		this.money_mini = money_mini;
	}
}
