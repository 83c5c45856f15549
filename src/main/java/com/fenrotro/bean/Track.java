/*
 * One track entry of two strings, opt_at and opt_content; the payment tests read opt_content of
 * the last entry as the latest event text, such as 发起支付 微信支付 140.0元.
 */
package com.fenrotro.bean;

public class Track {
	private String opt_at;
	private String opt_content;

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
}
