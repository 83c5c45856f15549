/*
 * Data holder of nine strings: id and co_id, k_no, code, name, rem, name_ft, w_first and w_next.
 * All of them, w_first and w_next included, are kept as text, so any arithmetic on them needs
 * parsing first. KDCommon.getDouble can do that, and it turns null or unparsable text into 0.0.
 * Setters store values unchecked, and nothing ties co_id to id.
 */
package com.fenrotro.bean;

public class TrafficCo {
	private String id;
	private String co_id;
	private String k_no;
	private String code;
	private String name;
	private String rem;
	private String name_ft;
	private String w_first;
	private String w_next;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCo_id() {
		return co_id;
	}

	public void setCo_id(String co_id) {
		this.co_id = co_id;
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

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getName_ft() {
		return name_ft;
	}

	public void setName_ft(String name_ft) {
		this.name_ft = name_ft;
	}

	public String getW_first() {
		return w_first;
	}

	public void setW_first(String w_first) {
		this.w_first = w_first;
	}

	public String getW_next() {
		return w_next;
	}

	public void setW_next(String w_next) {
		this.w_next = w_next;
	}
}
