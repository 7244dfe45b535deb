// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the cart and checkout: cart lines, shipping, vouchers, points, balance and placing orders.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cart lines are Account.cart (rec_id, goods_id, shop_id, goods_number, is_select); checkout
 * works on the selected lines. The seed gives the shipping methods, the payments, the freight rule
 * (fee per shop below free_over), points_per_yuan, the red packet types (their dates as
 * starts_in/lasts) and the red packets (user_id 0: not yet added by anyone). What the user chose
 * on the order check screen (shipping per shop, red packet, points, balance) is kept per account
 * until the order is placed; a new order check drops the points and balance (the screen shows them
 * unused). Placing it makes one order per shop in Account.orders, with the fields the order list
 * reads (shop/Order.java), "state", "shop_id" and the parent number they share; balance taken goes
 * into the user's "account_log". Recharge orders (/flow/cardadd) are the user's "recharges".
 */
final class CartApi {

    private static final String SITE = "http://www.shop.example/";

    /** What the user chose for the order being checked. */
    private static final class Checkout {
        final Map<Integer, Integer> shipping = new HashMap<>();
        int bonusId;
        int points;
        double surplus;
    }

    /** The order's money, computed from the selected lines and the choices. */
    private static final class Totals {
        double goods;
        double shipping;
        double bonus;
        int points;
        double pointsMoney;
        double surplus;
        double amount;
    }

    private final Shop shop;
    private final Map<Shop.Account, Checkout> checkouts = new HashMap<>();

    private CartApi(Shop shop) {
        this.shop = shop;
        for (Map<String, Object> type : list(shop.seed.get("bonus_types"))) {
            long start = Shop.now() + num(type.remove("starts_in"));
            type.put("use_start_date", start);
            type.put("use_end_date", start + num(type.remove("lasts")));
        }
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
        CartApi api = new CartApi(shop);
        shop.routes.put("/cart/list", r -> api.cartList(shop.session(r)));
        shop.routes.put("/cart/update", api::update);
        shop.routes.put("/cart/delete", api::delete);
        shop.routes.put("/cart/changeStatus", api::changeStatus);
        shop.routes.put("/cart/changeShopGoodsStatus", api::changeShopStatus);
        shop.routes.put("/cart/changeAllStatus", api::changeAllStatus);
        shop.routes.put("/flow/checkOrder", r -> api.checkOrder(shop.session(r)));
        shop.routes.put("/flow/select_shipping", api::selectShipping);
        shop.routes.put("/getFreight", api::freight);
        shop.routes.put("/flow/bonuslist", r -> obj("bonus_list", api.bonusList(shop.session(r))));
        shop.routes.put("/flow/validate_bonus_sn", r -> api.bonusRow(api.claimBonus(shop.session(r), r)));
        shop.routes.put("/flow/validate_bonus", api::validateBonus);
        shop.routes.put("/flow/change_bonus", api::changeBonus);
        shop.routes.put("/flow/use_integral", api::useIntegral);
        shop.routes.put("/flow/change_integral", api::changeIntegral);
        shop.routes.put("/flow/change_surplus", api::changeSurplus);
        shop.routes.put("/paymentList", r -> obj("payment_list", api.payments()));
        shop.routes.put("/flow/done", api::done);
        shop.routes.put("/flow/vipintegralandblack", r -> api.balance(shop.session(r)));
        shop.routes.put("/flow/cardadd", api::recharge);
    }

    // ---- cart ----

    private Object cartList(Shop.Account a) {
        List<Object> lines = new ArrayList<>();
        for (Map<String, Object> row : a.cart) {
            Map<String, Object> g = shop.goods(num(row.get("goods_id")));
            String img = SITE + str(g.get("img"));
            lines.add(obj("rec_id", row.get("rec_id"), "goods_id", row.get("goods_id"), "shop_id", row.get("shop_id"),
                    "goods_number", row.get("goods_number"), "is_real", 1, "is_gift", 0, "is_shipping", 0,
                    "can_handsel", 0, "is_select", row.get("is_select"), "goods_name", g.get("goods_name"),
                    "goods_price", price(unitPrice(g)), "subtotal", price(unitPrice(g) * num(row.get("goods_number"))),
                    "shop_name", shopRow(num(row.get("shop_id"))).get("shop_name"),
                    "img", obj("thumb", img, "small", img, "url", img)));
        }
        return obj("goods_list", lines, "total", cartTotal(a));
    }

