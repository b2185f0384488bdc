/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Account paths: SMS code, login, channel, phone, password, delete account, QQ/WeChat binding,
 * the Alipay auth string.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class AccountApi {
    private AccountApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // No SMS can be sent: the code goes to the log, where the user (or a test) reads it.
        server.route("POST", "/basic/sendSMS", false, r -> {
            String phone = phone(r);
            System.out.println("SMS code for " + phone + ": " + store.newSmsCode(phone));
            return null;
        });

        // phone + code (the first code login creates the account) or phone + password.
        // data is the token; the app stores the whole data string.
        server.route("POST", "/basic/login", false, r -> {
            String phone = phone(r);
            Store.User user = store.userByPhone(phone);
            if (r.param("code") != null) {
                checkCode(store, phone, r.param("code"));
                if (user == null) user = store.createUser(phone);
            } else {
                String password = r.require("password", "请输入密码");
                if (user == null || !Store.hash(password).equals(user.passwordHash)) {
                    throw new ApiException(ApiException.BAD_REQUEST, "手机号或密码错误");
                }
            }
            return store.newSession(user);
        });

        server.route("POST", "/user/channel", true, r -> {
            r.user.channel = r.param("code");
            return null;
        });

        server.route("POST", "/user/setPhone", true, r -> {
            String phone = phone(r);
            Store.User owner = store.userByPhone(phone);
            if (owner != null && owner != r.user) throw new ApiException(ApiException.BAD_REQUEST, "该手机号已被绑定");
            checkCode(store, phone, r.param("code"));
            r.user.phone = phone;
            return null;
        });

        server.route("POST", "/user/setPassword", true, r -> {
            String password = r.require("password", "请输入密码");
            if (password.length() < 6) throw new ApiException(ApiException.BAD_REQUEST, "请输入长度大于6的密码");
            r.user.passwordHash = Store.hash(password);
            return null;
        });

        // Deletes the account and ends all its sessions.
        server.route("DELETE", "/user/destroy", true, r -> {
            store.removeUser(r.user);
            return null;
        });

        // "wx" and "qq" are present only when bound.
        server.route("GET", "/user/openLogin", true, r -> {
            JSONObject data = new JSONObject();
            if (r.user.wxOpenid != null) data.put("wx", nickname(r.user.wxNickname));
            if (r.user.qqOpenid != null) data.put("qq", nickname(r.user.qqNickname));
            return data;
        });

        // Ends the QQ (qq) or WeChat (wechat) binding that /user/openLogin reports.
        server.route("DELETE", "/oauth/bind/*", true, r -> {
            String provider = provider(r);
            synchronized (store) {
                if (provider.equals("qq")) r.user.qqOpenid = r.user.qqNickname = null;
                else r.user.wxOpenid = r.user.wxNickname = null;
            }
            return null;
        });

        // The auth string the app hands to Alipay's AuthTask.authV2 (binding Alipay, a first
        // withdrawal). Only Alipay turns it into a user id; no Alipay can be reached here.
        server.route("GET", "/user/zfbSign", true, r -> "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                + "&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT&target_id="
                + r.user.id + "-" + System.currentTimeMillis());

        server.route("GET", "/oauth/render/*", false, r -> {
            JSONObject data = new JSONObject();
            data.put("state", store.newOauthState(provider(r)));
            return data;
        });

        // action 1 = login, 2 = bind to the signed-in user. No QQ/WeChat server can be reached to
        // turn the code into an openid, so the code is looked up as the openid among the bound
        // accounts; the sign-in stand-ins give none, so an unknown one is refused.
        server.route("POST", "/oauth/callback/*", false, r -> {
            String provider = provider(r);
            String action = r.require("action", "缺少action");
            if (!action.equals("1") && !action.equals("2")) throw new ApiException(ApiException.BAD_REQUEST, "action无效");
            if (action.equals("2") && r.user == null) throw new ApiException(ApiException.NOT_LOGGED_IN, "请先登录");
            if (!store.useOauthState(provider, r.param("state"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "授权已失效，请重试");
            }
            Store.User user = store.userByOpenid(provider, r.require("code", "授权失败"));
            if (user == null) throw new ApiException(ApiException.BAD_REQUEST, "授权失败：未知的第三方账号");
            if (action.equals("1")) return store.newSession(user);
            if (user != r.user) throw new ApiException(ApiException.BAD_REQUEST, "该账号已绑定其他用户");
            return null;
        });
    }

    private static String phone(Request r) throws ApiException {
        String phone = r.require("phone", "请输入电话号码");
        if (!phone.matches("\\d{11}")) throw new ApiException(ApiException.BAD_REQUEST, "手机号格式不正确");
        return phone;
    }

    private static void checkCode(Store store, String phone, String code) throws ApiException {
        if (code == null || !store.useSmsCode(phone, code.trim())) {
            throw new ApiException(ApiException.BAD_REQUEST, "验证码错误");
        }
    }

    private static String provider(Request r) throws ApiException {
        if ("qq".equals(r.tail) || "wechat".equals(r.tail)) return r.tail;
        throw new ApiException(ApiException.NOT_FOUND, "接口不存在");
    }

    private static JSONObject nickname(String nickname) {
        JSONObject o = new JSONObject();
        o.put("nickname", nickname);
        return o;
    }
}
