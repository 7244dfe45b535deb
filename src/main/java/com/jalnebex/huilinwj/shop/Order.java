/*
 * Models a shop order as the order list API returns it, and sends the order actions: list by tab
 * and page, confirm receipt, delete, cancel and fetch cancel reasons. Each action builds a JSON
 * body carrying the session from the app-wide settings and posts it through ApiClient. Without
 * settings, every action except fetching cancel reasons skips the network and gives onSuccess a
 * local reply with succeed 0 and error_code 100. parseList turns the list reply's array into Order
 * objects, each holding its goods as CartItem entries. The status getters read text through the
 * numeric status fields, used as indexes into the text tables.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.shop.Goods.ImageSet;
import com.jalnebex.huilinwj.shop.ShoppingCart.CartItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable{
	/**
	 * Number of orders asked for per page, sent as the pagination count by loadOrderList.
	 */
	public static final int PAGE_SIZE = 30;
	
	/**
	 * Tab indexes that loadOrderList maps to a type filter. TAB_OTHER sends no type.
	 */
	public static final int TAB_AWAIT_PAY = 0;
	public static final int TAB_AWAIT_SHIP = 1;
	public static final int TAB_SHIPPED = 2;
	public static final int TAB_FINISHED = 3;
	public static final int TAB_OTHER = 4;

	public static final int SHIPPING_SHIPPED = 1;
	public static final int SHIPPING_CONFIRMED = 2;
	public static final int SHIPPING_PREPARING = 4;
	
	public static final int PAY_UNPAID = 0;
	public static final int PAY_PAYING = 1;
	public static final int PAY_PAID = 2;
	
	/**
	 * RETURN_APPLY and RETURN_NONE share the value 0. RETURN_STATUS_TEXTS has eight entries, so
	 * codes 0 to 7 each have a text.
	 */
	public static final int RETURN_APPLY = 0;
	public static final int RETURN_NONE = 0;
	public static final int RETURN_PENDING = 1;
	public static final int RETURN_AWAIT_PICKUP = 2;
	public static final int RETURN_AWAIT_REFUND = 3;
	public static final int RETURN_REFUNDED = 4;
	public static final int RETURN_REVIEWING = 5;
	public static final int RETURN_CLOSED = 6;
	public static final int RETURN_CANCELLED = 7;
	
	/**
	 * Text tables indexed directly by status code, so entry i is the text for code i. Repeated
	 * texts make several codes display the same way.
	 */
	public static final String[] ORDER_STATUS_TEXTS = new String[]{
		"未确认", "已确认", "取消", "无效", "退货", "已确认", "已确认"
	};
	public static final String[] SHIPPING_STATUS_TEXTS = new String[]{
		"未发货", "已发货", "确认收货", "备货中", "已发货", "备货中"
	};
	public static final String[] PAY_STATUS_TEXTS = new String[]{
		"未付款", "付款中", "已付款"
	};
	public static final String[] RETURN_STATUS_TEXTS = new String[]{
		"申请退货", "申请中", "申请中", "待退货", "待退款", "退货完成", "申请中", "申请关闭"
	};
	
	public int orderId;
	public String orderSn;
	public long orderTime;
	public int orderStatus;
	public int shippingStatus;
	public int payStatus;
	public int returnStatus;
	/**
	 * Money amounts are kept as the server's strings, not as parsed numbers.
	 */
	public String totalFee;
	public ArrayList<CartItem> goods;
	
	public String formattedIntegralMoney;
	public String formattedBonus;
	public String formattedShippingFee;

	public String payCode;
	public String orderAmount;
	public String subject;
	public String description;
	
	public Order(){
		
	}
	
	/**
	 * A code at or past the table length gives an empty string. For example, orderStatus 7 against
	 * the seven-entry table gives "".
	 */
	public String getOrderStatusText(){
		return orderStatus<ORDER_STATUS_TEXTS.length?ORDER_STATUS_TEXTS[orderStatus]:"";
	}
	
	public String getShippingStatusText(){
		return shippingStatus<SHIPPING_STATUS_TEXTS.length?SHIPPING_STATUS_TEXTS[shippingStatus]:"";
	}
	
	public String getPayStatusText(){
		return payStatus<PAY_STATUS_TEXTS.length?PAY_STATUS_TEXTS[payStatus]:"";
	}
	
	/**
	 * Listing needs a session: pagination is added only alongside it, and without settings the
	 * local succeed 0 reply is returned. page is passed on as given, with no range check.
	 */
	public static void loadOrderList(Context context, int tabIndex, int page, final ApiCallback callback){
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			
			if(HuiLinApp.getInstance().settings != null){
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jsonData.put("session", session);
				
				JSONObject pagination = new JSONObject();
				pagination.put("count", PAGE_SIZE);
				pagination.put("page", page);
				jsonData.put("pagination", pagination);
			}else{
				JSONObject responseData = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(responseData, null);
				return;
			}
			
			// Maps the tab to the server's type value. TAB_OTHER and any unknown index leave type
			// null, so the request carries no type key at all.
			String type = null;
			switch (tabIndex) {
			case TAB_AWAIT_PAY:
				type = "await_pay";
				break;
			case TAB_AWAIT_SHIP:
				type = "await_ship";
				break;
			case TAB_SHIPPED:
				type = "shipped";
				break;
			case TAB_FINISHED:
				type = "finished";
				break;
			case TAB_OTHER:
				break;
			}
			if(type != null){
				jsonData.put("type", type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
			return;
		}
		
		new ApiClient(
				context, "http://www.shop.example/ecmobile/?url=/order/list",
				callback).sendJsonRequest(jsonData);
	}
	
	/**
	 * Sends the session plus order_id. deleteOrder builds the same body and differs only in
	 * endpoint.
	 */
	public static void confirmReceipt(Context context, int orderId, ApiCallback callback){
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jsonData.put("session", session);
				jsonData.put("order_id", orderId);
			}else{
				JSONObject responseData = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(responseData, null);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
			return;
		}
		new ApiClient(context, "http://www.shop.example/ecmobile/?url=/flow/receive", callback).sendJsonRequest(jsonData);
	}
	
	public static void deleteOrder(Context context, int orderId, ApiCallback callback){
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jsonData.put("session", session);
				jsonData.put("order_id", orderId);
			}else{
				JSONObject responseData = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(responseData, null);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
			return;
		}
		new ApiClient(context, "http://www.shop.example/ecmobile/?url=/order/delete_order", callback).sendJsonRequest(jsonData);
	}
	
	/**
	 * The cast picks the JSONObject overload of sendJsonRequest for the null argument. No session
	 * is attached, so unlike the other actions this request is sent even without settings.
	 */
	public static void loadCancelReasons(Context context, final ApiCallback callback){
		new ApiClient(
				context, "http://www.shop.example/ecmobile/?url=/order/cancel_reason",
				callback).sendJsonRequest((JSONObject)null);
	}
	
	/**
	 * The reason text is put in as given, next to the session and order_id, with the same
	 * no-settings local reply as the other order actions.
	 */
	public static void cancelOrder(Context context, int orderId, String reason, final ApiCallback callback){
		JSONObject jsonData;
		try {
			jsonData = new JSONObject();
			if(HuiLinApp.getInstance().settings != null){
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jsonData.put("session", session);
				jsonData.put("order_id", orderId);
				jsonData.put("reason", reason);
			}else{
				JSONObject responseData = new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}");
				callback.onSuccess(responseData, null);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
			return;
		}
		new ApiClient(
				context, "http://www.shop.example/ecmobile/?url=/order/cancel",
				callback).sendJsonRequest(jsonData);
	}
	
	/**
	 * Each array element becomes one Order. Every key read here is required, including those
	 * inside goods_list and order_info. If any is missing or mistyped, the catch drops that whole
	 * order and the loop moves on, so the result can be shorter than the array.
	 */
	public static ArrayList<Order> parseList(JSONArray ja){
		ArrayList<Order> orders = new ArrayList<Order>();
		for(int i=0; i<ja.length(); ++i){
			try {
				JSONObject jo = ja.getJSONObject(i);
				int orderId = jo.getInt("order_id");
				String orderSn = jo.getString("order_sn");
				long dataTime = jo.getLong("order_time");
				int orderStatus = jo.getInt("order_status");
				int shippingStatus = jo.getInt("shipping_status");
				int payStatus = jo.getInt("pay_status");
				int returnStatus = jo.getInt("return_status");
				String totalFee = jo.getString("total_fee");
				JSONArray array = jo.getJSONArray("goods_list");
				ArrayList<CartItem> goods = new ArrayList<CartItem>();
				for(int j=0;j<array.length(); ++j){
					JSONObject item = array.getJSONObject(j);
					int goodsId = item.getInt("goods_id");
					int number = item.getInt("goods_number");
					String name = item.getString("name");
					String subtotalFee = item.getString("subtotal");
					String goodsPrice = item.getString("formated_shop_price");
					// A nonzero is_comment counts as true.
					boolean isComment = item.getInt("is_comment")==0?false:true;
					// The nested img object must exist, or the whole order is dropped.
					ImageSet images = ImageSet.parseImage(item.getJSONObject("img"));
					
					// The formatted shop price is passed before the subtotal in this constructor
					// call.
					CartItem cartItem = new CartItem(goodsId, number, name, goodsPrice, subtotalFee, isComment, images);
					goods.add(cartItem);
				}
				String formattedIntegralMoney = jo.getString("formated_integral_money");
				String formattedBonus = jo.getString("formated_bonus");
				String formattedShippingFee = jo.getString("formated_shipping_fee");

				// Payment fields come from a nested order_info object, not from the order's top
				// level.
				JSONObject orderInfo = jo.getJSONObject("order_info");
				String payCode = orderInfo.getString("pay_code");
				String orderAmount = orderInfo.getString("order_amount");
				String subject = orderInfo.getString("subject");
				String description = orderInfo.getString("desc");
				
				// The Order is built only after every field has been read, so a caught exception
				// never puts a partly filled order in the list.
				Order order = new Order();
				order.orderId = orderId;
				order.orderSn = orderSn;
				order.orderTime = dataTime;
				order.orderStatus = orderStatus;
				order.shippingStatus = shippingStatus;
				order.payStatus = payStatus;
				order.returnStatus = returnStatus;
				order.totalFee = totalFee;
				order.goods = goods;
				order.formattedIntegralMoney = formattedIntegralMoney;
				order.formattedBonus = formattedBonus;
				order.formattedShippingFee = formattedShippingFee;
				order.payCode = payCode;
				order.orderAmount = orderAmount;
				order.subject = subject;
				order.description = description;
				
				orders.add(order);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orders;
	}
}
