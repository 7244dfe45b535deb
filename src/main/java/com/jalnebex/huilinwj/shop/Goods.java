/*
 * Models one shop goods item and gathers the static calls that request goods lists, details,
 * searches and favourites from the shop API, along with the parsers that turn the JSON replies
 * into Goods objects. Each request method builds a JSONObject, often with a session block of uid
 * and sid read from the app settings and a pagination block of count and page, and hands it to a
 * new ApiClient whose ApiCallback receives the reply. Callers then pass the reply arrays to the
 * parse method that matches the endpoint, because each endpoint uses different field names. The
 * nested ImageSet, Activity2 and RankPrice types hold the image addresses, promotion data and
 * member-rank prices that the parsers fill in.
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.ApiClient.ApiCallback;
import com.jalnebex.huilinwj.common.ApiClient.FileLoadListener;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the fields a given parser or constructor sets carry data; all other fields keep Java
 * defaults of null, 0 or false, so code reading a Goods must know which parser produced it.
 */
public class Goods implements Serializable {

    /**
     * Sent as pagination count by the search, brand and favourites requests; loadIntegralGoods and
     * loadActivityGoods write the literal 30 instead, which matches this value.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;
    /**
     * These values go into filter.sort_by unchanged; a null or empty sort argument leaves the key
     * out, so the server's default order applies.
     */
    public static final String SORT_PRICE_ASC = "price_asc";   // 价格升序
    public static final String SORT_PRICE_DESC = "price_desc"; // 价格降序
    public static final String SORT_ID_ASC = "id_asc"; // 编号升序
    public static final String SORT_ID_DESC = "id_desc";   // 编号降序

    /**
     * Passing NO_FILTER as importType makes searchCategoryPage and searchKeywords leave out
     * filter.import. FLAG_OFF and FLAG_ON are the 0/1 integer flags of the JSON, and the parsers
     * treat any value other than FLAG_OFF as true.
     */
    public static final int NO_FILTER = -1;
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    public int goodsId;
    public String name;
    public String shopPrice;

    public String marketPrice;
    public String promotePrice;
    public String activePrice;
    public ImageSet image; // 缩略图，小图，大图

    /**
     * toggleCollect reads this to choose between the delete and create endpoints but never changes
     * it, so the caller must update it after a successful reply or the next toggle repeats the
     * same action.
     */
    public boolean collected;

    /**
     * Filled by parseIntegralList from itg_pay/itg_cost and by parseGoodsDetail from
     * itgpay/itgcost.
     */
    public String integralPay;
    public int integralCost;

    public Activity2 activity;

    /**
     * Filled only by parseGoodsDetail, keyed by the keys of the related_goods object; every other
     * path leaves it null.
     */
    public HashMap<String, ArrayList<Goods>> relatedGoods;

    public int consultCount;
    public int commentCount;
    public int goodCommentCount;

    public int categoryId;
    public boolean isShipping;

    public int clickCount;
    public int integral;
    public int goodsNumber;
    /**
     * Numeric promote_price from the detail reply, while promotePrice there holds the formatted
     * string; the list parsers fill only the string field, from raw promote_price.
     */
    public double promotePriceValue;
    public String brandId;
    public String goodsSn;
    public String goodsWeight;
    public long promoteEnd;
    public long promoteStart;
    public ArrayList<ImageSet> pictures;
    public ArrayList<RankPrice> rankPrices;

    /**
     * Maps shop_id to goods_number for each shop_list entry in parseGoodsDetail; generalStoreStock
     * holds the count of the last entry whose shop_general_store flag is non-zero, and stays 0 if
     * there is none.
     */
    public HashMap<Integer, Integer> shopStock;
    public int generalStoreStock;

    public String shopName;
    public String generalStore;
    public String freightNote;
    public String remark;

    /**
     * Sets the three fields that every parser fills; image stays null, so loadThumbnail cannot be
     * used on such an object until image is assigned.
     */
    public Goods(int goodsId, String name, String shopPrice) {
        this.goodsId = goodsId;
        this.name = name;
        this.shopPrice = shopPrice;
    }

