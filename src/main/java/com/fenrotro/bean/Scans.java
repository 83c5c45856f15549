/*
 * Holds one scan as three strings, its own id, the user uid and the billcode, with plain getters
 * and setters.
 */
package com.fenrotro.bean;

public class Scans {
	private String id;
	private String uid;
	private String billcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}
}
