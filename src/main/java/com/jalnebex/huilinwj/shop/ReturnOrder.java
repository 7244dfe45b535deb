/*
 * Sends goods-return requests to the mall API and parses the return details it sends back. Each
 * request method builds a JSON body with a session object copied from the app settings, adds its
 * own fields and hands it to ApiClient with the caller's callback. When settings is null, no
 * request is sent and the callback is answered at once with a made-up failed status. parseReturn
 * fills a ReturnOrder whose goods list feeds totalRefund, and ReturnGoods parses and holds the
 * per-item lines.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrder {

	public int returnStatus;
	public ArrayList<ReturnGoods> goods;
	public String returnNote;
	public String shopName;
	public String shopAddress;
	
	public ArrayList<String> images;

	public static void submitReturn(Context context,
			ArrayList<ReturnGoods> list, String backNote, String order_sn,
			ArrayList<String> images,ApiClient.ApiCallback callback) {
		try {
			JSONObject postData = new JSONObject();

			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				postData.put("session", session);

				JSONArray goodsArray = new JSONArray();
				// Only the goods id and return quantity are sent for each line, and every entry of
				// list must be non-null.
				for (int i = 0; i < list.size(); i++) {
					JSONObject goods = new JSONObject();
					ReturnGoods item = list.get(i);
					goods.put("goods_id", item.goodsId);
					goods.put("return_number", item.returnNumber);
					goodsArray.put(goods);
				}
				postData.put("goods_list", goodsArray);
				postData.put("backnote", backNote);
				postData.put("order_sn", order_sn);
				if(images != null){
					JSONArray imageArray = new JSONArray();
					for (int i = 0; i < images.size(); i++) {
						// Each image path is turned into a Base64 data URI by AppUtils and sent
						// inline; when images is null, the goods_img key is left out entirely.
						imageArray.put(AppUtils.toBase64DataUri(context, images.get(i)));
					}
					postData.put("goods_img", imageArray);
				}
				

				ApiClient client = new ApiClient(context,
						"http://www.mall.example/ecmobile/?url=/order/goodsback/goodsback",callback);
				client.sendJsonRequest(postData);
			} else {
				// The made-up response carries succeed 0 and error_code 100 and goes through
				// onSuccess with null cookies, so callers handle it the same way as a failure
				// status returned from the server.
				JSONObject result = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(result, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			// Only a failure while building the JSON reaches onError, and it always carries this
			// fixed message.
			callback.onError("参数生成出错");
		}
	}
	
	public static void fetchReturnInfo(Context context,int order_id,ApiClient.ApiCallback callback){
		try {
			JSONObject postData = new JSONObject();
			
			if(HuiLinApp.getInstance().settings != null){
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				postData.put("session", session);
				
				postData.put("order_id",order_id);
				
				ApiClient client = new ApiClient(context, 
						"http://www.mall.example/ecmobile/?url=/order/goodsback/goodsback_info", callback);
				
				client.sendJsonRequest(postData);
			}else {
				JSONObject result = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(result, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}
	
	public static void cancelReturn(Context context,String order_sn,ApiClient.ApiCallback callback){
		try {
			JSONObject postData = new JSONObject();
			
			if(HuiLinApp.getInstance().settings != null){
				
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				postData.put("session", session);
				
				postData.put("order_sn", order_sn);
				
				ApiClient client = new ApiClient(context, 
						"http://www.mall.example/ecmobile/?url=/order/goodsback/removebackorder", callback);
				
				client.sendJsonRequest(postData);
				
			}else {
				JSONObject result = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(result, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
		
	}
	
	/**
	 * Fields are read in order and the first missing key stops parsing, yet the order is still
	 * returned; for example, without "shop" the fields shopName, shopAddress and images stay null.
	 */
	public static ReturnOrder parseReturn(JSONObject response){
		ReturnOrder order = new ReturnOrder();
		try {
			order.returnStatus = response.getInt("return_status");
			order.goods = ReturnGoods.parseList(response.getJSONArray("goods_list"));
			order.returnNote = response.getString("return_note");
			JSONObject shop = response.getJSONObject("shop");
			order.shopName = shop.getString("name");
			order.shopAddress = shop.getString("address");
			JSONArray imageArray = response.getJSONArray("image");
			order.images = new ArrayList<String>();
			for (int i = 0; i < imageArray.length(); i++) {
				String url = imageArray.getString(i);
				// Image paths in the response are relative and become absolute by prefixing the
				// site root.
				order.images.add("http://www.mall.example/"+url);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}
	
	/**
	 * Adds up price times return quantity over the goods whose status is not 6; for example, 12.5
	 * × 2 with status 1 plus 30 × 1 with status 6 gives 25.0. goods must be set, so parseReturn
	 * must have got as far as goods_list.
	 */
	public double totalRefund(){
		double total = 0;
		
		for (int i = 0; i < goods.size(); i++) {
			ReturnGoods good = goods.get(i);
			if(good.status != 6){
				total += (good.goodsPrice * good.returnNumber);
			}
		}
		
		return total;
	}

	/**
	 * One returned item. The constructor takes only the id and quantity, which is all submitReturn
	 * sends, while parse also fills the name, price, status, image and note from a response.
	 */
	public static class ReturnGoods {

		public static final int STATUS_1 = 1;
		public static final int STATUS_3 = 3;
		public static final int STATUS_6 = 6;

		public int goodsId;
		public String goodsName;
		public double goodsPrice;
		public int returnNumber;
		public int status;
		
		public String imageUrl;
		public String actionNote;

		public ReturnGoods(int goods_id, int return_num) {
			this.goodsId = goods_id;
			this.returnNumber = return_num;
		}

		public void loadImage(Context context, ApiClient.FileLoadListener listener) {
			ApiClient client = new ApiClient(context, listener,
					ApiClient.ImageType.product);

			client.downloadImage(imageUrl);
		}
		
		/**
		 * Each element is parsed on its own, so an entry that is not an object or lacks a key is
		 * skipped without dropping the rest.
		 */
		public static ArrayList<ReturnGoods> parseList(JSONArray array){
			ArrayList<ReturnGoods> list = new ArrayList<ReturnGoods>();
			
			for (int i = 0; i < array.length(); i++) {
				try {
					ReturnGoods item = ReturnGoods.parse(array.getJSONObject(i));
					
					if(item != null){
						list.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return list;
		}

		/**
		 * All seven keys are required, and if any one is missing this returns null.
		 */
		public static ReturnGoods parse(JSONObject obj) {
			try {
				int goodsId = obj.getInt("goods_id");
				int returnNum = obj.getInt("return_number");
				String goodsName = obj.getString("goods_name");
				double goodsPrice = obj.getDouble("goods_price");
				int status = obj.getInt("status");
				String imageName = obj.getString("goods_img");
				String actionNote = obj.getString("action_note");

				ReturnGoods item = new ReturnGoods(goodsId, returnNum);
				item.goodsName = goodsName;
				item.goodsPrice = goodsPrice;
				item.status = status;
				item.imageUrl = "http://www.mall.example/" + imageName;
				item.actionNote = actionNote;

				return item;
			} catch (JSONException e) {
				e.printStackTrace();

				return null;
			}
		}

	}

}
