/*
 * Request envelope with setters only for data_digest, logisticsID and params; nothing in this
 * class reads them back.
 */
package com.fenrotro.util;

/**
 * /phone/*.action 的请求包：params 为业务对象的 JSON
 */
public class ReqJson {
	private String data_digest;
	private String logisticsID;
	private String params;

	public void setData_digest(String data_digest) {
		this.data_digest = data_digest;
	}

	public void setLogisticsID(String logisticsID) {
		this.logisticsID = logisticsID;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
