/*
 * Wraps account, address, feedback, notice, coupon and push endpoints as calls that each return a
 * ResultDesc. Most methods pass a prepared string to the inherited httpinvoke. When that result
 * reports success, some of them replace its JSONObject data with beans read from the reply's
 * arrays. getBackPassword and register instead build a ReqJson envelope and post it through
 * HttpClientUtil themselves. Every method keeps its result in the inherited resultDesc field, so a
 * later call on the same instance replaces what an earlier one left there.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.CoNews;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.FeeBack;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.ReqJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class MgrUInfoDao extends BaseDao {
	
	public MgrUInfoDao(Context context) {
		super(context);
	}
	/***
	 * 获取用户资料 jsonObject
	 */
	public ResultDesc getuinfo(String uid) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGMgrUInfo.action", uid);
		// Parsing runs only on success; otherwise the httpinvoke result goes back untouched.
		if(resultDesc.isSuccess()){
			// This cast sits outside the try, so data that is not a JSONObject throws
			// ClassCastException to the caller instead of setting a code.
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				// One EmployeeInfo is reused for every array element, so each pass overwrites the
				// last: with three rows only the third survives, and an empty array yields an
				// EmployeeInfo with nothing set.
				EmployeeInfo uInfo = new EmployeeInfo();
				JSONObject jsonNew = null;
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					jsonNew = (JSONObject) json.getJSONArray("data").get(i);
					// getInt turns a non-numeric k_no into a JSONException, reported as code 106.
					Integer k_no = jsonNew.getInt("k_no");
					String phone = jsonNew.getString("phone");
					String linkman = jsonNew.getString("linkman");
					String address = jsonNew.getString("address");
					// Only address goes through JsonRNT.rntDecode; the other fields are stored as
					// received.
					address = JsonRNT.getInstance().rntDecode(address);// 解密
					String nation = jsonNew.getString("nation");
					String city = jsonNew.getString("city");
					String post_code = jsonNew.getString("post_code");
					String email = jsonNew.getString("email");
					String b_email = jsonNew.getString("b_email");
					
					uInfo.setKno(k_no);
					uInfo.setUphone(phone);
					uInfo.setLinkman(linkman);
					uInfo.setAddress(address);
					uInfo.setNation(nation);
					uInfo.setCity(city);
					uInfo.setPost_code(post_code);
					uInfo.setEmail(email);
					uInfo.setB_email(b_email);
					
				}
				// From here data holds the bean rather than the raw JSON, so callers cast getData
				// to EmployeeInfo.
				resultDesc.setData(uInfo);
			}catch (JSONException e) {
				// On a parse error only the code changes; the success flag stays as httpinvoke set
				// it and data keeps the raw JSONObject, so callers must check the code as well.
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	/***
	 * 修改用户资料 jsonObject
	 */
	
	public ResultDesc updateuinfo(String uinfo) {
		// The payload is passed through JsonRNT.rntEncode before sending, while updatePassword
		// sends its argument unchanged.
		String uinfo_new = JsonRNT.getInstance().rntEncode(uinfo);// 加密
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneUMgrUInfo.action", uinfo_new);
		return resultDesc;
	}
	
	/***
	 * 修改用户密码 jsonObject
	 */
	
	public ResultDesc updatePassword(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneUMgrUPwd.action", uinfo);
		return resultDesc;
	}
	
	/***
	 * 注册(增加或修改用户资料) jsonObject
	 */
	
	public ResultDesc phoneGReg(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGReg.action", uinfo);
		if(resultDesc.isSuccess()){
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONObject jsonNew = null;
				// Here data is a single object, not an array; if any of the eight keys below is
				// missing, getString throws JSONException and the code becomes 106.
				jsonNew = json.getJSONObject("data");
				String uid = jsonNew.getString("uid");
				String uname_id = jsonNew.getString("uname_id");
				String uname = jsonNew.getString("uname");
				String employee_id = jsonNew.getString("employee_id");
				String employee_name = jsonNew.getString("employee_name");
				String site_id = jsonNew.getString("site_id");
				String site_name = jsonNew.getString("site_name");
				String b_guoji = jsonNew.getString("b_guoji");
				
				// The array is positional: index 0 is uid and index 7 is b_guoji, so any reader of
				// this Object[] depends on this exact order.
				Object[] myobj= {uid,uname_id,uname,employee_id,employee_name,site_id,site_name,b_guoji};
				resultDesc.setData(myobj);
				
			}catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	
	/**
	 * 获取重置密码码
	 * @param customerInfo
	 * @return
	 */
	public ResultDesc getBackPassword(CustomerInfo customerInfo){
		resultDesc = new ResultDesc();
		// The bean is serialized with Gson and stored as a string in the envelope, which is
		// serialized again, so params travel as JSON text inside JSON.
		String data = new Gson().toJson(customerInfo);
		reqJson = new ReqJson();
		// data_digest carries the operation name, the same name as the action path posted to
		// below.
		reqJson.setData_digest("getBackPassword");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(data);
		String param = new Gson().toJson(reqJson);
		// The whole envelope travels in one form field named data.
		NameValuePair[] nvp = {new NameValuePair("data",param)};
		try {
			String result = HttpClientUtil.post(baseurl + "phone/getBackPassword.action", nvp, "UTF-8");
			try{
				JSONObject jsonObject = new JSONObject(result);
				String code = getJson(jsonObject, "code");
				// Success is set only when the success field reads exactly "true"; otherwise it
				// keeps the ResultDesc default.
				if(getJson(jsonObject, "success").equals("true"))
					resultDesc.setSuccess(true);
				// Data is an empty string in both outcomes; the answer is carried only by the code
				// and the description returnDesc gives for it.
				resultDesc.setData("");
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
			// This outer catch covers the post itself: a failure there becomes code 500 with
			// ExceptionCode's text, apart from 106/107 for a reply that cannot be read.
			resultDesc.setCode("500");
			resultDesc.setDesc(ExceptionCode(e));
		}
		return resultDesc;
	}
	
	/**
	 * 注册用户
	 * @param customerInfo
	 * @return
	 */
	public ResultDesc register(CustomerInfo customerInfo){
		// Same envelope and reply handling as getBackPassword, differing only in the digest name
		// and action path.
		resultDesc = new ResultDesc();
		String data = new Gson().toJson(customerInfo);
		reqJson = new ReqJson();
		reqJson.setData_digest("register");
		reqJson.setLogisticsID("msd");
		reqJson.setParams(data);
		String param = new Gson().toJson(reqJson);
		NameValuePair[] nvp = {new NameValuePair("data",param)};
		try {
			String result = HttpClientUtil.post(baseurl + "phone/register.action", nvp, "UTF-8");
			try{
				JSONObject jsonObject = new JSONObject(result);
				String code = getJson(jsonObject, "code");
				if(getJson(jsonObject, "success").equals("true"))
					resultDesc.setSuccess(true);
				resultDesc.setData("");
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
	 * 获取投诉留言记录 jsonarray
	 * 
	 */
	public ResultDesc trackfeebacks(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGTrackFeeBacks.action", uinfo);
		if (resultDesc.isSuccess()) {
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONObject jsonNew = null;
				// Rows from data_title are added first, then rows from data_dtl, into one flat
				// list.
				List<FeeBack>  myarr= new ArrayList<FeeBack>();

				for (int i = 0; i < json.getJSONArray("data_title").length(); i++) {
					jsonNew = (JSONObject) json.getJSONArray("data_title").get(i);
					String id = jsonNew.getString("id");
					String k_no = jsonNew.getString("k_no");
					String rem = jsonNew.getString("rem");
					String u_id = jsonNew.getString("u_id");
					String u_name = jsonNew.getString("u_name");
					String u_at = jsonNew.getString("u_at");
					// The marker kuaidiok in rem becomes CRLF; replaceAll reads it as a regex, and
					// it has no special characters.
					rem  =rem.replaceAll("kuaidiok","\r\n");
					// Jettison's getString renders a JSON null as the text "null", so that text is
					// mapped to an empty string before trimming.
					if("null".equals(u_at)){
						u_at = "";
					}
					// Longer values keep only their first 19 characters, so a 23-character value
					// drops its last 4; shorter ones, the empty string included, pass through.
					if(u_at.length() > 19){
						u_at = u_at.substring(0, 19);
					}
					FeeBack fb = new FeeBack();
					// Adding before the setters works because the list holds the reference and the
					// fields are filled in place.
					myarr.add(fb);
					fb.setId(id);
					fb.setK_no(k_no);
					fb.setRem(rem);
					fb.setU_id(u_id);
					fb.setU_name(u_name);
					fb.setU_at(u_at);
				}
				// Same per-row handling as the loop above, applied to the detail rows.
				for (int i = 0; i < json.getJSONArray("data_dtl").length(); i++) {
					jsonNew = (JSONObject) json.getJSONArray("data_dtl").get(i);
					String id = jsonNew.getString("id");
					String k_no = jsonNew.getString("k_no");
					String rem = jsonNew.getString("rem");
					String u_id = jsonNew.getString("u_id");
					String u_name = jsonNew.getString("u_name");
					String u_at = jsonNew.getString("u_at");
					rem  =rem.replaceAll("kuaidiok","\r\n");
					if("null".equals(u_at)){
						u_at = "";
					}
					if(u_at.length() > 19){
						u_at = u_at.substring(0, 19);
					}
					FeeBack fb = new FeeBack();
					myarr.add(fb);
					fb.setId(id);
					fb.setK_no(k_no);
					fb.setRem(rem);
					fb.setU_id(u_id);
					fb.setU_name(u_name);
					fb.setU_at(u_at);
				}
				resultDesc.setData(myarr);
			}catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	/***
	 * 投诉留言(新增) jsonObject
	 * 
	 */
	
	public ResultDesc updatefeebacks(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(
				"https://api.example:8080/phoneUMgrKhan.action", uinfo);
		return resultDesc;
	}
	/***
	 *  链接地址
	 * 
	 */
	
	public ResultDesc trackwebkvs(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(
				"https://api.example:8080/phoneGWebkvs.action", uinfo);
		if(resultDesc.isSuccess()){
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONObject jsonNew = null;
				// Pairs keep the server's order; an empty data array gives an empty list.
				List<WebKv> myarr = new ArrayList<WebKv>();
				
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					jsonNew = (JSONObject) json.getJSONArray("data").get(i);
					
					String k = jsonNew.getString("k");
					String v = jsonNew.getString("v");
					
					WebKv webkv = new WebKv();
					myarr.add(webkv);
					
					webkv.setK(k);
					webkv.setV(v);
				}
				resultDesc.setData(myarr);
			}catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	/***
	 * 获取消息通知列表 jsonarray
	 * 
	 */
	public ResultDesc trackconews(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(
				"https://api.example:8080/phoneGTrackCoNews.action", uinfo);
		if(resultDesc.isSuccess()){
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONObject jsonNew = null;
				List<CoNews>  myarr= new ArrayList<CoNews>();

				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					jsonNew = (JSONObject) json.getJSONArray("data").get(i);
					String id = jsonNew.getString("id");
					String k_no = jsonNew.getString("k_no");
					String title = jsonNew.getString("title");
					String rem = jsonNew.getString("rem");
					String at = jsonNew.getString("at");
					
					// Same kuaidiok and "null" handling as the feedback rows, with at also cut to
					// 19 characters.
					rem  =rem.replaceAll("kuaidiok","\r\n");
					if("null".equals(at)){
						at = "";
					}
					if(at.length() > 19){
						at = at.substring(0, 19);
					}

					CoNews co = new CoNews();
					myarr.add(co);
					co.setId(id);
					co.setK_no(k_no);
					co.setTitle(title);
					co.setRem(rem);
					co.setAt(at);
				}
				resultDesc.setData(myarr);
			}catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	
	/***
	 * 获取用户地址库详情 (json)
	 * 
	 */
	public ResultDesc gCustAddr(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(
				"https://api.example:8080/phoneGCustAddr.action", uinfo);
		if(resultDesc.isSuccess()){
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONObject jsonNew = null;
				AccAddr custAddr = new AccAddr();
				// Only the first row is read; an empty array yields an AccAddr with no fields set,
				// still returned as success.
				if(json.getJSONArray("data").length()>0){
					jsonNew = (JSONObject) json.getJSONArray("data").get(0);
					String phone = jsonNew.getString("phone");
					String linkman = jsonNew.getString("linkman");
					String address = jsonNew.getString("address");
					// address is the one field passed through rntDecode, as in getuinfo.
					address = JsonRNT.getInstance().rntDecode(address);// 解密
					String post_code = jsonNew.getString("post_code");
					String nation = jsonNew.getString("nation");
					String city = jsonNew.getString("city");
					custAddr.setPhone(phone);
					custAddr.setLinkman(linkman);
					custAddr.setAddress(address);
					custAddr.setPost_code(post_code);
					custAddr.setNation(nation);
					custAddr.setCity(city);
				}
				resultDesc.setData(custAddr);
			}catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	/***
	 * 提交用户地址 jsonObject
	 * 
	 */
	
	public ResultDesc nCustAddr(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGCommitCustAddr.action", uinfo);
		return resultDesc;
	}
	/***
	 * 修改用户地址 jsonObject
	 * 
	 */
	
	public ResultDesc uCustAddr(String uinfo) {
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneUCustAddr.action", uinfo);
		return resultDesc;
	}
	// 移除用户地址
	public ResultDesc deleteCustAddr(String uinfo){
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGDeleteCustAddr.action", uinfo);
		return resultDesc;
	}
	
	/***
	 * 用户信息
	 * @param uinfo
	 * @return
	 */
	
	public ResultDesc trackMyInfo(String uinfo){
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(
				"https://api.example:8080/phoneGMyInfo.action", uinfo);
		return resultDesc;
	}
	/***
	 * 生成分享链接并获取分享链接
	 * @param uinfo
	 * @return
	 */
	
	public ResultDesc trackMyShareLink(String uinfo){
		resultDesc = new ResultDesc();
		JSONObject json;
		resultDesc = httpinvoke("https://api.example:8080/phoneGMyShareLink.action", uinfo);
		// Unlike the other parsers this runs without checking isSuccess and reads uchannel from
		// the top-level object beside the data array.
		try {
				json = (JSONObject) resultDesc.getData();
				JSONObject jsonNew = null;
				String uchannel = json.getString("uchannel");
				List<WebKv> myarr = new ArrayList<WebKv>();
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					jsonNew = (JSONObject) json.getJSONArray("data").get(i);

					String k = jsonNew.getString("k");
					String v = jsonNew.getString("v");

					WebKv webkv = new WebKv();
					webkv.setK(k);
					webkv.setV(v);
					myarr.add(webkv);
				}
				resultDesc.setData(myarr);
				// The list goes in data and uchannel in the second data slot, so callers read both
				// from the one ResultDesc.
				resultDesc.setData_two(uchannel);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return resultDesc;
	}
	/***
	 * 用户优惠券集合
	 * @param uinfo
	 * @return
	 */
public ResultDesc trackCoupon(String uinfo){
	
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGTrackCoupon.action", uinfo);
		if(resultDesc.isSuccess()){
			JSONObject json = (JSONObject) resultDesc.getData();
			try {
				JSONObject jsonNew = null;
				List<Coupon> myarr= new ArrayList<Coupon>();
				for (int i = 0; i < json.getJSONArray("data").length(); i++) {
					jsonNew = (JSONObject) json.getJSONArray("data").get(i);
					// at_e is cut to 16 characters, fewer than the 19 kept for feedback and notice
					// times.
					String time_end = jsonNew.getString("at_e");
					if(time_end.length() > 16){
						time_end = time_end.substring(0, 16);
					}
					String id = jsonNew.getString("id");
					String money = jsonNew.getString("money");
					String code = jsonNew.getString("code");
					String tye = jsonNew.getString("tye");
					String money_mini = jsonNew.getString("money_mini");
					
					Coupon cop = new Coupon();
					
					cop.setId(id);
					cop.setMoney(money);
					cop.setAt_e(time_end);
					cop.setCode(code);
					cop.setTye(tye);
					cop.setMoney_mini(money_mini);
					
					myarr.add(cop);
				}
				resultDesc.setData(myarr);
			}catch (JSONException e) {
				resultDesc.setCode("106");
			}catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	// 用户token 推送服务 jsonobject
	public ResultDesc phoneGTrackPush(String uinfo_pap_to) {
		// The token payload is encoded with rntEncode before sending, as in the two commit methods
		// below.
		String uinfo_pap_to_new = JsonRNT.getInstance().rntEncode(uinfo_pap_to);// 加密
		JSONObject json;
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke(
				"https://api.example:8080/phoneGTrackPush.action", uinfo_pap_to_new);
		if(resultDesc.isSuccess()){
			json = (JSONObject) resultDesc.getData();
			try {
				String msg_content = "";
				JSONObject jsonNew;
				// Only the first row's msg_content is used; with no rows data becomes an empty
				// string.
				if(json.getJSONArray("data").length()>0){
					jsonNew = (JSONObject) json.getJSONArray("data").get(0);
					msg_content = jsonNew.getString("msg_content");
				}
				resultDesc.setData(msg_content);
			}catch (JSONException e) {
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	// 确认消息已读 jsonobject
	public ResultDesc phoneGCommitPushRead(String uinfo_pap_to) {
		String uinfo_pap_to_new = JsonRNT.getInstance().rntEncode(uinfo_pap_to);// 加密
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGCommitPushRead.action",
				uinfo_pap_to_new);
		return resultDesc;
	}

	// 上传token jsonobject
	public ResultDesc phoneGCommitToken(String uinfo_pap_to) {
		String uinfo_pap_to_new = JsonRNT.getInstance().rntEncode(uinfo_pap_to);// 加密
		resultDesc = new ResultDesc();
		resultDesc = httpinvoke("https://api.example:8080/phoneGCommitToken.action",
				uinfo_pap_to_new);
		return resultDesc;
	}

}
