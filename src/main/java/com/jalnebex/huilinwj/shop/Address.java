/*
 * Models a delivery address and wraps the address-book requests: list, info, add, update, send-to,
 * set-default and delete. Every request method follows one pattern. If app settings exist, it
 * wraps uid and sid in a session object, adds its own fields and posts through ApiClient with the
 * caller's callback; otherwise it answers at once with a failure status. The instance methods read
 * this object's fields, so the caller fills them before calling. Several static parsers build
 * Address objects from differently keyed JSON shapes.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Address implements Serializable{
	
	/**
	 * Server id of the address. Parsers read it from "address_id" or "id"; parseAddressSimple
	 * leaves it 0.
	 */
	public int addressId;
	public String consignee;
	public String detailAddress;
	public String mobile;
	/**
	 * Numeric region ids. Only parseAddressList fills them; the other parsers pass 0.
	 */
	public int provinceId;
	public int cityId;
	public int districtId;
	/**
	 * Set only by parseAddressList, from default_address; every other path leaves it false.
	 */
	public boolean isDefault;
	
	/**
	 * Region display names, filled by the parsers. addAddress and updateAddress never send them.
	 */
	public String province;
	public String city;
	public String district;
	
	public Address() {
		super();
	}
	
	public Address(int addressId, String consignee, String detailAddress,
			String mobile, int provinceId, int cityId, int districtId) {
		super();
		this.addressId = addressId;
		this.consignee = consignee;
		this.detailAddress = detailAddress;
		this.mobile = mobile;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.districtId = districtId;
	}
	
	/**
	 * Sends only the session to the list endpoint; no paging or filter fields.
	 */
	public static void loadAddresses(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/address/list",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				// The offline answer shared by every request here: onSuccess with succeed 0 and
				// error_code 100, and no network call.
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Sends only the session to the info endpoint. No address id is included, so this object's
	 * fields play no part.
	 */
	public static void loadAddress(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/address/info",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Sends address_id at the top level and the editable fields nested under "address". addressId
	 * must therefore already name a stored address.
	 */
	public void updateAddress(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				params.put("address_id", addressId);
				
				JSONObject addressObject = new JSONObject();
				// Server keys differ from field names: consignee goes out as "name" and
				// detailAddress as "address".
				addressObject.put("name", consignee);
				addressObject.put("mobile", mobile);
				addressObject.put("address", detailAddress);
				// Country is fixed at 1; only province, city and district come from this object.
				addressObject.put("country", 1);
				// Region ids are sent, not names. An Address built by any parser except
				// parseAddressList carries 0 in all three.
				addressObject.put("province", provinceId);
				addressObject.put("city", cityId);
				addressObject.put("district", districtId);
				params.put("address", addressObject);
				
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/address/update",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Same body as updateAddress but without address_id, so addressId is ignored here.
	 */
	public void addAddress(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				
				JSONObject addressObject = new JSONObject();
				addressObject.put("name", consignee);
				addressObject.put("mobile", mobile);
				addressObject.put("address", detailAddress);
				addressObject.put("country", 1);
				addressObject.put("province", provinceId);
				addressObject.put("city", cityId);
				addressObject.put("district", districtId);
				params.put("address", addressObject);
				
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/address/add",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Sends only the session and addressId; the target address is named by id alone.
	 */
	public void sendToThis(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				params.put("address_id", addressId);
				
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/address/sendtothis",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Sends session and addressId only. This object's isDefault is not changed by the call.
	 */
	public void setDefault(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				params.put("address_id", addressId);
				
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/address/setDefault",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Only addressId is sent; the object itself is left as it was.
	 */
	public void deleteAddress(Context context, ApiCallback callBack) {
		try {
			JSONObject params = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject sessionObject = new JSONObject();
				sessionObject.put("uid", HuiLinApp.getInstance().settings.uid);
				sessionObject.put("sid", HuiLinApp.getInstance().settings.sid);
				params.put("session", sessionObject);
				params.put("address_id", addressId);
				
				ApiClient apiClient = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/address/delete",
						callBack);
				apiClient.sendJsonRequest(params);
			}else{
				callBack.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError("参数生成出错");
		}
	}
	
	/**
	 * Reads the shape keyed by address_id, where province, city and district hold names. Any
	 * missing key makes it return null.
	 */
	public static Address parseAddress(JSONObject jsonObject) {
		Address addr = null;
		try {
			int id = jsonObject.getInt("address_id");
			String consignee = jsonObject.getString("consignee");
			String province = jsonObject.getString("province");
			String city = jsonObject.getString("city");
			String district = jsonObject.getString("district");
			String detailAddr = jsonObject.getString("address");
			String mobile = jsonObject.getString("mobile");
			// This shape carries no region ids, so 0 is passed for all three and the names go into
			// the string fields.
			addr = new Address(id, consignee, detailAddr, mobile, 0, 0, 0);
			addr.province = province;
			addr.city = city;
			addr.district = district;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addr;
	}
	
	/**
	 * Like parseAddress, but for the shape keyed by "id", with names under province_name,
	 * city_name and district_name.
	 */
	public static Address parseAddressInfo(JSONObject jsonObject) {
		Address addr = null;
		try {
			int id = jsonObject.getInt("id");
			String consignee = jsonObject.getString("consignee");
			String province = jsonObject.getString("province_name");
			String city = jsonObject.getString("city_name");
			String district = jsonObject.getString("district_name");
			String detailAddr = jsonObject.getString("address");
			String mobile = jsonObject.getString("mobile");
			addr = new Address(id, consignee, detailAddr, mobile, 0, 0, 0);
			addr.province = province;
			addr.city = city;
			addr.district = district;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addr;
	}

	/**
	 * Reads only contact and region-name keys, so the result has addressId 0 and no region ids.
	 * LotteryRecord.parseLottery calls it on a record object.
	 */
	public static Address parseAddressSimple(JSONObject jsonObject) {
		Address addr = null;
		try {
			String consignee = jsonObject.getString("consignee");
			String province = jsonObject.getString("province");
			String city = jsonObject.getString("city");
			String district = jsonObject.getString("district");
			String detailAddr = jsonObject.getString("address");
			String mobile = jsonObject.getString("mobile");
			addr = new Address(0, consignee, detailAddr, mobile, 0, 0, 0);
			addr.province = province;
			addr.city = city;
			addr.district = district;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addr;
	}
	
	/**
	 * The only parser that fills region ids (province, city, district), names (*_name) and the
	 * default flag. Each element has its own try, so a malformed one is left out and the rest are
	 * kept.
	 */
	public static ArrayList<Address> parseAddressList(JSONArray jsonArray) {
		ArrayList<Address> list = new ArrayList<Address>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				int id = jsonObject.getInt("id");
				String consignee = jsonObject.getString("consignee");
				String detailAddr = jsonObject.getString("address");
				String mobile = jsonObject.getString("mobile");
				int provinceId = jsonObject.getInt("province");
				int cityId = jsonObject.getInt("city");
				int districtId = jsonObject.getInt("district");
				String province = jsonObject.getString("province_name");
				String city = jsonObject.getString("city_name");
				String district = jsonObject.getString("district_name");
				int isDefault = jsonObject.getInt("default_address");
				Address addr = new Address(id, consignee, detailAddr, mobile,
						provinceId, cityId, districtId);
				addr.province = province;
				addr.city = city;
				addr.district = district;
				// Any non-zero value counts as default: 0 gives false, while 1 or 2 gives true.
				addr.isDefault = (isDefault == 0 ? false : true);
				list.add(addr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
