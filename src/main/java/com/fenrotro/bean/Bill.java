/*
 * Holds one bill record as plain fields with getters and setters and no logic. Every field is a
 * String, including counts, weights, fees, scores and flags such as b_pay and b_web. So none has a
 * default besides null, and each must be parsed before arithmetic or compared as text.
 */
package com.fenrotro.bean;

public class Bill {
	private String id;
	private String k_no;
	private String cc;
	private String co_name;
	/**
	 * piece, weight and weight_bill are text; parse them, with a null check, before adding or
	 * comparing.
	 */
	private String piece;
	private String weight;
	private String fee_freight;
	/**
	 * rec_at and opt_at are text, so sorting by them compares characters, not times.
	 */
	private String rec_at;
	private String order_type;
	private String opt_at;
	private String opt_content;
	private String bill_status;
	private String accept_man;
	private String accept_man_phone;
	private String accept_man_address;
	private String rem;
	private String weight_bill;
	/**
	 * fee_freight, fee_bill, coupon_money, fee_last and d_feescore are all text amounts. Mixing
	 * them in arithmetic needs each one parsed first, and one null or non-numeric value fails the
	 * whole sum.
	 */
	private String fee_bill;
	private String bill_rem;
	/**
	 * b_pay, b_pay_cust and b_web are text flags, so test them with equals on the expected string,
	 * not as booleans.
	 */
	private String b_pay;
	private String b_pay_cust;
	private String b_web;
	private String imgname;
	private String dest_name_src;
	private String pro;
	private String cnt_f;
	/**
	 * coupon_id and coupon_money are separate fields; setting one does not change the other.
	 */
	private String coupon_id;
	private String coupon_money;
	private String fee_last;
	/**
	 * i_score is text even though it may hold a number; parse it before use.
	 */
	private String i_score;
	private String d_feescore;
	private String bfee_unit;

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

	public String getCo_name() {
		return co_name;
	}

	public void setCo_name(String co_name) {
		this.co_name = co_name;
	}

	public String getPiece() {
		return piece;
	}

	public void setPiece(String piece) {
		this.piece = piece;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getFee_freight() {
		return fee_freight;
	}

	public void setFee_freight(String fee_freight) {
		this.fee_freight = fee_freight;
	}

	public String getRec_at() {
		return rec_at;
	}

	public void setRec_at(String rec_at) {
		this.rec_at = rec_at;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOpt_at() {
		return opt_at;
	}

	public void setOpt_at(String opt_at) {
		this.opt_at = opt_at;
	}

	public String getOpt_content() {
		return opt_content;
	}

	public void setOpt_content(String opt_content) {
		this.opt_content = opt_content;
	}

	public String getBill_status() {
		return bill_status;
	}

	public void setBill_status(String bill_status) {
		this.bill_status = bill_status;
	}

	public String getAccept_man() {
		return accept_man;
	}

	public void setAccept_man(String accept_man) {
		this.accept_man = accept_man;
	}

	public String getAccept_man_phone() {
		return accept_man_phone;
	}

	public void setAccept_man_phone(String accept_man_phone) {
		this.accept_man_phone = accept_man_phone;
	}

	public String getAccept_man_address() {
		return accept_man_address;
	}

	public void setAccept_man_address(String accept_man_address) {
		this.accept_man_address = accept_man_address;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getWeight_bill() {
		return weight_bill;
	}

	public void setWeight_bill(String weight_bill) {
		this.weight_bill = weight_bill;
	}

	public String getFee_bill() {
		return fee_bill;
	}

	public void setFee_bill(String fee_bill) {
		this.fee_bill = fee_bill;
	}

	public String getBill_rem() {
		return bill_rem;
	}

	public void setBill_rem(String bill_rem) {
		this.bill_rem = bill_rem;
	}

	public String getB_pay() {
		return b_pay;
	}

	public void setB_pay(String b_pay) {
		this.b_pay = b_pay;
	}

	public String getB_pay_cust() {
		return b_pay_cust;
	}

	public void setB_pay_cust(String b_pay_cust) {
		this.b_pay_cust = b_pay_cust;
	}

	public String getB_web() {
		return b_web;
	}

	public void setB_web(String b_web) {
		this.b_web = b_web;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public String getDest_name_src() {
		return dest_name_src;
	}

	public void setDest_name_src(String dest_name_src) {
		this.dest_name_src = dest_name_src;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getCnt_f() {
		return cnt_f;
	}

	public void setCnt_f(String cnt_f) {
		this.cnt_f = cnt_f;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}

	public String getFee_last() {
		return fee_last;
	}

	public void setFee_last(String fee_last) {
		this.fee_last = fee_last;
	}

	public String getI_score() {
		return i_score;
	}

	public void setI_score(String i_score) {
		this.i_score = i_score;
	}

	public String getD_feescore() {
		return d_feescore;
	}

	public void setD_feescore(String d_feescore) {
		this.d_feescore = d_feescore;
	}

	public String getBfee_unit() {
		return bfee_unit;
	}

	public void setBfee_unit(String bfee_unit) {
		this.bfee_unit = bfee_unit;
	}
}
