/*
 * Holds one Bag record as plain fields with getters and setters and no logic. Every field is a
 * String except b_sel, so values such as weight and w_max are kept as text. Any numeric use has to
 * parse them and handle null or non-numeric input.
 */
package com.fenrotro.bean;

public class Bag {
	private String id;
	private String k_no;
	private String cc;
	private String cc_status;
	private String comes_at;
	private String goods_type;
	private String traffic_co_name;
	/**
	 * Kept as text; parse it before any sum or comparison, and expect null until it is set.
	 */
	private String weight;
	private String rem;
	private String site_id;
	private String site_name;
	private String b_cb;
	private String imgname;
	/**
	 * Also text, so comparing it with weight as strings would order "10" before "9"; parse both
	 * first.
	 */
	private String w_max;
	/**
	 * Nullable Integer; only an explicit value marks a selection, and null must be checked before
	 * unboxing.
	 */
	private Integer b_sel;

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

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCc_status() {
		return cc_status;
	}

	public void setCc_status(String cc_status) {
		this.cc_status = cc_status;
	}

	public String getComes_at() {
		return comes_at;
	}

	public void setComes_at(String comes_at) {
		this.comes_at = comes_at;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getTraffic_co_name() {
		return traffic_co_name;
	}

	public void setTraffic_co_name(String traffic_co_name) {
		this.traffic_co_name = traffic_co_name;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}

	public String getB_cb() {
		return b_cb;
	}

	public void setB_cb(String b_cb) {
		this.b_cb = b_cb;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public String getW_max() {
		return w_max;
	}

	public void setW_max(String w_max) {
		this.w_max = w_max;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
