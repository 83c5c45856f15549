/*
 * Groups the info reply read by JiyunInfoSelActivity: item types in lBagDoType, an optional
 * default type and the hint text dbfs_hint. It also holds a default address, an address list and a
 * string list. The three lists start empty and have getters but no setters, so outside code can
 * change them only through the returned list.
 */
package com.fenrotro.bean;

import java.util.ArrayList;
import java.util.List;

public class DoAccInfo {
	private AccAddr defaddr;
	private List<AccAddr> laddr = new ArrayList<AccAddr>();
	private List<String> lkjlx = new ArrayList<String>();
	private List<BagDoType> lBagDoType = new ArrayList<BagDoType>();
	private BagDoType defbagdotype;
	private String dbfs_hint;

	public AccAddr getDefaddr() {
		return defaddr;
	}

	public void setDefaddr(AccAddr defaddr) {
		this.defaddr = defaddr;
	}

	public List<AccAddr> getLaddr() {
		return laddr;
	}

	public List<String> getLkjlx() {
		return lkjlx;
	}

	public List<BagDoType> getlBagDoType() {
		return lBagDoType;
	}

	public BagDoType getDefbagdotype() {
		return defbagdotype;
	}

	public void setDefbagdotype(BagDoType defbagdotype) {
		this.defbagdotype = defbagdotype;
	}

	public String getDbfs_hint() {
		return dbfs_hint;
	}

	public void setDbfs_hint(String dbfs_hint) {
		this.dbfs_hint = dbfs_hint;
	}
}
