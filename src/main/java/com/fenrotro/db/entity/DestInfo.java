/*
 * Pairs a name with a py string; both are plain settable text with no checks.
 */
package com.fenrotro.db.entity;

public class DestInfo {
	private String py;
	private String name;

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
