/*
 * Holds one address as plain fields with getters and setters and no logic. CustAddrDtlActivity
 * shows its linkman, phone, address, post_code, nation and city after a load. DoAccInfo carries
 * one as a default and a list of them. Every field is a String except b_sel, and each is null
 * until set.
 */
package com.fenrotro.bean;

public class AccAddr {
	private String id;
	private String name;
	private String phone;
	private String linkman;
	private String address;
	private String post_code;
	private String nation;
	private String city;
	private String b_def;
	private String idcard;
	private String b_audit;
	private String fee_disp;
	/**
	 * b_sel is an Integer, so an absent value stays null rather than 0. Compare it after a null
	 * check, as NavBankAdapter does with its own b_sel.
	 */
	private Integer b_sel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getB_def() {
		return b_def;
	}

	public void setB_def(String b_def) {
		this.b_def = b_def;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getB_audit() {
		return b_audit;
	}

	public void setB_audit(String b_audit) {
		this.b_audit = b_audit;
	}

	public String getFee_disp() {
		return fee_disp;
	}

	public void setFee_disp(String fee_disp) {
		this.fee_disp = fee_disp;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
