/*
 * Holds one record of id, k_no, rem, u_id, u_name and u_at. All are Strings with plain getters and
 * setters and no checks, so any field may be null. u_at is text, so ordering by it compares
 * characters.
 */
package com.fenrotro.bean;

public class FeeBack {
	private String id;
	private String k_no;
	private String rem;
	private String u_id;
	private String u_name;
	private String u_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getK_no() {
		return k_no;
	}

	public void setK_no(String k_no) {
		this.k_no = k_no;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_at() {
		return u_at;
	}

	public void setU_at(String u_at) {
		this.u_at = u_at;
	}
}
