// Part of the replacement for the shop's web API, used by the tests and the start: the calls of
// the account: register, password reset, phone binding, password change, profile and SMS codes.
package shopserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Text messages can't be sent: sms/sms.php?act=getSmsCode hands out a one-time token, and
 * ?act=send (with that token) keeps the code it would have sent, per phone number, where signup,
 * resetkey and signin (binding a phone) check what the user typed; tests read it with sentCode.
 * Passwords come and are kept as the app's HuiLinCore.encodePassword gives them (MD5 hex).
 * A user's invite code is its user_id; signup's up_id names the inviter.
 */
public final class AccountApi {

    /** Each shop's (each reset's) state, so that sentCode finds it through the Shop instance. */
    private static final Map<Shop, AccountApi> STATE = new WeakHashMap<>();

    private final Shop shop;
    private final Random random = new Random();
    private final Set<String> tokens = new HashSet<>();
    /** Phone number to the code the server would have texted it. */
    private final Map<String, String> codes = new HashMap<>();

    private AccountApi(Shop shop) {
        this.shop = shop;
    }

    /** Puts this area's handlers into the shop's routes; runs again on every reset, with fresh state. */
    static void register(Shop shop) {
        AccountApi api = new AccountApi(shop);
        synchronized (STATE) {
            STATE.put(shop, api);
        }
        shop.routes.put("/sms/sms.php?act=getSmsCode", api::smsToken);
        shop.routes.put("/sms/sms.php?act=send", api::smsSend);
        shop.routes.put("/user/signup", api::signUp);
        shop.routes.put("/user/signin", api::signIn);
        shop.routes.put("/user/resetkey", api::resetKey);
        shop.routes.put("/user/accountConfig", api::accountConfig);
        shop.routes.put("/user/modify_user_name", api::modifyUserName);
        shop.routes.put("/user/invite", r -> Shop.obj("invite_code", Shop.str(shop.session(r).user.get("user_id"))));
    }

    /** The code the server would have texted to this phone (and not yet used), or null. */
    public static String sentCode(Shop shop, String phone) {
        AccountApi api;
        synchronized (STATE) {
            api = STATE.get(shop);
        }
        synchronized (shop) {
            return api == null ? null : api.codes.get(phone);
        }
    }

    private Object smsToken(Shop.Request r) {
        String token = String.valueOf(100000 + random.nextInt(900000));
        tokens.add(token);
        return new Shop.Raw(Shop.obj("sms_code", token));
    }

    /**
     * getkeyback 0 (register): mobile must be free; 1 (password reset): username names an account,
     * whose code goes to its phone, and consignee says whether the reset asks for a consignee of
     * its addresses; 2 (binding): username is the phone to bind, which must be free.
     */
    private Object smsSend(Shop.Request r) {
        if (!tokens.remove(r.query.getOrDefault("smscode", "")))
            return new Shop.Raw(sms(1, "请求已失效，请重新获取验证码"));
        int kind = Shop.num(r.query.get("getkeyback"));
        String phone = r.query.getOrDefault(kind == 0 ? "mobile" : "username", "");
        Shop.Account a = phone.isEmpty() ? null : shop.account(phone);
        if (kind == 1 && a == null)
            return new Shop.Raw(sms(1, "该手机号码未注册"));
        // With the sid of the account that owns it, a code to the own phone is for paying by balance (checkout).
        if (kind != 1 && a != null && a != shop.sessionAccount(r.query.get("sid")))
            return new Shop.Raw(sms(1, kind == 0 ? "该手机号码已注册" : "该手机号码已绑定其他账号"));
        if (kind == 1)
            phone = Shop.str(a.user.get("mobile"));
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        Map<String, Object> answer = sms(2, "验证码已发送");
        if (kind == 1)
            answer.put("consignee", AddressApi.addresses(a).isEmpty() ? 0 : 1);
        return new Shop.Raw(answer);
    }

    private static Map<String, Object> sms(int code, String msg) {
        return Shop.obj("code", code, "msg", msg);
    }

    /** Uses up the code texted to the phone; a wrong one is refused. */
    private void checkCode(String phone, Object typed) {
        String code = codes.get(phone);
        if (code == null || !code.equals(Shop.str(typed)))
            throw new Shop.Refusal(12, "验证码错误");
        codes.remove(phone);
    }

