/*
 * Holds phone, email and password as plain Strings with getters and setters. The class adds no
 * checks, so any field may be null or empty.
 */
package com.fenrotro.bean;

public class CustomerInfo {
	private String phone;
	private String email;
	private String password;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
