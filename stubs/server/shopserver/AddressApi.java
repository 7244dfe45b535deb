// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the addresses: list, add, change, delete, default.
package shopserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's addresses are the list "addresses" on its seed record (Account.user), rows of id,
 * consignee, mobile, address, province, city, district (region ids of the app's res/raw/hl_region),
 * province_name, city_name, district_name and default_address (1 on the default one); checkout
 * reads the default through defaultAddress.
 */
final class AddressApi {

    /** The app's own region file, region_id to its row (region_id, parent_id, region_name...). */
    private static Map<String, Map<String, Object>> regions;

    private final Shop shop;
    private int nextId;

    private AddressApi(Shop shop) {
        this.shop = shop;
        for (Shop.Account a : shop.accounts.values())
            for (Map<String, Object> row : addresses(a))
                nextId = Math.max(nextId, Shop.num(row.get("id")));
        nextId++;
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
        AddressApi api = new AddressApi(shop);
        shop.routes.put("/address/list", r -> addresses(shop.session(r)));
        shop.routes.put("/address/info", r -> api.info(shop.session(r)));
        shop.routes.put("/address/add", api::add);
        shop.routes.put("/address/update", api::update);
        shop.routes.put("/address/delete", api::delete);
        shop.routes.put("/address/setDefault", api::setDefault);
        // Sending the order to an address makes it the one checkout reads, the default.
        shop.routes.put("/address/sendtothis", api::setDefault);
    }

    /** The account's addresses (the live list on its user record, made on first use). */
    static List<Map<String, Object>> addresses(Shop.Account a) {
        if (!(a.user.get("addresses") instanceof List))
            a.user.put("addresses", new ArrayList<Map<String, Object>>());
        return Shop.list(a.user.get("addresses"));
    }

    /** The account's default address row, or null when it has none. */
    static Map<String, Object> defaultAddress(Shop.Account a) {
        for (Map<String, Object> row : addresses(a))
            if (Shop.num(row.get("default_address")) != 0)
                return row;
        return null;
    }

    private Object info(Shop.Account a) {
        Map<String, Object> row = defaultAddress(a);
        if (row == null)
            throw new Shop.Refusal(10001, "请先设置收货地址");
        return row;
    }

    private Object add(Shop.Request r) {
        Shop.Account a = shop.session(r);
        List<Map<String, Object>> list = addresses(a);
        Map<String, Object> row = Shop.obj("id", nextId++);
        fill(row, Shop.map(r.json.get("address")));
        row.put("default_address", list.isEmpty() ? 1 : 0);
        list.add(row);
        return Shop.obj("address_id", row.get("id"));
    }

    private Object update(Shop.Request r) {
        fill(own(r), Shop.map(r.json.get("address")));
        return null;
    }

    private Object delete(Shop.Request r) {
        Map<String, Object> row = own(r);
        addresses(shop.session(r)).remove(row);
        return null;
    }

    private Object setDefault(Shop.Request r) {
        Map<String, Object> row = own(r);
        for (Map<String, Object> other : addresses(shop.session(r)))
            other.put("default_address", other == row ? 1 : 0);
        return null;
    }

    /** The signed-in user's address named by address_id. */
    private Map<String, Object> own(Shop.Request r) {
        Map<String, Object> row = Shop.find(addresses(shop.session(r)), "id", Shop.num(r.json.get("address_id")));
        if (row == null)
            throw new Shop.Refusal(101, "收货地址不存在");
        return row;
    }

    /** Writes the app's address object (name, mobile, address, province, city, district) into the row. */
    private static void fill(Map<String, Object> row, Map<String, Object> in) {
        if (in == null)
            throw new Shop.Refusal(101, "请填写收货地址");
        String name = Shop.str(in.get("name")).trim();
        String mobile = Shop.str(in.get("mobile")).trim();
        String detail = Shop.str(in.get("address")).trim();
        if (name.isEmpty() || detail.isEmpty() || !mobile.matches("1\\d{10}"))
            throw new Shop.Refusal(101, "收货人、手机号码或详细地址有误");
        Map<String, Object> province = region(in.get("province"), "1");
        Map<String, Object> city = region(in.get("city"), Shop.str(province.get("region_id")));
        Map<String, Object> district = region(in.get("district"), Shop.str(city.get("region_id")));
        row.putAll(Shop.obj("consignee", name, "mobile", mobile, "address", detail,
                "province", Shop.num(province.get("region_id")), "city", Shop.num(city.get("region_id")),
                "district", Shop.num(district.get("region_id")), "province_name", province.get("region_name"),
                "city_name", city.get("region_name"), "district_name", district.get("region_name")));
    }

    /** The region of this id, which must lie under the parent given. */
    private static Map<String, Object> region(Object id, String parentId) {
        Map<String, Object> region = regions().get(String.valueOf(Shop.num(id)));
        if (region == null || !parentId.equals(Shop.str(region.get("parent_id"))))
            throw new Shop.Refusal(101, "所在地区有误");
        return region;
    }

    /** Reads src/main/res/raw/hl_region.json, found in the working folder or above it. */
    private static synchronized Map<String, Map<String, Object>> regions() {
        if (regions == null) {
            for (Path dir = Paths.get("").toAbsolutePath(); dir != null && regions == null; dir = dir.getParent()) {
                Path file = dir.resolve("src/main/res/raw/hl_region.json");
                if (!Files.exists(file))
                    continue;
                regions = new HashMap<>();
                try {
                    for (Map<String, Object> row : Shop.list(Json.parse(Files.readString(file))))
                        regions.put(Shop.str(row.get("region_id")), row);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            if (regions == null)
                throw new IllegalStateException("src/main/res/raw/hl_region.json not found");
        }
        return regions;
    }
}
