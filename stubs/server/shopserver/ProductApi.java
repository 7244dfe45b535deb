// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the product page: details, description, comments and pre-sale questions.
package shopserver;

import static shopserver.Shop.dbl;
import static shopserver.Shop.list;
import static shopserver.Shop.map;
import static shopserver.Shop.num;
import static shopserver.Shop.obj;
import static shopserver.Shop.price;
import static shopserver.Shop.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The goods details are made from the seed's goods row (shop_price, stock per shop, img and the
 * optional "pictures" and "related" {type: [goods ids]}), its running activity, the ranks'
 * "discount" (percent of shop_price), "points_per_yuan" and "freight_note" {shop, general_store}.
 * Comments are the seed's "comments" (rows in the shape GoodsComment parses, plus goods_id; order
 * comments are added there too); questions are the seed's "consults" (id, goods_id, author,
 * content, re_content, create), newest first.
 */
final class ProductApi {

    private static final String SITE = "http://www.shop.example/";

    private final Shop shop;
    /** goods_id to the times its details were asked for. */
    private final Map<Integer, Integer> clicks = new HashMap<>();

    private ProductApi(Shop shop) {
        this.shop = shop;
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
        ProductApi api = new ProductApi(shop);
        shop.routes.put("/goods", api::details);
        shop.routes.put("/goods/desc", api::description);
        shop.routes.put("/getCommentList", r -> new Shop.Paged(api.comments(num(r.json.get("goods_id"))), r));
        shop.routes.put("/comments", r -> new Shop.Paged(api.consults(num(r.json.get("goods_id"))), r));
        shop.routes.put("/updateConsult", api::ask);
    }

    /** goods_id, and the session when signed in (collected and the rank are the user's). */
    private Object details(Shop.Request r) {
        Shop.Account a = r.json.containsKey("session") ? shop.session(r) : null;
        Map<String, Object> g = shop.goods(num(r.json.get("goods_id")));
        int id = num(g.get("goods_id"));
        clicks.merge(id, 1, Integer::sum);
        Map<String, Object> stock = map(g.get("stock"));
        int total = 0;
        List<Object> shops = new ArrayList<>();
        Integer generalStore = null;
        for (Map<String, Object> s : list(shop.seed.get("shops"))) {
            int n = num(stock == null ? null : stock.get(str(s.get("shop_id"))));
            total += n;
            shops.add(obj("shop_id", s.get("shop_id"), "goods_number", n, "shop_general_store", s.get("shop_general_store")));
            if (num(s.get("shop_general_store")) != 0)
                generalStore = num(s.get("shop_id"));
        }
        List<Object> ranks = new ArrayList<>();
        for (Map<String, Object> rank : list(shop.seed.get("ranks")))
            ranks.add(obj("id", rank.get("rank_id"), "rank_name", rank.get("rank_name"),
                    "price", price(dbl(g.get("shop_price")) * dbl(rank.get("discount")) / 100)));
        List<Object> pictures = new ArrayList<>();
        for (Object path : g.get("pictures") instanceof List ? (List<?>) g.get("pictures") : List.of(g.get("img")))
            pictures.add(image(path));
        Map<String, Object> related = new java.util.LinkedHashMap<>();
        Map<String, Object> relations = map(g.get("related"));
        if (relations != null)
            for (Map.Entry<String, Object> e : relations.entrySet()) {
                Map<String, Object> rows = new java.util.LinkedHashMap<>();
                for (Object other : (List<?>) e.getValue()) {
                    Map<String, Object> o = shop.goods(num(other));
                    rows.put(str(o.get("goods_id")), obj("goods_id", o.get("goods_id"), "goods_name", o.get("goods_name"),
                            "shop_price", price(o.get("shop_price")), "market_price", price(o.get("market_price")),
                            "promote_price", promotePrice(o), "goods_thumb", SITE + o.get("img"), "goods_img", SITE + o.get("img")));
                }
                related.put(e.getKey(), rows);
            }
        // An activity that has not ended; an empty object when there is none (the app reads it as none).
        Map<String, Object> activity = obj();
        Map<String, Object> activityShop = obj();
        for (Map<String, Object> act : list(shop.seed.get("activities")))
            if (num(act.get("goods_id")) == id && dbl(act.get("end_time")) >= Shop.now()) {
                activity = obj("act_id", act.get("act_id"), "act_type", act.get("act_type"), "price", act.get("price"),
                        "is_free_freight", act.get("is_free_freight"), "max_number", act.get("max_number"),
                        "max_per_person", act.get("max_per_person"), "start_time", act.get("start_time"), "end_time", act.get("end_time"));
                activityShop = obj("shop_id", generalStore == null ? 0 : generalStore, "goods_number", act.get("max_number"));
                break;
            }
        List<Map<String, Object>> comments = comments(id);
        int good = 0;
        for (Map<String, Object> c : comments)
            if (num(c.get("comment_point")) >= 4)
                good++;
        int integral = num(g.get("integral"));
        int pointsPerYuan = Math.max(1, num(shop.seed.get("points_per_yuan")));
        Map<String, Object> note = map(shop.seed.get("freight_note"));
        return obj("id", id, "goods_name", g.get("goods_name"), "goods_sn", g.get("goods_sn"),
                "cat_id", g.get("cat_id"), "brand_id", str(g.get("brand_id")),
                "shop_price", price(g.get("shop_price")), "market_price", price(g.get("market_price")),
                "promote_price", dbl(g.get("promote_price")), "formated_promote_price", promotePrice(g),
                "promote_start_date", num(g.get("promote_start_date")), "promote_end_date", num(g.get("promote_end_date")),
                "goods_weight", str(g.get("goods_weight")), "goods_number", total, "integral", integral,
                "itgcost", integral, "itgpay", String.format(Locale.ROOT, "%.2f", (double) integral / pointsPerYuan),
                "click_count", clicks.get(id), "is_shipping", num(g.get("is_shipping")),
                "collected", a != null && a.collection.containsKey(id) ? 1 : 0,
                "comment_number", comments.size(), "good_comment", good, "consult_number", consults(id).size(),
                "img", image(g.get("img")), "pictures", pictures, "rank_prices", ranks,
                "activity", activity, "activity_shop", activityShop, "shop_list", shops, "related_goods", related,
                "freight_note", obj("shop", note == null ? "" : note.get("shop"),
                        "general_store", note == null ? "" : note.get("general_store")));
    }

