/*
 * Stand-in for the app's own web API for accounts and membership (sign-in, password, phone binding,
 * membership products, orders, activation codes), which can't be had here. It sits in the OkHttp
 * chain that app/network2/OkHttpProvider builds, after SignInterceptor (so it reads the JSON body
 * and the "token" header that the app sends), and answers these paths itself, in this process:
 *   /union/app/commonability/sendMobileCaptcha   makes a 6-digit code for the phone; no SMS can be
 *                                                sent, so it is written to the log (tag SmsStandIn)
 *   /union/app/user/loginByItime(V2), registerByItime(V2)
 *                                                signs in by account and password, or by phone and
 *                                                code (loginType 2); an account not known yet is made
 *                                                for the name given; the user has no membership
 *   /union/app/user/updatePassword(V2), resetPasswordV2, update, bindPhone(V2), unBindPhone(V2),
 *   logoutUser                                   change the signed-in account (by its token)
 *   /union/app/item/queryMemberItemList          the membership products
 *   /union/app/charge/createPingppOrder, queryOrderInfo
 *                                                an order that stays unpaid (no payment goes through)
 *   /union/app/user/exchangeActiveCode, generateActiveCode
 *                                                no code is ever valid; nothing grants membership
 * A call that needs the signed-in account with a token it didn't give, or one past its lifetime,
 * gets code 401. Accounts, codes, tokens and orders are kept in memory. Every other path is passed
 * on unchanged.
 */