    /** The selected lines' price, market price and saving. */
    private Map<String, Object> cartTotal(Shop.Account a) {
        double goods = 0;
        double market = 0;
        for (Map<String, Object> row : selected(a)) {
            Map<String, Object> g = shop.goods(num(row.get("goods_id")));
            goods += unitPrice(g) * num(row.get("goods_number"));
            market += dbl(g.get("market_price")) * num(row.get("goods_number"));
        }
        return obj("goods_price", price(goods), "market_price", price(market), "saving", price(market - goods));
    }

    private Object update(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> row = line(a, r);
        int number = num(r.json.get("new_number"));
        if (number <= 0)
            throw new Shop.Refusal(101, "数量有误");
        Map<String, Object> g = shop.goods(num(row.get("goods_id")));
        if (number > num(map(g.get("stock")).get(str(row.get("shop_id")))))
            throw new Shop.Refusal(10008, "库存不足");
        row.put("goods_number", number);
        return cartTotal(a);
    }

    private Object delete(Shop.Request r) {
        Shop.Account a = shop.session(r);
        a.cart.remove(line(a, r));
        return cartTotal(a);
    }

    private Object changeStatus(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> row = line(a, r);
        row.put("is_select", num(row.get("is_select")) != 0 ? 0 : 1);
        return obj("total", cartTotal(a));
    }

    /** Selects all the shop's lines, or unselects them when all are selected already. */
    private Object changeShopStatus(Shop.Request r) {
        Shop.Account a = shop.session(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : a.cart)
            if (num(row.get("shop_id")) == num(r.json.get("shop_id")))
                rows.add(row);
        if (rows.isEmpty())
            throw new Shop.Refusal(101, "购物车中没有该门店的商品");
        toggle(rows);
        return obj("total", cartTotal(a));
    }

    private Object changeAllStatus(Shop.Request r) {
        Shop.Account a = shop.session(r);
        toggle(a.cart);
        return obj("total", cartTotal(a));
    }

    private static void toggle(List<Map<String, Object>> rows) {
        boolean all = true;
        for (Map<String, Object> row : rows)
            all &= num(row.get("is_select")) != 0;
        for (Map<String, Object> row : rows)
            row.put("is_select", all ? 0 : 1);
    }

    /** The signed-in user's cart line named by rec_id. */
    private static Map<String, Object> line(Shop.Account a, Shop.Request r) {
        Map<String, Object> row = find(a.cart, "rec_id", num(r.json.get("rec_id")));
        if (row == null)
            throw new Shop.Refusal(101, "购物车中没有该商品");
        return row;
    }

