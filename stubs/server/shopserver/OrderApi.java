// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the orders after purchase: order list, cancel, receive, delete, comments, returns, account log (the
// recharge order, /flow/cardadd, and the balance, /flow/vipintegralandblack, are CartApi's).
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An order is a row of its account's Shop.Account.orders, in the shape shop/Order.java parses
 * (order_id, order_sn, order_time, order_status, shipping_status, pay_status, return_status,
 * total_fee, goods_list, formated_*, order_info) plus "state" (await_pay, await_ship, shipped,
 * finished, cancelled), "shop_id" and, once a return is asked for, "goodsback" (the return, in the
 * shape shop/ReturnOrder.java parses). Seed orders ("orders" in the seed, each with its user_id)
 * give only goods ids and numbers; the rest is filled from the catalogue here. Comments go into
 * the seed's "comments" (goods_id plus the fields GoodsComment parses), account entries into the
 * user record's "account_log", uploaded images into this area's uploads (path to data URI).
 */
final class OrderApi {

    private static final String SITE = "http://www.shop.example/";

    private final Shop shop;
    /** Image path handed back to the app, to the data URI it uploaded. */
    final Map<String, String> uploads = new LinkedHashMap<>();

    private OrderApi(Shop shop) {
        this.shop = shop;
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
        OrderApi api = new OrderApi(shop);
        for (Map<String, Object> order : list(shop.seed.get("orders"))) {
            shop.accounts.get(str(order.get("user_id"))).orders.add(api.complete(order));
            shop.nextId = Math.max(shop.nextId, num(order.get("order_id")) + 1);
        }
        for (Map<String, Object> log : list(shop.seed.get("account_log")))
            api.logs(shop.accounts.get(str(log.get("user_id")))).add(log);
        shop.routes.put("/order/list", api::orderList);
        shop.routes.put("/order/cancel_reason", r -> shop.seed.get("cancel_reasons"));
        shop.routes.put("/order/cancel", api::cancel);
        shop.routes.put("/flow/receive", api::receive);
        shop.routes.put("/order/delete_order", api::delete);
        shop.routes.put("/updatePic", api::uploadPicture);
        shop.routes.put("/updateComment", api::comment);
        shop.routes.put("/order/goodsback/goodsback", api::requestReturn);
        shop.routes.put("/order/goodsback/goodsback_info", api::returnInfo);
        shop.routes.put("/order/goodsback/removebackorder", api::withdrawReturn);
        shop.routes.put("/user/account_log", r -> new Shop.Paged(api.sorted(api.logs(shop.session(r)), "change_time"), r));
    }

    /** Fills what the seed leaves out of an order: goods names, prices and images, totals, order_info. */
    Map<String, Object> complete(Map<String, Object> order) {
        double sum = 0;
        int count = 0;
        String firstName = null;
        for (Map<String, Object> item : list(order.get("goods_list"))) {
            Map<String, Object> g = shop.goods(num(item.get("goods_id")));
            double each = dbl(item.getOrDefault("goods_price", g.get("shop_price")));
            int number = num(item.get("goods_number"));
            String img = SITE + g.get("img");
            item.putIfAbsent("name", g.get("goods_name"));
            item.putIfAbsent("goods_price", each);
            item.putIfAbsent("formated_shop_price", price(each));
            item.putIfAbsent("subtotal", price(each * number));
            item.putIfAbsent("is_comment", 0);
            item.putIfAbsent("img", obj("thumb", img, "small", img, "url", img));
            sum += each * number;
            count += number;
            if (firstName == null)
                firstName = str(item.get("name"));
        }
        double total = sum + dbl(order.get("shipping_fee"));
        order.putIfAbsent("total_fee", price(total));
        order.putIfAbsent("formated_shipping_fee", price(order.get("shipping_fee")));
        order.putIfAbsent("formated_bonus", price(0));
        order.putIfAbsent("formated_integral_money", price(0));
        Map<String, Object> info = map(order.get("order_info"));
        if (info == null)
            order.put("order_info", info = new LinkedHashMap<>());
        info.putIfAbsent("pay_code", "alipay");
        info.putIfAbsent("order_amount", String.format(Locale.ROOT, "%.2f", total));
        info.putIfAbsent("subject", "汇邻订单" + order.get("order_sn"));
        info.putIfAbsent("desc", count > 1 ? firstName + " 等" + count + "件商品" : firstName);
        Map<String, Object> back = map(order.get("goodsback"));
        if (back != null)
            completeReturn(order, back);
        return order;
    }

