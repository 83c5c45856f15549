/*
 * Holds dt text and three lists: destinations, TrafficCo entries and TrafficCoFee entries. Each
 * list starts empty and has only a getter, so its contents change through the returned list.
 */
package com.fenrotro.bean;

import com.fenrotro.db.entity.DestInfo;

import java.util.ArrayList;
import java.util.List;

public class DoCoInfo {
	private String dt;
	private List<DestInfo> ldest = new ArrayList<DestInfo>();
	private List<TrafficCo> lco = new ArrayList<TrafficCo>();
	private List<TrafficCoFee> lfee = new ArrayList<TrafficCoFee>();

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public List<DestInfo> getLdest() {
		return ldest;
	}

	public List<TrafficCo> getLco() {
		return lco;
	}

	public List<TrafficCoFee> getLfee() {
		return lfee;
	}
}
