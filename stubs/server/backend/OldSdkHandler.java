/*
 * Part of the back-end stand-in (stubs/server): the old account/pay SDK's endpoints (com.obratix), no copy of
 * any real service. Its api (/api/client/<method> on the login, register, pay and base hosts, /api/<method> on
 * the free-flow hosts), its telemetry hosts and its data collection's realtime hosts. Each answer is worked out
 * from the request and this stand-in's state: the devices it activated, the accounts and sessions it made,
 * the orders it took (all stay unpaid), zones, roles, reports and play time. Answers are {"code":0,"data":..}
 * or {"code":<error>,"message":..}. Test controls under http://localhost/stub/oldsdk/ take hosts down,
 * move or degrade them (800011, -500), age sessions (600000), forget an activation (403), set the play limit
 * and the games that may not exit, and read the call log.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public class OldSdkHandler implements Handler {

    static final int ACCOUNT_INVALID = -101;

    /** Hosts of the api proper: a device must be activated before it may call them. */
    static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList("p.gamesite.example",
            "line3-sdk-center-login-sh.gameline.example", "line3-sdkcenter-login.gamecenter.example",
            "pinterface.gameline.example", "line3-sdk-pay-sh.gameline.example", "line3-sdk-svr-pay.gameline.example",
            "line3-pay.gameline.example"));
    static final Set<String> FREE_FLOW_HOSTS = new HashSet<>(Arrays.asList("line1-sdk-app-api.gameline.example",
            "line3-sdk-app-api.gameline.example"));
    static final Set<String> TELEMETRY_HOSTS = new HashSet<>(Arrays.asList("gameinfoc.gameline.example",
            "gameinfoc.gamesdk.example", "game-infoc.gameportal.example"));
    static final Set<String> REALTIME_HOSTS = new HashSet<>(Arrays.asList("line1-realtime-api.gamesdk.example",
            "line3-realtime-api.gamesdk.example", "line1-sdk-app-api.gamesdk.example",
            "line3-sdk-app-api.gamesdk.example"));
    static final long HEARTBEAT_MS = 60000;

    static final class Account {
        long uid;
        String username = "";
        String password = "";
        String nickname = "";
        boolean tourist;
        int realname;
        long onlineMs;
        long lastBeat;
    }

    static final class Order {
        String bsTradeNo;
        String outTradeNo;
        long uid;
        String host;
        int status = 3;
    }

    /** An answer decided while checking a request. */
    static final class Reply extends Exception {
        final MockResponse response;

        Reply(MockResponse response) {
            this.response = response;
        }
    }

    final Set<String> activated = new HashSet<>();
    final Map<Long, Account> accounts = new HashMap<>();
    final Map<String, Long> tourists = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Set<String> agedSessions = new HashSet<>();
    final Map<String, Order> orders = new HashMap<>();
    /** Hosts that answer 502: for that many more calls, or until taken up (0). */
    final Map<String, Integer> down = new HashMap<>();
    final Map<String, String> moved = new HashMap<>();
    final Map<String, String> degraded = new HashMap<>();
    final Set<String> noExitApps = new HashSet<>();
    final List<String> log = new ArrayList<>();
    /** How long an unverified tourist may play, in ms: setting backend.playLimit, or the control call limit. */
    long playLimitMs = Long.getLong("backend.playLimit", 3600000);
    long nextUid = 10001;
    long nextNumber = 1;

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        if ("localhost".equals(call.host) && call.path.startsWith("stub/oldsdk/")) {
            return control(call.path.substring("stub/oldsdk/".length()), call);
        }
        if ("static.gamesdk.example".equals(call.host)) {
            return "gamesdk/dataSdkHotConfig.json".equals(call.path)
                    ? Call.json(new JSONObject().put("interval_time", HEARTBEAT_MS).toString()) : null;
        }
        boolean api = API_HOSTS.contains(call.host) || FREE_FLOW_HOSTS.contains(call.host);
        if (!api && !TELEMETRY_HOSTS.contains(call.host) && !REALTIME_HOSTS.contains(call.host)) {
            return null;
        }
        log.add(call.method + " " + call.host + "/" + call.path + " " + new JSONObject(call.params));
        Integer downCalls = down.get(call.host);
        if (downCalls != null) {
            if (downCalls == 1) {
                down.remove(call.host);
            } else if (downCalls > 1) {
                down.put(call.host, downCalls - 1);
            }
            return new MockResponse().setResponseCode(502);
        }
        String method = call.path.replaceFirst("^api/(client/)?", "");
        if ("HEAD".equals(call.method)) {
            return "config".equals(method) ? new MockResponse() : null;
        }
        if ("verify_channel".equals(method)) {
            return ok(new JSONObject());
        }
        if (moved.containsKey(call.host)) {
            return error(800011, "域名已迁移").put("backup_url", moved.get(call.host)).response();
        }
        if (degraded.containsKey(call.host)) {
            return error(-500, "服务繁忙").put("backup_url", degraded.get(call.host)).response();
        }
        try {
            if (TELEMETRY_HOSTS.contains(call.host)) {
                return call.path.isEmpty() ? ok(new JSONObject()) : null;
            }
            if (REALTIME_HOSTS.contains(call.host)) {
                return dataCollection(method, call);
            }
            if (API_HOSTS.contains(call.host) && !activated.contains(call.param("udid"))
                    && !Arrays.asList("initConfig", "config", "activate").contains(method)) {
                return new MockResponse().setResponseCode(403);
            }
            return api(method, call);
        } catch (Reply reply) {
            return reply.response;
        }
    }

    MockResponse api(String method, Call call) throws Exception {
        switch (method) {
            case "initConfig":
            case "config":
                return config(call);
            case "activate":
                activated.add(call.param("udid"));
                return ok(new JSONObject());
            case "tourist.login": {
                Long uid = tourists.get(call.param("udid"));
                Account tourist = uid == null ? newAccount("游客" + nextUid, true) : accounts.get(uid);
                tourists.put(call.param("udid"), tourist.uid);
                return ok(session(tourist));
            }
            case "session.renewal":
            case "session.renew": {
                Account account = account(call);
                sessions.remove(call.param("access_key"));
                return ok(session(account));
            }
            case "login":
                return login(call);
            case "user.info":
                return ok(data(account(call), call.param("access_key")));
            case "logout":
                account(call);
                sessions.remove(call.param("access_key"));
                return ok(new JSONObject());
            case "regV3":
                return register(call);
            case "captcha": {
                String token = "ct" + nextNumber++;
                return ok(new JSONObject().put("captcha_type", "1".equals(call.param("type")) ? "1" : "2")
                        .put("image_token", token).put("challenge", Integer.toHexString(token.hashCode()))
                        .put("gt_user_id", call.param("udid"))
                        .put("captcha_json", new JSONObject().put("token", token).toString()));
            }
            case "status": {
                Account account = account(call);
                if ("2".equals(call.param("type")) && account.realname != 1) {
                    return error(-102, "未实名认证").response();
                }
                return ok(new JSONObject());
            }
            case "add.pay.order":
                return order(call);
            case "query_pay_order":
            case "paypal_verify": {
                Order order = findOrder(call);
                return order == null ? error(-404, "订单不存在").response()
                        : ok(new JSONObject().put("status", order.status).put("bs_trade_no", order.bsTradeNo));
            }
            case "notify.zone":
            case "createrole":
                account(call);
                return ok(new JSONObject());
            case "getFreeUrl": {
                Long uid = sessions.get(call.param("access_key"));
                boolean free = uid != null && String.valueOf(uid).equals(call.param("uid"));
                return ok(new JSONObject().put("free", free ? 1 : 0).put("target_url", free
                        ? "https://line1-sdk-app-api.gameline.example/api/free?uid=" + uid + "&ticket="
                        + Integer.toHexString(call.param("access_key").hashCode()) : ""));
            }
            case "SDKAppConfig":
                return ok(new JSONObject().put("free_flow_android_https", 1).put("free_flow_https_list",
                        "https://line3-sdk-app-api.gameline.example,https://line1-sdk-app-api.gameline.example"));
            default:
                return null;
        }
    }

    MockResponse config(Call call) throws Exception {
        JSONObject config = new JSONObject().put("config_https", 1).put("game_name", "游戏" + call.param("app_id"))
                .put("cp_name", "CP" + call.param("merchant_id")).put("config_tourist_register", 1)
                .put("config_realname", 1).put("config_gameinfoc", "https://gameinfoc.gameline.example");
        JSONArray noExit = new JSONArray();
        if (noExitApps.contains(call.param("app_id"))) {
            noExit.put(call.param("app_id"));
        }
        JSONObject switches = new JSONObject()
                .put("switch", new JSONObject().put("android_connect_timeout", 5000).put("android_so_timeout", 5000))
                .put("captcha", new JSONObject()).put("disable_exit_gameid_android", noExit)
                .put("code_message", new JSONObject().put(String.valueOf(ACCOUNT_INVALID), "登录已失效，请重新登录"));
        return Call.json(new JSONObject().put("code", 0).put("timestamp", System.currentTimeMillis())
                .put("data", new JSONObject().put("config", config).put("switch", switches)
                        .put("data_config", new JSONObject().put("interval_time", HEARTBEAT_MS).toString())).toString());
    }

    MockResponse login(Call call) throws Exception {
        String username = call.param("username");
        if (username == null || username.isEmpty()) {
            Account account = account(call);
            return ok(data(account, call.param("access_key")));
        }
        for (Account account : accounts.values()) {
            if (!account.tourist && account.username.equals(username)) {
                if (!account.password.equals(call.param("password"))) {
                    break;
                }
                return ok(session(account));
            }
        }
        return error(-105, "账号或密码错误").response();
    }

    MockResponse register(Call call) throws Exception {
        String password = call.param("password");
        if (password == null || password.isEmpty()) {
            return error(-2, "密码不能为空").response();
        }
        String username = call.param("username");
        for (Account account : accounts.values()) {
            if (!account.username.isEmpty() && account.username.equals(username)) {
                return error(-106, "账号已存在").response();
            }
        }
        Account account = newAccount("玩家" + nextUid, false);
        account.username = username == null || username.isEmpty() ? "gamer" + account.uid : username;
        account.password = password;
        return ok(session(account));
    }

    MockResponse order(Call call) throws Exception {
        Account account = account(call);
        if (!String.valueOf(account.uid).equals(call.param("uid"))) {
            return error(-103, "账号不匹配").response();
        }
        String product = call.param("product_id");
        String fee = call.param("total_fee");
        if ((product == null || product.isEmpty()) && (fee == null || Integer.parseInt(fee) <= 0)) {
            return error(-3, "订单金额错误").response();
        }
        Order order = new Order();
        order.bsTradeNo = "BS" + (100000 + nextNumber++);
        order.outTradeNo = call.param("out_trade_no");
        order.uid = account.uid;
        order.host = call.host;
        orders.put(order.bsTradeNo, order);
        return ok(new JSONObject().put("bs_trade_no", order.bsTradeNo).put("out_trade_no", order.outTradeNo));
    }

    Order findOrder(Call call) {
        String number = call.param("order_no") != null ? call.param("order_no") : call.param("out_trade_no");
        for (Order order : orders.values()) {
            if (order.bsTradeNo.equals(number) || (order.outTradeNo != null && order.outTradeNo.equals(number))) {
                return order;
            }
        }
        return null;
    }

    /** Heartbeats count play time; an unverified tourist past the play limit is told to stop. */
    MockResponse dataCollection(String method, Call call) throws Exception {
        if (!"heartbeat".equals(method)) {
            return "event".equals(method) ? ok(new JSONObject()) : null;
        }
        JSONObject data = new JSONObject();
        Account account = call.param("uid") == null ? null : accounts.get(Long.parseLong("0" + call.param("uid")));
        if (account != null) {
            long now = System.currentTimeMillis();
            account.onlineMs += account.lastBeat == 0 ? 0 : Math.min(now - account.lastBeat, 2 * HEARTBEAT_MS);
            account.lastBeat = now;
            if (account.tourist && account.realname != 1 && account.onlineMs >= playLimitMs) {
                data.put("message", "您今日的游戏时间已用完，实名认证后可继续游戏");
            }
        }
        return ok(data);
    }

    Account newAccount(String nickname, boolean tourist) {
        Account account = new Account();
        account.uid = nextUid++;
        account.nickname = nickname;
        account.tourist = tourist;
        accounts.put(account.uid, account);
        return account;
    }

    /** The account of the request's session: -101 for an unknown one, 600000 and a new key for an aged one. */
    Account account(Call call) throws Exception {
        String key = call.param("access_key");
        Long uid = key == null ? null : sessions.get(key);
        if (uid == null) {
            throw error(ACCOUNT_INVALID, "登录已失效").reply();
        }
        if (agedSessions.remove(key)) {
            sessions.remove(key);
            JSONObject renewed = session(accounts.get(uid));
            throw error(600000, "会话已更新").put("access_key", renewed.getString("access_key"))
                    .put("expires", renewed.getLong("expires")).reply();
        }
        return accounts.get(uid);
    }

    JSONObject session(Account account) throws Exception {
        String key = "ak" + account.uid + "x" + Long.toHexString(nextNumber++ * 2654435761L);
        sessions.put(key, account.uid);
        return data(account, key);
    }

    static JSONObject data(Account account, String key) throws Exception {
        return new JSONObject().put("uid", account.uid).put("username", account.username)
                .put("nickname", account.nickname).put("access_key", key).put("refresh_token", "r" + key)
                .put("expires", System.currentTimeMillis() / 1000 + 30 * 86400).put("tourist", account.tourist ? 1 : 0)
                .put("realname_verified", account.realname).put("avatar", "").put("s_avatar", "")
                .put("last_login_time", System.currentTimeMillis() / 1000);
    }

    static MockResponse ok(JSONObject data) throws Exception {
        return Call.json(new JSONObject().put("code", 0).put("data", data).toString());
    }

    static Failure error(int code, String message) throws Exception {
        return new Failure(code, message);
    }

    static final class Failure {
        final JSONObject json = new JSONObject();

        Failure(int code, String message) throws Exception {
            json.put("code", code).put("message", message);
        }

        Failure put(String name, Object value) throws Exception {
            json.put(name, value);
            return this;
        }

        MockResponse response() {
            return Call.json(json.toString());
        }

        Reply reply() {
            return new Reply(response());
        }
    }

    MockResponse control(String action, Call call) throws Exception {
        String host = call.param("host");
        switch (action) {
            case "down":
                if ("0".equals(call.param("calls"))) {
                    down.remove(host);
                } else {
                    down.put(host, Integer.parseInt(call.param("calls")));
                }
                break;
            case "move":
                putOrRemove(moved, host, call.param("backup"));
                break;
            case "degrade":
                putOrRemove(degraded, host, call.param("backup"));
                break;
            case "deactivate":
                activated.remove(call.param("udid"));
                break;
            case "activated":
                return Call.json(new JSONObject().put("activated", activated.contains(call.param("udid"))).toString());
            case "age":
                agedSessions.add(call.param("access_key"));
                break;
            case "limit":
                playLimitMs = Long.parseLong(call.param("ms"));
                break;
            case "noexit":
                noExitApps.add(call.param("app_id"));
                break;
            case "log": {
                JSONArray lines = new JSONArray();
                for (String line : log) {
                    if (line.contains(call.param("grep"))) {
                        lines.put(line);
                    }
                }
                return Call.json(lines.toString());
            }
            default:
                return null;
        }
        return Call.json("{}");
    }

    static void putOrRemove(Map<String, String> map, String host, String backup) {
        if (backup == null || backup.isEmpty()) {
            map.remove(host);
        } else {
            map.put(host, backup);
        }
    }
}
