/*
 * Outcome of a data call: a string code and desc, a success flag, and four untyped data slots that
 * the caller casts to what it expects, as the tests cast getData to a List of Bill, an order id
 * String, or an Object array whose first item is the new uid.
 */
package com.fenrotro.bean;

public class ResultDesc {
	private String code;
	private String desc;
	/**
	 * Primitive boolean, so a new instance reads as failed until setSuccess(true) is called.
	 */
	private boolean success;
	private Object data;
	private Object data_two;
	private Object data_three;
	private Object data_four;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData_two() {
		return data_two;
	}

	public void setData_two(Object data_two) {
		this.data_two = data_two;
	}

	public Object getData_three() {
		return data_three;
	}

	public void setData_three(Object data_three) {
		this.data_three = data_three;
	}

	public Object getData_four() {
		return data_four;
	}

	public void setData_four(Object data_four) {
		this.data_four = data_four;
	}
}