package apistub;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class AccountApiStandIn implements Interceptor {

    private static final long TOKEN_LIFETIME = 30L * 24 * 3600 * 1000;

    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final Map<String, String> tokenAccounts = new ConcurrentHashMap<>();
    private static final Map<String, Long> tokenExpiry = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        if (!path.startsWith("/union/app/commonability/") && !path.startsWith("/union/app/item/")
                && !path.startsWith("/union/app/charge/") && !isAccountPath(path)) {
            return chain.proceed(request);
        }
        JSONObject in = new JSONObject();
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            String text = buffer.readUtf8().trim();
            if (text.startsWith("{")) {
                in = JSON.parseObject(text);
            }
        }
        JSONObject out = answer(path.substring(path.lastIndexOf('/') + 1), in, request.header("token"));
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), out.toJSONString()))
                .build();
    }

    private static boolean isAccountPath(String path) {
        String[] names = {"loginByItime", "loginByItimeV2", "registerByItime", "registerByItimeV2",
                "updatePassword", "updatePasswordV2", "resetPasswordV2", "update", "bindPhone", "bindPhoneV2",
                "unBindPhone", "unBindPhoneV2", "logoutUser", "exchangeActiveCode", "generateActiveCode"};
        for (String name : names) {
            if (path.equals("/union/app/user/" + name)) {
                return true;
            }
        }
        return false;
    }

    private synchronized JSONObject answer(String name, JSONObject in, String token) {
        String account = in.getString("account");
        switch (name) {
            case "sendMobileCaptcha": {
                String mobile = in.getString("mobile");
                if (isEmpty(mobile)) {
                    return fail(400, "手机号不能为空");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(mobile, code);
                Log.i("SmsStandIn", mobile + ": " + code);
                return ok(null);
            }
            case "loginByItime":
            case "loginByItimeV2":
                if (isEmpty(account)) {
                    return fail(400, "请输入账号");
                }
                if (in.getIntValue("loginType") == 2 || in.containsKey("captcha")) {
                    if (!checkCaptcha(account, in.getString("captcha"))) {
                        return fail(400, "验证码错误");
                    }
                    JSONObject user = accountFor(account, null);
                    user.put("mobilePhoneNumber", account);
                    user.put("mobilePhoneNumberVerified", 1);
                    return signIn(account, 2);
                }
                if (isEmpty(in.getString("password"))) {
                    return fail(400, "请输入密码");
                }
                if (accounts.containsKey(account) && !in.getString("password").equals(passwords.get(account))) {
                    return fail(400, "账号或密码错误");
                }
                accountFor(account, in.getString("password"));
                return signIn(account, 1);
            case "registerByItime":
            case "registerByItimeV2":
                if (isEmpty(account) || isEmpty(in.getString("password"))) {
                    return fail(400, "账号和密码不能为空");
                }
                if (accounts.containsKey(account)) {
                    return fail(400, "该账号已注册");
                }
                if (name.equals("registerByItime") && !checkCaptcha(account, in.getString("captcha"))) {
                    return fail(400, "验证码错误");
                }
                accountFor(account, in.getString("password"));
                return signIn(account, 1);
            case "resetPasswordV2":
                if (!accounts.containsKey(account)) {
                    return fail(400, "没有该账号");
                }
                if (!checkCaptcha(account, in.getString("captcha"))) {
                    return fail(400, "验证码错误");
                }
                passwords.put(account, in.getString("password"));
                return ok(null);
            case "queryMemberItemList":
                return ok(products());
            default:
                break;
        }
        // The rest act for the signed-in account.
        String signedIn = token == null ? null : tokenAccounts.get(token);
        if (signedIn == null || tokenExpiry.get(token) < System.currentTimeMillis() || !accounts.containsKey(signedIn)) {
            return fail(401, null);
        }
        JSONObject user = accounts.get(signedIn);
        switch (name) {
            case "updatePassword":
                if (isEmpty(in.getString("newPassword"))) {
                    return fail(400, "新密码不能为空");
                }
                if (isEmpty(in.getString("password")) || !in.getString("password").equals(passwords.get(signedIn))) {
                    return fail(400, "原密码错误");
                }
                passwords.put(signedIn, in.getString("newPassword"));
                return ok(null);
            case "updatePasswordV2":
                if (isEmpty(in.getString("newPassword"))) {
                    return fail(400, "新密码不能为空");
                }
                passwords.put(signedIn, in.getString("newPassword"));
                return ok(null);
            case "update":
                user.put("avatar", in.getString("avatar"));
                user.put("nickName", in.getString("nickName"));
                return ok(user);
            case "bindPhone":
            case "bindPhoneV2":
                String mobile = in.getString("mobile");
                if (isEmpty(mobile)) {
                    return fail(400, "手机号不能为空");
                }
                if (name.equals("bindPhone") && !checkCaptcha(mobile, in.getString("captcha"))) {
                    return fail(400, "验证码错误");
                }
                user.put("mobilePhoneNumber", mobile);
                user.put("mobilePhoneNumberVerified", 1);
                return ok(user);
            case "unBindPhone":
            case "unBindPhoneV2":
                user.put("mobilePhoneNumber", "");
                user.put("mobilePhoneNumberVerified", 0);
                return ok(user);
            case "logoutUser":
                accounts.remove(signedIn);
                passwords.remove(signedIn);
                tokenAccounts.values().removeIf(signedIn::equals);
                return ok(null);
            case "exchangeActiveCode":
                return fail(400, "激活码无效");
            case "generateActiveCode":
                return fail(400, "仅会员可生成激活码");
            case "createPingppOrder": {
                JSONObject order = new JSONObject();
                order.put("orderNo", UUID.randomUUID().toString().replace("-", ""));
                JSONObject charge = new JSONObject();
                charge.put("order_no", order.getString("orderNo"));
                charge.put("channel", in.getString("payChannel"));
                charge.put("amount", in.getLongValue("discountPrice"));
                charge.put("paid", false);
                order.put("charge", charge.toJSONString());
                orders.put(order.getString("orderNo"), order);
                return ok(order);
            }
            case "queryOrderInfo": {
                JSONObject order = orders.get(in.getString("orderNo"));
                return order == null ? fail(400, "没有该订单") : ok(order);
            }
            default:
                return fail(404, "unknown api " + name);
        }
    }

    private static JSONObject accountFor(String account, String password) {
        JSONObject user = accounts.get(account);
        if (user == null) {
            user = new JSONObject();
            user.put("userId", UUID.randomUUID().toString().replace("-", ""));
            user.put("account", account);
            user.put("username", account);
            user.put("nickName", account);
            user.put("avatar", "");
            user.put("vipType", 0);
            accounts.put(account, user);
            if (password != null) {
                passwords.put(account, password);
            }
        }
        return user;
    }

    private static JSONObject signIn(String account, int loginType) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenAccounts.put(token, account);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_LIFETIME);
        JSONObject user = accounts.get(account);
        user.put("loginType", loginType);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("userInfo", user);
        data.put("isNeedRegister", 0);
        return ok(data);
    }

    private static boolean checkCaptcha(String mobile, String code) {
        return !isEmpty(code) && code.equals(captchas.remove(mobile));
    }

    /** Member types 1 week, 2 half a month, 3 a month, 4 a quarter, 5 half a year, 6 a year, 7 for ever. */
    private static JSONObject products() {
        long[] prices = {300, 500, 800, 2000, 3500, 6000, 12800};
        JSONArray list = new JSONArray();
        for (int i = 0; i < prices.length; i++) {
            JSONObject item = new JSONObject();
            item.put("itemId", "vip" + (i + 1));
            item.put("memberType", i + 1);
            item.put("price", prices[i] * 2);
            item.put("discountPrice", prices[i]);
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("itemInfoList", list);
        return data;
    }

    private static JSONObject ok(Object data) {
        JSONObject out = new JSONObject();
        out.put("code", 200);
        out.put("msg", "ok");
        out.put("data", data);
        return out;
    }

    private static JSONObject fail(int code, String msg) {
        JSONObject out = new JSONObject();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
