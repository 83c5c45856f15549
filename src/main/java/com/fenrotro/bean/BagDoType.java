/*
 * Holds one name; JiyunInfoSelActivity copies each name into a Dict for its type list.
 */
package com.fenrotro.bean;

public class BagDoType {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
