/*
 * Wraps a set of HTTP actions on one courier server for an Android client. Most methods send a
 * request string to a fixed action URL through the inherited httpinvoke, then, if the returned
 * ResultDesc reports success, swap its raw JSONObject payload for bean objects (Bag, Bill, Track,
 * Coupon and others) spread over the data, data_two, data_three and data_four slots. Parsing
 * follows one pattern: a JSONException sets code "106", any other exception sets "107", and the
 * slots are filled only at the end of the try. All but queryBags and commitwebpay assign the
 * inherited resultDesc field, so calls on one instance share that field. commitwebpay is the
 * exception: it posts a form field and returns the raw body string.
 */
package com.fenrotro.dao;

import android.content.Context;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;
import com.fenrotro.bean.WebKv;
import com.fenrotro.util.HttpClientUtil;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class KhanDao extends BaseDao {
	
	/**
	 * The Context is only handed to the BaseDao constructor; this class keeps no state of its own.
	 */
	public KhanDao(Context context){
		super(context);
	}

	/**
	 * Sorts the "data" rows through KDCommon by "seq" and turns them into a List<Bag> in data, and
	 * puts the "data_kvs" pairs into a HashMap in data_three. It uses a local ResultDesc rather
	 * than the shared resultDesc field.
	 */
	public ResultDesc queryBags(String req) {
		
		ResultDesc res;
		// 获取运单列表
		String server_url = "https://api.courier.example:8080/phoneGTrackBags.action";
		res = this.httpinvoke(server_url, req);

		// 解析运单列表
		if (res.isSuccess() == true) {
			// This cast runs before the try, so a payload that is not a JSONObject is not covered
			// by the 106/107 mapping.
			JSONObject json = (JSONObject) res.getData();
			try {
				List<Bag> mbags = new ArrayList<Bag>();
				// A later row with the same k overwrites an earlier one: rows {k:"a",v:"1"} then
				// {k:"a",v:"2"} leave "a" mapped to "2".
				HashMap mapkvs = new HashMap();
				// 包裹[]
				JSONArray jarrayList;
				// 参数
				JSONArray jarrayKvs;
				jarrayList = json.getJSONArray("data");
				List<JSONObject> mblist;
				// 按照seq排序
				mblist = KDCommon.getInstance().arraySortInt(jarrayList, "seq",
						true);
				for (int i = 0; i < mblist.size(); i++) {
					JSONObject jo1 = mblist.get(i);
					// 基本信息
					String comes_at = jo1.getString("comes_at");
					// Jettison's getString renders a JSON null as the four-character text "null",
					// so it is mapped to empty here; without this the bag would show "null".
					if ("null".equals(comes_at)) {
						comes_at = "";
					}
					// Keeps the first 16 characters: a value in "yyyy-MM-dd HH:mm:ss" form becomes
					// "yyyy-MM-dd HH:mm". Shorter values, including the emptied null, pass
					// unchanged.
					if (comes_at.length() > 16) {
						comes_at = comes_at.substring(0, 16);
					}
					// getString throws JSONException when a key is absent, so one row missing any
					// of these keys aborts the whole list and leaves code "106".
					String id = jo1.getString("id");
					String k_no = jo1.getString("k_no");
					String cc = jo1.getString("cc");

					String cc_status = jo1.getString("cc_status");
					String goods_type = jo1.getString("goods_type");
					String traffic_co_name = jo1.getString("traffic_co_name");
					String weight = jo1.getString("weight");
					String rem = jo1.getString("rem");
					// Prefixing "" leaves the string as it is. Only an empty value becomes "0"; a
					// JSON null stays the text "null".
					String b_cb = "" + jo1.getString("b_cb");
					if ("".equals(b_cb)) {
						b_cb = "0";
					}
					// replace removes every "null" substring wherever it occurs, not just a
					// whole-value null: "null" becomes "" and "abnullc.jpg" becomes "abc.jpg".
					String imgname = "" + jo1.getString("imgname");
					// 删除包号的补空格，n表示换行，null表示空
					imgname = imgname.replace("null", "");

					String site_id = "";
					String site_name = "";
					// Both site fields are read only when site_id exists, otherwise both stay "".
					// If site_id is present but site_name is not, the JSONException fails the
					// whole parse.
					if (jo1.has("site_id")) {
						site_id = jo1.getString("site_id");
						site_name = jo1.getString("site_name");
					}
					if ("null".equals(rem)) {
						rem = "";
					}
					Bag b = new Bag();
					b.setId(id);
					b.setK_no(k_no);
					b.setCc(cc);
					b.setCc_status(cc_status);
					b.setComes_at(comes_at);
					b.setGoods_type(goods_type);
					b.setTraffic_co_name(traffic_co_name);
					b.setWeight(weight);
					b.setRem(rem);
					b.setSite_id(site_id);
					b.setSite_name(site_name);
					b.setB_cb(b_cb);
					b.setImgname(imgname);
					// Every bag built here starts with b_sel 1; the bags built in trackOrderDtl
					// never have it set.
					b.setB_sel(1);
					mbags.add(b);
				}

				// data_kvs is required. If it is missing, the bags already parsed are discarded
				// and the code becomes "106".
				jarrayKvs = json.getJSONArray("data_kvs");
				for (int i = 0; i < jarrayKvs.length(); i++) {
					JSONObject jo1 = (JSONObject) jarrayKvs.get(i);
					String k = jo1.getString("k");
					String v = jo1.getString("v");
					mapkvs.put(k, v);
				}
				// Because the slots are set only after both arrays parse, a failure leaves getData
				// returning the raw JSONObject. Callers must check the code before casting data to
				// a List.
				res.setData(mbags);
				res.setData_three(mapkvs);
			} catch (JSONException ex1) {
				// 数据解析错误。
				res.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				res.setCode("107");
			}
		}

		return res;
	}

	/**
	 * The body passes through JsonRNT.rntEncode before posting, unlike any other method here.
	 * Whatever httpinvoke returns goes back unparsed, and the ResultDesc created first is replaced
	 * by that return value.
	 */
	public ResultDesc updateUserInfo(String json) {
		json = JsonRNT.getInstance().rntEncode(json);
		
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneUMgrUInfo.action";
		resultDesc = this.httpinvoke(url, json);
		
		return resultDesc;
	}
	
	/**
	 * Reads the nested "data" object and packs eight strings into an Object[] in a fixed order: 0
	 * uid, 1 uname_id, 2 uname, 3 employee_id, 4 employee_name, 5 site_id, 6 site_name, 7 b_guoji.
	 * Readers go by position, so inserting or reordering an entry shifts every later field.
	 */
	public ResultDesc phoneGReg(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGReg.action";
		resultDesc = this.httpinvoke(url, json);
		// 解析用户信息 u
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				json1 = json1.getJSONObject("data");
				String uid = json1.getString("uid");
				String uname_id = json1.getString("uname_id");
				String uname = json1.getString("uname");

				String employee_id = json1.getString("employee_id");
				String employee_name = json1.getString("employee_name");
				String site_id = json1.getString("site_id");
				String site_name = json1.getString("site_name");
				String b_guoji = json1.getString("b_guoji");
				resultDesc.setData(new Object[] { uid, uname_id, uname,
						employee_id, employee_name, site_id, site_name,
						b_guoji });
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Posts to the same action as trackWebkvs but reads the "data_areacode" array, turning each
	 * row into a Dict with id, code and name in server order.
	 */
	public ResultDesc trackCustService(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGWebkvs.action";
		resultDesc = this.httpinvoke(url, json);
		// 解析返回对象 [{},{}]
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				// [{}]
				List<Dict> custs = new ArrayList<Dict>();
				JSONArray jarr = json1.getJSONArray("data_areacode");
				for (int i = 0; i < jarr.length(); i++) {
					// json1 is reassigned to each element. After the loop it no longer points at
					// the response, so a top-level key read after this loop would hit the last row
					// instead.
					json1 = (JSONObject) jarr.get(i);
					String id = json1.getString("id");
					String code = json1.getString("code");
					String name = json1.getString("name");

					Dict d = new Dict();
					// The Dict goes into the list before its setters run. This works because the
					// list holds the reference, so the later setters still reach it.
					custs.add(d);
					d.setId(id);
					d.setCode(code);
					d.setName(name);
				}

				resultDesc.setData(custs);
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Reads the "data" array of the shared webkvs action into a List<WebKv> in server order.
	 * Duplicate keys are kept as separate entries, unlike the HashMap built in queryBags.
	 */
	public ResultDesc trackWebkvs(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGWebkvs.action";
		resultDesc = this.httpinvoke(url, json);
		// 解析返回对象 [{},{}]
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				// [{}]
				List<WebKv> kvs = new ArrayList<WebKv>();
				JSONArray jarr = json1.getJSONArray("data");
				for (int i = 0; i < jarr.length(); i++) {
					json1 = (JSONObject) jarr.get(i);
					String k = json1.getString("k");
					String v = json1.getString("v");

					WebKv t = new WebKv();
					kvs.add(t);
					t.setK(k);
					t.setV(v);
				}

				resultDesc.setData(kvs);
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * link_man and link_phone are read from the top-level response object, not a nested "data".
	 * They land as plain strings in data and data_two.
	 */
	public ResultDesc saveCustService(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneUServiceNo.action";
		resultDesc = this.httpinvoke(url, json);
		if (resultDesc.isSuccess() == true) {
			JSONObject obj = (JSONObject) resultDesc.getData();
			try {
				String link_man = obj.getString("link_man");
				String link_phone = obj.getString("link_phone");
				
				resultDesc.setData(link_man);
				resultDesc.setData_two(link_phone);
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		
		return resultDesc;
	}

	/**
	 * Builds AccAddr entries, with pc stored as post_code and addr as address. "ww" is read but
	 * not stored, yet a row without it still raises JSONException and fails the whole list with
	 * "106".
	 */
	public ResultDesc trackSiteAddr(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGTrackSiteAddr.action";
		resultDesc = this.httpinvoke(url, json);
		// 解析返回对象 [{},{}]
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				// [{}]
				List<AccAddr> addres = new ArrayList<AccAddr>();
				JSONArray jarr = json1.getJSONArray("data");
				for (int i = 0; i < jarr.length(); i++) {
					json1 = (JSONObject) jarr.get(i);
					String id = json1.getString("id");
					String name = json1.getString("name");
					String phone = json1.getString("phone");
					String linkman = json1.getString("linkman");
					String addr = json1.getString("addr");
					String pc = json1.getString("pc");
					String ww = json1.getString("ww");

					AccAddr addr1 = new AccAddr();
					addres.add(addr1);
					addr1.setId(id);
					addr1.setName(name);
					addr1.setPhone(phone);
					addr1.setLinkman(linkman);
					addr1.setAddress(addr);
					addr1.setPost_code(pc);
				}
				resultDesc.setData(addres);
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Each row needs id, k_no, code, name and py; the PreSite list keeps server order.
	 */
	public ResultDesc trackPreSites(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGTrackPreSite.action";
		resultDesc = this.httpinvoke(url, json);
		// 解析返回对象 [{},{}]
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				// [{}]
				List<PreSite> preSites = new ArrayList<PreSite>();
				JSONArray jarr = json1.getJSONArray("data");
				for (int i = 0; i < jarr.length(); i++) {
					json1 = (JSONObject) jarr.get(i);
					String id = json1.getString("id");
					String k_no = json1.getString("k_no");
					String code = json1.getString("code");
					String name = json1.getString("name");
					String py = json1.getString("py");

					PreSite s = new PreSite();
					s.setId(id);
					s.setK_no(k_no);
					s.setCode(code);
					s.setName(name);
					s.setPy(py);
					preSites.add(s);
				}

				resultDesc.setData(preSites);
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * A plain pass-through: the ResultDesc from httpinvoke is returned without inspecting its
	 * payload.
	 */
	public ResultDesc backUserPwd(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGCommitPwdEmail.action";
		resultDesc = this.httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * Parses every "data" row into a Bill in server order. Every listed key is mandatory per row,
	 * and one missing key fails the whole list.
	 */
	public ResultDesc trackbags(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGTrackBillsOpt.action";
		resultDesc = this.httpinvoke(url, json);
		// 解析所有单据 []
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				List<Bill> allbills = new ArrayList<Bill>();
				JSONArray mjarray;
				mjarray = json1.getJSONArray("data");
				for (int i = 0; i < mjarray.length(); i++) {
					json1 = (JSONObject) mjarray.get(i);
					String id = json1.getString("id");
					String k_no = json1.getString("k_no");
					String cc = json1.getString("cc");

					String co_name = json1.getString("co_name");
					String piece = json1.getString("piece");
					String weight = json1.getString("weight");
					String fee_freight = json1.getString("fee_freight");

					String rec_at = json1.getString("rec_at");
					String order_type = json1.getString("order_type");
					String opt_at = json1.getString("opt_at");
					String opt_content = json1.getString("opt_content");

					String bill_status = json1.getString("bill_status");
					String accept_man = json1.getString("accept_man");
					String accept_man_phone = json1.getString("accept_man_phone");
					String accept_man_address = json1.getString("accept_man_address");

					String rem = json1.getString("rem");
					String weight_bill = json1.getString("weight_bill");
					String fee_bill = json1.getString("fee_bill");
					String bill_rem = json1.getString("bill_rem");

					String b_pay = json1.getString("b_pay");
					String b_pay_cust = json1.getString("b_pay_cust");
					String b_web = json1.getString("b_web");

					// imgname is stored as received here; the "null" stripping used in queryBags
					// is not applied.
					String imgname = "" + json1.getString("imgname");

					// 删除包号的补空格，n表示换行，null表示空

					if ("null".equals(rec_at)) {
						rec_at = "";
					}
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}
					if ("null".equals(opt_at)) {
						opt_at = "";
					}
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}
					if ("null".equals(rem)) {
						rem = "";
					}
					// rem gets its "null"-to-empty mapping before toemptyrn, while
					// accept_man_address and bill_rem go to toemptyrn directly.
					rem = toemptyrn(rem);
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);

					Bill b = new Bill();
					b.setId(id);
					b.setK_no(k_no);
					b.setCc(cc);

					b.setCo_name(co_name);
					b.setPiece(piece);
					b.setWeight(weight);
					b.setFee_freight(fee_freight);

					b.setRec_at(rec_at);
					b.setOrder_type(order_type);
					b.setOpt_at(opt_at);
					b.setOpt_content(opt_content);

					b.setBill_status(bill_status);
					b.setAccept_man(accept_man);
					b.setAccept_man_phone(accept_man_phone);
					b.setAccept_man_address(accept_man_address);

					b.setRem(rem);
					b.setWeight_bill(weight_bill);
					b.setFee_bill(fee_bill);
					b.setBill_rem(bill_rem);

					b.setB_pay(b_pay);
					b.setB_pay_cust(b_pay_cust);
					b.setB_web(b_web);

					b.setImgname(imgname);
					allbills.add(b);
				}
				resultDesc.setData(allbills);
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Fills three slots. data holds a Bill from the first "data_main" row, or null when that array
	 * is empty. data_two holds the bags from "data", and data_three the "data_kvs" map. Rows after
	 * the first in data_main are ignored.
	 */
	public ResultDesc trackOrderDtl(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGTrackBillsDtl.action";
		resultDesc = this.httpinvoke(url, json);

		// 解析所有json [{},{},...]
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				Bill b = null;
				if (json1.getJSONArray("data_main").length() > 0) {
					JSONObject jo1 = (JSONObject) json1.getJSONArray("data_main").get(0);

					// There is no "null" check here, so a JSON null arrives as the literal "null",
					// which at four characters also escapes the truncation.
					String rec_at = jo1.getString("rec_at");
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}
					String opt_at = jo1.getString("opt_at");
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}

					String id = jo1.getString("id");
					String k_no = jo1.getString("k_no");
					String cc = jo1.getString("cc");

					String co_name = jo1.getString("co_name");
					String piece = jo1.getString("piece");
					String weight = jo1.getString("weight");
					String fee_freight = jo1.getString("fee_freight");

					String order_type = jo1.getString("order_type");
					String opt_content = jo1.getString("opt_content");
					String bill_status = jo1.getString("bill_status");
					String accept_man = jo1.getString("accept_man");

					String accept_man_phone = jo1.getString("accept_man_phone");
					String accept_man_address = jo1.getString("accept_man_address");
					String rem = jo1.getString("rem");
					String weight_bill = jo1.getString("weight_bill");

					String fee_bill = jo1.getString("fee_bill");
					String bill_rem = jo1.getString("bill_rem");
					String dest_name_src = jo1.getString("dest_name_src");
					String pro = jo1.getString("pro");

					String b_pay = jo1.getString("b_pay");
					String b_pay_cust = jo1.getString("b_pay_cust");

					rem = toemptyrn(rem);

					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					b = new Bill();
					b.setId(id);
					b.setK_no(k_no);
					b.setCc(cc);

					b.setCo_name(co_name);
					b.setPiece(piece);
					b.setWeight(weight);
					b.setFee_freight(fee_freight);

					b.setRec_at(rec_at);
					b.setOrder_type(order_type);
					b.setOpt_at(opt_at);
					b.setOpt_content(opt_content);

					b.setBill_status(bill_status);
					b.setAccept_man(accept_man);
					b.setAccept_man_phone(accept_man_phone);
					b.setAccept_man_address(accept_man_address);

					b.setRem(rem);
					b.setWeight_bill(weight_bill);
					b.setFee_bill(fee_bill);
					b.setBill_rem(bill_rem);

					b.setDest_name_src(dest_name_src);
					b.setPro(pro);

					b.setB_pay(b_pay);
					b.setB_pay_cust(b_pay_cust);
				}

				// Bags are built as in queryBags but without the seq sort, b_cb, imgname or b_sel.
				// They keep server order and whatever defaults Bag gives those fields.
				List<Bag> allbags = new ArrayList<Bag>();
				JSONArray jarrayList;
				jarrayList = json1.getJSONArray("data");
				for (int i = 0; i < jarrayList.length(); i++) {
					JSONObject jo1 = (JSONObject) jarrayList.get(i);

					String comes_at = jo1.getString("comes_at");
					if ("null".equals(comes_at)) {
						comes_at = "";
					}
					if (comes_at.length() > 16) {
						comes_at = comes_at.substring(0, 16);
					}

					String id = jo1.getString("id");
					String k_no = jo1.getString("k_no");
					String cc = jo1.getString("cc");

					String cc_status = jo1.getString("cc_status");
					String goods_type = jo1.getString("goods_type");
					String traffic_co_name = jo1.getString("traffic_co_name");
					String weight = jo1.getString("weight");

					String rem = jo1.getString("rem");

					String site_id = "";
					String site_name = "";
					if (jo1.has("site_id")) {
						site_id = jo1.getString("site_id");
						site_name = jo1.getString("site_name");
					}
					int b_sel = 0;

					if ("null".equals(rem)) {
						rem = "";
					}
					Bag b1 = new Bag();
					b1.setId(id);
					b1.setK_no(k_no);
					b1.setCc(cc);
					b1.setCc_status(cc_status);
					b1.setComes_at(comes_at);
					b1.setGoods_type(goods_type);
					b1.setTraffic_co_name(traffic_co_name);
					b1.setWeight(weight);
					b1.setRem(rem);
					b1.setSite_id(site_id);
					b1.setSite_name(site_name);
					allbags.add(b1);
				}

				// 解析参数
				HashMap mapkvs = new HashMap();
				JSONArray jarrayKvs;
				jarrayKvs = json1.getJSONArray("data_kvs");
				for (int i = 0; i < jarrayKvs.length(); i++) {
					JSONObject jo1 = (JSONObject) jarrayKvs.get(i);
					String k = jo1.getString("k");
					String v = jo1.getString("v");
					mapkvs.put(k, v);
				}
				// data may be null when data_main was empty, so readers must check it before use;
				// data_two and data_three are still set.
				resultDesc.setData(b);
				resultDesc.setData_two(allbags);
				resultDesc.setData_three(mapkvs);

			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Reads the bill from the first row of "data" rather than "data_main", and builds no bag list,
	 * so data_two stays as httpinvoke left it. data gets the Bill or null, and data_three the kvs
	 * map.
	 */
	public ResultDesc commitorder(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGCommitOrder.action";
		resultDesc = this.httpinvoke(url, json);
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				Bill b = null;
				if (json1.getJSONArray("data").length() > 0) {
					JSONObject jo1 = (JSONObject) json1.getJSONArray("data").get(0);

					String rec_at = jo1.getString("rec_at");
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}
					String opt_at = jo1.getString("opt_at");
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}

					String id = jo1.getString("id");
					String k_no = jo1.getString("k_no");
					String cc = jo1.getString("cc");

					String co_name = jo1.getString("co_name");
					String piece = jo1.getString("piece");
					String weight = jo1.getString("weight");
					String fee_freight = jo1.getString("fee_freight");

					String order_type = jo1.getString("order_type");
					String opt_content = jo1.getString("opt_content");
					String bill_status = jo1.getString("bill_status");
					String accept_man = jo1.getString("accept_man");

					String accept_man_phone = jo1.getString("accept_man_phone");
					String accept_man_address = jo1.getString("accept_man_address");
					String rem = jo1.getString("rem");
					String weight_bill = jo1.getString("weight_bill");

					String fee_bill = jo1.getString("fee_bill");
					String bill_rem = jo1.getString("bill_rem");
					String dest_name_src = jo1.getString("dest_name_src");
					String pro = jo1.getString("pro");

					if (null == fee_freight) {
						fee_freight = "";
					}
					// An empty fee_freight becomes "0.0"; a JSON null still stays the text "null",
					// because only the empty string is replaced.
					if ("".equals(fee_freight)) {
						fee_freight = "0.0";
					}

					rem = toemptyrn(rem);
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					b = new Bill();
					b.setId(id);
					b.setK_no(k_no);
					b.setCc(cc);

					b.setCo_name(co_name);
					b.setPiece(piece);
					b.setWeight(weight);
					b.setFee_freight(fee_freight);

					b.setRec_at(rec_at);
					b.setOrder_type(order_type);
					b.setOpt_at(opt_at);
					b.setOpt_content(opt_content);

					b.setBill_status(bill_status);
					b.setAccept_man(accept_man);
					b.setAccept_man_phone(accept_man_phone);
					b.setAccept_man_address(accept_man_address);

					b.setRem(rem);
					b.setWeight_bill(weight_bill);
					b.setFee_bill(fee_bill);
					b.setBill_rem(bill_rem);

					b.setDest_name_src(dest_name_src);
					b.setPro(pro);
				}

				// 解析参数
				HashMap mapkvs = new HashMap();
				JSONArray jarrayKvs;
				jarrayKvs = json1.getJSONArray("data_kvs");
				for (int i = 0; i < jarrayKvs.length(); i++) {
					JSONObject jo1 = (JSONObject) jarrayKvs.get(i);
					String k = jo1.getString("k");
					String v = jo1.getString("v");
					mapkvs.put(k, v);
				}
				resultDesc.setData(b);
				resultDesc.setData_three(mapkvs);

			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * A pass-through: httpinvoke's ResultDesc is returned without parsing the payload.
	 */
	public ResultDesc commitpay(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGCommitPay.action";
		resultDesc = this.httpinvoke(url,json);
		return resultDesc;
	}

	/**
	 * A pass-through like commitpay, posting to the init-pay action.
	 */
	public ResultDesc commitInitPay(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGInitPay.action";
		resultDesc = this.httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * Skips httpinvoke and ResultDesc. It posts one form parameter "udata" as UTF-8 through
	 * HttpClientUtil.post and returns the raw response body. On HttpException or IOException it
	 * prints the stack trace and returns null; other exceptions reach the caller.
	 */
	public String commitwebpay(String udata) {
		String data = "";
		try {
			String url = "https://api.courier.example:8080/phoneGCommitWebPay.action";
			data = HttpClientUtil.post(url, new NameValuePair[] { new NameValuePair("udata", udata) }, "UTF-8");
		} catch (HttpException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return data;
	}
	
	/**
	 * A pass-through to the payed action with no payload parsing.
	 */
	public ResultDesc commitpayed(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGPayed.action";
		resultDesc = this.httpinvoke(url, json);
		return resultDesc;
	}

	/**
	 * data holds a Bill from the first "data_main" row (null if there is none), with cnt_f added.
	 * data_two holds a Track list from "data". No kvs map is parsed.
	 */
	public ResultDesc trackDtl(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGTrackDtl.action";
		resultDesc = this.httpinvoke(url, json);
		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				Bill b = null;
				// k is the row count of data_main; the array is fetched a second time only when k
				// is above 0.
				int k = json1.getJSONArray("data_main").length();
				if (k > 0) {
					JSONObject jo1 = (JSONObject) json1.getJSONArray("data_main").get(0);
					String rec_at = jo1.getString("rec_at");
					if (rec_at.length() > 16) {
						rec_at = rec_at.substring(0, 16);
					}
					String opt_at = jo1.getString("opt_at");
					if (opt_at.length() > 16) {
						opt_at = opt_at.substring(0, 16);
					}

					String id = jo1.getString("id");
					String k_no = jo1.getString("k_no");
					String cc = jo1.getString("cc");

					String co_name = jo1.getString("co_name");
					String piece = jo1.getString("piece");
					String weight = jo1.getString("weight");
					String fee_freight = jo1.getString("fee_freight");

					String order_type = jo1.getString("order_type");
					String opt_content = jo1.getString("opt_content");
					String bill_status = jo1.getString("bill_status");
					String accept_man = jo1.getString("accept_man");

					String accept_man_phone = jo1.getString("accept_man_phone");
					String accept_man_address = jo1.getString("accept_man_address");
					String rem = jo1.getString("rem");
					String weight_bill = jo1.getString("weight_bill");

					String fee_bill = jo1.getString("fee_bill");
					String bill_rem = jo1.getString("bill_rem");
					String dest_name_src = jo1.getString("dest_name_src");
					String pro = jo1.getString("pro");

					// Before storing, the raw cnt_f text goes through KDCommon.getStr with "1" as
					// the second argument.
					String cnt_f = KDCommon.getInstance().getStr(
							jo1.getString("cnt_f"), "1");

					rem = toemptyrn(rem);
					accept_man_address = toemptyrn(accept_man_address);
					bill_rem = toemptyrn(bill_rem);
					b = new Bill();
					b.setId(id);
					b.setK_no(k_no);
					b.setCc(cc);

					b.setCo_name(co_name);
					b.setPiece(piece);
					b.setWeight(weight);
					b.setFee_freight(fee_freight);

					b.setRec_at(rec_at);
					b.setOrder_type(order_type);
					b.setOpt_at(opt_at);
					b.setOpt_content(opt_content);

					b.setBill_status(bill_status);
					b.setAccept_man(accept_man);
					b
							.setAccept_man_phone(accept_man_phone);
					b
							.setAccept_man_address(accept_man_address);

					b.setRem(rem);
					b.setWeight_bill(weight_bill);
					b.setFee_bill(fee_bill);
					b.setBill_rem(bill_rem);

					b.setDest_name_src(dest_name_src);
					b.setPro(pro);
					b.setCnt_f(cnt_f);
				}

				List<Track> mblist = new ArrayList<Track>();
				JSONArray jarrayList;

				jarrayList = json1.getJSONArray("data");
				for (int i = 0; i < jarrayList.length(); i++) {
					JSONObject jo1 = (JSONObject) jarrayList.get(i);

					String time = jo1.getString("time");

					// Track times keep 19 characters, not 16: "yyyy-MM-dd HH:mm:ss.S" becomes
					// "yyyy-MM-dd HH:mm:ss", so seconds survive here.
					if (time.length() > 19) {
						time = time.substring(0, 19);
					}
					String context = jo1.getString("context");

					Track h = new Track();
					h
							.setOpt_at(time);
					h
							.setOpt_content(context);
					mblist.add(h);
				}

				resultDesc.setData(b);
				resultDesc.setData_two(mblist);

			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}
		return resultDesc;
	}

	/**
	 * Fills four slots. data holds the Coupon list, data_two the WebKv list (a list here, not a
	 * map as in the order methods), data_three a Bill carrying only fee fields, and data_four the
	 * NavEntity list. Every top-level key read is required.
	 */
	public ResultDesc trackwebpay(String json) {
		resultDesc = new ResultDesc();
		// 执行POST操作
		String url = "https://api.courier.example:8080/phoneGTrackDoWeb.action";
		resultDesc = this.httpinvoke(url, json);

		if (resultDesc.isSuccess() == true) {
			JSONObject json1 = (JSONObject) resultDesc.getData();
			try {
				// 解析bill 费用
				Bill b = new Bill();
				b
						.setFee_bill(json1.getString("fee_bill"));
				b
						.setCoupon_id(json1.getString("coupon_id"));
				b
						.setCoupon_money(json1.getString("coupon_money"));
				b.setFee_last(json1.getString("fee_last"));
				b.setI_score(json1.getString("i_score"));
				b.setD_feescore(json1.getString("d_feescore"));

				// 解析哟 coupons
				List<Coupon> mylct = new ArrayList<Coupon>();
				JSONArray mjarray;

				mjarray = json1.getJSONArray("data");
				for (int i = 0; i < mjarray.length(); i++) {
					JSONObject jo1 = (JSONObject) mjarray.get(i);
					// at_e is cut to 16 characters with no "null" check; a JSON null keeps the
					// text "null".
					String at_e = jo1.getString("at_e");
					if (at_e.length() > 16) {
						at_e = at_e.substring(0, 16);
					}
					String id1 = jo1.getString("id");
					String money = jo1.getString("money");
					String code = jo1.getString("code");

					String tye = jo1.getString("tye");

					Coupon nct = new Coupon();
					nct
							.setId(id1);
					nct
							.setMoney(money);
					nct
							.setAt_e(at_e);
					nct
							.setCode(code);
					nct
							.setTye(tye);
					mylct.add(nct);
				}

				// 解析参数信息 kvs
				mjarray = json1.getJSONArray("data_kvs");
				List<WebKv> mwkvs = new ArrayList<WebKv>();
				for (int i = 0; i < mjarray.length(); i++) {
					JSONObject jo1 = (JSONObject) mjarray.get(i);
					String k = jo1.getString("k");
					String v = jo1.getString("v");

					WebKv t = new WebKv();
					t.setK(k);
					t.setV(v);
					mwkvs.add(t);
				}

				// 解析支付方式 nav：币种、汇率
				mjarray = json1.getJSONArray("data_nav");
				List<NavEntity> mnavs = new ArrayList<NavEntity>();
				for (int i = 0; i < mjarray.length(); i++) {
					JSONObject jo1 = (JSONObject) mjarray.get(i);
					NavEntity n = new NavEntity();
					n.setId(jo1.getString("id"));
					n.setName(jo1.getString("name"));
					n.setHint(jo1.getString("hint"));
					n.setImg_nav(jo1.getString("img_nav"));
					n.setNav_class(jo1.getString("nav_class"));
					n.setNav_group(jo1.getString("nav_group"));
					// The ctye and rate values go into the generic nav_remone and nav_remtwo
					// fields. Every NavEntity starts with b_sel 0.
					n.setNav_remone(jo1.getString("ctye"));
					n.setNav_remtwo(jo1.getString("rate"));
					n.setB_sel(0);
					mnavs.add(n);
				}

				resultDesc.setData(mylct);
				resultDesc.setData_two(mwkvs);
				resultDesc.setData_three(b);
				resultDesc.setData_four(mnavs);
			} catch (JSONException ex1) {
				// 数据解析错误。
				resultDesc.setCode("106");
			} catch (Exception ex) {
				// 其它数据异常
				resultDesc.setCode("107");
			}
		}

		return resultDesc;
	}


}
