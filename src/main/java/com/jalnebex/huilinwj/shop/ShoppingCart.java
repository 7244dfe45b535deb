/*
 * Holds a user's cart as lists of items grouped by shop, together with formatted totals, and sends
 * the cart API requests. Each static request method wraps uid and sid from HuiLinApp's settings
 * into a "session" object. Without settings it makes no network call and instead calls the
 * callback's onSuccess at once with a failure status. fromJson builds a cart from a list reply
 * through CartItem.parseGroups and parseTotal, and fromJsonSelected narrows it to selected items.
 * changeNumber and removeItem only edit the in-memory groups, while the request methods never
 * touch groups, so the two sides are kept in step by the caller.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart {
	
	/**
	 * The three constructors match three reply shapes, and each leaves the fields it does not take
	 * at Java defaults (0, false or null).
	 */
	public static class CartItem implements Serializable {
		public int recId;
		public int shopId;
		
		public String shopName;
		
		public int goodsId;
		public String goodsName;
		public int number;
		public String goodsPrice;
		public String subtotalText;
		public Goods.ImageSet image;
		
		public boolean real;
		public boolean gift;
		public boolean handsel;
		public boolean shipping;
		
		public boolean selected;
		public boolean checked;
		
		public boolean generalStore;
		public double subtotal;
		public double freight;
		
		/**
		 * selected starts false; parseGroups then overwrites it from is_select and also sets
		 * goodsId and the other flags.
		 */
		public CartItem(int recId, int shopId, int number,
				String goodsName, String goodsPrice, String subtotalText, 
				String shopName, Goods.ImageSet image) {
			this.recId = recId;
			this.number = number;
			this.shopId = shopId;
			this.goodsName = goodsName;
			this.goodsPrice = goodsPrice;
			this.subtotalText = subtotalText;
			this.shopName = shopName;
			this.image = image;
			this.selected = false;
		}
		
		/**
		 * shopId and recId stay 0. checked is unboxed on assignment, so a null argument throws
		 * NullPointerException.
		 */
		public CartItem(int goodsId, int number, 
				String goodsName, String goodsPrice, String subtotalText,
				Boolean checked, Goods.ImageSet image) {
			this.goodsId = goodsId;
			this.number = number;
			this.goodsName = goodsName;
			this.goodsPrice = goodsPrice;
			this.subtotalText = subtotalText;
			this.checked = checked;
			this.image = image;
		}
		
		/**
		 * Used by parseShopGroups; recId and goodsId stay 0, so these items cannot be told apart
		 * by recId in changeNumber or removeItem.
		 */
		public CartItem(int shopId, String goodsName, String goodsPrice, double subtotal, 
				String subtotalText, int number, double freight, String shopName, Goods.ImageSet image) {
			this.shopId = shopId;
			this.goodsName = goodsName;
			this.goodsPrice = goodsPrice;
			this.subtotal = subtotal;
			this.subtotalText = subtotalText;
			this.number = number;
			this.freight = freight;
			this.shopName = shopName;
			this.image = image;
		}
		
		public void loadImage(Context context, ApiClient.FileLoadListener listener) {
			ApiClient client = new ApiClient(context, listener, ApiClient.ImageType.product);
			// image must be non-null. Only the small variant is downloaded.
			client.downloadImage(image.small);
		}
		
		/**
		 * Groups items by shop_id, keeping shops in the order they first appear. For example,
		 * items with shops 5, 7, 5 yield [[first, third], [second]]. The try surrounds the whole
		 * loop, so the first bad entry stops parsing and the groups built so far are returned.
		 */
		public static ArrayList<ArrayList<CartItem>> parseGroups(JSONArray array) {
			ArrayList<ArrayList<CartItem>> groups = new ArrayList<ArrayList<CartItem>>();
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject childObj = array.getJSONObject(i);
					int recId = childObj.getInt("rec_id");
					int goodsId = childObj.getInt("goods_id");
					int shopId = childObj.getInt("shop_id");
					int number = childObj.getInt("goods_number");
					
					// The flags arrive as integers, and any nonzero value counts as true.
					boolean real = childObj.getInt("is_real") != 0;
					boolean gift = childObj.getInt("is_gift") != 0;
					boolean shipping = childObj.getInt("is_shipping") != 0;
					boolean handsel = childObj.getInt("can_handsel") != 0;
					boolean selected = childObj.getInt("is_select") != 0;
					
					String goodsName = childObj.getString("goods_name");
					String goodsPrice = childObj.getString("goods_price");
					String subtotalText = childObj.getString("subtotal");
					String shopName = childObj.getString("shop_name");
					Goods.ImageSet image = Goods.ImageSet.parseImage(
							childObj.getJSONObject("img"));
					
					CartItem item = new CartItem(recId, shopId, number, goodsName, 
							goodsPrice, subtotalText, shopName, image);
					
					item.goodsId = goodsId;
					item.real = real;
					item.gift = gift;
					item.shipping = shipping;
					item.handsel = handsel;
					item.selected = selected;
					
					boolean addedToGroup = false;
					for (int j = 0; j < groups.size(); j++) {
						// Every group is created holding one item, so get(0) always exists, and
						// the first item's shopId stands for the whole group.
						if (groups.get(j).get(0).shopId == item.shopId) {
							groups.get(j).add(item);
							addedToGroup = true;
							break;
						}
					}
					if (!addedToGroup) {
						ArrayList<CartItem> newGroup = new ArrayList<CartItem>();
						newGroup.add(item);
						groups.add(newGroup);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return groups;
		}
		
		
		
		/**
		 * Expects an object keyed per shop, whose value mixes "shop_info" and "freight" with goods
		 * objects under any other keys. The shop's freight and generalStore flag are copied onto
		 * every one of its items. The try is per shop: one bad goods entry drops that whole shop,
		 * because the group is added only after all its goods have parsed.
		 */
		public static ArrayList<ArrayList<CartItem>> parseShopGroups(JSONObject json) {
			ArrayList<ArrayList<CartItem>> groups = new ArrayList<ArrayList<CartItem>>();
			Iterator<String> keyIt = json.keys();
			while (keyIt.hasNext()) {
				String key = keyIt.next();
				try {
					JSONObject childObj = json.getJSONObject(key);
					
					ArrayList<CartItem> group = new ArrayList<CartItem>();
					
					String shopName = childObj.getJSONObject("shop_info").getString("shop_name");
					boolean generalStore = childObj.getJSONObject("shop_info").getInt("shop_general_store") != 0;
					
					// freight and shop_info are required, and read before the goods loop; if
					// either is missing, the shop is skipped.
					double freight = childObj.getDouble("freight");
					
					Iterator<String> goodsIt = childObj.keys();
					while (goodsIt.hasNext()) {
						String goodsKey = goodsIt.next();
						// Without this skip, getJSONObject on the freight number would throw and
						// drop the shop.
						if (goodsKey.equals("shop_info") || goodsKey.equals("freight")) {
							continue;
						}
						
						JSONObject goodsObj = childObj.getJSONObject(goodsKey);
						
						int shopId = goodsObj.getInt("shop_id");
						int number = goodsObj.getInt("goods_number");
						String goodsName = goodsObj.getString("goods_name");
						String goodsPrice = goodsObj.getString("goods_price");
						double subtotal = goodsObj.getDouble("subtotal");
						String subtotalText = goodsObj.getString("subtotal_format");
						
						String imageUrl = goodsObj.getString("goods_thumb");
						if (!TextUtils.isEmpty(imageUrl)) {
							imageUrl = "http://www.mall.example/" + imageUrl;
						}
						// The one thumbnail URL fills all three sizes, so loadImage's image.small
						// also resolves to it.
						Goods.ImageSet image = new Goods.ImageSet(imageUrl, imageUrl, imageUrl);
						
						CartItem item = new CartItem(shopId, goodsName, goodsPrice, 
								subtotal, subtotalText, number, freight, shopName, image);
						item.generalStore = generalStore;
						
						group.add(item);
					}
					
					// A shop holding only shop_info and freight still adds an empty group.
					groups.add(group);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return groups;
		}
	}
	
	
	
	/**
	 * Null until fromJson parses goods_list; every instance method iterates it directly, so it
	 * must be set first.
	 */
	public ArrayList<ArrayList<CartItem>> groups;
	
	/**
	 * Server-formatted strings rather than numbers; they stay null when the reply's "total" object
	 * is missing.
	 */
	public String totalGoodsPrice;
	public String totalMarketPrice;
	public String totalSaving;
	
	/**
	 * Sums quantities, not item rows. For example, selected items with numbers 2 and 3 and an
	 * unselected one with 4 give 5.
	 */
	public int getSelectedCount() {
		int count = 0;
		for (int i = 0; i < groups.size(); i++) {
			ArrayList<ShoppingCart.CartItem> child = groups.get(i);
			for (int j = 0; j < child.size(); j++) {
				ShoppingCart.CartItem item = child.get(j);
				count += item.selected ? item.number : 0;
			}
		}
		return count;
	}
	
	/**
	 * Adds delta to every item with a matching recId, with no lower bound, so the number can reach
	 * zero or go negative; nothing is removed here and no request is sent.
	 */
	public void changeNumber(int recId, int delta) {
		for (int i = 0; i < groups.size(); i++) {
			ArrayList<ShoppingCart.CartItem> child = groups.get(i);
			for (int j = 0; j < child.size(); j++) {
				ShoppingCart.CartItem item = child.get(j);
				if (item.recId == recId) {
					item.number += delta;
				}
			}
		}
	}
	
	/**
	 * Removes only the first match and drops its shop group if that group becomes empty. Returning
	 * right away avoids going on with the loop indexes after the lists have changed.
	 */
	public void removeItem(int recId) {
		for (int i = 0; i < groups.size(); i++) {
			ArrayList<ShoppingCart.CartItem> child = groups.get(i);
			for (int j = 0; j < child.size(); j++) {
				if (child.get(j).recId == recId) {
					child.remove(j);
					if (child.size() == 0) {
						groups.remove(i);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * cartCount reads 0 until CartCountCallback stores the reply, and stays 0 when there are no
	 * settings or the request fails.
	 */
	public static void refreshCartCount(Context context) {
		try {
			HuiLinApp.getInstance().cartCount = 0;
			JSONObject json = new JSONObject();
			// With no settings, no request is made at all.
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/totalNumber";
				
				ApiClient client = new ApiClient(context, url, new CartCountCallback());
				client.sendJsonRequest(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The body carries the session plus goods_id, goods_name, shop_id and number.
	 */
	public static void addToCart(Context context, int goodsId, String goodsName, int shopId, int number, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				json.put("goods_id", goodsId);
				json.put("goods_name", goodsName);
				json.put("shop_id", shopId);
				json.put("number", number);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/create";
				
				ApiClient client = new ApiClient(context, url, callback);
				client.sendJsonRequest(json);
			} else {
				// The no-session reply goes through onSuccess, not onError, with null cookies, and
				// runs before this method returns, so callbacks must check the status and accept
				// null cookies.
				callback.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// onError is reached only when building the JSON body fails.
			callback.onError("参数生成出错");
		}
	}
	
	/**
	 * The body holds only the session.
	 */
	public static void loadCart(Context context, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/list";
				
				ApiClient client = new ApiClient(context, url, callback);
				client.sendJsonRequest(json);
			} else {
				callback.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}
	
	/**
	 * Sends the absolute new quantity as new_number, unlike changeNumber, which applies a delta
	 * locally.
	 */
	public static void updateQuantity(Context context, int recId, int quantity, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				json.put("rec_id", recId);
				json.put("new_number", quantity);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/update";
				
				ApiClient client = new ApiClient(context, url, callback);
				client.sendJsonRequest(json);
			} else {
				callback.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}
	
	/**
	 * The server removes the row by rec_id; the local copy is updated separately through
	 * removeItem.
	 */
	public static void deleteCartItem(Context context, int recId, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				json.put("rec_id", recId);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/delete";
				
				ApiClient client = new ApiClient(context, url, callback);
				client.sendJsonRequest(json);
			} else {
				callback.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}
	
	/**
	 * Only rec_id is sent, with no target state, so the resulting selection comes from the server.
	 */
	public static void changeItemStatus(Context context, int recId, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				json.put("rec_id", recId);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/changeStatus";
				
				ApiClient client = new ApiClient(context, url, callback);
				client.sendJsonRequest(json);
			} else {
				callback.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}
	
	/**
	 * Addresses every item of one shop by shop_id, again without a target state.
	 */
	public static void changeShopStatus(Context context, int shopId, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				json.put("shop_id", shopId);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/changeShopGoodsStatus";
				
				ApiClient client = new ApiClient(context, url, callback);
				client.sendJsonRequest(json);
			} else {
				callback.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}
	
	/**
	 * Applies to the whole cart; the body holds only the session.
	 */
	public static void changeAllStatus(Context context, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				json.put("session", session);
				
				String url = "http://www.mall.example/ecmobile/?url=/cart/changeAllStatus";
				
				ApiClient client = new ApiClient(context, url, callback);
				client.sendJsonRequest(json);
			} else {
				callback.onSuccess(new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"), null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}
	
	/**
	 * If goods_list is missing, the exception skips both steps, so groups stays null and the
	 * totals are not parsed.
	 */
	public static ShoppingCart fromJson(JSONObject json) {
		ShoppingCart cart = new ShoppingCart();
		
		try {
			JSONArray goodsListObj = json.getJSONArray("goods_list");
			cart.groups = CartItem.parseGroups(goodsListObj);
			
			// parseTotal catches its own errors, so a missing "total" leaves the totals null but
			// keeps the parsed groups.
			cart.parseTotal(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cart;
	}
	
	/**
	 * Keeps only selected items and drops shops that have none. The totals still come from the
	 * full reply unchanged.
	 */
	public static ShoppingCart fromJsonSelected(JSONObject json) {
		ShoppingCart cart = fromJson(json);
		
		ArrayList<ArrayList<CartItem>> selectedGroups = new ArrayList<ArrayList<CartItem>>();
		
		for (int i = 0; i < cart.groups.size(); i++) {
			ArrayList<CartItem> child = cart.groups.get(i);
			
			ArrayList<CartItem> selectedChild = new ArrayList<CartItem>();
			
			for (int j = 0; j < child.size(); j++) {
				CartItem item = child.get(j);
				if (item.selected) {
					selectedChild.add(item);
				}
			}
			
			if (selectedChild.size() > 0) {
				selectedGroups.add(selectedChild);
			}
		}
		
		// The original groups are replaced, so unselected items are no longer reachable from this
		// cart.
		cart.groups = selectedGroups;
		
		return cart;
	}
	
	/**
	 * Fields are read in order and the first missing one stops the rest. For example, without
	 * market_price, goods_price is set while market_price and saving stay null.
	 */
	public void parseTotal(JSONObject json) {
		try {
			JSONObject totalObj = json.getJSONObject("total");
			totalGoodsPrice = totalObj.getString("goods_price");
			totalMarketPrice = totalObj.getString("market_price");
			totalSaving = totalObj.getString("saving");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
