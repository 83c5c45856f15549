/*
 * One row of six strings, co, fee, rem, wt, dt and imgname, plus an Integer b_sel flag.
 */
package com.fenrotro.bean;

public class TrafficCoFee {
	private String co;
	/**
	 * The fee is text such as "140.0"; it must be parsed before any sum, and Double.parseDouble or
	 * new BigDecimal throw on text like "" or "abc".
	 */
	private String fee;
	private String rem;
	private String wt;
	private String dt;
	private String imgname;
	/**
	 * Boxed, so it reads null until set, like b_sel in NavEntity.
	 */
	private Integer b_sel;

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getWt() {
		return wt;
	}

	public void setWt(String wt) {
		this.wt = wt;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
