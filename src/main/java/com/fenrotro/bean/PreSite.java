/*
 * Mutable holder for one site record of five strings, id, k_no, code, name and py; each setter
 * stores its value unchecked, so every field starts null and may stay so.
 */
package com.fenrotro.bean;

public class PreSite {
	private String id;
	private String k_no;
	private String code;
	private String name;
	private String py;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
