/*
 * Gives an upper-case index letter for a text, taken from its first character.
 */
package com.fenrotro.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音
 */
public class Trans2PinYin {
	/**
	 * 首字的拼音首字母（大写）；非汉字原样取首字符，字母转大写
	 */
	public static String trans2PinYinOne(String text) {
		if (text == null || text.length() == 0) {
			return "#";
		}
		char c = text.charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		// A char with no reading, e.g. 'a' or '3', is kept as it is; '北' has the reading bei3 and
		// so gives B.
		if (py != null && py.length > 0) {
			c = py[0].charAt(0);
		}
		return String.valueOf(Character.toUpperCase(c));
	}
}
