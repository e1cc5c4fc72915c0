/*
 * Part of the back-end stand-in (stubs/server): the account/pay SDK's real-name and anti-addiction calls, no
 * copy of any real service. It works on LoginHandler's accounts and their real-name records: the SDK's form
 * (realname) and the re-verification of a flagged record (realname/modify) with the name and ID number encrypted
 * with a key LoginHandler issued, the real-name page's own submit (sdk/authentication/submit on the portal, whose
 * answer the page hands to the SDK's JS object), and the access-key check, which answers a minor the reminder.
 * A name is 2 to 15 Chinese letters (a middle dot between parts); an ID number has 18 places, a real birth date
 * and its check digit; one born less than 18 years ago is a minor's. A banned account is answered 500051.
 * The heartbeat (through AccountStartHandler) gives a minor or a guest a reminder on its first beat and takes it
 * offline from its next minute's beat (the beat back in the game after an offline report counts no minute); then
 * its logins are answered 500051 as well.
 * Accounts it adds: player5 (no record yet), player6 (a minor's record to confirm), player7 (banned), player8 (a
 * record the government check found invalid) and player9 (a minor's verified record), each with the password secretN.
 */
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public class RealNameHandler implements Handler {
    private static final String ADULT_CARD = "110105199003071239";
    private static final String MINOR_CARD = "110105201205010020";

    private final LoginHandler login;

    RealNameHandler(LoginHandler login) {
        this.login = login;
    }

    /** The accounts of the real-name jobs. */
    static void accounts(LoginHandler login) {
        login.register("player5", "secret5").realname = "0";
        record(login.register("player6", "secret6"), "3", "李小明", MINOR_CARD);
        record(login.register("player7", "secret7"), "1", "王五", ADULT_CARD).banned = true;
        record(login.register("player8", "secret8"), "2", "赵六", ADULT_CARD);
        record(login.register("player9", "secret9"), "1", "孙小九", MINOR_CARD);
    }

    private static LoginHandler.Account record(LoginHandler.Account account, String state, String name, String card) {
        account.realname = state;
        account.idName = name;
        account.idCard = card;
        return account;
    }

    @Override
    public MockResponse answer(Call call) throws Exception {
        synchronized (login) {
            switch (call.path) {
                case "api/external/realname/v3":
                case "api/external/realname/modify/v3":
                    return submit(call, login.accounts.get(call.param("uid")),
                            login.decrypt(call.param("realname"), true), login.decrypt(call.param("card"), true)).answer();
                case "api/external/access_key/check/v3":
                    return check(call);
                case "sdk/authentication/submit":
                    return page(call);
                default:
                    return null;
            }
        }
    }

    /** The record verified with the name and ID number, or why not. */
    private static LoginHandler.Answer submit(Call call, LoginHandler.Account account, String name, String card) throws Exception {
        if (account == null) {
            return new LoginHandler.Answer(-101, "登录已过期，请重新登录");
        }
        if (account.banned) {
            return new LoginHandler.Answer(500051, refused(account));
        }
        if (name == null || !name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") || name.length() < 2 || name.length() > 15) {
            return new LoginHandler.Answer(-400, "请输入正确的姓名");
        }
        if (age(card) < 0) {
            return new LoginHandler.Answer(-400, "请输入正确的身份证号");
        }
        record(account, "1", name, card);
        LoginHandler.Answer answer = LoginHandler.ok();
        return call.path.contains("modify") ? reminder(answer, account) : answer;
    }

    /** The access-key check: a key that logs in is answered, a minor's with its reminder. */
    private MockResponse check(Call call) throws Exception {
        for (LoginHandler.Account account : login.accounts.values()) {
            if (account.accessKey != null && account.accessKey.equals(call.param("access_key"))) {
                return reminder(LoginHandler.ok(), account).answer();
            }
        }
        return LoginHandler.expired();
    }

    /** The page's form for the uid and token it was loaded with: the result the page hands on ({type, code, message}). */
    private MockResponse page(Call call) throws Exception {
        LoginHandler.Account account = login.accounts.get(call.param("uid"));
        JSONObject result;
        if (account == null || account.accessKey == null || !account.accessKey.equals(call.param("user_token"))) {
            result = new JSONObject().put("type", "2").put("code", "-101").put("message", "登录已过期，请重新登录");
        } else if ("1".equals(call.param("change"))) {
            result = new JSONObject().put("type", "1").put("code", "0").put("message", "切换账号");
        } else {
            JSONObject answer = submit(call, account, call.param("realname"), call.param("card")).json;
            result = new JSONObject().put("type", "0".equals(answer.getString("code")) ? "0" : "2")
                    .put("code", answer.getString("code")).put("message", answer.getString("message"));
        }
        return Call.json(result.toString());
    }

    /** The heartbeat's answer: a minor's or a guest's events, from its beats so far. */
    static JSONObject heartbeat(Call call) throws Exception {
        JSONObject data = new JSONObject();
        LoginHandler login = BackEnd.LOGIN;
        synchronized (login) {
            LoginHandler.Account account = login.accounts.get(call.param("uid"));
            if (account != null && "offline".equals(call.param("event"))) {
                account.away = true;
            }
            if (!call.path.endsWith("heartbeat") || !"heartbeat".equals(call.param("event")) || account == null || !limited(account)) {
                return data;
            }
            // Back in the game, the first beat restarts the count of the minute: no minute was played.
            if (account.away) {
                account.away = false;
                return data;
            }
            account.beats++;
            JSONObject event = account.beats == 1
                    ? new JSONObject().put("action", 1).put("view", "<p>今日游戏时间还剩1分钟，请合理安排游戏时间。</p>")
                    : new JSONObject().put("action", 2).put("view", "<p>" + refused(account) + "</p>");
            return data.put("events", new JSONArray().put(event));
        }
    }

    /** Why a login is refused (500051): a banned account, or a minor's or a guest's time used up; else null. */
    static String refused(LoginHandler.Account account) {
        if (account.banned) {
            return "您的账号已被封禁，如有疑问请联系客服。";
        }
        if (limited(account) && account.beats >= 2) {
            return account.guest && account.tel == null ? "游客体验时间已用完，请绑定手机号并完成实名认证后继续游戏。"
                    : "您今日的游戏时间已用完，请注意休息。";
        }
        return null;
    }

    /** The login answer's real-name fields: the record's state and name, and a minor's reminder. */
    static LoginHandler.Answer record(LoginHandler.Answer answer, LoginHandler.Account account) throws Exception {
        answer.put("realname_verified", account.realname);
        if (account.idName != null) {
            answer.put("auth_name", account.idName.charAt(0) + "*");
        }
        return "1".equals(account.realname) ? reminder(answer, account) : answer;
    }

    private static LoginHandler.Answer reminder(LoginHandler.Answer answer, LoginHandler.Account account) throws Exception {
        int age = account.idCard == null ? -1 : age(account.idCard);
        return age >= 0 && age < 18 ? answer.put("friendly_reminder", "您是未成年用户，今日还可游戏" + (2 - Math.min(2, account.beats)) + "分钟。") : answer;
    }

    private static boolean limited(LoginHandler.Account account) {
        int age = account.idCard == null ? -1 : age(account.idCard);
        return account.guest && account.tel == null || age >= 0 && age < 18;
    }

    /** The age of an ID number's holder, or -1 when it is no valid ID number. */
    static int age(String card) {
        if (card == null || !card.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != card.charAt(17)) {
            return -1;
        }
        try {
            LocalDate born = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return born.isAfter(LocalDate.now()) ? -1 : Period.between(born, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }
}
