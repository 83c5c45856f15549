/*
 * Sends and reads scan records, either as a prepared string through the inherited httpinvoke or as
 * a Scans bean in a ReqJson envelope posted with HttpClientUtil. The three envelope methods share
 * one shape: serialize the bean with Gson, set the operation name in data_digest, post the
 * envelope as the single form field data, then map the JSON reply into the inherited resultDesc. A
 * JSON error in the reply gives code 106, any other error there gives 107, and a failed post gives
 * 500.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Scans;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.ReqJson;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ScansDao extends BaseDao {
	
	public ScansDao(Context context) {
		super(context);
	}

	/***
	 * 提交扫描记录 jsonObject
	 */
	public ResultDesc uploadscans(String uinfo) {
		// The httpinvoke result is returned with no parsing.
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(
				"https://api.example:8080/phoneGScans.action", uinfo);
		return resultDesc;
	}
	
	/**
	 * 新增扫描记录
	 * @param scans
	 * @return
	 */
	public ResultDesc insertScans(Scans scans){
		resultDesc = new ResultDesc();
		String data = new Gson().toJson(scans);
		reqJson = new ReqJson();
		reqJson.setData_digest("insertScans");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(data);
		String param = new Gson().toJson(reqJson);
		NameValuePair[] nvp = {new NameValuePair("data",param)};
		try {
			String result = HttpClientUtil.post(baseurl + "phone/insertScans.action", nvp, "UTF-8");
			try{
				JSONObject jsonObject = new JSONObject(result);
				String code = getJson(jsonObject, "code");
				// The reply's data field is kept as a raw string, and only on success; otherwise
				// data stays unset.
				if(getJson(jsonObject, "success").equals("true")){
					String jsonData = getJson(jsonObject, "data");
					resultDesc.setData(jsonData);
					resultDesc.setSuccess(true);
				}
				// Code and description are set in both outcomes, so a failed call still reports
				// the server's code.
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			}catch (Exception e) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
	/**
	 * 查询扫描记录集合
	 * @param scans
	 * @return
	 */
	public ResultDesc findScansList(Scans scans){
		resultDesc = new ResultDesc();
		String data = new Gson().toJson(scans);
		reqJson = new ReqJson();
		// The list comes back as the unparsed data string; callers parse it themselves.
		reqJson.setData_digest("findScansList");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(data);
		String param = new Gson().toJson(reqJson);
		NameValuePair[] nvp = {new NameValuePair("data",param)};
		try {
			String result = HttpClientUtil.post(baseurl + "phone/findScansList.action", nvp, "UTF-8");
			try{
				JSONObject jsonObject = new JSONObject(result);
				String code = getJson(jsonObject, "code");
				if(getJson(jsonObject, "success").equals("true")){
					String jsonData = getJson(jsonObject, "data");
					resultDesc.setSuccess(true);
					resultDesc.setData(jsonData);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			}catch (Exception e) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
	
	/**
	 * 记录删除
	 * @param scans
	 * @return
	 */
	public ResultDesc deleteScans(Scans scans){
		resultDesc = new ResultDesc();
		String data = new Gson().toJson(scans);
		reqJson = new ReqJson();
		// Same envelope and reply handling as insertScans, under the deleteScans digest and path.
		reqJson.setData_digest("deleteScans");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(data);
		String param = new Gson().toJson(reqJson);
		NameValuePair[] nvp = {new NameValuePair("data",param)};
		try {
			String result = HttpClientUtil.post(baseurl + "phone/deleteScans.action", nvp, "UTF-8");
			try{
				JSONObject jsonObject = new JSONObject(result);
				String code = getJson(jsonObject, "code");
				if(getJson(jsonObject, "success").equals("true")){
					String jsonData = getJson(jsonObject, "data");
					resultDesc.setSuccess(true);
					resultDesc.setData(jsonData);
				}
				resultDesc.setCode(code);
				resultDesc.setDesc(returnDesc(code));
			}catch (JSONException e) {
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			}catch (Exception e) {
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		} catch (Exception e) {
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
	
}
