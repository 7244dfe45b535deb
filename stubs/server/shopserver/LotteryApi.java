// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the lottery, winning records, prizes and the points products.
package shopserver;

import static shopserver.Shop.dbl;
import static shopserver.Shop.find;
import static shopserver.Shop.list;
import static shopserver.Shop.map;
import static shopserver.Shop.num;
import static shopserver.Shop.obj;
import static shopserver.Shop.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The seed's "lotteries" (id, type 1 a fixed number of draws or 2 new draws after a wait,
 * frequency, increase_frequency, wait_time, starts_in / lasts / deadline_in in seconds from the
 * seeding, the images, rule, and "prizes": goods_id, goods_name, goods_img, type 1 goods to claim
 * with an address, 2 red packet of bonus_type_id, 3 cash of money, 4 nothing; chance, a weight)
 * and "lottery_records" (the wins: id, lottery_id, user_id, goods_id of the prize, won_ago; a
 * claimed one addr_id, a shipped one award_status 1). A draw picks a prize by the chances with
 * this area's Random, so a test decides the outcome by the chances it sets in the seed.
 */
final class LotteryApi {

    private static final String SITE = "http://www.shop.example/";

    private final Shop shop;
    private final Random random = new Random();
    /** "user_id:lottery_id" to the draws left and the time (seconds) new ones come for type 2. */
    private final Map<String, long[]> chances = new HashMap<>();

    private LotteryApi(Shop shop) {
        this.shop = shop;
        long now = Shop.now();
        for (Map<String, Object> l : lotteries()) {
            long start = now + num(l.remove("starts_in"));
            l.put("start_time", start);
            l.put("end_time", start + num(l.remove("lasts")));
            l.put("deadline", now + num(l.remove("deadline_in")));
        }
        for (Map<String, Object> rec : records()) {
            Map<String, Object> l = lottery(num(rec.get("lottery_id")));
            Map<String, Object> prize = find(list(l.get("prizes")), "goods_id", num(rec.get("goods_id")));
            Shop.Account a = shop.accounts.get(str(rec.get("user_id")));
            fill(rec, l, prize, now - num(rec.remove("won_ago")));
            Map<String, Object> address = rec.containsKey("addr_id")
                    ? find(AddressApi.addresses(a), "id", num(rec.remove("addr_id"))) : null;
            if (address != null)
                claim(rec, address);
            rec.putIfAbsent("award_status", 0);
        }
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
        LotteryApi api = new LotteryApi(shop);
        shop.routes.put("/lottery/index_page", api::indexPage);
        shop.routes.put("/lottery/act_lottery", api::draw);
        shop.routes.put("/lottery/show_records", r -> api.wins(shop.session(r), num(r.json.get("id"))));
        shop.routes.put("/lottery/show_history_records", r -> api.wins(shop.session(r), 0));
        shop.routes.put("/lottery/get_record", api::record);
        shop.routes.put("/lottery/get_award", api::claimAward);
        shop.routes.put("/get_integral_goods", api::integralGoods);
    }

