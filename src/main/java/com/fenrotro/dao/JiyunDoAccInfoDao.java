/*
 * Turns two server responses into DoAccInfo beans. Each public method posts udata through the
 * inherited httpinvoke and, only when the ResultDesc reports success, reads the JSONObject it
 * holds as data, builds the bean and puts it in the data slot. A JSON error marks the result
 * failed with code 106 and any other exception with 107. In both cases the raw JSONObject stays as
 * data, because setData runs only after every array has been read.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.BagDoType;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunDoAccInfoDao extends BaseDao{


	/**
	 * 构造器
	 *@param context 
	 */
	public JiyunDoAccInfoDao(Context context) {
		super(context);
	}
	
	//获取收货地址、类型列表及键值配置
	public ResultDesc trackbags(String udata){
		resultDesc=new ResultDesc();

		// resultDesc is not declared here, so it is a BaseDao field; each call on the same
		// instance replaces it with the object httpinvoke returns.
		resultDesc=this.httpinvoke("https://api.parcel.example:8080/phoneGTrackDoaccs.action", udata);

		DoAccInfo doaccinfo = null ;
		if(resultDesc.isSuccess()){

			// The cast assumes httpinvoke stores a JSONObject as data on success; anything else
			// throws ClassCastException, which the generic catch turns into code 107.
			JSONObject  jsonResult=(JSONObject)resultDesc.getData();
			try{
				doaccinfo = new DoAccInfo() ;

				//默认收货地址
				for(int i= 0 ; i <jsonResult.getJSONArray("data_def").length() ; i++){
					JSONObject  jsonDefaddr=(JSONObject)jsonResult.getJSONArray("data_def").get(i);
					String phone = jsonDefaddr.getString("phone") ;
					String linkman = jsonDefaddr.getString("linkman") ;
					String address = jsonDefaddr.getString("address") ;
					// Only the address field goes through rntDecode; the other fields are copied
					// as returned.
					String rnt_address = JsonRNT.getInstance().rntDecode(address) ;
					String post_code = jsonDefaddr.getString("post_code") ;
					String nation = jsonDefaddr.getString("nation") ;
					String city = jsonDefaddr.getString("city") ;
					String id = jsonDefaddr.getString("id") ;
					String b_def = jsonDefaddr.getString("b_def") ;
					// idcard, b_audit and fee_disp are optional: absent keys keep these starting
					// values, present ones go through KDCommon.getStr, the latter two with "0" as
					// second argument.
					String idcard = "" ;
					String b_audit = "0" ;
					String fee_disp = "0" ;
					if(jsonDefaddr.has("idcard")){
						idcard = KDCommon.getInstance().getStr(jsonDefaddr.getString("idcard")) ;
					}
					if(jsonDefaddr.has("b_audit")){
						b_audit = KDCommon.getInstance().getStr(jsonDefaddr.getString("b_audit"), "0") ;
					}
					if(jsonDefaddr.has("fee_disp")){
						fee_disp = KDCommon.getInstance().getStr(jsonDefaddr.getString("fee_disp"), "0") ;
					}

					AccAddr defaddr = new AccAddr() ;
					defaddr.setPhone(phone);
					defaddr.setLinkman(linkman);
					defaddr.setAddress(rnt_address);
					defaddr.setPost_code(post_code);
					defaddr.setNation(nation);
					defaddr.setCity(city);
					defaddr.setId(id);
					defaddr.setB_def(b_def);
					defaddr.setIdcard(idcard);
					defaddr.setB_audit(b_audit);
					defaddr.setFee_disp(fee_disp);
					doaccinfo.setDefaddr(defaddr);
				}
				
				//其它收货地址
				for(int i= 0 ; i <jsonResult.getJSONArray("data_addr").length() ; i++){
					JSONObject  jsonLaddr=(JSONObject)jsonResult.getJSONArray("data_addr").get(i);

					String phone = jsonLaddr.getString("phone") ;
					String linkman = jsonLaddr.getString("linkman") ;
					String address = jsonLaddr.getString("address") ;
					String rnt_address = JsonRNT.getInstance().rntDecode(address);
					String post_code = jsonLaddr.getString("post_code") ;
					String nation = jsonLaddr.getString("nation") ;
					String city = jsonLaddr.getString("city") ;
					String id = jsonLaddr.getString("id") ;
					String b_def = jsonLaddr.getString("b_def") ;
					String idcard = "" ;
					String b_audit = "0" ;
					String fee_disp = "0" ;
					if(jsonLaddr.has("idcard")){
						idcard = KDCommon.getInstance().getStr(jsonLaddr.getString("idcard")) ;
					}
					if(jsonLaddr.has("b_audit")){
						b_audit = KDCommon.getInstance().getStr(jsonLaddr.getString("b_audit"), "0") ;
					}
					if(jsonLaddr.has("fee_disp")){
						fee_disp = KDCommon.getInstance().getStr(jsonLaddr.getString("fee_disp"), "0") ;
					}

					AccAddr laddr = new AccAddr() ;
					laddr.setPhone(phone);
					laddr.setLinkman(linkman);
					laddr.setAddress(rnt_address);
					laddr.setPost_code(post_code);
					laddr.setNation(nation);
					laddr.setCity(city);
					laddr.setId(id);
					laddr.setB_def(b_def);
					laddr.setIdcard(idcard);
					laddr.setB_audit(b_audit);
					laddr.setFee_disp(fee_disp);
					doaccinfo.getLaddr().add(laddr) ;
				}
				
				//cc_type 类型列表
				for(int i= 0 ; i <jsonResult.getJSONArray("data_kjlx").length() ; i++){
					JSONObject  joson_kj_name=(JSONObject)jsonResult.getJSONArray("data_kjlx").get(i);
					String cc_type = joson_kj_name.getString("cc_type") ;

					doaccinfo.getLkjlx().add(cc_type) ;
				}
				//键值对配置
				Map<String,String> map_data_corpconfig = new HashMap<String,String>();
				// HashMap.put replaces earlier values, so if a k repeats, the last v in the array
				// is kept.
				for(int i= 0 ; i <jsonResult.getJSONArray("data_kvs").length() ; i++){
					JSONObject  kv=(JSONObject)jsonResult.getJSONArray("data_kvs").get(i);
					map_data_corpconfig.put(kv.getString("k"),kv.getString("v"));
				}
				resultDesc.setData(doaccinfo);
				resultDesc.setData_three(map_data_corpconfig);

			}catch(JSONException e){
				resultDesc.setSuccess(false);
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				resultDesc.setSuccess(false);
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}

		return resultDesc;
	}
	
	//获取类型列表及提示信息
	public ResultDesc trackinfos(String udata){
		resultDesc=new ResultDesc();

		resultDesc=this.httpinvoke("https://api.parcel.example:8080/phoneGTrackDoinfos.action", udata);

		DoAccInfo doaccinfo = null ;
		if(resultDesc.isSuccess()){

			JSONObject  jsonResult=(JSONObject)resultDesc.getData();
			try{
				doaccinfo = new DoAccInfo() ;

				System.out.println(jsonResult.getJSONArray("data_kjlx").toString());
				//类型列表，首项为默认
				for(int i= 0 ; i <jsonResult.getJSONArray("data_kjlx").length() ; i++){
					JSONObject  jsonLkj=(JSONObject)jsonResult.getJSONArray("data_kjlx").get(i);
					String cc_type = jsonLkj.getString("cc_type") ;

					BagDoType bagdotype = new BagDoType() ;
					bagdotype.setName(cc_type);

					doaccinfo.getlBagDoType().add(bagdotype) ;
					// The first element is both added to the list and made the default, so for
					// types [A, B] the default is A; an empty array leaves the default untouched.
					if(i == 0){
						doaccinfo.setDefbagdotype(bagdotype);
					}
				}

				//操作提示信息
				String data_info = jsonResult.getString("data_info") ;

				doaccinfo.setDbfs_hint(data_info);

				resultDesc.setData(doaccinfo);

			}catch(JSONException e){
				resultDesc.setSuccess(false);
				resultDesc.setCode("106");
				resultDesc.setDesc(returnDesc("106"));
			} catch (Exception e) {
				resultDesc.setSuccess(false);
				resultDesc.setCode("107");
				resultDesc.setDesc(returnDesc("107"));
			}
		}

		return resultDesc;
	}


}
