/*
 * Base for the DAOs. httpinvoke posts the request body as a single form field named udata through
 * HttpClientUtil. It runs the reply through JsonRNT.rntEncode, parses it as JSON, and copies
 * status and message into a ResultDesc. A status of "200" sets success, and the parsed JSON is
 * stored as data whether or not it succeeded. Transport exceptions give code 500 with a localized
 * message from ExceptionCode. Parse errors give 106 or 107 with text from returnDesc. An empty
 * reply returns the ResultDesc as first built.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.ReqJson;
import com.txbuy168.jiyun.R;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BaseDao {
	/**
	 * Subclasses share this field and reassign it on each call.
	 */
	protected ResultDesc resultDesc;
	private Context context;
	public static final String URL="http://localhost:8080/";
	public static final String baseurl="https://server.example:8080/";
	protected ReqJson reqJson;
	public Gson gson = new Gson();
	
	public BaseDao(Context context) {
		super();
		this.context = context;
	}
	
	public ResultDesc httpinvoke(String url,String postData){
		ResultDesc desc=new ResultDesc();
		String responseData="";
		NameValuePair[] params = new NameValuePair[1];
		NameValuePair np=new NameValuePair("udata",postData);
		params[0]=np;
		try{
			responseData=HttpClientUtil.post(url, params, "UTF-8");
			// On an empty reply nothing is set, so the caller gets a ResultDesc with its default
			// code and success values.
			if(!"".equals(responseData)){
				try {
					String deUdata=JsonRNT.getInstance().rntEncode(responseData);
					JSONObject json = null;
					json = new JSONObject(deUdata);
					// getJson returns "" for a missing key, so a reply without status is treated
					// as a failure.
					String status=getJson(json,"status");
					String code=getJson(json,"message");
					boolean success=("200".equals(status))?true:false;
					
					desc.setCode(status);
					desc.setDesc(code);
					desc.setSuccess(success);
					if(success){
						desc.setData(json);
					}else{
						// Failed statuses are only logged; the JSON is still attached so callers
						// can read server fields.
						System.out.println("resultDesc.toString() = "+desc.toString());
						desc.setData(json);
					}
				} catch (JSONException e) {
					desc.setCode("106");
					desc.setDesc(returnDesc("106"));
				}catch(Exception e){
					desc.setCode("107");
					desc.setDesc(returnDesc("107"));
				}
			}
		}catch(Exception e){
			desc.setCode("500");
			desc.setDesc(ExceptionCode(e));
		}
		return desc;
	}
	//异常代码
	public String ExceptionCode(Exception e){
		// The HttpClient exception types and SocketTimeoutException are subclasses of IOException.
		// They are tested first so the more specific message is chosen before the general network
		// message.
		if (e instanceof HttpException) {
			return context.getString(R.string.networkFailure);
		}else if(e instanceof SocketTimeoutException){
			return context.getString(R.string.responseTimeout);
		}else if(e instanceof ConnectTimeoutException){
			return context.getString(R.string.requestTimeout);
		}else if(e instanceof IOException){
			return context.getString(R.string.networkAnomaly);			
		}else {						
			// Anything that is not an IOException falls to this generic connection message.
			return context.getString(R.string.canNotGetConnected);
		}
	}
	//获取值
	public String getJson(JSONObject obj,String str){
		String data="";
		try {
			// Any failure, such as a missing key, is swallowed and the empty default is returned.
			data=obj.getString(str);
		}catch (Exception e) {
		}
		return data;
	}
	//返回网络连接错误以及其他待补充的错误信息描述
	public String returnDesc(String codes){
		
		// A code that is not numeric throws NumberFormatException out of this method.
		int code = Integer.parseInt(codes);
		
		String value = "";
		
		switch (code) {
		case 400:
			value = "请求参数格式错误";
			break;
		
		case 401:
			value = "签名错误";
			break;
			
		case 108:
            value = "没有找到指定文件夹";
			break;
			
		case 109:
            value = "空值异常";
			break;
		case 101:
            value = "服务器网络连接失败";
			break;
		case 102:
            value = "服务器响应超时";
			break;
		case 103:
            value = "服务器请求超时";
			break;
		case 104:
            value = "服务器网络异常";
			break;

		case 105:
            value = "服务器网络连接失败";
			break;
			
		case 106:
            value = "响应数据格式转换错误";
			break;
		case 107:
            value = "响应数据格式转换异常";
			break;

		case 300:
            value = "没有记录";
			break;

		case 1100:
            value = "登录成功";
			break;

		case 1101:
            value = "账号格式错误";
			break;

		case 1102:
            value = "账号不存在";
			break;

		case 1103:
            value = "密码错误";
			break;

		case 1104:
            value = "账号未激活";
			break;

		case 1105:
            value = "账号已被注册";
			break;

		case 1106:
            value = "邮箱或者手机号码格式错误";
			break;

		case 1107:
            value = "手机号已经被使用";
			break;

		case 1108:
            value = "邮箱已经被使用";
			break;
			

		case 1200:
            value = "注册成功";
			break;

		case 1201:
            value = "稍后将密码以邮件方式发送致您的邮箱";
			break;

		case 1202:
            value = "稍后将密码以短信方式发送致您的手机";
			break;

		case 1203:
            value = "该运单号您已投诉过";
			break;

		case 1205:
            value = "寄件人地址信息无法获取百度定位";
			break;

		case 1207:
            value = "请在数据库配置跟踪查询接口";
			break;

		case 1208:
            value = "日期格式错误";
			break;

		case 3101:
            value = "请在服务器配置跟踪查询接口";
			break;

		case 1300:
            value = "下单成功";
			break;

		case 220:
		    value = "更新成功";
			break;

		case 210:
		    value = "插入成功";
			break;

		case 230:
		    value = "删除成功 ";
			break;

		case 500:
		    value = "服务器系统异常";
			break;
		}
		
		// Codes with no case, such as 200, give an empty description.
		return value;
	}
	
	/**
	 * 格式转换1
	 */
	public String torn(String textValue) {
		//返回替换后的字符串
		return JsonRNT.getInstance().rntDecode(textValue);
	}
	/**
	 * 格式转换2
	 */
	public String tookrnok(String textValue) {
		//返回替换后的字符串
		return JsonRNT.getInstance().rntEncode(textValue);
	}
	/**
	 * 格式转换3
	 * @param textValue
	 * @return
	 */
	public String toemptyrn(String textValue) {
		//返回替换后的字符串
		return JsonRNT.getInstance().emptyDecode(textValue);
	}
}