    private void completeReturn(Map<String, Object> order, Map<String, Object> back) {
        for (Map<String, Object> item : list(back.get("goods_list"))) {
            Map<String, Object> bought = find(list(order.get("goods_list")), "goods_id", num(item.get("goods_id")));
            item.putIfAbsent("goods_name", bought.get("name"));
            item.putIfAbsent("goods_price", dbl(bought.get("goods_price")));
            item.putIfAbsent("goods_img", shop.goods(num(item.get("goods_id"))).get("img"));
            item.putIfAbsent("status", 1);
            item.putIfAbsent("action_note", "");
        }
        Map<String, Object> store = find(list(shop.seed.get("shops")), "shop_id", num(order.get("shop_id")));
        if (store == null)
            store = list(shop.seed.get("shops")).get(0);
        back.putIfAbsent("shop", obj("name", store.get("shop_name"), "address", store.get("shop_address")));
    }

    // ---- orders ----

    /** type await_pay, await_ship, shipped or finished: the orders in that state; none: all. Newest first. */
    private Object orderList(Shop.Request r) {
        String type = str(r.json.get("type"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> order : sorted(shop.session(r).orders, "order_time"))
            if (type.isEmpty() || type.equals(order.get("state"))) {
                Map<String, Object> row = new LinkedHashMap<>(order);
                row.remove("goodsback");
                out.add(row);
            }
        return new Shop.Paged(out, r);
    }

    /** An unpaid order is cancelled; its goods go back to its store's stock, the balance and points it used to the user. */
    private Object cancel(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> order = order(a, "order_id", r.json.get("order_id"));
        if (!"await_pay".equals(order.get("state")))
            throw new Shop.Refusal(10012, "该订单不能取消");
        order.put("state", "cancelled");
        order.put("order_status", 2);
        order.put("cancel_reason", str(r.json.get("reason")));
        for (Map<String, Object> item : list(order.get("goods_list"))) {
            Map<String, Object> stock = map(shop.goods(num(item.get("goods_id"))).get("stock"));
            stock.put(str(order.get("shop_id")), num(stock.get(str(order.get("shop_id")))) + num(item.get("goods_number")));
        }
        double surplus = dbl(order.get("surplus"));
        if (surplus > 0) {
            a.user.put("balance", Math.round((dbl(a.user.get("balance")) + surplus) * 100) / 100.0);
            logs(a).add(obj("change_type", 99, "change_desc", "取消订单退回", "change_desc_ordersn", order.get("order_sn"),
                    "user_money", String.format(Locale.ROOT, "+%.2f", surplus), "change_time", Shop.now()));
        }
        a.user.put("points", num(a.user.get("points")) + num(order.get("integral")));
        return null;
    }

    private Object receive(Shop.Request r) {
        Map<String, Object> order = order(shop.session(r), "order_id", r.json.get("order_id"));
        if (!"shipped".equals(order.get("state")))
            throw new Shop.Refusal(10012, "该订单尚未发货");
        order.put("state", "finished");
        order.put("shipping_status", 2);
        return null;
    }

    private Object delete(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> order = order(a, "order_id", r.json.get("order_id"));
        if (!"cancelled".equals(order.get("state")) && !"finished".equals(order.get("state")))
            throw new Shop.Refusal(10012, "只能删除已取消或已完成的订单");
        a.orders.remove(order);
        return null;
    }

    // ---- comments ----

    /** imgurl: a data:image/...;base64 URI; answers the path the image is now kept under. */
    private Object uploadPicture(Shop.Request r) {
        shop.session(r);
        String data = str(r.json.get("imgurl"));
        if (!data.startsWith("data:image/") || !data.contains(";base64,"))
            throw new Shop.Refusal(101, "图片格式有误");
        String path = "images/comments/" + shop.nextId++ + ".png";
        uploads.put(path, data);
        return obj("imageurl", path);
    }

    /** goods_comment {star, content, order_id, goods_id, images}: for a goods item of a finished order, once. */
    private Object comment(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> c = map(r.json.get("goods_comment"));
        if (c == null)
            throw new Shop.Refusal(101, "参数有误");
        Map<String, Object> order = order(a, "order_id", c.get("order_id"));
        Map<String, Object> item = find(list(order.get("goods_list")), "goods_id", num(c.get("goods_id")));
        int star = num(c.get("star"));
        if (!"finished".equals(order.get("state")) || item == null)
            throw new Shop.Refusal(10013, "该商品不能评价");
        if (num(item.get("is_comment")) != 0)
            throw new Shop.Refusal(10013, "该商品已评价");
        if (str(c.get("content")).trim().isEmpty() || star < 1 || star > 5)
            throw new Shop.Refusal(101, "请输入评价内容和评分");
        List<Object> images = new ArrayList<>();
        for (Object path : c.get("images") instanceof List ? (List<?>) c.get("images") : List.of()) {
            if (!uploads.containsKey(str(path)))
                throw new Shop.Refusal(101, "图片未上传");
            images.add(obj("thumb", path, "small", path, "url", path));
        }
        item.put("is_comment", 1);
        List<Map<String, Object>> comments = list(shop.seed.get("comments"));
        shop.seed.put("comments", comments);
        comments.add(obj("comment_id", shop.nextId++, "goods_id", item.get("goods_id"), "user_name", a.user.get("name"),
                "comment_content", c.get("content"), "addtime", Shop.now(), "comment_point", star, "img", images));
        return null;
    }

    // ---- returns ----

    /** goods_list [{goods_id, return_number}], backnote, order_sn, goods_img [data URIs]: a return of a received order. */
    private Object requestReturn(Shop.Request r) {
        Map<String, Object> order = order(shop.session(r), "order_sn", r.json.get("order_sn"));
        if (!"finished".equals(order.get("state")))
            throw new Shop.Refusal(10014, "订单确认收货后才能申请退货");
        if (num(order.get("return_status")) != 0)
            throw new Shop.Refusal(10014, "该订单已申请退货");
        if (str(r.json.get("backnote")).trim().isEmpty())
            throw new Shop.Refusal(101, "请输入申请说明");
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> asked : list(r.json.get("goods_list"))) {
            Map<String, Object> bought = find(list(order.get("goods_list")), "goods_id", num(asked.get("goods_id")));
            int number = num(asked.get("return_number"));
            if (bought == null || number < 1 || number > num(bought.get("goods_number")))
                throw new Shop.Refusal(10014, "退货商品或数量有误");
            goods.add(obj("goods_id", bought.get("goods_id"), "return_number", number, "status", 1));
        }
        if (goods.isEmpty())
            throw new Shop.Refusal(10014, "请选择退货商品");
        List<Object> images = new ArrayList<>();
        for (Object data : r.json.get("goods_img") instanceof List ? (List<?>) r.json.get("goods_img") : List.of()) {
            if (!str(data).startsWith("data:image/"))
                throw new Shop.Refusal(101, "图片格式有误");
            String path = "images/returns/" + shop.nextId++ + ".png";
            uploads.put(path, str(data));
            images.add(path);
        }
        Map<String, Object> back = obj("return_status", 1, "return_note", r.json.get("backnote"), "image", images,
                "goods_list", goods);
        completeReturn(order, back);
        order.put("goodsback", back);
        order.put("return_status", 1);
        return null;
    }

