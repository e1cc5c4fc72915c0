/*
 * Part of the back-end stand-in (stubs/server): the aggregator's endpoints (com.evrimex.integrate), no copy
 * of any real service. Each answer is worked out from the request and this stand-in's own state: the one
 * app it knows (the example game's key and secret), the accounts it registers, their real-name age group and
 * minutes played, the roles reported, and the orders it creates, which stay unpaid. Signatures are checked as
 * the SDK makes them. The latest published game version is the system property backend.gameVersion (1).
 */
package backend;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class AggregatorHandler implements Handler {

    /** The aggregator's own host (network.HttpUrl), also the IP-lookup host. */
    static final String HOST = "sdk1.sdkvendor.example";
    static final String APP_ID = "1001";
    static final String APP_KEY = "demo_app_key";
    static final String APP_SECRET = "demo_app_secret";
    /** Minutes an unverified player may try the game, and a minor may play a day. */
    static final int GUEST_MINUTES = 60;
    static final int MINOR_MINUTES = 90;

    static final class Account {
        String userId;
        String name;
        String userType = "0";
        int minutes;
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byId = new HashMap<>();
    /** Role id to VIP level, as the game reported it. */
    private final Map<String, Integer> roleVip = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        if (!HOST.equals(call.host)) {
            return null;
        }
        Map<String, String> p = call.params;
        switch (call.path) {
            case "sdk.ip.php":
                return Call.json(new JSONObject().put("status", 1).put("ip", "127.0.0.1").toString());
            case "api/login":
                return login(p);
            case "antiIndulgence/getLoginTime":
                return loginTime(p);
            case "antiIndulgence/verified":
                return verified(p);
            case "antiIndulgence/reportOnline":
                if (!signed(p, md5(link(p) + APP_SECRET))) {
                    return error(1002, "sign error");
                }
                account(p).minutes += Integer.parseInt(p.get("minute"));
                System.out.println("[back end] " + p.get("userId") + " played " + account(p).minutes + " min");
                return ok(new JSONObject());
            case "antiIndulgence/changeUserType":
                return signed(p, md5(link(p) + APP_SECRET)) ? ok(new JSONObject()) : error(1002, "sign error");
            case "api/submitInit":
            case "api/submitLogin":
            case "api/submitEntergame":
            case "client/log/payment":
            case "api/payment":
                return report(call.path, p, md5(APP_ID + p.get("source") + p.get("advChannel")
                        + (p.containsKey("exInfo") ? p.get("exInfo") : "") + APP_KEY));
            case "api/reportRoleInfo":
                roleVip.put(p.get("roleId"), Integer.parseInt(p.get("vipLevel")));
                return report(call.path, p, md5(p.get("userId") + p.get("advChannel") + p.get("roleId") + p.get("roleBalance")
                        + p.get("level") + p.get("vipLevel") + p.get("thirdGameZoneId") + p.get("submitType") + APP_SECRET));
            case "api/selectRoleVipStatus":
                if (!signed(p, md5(p.get("advChannel") + p.get("appKey") + p.get("roleId") + APP_SECRET))) {
                    return error(1002, "sign error");
                }
                return ok(new JSONObject().put("status", isVip(p)).put("url", "https://" + HOST + "/vip.html?roleId=" + p.get("roleId")));
            case "api/getVipStatus":
                if (!signed(p, md5(p.get("userId") + p.get("appKey") + p.get("roleId") + p.get("gameZoneId") + APP_SECRET))) {
                    return error(1002, "sign error");
                }
                return ok(new JSONObject().put("is_vip", isVip(p)).put("vip_level", String.valueOf(vipLevel(p)))
                        .put("potential", vipLevel(p) > 0 ? "high" : "low"));
            case "api/order":
                return order(p);
            case "api/payWays":
                return payWays(p);
            case "pay/wap":
                return wapPage(p);
            case "api/versionVerify":
                return version(p);
            case "download/game.apk":
                // The download is 64 KiB of zero bytes rather than an installable package, so
                // anything that tries to install or inspect it will fail, unlike a real download
                // of the published game.
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setBody(new Buffer().write(new byte[64 * 1024]));
            case "api/reportLog":
                System.out.println("[back end] log: " + p.get("content"));
                return ok(new JSONObject());
            case "data/ADManageSubmit":
                return signed(p, md5(p.get("exInfo") + p.get("transactionId") + APP_SECRET)) ? ok(new JSONObject()) : error(1002, "sign error");
            default:
                return null;
        }
    }

    /** Registers the account the first time it logs in; the token's uid names it. */
    private MockResponse login(Map<String, String> p) throws Exception {
        if (!APP_KEY.equals(p.get("appKey"))) {
            return error(1001, "unknown appKey");
        }
        if (!signed(p, md5(p.get("token") + p.get("advChannel") + p.get("appKey")))) {
            return error(1002, "sign error");
        }
        String name = new JSONObject(p.get("token")).getString("uid");
        boolean register = !byName.containsKey(name);
        if (register) {
            Account account = new Account();
            account.userId = String.valueOf(10001 + byName.size());
            account.name = name;
            byName.put(name, account);
            byId.put(account.userId, account);
        }
        Account account = byName.get(name);
        return ok(new JSONObject().put("userId", account.userId).put("token", md5(account.userId + System.nanoTime()))
                .put("thirdId", name).put("extension", "").put("isRegister", register));
    }

    /** Minutes left today: -1 for adults, the guest trial for the unverified, the daily limit for minors. */
    private MockResponse loginTime(Map<String, String> p) throws Exception {
        if (!signed(p, md5(link(p) + APP_SECRET))) {
            return error(1002, "sign error");
        }
        Account account = account(p);
        if (account == null) {
            return error(1003, "unknown user");
        }
        String type = p.get("userType") == null || p.get("userType").isEmpty() ? account.userType : p.get("userType");
        int left;
        String msg;
        if ("1".equals(type)) {
            left = -1;
            msg = "";
        } else if ("0".equals(type)) {
            left = Math.max(0, GUEST_MINUTES - account.minutes);
            msg = left > 0 ? "您尚未实名认证，游客体验时间还剩" + left + "分钟，请尽快实名认证。" : "游客体验时间已用完，请实名认证后继续游戏。";
        } else {
            left = Math.max(0, MINOR_MINUTES - account.minutes);
            msg = left > 0 ? "您是未成年人，今日还可游戏" + left + "分钟。" : "您今日的游戏时间已用完。";
        }
        return ok(new JSONObject().put("onlineTime", left).put("userType", type).put("msg", msg));
    }

    /** Checks the ID number and sets the account's age group from its birth date. */
    private MockResponse verified(Map<String, String> p) throws Exception {
        if (!signed(p, md5(link(p) + APP_SECRET))) {
            return error(1002, "sign error");
        }
        Account account = account(p);
        String id = p.get("idCard");
        if (account == null || p.get("name") == null || p.get("name").isEmpty() || id == null || !id.matches("\\d{17}[\\dXx]")) {
            return error(1021, "姓名或身份证号不正确");
        }
        LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        int age = Period.between(birth, LocalDate.now()).getYears();
        account.userType = age >= 18 ? "1" : age < 8 ? "2" : age < 16 ? "3" : "4";
        return ok(new JSONObject().put("userType", account.userType));
    }

    /** Creates an unpaid order; guests and children under 8 may not pay. */
    private MockResponse order(Map<String, String> p) throws Exception {
        String currency = p.containsKey("currency") ? p.get("currency") : "";
        if (!signed(p, md5(p.get("userId") + p.get("productId") + p.get("channel") + p.get("gameZoneId") + p.get("roleId")
                + p.get("gameOrderId") + p.get("money") + p.get("appKey") + currency + APP_SECRET))) {
            return error(1002, "sign error");
        }
        Account account = byId.get(p.get("userId"));
        if (account == null) {
            return error(1003, "unknown user");
        }
        if ("0".equals(account.userType) || "2".equals(account.userType)) {
            return error(1025, "0".equals(account.userType) ? "游客无法充值，请先实名认证。" : "根据规定，未满8周岁的用户不能充值。");
        }
        String transactionId = "T" + (100001 + orders.size());
        orders.put(transactionId, new JSONObject().put("money", p.get("money")).put("userId", p.get("userId"))
                .put("productId", p.get("productId")).put("paid", false));
        System.out.println("[back end] order " + transactionId + " " + p.get("money") + " yuan, unpaid");
        return ok(new JSONObject().put("transactionId", transactionId).put("oExInfo", "").put("channelProduct", p.get("productId")));
    }

    private MockResponse payWays(Map<String, String> p) throws Exception {
        if (!signed(p, md5(p.get("userId") + p.get("transactionId") + p.get("advChannel") + p.get("appKey") + APP_SECRET))) {
            return error(1002, "sign error");
        }
        if (!orders.containsKey(p.get("transactionId"))) {
            return error(1040, "unknown order");
        }
        return ok(new JSONObject().put("confineChannelPay", false).put("isWapPay", true)
                .put("exInfo", "https://" + HOST + "/pay/wap?transactionId=" + p.get("transactionId")));
    }

    /** The H5 cashier: paying is not possible here, so it reports the order unpaid, or cancelled. */
    private MockResponse wapPage(Map<String, String> p) {
        JSONObject order = orders.get(p.get("transactionId"));
        String body = "<html><body><h3>订单 " + p.get("transactionId") + "</h3><p>" + (order == null ? "订单不存在" : order.optString("money") + " 元，未支付")
                + "</p><button onclick=\"blgmsdk.onResult('fail')\">支付</button>"
                + "<button onclick=\"blgmsdk.onResult('cancel')\">取消</button></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private MockResponse version(Map<String, String> p) throws Exception {
        if (!signed(p, md5(p.get("gameVersion") + p.get("advChannel") + APP_ID + p.get("appKey") + APP_SECRET))) {
            return error(1002, "sign error");
        }
        int latest = Integer.parseInt(System.getProperty("backend.gameVersion", "1"));
        boolean update = latest > Integer.parseInt(p.get("gameVersion"));
        return ok(new JSONObject().put("needUpdate", update).put("gameVersion", latest)
                .put("downloadUrl", update ? "https://" + HOST + "/download/game.apk" : "")
                .put("content", update ? "发现新版本 " + latest + "，请更新后继续游戏。" : ""));
    }

    private MockResponse report(String path, Map<String, String> p, String sign) throws Exception {
        if (!signed(p, sign)) {
            return error(1002, "sign error");
        }
        System.out.println("[back end] " + path + " " + p.get("userId"));
        return ok(new JSONObject().put("confine", false).put("isReport", false).put("isChange", 1));
    }

    /** The name an account logged in with (for the red packets' stand-in), null for an unknown user id. */
    synchronized String accountName(String userId) {
        Account account = byId.get(userId);
        return account == null ? null : account.name;
    }

    private Account account(Map<String, String> p) {
        return byId.get(p.get("userId"));
    }

    private int vipLevel(Map<String, String> p) {
        Integer level = roleVip.get(p.get("roleId"));
        return level == null ? 0 : level;
    }

    /** A role counts as a VIP from the game's VIP level 3 on. */
    private boolean isVip(Map<String, String> p) {
        return vipLevel(p) >= 3;
    }

    /** The SDK's signature over sorted parameters: k=v&k=v without the sign itself. */
    static String link(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    private static boolean signed(Map<String, String> p, String expected) {
        return expected.equals(p.get("sign"));
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static MockResponse ok(JSONObject data) throws Exception {
        return Call.json(new JSONObject().put("code", 200).put("error_msg", "").put("data", data).toString());
    }

    static MockResponse error(int code, String msg) throws Exception {
        return Call.json(new JSONObject().put("code", code).put("error_msg", msg).toString());
    }
}
