/*
 * Converts traditional Chinese text to simplified through the OpenCC4j converter.
 */
package com.fenrotro.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * 繁体转简体
 */
public class Fan_jian {
	public static String fantojian(String text) {
		return ZhConverterUtil.toSimple(text);
	}
}