    private static List<Map<String, Object>> selected(Shop.Account a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : a.cart)
            if (num(row.get("is_select")) != 0)
                rows.add(row);
        return rows;
    }

    // ---- checkout ----

    /** The order check: the selected goods by shop, the address, shipping, payments, red packets, points and totals. */
    private Object checkOrder(Shop.Account a) {
        Map<String, Object> address = AddressApi.defaultAddress(a);
        if (address == null)
            throw new Shop.Refusal(10001, "请先设置收货地址");
        List<Map<String, Object>> rows = orderLines(a);
        Checkout c = checkout(a);
        c.points = 0;
        c.surplus = 0;
        c.shipping.keySet().retainAll(byShop(rows).keySet());
        Totals t = totals(a, c);
        if (c.bonusId != 0 && !usable(a, find(list(shop.seed.get("bonuses")), "bonus_id", c.bonusId), t.goods))
            c.bonusId = 0;
        t = totals(a, c);

        Map<String, Object> shopGoods = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<Map<String, Object>>> e : byShop(rows).entrySet()) {
            Map<String, Object> s = shopRow(e.getKey());
            Map<String, Object> group = obj("shop_info", obj("shop_name", s.get("shop_name"),
                    "shop_general_store", s.get("shop_general_store")), "freight", shopFreight(e.getValue()));
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> g = shop.goods(num(row.get("goods_id")));
                double subtotal = unitPrice(g) * num(row.get("goods_number"));
                group.put(str(row.get("rec_id")), obj("shop_id", row.get("shop_id"), "goods_number", row.get("goods_number"),
                        "goods_name", g.get("goods_name"), "goods_price", price(unitPrice(g)), "subtotal", subtotal,
                        "subtotal_format", price(subtotal), "goods_thumb", g.get("img")));
            }
            shopGoods.put(str(e.getKey()), group);
        }
        List<Object> bonus = new ArrayList<>();
        List<Object> unuseBonus = new ArrayList<>();
        for (Map<String, Object> b : ownBonuses(a))
            if (num(b.get("used_time")) == 0 && num(type(b).get("use_end_date")) >= Shop.now())
                (usable(a, b, t.goods) ? bonus : unuseBonus).add(bonusRow(b));
        int usablePoints = usablePoints(a, rows);
        Map<String, Object> shippingArr = new LinkedHashMap<>();
        c.shipping.forEach((shopId, shippingId) -> shippingArr.put(str(shopId), shippingId));
        return obj("shop_good_list", shopGoods,
                "consignee", address,
                "shipping_list", shippingMethods(),
                "payment_list", payments(),
                "order", obj("bonus_id", c.bonusId == 0 ? "" : str(c.bonusId)),
                "total", summary(t),
                "shipping_arr", shippingArr,
                "bonus", bonus, "unuse_bonus", unuseBonus,
                "mobile_phone", a.user.get("mobile"),
                "allow_use_bonus", 1,
                "user_money", dbl(a.user.get("balance")),
                "your_integral", num(a.user.get("points")),
                "order_max_integral", maxPoints(rows),
                "used_itg", str(usablePoints),
                "used_amount", money(usablePoints / pointsPerYuan()));
    }

    /** shipping_<shop_id>: the shipping method of that shop; the shops not named keep theirs. */
    private Object selectShipping(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Checkout c = checkout(a);
        Map<Integer, List<Map<String, Object>>> shops = byShop(orderLines(a));
        Map<Integer, Integer> chosen = shippingOf(r, shops, false);
        c.shipping.putAll(chosen);
        return summary(totals(a, c));
    }

    /** get_freight {shop_id, money}: the freight of delivering that much from that shop. */
    private Object freight(Shop.Request r) {
        shop.session(r);
        Map<String, Object> q = map(r.json.get("get_freight"));
        if (q == null)
            throw new Shop.Refusal(101, "参数有误");
        int shopId = num(shopRow(num(q.get("shop_id"))).get("shop_id"));
        double fee = freightFor(dbl(q.get("money")));
        return obj("shop_id", shopId, "freight", fee, "freight_formated", price(fee));
    }

    private Object changeBonus(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Checkout c = checkout(a);
        int bonusId = num(r.json.get("bonus"));
        if (bonusId != 0) {
            Map<String, Object> b = find(ownBonuses(a), "bonus_id", bonusId);
            if (!usable(a, b, totals(a, c).goods))
                throw new Shop.Refusal(10010, "该红包不可用于此订单");
        }
        c.bonusId = bonusId;
        return summary(totals(a, c));
    }

    /** A red packet by its code, added to the user if nobody has it yet, then used for the order. */
    private Object validateBonus(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Checkout c = checkout(a);
        Map<String, Object> b = claimBonus(a, r);
        if (!usable(a, b, totals(a, c).goods))
            throw new Shop.Refusal(10010, "该红包不可用于此订单");
        c.bonusId = num(b.get("bonus_id"));
        Map<String, Object> out = summary(totals(a, c));
        out.putAll(bonusRow(b));
        return out;
    }

    private Object useIntegral(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Checkout c = checkout(a);
        c.points = num(r.json.get("is_using_integral")) != 0 ? usablePoints(a, orderLines(a)) : 0;
        return summary(totals(a, c));
    }

    private Object changeIntegral(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Checkout c = checkout(a);
        int points = num(r.json.get("points"));
        if (points < 0 || points > usablePoints(a, orderLines(a)))
            throw new Shop.Refusal(10011, "积分不足或超出本单可用积分");
        c.points = points;
        return summary(totals(a, c));
    }

    private Object changeSurplus(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Checkout c = checkout(a);
        double surplus = dbl(r.json.get("surplus"));
        if (surplus < 0 || surplus > dbl(a.user.get("balance")))
            throw new Shop.Refusal(10012, "余额不足");
        c.surplus = surplus;
        return summary(totals(a, c));
    }

    /**
     * Places the order from the selected lines, the shipping_<shop_id>, pay_id, bonus,
     * is_using_integral and surplus of the request; paying by balance (or using some of it) needs
     * the code texted to the user's mobile (surplus_validate_code). The lines leave the cart, the
     * red packet is used, points and balance are taken.
     */
    private Object done(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> address = AddressApi.defaultAddress(a);
        if (address == null)
            throw new Shop.Refusal(10001, "请先设置收货地址");
        List<Map<String, Object>> rows = orderLines(a);
        Map<Integer, List<Map<String, Object>>> shops = byShop(rows);
        Map<String, Object> payment = find(payments(), "pay_id", num(r.json.get("pay_id")));
        if (payment == null)
            throw new Shop.Refusal(101, "请选择支付方式");
        for (Map<String, Object> row : rows)
            if (num(row.get("goods_number")) > num(map(shop.goods(num(row.get("goods_id"))).get("stock")).get(str(row.get("shop_id")))))
                throw new Shop.Refusal(10008, "库存不足");
        Checkout c = new Checkout();
        c.shipping.putAll(shippingOf(r, shops, true));
        c.bonusId = num(r.json.get("bonus"));
        Totals before = totals(a, c);
        if (c.bonusId != 0 && !usable(a, find(ownBonuses(a), "bonus_id", c.bonusId), before.goods))
            throw new Shop.Refusal(10010, "该红包不可用于此订单");
        c.points = num(r.json.get("is_using_integral")) != 0 ? usablePoints(a, rows) : 0;
        c.surplus = Math.max(0, dbl(r.json.get("surplus")));
        if (c.surplus > dbl(a.user.get("balance")))
            throw new Shop.Refusal(10012, "余额不足");
        Totals t = totals(a, c);
        boolean byBalance = "balance".equals(payment.get("pay_code"));
        String code = AccountApi.sentCode(shop, str(a.user.get("mobile")));
        if ((byBalance || t.surplus > 0) && (code == null || !code.equals(str(r.json.get("surplus_validate_code")))))
            throw new Shop.Refusal(10019, "余额支付验证码错误");
        double fromBalance = t.surplus + (byBalance ? t.amount : 0);
        if (fromBalance > dbl(a.user.get("balance")) + 0.001)
            throw new Shop.Refusal(10020, "余额不足，请选择其他支付方式");
        boolean paid = byBalance || t.amount == 0;
        String payCode = str(payment.get("pay_code"));

        // One order per shop under one parent number; red packet, points and balance are shared
        // out by the shops' goods money, the last shop taking what rounding leaves.
        String parentSn = String.format(Locale.ROOT, "%d%05d", Shop.now(), shop.nextId++);
        List<String> names = new ArrayList<>();
        double bonusLeft = t.bonus;
        double pointsMoneyLeft = t.pointsMoney;
        double surplusLeft = t.surplus;
        int pointsLeft = t.points;
        int n = 0;
        for (Map.Entry<Integer, List<Map<String, Object>>> e : shops.entrySet()) {
            boolean last = ++n == shops.size();
            int orderId = shop.nextId++;
            List<Object> goodsList = new ArrayList<>();
            List<String> shopNames = new ArrayList<>();
            double goods = 0;
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> g = shop.goods(num(row.get("goods_id")));
                String img = SITE + str(g.get("img"));
                int number = num(row.get("goods_number"));
                goodsList.add(obj("rec_id", shop.nextId++, "goods_id", g.get("goods_id"), "goods_number", number,
                        "name", g.get("goods_name"), "goods_price", unitPrice(g), "formated_shop_price", price(unitPrice(g)),
                        "subtotal", price(unitPrice(g) * number), "is_comment", 0, "img", obj("thumb", img, "small", img, "url", img)));
                shopNames.add(str(g.get("goods_name")));
                goods += unitPrice(g) * number;
                Map<String, Object> stock = map(g.get("stock"));
                stock.put(str(row.get("shop_id")), num(stock.get(str(row.get("shop_id")))) - number);
            }
            names.addAll(shopNames);
            double share = goods / t.goods;
            double bonus = last ? bonusLeft : round(t.bonus * share);
            double pointsMoney = last ? pointsMoneyLeft : round(t.pointsMoney * share);
            double surplus = last ? surplusLeft : round(t.surplus * share);
            int points = last ? pointsLeft : (int) Math.round(t.points * share);
            bonusLeft -= bonus;
            pointsMoneyLeft -= pointsMoney;
            surplusLeft -= surplus;
            pointsLeft -= points;
            double shipping = shipFee(c, e.getKey(), e.getValue());
            double due = round(goods + shipping - bonus - pointsMoney - surplus);
            String sn = String.format(Locale.ROOT, "%d%05d", Shop.now(), orderId);
            String desc = String.join("、", shopNames);
            a.orders.add(obj("order_id", orderId, "order_sn", sn, "order_parent_sn", parentSn, "order_time", Shop.now(),
                    "state", paid || payCode.equals("cod") ? "await_ship" : "await_pay", "shop_id", e.getKey(),
                    "order_status", 1, "shipping_status", 0, "pay_status", paid ? 2 : 0, "return_status", 0,
                    "total_fee", price(goods + shipping), "goods_amount", goods, "shipping_id", c.shipping.get(e.getKey()),
                    "shipping_fee", shipping, "bonus_id", c.bonusId, "bonus", bonus, "integral", points,
                    "integral_money", pointsMoney, "surplus", surplus, "money_paid", byBalance ? due : 0,
                    "formated_integral_money", price(pointsMoney), "formated_bonus", price(bonus),
                    "formated_shipping_fee", price(shipping), "pay_id", payment.get("pay_id"), "pay_name", payment.get("pay_name"),
                    "consignee", new LinkedHashMap<>(address), "postscript", str(r.json.get("postscript")), "goods_list", goodsList,
                    "order_info", obj("pay_code", payCode, "order_amount", money(paid ? 0 : due), "subject", desc, "desc", desc)));
            double taken = surplus + (byBalance ? due : 0);
            if (taken > 0)
                balanceLog(a).add(obj("change_type", 99, "change_desc", "支付订单", "change_desc_ordersn", sn,
                        "user_money", "-" + money(taken), "change_time", Shop.now()));
        }
        a.cart.removeAll(rows);
        if (c.bonusId != 0) {
            Map<String, Object> b = find(ownBonuses(a), "bonus_id", c.bonusId);
            b.put("used_time", Shop.now());
        }
        a.user.put("points", num(a.user.get("points")) - t.points);
        a.user.put("balance", round(dbl(a.user.get("balance")) - fromBalance));
        checkouts.remove(a);
        String desc = String.join("、", names);
        return obj("order_parent_sn", parentSn, "order_info", obj("pay_code", payCode,
                "order_amount", money(paid ? 0 : t.amount), "subject", desc, "desc", desc));
    }

    /** The order's money: goods, freight of the shops sent by flat, red packet, points, balance. */
    private Totals totals(Shop.Account a, Checkout c) {
        Totals t = new Totals();
        List<Map<String, Object>> rows = selected(a);
        for (Map<String, Object> row : rows) {
            Map<String, Object> g = shop.goods(num(row.get("goods_id")));
            t.goods += unitPrice(g) * num(row.get("goods_number"));
        }
        for (Map.Entry<Integer, List<Map<String, Object>>> e : byShop(rows).entrySet())
            t.shipping += shipFee(c, e.getKey(), e.getValue());
        Map<String, Object> b = c.bonusId == 0 ? null : find(list(shop.seed.get("bonuses")), "bonus_id", c.bonusId);
        t.bonus = b == null ? 0 : Math.min(dbl(type(b).get("type_money")), t.goods);
        t.points = c.points;
        t.pointsMoney = Math.min(c.points / pointsPerYuan(), t.goods - t.bonus);
        double rest = t.goods + t.shipping - t.bonus - t.pointsMoney;
        t.surplus = Math.min(c.surplus, rest);
        t.amount = round(rest - t.surplus);
        return t;
    }

    private static Map<String, Object> summary(Totals t) {
        return obj("goods_price", t.goods, "surplus", t.surplus, "integral", t.points, "bonus", t.bonus,
                "shipping_fee", t.shipping, "amount", t.amount,
                "goods_price_formated", price(t.goods), "surplus_formated", price(t.surplus),
                "integral_formated", price(t.pointsMoney), "bonus_formated", price(t.bonus),
                "shipping_fee_formated", price(t.shipping), "amount_formated", price(t.amount));
    }

    private Checkout checkout(Shop.Account a) {
        return checkouts.computeIfAbsent(a, k -> new Checkout());
    }

    /** The selected lines; checkout refuses a cart with none. */
    private static List<Map<String, Object>> orderLines(Shop.Account a) {
        List<Map<String, Object>> rows = selected(a);
        if (rows.isEmpty())
            throw new Shop.Refusal(10002, "您还没有选择要结算的商品");
        return rows;
    }

    /** The request's shipping_<shop_id> fields for these shops; all of them when required. */
    private Map<Integer, Integer> shippingOf(Shop.Request r, Map<Integer, List<Map<String, Object>>> shops, boolean all) {
        Map<Integer, Integer> chosen = new HashMap<>();
        for (int shopId : shops.keySet()) {
            Object given = r.json.get("shipping_" + shopId);
            if (given == null && !all)
                continue;
            Map<String, Object> method = find(shippingMethods(), "shipping_id", num(given));
            if (method == null)
                throw new Shop.Refusal(10013, "请选择" + shopRow(shopId).get("shop_name") + "的配送方式");
            if ("cac".equals(method.get("shipping_code")) && num(shopRow(shopId).get("shop_general_store")) != 0)
                throw new Shop.Refusal(10013, shopRow(shopId).get("shop_name") + "不支持上门自提");
            chosen.put(shopId, num(method.get("shipping_id")));
        }
        return chosen;
    }

    private static Map<Integer, List<Map<String, Object>>> byShop(List<Map<String, Object>> rows) {
        Map<Integer, List<Map<String, Object>>> shops = new LinkedHashMap<>();
        for (Map<String, Object> row : rows)
            shops.computeIfAbsent(num(row.get("shop_id")), k -> new ArrayList<>()).add(row);
        return shops;
    }

    /** The shop's freight when its goods go by the flat method (delivery), else nothing. */
    private double shipFee(Checkout c, int shopId, List<Map<String, Object>> rows) {
        Map<String, Object> method = find(shippingMethods(), "shipping_id", c.shipping.getOrDefault(shopId, 0));
        return method != null && "flat".equals(method.get("shipping_code")) ? shopFreight(rows) : 0;
    }

    /** Delivery from a shop is free from free_over on, else the fee. */
    private double shopFreight(List<Map<String, Object>> rows) {
        double money = 0;
        for (Map<String, Object> row : rows)
            money += unitPrice(shop.goods(num(row.get("goods_id")))) * num(row.get("goods_number"));
        return freightFor(money);
    }

    private double freightFor(double money) {
        Map<String, Object> rule = map(shop.seed.get("freight"));
        return money >= dbl(rule.get("free_over")) ? 0 : dbl(rule.get("fee"));
    }

    /** The points the order may take: the goods' integral, no more than the user has. */
    private int usablePoints(Shop.Account a, List<Map<String, Object>> rows) {
        return Math.min(num(a.user.get("points")), maxPoints(rows));
    }

    private int maxPoints(List<Map<String, Object>> rows) {
        int n = 0;
        for (Map<String, Object> row : rows)
            n += num(shop.goods(num(row.get("goods_id"))).get("integral")) * num(row.get("goods_number"));
        return n;
    }

    private double pointsPerYuan() {
        return dbl(shop.seed.get("points_per_yuan"));
    }

    private List<Map<String, Object>> shippingMethods() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(shop.seed.get("shipping_methods"))) {
            Map<String, Object> row = new LinkedHashMap<>(m);
            row.put("format_shipping_fee", price(m.get("shipping_fee")));
            out.add(row);
        }
        return out;
    }

    private List<Map<String, Object>> payments() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : list(shop.seed.get("payments"))) {
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.put("format_pay_fee", price(p.get("pay_fee")));
            out.add(row);
        }
        return out;
    }

    // ---- balance ----

    private Object balance(Shop.Account a) {
        return obj("result_code", "success", "total_fee", money(dbl(a.user.get("balance"))), "Integral", num(a.user.get("points")));
    }

    /**
     * A recharge order of amount, paid online by payment_id; it stays unpaid (the user's
     * "recharges", rows of log_id, amount, pay_code, user_note, paid) until the payment is made.
     */
    private Object recharge(Shop.Request r) {
        Shop.Account a = shop.session(r);
        double amount = dbl(r.json.get("amount"));
        if (amount <= 0)
            throw new Shop.Refusal(101, "请输入充值金额");
        Map<String, Object> payment = find(payments(), "pay_id", num(r.json.get("payment_id")));
        if (payment == null || !"alipay".equals(payment.get("pay_code")) && !"wxpay".equals(payment.get("pay_code")))
            throw new Shop.Refusal(101, "请选择在线支付方式");
        List<Map<String, Object>> recharges = list(a.user.get("recharges"));
        a.user.put("recharges", recharges);
        Map<String, Object> order = obj("log_id", str(shop.nextId++), "order_amount", money(amount),
                "pay_code", payment.get("pay_code"), "user_note", str(r.json.get("user_note")), "paid", 0);
        recharges.add(order);
        return obj("order", obj("log_id", order.get("log_id"), "order_amount", order.get("order_amount"),
                "pay_code", order.get("pay_code")));
    }

    // ---- red packets ----

    private List<Map<String, Object>> ownBonuses(Shop.Account a) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> b : list(shop.seed.get("bonuses")))
            if (str(b.get("user_id")).equals(str(a.user.get("user_id"))))
                own.add(b);
        return own;
    }

    private List<Object> bonusList(Shop.Account a) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : ownBonuses(a))
            out.add(bonusRow(b));
        return out;
    }

    /** The red packet of bonus_sn, added to the user; refused when no such packet is free. */
    private Map<String, Object> claimBonus(Shop.Account a, Shop.Request r) {
        String sn = str(r.json.get("bonus_sn")).trim();
        for (Map<String, Object> b : list(shop.seed.get("bonuses"))) {
            if (!sn.equals(str(b.get("bonus_sn"))))
                continue;
            if (num(b.get("user_id")) == 0)
                b.put("user_id", a.user.get("user_id"));
            else if (!str(b.get("user_id")).equals(str(a.user.get("user_id"))))
                break;
            else
                throw new Shop.Refusal(10014, "您已添加过该红包");
            return b;
        }
        throw new Shop.Refusal(10015, "红包序列号无效");
    }

    /** The user's unused red packet, in its dates, whose minimum the goods reach. */
    private boolean usable(Shop.Account a, Map<String, Object> b, double goods) {
        if (b == null || !str(b.get("user_id")).equals(str(a.user.get("user_id"))) || num(b.get("used_time")) != 0)
            return false;
        Map<String, Object> type = type(b);
        long now = Shop.now();
        return num(type.get("use_start_date")) <= now && num(type.get("use_end_date")) >= now
                && goods >= dbl(type.get("min_goods_amount"));
    }

    private Map<String, Object> type(Map<String, Object> b) {
        return find(list(shop.seed.get("bonus_types")), "type_id", num(b.get("type_id")));
    }

    private Map<String, Object> bonusRow(Map<String, Object> b) {
        Map<String, Object> type = type(b);
        return obj("bonus_id", b.get("bonus_id"), "bonus_sn", b.get("bonus_sn"), "type_id", b.get("type_id"),
                "type_name", type.get("type_name"), "type_money", type.get("type_money"),
                "bonus_money_formated", price(type.get("type_money")), "min_goods_amount", type.get("min_goods_amount"),
                "use_start_date", type.get("use_start_date"), "use_end_date", type.get("use_end_date"),
                "used_time", b.get("used_time"));
    }

    // ---- helpers ----

    /** The price a line is charged: the promotion price when there is one. */
    private static double unitPrice(Map<String, Object> g) {
        return dbl(g.get("promote_price")) > 0 ? dbl(g.get("promote_price")) : dbl(g.get("shop_price"));
    }

    private Map<String, Object> shopRow(int shopId) {
        Map<String, Object> s = find(list(shop.seed.get("shops")), "shop_id", shopId);
        if (s == null)
            throw new Shop.Refusal(101, "门店不存在");
        return s;
    }

    /** The user's balance log (the list /user/account_log reads), made on first use. */
    private static List<Map<String, Object>> balanceLog(Shop.Account a) {
        List<Map<String, Object>> logs = list(a.user.get("account_log"));
        a.user.put("account_log", logs);
        return logs;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
