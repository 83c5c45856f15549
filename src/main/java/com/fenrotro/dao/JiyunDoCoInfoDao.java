/*
 * Loads destinations, carriers, carrier fees, sites, key/value settings and areas from one server
 * call and spreads them over the slots of the returned ResultDesc. trackDos posts udata through
 * the inherited httpinvoke and, only on success, reads the JSONObject held as data. The DoCoInfo
 * goes in data, sites in data_two, settings in data_three and areas in data_four. These are set
 * only after every array has been parsed, so an exception leaves the raw JSONObject as data and
 * sets code 106 for JSON errors or 107 otherwise.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCo;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.bean.WebKv;
import com.fenrotro.db.entity.DestInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JiyunDoCoInfoDao extends BaseDao{


	/**
	 * 构造器
	 *@param context 
	 */
	public JiyunDoCoInfoDao(Context context) {
		super(context);
	}

	public ResultDesc trackDos(String udata){
		resultDesc=new ResultDesc();
		System.out.println("url:https://api.parcel.example:8080/phoneGTrackDos.action?udata="+udata);
		resultDesc=this.httpinvoke("https://api.parcel.example:8080/phoneGTrackDos.action", udata);

		DoCoInfo doco = null ;
		if(resultDesc.isSuccess()){

			JSONObject  jsonResult=(JSONObject)resultDesc.getData();
			try{
				doco = new DoCoInfo() ;

				//默认目的地提示，取首个非空 dt 替换
				doco.setDt("请选择") ;

				//目的地列表
				for(int i= 0 ; i <jsonResult.getJSONArray("data_dest").length() ; i++){
					JSONObject  jsonDest=(JSONObject)jsonResult.getJSONArray("data_dest").get(i);

					String py = jsonDest.getString("py") ;
					String dest_name = jsonDest.getString("dest_name") ;

					DestInfo dest_info = new DestInfo();
					dest_info.setPy(py);
					dest_info.setName(dest_name);
					doco.getLdest().add(dest_info) ;
				}

				//物流公司列表
				for(int i= 0 ; i <jsonResult.getJSONArray("data_traffic").length() ; i++){
					JSONObject  jsonTraffic=(JSONObject)jsonResult.getJSONArray("data_traffic").get(i);

					String id = jsonTraffic.getString("id") ;
					String co_id = jsonTraffic.getString("co_id") ;
					String k_no = jsonTraffic.getString("k_no") ;
					String code = jsonTraffic.getString("code") ;
					String name = jsonTraffic.getString("name") ;
					String rem = jsonTraffic.getString("rem") ;
					String name_ft = jsonTraffic.getString("name_ft") ;
					String w_first = jsonTraffic.getString("w_first") ;
					String w_next = jsonTraffic.getString("w_next") ;

					TrafficCo co = new TrafficCo();
					// The bean is added before its setters run; the list holds the same reference,
					// so the entry ends up filled either way.
					doco.getLco().add(co) ;
					co.setId(id);
					co.setCo_id(co_id);
					co.setK_no(k_no);
					co.setCode(code);
					co.setName(name);
					co.setRem(rem);
					co.setName_ft(name_ft);
					co.setW_first(w_first);
					co.setW_next(w_next);
				}

				//运费列表
				for(int i= 0 ; i <jsonResult.getJSONArray("data_fee").length() ; i++){
					JSONObject  jsonco=(JSONObject)jsonResult.getJSONArray("data_fee").get(i);

					String co = jsonco.getString("co") ;

					String fee = jsonco.getString("fee") ;
					String rem = jsonco.getString("rem") ;
					String wt = jsonco.getString("wt") ;
					String dt = jsonco.getString("dt") ;
					String imgname = "";
					imgname = imgname+jsonco.getString("imgname");



					if("请选择".equals(doco.getDt()) && !"".equals(dt)){
						doco.setDt(dt);
					}
					//快递公司运费计算精度处理
					Double d_fee_pre ;
					double d_fee;
					// A fee sent as the text "null" or as an empty string counts as 0.0; any other
					// non-numeric text makes parseDouble throw NumberFormatException, caught below
					// as code 107.
					if("null".equals(fee)||"".equals(fee)){
						fee = "0.0";
					}
					d_fee_pre = Double.parseDouble(fee);
					// BigDecimal.valueOf uses the double's shortest decimal form, so half-up
					// rounding to 2 places acts on the digits as written: "12.345" becomes 12.35
					// and is stored as "12.35", while "5" is stored as "5.0".
					BigDecimal b = BigDecimal.valueOf(d_fee_pre.doubleValue());
					d_fee = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					//设置快递公司运费

					TrafficCoFee coitem = new TrafficCoFee();
					doco.getLfee().add(coitem) ;
					coitem.setCo(co);
					coitem.setFee(d_fee+"");
					coitem.setRem(rem);
					coitem.setWt(wt);
					coitem.setDt(dt);
					// Every fee entry starts unselected.
					coitem.setB_sel(0);
					coitem.setImgname(imgname);

				}

				//站点列表
				List<Dict> lsites = new ArrayList<Dict>();
				if(jsonResult.has("data_site")){
					for(int i= 0 ; i <jsonResult.getJSONArray("data_site").length() ; i++){
						JSONObject  jsonSite=(JSONObject)jsonResult.getJSONArray("data_site").get(i);
						String id = jsonSite.getString("id") ;
						String name = jsonSite.getString("name") ;

						Dict site = new Dict();
						lsites.add(site);
						site.setId(id);
						site.setName(name);
					}
				}
				//键值对配置
				List<WebKv> lwkvs = new ArrayList<WebKv>();
				if(jsonResult.has("data_kvs")){
					for(int i= 0 ; i <jsonResult.getJSONArray("data_kvs").length() ; i++){
						JSONObject  jsonWkvs=(JSONObject)jsonResult.getJSONArray("data_kvs").get(i);
						String k = jsonWkvs.getString("k") ;
						String v = jsonWkvs.getString("v") ;

						WebKv wkv = new WebKv();
						lwkvs.add(wkv);
						wkv.setK(k);
						wkv.setV(v);
					}
				}
				//地区列表
				List<Dict> lareas = new ArrayList<Dict>();
				if(jsonResult.has("data_area")){
					for(int i= 0 ; i <jsonResult.getJSONArray("data_area").length() ; i++){
						JSONObject  jsonAreas=(JSONObject)jsonResult.getJSONArray("data_area").get(i);
						String id = jsonAreas.getString("name") ;
						String code = jsonAreas.getString("code") ;
						String name = jsonAreas.getString("name") ;
						System.out.println("code = "+code+" 【name】 = "+name);

						Dict area = new Dict();
						lareas.add(area);
						area.setId(id);
						area.setCode(code);
						area.setName(name);
					}
				}
				resultDesc.setData(doco);
				resultDesc.setData_two(lsites);
				resultDesc.setData_three(lwkvs);
				resultDesc.setData_four(lareas);

			}catch(JSONException e){
				resultDesc.setCode("106");
			} catch (Exception e) {
				resultDesc.setCode("107");
			}
		}

		return resultDesc;
	}


}
