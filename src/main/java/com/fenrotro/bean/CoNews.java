/*
 * Holds one news item as id, k_no, title, rem and at, all Strings with plain getters and setters.
 * at is kept as text, so ordering by it compares characters, not times.
 */
package com.fenrotro.bean;

public class CoNews {
	private String id;
	private String k_no;
	private String title;
	private String rem;
	private String at;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}
}
