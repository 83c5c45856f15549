/*
 * A single key k paired with a value v, both plain settable strings.
 */
package com.fenrotro.bean;

public class WebKv {
	private String k;
	private String v;

	public String getK() {
		return k;
	}

	public void setK(String k) {
		this.k = k;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}
}