    /** The lottery page: its settings, whether signed in, the latest winners, the user's draws and the prizes. */
    private Object indexPage(Shop.Request r) {
        Map<String, Object> l = lottery(num(r.json.get("id")));
        Shop.Account a = signedIn(r);
        Map<String, Object> info = obj("type", l.get("type"), "increase_frequency", l.get("increase_frequency"));
        for (String key : new String[] {"dial_img", "pointer_img", "dial_background_img", "background_img",
                "rule_background_img", "start_time", "end_time", "deadline", "wait_time", "rule"})
            info.put(key, l.get(key));
        List<Object> winners = new ArrayList<>();
        for (Map<String, Object> rec : newestFirst(null, num(l.get("id")))) {
            String mobile = str(shop.accounts.get(str(rec.get("user_id"))).user.get("mobile"));
            winners.add(obj("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile,
                    "goods_name", rec.get("name")));
        }
        long[] c = a == null ? null : chances(a, l);
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> p : list(l.get("prizes")))
            goods.add(obj("goods_id", p.get("goods_id"), "goods_name", p.get("goods_name"), "goods_img", p.get("goods_img")));
        return obj("lottery_info", info, "is_signin", a == null ? 0 : 1, "records", winners,
                "user_lottery_result", obj("user_frequency", c == null ? 0 : c[0],
                        "to_next_time", c == null || c[0] > 0 || c[1] == 0 ? 0 : Math.max(0, c[1] - Shop.now())),
                "goods", goods);
    }

    /** One draw: within the activity's time and the user's draws left, a prize picked by the chances. */
    private Object draw(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> l = lottery(num(r.json.get("id")));
        long now = Shop.now();
        if (now < num(l.get("start_time")))
            throw new Shop.Refusal(10031, "活动未开始");
        if (now > num(l.get("end_time")))
            throw new Shop.Refusal(10032, "活动已结束");
        long[] c = chances(a, l);
        if (c[0] <= 0)
            throw new Shop.Refusal(10033, "您的抽奖次数已经用完");
        List<Map<String, Object>> prizes = list(l.get("prizes"));
        int total = 0;
        for (Map<String, Object> p : prizes)
            total += Math.max(0, num(p.get("chance")));
        if (total <= 0)
            throw new Shop.Refusal(10034, "奖品已抽完");
        int pick = random.nextInt(total);
        Map<String, Object> prize = null;
        for (Map<String, Object> p : prizes) {
            pick -= Math.max(0, num(p.get("chance")));
            if (pick < 0) {
                prize = p;
                break;
            }
        }
        c[0]--;
        if (c[0] <= 0 && num(l.get("type")) == 2)
            c[1] = now + num(l.get("wait_time"));
        int type = num(prize.get("type"));
        int id = 0;
        if (type != 4) {
            Map<String, Object> rec = obj("id", nextRecordId(), "lottery_id", l.get("id"), "user_id", a.user.get("user_id"),
                    "goods_id", prize.get("goods_id"), "award_status", 0);
            fill(rec, l, prize, now);
            if (type == 2)
                rec.put("bonus_id", giveBonus(a, num(prize.get("bonus_type_id"))));
            else if (type == 3)
                giveCash(a, dbl(prize.get("money")), now);
            records().add(rec);
            id = num(rec.get("id"));
        }
        return obj("id", id, "type", type, "goods_id", prize.get("goods_id"), "goods_name", prize.get("goods_name"),
                "goods_img", prize.get("goods_img"), "award_time", now, "award", type == 4 ? 0 : 1,
                "hint", type == 4 ? "很遗憾，没有抽中奖品，再接再厉！" : "恭喜您抽中了" + prize.get("goods_name"));
    }

    /** The user's wins, the newest first: of one lottery, or (lotteryId 0) all of them. */
    private Object wins(Shop.Account a, int lotteryId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rec : newestFirst(a, lotteryId)) {
            Map<String, Object> row = obj("id", rec.get("id"), "type_id", rec.get("type"), "name", rec.get("name"),
                    "award_time", rec.get("award_time"), "award_deadline", rec.get("award_deadline"),
                    "has_csg", rec.containsKey("address") ? 1 : 0, "award_status", rec.get("award_status"));
            if (num(rec.get("type")) == 2) {
                row.put("bonus_least_money", rec.get("bonus_least_money"));
                row.put("bonus_deadline", rec.get("bonus_deadline"));
            }
            out.add(row);
        }
        return obj("records", out);
    }

    /** One prize to claim: its goods, times, state and the address it goes to (empty until claimed). */
    private Object record(Shop.Request r) {
        Map<String, Object> rec = ownRecord(shop.session(r), num(r.json.get("id")));
        Map<String, Object> address = map(rec.get("address"));
        Map<String, Object> out = obj("goods_name", rec.get("name"), "goods_img", rec.get("goods_img"),
                "action_time", rec.get("award_time"), "lottery_deadline", rec.get("award_deadline"),
                "status", rec.get("award_status"));
        for (String key : new String[] {"consignee", "province", "city", "district", "address", "mobile"})
            out.put(key, address == null ? "" : address.get(key));
        return out;
    }

    /** Claims a goods prize (or changes where it goes) with one of the user's addresses, until it is shipped. */
    private Object claimAward(Shop.Request r) {
        Shop.Account a = shop.session(r);
        Map<String, Object> rec = ownRecord(a, num(r.json.get("id")));
        if (num(rec.get("type")) != 1)
            throw new Shop.Refusal(10035, "该奖品无需领取");
        if (num(rec.get("award_status")) == 1)
            throw new Shop.Refusal(10036, "奖品已寄出，不能修改地址");
        if (!rec.containsKey("address") && num(rec.get("award_deadline")) <= Shop.now())
            throw new Shop.Refusal(10037, "已超过领取期限");
        Map<String, Object> address = find(AddressApi.addresses(a), "id", num(r.json.get("addr_id")));
        if (address == null)
            throw new Shop.Refusal(10038, "收货地址不存在");
        claim(rec, address);
        return null;
    }

    /** Goods that points pay part of, paged: shop_price, itg_cost the points and itg_pay the money they stand for. */
    private Object integralGoods(Shop.Request r) {
        int pointsPerYuan = Math.max(1, num(shop.seed.get("points_per_yuan")));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> g : list(shop.seed.get("goods"))) {
            int points = num(g.get("integral"));
            if (points > 0)
                rows.add(obj("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
                        "shop_price", String.format(Locale.ROOT, "%.2f", dbl(g.get("shop_price"))),
                        "itg_cost", points, "itg_pay", String.format(Locale.ROOT, "%.2f", (double) points / pointsPerYuan),
                        "thumb", SITE + g.get("img"), "goods_img", SITE + g.get("img")));
        }
        return new Shop.Paged(rows, r);
    }

    // ---- helpers ----

    private List<Map<String, Object>> lotteries() {
        return list(shop.seed.get("lotteries"));
    }

    private List<Map<String, Object>> records() {
        if (!(shop.seed.get("lottery_records") instanceof List))
            shop.seed.put("lottery_records", new ArrayList<Map<String, Object>>());
        return list(shop.seed.get("lottery_records"));
    }

    private Map<String, Object> lottery(int id) {
        Map<String, Object> l = find(lotteries(), "id", id);
        if (l == null)
            throw new Shop.Refusal(10030, "抽奖活动不存在");
        return l;
    }

    /** The signed-in account when the request carries a valid session, else null (the page is open to all). */
    private Shop.Account signedIn(Shop.Request r) {
        try {
            return r.json.containsKey("session") ? shop.session(r) : null;
        } catch (Shop.Refusal e) {
            return null;
        }
    }

    /** The user's draws left in the lottery (made from its frequency less the wins on first use), refilled for type 2. */
    private long[] chances(Shop.Account a, Map<String, Object> l) {
        String key = a.user.get("user_id") + ":" + l.get("id");
        long[] c = chances.get(key);
        if (c == null) {
            int won = 0;
            long last = 0;
            for (Map<String, Object> rec : newestFirst(a, num(l.get("id")))) {
                won++;
                last = Math.max(last, num(rec.get("award_time")));
            }
            c = new long[] {Math.max(0, num(l.get("frequency")) - won), 0};
            if (c[0] == 0 && num(l.get("type")) == 2)
                c[1] = last + num(l.get("wait_time"));
            chances.put(key, c);
        }
        if (c[0] <= 0 && c[1] > 0 && Shop.now() >= c[1]) {
            c[0] = num(l.get("increase_frequency"));
            c[1] = 0;
        }
        return c;
    }

    /** Wins of the account (or everyone's, a null account) in the lottery (or all, id 0), the newest first. */
    private List<Map<String, Object>> newestFirst(Shop.Account a, int lotteryId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : records())
            if ((a == null || str(rec.get("user_id")).equals(str(a.user.get("user_id"))))
                    && (lotteryId == 0 || num(rec.get("lottery_id")) == lotteryId))
                out.add(rec);
        out.sort(Comparator.comparingDouble(rec -> -dbl(rec.get("award_time"))));
        return out;
    }

    private Map<String, Object> ownRecord(Shop.Account a, int id) {
        Map<String, Object> rec = find(records(), "id", id);
        if (rec == null || !str(rec.get("user_id")).equals(str(a.user.get("user_id"))))
            throw new Shop.Refusal(10039, "中奖记录不存在");
        return rec;
    }

    /** What a win holds of its prize and lottery: type, name, image, times; a red packet's minimum and end. */
    private void fill(Map<String, Object> rec, Map<String, Object> l, Map<String, Object> prize, long time) {
        rec.put("type", prize.get("type"));
        rec.put("name", prize.get("goods_name"));
        rec.put("goods_img", prize.get("goods_img"));
        rec.put("award_time", time);
        rec.put("award_deadline", l.get("deadline"));
        if (num(prize.get("type")) == 2) {
            Map<String, Object> type = find(list(shop.seed.get("bonus_types")), "type_id", num(prize.get("bonus_type_id")));
            rec.put("bonus_least_money", type.get("min_goods_amount"));
            rec.put("bonus_deadline", type.get("use_end_date"));
        }
    }

    /** Puts a copy of the address row, by the region names, on the win. */
    private static void claim(Map<String, Object> rec, Map<String, Object> address) {
        rec.put("address", obj("consignee", address.get("consignee"), "province", address.get("province_name"),
                "city", address.get("city_name"), "district", address.get("district_name"),
                "address", address.get("address"), "mobile", address.get("mobile")));
    }

    private int nextRecordId() {
        int id = 0;
        for (Map<String, Object> rec : records())
            id = Math.max(id, num(rec.get("id")));
        return id + 1;
    }

    /** A new red packet of the type for the user (the list the red packet screen and checkout read); its id. */
    private int giveBonus(Shop.Account a, int typeId) {
        List<Map<String, Object>> bonuses = list(shop.seed.get("bonuses"));
        int id = 0;
        for (Map<String, Object> b : bonuses)
            id = Math.max(id, num(b.get("bonus_id")));
        id++;
        bonuses.add(obj("bonus_id", id, "bonus_sn", String.valueOf(2000000000L + id), "type_id", typeId,
                "user_id", a.user.get("user_id"), "used_time", 0));
        return id;
    }

    /** Adds the cash to the user's balance and writes it in the balance log. */
    private static void giveCash(Shop.Account a, double money, long now) {
        a.user.put("balance", Math.round((dbl(a.user.get("balance")) + money) * 100) / 100.0);
        List<Map<String, Object>> logs = list(a.user.get("account_log"));
        a.user.put("account_log", logs);
        logs.add(obj("user_id", a.user.get("user_id"), "change_type", 4, "change_desc", "抽奖奖励",
                "user_money", String.format(Locale.ROOT, "+%.2f", money), "change_time", now));
    }
}
