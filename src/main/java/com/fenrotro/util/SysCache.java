/*
 * One process-wide slot for the signed-in uid; it starts as an empty string, not null, and the
 * tests set it in signIn.
 */
package com.fenrotro.util;

/**
 * 登录用户的缓存
 */
public class SysCache {
	private static final SysCache instance = new SysCache();
	private String uid = "";

	public static SysCache getInstance() {
		return instance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