    /**
     * Copies id and name from the Product, stores p.thumbnail in shopPrice, and uses p.detailUrl
     * as the small image only, leaving thumb and url null; loadThumbnail would therefore download
     * p.detailUrl.
     */
    public Goods(Product p) {
        goodsId = p.productId;
        name = p.name;
        shopPrice = p.thumbnail;
        image = new ImageSet(null, p.detailUrl, null);
    }

    /**
     * Copies only id, name, price, image and collected, and leaves every other field at its
     * default. The image is copied into a new ImageSet, so p.image must be non-null or the
     * ImageSet copy constructor throws NullPointerException.
     */
    public Goods(Goods p) {
        goodsId = p.goodsId;
        name = p.name;
        shopPrice = p.shopPrice;
        image = new ImageSet(p.image);
        collected = p.collected;
    }

    /**
     * The index goes into the query string. When settings exist, the uid and sid are sent as a
     * session block; otherwise, or if building the JSON throws, the request is sent without a
     * body. This method never reports an error through the callback.
     */
    public static void loadBestGoods(Context context, int index, ApiCallback callback) {
        String url = "http://www.shop.example/ecmobile/?url=/getBestGoods&type=best&index=" + index;
        ApiClient apiClient = new ApiClient(context, url, callback);
        try {
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject requestData = new JSONObject();
                JSONObject sessionData = new JSONObject();
                sessionData.put("uid", HuiLinApp.getInstance().settings.uid);
                sessionData.put("sid", HuiLinApp.getInstance().settings.sid);
                requestData.put("session", sessionData);
                apiClient.sendJsonRequest(requestData);
            } else {
                apiClient.sendRequest((HashMap<String, Object>) null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            apiClient.sendRequest((HashMap<String, Object>) null);
        }
    }

    /**
     * Same flow as loadBestGoods with the new type and no index parameter.
     */
    public static void loadNewGoods(Context context, ApiCallback callback) {
        String url = "http://www.shop.example/ecmobile/?url=/getBestGoods&type=new";
        ApiClient apiClient = new ApiClient(context, url, callback);
        try {
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject requestData = new JSONObject();
                JSONObject sessionData = new JSONObject();
                sessionData.put("uid", HuiLinApp.getInstance().settings.uid);
                sessionData.put("sid", HuiLinApp.getInstance().settings.sid);
                requestData.put("session", sessionData);
                apiClient.sendJsonRequest(requestData);
            } else {
                apiClient.sendRequest((HashMap<String, Object>) null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            apiClient.sendRequest((HashMap<String, Object>) null);
        }
    }

    /**
     * Same flow as loadBestGoods with the hot type and no index parameter.
     */
    public static void loadHotGoods(Context context, ApiCallback callback) {
        String url = "http://www.shop.example/ecmobile/?url=/getBestGoods&type=hot";
        ApiClient apiClient = new ApiClient(context, url, callback);
        try {
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject requestData = new JSONObject();
                JSONObject sessionData = new JSONObject();
                sessionData.put("uid", HuiLinApp.getInstance().settings.uid);
                sessionData.put("sid", HuiLinApp.getInstance().settings.sid);
                requestData.put("session", sessionData);
                apiClient.sendJsonRequest(requestData);
            } else {
                apiClient.sendRequest((HashMap<String, Object>) null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            apiClient.sendRequest((HashMap<String, Object>) null);
        }
    }

    /**
     * Sends no session block, only a pagination block with the fixed count of 30 and the page as
     * given. A JSON failure is reported through callback.onError, and no request is sent.
     */
    public static void loadIntegralGoods(Context context, int page, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject paginationData = new JSONObject();
            paginationData.put("count", 30);
            paginationData.put("page", page);
            requestData.put("pagination", paginationData);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/get_integral_goods", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * The session block is added only when settings exist, but goods_id is always sent, so the
     * request still goes out for a user who is not logged in.
     */
    public static void loadGoods(Context context, int goodsId, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject sessionData = new JSONObject();
                sessionData.put("uid", HuiLinApp.getInstance().settings.uid);
                sessionData.put("sid", HuiLinApp.getInstance().settings.sid);
                requestData.put("session", sessionData);
            }
            requestData.put("goods_id", goodsId);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/goods", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Same as searchCategoryPage with pageSize set to DEFAULT_PAGE_SIZE.
     */
    public static void searchCategory(Context context, int cateId, int importType, int page, String sort, ApiCallback callback) {
        searchCategoryPage(context, cateId, importType, DEFAULT_PAGE_SIZE, page, sort, callback);
    }

    /**
     * For example, cateId 12, importType NO_FILTER, pageSize 20, page 2 and sort price_asc produce
     * a pagination block of count 20 and page 2, and a filter block of category_id 12 and sort_by
     * price_asc, with no import key.
     */
    public static void searchCategoryPage(Context context, int cateId, int importType, int pageSize, int page, String sort, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject paginationData = new JSONObject();
            paginationData.put("count", pageSize);
            paginationData.put("page", page);
            requestData.put("pagination", paginationData);
            JSONObject filterData = new JSONObject();
            filterData.put("category_id", cateId);
            if (!TextUtils.isEmpty(sort)) {
                filterData.put("sort_by", sort);
            }
            if (importType != NO_FILTER) {
                // The import value is sent as a string, so importType 1 becomes the string 1,
                // while category_id stays a JSON number.
                filterData.put("import", "" + importType);
            }
            requestData.put("filter", filterData);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/search", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Same layout as searchCategoryPage, but it filters by keywords instead of category_id and
     * always uses DEFAULT_PAGE_SIZE.
     */
    public static void searchKeywords(Context context, String keywords, int importType, int page, String sort, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject paginationData = new JSONObject();
            paginationData.put("count", DEFAULT_PAGE_SIZE);
            paginationData.put("page", page);
            requestData.put("pagination", paginationData);
            JSONObject filterData = new JSONObject();
            filterData.put("keywords", keywords);
            if (!TextUtils.isEmpty(sort)) {
                filterData.put("sort_by", sort);
            }
            if (importType != NO_FILTER) {
                filterData.put("import", "" + importType);
            }
            requestData.put("filter", filterData);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/search", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Filters by brand_id and optional sort only; there is no import filter here.
     */
    public static void searchBrand(Context context, int brandId, int page, String sort, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject paginationData = new JSONObject();
            paginationData.put("count", DEFAULT_PAGE_SIZE);
            paginationData.put("page", page);
            requestData.put("pagination", paginationData);
            JSONObject filterData = new JSONObject();
            filterData.put("brand_id", brandId);
            if (!TextUtils.isEmpty(sort)) {
                filterData.put("sort_by", sort);
            }
            requestData.put("filter", filterData);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/search", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Sends brand_id and category_id together in one filter block, with an optional sort and no
     * import filter.
     */
    public static void searchBrandCategory(Context context, int brandId, int cateId, int page, String sort, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject paginationData = new JSONObject();
            paginationData.put("count", DEFAULT_PAGE_SIZE);
            paginationData.put("page", page);
            requestData.put("pagination", paginationData);
            JSONObject filterData = new JSONObject();
            filterData.put("brand_id", brandId);
            filterData.put("category_id", cateId);
            if (!TextUtils.isEmpty(sort)) {
                filterData.put("sort_by", sort);
            }
            requestData.put("filter", filterData);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/search", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Unlike searchCategoryPage, it never checks for NO_FILTER, so importType -1 would be sent as
     * the string -1.
     */
    public static void searchBrandImport(Context context, int brandId, int importType, int page, String sort, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject paginationData = new JSONObject();
            paginationData.put("count", DEFAULT_PAGE_SIZE);
            paginationData.put("page", page);
            requestData.put("pagination", paginationData);
            JSONObject filterData = new JSONObject();
            filterData.put("brand_id", brandId);
            filterData.put("import", "" + importType);
            if (!TextUtils.isEmpty(sort)) {
                filterData.put("sort_by", sort);
            }
            requestData.put("filter", filterData);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/search", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * act_type, count and page are placed at the top level of the body rather than inside a
     * pagination block as in the search methods; count is fixed at 30.
     */
    public static void loadActivityGoods(Context context, int actType, int page, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("act_type", actType);
            requestData.put("count", 30);
            requestData.put("page", page);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/category/getActivityList", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Sends the request with a null JSON body; no session or paging is included.
     */
    public static void loadIndexActivityGoods(Context context, ApiCallback callback) {
        ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/category/getIndexActivityGoods", callback);
        apiClient.sendJsonRequest((JSONObject) null);
    }

    /**
     * The endpoint is chosen from the current collected value, so the same call creates the
     * favourite when the item is not collected and deletes it when it is.
     */
    public void toggleCollect(Context context, final ApiCallback callback) {
        String url = "http://www.shop.example/ecmobile/?url=/";
        if (collected) {
            url += "user/collect/delete";
        } else {
            url += "user/collect/create";
        }
        try {
            JSONObject requestData = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject sessionData = new JSONObject();
                sessionData.put("uid", HuiLinApp.getInstance().settings.uid);
                sessionData.put("sid", HuiLinApp.getInstance().settings.sid);
                requestData.put("session", sessionData);
                requestData.put("goods_id", goodsId);
                ApiClient apiClient = new ApiClient(context, url, callback);
                apiClient.sendJsonRequest(requestData);
            } else {
                // With no settings, no request is made; callback.onSuccess is called at once, on
                // the caller's thread, with this fixed failure status and a null second argument,
                // so callbacks must check status.succeed rather than assume a server reply.
                String response = "{\"status\":{\"succeed\":0,\"error_code\":100}}";
                callback.onSuccess(new JSONObject(response), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Pagination is added only in the logged-in branch. Without settings it returns the same fixed
     * failure status through onSuccess as toggleCollect.
     */
    public static void loadCollectList(Context context, int page, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            if (HuiLinApp.getInstance().settings != null) {
                JSONObject sessionData = new JSONObject();
                sessionData.put("uid", HuiLinApp.getInstance().settings.uid);
                sessionData.put("sid", HuiLinApp.getInstance().settings.sid);
                requestData.put("session", sessionData);
                JSONObject paginationData = new JSONObject();
                paginationData.put("count", DEFAULT_PAGE_SIZE);
                paginationData.put("page", page);
                requestData.put("pagination", paginationData);
                ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/user/collect/list", callback);
                apiClient.sendJsonRequest(requestData);
            } else {
                String response = "{\"status\":{\"succeed\":0,\"error_code\":100}}";
                callback.onSuccess(new JSONObject(response), null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Produces the same body as searchKeywords(context, keyword, NO_FILTER, 1, null, callback):
     * the first page of DEFAULT_PAGE_SIZE items, with no sort_by and no import key.
     */
    public static void searchByKeyword(Context context, String keyword, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            JSONObject paginationData = new JSONObject();
            paginationData.put("count", DEFAULT_PAGE_SIZE);
            paginationData.put("page", 1);
            requestData.put("pagination", paginationData);

            JSONObject filterData = new JSONObject();
            filterData.put("keywords", keyword);
            requestData.put("filter", filterData);

            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/search", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Downloads image.small, not image.thumb, so the picture shown comes from the small slot each
     * parser fills; image must be non-null.
     */
    public void loadThumbnail(Context context, FileLoadListener listener) {
        ApiClient apiClient = new ApiClient(context, listener, ApiClient.ImageType.product);
        apiClient.downloadImage(image.small);
    }

    /**
     * pictures is set only by parseGoodsDetail, and index must be between 0 and pictures.size() -
     * 1; the large url of that entry is downloaded.
     */
    public void loadPicture(Context context, int index, FileLoadListener listener) {
        ApiClient apiClient = new ApiClient(context, listener, ApiClient.ImageType.product);
        apiClient.downloadImage(pictures.get(index).url);
    }

    public static void loadDescription(Context context, int goodsId, ApiCallback callback) {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("goods_id", goodsId);
            ApiClient apiClient = new ApiClient(context, "http://www.shop.example/ecmobile/?url=/goods/desc", callback);
            apiClient.sendJsonRequest(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("参数生成出错");
        }
    }

    /**
     * Every element must have goods_id, name, shop_price, market_price, promote_price, act_price
     * and img. If any one is missing, that element is skipped after its stack trace is printed, so
     * the returned list can be shorter than the array. An empty array gives an empty list. Image
     * addresses are stored as received, with no base-address prefix.
     */
    public static ArrayList<Goods> parseGoodsList(JSONArray array) {
        ArrayList<Goods> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject data = array.getJSONObject(i);
                int id = data.getInt("goods_id");
                String name = data.getString("name");
                String price = data.getString("shop_price");
                String mprice = data.getString("market_price");
                String pprice = data.getString("promote_price");
                String aprice = data.getString("act_price");
                JSONObject img = data.getJSONObject("img");
                Goods goods = new Goods(id, name, price);
                goods.marketPrice = mprice;
                goods.promotePrice = pprice;
                goods.activePrice = aprice;
                // parseImage returns null when img lacks a size key, and the goods is still added
                // with a null image.
                goods.image = ImageSet.parseImage(img);
                list.add(goods);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads goods_name rather than name, and uses the thumb value for both the thumb and small
     * slots, with goods_img as the large url; none of them get the base-address prefix.
     */
    public static ArrayList<Goods> parseIntegralList(JSONArray array) {
        ArrayList<Goods> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject data = array.getJSONObject(i);
                int id = data.getInt("goods_id");
                String name = data.getString("goods_name");
                String price = data.getString("shop_price");
                String pay = data.getString("itg_pay");
                int cost = data.getInt("itg_cost");
                String thumb = data.getString("thumb");
                String img = data.getString("goods_img");
                ImageSet image = new ImageSet(thumb, thumb, img);
                Goods goods = new Goods(id, name, price);
                goods.image = image;
                goods.integralPay = pay;
                goods.integralCost = cost;
                list.add(goods);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Brand replies carry relative image paths, which are prefixed with the shop base address only
     * when non-empty, so an empty path stays empty rather than becoming the bare base address.
     */
    public static ArrayList<Goods> parseBrandGoods(JSONArray array) {
        ArrayList<Goods> goodsList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject data = array.getJSONObject(i);
                int id = data.getInt("goods_id");
                String name = data.getString("goods_name");
                String price = data.getString("shop_price");
                String marketPrice = data.getString("market_price");
                String thumb = data.getString("goods_thumb");
                String img = data.getString("goods_img");
                if (!TextUtils.isEmpty(thumb)) {
                    thumb = "http://www.shop.example/" + thumb;
                }
                if (!TextUtils.isEmpty(img)) {
                    img = "http://www.shop.example/" + img;
                }
                Goods goods = new Goods(id, name, price);
                goods.marketPrice = marketPrice;
                goods.image = new ImageSet(thumb, thumb, img);
                // Activity fields are read from the same element. If any are missing,
                // parseActivity returns null and the goods is kept with no activity.
                goods.activity = Activity2.parseActivity(data);
                goodsList.add(goods);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return goodsList;
    }

    /**
     * The id comes from the id key rather than goods_id, and images get the same conditional
     * prefix as in parseBrandGoods.
     */
    public static ArrayList<Goods> parseCollectList(JSONArray array) {
        ArrayList<Goods> goodsList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject data = array.getJSONObject(i);
                int id = data.getInt("id");
                String name = data.getString("name");
                String price = data.getString("shop_price");
                String marketPrice = data.getString("market_price");
                String promotePrice = data.getString("promote_price");
                String thumb = data.getString("thumb");
                String img = data.getString("goods_img");
                int recId = data.getInt("rec_id");
                // A rec_id of 0 gives false, and any other value, such as 57, gives true.
                boolean collected = recId != 0;
                if (!TextUtils.isEmpty(thumb)) {
                    thumb = "http://www.shop.example/" + thumb;
                }
                if (!TextUtils.isEmpty(img)) {
                    img = "http://www.shop.example/" + img;
                }
                Goods goods = new Goods(id, name, price);
                goods.marketPrice = marketPrice;
                goods.promotePrice = promotePrice;
                goods.image = new ImageSet(thumb, thumb, img);
                goods.collected = collected;
                goodsList.add(goods);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return goodsList;
    }

    /**
     * Reads the nested goods_info object but parses the activity from the outer object. The
     * shop_price_formated string becomes shopPrice, and the single thumb is used for all three
     * image sizes. Returns null when goods_info or one of its four keys is missing.
     */
    public static Goods parseGoodsInfo(JSONObject jsonObject) {
        Goods goods = null;
        try {
            JSONObject data = jsonObject.getJSONObject("goods_info");
            int id = data.getInt("goods_id");
            String name = data.getString("goods_name");
            String price = data.getString("shop_price_formated");
            String thumb = data.getString("goods_thumb");
            if (!TextUtils.isEmpty(thumb)) {
                thumb = "http://www.shop.example/" + thumb;
            }
            goods = new Goods(id, name, price);
            goods.image = new ImageSet(thumb, thumb, thumb);
            goods.activity = Activity2.parseActivity(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goods;
    }

    /**
     * Every scalar, array and object below is read before the Goods is created, so a missing key
     * among them returns null. A JSONException raised later, inside the rank, picture, shop,
     * related-goods or freight steps, returns the Goods filled up to that point.
     */
    public static Goods parseGoodsDetail(JSONObject data) {
        Goods goods = null;
        try {
            int id = data.getInt("id");
            String name = data.getString("goods_name");
            String price = data.getString("shop_price");
            String marketPrice = data.getString("market_price");
            // The formatted promote price fills promotePrice, and the numeric promote_price fills
            // promotePriceValue.
            String promotePrice = data.getString("formated_promote_price");
            long promoteStart = data.getLong("promote_start_date");
            long promoteEnd = data.getLong("promote_end_date");
            String goodsWeight = data.getString("goods_weight");
            String goodsSn = data.getString("goods_sn");
            String brandId = data.getString("brand_id");
            double promotePriceValue = data.getDouble("promote_price");
            int goodsNumber = data.getInt("goods_number");
            int integral = data.getInt("integral");
            int clickCount = data.getInt("click_count");
            int catId = data.getInt("cat_id");
            // Any non-zero flag counts as true, so 2 gives the same result as 1.
            boolean shipping = data.getInt("is_shipping") != FLAG_OFF;
            boolean collected = data.getInt("collected") != FLAG_OFF;
            int commentCount = data.getInt("comment_number");
            int goodCommentCount = data.getInt("good_comment");
            int consultCount = data.getInt("consult_number");
            int integralCost = data.getInt("itgcost");
            String integralPay = data.getString("itgpay");
            JSONObject image = data.getJSONObject("img");
            JSONObject activity = AppUtils.getJsonObject(data, "activity");
            JSONObject activityShop = AppUtils.getJsonObject(data, "activity_shop");
            JSONArray rankPrices = data.getJSONArray("rank_prices");
            JSONArray pictures = data.getJSONArray("pictures");
            JSONArray shopList = data.getJSONArray("shop_list");
            JSONObject relatedGoods = AppUtils.getJsonObject(data, "related_goods");
            JSONObject freightNote = data.getJSONObject("freight_note");

            goods = new Goods(id, name, price);
            goods.marketPrice = marketPrice;
            goods.promotePrice = promotePrice;
            goods.image = ImageSet.parseImage(image);
            goods.promoteStart = promoteStart;
            goods.promoteEnd = promoteEnd;
            goods.goodsWeight = goodsWeight;
            goods.goodsSn = goodsSn;
            goods.brandId = brandId;
            goods.promotePriceValue = promotePriceValue;
            goods.goodsNumber = goodsNumber;
            goods.integral = integral;
            goods.clickCount = clickCount;
            goods.categoryId = catId;
            goods.isShipping = shipping;
            goods.collected = collected;
            goods.commentCount = commentCount;
            goods.goodCommentCount = goodCommentCount;
            goods.consultCount = consultCount;
            goods.integralCost = integralCost;
            goods.integralPay = integralPay;

            // bindShop is called only when the activity parsed, so a Goods without an activity
            // ignores activity_shop.
            goods.activity = Activity2.parseActivity(activity);
            if (goods.activity != null) {
                goods.activity.bindShop(activityShop);
            }

            // The list is sorted by id after every add, so it ends in ascending id order, and the
            // fallback in findRankPrice returns the entry with the lowest id.
            goods.rankPrices = new ArrayList<>();
            for (int i = 0; i < rankPrices.length(); i++) {
                JSONObject r = rankPrices.getJSONObject(i);
                goods.rankPrices.add(RankPrice.parseRankPrice(r));
                Collections.sort(goods.rankPrices);
            }

            goods.pictures = new ArrayList<>();
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject p = pictures.getJSONObject(i);
                goods.pictures.add(ImageSet.parseImage(p));
            }

            // For example, entries {shop_id 3, goods_number 5, flag 0} and {shop_id 1,
            // goods_number 12, flag 1} give shopStock {3 to 5, 1 to 12} and generalStoreStock 12.
            // A repeated shop_id keeps the later count.
            goods.shopStock = new HashMap<>();
            for (int i = 0; i < shopList.length(); i++) {
                JSONObject s = shopList.getJSONObject(i);
                int shopId = s.getInt("shop_id");
                int shopGoodsNumber = s.getInt("goods_number");
                int flag = s.getInt("shop_general_store");
                boolean isGeneralStore = (flag != FLAG_OFF);
                if (isGeneralStore) {
                    goods.generalStoreStock = shopGoodsNumber;
                }
                goods.shopStock.put(shopId, shopGoodsNumber);
            }

            // The outer loop repeats the full key pass once per key, and each pass puts new lists
            // under the same keys, so the final map matches a single pass; an empty related_goods
            // object leaves the map empty.
            goods.relatedGoods = new HashMap<>();
            for (int i = 0; i < relatedGoods.length(); i++) {
                for (Iterator<String> iter = relatedGoods.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    // Each key maps to an object whose values are goods records; their inner keys
                    // are discarded, and the list follows the object's key iteration order. Image
                    // paths here are stored without the base-address prefix.
                    JSONObject rs = relatedGoods.getJSONObject(key);
                    Iterator<String> it = rs.keys();
                    ArrayList<Goods> goodsList = new ArrayList<>();
                    while (it.hasNext()) {
                        JSONObject r = rs.getJSONObject(it.next());
                        int gid = r.getInt("goods_id");
                        String gname = r.getString("goods_name");
                        String gprice = r.getString("shop_price");
                        String gmarketPrice = r.getString("market_price");
                        String gpromotePrice = r.getString("promote_price");
                        String gthumb = r.getString("goods_thumb");
                        String gimg = r.getString("goods_img");
                        Goods g = new Goods(gid, gname, gprice);
                        g.marketPrice = gmarketPrice;
                        g.promotePrice = gpromotePrice;
                        g.image = new ImageSet(gthumb, gthumb, gimg);
                        goodsList.add(g);
                    }
                    goods.relatedGoods.put(key, goodsList);
                }
            }

            // Only the shop and general_store strings of freight_note are kept; the freightNote
            // and remark fields are not set by this parser.
            goods.shopName = freightNote.getString("shop");
            goods.generalStore = freightNote.getString("general_store");
            return goods;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goods;
    }

    /**
     * Linear search by rank id. When no entry matches, the first entry is returned, which after
     * parseGoodsDetail's sort has the lowest id. A null list returns null, but an empty list makes
     * get(0) throw IndexOutOfBoundsException.
     */
    public RankPrice findRankPrice(int rankId) {
        if (rankPrices == null) {
            return null;
        }
        for (int i = 0; i < rankPrices.size(); i++) {
            RankPrice price = rankPrices.get(i);
            if (price.id == rankId) {
                return price;
            }
        }
        return rankPrices.get(0);
    }

    /**
     * Returns 0 only when the map was never built. For a shop id missing from the map, get returns
     * null, and unboxing it throws NullPointerException, so only ids present in shop_list should
     * be passed.
     */
    public int getShopStock(int shopId) {
        return shopStock != null ? shopStock.get(shopId) : 0;
    }

    /**
     * Holds the three image sizes; the parsers decide which JSON key fills each slot, and some
     * fill several slots with the same address.
     */
    public static class ImageSet implements Serializable {

        public String thumb;    // 缩略图
        public String small;    // 小图
        public String url;      // 大图

        public ImageSet(String thumb, String small, String url) {
            this.thumb = thumb;
            this.small = small;
            this.url = url;
        }

        /**
         * Copies the three strings; src must be non-null.
         */
        public ImageSet(ImageSet src) {
            this.thumb = src.thumb;
            this.small = src.small;
            this.url = src.url;
        }

        /**
         * Each non-empty slot gets the base address prepended. A second call would prepend it
         * again, so call it only on relative paths.
         */
        public void resolveUrls() {
            if (!TextUtils.isEmpty(thumb)) {
                thumb = "http://www.shop.example/" + thumb;
            }
            if (!TextUtils.isEmpty(small)) {
                small = "http://www.shop.example/" + small;
            }
            if (!TextUtils.isEmpty(url)) {
                url = "http://www.shop.example/" + url;
            }
        }

        /**
         * All three keys are required; if any is missing, it prints the stack trace and returns
         * null, so callers may store a null ImageSet.
         */
        public static ImageSet parseImage(JSONObject data) {
            try {
                String thumb = data.getString("thumb");
                String small = data.getString("small");
                String url = data.getString("url");
                return new ImageSet(thumb, small, url);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * A promotion attached to a goods item. shopId and goodsNumber are set only by bindShop and
     * stay 0 otherwise.
     */
    public static class Activity2 implements Serializable {

        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;

        public static final int LIMIT_TEN = 10;
        public static final int LIMIT_TWENTY = 20;

        public int actId;
        public int actType;
        public double price;
        public boolean freeFreight;
        public int maxNumber;
        public int maxPerPerson;
        public long startTime;
        public long endTime;

        public int shopId;
        public int goodsNumber;

        public Activity2(int actId, int actType, double price, boolean freeFreight,
                         int maxNumber, int maxPerPerson, long startTime, long endTime) {
            this.actId = actId;
            this.actType = actType;
            this.price = price;
            this.freeFreight = freeFreight;
            this.maxNumber = maxNumber;
            this.maxPerPerson = maxPerPerson;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * All eight keys are required, or null is returned. is_free_freight is true for any value
         * other than FLAG_OFF.
         */
        public static Activity2 parseActivity(JSONObject data) {
            try {
                int actId = data.getInt("act_id");
                int actType = data.getInt("act_type");
                double price = data.getDouble("price");
                boolean freeFreight = data.getInt("is_free_freight") != FLAG_OFF;
                int maxNumber = data.getInt("max_number");
                int maxPerPerson = data.getInt("max_per_person");
                long startTime = data.getLong("start_time");
                long endTime = data.getLong("end_time");
                return new Activity2(actId, actType, price, freeFreight, maxNumber, maxPerPerson, startTime, endTime);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Assigns shop_id before reading goods_number, so if goods_number is missing, shopId is
         * already updated and goodsNumber keeps its previous value.
         */
        public void bindShop(JSONObject shop) {
            try {
                shopId = shop.getInt("shop_id");
                goodsNumber = shop.getInt("goods_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Implements the raw Comparable, so compareTo receives an Object and casts it; comparing with
     * a non-RankPrice throws ClassCastException.
     */
    public static class RankPrice implements Serializable, Comparable {

        public int id;
        public String rankName;
        public String price;

        public RankPrice(int id, String rankName, String price) {
            this.id = id;
            this.rankName = rankName;
            this.price = price;
        }

        /**
         * Requires id, rank_name and price, and returns null if any is missing.
         */
        public static RankPrice parseRankPrice(JSONObject data) {
            try {
                int id = data.getInt("id");
                String rankName = data.getString("rank_name");
                String price = data.getString("price");
                return new RankPrice(id, rankName, price);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Orders by ascending id through subtraction; for example, ids 3 and 5 give -2, so rank 3
         * sorts first.
         */
        @Override
        public int compareTo(Object another) {
            RankPrice that = (RankPrice) another;
            return this.id - that.id;
        }
    }

}
