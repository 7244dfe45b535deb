/*
 * Holds store records and keeps the app-wide list of stores grouped by district. The all-shops
 * request hands its response either to ShopCallback, which calls parseShopGroups and then
 * saveShopGroups, or to a caller's own callback. Parsing resolves each store's region names
 * through Region and appends the general store last as a one-item group. The groups are saved to a
 * private file in the same nested shape and read back by loadShopGroups, and the lookup methods
 * scan the groups that HuiLinApp.getCategories returns.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo {

	public int shopId;
	public String shopName;
	public String shopAddress;
	public String provinceName;
	public String cityName;
	public String districtName;
	public int provinceId;
	public int cityId;
	public int districtId;
	public boolean generalStore;

	public ShopInfo(int shopId, String shopName, String shopAddress,
			String provinceName, String cityName, String districtName,
			int provinceId, int cityId, int districtId, boolean generalStore) {
		this.shopId = shopId;
		this.shopName = shopName;
		this.shopAddress = shopAddress;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.districtName = districtName;
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.districtId = districtId;
		this.generalStore = generalStore;
	}

	public static void loadAllShops(Context context) {
		// 获取所有卖场信息
		ApiClient client = new ApiClient(context,
				"http://www.mall.example/ecmobile/?url=/goods/getAllShopsInfo",
				new ShopCallback(context));

		client.sendJsonRequest((JSONObject) null);
	}
	
	public static void loadAllShopsWithCallback(Context context,ApiClient.ApiCallback callback){
		ApiClient client = new ApiClient(context,
				"http://www.mall.example/ecmobile/?url=/goods/getAllShopsInfo",
				callback);

		client.sendJsonRequest((JSONObject) null);
	}
	
	/**
	 * Returns the id of the first store flagged as general store, in group order, or -1 when none
	 * is flagged; with groups from parseShopGroups, that store is always in the last group.
	 */
	public static int findGeneralStoreId(Context context){
		ArrayList<ArrayList<ShopInfo>> shops = HuiLinApp.getInstance().getCategories(context);
		
		for (int i = 0; i < shops.size(); i++) {
			ArrayList<ShopInfo> dists = shops.get(i);
			
			for (int j = 0; j < dists.size(); j++) {
				ShopInfo shop = dists.get(j);
				
				if(shop.generalStore){
					return shop.shopId;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Runs the same scan as findGeneralStoreId but returns the record itself, or null when no
	 * store is flagged.
	 */
	public static ShopInfo findGeneralStore(Context context){
		ArrayList<ArrayList<ShopInfo>> shops = HuiLinApp.getInstance().getCategories(context);
		
		for (int i = 0; i < shops.size(); i++) {
			ArrayList<ShopInfo> dists = shops.get(i);
			
			for (int j = 0; j < dists.size(); j++) {
				ShopInfo shop = dists.get(j);
				
				if(shop.generalStore){
					return shop;
				}
			}
		}
		
		return null;
	}

	public static ArrayList<ArrayList<ShopInfo>> parseShopGroups(
			Context context, JSONArray array) {
		ArrayList<ArrayList<ShopInfo>> district_shops = new ArrayList<ArrayList<ShopInfo>>();

		//带有general store标识的店铺信息。在其他店铺分组完成后，才单独成组添加到最后
		ShopInfo generalStore = null;
				
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject shopInfo = array.getJSONObject(i);

				int id = shopInfo.getInt("shop_id");
				String name = shopInfo.getString("shop_name");
				String address = shopInfo.getString("shop_address");
				int province_id = shopInfo.getInt("province");
				int city_id = shopInfo.getInt("city");
				int district_id = shopInfo.getInt("district");
				// Any non-zero shop_general_store value counts as flagged.
				boolean isGeneralStore = shopInfo.getInt("shop_general_store")!=0;

				// Non-positive ids are looked up as 0, and Region.findById returns a placeholder
				// for ids it cannot find, so a name is still there to read.
				Region province = Region.findById(province_id > 0 ? province_id
						: 0);
				Region city = Region.findById(city_id > 0 ? city_id : 0);
				Region district = Region
						.findById(district_id > 0 ? district_id : 0);

				ShopInfo shop = new ShopInfo(id, name, address,
						province.regionName, city.regionName,
						district.regionName, province_id, city_id,
						district_id, isGeneralStore);


				// Flagged stores are held aside instead of being grouped; if several rows are
				// flagged, each replaces the one before, so only the last is kept.
				if(shop.generalStore){
					//如果这是general store店铺，先把它暂存起来，等其他卖场分完组后再添加
					generalStore = shop;
				}else{
					boolean alreadyAdded = false;
					for (int j = 0; j < district_shops.size(); j++) {
						// A group's district is taken from its first store, since every store in a
						// group shares it; for example, stores A, B and C in districts 5, 7 and 5
						// give the groups [A, C] and [B].
						int groupId = district_shops.get(j).get(0).districtId;

						if (shop.districtId == groupId) {
							alreadyAdded = true;
							// 在已存在的组群中添加
							district_shops.get(j).add(shop);

							break;
						}
					}

					// 新建组群
					if (!alreadyAdded) {
						ArrayList<ShopInfo> group = new ArrayList<ShopInfo>();

						group.add(shop);
						district_shops.add(group);
					}
				}
			}
			
			//将general store单独作为一组添加到末尾
			if(generalStore != null){
				ArrayList<ShopInfo> gs_group = new ArrayList<ShopInfo>();
				gs_group.add(generalStore);
				
				district_shops.add(gs_group);
			}
		} catch (JSONException e) {
			// A bad row ends parsing and the groups built so far are returned, but the general
			// store is not appended, because that step comes after the loop.
			e.printStackTrace();
		}

		return district_shops;
	}

	/**
	 * Writes the groups to store_info in the app's files directory as an array of arrays, keeping
	 * group order. Keys are renamed (shop_id becomes id), and region names are stored already
	 * resolved, so loadShopGroups needs no Region lookup.
	 */
	public static void saveShopGroups(Context context,
			ArrayList<ArrayList<ShopInfo>> data) {
		JSONArray array = new JSONArray();

		for (int i = 0; i < data.size(); i++) {
			ArrayList<ShopInfo> group = data.get(i);

			JSONArray g_array = new JSONArray();

			for (int j = 0; j < group.size(); j++) {
				ShopInfo g_shop = group.get(j);

				JSONObject g_shopInfo = new JSONObject();

				try {
					g_shopInfo.put("id", g_shop.shopId);
					g_shopInfo.put("name", g_shop.shopName);
					g_shopInfo.put("address", g_shop.shopAddress);
					g_shopInfo.put("province", g_shop.provinceName);
					g_shopInfo.put("city", g_shop.cityName);
					g_shopInfo.put("district", g_shop.districtName);
					g_shopInfo.put("province_id", g_shop.provinceId);
					g_shopInfo.put("city_id", g_shop.cityId);
					g_shopInfo.put("district_id", g_shop.districtId);
					// Stored as a JSON boolean, which is why loadShopGroups reads it with
					// getBoolean rather than as the server's integer.
					g_shopInfo.put("shop_general_store", g_shop.generalStore);

					g_array.put(g_shopInfo);
				} catch (JSONException e) {
					// A store that cannot be written is left out of its group, while the rest are
					// still saved.
					e.printStackTrace();
				}
			}

			array.put(g_array);
		}

		String shopinfo = array.toString();

		File dir = context.getFilesDir();
		File file = new File(dir, "store_info");

		AppUtils.writeFile(shopinfo, file.getAbsolutePath());
	}

	/**
	 * Returns null when no file has been saved. After a parse error, it returns only the groups
	 * completed before the error, because a group is added only once all its stores are read.
	 */
	public static ArrayList<ArrayList<ShopInfo>> loadShopGroups(Context context) {

		ArrayList<ArrayList<ShopInfo>> data = null;

		File dir = context.getFilesDir();
		File file = new File(dir, "store_info");
		if (file.exists()) {
			String shopinfo = AppUtils.readFile(file.getAbsolutePath());

			data = new ArrayList<ArrayList<ShopInfo>>();
			try {
				JSONArray array = new JSONArray(shopinfo);
				for (int i = 0; i < array.length(); i++) {
					JSONArray g_array = array.getJSONArray(i);

					ArrayList<ShopInfo> group = new ArrayList<ShopInfo>();

					for (int j = 0; j < g_array.length(); j++) {
						JSONObject obj = g_array.getJSONObject(j);

						int id = obj.getInt("id");
						int province_id = obj.getInt("province_id");
						int city_id = obj.getInt("city_id");
						int district_id = obj.getInt("district_id");
						String name = obj.getString("name");
						String address = obj.getString("address");
						String province = obj.getString("province");
						String city = obj.getString("city");
						String district = obj.getString("district");
						boolean generalStore = obj.getBoolean("shop_general_store");

						ShopInfo shop = new ShopInfo(id, name, address,
								province, city, district, province_id,
								city_id, district_id, generalStore);

						group.add(shop);
					}

					data.add(group);
				}

			} catch (JSONException e2) {
				e2.printStackTrace();
			}

		}

		return data;
	}

	/**
	 * Scans every group in turn and returns null when categories are null or no store has the id.
	 */
	public static ShopInfo findShopById(Context context,int shopId){
		
		ArrayList<ArrayList<ShopInfo>> groupList = HuiLinApp.getInstance().getCategories(context);
		
		if(groupList != null){
			for (int i = 0; i < groupList.size(); i++) {
				ArrayList<ShopInfo> shopList = groupList.get(i);
				
				for (int j = 0; j < shopList.size(); j++) {
					ShopInfo shop = shopList.get(j);
					
					if(shop.shopId == shopId){
						return shop;
					}
				}
			}
		}
		
		return null;
	}

}
