/*
 * Entity row of three strings, an id, a billcode and a details text, none of them validated or
 * required here.
 */
package com.fenrotro.db.entity;

public class CheckRecord {
	private String id;
	private String billcode;
	private String details;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