    private Object signUp(Shop.Request r) {
        String phone = Shop.str(r.json.get("name"));
        if (shop.account(phone) != null)
            throw new Shop.Refusal(11, "该手机号码已注册");
        String upId = Shop.str(r.json.get("up_id"));
        if (!upId.isEmpty() && !shop.accounts.containsKey(upId))
            throw new Shop.Refusal(13, "邀请码不存在");
        checkCode(phone, r.json.get("mobile_code"));
        int id = 0;
        for (String uid : shop.accounts.keySet())
            id = Math.max(id, Shop.num(uid));
        id++;
        Map<String, Object> user = Shop.obj("user_id", id, "name", phone, "password", Shop.str(r.json.get("password")).toLowerCase(),
                "mobile", phone, "balance", 0.0, "points", 0, "rank_id", 1, "sex", 0, "birthday", "",
                "logo", "images/avatars/default.png");
        if (!upId.isEmpty())
            user.put("up_id", Shop.num(upId));
        shop.accounts.put(String.valueOf(id), new Shop.Account(user));
        return null;
    }

    /**
     * Signing in needs a bound phone (else error 7); with binding_mobile and its code the phone is
     * bound first. The name and password are checked before either.
     */
    private Object signIn(Shop.Request r) {
        Shop.Account a = shop.account(Shop.str(r.json.get("name")));
        if (a != null && Shop.str(a.user.get("password")).equalsIgnoreCase(Shop.str(r.json.get("password")))) {
            String phone = Shop.str(r.json.get("binding_mobile"));
            if (!phone.isEmpty()) {
                if (shop.account(phone) != null)
                    throw new Shop.Refusal(11, "该手机号码已绑定其他账号");
                checkCode(phone, r.json.get("binding_mobile_code"));
                a.user.put("mobile", phone);
            }
            if (Shop.str(a.user.get("mobile")).isEmpty())
                throw new Shop.Refusal(7, "请先绑定手机号码");
        }
        return shop.signIn(r);
    }

    /** act forgetKey: by phone, code and (when asked) a consignee of its addresses; changeKey: by session and old password. */
    private Object resetKey(Shop.Request r) {
        Shop.Account a;
        if ("changeKey".equals(r.json.get("act"))) {
            a = shop.session(r);
            if (!Shop.str(a.user.get("password")).equalsIgnoreCase(Shop.str(r.json.get("old_password"))))
                throw new Shop.Refusal(14, "原密码错误");
        } else {
            String phone = Shop.str(r.json.get("name"));
            a = shop.account(phone);
            if (a == null)
                throw new Shop.Refusal(15, "该手机号码未注册");
            List<Map<String, Object>> addresses = AddressApi.addresses(a);
            boolean known = addresses.isEmpty();
            for (Map<String, Object> row : addresses)
                known |= Shop.str(row.get("consignee")).equals(Shop.str(r.json.get("consignee")));
            if (!known)
                throw new Shop.Refusal(16, "收货人姓名不正确");
            checkCode(Shop.str(a.user.get("mobile")), r.json.get("mobile_code"));
        }
        a.user.put("password", Shop.str(r.json.get("password")).toLowerCase());
        return null;
    }

    /** One of sex (1 male, 2 female), birthday (yyyy-MM-dd, not in the future) or logo (a data URI; answers its path). */
    private Object accountConfig(Shop.Request r) {
        Shop.Account a = shop.session(r);
        if (r.json.containsKey("logo")) {
            String path = shop.upload(Shop.str(r.json.get("logo")), "images/avatars");
            a.user.put("logo", path);
            return Shop.obj("logo", path);
        }
        if (r.json.containsKey("sex")) {
            int sex = Shop.num(r.json.get("sex"));
            if (sex != 1 && sex != 2)
                throw new Shop.Refusal(101, "性别有误");
            a.user.put("sex", sex);
        }
        if (r.json.containsKey("birthday")) {
            String birthday = Shop.str(r.json.get("birthday"));
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now()))
                    throw new Shop.Refusal(101, "生日不能晚于今天");
            } catch (DateTimeParseException e) {
                throw new Shop.Refusal(101, "生日格式有误");
            }
            a.user.put("birthday", birthday);
        }
        return null;
    }

    private Object modifyUserName(Shop.Request r) {
        Shop.Account a = shop.session(r);
        String name = Shop.str(r.json.get("new_name")).trim();
        Shop.Account other = shop.account(name);
        if (name.isEmpty())
            throw new Shop.Refusal(101, "请输入新昵称");
        if (other != null && other != a)
            throw new Shop.Refusal(10, "该昵称已被使用");
        a.user.put("name", name);
        return null;
    }
}
