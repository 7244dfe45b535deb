// Part of the replacement for the shop's web API, used by the tests and the start: the shop's data
// (seeded from stubs/data/shop.json), the per-user state kept in memory, and one handler per API
// path. To serve another call, write its handler and put it in the routes in the constructor; each
// screen area's calls stand in a file of their own (XxxApi.register, run again on every reset).
package shopserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Shop {

    /** A user and the state the server keeps for it. */
    public static final class Account {
        /** The seed record: user_id, name, password (MD5 hex), mobile, balance, points, rank_id, sex, birthday, logo. */
        public final Map<String, Object> user;
        /** Rows of rec_id, goods_id, shop_id, goods_number, is_select. */
        public final List<Map<String, Object>> cart = new ArrayList<>();
        /** goods_id to the collection's rec_id. */
        public final Map<Integer, Integer> collection = new LinkedHashMap<>();
        /** The days the user signed in on. */
        public final Set<LocalDate> signIns = new TreeSet<>();
        /** Rows whose "state" is await_pay, await_ship, shipped or finished. */
        public final List<Map<String, Object>> orders = new ArrayList<>();

        Account(Map<String, Object> user) {
            this.user = user;
        }

        public int cartCount() {
            int n = 0;
            for (Map<String, Object> row : cart)
                n += num(row.get("goods_number"));
            return n;
        }
    }

    /** A call's query parameters (?url=...&type=...) and its "json" form field. */
    static final class Request {
        final Map<String, String> query;
        final Map<String, Object> json;

        Request(Map<String, String> query, Object json) {
            this.query = query;
            this.json = json instanceof Map ? map(json) : new LinkedHashMap<>();
        }
    }

    /** Answers status succeed 0 with this error_code and error_desc. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    interface Api {
        Object call(Request r);
    }

    /** getBestGoods pages by "index", the 1-based position of the first goods, this many at a time. */
    private static final int BEST_PAGE = 6;
    private static final Map<String, Object> ICON_DEFAULTS =
            obj("aid", 0, "img", "", "sub_img", "", "name", "", "type", "", "link", "", "lty_id", 0);

    private final Path seedFile;
    final Map<String, Api> routes = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Files uploaded through the API, by path (no leading slash); ShopServer serves them. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    Map<String, Object> seed;
    int nextId;

    Shop(Path seedFile) {
        this.seedFile = seedFile;
        routes.put("/config", r -> seed.get("config"));
        routes.put("/version/android", r -> seed.get("version"));
        routes.put("/goods/getAllShopsInfo", r -> seed.get("shops"));
        routes.put("/index_icons", r -> seed.get("index_icons"));
        routes.put("/ad_index_flash", r -> seed.get("flash_ads"));
        routes.put("/ads", r -> seed.get("ads"));
        routes.put("/activity_cat", this::activityCat);
        routes.put("/category/getCategory", r -> categories(list(seed.get("categories"))));
        routes.put("/category/getActivityList", this::activityList);
        routes.put("/category/getIndexActivityGoods", this::indexActivityGoods);
        routes.put("/getBestGoods", this::bestGoods);
        routes.put("/user/signin", this::signIn);
        routes.put("/user/info", r -> userInfo(session(r)));
        routes.put("/signin_everyday", this::signInEveryday);
        routes.put("/cart/totalNumber", r -> obj("total_number", session(r).cartCount()));
        routes.put("/cart/create", this::addToCart);
        routes.put("/user/collect/create", this::collect);
        routes.put("/user/collect/delete", this::uncollect);
        reset();
    }

    /** Reloads the seed and forgets all sessions, carts, collections, sign-ins and orders. */
    public synchronized void reset() {
        try {
            seed = map(Json.parse(Files.readString(seedFile)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = now();
        timed(list(seed.get("activities")), "start_time", "end_time", now);
        timed(list(seed.get("ads")), "start_time", "end_time", now);
        timed(list(seed.get("activity_cats")), "act_starttime", "act_endtime", now);
        for (Object icons : map(seed.get("index_icons")).values())
            for (Map<String, Object> icon : list(icons))
                ICON_DEFAULTS.forEach(icon::putIfAbsent);
        accounts.clear();
        sessions.clear();
        uploads.clear();
        nextId = 1;
        for (Map<String, Object> user : list(seed.get("users")))
            accounts.put(str(user.get("user_id")), new Account(user));
        CatalogApi.register(this);
        ProductApi.register(this);
        CartApi.register(this);
        AccountApi.register(this);
        AddressApi.register(this);
        OrderApi.register(this);
        LotteryApi.register(this);
    }

    /** The shared data as the server now holds it: the seed, with what handlers added (e.g. "comments"). */
    public synchronized Map<String, Object> seed() {
        return seed;
    }

    /** The account whose name or mobile this is, or null. */
    public synchronized Account account(String nameOrMobile) {
        for (Account a : accounts.values())
            if (nameOrMobile.equals(a.user.get("name")) || nameOrMobile.equals(a.user.get("mobile")))
                return a;
        return null;
    }

    synchronized String call(String path, Request r) {
        Api api = routes.get(path);
        if (api == null) {
            System.err.println("shopserver: unknown api " + path);
            return reply(0, 404, "unknown api", null);
        }
        try {
            return reply(1, 0, "", api.call(r));
        } catch (Refusal e) {
            return reply(0, e.code, e.getMessage(), null);
        }
    }

    private static String reply(int succeed, int code, String desc, Object data) {
        if (data instanceof Raw)
            return Json.write(((Raw) data).answer);
        Map<String, Object> answer = obj("status", obj("succeed", succeed, "error_code", code, "error_desc", desc));
        if (data instanceof Paged) {
            answer.put("data", ((Paged) data).rows);
            answer.put("paginated", ((Paged) data).paginated);
        } else if (data != null)
            answer.put("data", data);
        return Json.write(answer);
    }

    /** A paged answer: "data" holds the asked page's rows and "paginated" (total, count, more) stands beside it. */
    static final class Paged {
        final List<?> rows;
        final Map<String, Object> paginated;

        /** The page of all that the request's "pagination" (count, page from 1) asks for; all rows when it asks none. */
        Paged(List<?> all, Request r) {
            Map<String, Object> p = map(r.json.get("pagination"));
            int count = p == null ? Math.max(1, all.size()) : Math.max(1, num(p.get("count")));
            int page = p == null ? 1 : Math.max(1, num(p.get("page")));
            int from = Math.min((page - 1) * count, all.size());
            int to = Math.min(from + count, all.size());
            rows = new ArrayList<>(all.subList(from, to));
            paginated = obj("total", all.size(), "count", rows.size(), "more", to < all.size() ? 1 : 0);
        }
    }

    /** An answer sent as it is, without status and data (the sms/sms.php script answers so). */
    static final class Raw {
        final Map<String, Object> answer;

        Raw(Map<String, Object> answer) {
            this.answer = answer;
        }
    }

    /** Stores a file sent as a data URI (data:image/png;base64,...) under dir; ShopServer serves it at the returned path. */
    String upload(String dataUri, String dir) {
        int comma = dataUri == null ? -1 : dataUri.indexOf(";base64,");
        if (comma < 0)
            throw new Refusal(101, "图片数据有误");
        String type = dataUri.substring(dataUri.indexOf('/') + 1, comma);
        String path = dir + "/" + nextId++ + (type.equals("png") ? ".png" : ".jpg");
        uploads.put(path, Base64.getDecoder().decode(dataUri.substring(comma + 8)));
        return path;
    }

    // ---- handlers ----

    Object signIn(Request r) {
        Account a = account(str(r.json.get("name")));
        if (a == null || !str(a.user.get("password")).equalsIgnoreCase(str(r.json.get("password"))))
            throw new Refusal(6, "用户名或密码错误");
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a);
        return obj("session", obj("uid", a.user.get("user_id"), "sid", sid), "user", userInfo(a));
    }

    Map<String, Object> userInfo(Account a) {
        Map<String, Object> orderNum = obj("await_pay", 0, "await_ship", 0, "shipped", 0, "finished", 0);
        for (Map<String, Object> order : a.orders)
            orderNum.computeIfPresent(str(order.get("state")), (state, n) -> num(n) + 1);
        Map<String, Object> rank = find(list(seed.get("ranks")), "rank_id", num(a.user.get("rank_id")));
        return obj("name", a.user.get("name"), "rank_name", rank == null ? "" : rank.get("rank_name"),
                "rank_id", a.user.get("rank_id"), "collection_num", a.collection.size(), "order_num", orderNum,
                "user_info", obj("sex", a.user.get("sex"), "birthday", a.user.get("birthday"), "logo", a.user.get("logo")));
    }

    private Object signInEveryday(Request r) {
        Account a = session(r);
        LocalDate today = Instant.ofEpochSecond(now()).atZone(ZoneId.systemDefault()).toLocalDate();
        if (!a.signIns.add(today))
            throw new Refusal(8, "您今天已经签到过了，明天再来吧");
        int points = num(seed.get("signin_points"));
        a.user.put("points", num(a.user.get("points")) + points);
        return obj("points", points);
    }

    private Object addToCart(Request r) {
        Account a = session(r);
        Map<String, Object> goods = goods(num(r.json.get("goods_id")));
        int goodsId = num(goods.get("goods_id"));
        int shopId = num(r.json.get("shop_id"));
        int number = num(r.json.get("number"));
        if (find(list(seed.get("shops")), "shop_id", shopId) == null || number <= 0)
            throw new Refusal(101, "门店或数量有误");
        Map<String, Object> row = null;
        for (Map<String, Object> c : a.cart)
            if (num(c.get("goods_id")) == goodsId && num(c.get("shop_id")) == shopId)
                row = c;
        int total = number + (row == null ? 0 : num(row.get("goods_number")));
        if (total > num(map(goods.get("stock")).get(String.valueOf(shopId))))
            throw new Refusal(10008, "库存不足");
        if (row == null)
            a.cart.add(obj("rec_id", nextId++, "goods_id", goodsId, "shop_id", shopId, "goods_number", total, "is_select", 1));
        else
            row.put("goods_number", total);
        return obj("total_number", a.cartCount());
    }

    private Object collect(Request r) {
        Account a = session(r);
        int goodsId = num(goods(num(r.json.get("goods_id"))).get("goods_id"));
        if (a.collection.containsKey(goodsId))
            throw new Refusal(10007, "您已收藏过此商品");
        a.collection.put(goodsId, nextId++);
        return null;
    }

    private Object uncollect(Request r) {
        Account a = session(r);
        if (a.collection.remove(num(r.json.get("goods_id"))) == null)
            throw new Refusal(8, "该商品不在收藏夹中");
        return null;
    }

    /** type best, new or hot: the goods with that flag, the newest or best-selling first. */
    private Object bestGoods(Request r) {
        Account a = r.json.containsKey("session") ? session(r) : null;
        String type = r.query.getOrDefault("type", "best");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : list(seed.get("goods")))
            if (num(g.get("is_" + type)) != 0)
                found.add(g);
        found.sort(Comparator.comparingDouble(g -> -dbl(g.get(type.equals("new") ? "add_time" : "sales"))));
        if (r.query.containsKey("index")) {
            int from = Math.min(Math.max(1, num(r.query.get("index"))) - 1, found.size());
            found = found.subList(from, Math.min(from + BEST_PAGE, found.size()));
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : found)
            out.add(obj("id", g.get("goods_id"), "name", g.get("goods_name"), "shop_price", price(g.get("shop_price")),
                    "market_price", price(g.get("market_price")),
                    "promote_price", dbl(g.get("promote_price")) > 0 ? price(g.get("promote_price")) : "",
                    "thumb", g.get("img"), "goods_img", g.get("img"),
                    "rec_id", a == null ? 0 : a.collection.getOrDefault(num(g.get("goods_id")), 0)));
        return out;
    }

    /** The goods of one activity type (1 flash sale, 2 special price, 3 group buy), paged by count and page. */
    private Object activityList(Request r) {
        List<Map<String, Object>> acts = activities(num(r.json.get("act_type")));
        int count = Math.max(1, num(r.json.get("count")));
        int page = Math.max(1, num(r.json.get("page")));
        List<Object> goodsList = new ArrayList<>();
        for (Map<String, Object> act : acts.subList(Math.min((page - 1) * count, acts.size()), Math.min(page * count, acts.size()))) {
            Map<String, Object> g = goods(num(act.get("goods_id")));
            Map<String, Object> item = obj("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
                    "shop_price", price(g.get("shop_price")), "market_price", price(g.get("market_price")),
                    "goods_thumb", g.get("img"), "goods_img", g.get("img"));
            item.putAll(act);
            goodsList.add(item);
        }
        return obj("page", obj("last", Math.max(1, (acts.size() + count - 1) / count)), "goods_list", goodsList);
    }

    /** The first running or coming activity of each type: ms flash sale, tj special price, tg group buy. */
    private Object indexActivityGoods(Request r) {
        Map<String, Object> out = new LinkedHashMap<>();
        String[] keys = {"ms", "tj", "tg"};
        for (int type = 1; type <= keys.length; type++) {
            List<Map<String, Object>> acts = activities(type);
            if (acts.isEmpty())
                continue;
            Map<String, Object> g = goods(num(acts.get(0).get("goods_id")));
            Map<String, Object> item = obj("goods_info", obj("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
                    "shop_price_formated", price(g.get("shop_price")), "goods_thumb", g.get("img")));
            item.putAll(acts.get(0));
            out.put(keys[type - 1], item);
        }
        return out;
    }

    private Object activityCat(Request r) {
        Map<String, Object> act = find(list(seed.get("activity_cats")), "aid", num(r.json.get("aid")));
        if (act == null)
            throw new Refusal(101, "活动不存在");
        return act;
    }

    /** The category tree, each node with cat_goods_count: the goods filed directly under it. */
    List<Object> categories(List<Map<String, Object>> cats) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : cats) {
            Map<String, Object> node = new LinkedHashMap<>(c);
            int n = 0;
            for (Map<String, Object> g : list(seed.get("goods")))
                if (num(g.get("cat_id")) == num(c.get("cat_id")))
                    n++;
            node.put("cat_goods_count", n);
            if (c.containsKey("sublist"))
                node.put("sublist", categories(list(c.get("sublist"))));
            out.add(node);
        }
        return out;
    }

    // ---- helpers ----

    /** The account signed in with this session id (sid), or null. */
    Account sessionAccount(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    Account session(Request r) {
        Map<String, Object> s = map(r.json.get("session"));
        Account a = s == null ? null : sessions.get(str(s.get("sid")));
        if (a == null || !str(a.user.get("user_id")).equals(str(s.get("uid"))))
            throw new Refusal(100, "您的登录已失效，请重新登录");
        return a;
    }

    Map<String, Object> goods(int goodsId) {
        Map<String, Object> g = find(list(seed.get("goods")), "goods_id", goodsId);
        if (g == null)
            throw new Refusal(101, "商品不存在");
        return g;
    }

    /** Activities of the type that have not ended, the soonest start first. */
    List<Map<String, Object>> activities(int type) {
        List<Map<String, Object>> acts = new ArrayList<>();
        for (Map<String, Object> act : list(seed.get("activities")))
            if (num(act.get("act_type")) == type && dbl(act.get("end_time")) >= now())
                acts.add(act);
        acts.sort(Comparator.comparingDouble(act -> dbl(act.get("start_time"))));
        return acts;
    }

    /**
     * Seconds since 1970 by System.currentTimeMillis; inside Robolectric that is its paused clock,
     * the same one the app reads, so a test can move both a day on.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The seed gives times as starts_in and lasts (seconds from the seeding); this makes them absolute. */
    private static void timed(List<Map<String, Object>> rows, String startKey, String endKey, long now) {
        for (Map<String, Object> row : rows) {
            long start = now + num(row.remove("starts_in"));
            row.put(startKey, start);
            row.put(endKey, start + num(row.remove("lasts")));
        }
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String key, int id) {
        for (Map<String, Object> row : rows)
            if (num(row.get(key)) == id)
                return row;
        return null;
    }

    static String price(Object value) {
        return String.format(Locale.ROOT, "￥%.2f", dbl(value));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    static int num(Object o) {
        return (int) dbl(o);
    }

    static double dbl(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