    private Object returnInfo(Shop.Request r) {
        Map<String, Object> order = order(shop.session(r), "order_id", r.json.get("order_id"));
        if (order.get("goodsback") == null)
            throw new Shop.Refusal(10014, "该订单没有退货申请");
        return order.get("goodsback");
    }

    /** A return still asked (1) is withdrawn, so it may be asked again; an agreed one (3) is closed (7). */
    private Object withdrawReturn(Shop.Request r) {
        Map<String, Object> order = order(shop.session(r), "order_sn", r.json.get("order_sn"));
        Map<String, Object> back = map(order.get("goodsback"));
        int status = back == null ? 0 : num(back.get("return_status"));
        if (status == 1) {
            order.remove("goodsback");
            order.put("return_status", 0);
        } else if (status == 3) {
            back.put("return_status", 7);
            order.put("return_status", 7);
        } else
            throw new Shop.Refusal(10014, "该退货申请不能撤销");
        return null;
    }

    // ---- helpers ----

    /** The account's order whose key (order_id or order_sn) is this value. */
    private Map<String, Object> order(Shop.Account a, String key, Object value) {
        for (Map<String, Object> order : a.orders)
            if (str(order.get(key)).equals(str(value)) && !str(value).isEmpty())
                return order;
        throw new Shop.Refusal(10012, "订单不存在");
    }

    /** The account's entries of /user/account_log (change_type, change_desc, user_money, change_time...). */
    List<Map<String, Object>> logs(Shop.Account a) {
        List<Map<String, Object>> logs = list(a.user.get("account_log"));
        a.user.put("account_log", logs);
        return logs;
    }

    /** A copy of the rows, the greatest value of the time key first. */
    private List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String timeKey) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingDouble(row -> -dbl(row.get(timeKey))));
        return out;
    }
}
