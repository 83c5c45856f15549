/*
 * Holds kno, uphone, linkman, address, nation, city, post_code, email and b_email as plain fields
 * with getters and setters and no logic.
 */
package com.fenrotro.bean;

public class EmployeeInfo {
	/**
	 * kno is an Integer, so it is null until set, and unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer kno;
	private String uphone;
	private String linkman;
	private String address;
	private String nation;
	private String city;
	private String post_code;
	private String email;
	/**
	 * b_email is text rather than a boolean, so compare it as a string.
	 */
	private String b_email;

	public Integer getKno() {
		return kno;
	}

	public void setKno(Integer kno) {
		this.kno = kno;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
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

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getB_email() {
		return b_email;
	}

	public void setB_email(String b_email) {
		this.b_email = b_email;
	}
}
