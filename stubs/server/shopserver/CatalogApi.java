// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the category tab, product lists, search, brands, services and the collection list.
package shopserver;

import static shopserver.Shop.dbl;
import static shopserver.Shop.find;
import static shopserver.Shop.list;
import static shopserver.Shop.map;
import static shopserver.Shop.num;
import static shopserver.Shop.obj;
import static shopserver.Shop.price;
import static shopserver.Shop.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class CatalogApi {

    private static final String SITE = "http://www.shop.example/";

    private final Shop shop;

    private CatalogApi(Shop shop) {
        this.shop = shop;
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
        CatalogApi api = new CatalogApi(shop);
        shop.routes.put("/search", api::search);
        shop.routes.put("/searchKeywords", r -> shop.seed.get("hot_keywords"));
        shop.routes.put("/service/service_category/getCategory", r -> shop.categories(list(shop.seed.get("service_categories"))));
        shop.routes.put("/brand/getBrandInfo", api::brand);
        shop.routes.put("/brand/getBrandCategory", api::brandCategories);
        shop.routes.put("/user/collect/list", api::collectList);
    }

    /**
     * Goods by filter {category_id (with its sub-categories), keywords (each word in the name or
     * keywords), brand_id, import ("0" domestic, "1" imported), sort_by (id_asc, id_desc,
     * price_asc, price_desc)}, paged by pagination {count, page}.
     */
    private Object search(Shop.Request r) {
        Map<String, Object> filter = map(r.json.get("filter"));
        if (filter == null)
            filter = new LinkedHashMap<>();
        Set<Integer> cats = null;
        if (filter.containsKey("category_id")) {
            cats = new HashSet<>();
            int catId = num(filter.get("category_id"));
            collect(list(shop.seed.get("categories")), catId, false, cats);
            collect(list(shop.seed.get("service_categories")), catId, false, cats);
        }
        String[] words = str(filter.get("keywords")).trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : list(shop.seed.get("goods"))) {
            if (cats != null && !cats.contains(num(g.get("cat_id"))))
                continue;
            if (filter.containsKey("brand_id") && num(filter.get("brand_id")) != num(g.get("brand_id")))
                continue;
            if (filter.containsKey("import") && num(filter.get("import")) != num(g.get("is_import")))
                continue;
            String text = (str(g.get("goods_name")) + " " + str(g.get("keywords"))).toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String w : words)
                matches &= text.contains(w);
            if (matches)
                found.add(g);
        }
        String sort = str(filter.get("sort_by"));
        Comparator<Map<String, Object>> order = null;
        if (sort.startsWith("id_"))
            order = Comparator.comparingInt(g -> num(g.get("goods_id")));
        else if (sort.startsWith("price_"))
            order = Comparator.comparingDouble(g -> dbl(g.get("shop_price")));
        if (order != null)
            found.sort(sort.endsWith("_desc") ? order.reversed() : order);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> g : found)
            rows.add(row(g));
        return new Shop.Paged(rows, r);
    }

    /** The signed-in user's collected goods, the last collected first. */
    private Object collectList(Shop.Request r) {
        Shop.Account a = shop.session(r);
        List<Integer> ids = new ArrayList<>(a.collection.keySet());
        Collections.reverse(ids);
        List<Object> rows = new ArrayList<>();
        for (int id : ids)
            rows.add(row(shop.goods(id)));
        return new Shop.Paged(rows, r);
    }

    private Map<String, Object> brand(Shop.Request r) {
        Map<String, Object> b = find(list(shop.seed.get("brands")), "brand_id", num(r.json.get("brand_id")));
        if (b == null)
            throw new Shop.Refusal(101, "品牌不存在");
        return b;
    }

    /** The categories the brand's goods are filed under, keyed by cat_id, with the brand's goods count in each. */
    private Object brandCategories(Shop.Request r) {
        int brandId = num(brand(r).get("brand_id"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, Object> g : list(shop.seed.get("goods"))) {
            if (num(g.get("brand_id")) != brandId)
                continue;
            String catId = str(num(g.get("cat_id")));
            Map<String, Object> cat = map(out.get(catId));
            if (cat == null) {
                Map<String, Object> node = node(list(shop.seed.get("categories")), num(g.get("cat_id")));
                cat = obj("cat_id", num(g.get("cat_id")), "cat_name", node == null ? "" : node.get("cat_name"), "cat_goods_num", 0);
                out.put(catId, cat);
            }
            cat.put("cat_goods_num", num(cat.get("cat_goods_num")) + 1);
        }
        return out;
    }

    /** A goods row as the app's Goods.parseGoodsList reads it. */
    private static Map<String, Object> row(Map<String, Object> g) {
        String img = SITE + str(g.get("img"));
        return obj("goods_id", g.get("goods_id"), "name", g.get("goods_name"), "shop_price", price(g.get("shop_price")),
                "market_price", price(g.get("market_price")),
                "promote_price", dbl(g.get("promote_price")) > 0 ? price(g.get("promote_price")) : "",
                "act_price", "", "img", obj("thumb", img, "small", img, "url", img));
    }

    /** Adds to ids the category catId and all below it (under is true inside its subtree). */
    private static void collect(List<Map<String, Object>> cats, int catId, boolean under, Set<Integer> ids) {
        for (Map<String, Object> c : cats) {
            boolean in = under || num(c.get("cat_id")) == catId;
            if (in)
                ids.add(num(c.get("cat_id")));
            collect(list(c.get("sublist")), catId, in, ids);
        }
    }

    private static Map<String, Object> node(List<Map<String, Object>> cats, int catId) {
        for (Map<String, Object> c : cats) {
            if (num(c.get("cat_id")) == catId)
                return c;
            Map<String, Object> found = node(list(c.get("sublist")), catId);
            if (found != null)
                return found;
        }
        return null;
    }
}