    /** desc: the pictures as HTML; readme: the goods' parameters (number, weight, specs) as an HTML table. */
    private Object description(Shop.Request r) {
        Map<String, Object> g = shop.goods(num(r.json.get("goods_id")));
        StringBuilder desc = new StringBuilder("<p>" + g.get("goods_name") + "</p>");
        for (Object path : g.get("pictures") instanceof List ? (List<?>) g.get("pictures") : List.of(g.get("img")))
            desc.append("<img src=\"").append(SITE).append(path).append("\" width=\"100%\"/>");
        StringBuilder readme = new StringBuilder("<table>");
        readme.append("<tr><td>商品编号</td><td>").append(g.get("goods_sn")).append("</td></tr>");
        readme.append("<tr><td>商品重量</td><td>").append(g.get("goods_weight")).append("kg</td></tr>");
        for (Map<String, Object> spec : list(g.get("specs")))
            readme.append("<tr><td>").append(spec.get("name")).append("</td><td>").append(spec.get("value")).append("</td></tr>");
        return obj("desc", desc.toString(), "readme", readme.append("</table>").toString());
    }

    /** The goods' rows of a seed list (comments, consults), newest first by timeKey, then by idKey. */
    private List<Map<String, Object>> newestFirst(String seedKey, int goodsId, String timeKey, String idKey) {
        shop.goods(goodsId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : list(shop.seed.get(seedKey)))
            if (num(c.get("goods_id")) == goodsId)
                found.add(c);
        found.sort(Comparator.comparingDouble((Map<String, Object> c) -> -dbl(c.get(timeKey)))
                .thenComparingInt(c -> -num(c.get(idKey))));
        return found;
    }

    private List<Map<String, Object>> comments(int goodsId) {
        return newestFirst("comments", goodsId, "addtime", "comment_id");
    }

    private List<Map<String, Object>> consults(int goodsId) {
        return newestFirst("consults", goodsId, "create", "id");
    }

    /** consult {content, goods_id} from a signed-in user: kept as a question awaiting its answer. */
    private Object ask(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> c = map(r.json.get("consult"));
        String content = c == null ? "" : str(c.get("content")).trim();
        if (content.isEmpty())
            throw new Shop.Refusal(101, "请输入咨询内容");
        int goodsId = num(shop.goods(num(c.get("goods_id"))).get("goods_id"));
        List<Map<String, Object>> consults = list(shop.seed.get("consults"));
        shop.seed.put("consults", consults);
        int id = 1;
        for (Map<String, Object> row : consults)
            id = Math.max(id, num(row.get("id")) + 1);
        consults.add(obj("id", id, "goods_id", goodsId, "author", a.user.get("name"), "content", content,
                "re_content", "", "create", Shop.now()));
        return null;
    }

    private static Map<String, Object> image(Object path) {
        return obj("thumb", SITE + path, "small", SITE + path, "url", SITE + path);
    }

    private static String promotePrice(Map<String, Object> g) {
        return dbl(g.get("promote_price")) > 0 ? price(g.get("promote_price")) : "";
    }
}
