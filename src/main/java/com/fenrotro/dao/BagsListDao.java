/*
 * Calls server actions through BaseDao.httpinvoke and turns successful JSON replies into beans
 * stored back on the ResultDesc. trackbags builds a list of Bag objects, with a selection flag
 * worked out from the reply's key/value list, plus a map of those pairs. trackPreSites builds
 * PreSite objects whose py holds a letter-group label. commitBagCb returns at most one Bag. The
 * other calls hand back httpinvoke's result unchanged. A parse failure changes the code to 106 or
 * 107 but leaves the success flag httpinvoke set, and each call overwrites the shared resultDesc
 * field.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.Fan_jian;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.Trans2PinYin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BagsListDao extends BaseDao {

	public BagsListDao(Context context) {
		super(context);
	}
	
	/**
	 * 跟踪包裹
	 * @param postData
	 * @return
	 */
	public ResultDesc trackbags(String postData){
		// This fresh object is replaced right away by httpinvoke's result.
		resultDesc=new ResultDesc();
		//设置请求url和POST数据
		String url = baseurl + "phoneGTrackBags.action";
		resultDesc = this.httpinvoke(url, postData);
		if(resultDesc.isSuccess()){
			JSONObject dataObj  = (JSONObject)resultDesc.getData();
			try {
				List<Bag> cols = new ArrayList<>();
				//重新对data排序
				JSONArray data = dataObj.getJSONArray("data");
				// Rows are reordered by their seq field through KDCommon before they are read
				// below.
				KDCommon.getInstance().arraySortInt(data, "seq", true); 
				
				Map<String,String> obj_data_kvs = new HashMap<>();
				String b_jiyun_site_more = "";	//是否同时下单 0 否 1 是
				String b_jiyun_site_last = "";	//最后一次下单的驿站id
				// Every data_kvs pair is copied into the map, where a repeated key keeps its last
				// value. The b_jiyun_site_more flag is picked out along the way.
				for(int i=0;i<dataObj.getJSONArray("data_kvs").length();i++){
					JSONObject obj = (JSONObject)dataObj.getJSONArray("data_kvs").get(i);
					if("b_jiyun_site_more".equals(obj.getString("k")))
						b_jiyun_site_more = obj.getString("v");
										
					obj_data_kvs.put(obj.getString("k"),obj.getString("v"));
				}				
				for(int i=0;i<dataObj.getJSONArray("data").length();i++){			
					JSONObject obj = (JSONObject)dataObj.getJSONArray("data").get(i);
						String obj_comes_at=obj.getString("comes_at");
						// A JSON null reads back as the text "null" and is cleared to empty.
						if("null".equals(obj_comes_at)){
							obj_comes_at="";
						}
						// Values longer than 16 characters keep only their first 16.
						if(obj_comes_at.length()>16){
							obj_comes_at = obj_comes_at.substring(0, 16);
						}
						String obj_id=obj.getString("id");
						String obj_k_no=obj.getString("k_no");
						String obj_cc=obj.getString("cc");
						String obj_cc_status=obj.getString("cc_status");
						String obj_goods_type=obj.getString("goods_type");
						String obj_traffic_co_name=obj.getString("traffic_co_name");
						String obj_weight=obj.getString("weight");
						String obj_rem=obj.getString("rem");
						String obj_site_id = ""; //快递驿站id
						String obj_site_name = "";	//快递驿站名字
						
						String b_cb=""+obj.getString("b_cb");
						// An empty b_cb defaults to "0".
						if("".equals(b_cb))b_cb="0";
						String obj_imgname=""+obj.getString("imgname");
						//替换字符串
						obj_imgname = obj_imgname.replace("null", "");
						String obj_w_max="0";		//修改空值问题
						if(obj.has("w_max")){
							// w_max stays "0" when the key is absent; otherwise KDCommon.getStr is
							// given "0" as its fallback.
							obj_w_max=KDCommon.getInstance().getStr(obj.getString("w_max"),"0");
						}
											
						if(obj.has("site_id")){
							obj_site_id = obj.getString("site_id");		//快递驿站Id
							// When site_id is present, site_name must also be present, or
							// getString throws and the call ends with code 106.
							obj_site_name = obj.getString("site_name");	//快递驿站名字
							if("null".equals(obj_site_id))obj_site_id="";
						}
						
						// Only in multi-site mode, the first row in sorted order with a non-empty
						// site id becomes the last site used.
						if("1".equals(b_jiyun_site_more) && "".equals(b_jiyun_site_last) && !"".equals(obj_site_id)){
							b_jiyun_site_last = obj_site_id;	//最后下单的驿站
						}
						
						//输入框去null值
						if("null".equals(obj_rem)){
							obj_rem="";
						}
						Bag col = new Bag();
						
						col.setId(obj_id);
						col.setK_no(obj_k_no);
						col.setCc(obj_cc);
						col.setCc_status(obj_cc_status);
						col.setComes_at(obj_comes_at);
						col.setGoods_type(obj_goods_type);
						col.setTraffic_co_name(obj_traffic_co_name);
						col.setWeight(obj_weight);
						col.setRem(obj_rem);
						col.setSite_id(obj_site_id);
						col.setSite_name(obj_site_name);
						col.setB_cb(b_cb);
						col.setImgname(obj_imgname);
						col.setW_max(obj_w_max);
						/**
						 * 是否选中 收件驿站
						 * 		1、选中
						 * 		0、未选中
						 * 是否同时下单 0 否 1 是
						 * 		否-全部选中
						 * 		是-只选中最近一次下单的驿站
						 */
						if(!"1".equals(b_jiyun_site_more)){
							col.setB_sel(1);
						}else{
							if(b_jiyun_site_last.equals(obj_site_id)){
								col.setB_sel(1);
							}else{
								col.setB_sel(0);
							}							
						}
						
						cols.add(col);
				}
				
				resultDesc.setData(cols);
				// The raw key/value pairs go back to callers in data_three, next to the bag list
				// in data.
				resultDesc.setData_three(obj_data_kvs);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			}catch(Exception e){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	/**
	 * 保存包裹数据到服务器
	 * @param postData
	 * @return
	 */
	public ResultDesc savebag(String postData) {
		resultDesc=new ResultDesc();
		//设置请求url和POST数据
		String url = baseurl + "phoneGCommitBag.action";
		resultDesc = this.httpinvoke(url, postData);

		return resultDesc;
	}
	
	/**
	 * 保存包裹的称重数据到服务器
	 * @param postData  {"b_cb":"0", "id":"15", "m_id":"1", "weight":"1.00"}
	 * @return
	 */
	public ResultDesc commitBagCb(String postData){
		resultDesc=new ResultDesc();
		//设置请求url和POST数据
		String url = baseurl + "phoneGCommitBagCB.action";
		resultDesc = this.httpinvoke(url, postData);
		if(resultDesc.isSuccess()){
			JSONObject dataObj  = (JSONObject)resultDesc.getData();
			Bag col = null;
			try {
				// Only the first element is read. An empty array leaves data set to null while the
				// call still counts as successful.
				if(dataObj.getJSONArray("data").length()>0){					
					JSONObject obj = (JSONObject)dataObj.getJSONArray("data").get(0);
					String obj_id=obj.getString("id");
					String obj_cc=obj.getString("cc");
					// Concatenating with "" turns the value into a String.
					String obj_b_cb=""+obj.getString("b_cb");
					
					col = new Bag();
					
					col.setId(obj_id);
					col.setCc(obj_cc);
					col.setB_cb(obj_b_cb);
				}
				resultDesc.setData(col);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			}catch(Exception e){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
	
	/**
	 * 删除一个暂存包裹
	 * @param postData
	 * @return
	 */
	public ResultDesc deletebag(String postData){
		resultDesc=new ResultDesc();
		//设置请求url和POST数据
		String url = baseurl + "phoneGDeleteBag.action";
		resultDesc = this.httpinvoke(url, postData);

		return resultDesc;
	}
	
	/**
	 * 获取预设驿站列表
	 * @param postData
	 * @return
	 */
	public ResultDesc trackPreSites(String postData){
		resultDesc=new ResultDesc();
		//设置请求url和POST数据
		String url = baseurl + "phoneGTrackPreSite.action";
		resultDesc = this.httpinvoke(url, postData);
		if(resultDesc.isSuccess()){
			JSONObject dataObj  = (JSONObject)resultDesc.getData();
			try {
				List<PreSite> cols = new ArrayList<>();
				
				String allStr = "所有";	
				String rstStr="RST";
				String lan_unknown="未知";
                String ABCD ="ABCD";     
                String EFG="EFG";
                String HIJK="HIJK";
                String LMN="LMN";
                String OPQ="OPQ";
                String UVW="UVW";
                String XYZ="XYZ";
				
				// The result is not used, but the call throws JSONException, giving code 106, when
				// the data key is missing.
				dataObj.getString("data");
				Integer total=dataObj.getJSONArray("data").length();
				for(int i=0;i<dataObj.getJSONArray("data").length();i++){										
					JSONObject obj = (JSONObject)dataObj.getJSONArray("data").get(i);
					String obj_id=obj.getString("id");
					String obj_k_no=obj.getString("k_no");
					String obj_code=obj.getString("code");
					String obj_name=obj.getString("name");
					String obj_name1=Fan_jian.fantojian(obj_name);
					
					// 首字母所在分组, 未匹配时为"所有"
					String py_group=allStr;
					String py_one=rstStr;
					// With eight or fewer sites, every site gets the catch-all group label held in
					// allStr.
					if(total>8){
						String py=Trans2PinYin.trans2PinYinOne(obj_name1);
						// The pinyin initial must occur in the alphabet string; anything else
						// becomes lan_unknown, which matches no group and falls through to the
						// catch-all.
						if(("ABCDEFGHIJKLMNOPQRSTUVWXYZ").indexOf(py)==-1){
							py=lan_unknown;
						}
						// These checks run in turn, so py_group ends as the last bucket whose
						// letters contain py.
						if((ABCD).indexOf(py)!=-1){
							py_group="ABCD";
						}
						if((EFG).indexOf(py)!=-1){
							py_group="EFG";
						}
						if((HIJK).indexOf(py)!=-1){
							py_group="HIJK";
						}
						if((LMN).indexOf(py)!=-1){
							py_group="LMN";
						}
						// Letters in OPQ, RST, UVW and XYZ set py_one directly; RST relies on
						// py_one's starting value. Any other letter takes its py_group. For
						// example "B" gives "ABCD", "S" gives "RST", and "P" gives "OPQ".
						if((OPQ).indexOf(py)!=-1){
							py_one="OPQ";
						}else{
							if((rstStr).indexOf(py)==-1){
								if((UVW).indexOf(py)!=-1){
									py_one="UVW";
								}else{
									if((XYZ).indexOf(py)!=-1){
										py_one="XYZ";
									}else{
										py_one=py_group;
									}
								}
							}
						}
					}else{
						py_one=py_group;
					}
					
					PreSite col = new PreSite();
					col.setId(obj_id);
					col.setK_no(obj_k_no);
					col.setCode(obj_code);
					// The name is stored as received. The simplified form was used only to work
					// out the pinyin initial.
					col.setName(obj_name);
					// The group label is stored as py, so the adapter's letter header shows the
					// label's first character.
					col.setPy(py_one);
					
					cols.add(col);
				}
				resultDesc.setData(cols);
			} catch (JSONException e) {
				resultDesc.setCode("106");
			}catch(Exception e){
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}
}
