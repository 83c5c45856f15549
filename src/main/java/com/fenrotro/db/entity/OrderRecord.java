/*
 * Entity row for an order made of four strings: id, orderNo, sender and receiver. Fields start as
 * null and keep whatever is set; nothing here checks that orderNo is present or unique.
 */
package com.fenrotro.db.entity;

public class OrderRecord {
	private String id;
	private String orderNo;
	private String sender;
	private String receiver;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
}
