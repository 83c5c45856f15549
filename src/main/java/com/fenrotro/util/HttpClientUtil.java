/*
 * Posts form fields with Commons HttpClient 3 and returns the response body decoded in the
 * caller's charset, throwing on transport failure or any non-200 status.
 */
package com.fenrotro.util;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpClientUtil {

	/**
	 * POST 表单参数，返回响应正文
	 */
	public static String post(String url, NameValuePair[] params, String charset) throws HttpException, IOException {
		HttpClient client = new HttpClient();
		// Each call builds a fresh client with a 10 s connect and 30 s read timeout, so a silent
		// server ends the call with an exception.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
		client.getHttpConnectionManager().getParams().setSoTimeout(30000);
		PostMethod method = new PostMethod(url);
		method.getParams().setContentCharset(charset);
		method.setRequestBody(params);
		try {
			int status = client.executeMethod(method);
			if (status != HttpStatus.SC_OK) {
				throw new HttpException("HTTP " + status);
			}
			return new String(method.getResponseBody(), charset);
		} finally {
			// Runs after success and after every throw, so the connection is always given back.
			method.releaseConnection();
		}
	}
}
