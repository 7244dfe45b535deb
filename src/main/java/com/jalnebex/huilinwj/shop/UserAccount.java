/*
 * Holds the user's session (uid, sid and rank ID) and profile fields, and sends the account
 * requests to the mall API. The session is stored with AppUtils under the keys uid, sid and
 * rank_id: saveSession writes it, loadSession rebuilds a UserAccount into HuiLinApp's shared
 * settings, and clearSession blanks it. Most request methods read uid and sid from that shared
 * settings object, so a session must be set first. Without one they send nothing and reply through
 * onSuccess with a fixed failure status. Server replies are parsed by fromJson (with session) or
 * updateFromJson (profile only).
 */
package com.jalnebex.huilinwj.shop;

import android.content.Context;
import android.text.TextUtils;

import com.jalnebex.huilinwj.HuiLinApp;
import com.jalnebex.huilinwj.HuiLinCore;
import com.jalnebex.huilinwj.common.ApiClient;
import com.jalnebex.huilinwj.common.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserAccount {

	/**
	 * 用户昵称
	 */
	public String userName;
	/**
	 * 用户等级名称
	 */
	public String rankName;
	/**
	 * 用户等级ID
	 */
	public int rankId;

	/**
	 * 用户等级
	 */
	public int level;
	/**
	 * 用户购物积分
	 */
	public float score;

	/**
	 * 收藏夹内商品个数
	 */
	public int collectionNum;

	/**
	 * 待付款订单个数
	 */
	public int awaitPayCount;
	/**
	 * 待发货订单个数
	 */
	public int awaitShipCount;
	/**
	 * 已发货订单个数
	 */
	public int shippedCount;
	/**
	 * 已完成订单个数
	 */
	public int finishedCount;

	/**
	 * 用户性别ID
	 */
	public int sex;
	/**
	 * 用户性别：未知
	 */
	public static final int SEX_UNKNOWN = 0;
	/**
	 * 用户性别：男
	 */
	public static final int SEX_MALE = 1;
	/**
	 * 用户性别：女
	 */
	public static final int SEX_FEMALE = 2;

	/**
	 * 用户生日
	 */
	public String birthday;

	/**
	 * 用户头像URL
	 */
	public String avatarUrl;

	/**
	 * uid
	 */
	public String uid;
	/**
	 * sid
	 */
	public String sid;

	/**
	 * 根据uid和sid创建UserAccount
	 *
	 * @param uid
	 * @param sid
	 * @param rankId 用户等级ID
	 */
	public UserAccount(String uid, String sid, int rankId) {
		// Only the session and rank are set here; the profile fields keep their defaults (null or
		// 0) until fromJson or updateFromJson fills them.
		this.uid = uid;
		this.sid = sid;
		this.rankId = rankId;
	}

	/**
	 * 从共享参数载入登陆的会话：uid、sid
	 *
	 * @param context
	 */
	public static void loadSession(Context context) {
		// After clearSession these hold an empty uid and sid and a rank ID of 0, which the check
		// below treats as no session.
		String uid = AppUtils.getString(context, UID);
		String sid = AppUtils.getString(context, SID);
		int rankId = AppUtils.getInt(context, RANK_ID);
		// Both uid and sid must be non-empty. Otherwise HuiLinApp's settings is left as it was,
		// not set to null. Only the session and rank are restored, so profile fields stay empty
		// until they are fetched again.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
			HuiLinApp.getInstance().settings = new UserAccount(uid, sid, rankId);
		}
	}

	/**
	 * 存储到共享参数：uid、sid
	 *
	 * @param context
	 */
	public void saveSession(Context context) {
		// Writes all three keys that loadSession reads, so the rank ID is restored together with
		// the session after a restart.
		AppUtils.saveString(context, UID, uid);
		AppUtils.saveString(context, SID, sid);
		AppUtils.saveInt(context, RANK_ID, rankId);
	}

	/**
	 * 清除共享参数(注销时用)：uid、sid
	 *
	 * @param context
	 */
	public void clearSession(Context context) {
		// Blanks the keys instead of removing them; the empty uid and sid fail loadSession's
		// check. HuiLinApp's in-memory settings object is not changed here.
		AppUtils.saveString(context, UID, "");
		AppUtils.saveString(context, SID, "");
		AppUtils.saveInt(context, RANK_ID, 0);
	}

	/**
	 * 获取用户信息
	 *
	 * @param context
	 * @param callback
	 */
	public static void fetchUserInfo(final Context context,
									 ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			// The session check and the body {"session":{"uid":…,"sid":…}} are built the same way
			// in every method below that needs a login. They are read from HuiLinApp's shared
			// settings at call time.
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);

				// The body holds only the session; the reply's user object can be passed to
				// updateFromJson.
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/info", callback);
				client.sendJsonRequest(jo);
			} else {
				// With no session, no request is sent. The callback gets a built-in reply with
				// succeed 0 and error_code 100 through onSuccess, with null cookies. Callers
				// therefore see it on the same path as a server reply and must accept null
				// cookies.
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON building failure reaches the caller through onError with a fixed message
			// rather than as an exception. Every method below does the same.
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 登陆
	 *
	 * @param context
	 * @param name
	 * @param password
	 * @param callback
	 */
	public static void login(final Context context,
							 String name, String password,
							 ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("name", name);
			// Login needs no stored session. The name is sent as given, and the password goes
			// through HuiLinCore.encodePassword first.
			jo.put("password", HuiLinCore.encodePassword(password));

			ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/signin", callback);
			client.sendJsonRequest(jo);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 注册
	 *
	 * @param context
	 * @param name
	 * @param password
	 * @param mobileCode 手机验证码
	 * @param upId       上线ID
	 * @param params     附加的POST参数
	 * @param callback
	 */
	public static void register(final Context context,
								String name, String password, String mobileCode,
								String upId, HashMap<String, String> params, ApiClient.ApiCallback callback) {
		// Registration URL-encodes the encoded password as UTF-8. If that encoding throws, p keeps
		// the plain encodePassword result and the request still goes out.
		String p = HuiLinCore.encodePassword(password);
		try {
			p = URLEncoder.encode(p, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("name", name);
			jo.put("password", p);
			jo.put("mobile_code", mobileCode);
			// up_id is added only for a non-empty upId; null and "" both leave the key out.
			if (!TextUtils.isEmpty(upId))
				jo.put("up_id", upId);

			ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/signup", callback);
			// params are passed to ApiClient as extra POST fields next to the JSON body, as in
			// resetPassword and bindMobile.
			client.sendJsonRequest(jo, params);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 密码重置
	 *
	 * @param context
	 * @param name
	 * @param password
	 * @param consignee
	 * @param mobileCode 手机验证码
	 * @param params     附加的POST参数
	 * @param callback
	 */
	public static void resetPassword(final Context context,
									 String name, String password, String consignee,
									 String mobileCode, HashMap<String, String> params, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			// Uses the same resetkey URL as changePassword. Here act is forgetKey and identity
			// comes from name plus mobile_code, not from a session.
			jo.put("act", "forgetKey");
			jo.put("name", name);
			jo.put("password", HuiLinCore.encodePassword(password));
			// consignee is left out only when null; an empty string is still sent.
			if (consignee != null)
				jo.put("consignee", consignee);
			jo.put("mobile_code", mobileCode);

			ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/resetkey", callback);
			client.sendJsonRequest(jo, params);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 修改密码
	 *
	 * @param context
	 * @param newPassword
	 * @param oldPassword
	 * @param callback
	 */
	public static void changePassword(final Context context,
									  String newPassword, String oldPassword, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			// Changing the password needs a stored session, unlike resetPassword.
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);
				jo.put("act", "changeKey");
				// Both old and new passwords go through encodePassword before sending, so the
				// caller passes plain text for each.
				jo.put("old_password", HuiLinCore.encodePassword(oldPassword));
				jo.put("password", HuiLinCore.encodePassword(newPassword));

				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/resetkey", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 绑定手机号码
	 *
	 * @param context
	 * @param name
	 * @param password
	 * @param bindingMobile
	 * @param bindingMobileCode
	 * @param params            附加的POST参数
	 * @param callback
	 */
	public static void bindMobile(final Context context,
								  String name, String password, String bindingMobile,
								  String bindingMobileCode, HashMap<String, String> params, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("name", name);
			jo.put("password", HuiLinCore.encodePassword(password));
			jo.put("binding_mobile", bindingMobile);
			jo.put("binding_mobile_code", bindingMobileCode);

			// Binding posts to the signin URL with name and password plus binding_mobile and
			// binding_mobile_code, so it needs no stored session.
			ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/signin", callback);
			client.sendJsonRequest(jo, params);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 发送注册短信验证码
	 *
	 * @param context
	 * @param mobile   手机号码
	 * @param callback
	 */
	public static void sendRegisterSmsCode(final Context context,
										   String mobile, ApiClient.ApiCallback callback) {
		// Two requests in sequence. getSmsCode is sent first with no body; SmsMobileCallback then
		// reads sms_code and sends the code to the mobile number. callback receives the reply of
		// that second request, and failures of the first are forwarded by the wrapper.
		ApiClient.ApiCallback c = new SmsMobileCallback(mobile, context, callback);
		ApiClient client = new ApiClient(context, "http://www.mall.example/sms/sms.php?act=getSmsCode", c);
		client.sendJsonRequest((JSONObject) null);
	}

	/**
	 * 发送获取密码短信验证码
	 *
	 * @param context
	 * @param username 用户名
	 * @param callback
	 */
	public static void sendResetSmsCode(final Context context,
										String username, ApiClient.ApiCallback callback) {
		// Same two-step flow, but SmsResetCallback sends the username rather than a mobile number,
		// with getkeyback=1.
		ApiClient.ApiCallback c = new SmsResetCallback(username, context, callback);
		ApiClient client = new ApiClient(context, "http://www.mall.example/sms/sms.php?act=getSmsCode", c);
		client.sendJsonRequest((JSONObject) null);
	}

	/**
	 * 发送绑定短信验证码
	 *
	 * @param context
	 * @param username 用户名
	 * @param callback
	 */
	public static void sendBindSmsCode(final Context context,
									   String username, ApiClient.ApiCallback callback) {
		// Same two-step flow through SmsUsernameCallback, which also sends the username, with
		// getkeyback=2.
		ApiClient.ApiCallback c = new SmsUsernameCallback(username, context, callback);
		ApiClient client = new ApiClient(context, "http://www.mall.example/sms/sms.php?act=getSmsCode", c);
		client.sendJsonRequest((JSONObject) null);
	}

	/**
	 * 修改昵称
	 *
	 * @param context
	 * @param newName
	 * @param callback
	 */
	public static void changeUserName(final Context context,
									  String newName, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);
				// new_name is sent as given. The local profile field userName is not updated here;
				// it changes only when a later reply is parsed.
				jo.put("new_name", newName);

				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/modify_user_name", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 修改性别
	 *
	 * @param context
	 * @param sex
	 * @param callback
	 */
	public static void setSex(final Context context,
							  int sex, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);
				// The value is sent as passed. SEX_UNKNOWN, SEX_MALE and SEX_FEMALE are 0, 1 and
				// 2, but nothing here checks the range.
				jo.put("sex", sex);

				// setSex, setBirthday and updateLogo post to the same accountConfig URL and differ
				// only in the one key they add to the session body.
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/accountConfig", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 修改生日
	 *
	 * @param context
	 * @param birthday
	 * @param callback
	 */
	public static void setBirthday(final Context context,
								   String birthday, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);
				// birthday is sent as the caller's string, with no format check or conversion.
				jo.put("birthday", birthday);

				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/accountConfig", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 修改头像
	 *
	 * @param context
	 * @param imgPath
	 * @param callback
	 */
	public static void updateLogo(final Context context,
								  String imgPath, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);
				// The file at imgPath is turned into a data URI by AppUtils.toBase64DataUri and
				// embedded in the JSON as logo. Base64 makes the body about a third larger than
				// the image itself.
				jo.put("logo", AppUtils.toBase64DataUri(context, imgPath));

				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/accountConfig", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 获取我的积分、黑钻信息
	 *
	 * @param context
	 * @param callback
	 */
	public static void fetchVipInfo(final Context context,
									ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);

				// The body holds only the session; all reading of the reply is left to callback.
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/vipintegralandblack", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 获取邀请好友信息
	 *
	 * @param context
	 * @param callback
	 */
	public static void fetchInviteInfo(final Context context,
									   ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);

				// Same session-only body as fetchVipInfo, sent to the invite URL.
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/user/invite", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 用户每日签到
	 *
	 * @param context
	 * @param callback
	 */
	public static void signInEveryday(final Context context,
									  ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);

				// Same session-only body, sent to the daily sign-in URL.
				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/signin_everyday", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 礼品卡充值
	 *
	 * @param context
	 * @param number     卡号
	 * @param password   密码
	 * @param diyPayId   支付方式ID
	 * @param callback
	 */
	public static void addCard(final Context context,
							   String number, String password,
							   int diyPayId, ApiClient.ApiCallback callback) {
		try {
			JSONObject jo = new JSONObject();
			if (HuiLinApp.getInstance().settings != null) {
				JSONObject session = new JSONObject();
				session.put("uid", HuiLinApp.getInstance().settings.uid);
				session.put("sid", HuiLinApp.getInstance().settings.sid);
				jo.put("session", session);
				// The card number is sent under amount and the password under user_note, with
				// diyPayId as payment_id.
				jo.put("amount", number);
				jo.put("user_note", password);
				jo.put("payment_id", diyPayId);

				ApiClient client = new ApiClient(context, "http://www.mall.example/ecmobile/?url=/flow/cardadd", callback);
				client.sendJsonRequest(jo);
			} else {
				callback.onSuccess(
								new JSONObject("{\"status\":{\"succeed\":0,\"error_code\":100}}"),
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onError("参数生成出错");
		}
	}

	/**
	 * 下载头像
	 *
	 * @param context
	 * @param listener
	 */
	public void uploadAvatar(final Context context,
							 ApiClient.FileLoadListener listener) {

		// Downloads the image at avatarUrl through an avatar-type ApiClient, and the listener
		// receives the result. avatarUrl is set only by updateFromJson or fromJson, so one of them
		// must have run first.
		ApiClient client = new ApiClient(context, listener, ApiClient.ImageType.avatar);
		client.downloadImage(avatarUrl);
	}

	/**
	 * 根据json对象更新用户信息（不用session）
	 *
	 * @param user
	 */
	public void updateFromJson(JSONObject user) {
		try {
			// Every value is read into a local before any field is written. A missing or mistyped
			// key therefore throws before assignment and leaves this object completely unchanged.
			String userName = user.getString("name");
			String rankName = user.getString("rank_name");
			int rankId = user.getInt("rank_id");

			int collectionNum = user.getInt("collection_num");

			// order_num and user_info are required nested objects. The four counts and sex must be
			// integers, and birthday and logo must be strings.
			JSONObject orderNum = user.getJSONObject("order_num");
			int awaitPayCount = orderNum.getInt("await_pay");
			int awaitShipCount = orderNum.getInt("await_ship");
			int shippedCount = orderNum.getInt("shipped");
			int finishedCount = orderNum.getInt("finished");

			JSONObject userInfo = user.getJSONObject("user_info");
			int sex = userInfo.getInt("sex");
			String birthday = userInfo.getString("birthday");
			String logo = userInfo.getString("logo");

			this.userName = userName;
			this.rankName = rankName;
			this.rankId = rankId;

			this.collectionNum = collectionNum;

			this.awaitPayCount = awaitPayCount;
			this.awaitShipCount = awaitShipCount;
			this.shippedCount = shippedCount;
			this.finishedCount = finishedCount;

			this.sex = sex;
			this.birthday = birthday;

			this.avatarUrl = "http://www.mall.example/" + logo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新建UserAccount对象，并根据json对象更新用户信息（含session）
	 *
	 * @param json
	 * @return
	 */
	public static UserAccount fromJson(JSONObject json) {
		// ua stays null unless every key parses, so callers must check the result for null.
		UserAccount ua = null;
		try {
			// Expects the login reply shape, with session and user objects at the top level. The
			// user object has the same layout that updateFromJson reads.
			JSONObject session = json.getJSONObject("session");
			String uid = session.getString("uid");
			String sid = session.getString("sid");

			JSONObject user = json.getJSONObject("user");
			String userName = user.getString("name");
			String rankName = user.getString("rank_name");
			int rankId = user.getInt("rank_id");

			int collectionNum = user.getInt("collection_num");

			JSONObject orderNum = user.getJSONObject("order_num");
			int awaitPayCount = orderNum.getInt("await_pay");
			int awaitShipCount = orderNum.getInt("await_ship");
			int shippedCount = orderNum.getInt("shipped");
			int finishedCount = orderNum.getInt("finished");

			JSONObject userInfo = user.getJSONObject("user_info");
			int sex = userInfo.getInt("sex");
			String birthday = userInfo.getString("birthday");
			String logo = userInfo.getString("logo");

			// The constructor already sets uid, sid and rankId; the remaining profile fields are
			// copied from the locals.
			ua = new UserAccount(uid, sid, rankId);
			ua.userName = userName;
			ua.rankName = rankName;
			ua.rankId = rankId;

			ua.collectionNum = collectionNum;

			ua.awaitPayCount = awaitPayCount;
			ua.awaitShipCount = awaitShipCount;
			ua.shippedCount = shippedCount;
			ua.finishedCount = finishedCount;

			ua.sex = sex;
			ua.birthday = birthday;

			ua.avatarUrl = "http://www.mall.example/" + logo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ua;
	}

	/**
	 * Storage keys shared by loadSession, saveSession and clearSession.
	 */
	private static final String UID = "uid";
	private static final String SID = "sid";
	private static final String RANK_ID = "rank_id";
}
