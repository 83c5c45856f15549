/*
 * Sends order and payment submissions through the inherited httpinvoke, each returning the
 * ResultDesc that call produces.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.ResultDesc;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunOrderDao extends BaseDao {

	public JiyunOrderDao(Context context) {
		super(context);
	}

	/**
	 * 提交订单
	 */
	public ResultDesc commitorder(String udata) {
		resultDesc=new ResultDesc();
		resultDesc = this.httpinvoke("https://api.parcel.example:8080/phoneGCommitOrder.action", udata);
		if(resultDesc.isSuccess()){
			JSONObject  jsonSearch=(JSONObject)resultDesc.getData();

			//设置结果集
			try{
				String orderid = jsonSearch.getString("orderid") ;
				resultDesc.setData(orderid);
			}catch(JSONException e){
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * 提交支付
	 */
	public ResultDesc commitpay(String udata) {
		resultDesc=new ResultDesc();
		// The response is passed back as is, with no parsing of its data.
		resultDesc = this.httpinvoke("https://api.parcel.example:8080/phoneGCommitPay.action", udata);
		return resultDesc;
	}
}
