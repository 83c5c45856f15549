/*
 * A single shared instance whose methods rewrite whole strings with replaceAll; a null argument
 * throws NullPointerException.
 */
package com.fenrotro.util;

/**
 * 换行符的传输格式：\r\n、\r、\n、\t 与 okrnok、okrok、oknok、oktok 互换
 */
public class JsonRNT {
	private static final JsonRNT instance = new JsonRNT();

	public static JsonRNT getInstance() {
		return instance;
	}

	public String rntEncode(String textValue) {
		// CRLF is matched before lone CR and LF, so "a\r\nb" becomes "aokrnokb", one token rather
		// than two.
		return textValue.replaceAll("\r\n", "okrnok")
				.replaceAll("\r", "okrok")
				.replaceAll("\n", "oknok")
				.replaceAll("\t", "oktok");
	}

	public String rntDecode(String textValue) {
		// Decoding also tries the longest token first, mirroring the encode order.
		return textValue.replaceAll("okrnok", "\r\n")
				.replaceAll("okrok", "\r")
				.replaceAll("oknok", "\n")
				.replaceAll("oktok", "\t");
	}

	public String emptyDecode(String textValue) {
		// Raw breaks and tokens are removed alike, so "a\nb" and "aoknokb" both become "ab".
		return textValue.replaceAll("\r\n", "")
				.replaceAll("\r", "")
				.replaceAll("\n", "")
				.replaceAll("\t", "")
				.replaceAll("okrnok", "")
				.replaceAll("okrok", "")
				.replaceAll("oknok", "")
				.replaceAll("oktok", "");
	}
}
