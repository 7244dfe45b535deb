/*
 * Models a tree of shop categories parsed from server JSON, and sends the requests that fetch it.
 * The load methods post to the category endpoints through ApiClient and hand the reply to the
 * caller's callback. The caller then feeds the JSON array to parseCategories, which builds nodes
 * recursively from each entry's "sublist". parseWithHotGroup and parseFirstWithHotGroup also
 * gather copies of nodes flagged hasExtend into an extra "热门分类" group at index 0. parseCategoryMap
 * reads a flat keyed object into leaf nodes.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.common.ApiClient;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
	
	public int categoryId;
	public String name;
	
	public String imageUrl;
	public int goodsCount;
	
	/**
	 * True only when the entry had cat_img and a non-empty extend_cat; this flag alone decides
	 * which nodes are copied into the hot group.
	 */
	public boolean hasExtend;
	
	/**
	 * Null when the JSON entry had no "sublist", and an empty list when the sublist was empty; the
	 * hot-group builders test for null before descending.
	 */
	public ArrayList<Category> children;
	
	/**
	 * imageUrl stays null and hasExtend false here; parseCategories sets them after construction.
	 */
	public Category(int categoryId, String name, ArrayList<Category> children) {
		this.categoryId = categoryId;
		this.name = name;
		this.children = children;
		goodsCount = 0;
	}
	
	/**
	 * imageUrl is null for entries parsed without cat_img and for nodes built by parseCategoryMap.
	 */
	public void loadImage(Context context, ApiClient.FileLoadListener listener) {
		ApiClient client = new ApiClient(context, listener, ApiClient.ImageType.product);
		client.downloadImage(imageUrl);
	}
	
	public static void loadCategories(Context context, ApiClient.ApiCallback callback) {
		String url = "http://www.mall.example/ecmobile/?url=/category/getCategory";
		// The cast picks the JSONObject overload of sendJsonRequest; these requests carry no body
		// parameters.
		new ApiClient(context, url, callback).sendJsonRequest((JSONObject) null);
	}
	
	public static void loadServiceCategories(Context context, ApiClient.ApiCallback callback) {
		String url = "http://www.mall.example/ecmobile/?url=//service/service_category/getCategory";
		new ApiClient(context, url, callback).sendJsonRequest((JSONObject) null);
	}
	
	//brand category
	public static void loadBrandCategories(Context context, int brandId, ApiClient.ApiCallback callback) {
		try {
			JSONObject json = new JSONObject();
			json.put("brand_id", brandId);
			
			String url = "http://www.mall.example/ecmobile/?url=/brand/getBrandCategory";
			new ApiClient(context, url, callback).sendJsonRequest(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException while building the body reaches the caller through onError, and no
			// request is sent.
			callback.onError("参数生成出错");
		}
	}
	
	//解析分类，并在最前面插入一行热门分类
	public static ArrayList<Category> parseWithHotGroup(JSONArray array) {
		// Looks three levels below the top: each top node's children, their children, then those
		// nodes' children. A hot entry copies a second-level node that has at least one flagged
		// child, and holds copies of only those flagged children, each with null children. For
		// example, if top A has child B, and B has children C1 (flagged) and C2, the hot group
		// gets B' containing C1'. The original nodes stay in place, because copies are added
		// rather than moved.
		ArrayList<Category> list = parseCategories(array);
		
		// The synthetic group uses id 0 and has no image.
		Category hotGroup = new Category(0, "热门分类", new ArrayList<Category>());
		for (int i = 0; i < list.size(); i++) {
			Category child = list.get(i);
			if (child.children != null) {
				for (int j = 0; j < child.children.size(); j++) {
					Category grandchild = child.children.get(j);
					if (grandchild.children != null) {
						Category hotSubchild = new Category(
								grandchild.categoryId, grandchild.name, new ArrayList<Category>());
						for (int k = 0; k < grandchild.children.size(); k++) {
							Category greatGrandchild = grandchild.children.get(k);
							if (greatGrandchild.hasExtend) {
								Category hotGreatGrandchild = new Category(
										greatGrandchild.categoryId, greatGrandchild.name, null);
								hotGreatGrandchild.imageUrl = greatGrandchild.imageUrl;
								hotGreatGrandchild.goodsCount = greatGrandchild.goodsCount;
								
								hotSubchild.children.add(hotGreatGrandchild);
							}
						}
						
						// A second-level node with no flagged children adds no empty entry.
						if (hotSubchild.children.size() > 0) {
							hotGroup.children.add(hotSubchild);
						}
					}
				}
			}
		}
		
		if (hotGroup.children.size() > 0) {
			// The list comes back unchanged when nothing is flagged.
			list.add(0, hotGroup);
		}
		
		return list;
	}
	
	//解析分类，并在最前面插入一行热门分类
		public static ArrayList<Category> parseFirstWithHotGroup(JSONArray array) {
			// The result is the first top-level node's children; the other top-level nodes are
			// dropped. The hot group here is one level shallower: flagged grandchildren are copied
			// straight into it. It returns an empty list when there are no entries or the first
			// has no sublist.
			ArrayList<Category> list = parseCategories(array);
			
			if (list.isEmpty() || list.get(0).children == null) {
				return new ArrayList<Category>();
			}
			// list is now the first node's own children list, so the insert below also changes
			// that node's children.
			list = list.get(0).children;
			
			Category hotGroup = new Category(0, "热门分类", new ArrayList<Category>());
			for (int i = 0; i < list.size(); i++) {
				Category child = list.get(i);
				if (child.children != null) {
					for (int j = 0; j < child.children.size(); j++) {
						Category grandchild = child.children.get(j);
						if (grandchild.hasExtend) {
							Category hotSubchild = new Category(
									grandchild.categoryId, grandchild.name, null);
							hotSubchild.imageUrl = grandchild.imageUrl;
							hotSubchild.goodsCount = grandchild.goodsCount;
							
							hotGroup.children.add(hotSubchild);
						}
					}
				}
			}
			
			if (hotGroup.children.size() > 0) {
				list.add(0, hotGroup);
			}
			
			return list;
		}
	
	
	
	/**
	 * Each entry has its own try, so an entry missing cat_id or cat_name, or one that is not an
	 * object, is skipped while the rest still parse.
	 */
	public static ArrayList<Category> parseCategories(JSONArray array) {
		ArrayList<Category> list = new ArrayList<Category>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject childObj = array.getJSONObject(i);
				int categoryId = childObj.getInt("cat_id");
				String name = childObj.getString("cat_name");
				
				String imageUrl = null;
				boolean hasExtend = false;
				if (childObj.has("cat_img")) {
					imageUrl = childObj.getString("cat_img");
					if (!TextUtils.isEmpty(imageUrl)) {
						// A relative path gets the site prefix; an empty string stays empty and
						// null stays null.
						imageUrl = "http://www.mall.example/" + imageUrl;
					}
					
					// extend_cat is only read when cat_img is present, and in that case it is
					// required: if it is missing, the whole entry is skipped.
					String extendCat = childObj.getString("extend_cat");
					hasExtend = extendCat != null && extendCat.length() > 0;
				}
				
				int goodsCount = 0;
				// goodsCount defaults to 0 when the key is absent.
				if (childObj.has("cat_goods_count")) {
					goodsCount = childObj.getInt("cat_goods_count");
				}
				
				ArrayList<Category> children = null;
				if (childObj.has("sublist")) {
					JSONArray childArray = childObj.getJSONArray("sublist");
					children = Category.parseCategories(childArray);
				}
				
				Category category = new Category(categoryId, name, children);
				category.imageUrl = imageUrl;
				category.goodsCount = goodsCount;
				category.hasExtend = hasExtend;
				
				list.add(category);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Each value in the object becomes a leaf node with null children, in the order json.keys()
	 * returns. The count key here is cat_goods_num, not the cat_goods_count read by
	 * parseCategories. Entries missing any of the three keys are skipped.
	 */
	public static ArrayList<Category> parseCategoryMap(JSONObject json) {
		ArrayList<Category> list = new ArrayList<Category>();
		
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			try {
				JSONObject childObj = json.getJSONObject(key);
				int categoryId = childObj.getInt("cat_id");
				String name = childObj.getString("cat_name");
				int goodsCount = childObj.getInt("cat_goods_num");
				
				Category category = new Category(categoryId, name, null);
				category.goodsCount = goodsCount;
				
				list.add(category);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
}
