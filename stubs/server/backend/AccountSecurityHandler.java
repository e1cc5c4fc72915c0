/*
 * Part of the back-end stand-in (stubs/server): the account/pay SDK's account security endpoints and the
 * server-driven pages' server, no copy of any real service. It works on the login handler's accounts.
 * A captcha it describes is a web one (a challenge the page answers with its validate and seccode) or, with
 * -Dbackend.captcha=img, an image one whose picture it draws (each code printed); each is good for one call.
 * A code it sends to an account's bound phone or mail is printed, with the ticket that carries it to the
 * code check and the new password. Three wrong passwords in a row make the next password login of that
 * account need a solved captcha (code 200000). -Dbackend.jigsaw=<page,...> opens the server-driven pages
 * with those pages ("forget" is the forgot-password page; a name not listed fails to load).
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class AccountSecurityHandler implements Handler {
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /** A captcha described: its type, the challenge of a web one, the code of an image one's last picture. */
    static class Captcha {
        String type;
        String challenge;
        String code;
    }

    /** A code sent: to whom, by which channel, with which key. */
    static class Ticket {
        String uid;
        String captchaKey;
        String code;
    }

    private final LoginHandler login;
    private final SecureRandom random = new SecureRandom();
    private final String gt = hex();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    /** uid: wrong passwords in a row. */
    private final Map<String, Integer> failures = new HashMap<>();

    AccountSecurityHandler(LoginHandler login) {
        this.login = login;
    }

    @Override
    public MockResponse answer(Call call) throws Exception {
        synchronized (login) {
            if (call.host.equals("jigsaw.gamesdk.example")) {
                return jigsaw(call);
            }
            switch (call.path) {
                case "api/external/login/v3":
                    return guardLogin(call);
                case "api/external/user/acct/info/v3":
                    return accountInfo(call);
                case "api/external/captcha/v3":
                    return describeCaptcha();
                case "x/recaptcha/img":
                    return captchaImage(call);
                case "api/external/otp/send/v3":
                    return sendCode(call);
                case "api/external/reset/msg/check/v3":
                    return ticket(call) == null ? LoginHandler.fail(-400, "验证码错误") : LoginHandler.ok().answer();
                case "api/external/reset/pwd/v3":
                case "api/external/modify/pwd/v3":
                    return newPassword(call);
                default:
                    return null;
            }
        }
    }

    /** Passes the login on to the login handler, unless the account needs a captcha first. */
    private MockResponse guardLogin(Call call) throws Exception {
        LoginHandler.Account account = login.byName(call.param("account"));
        if (account == null) {
            return null;
        }
        if (failures.getOrDefault(account.uid, 0) >= 3) {
            if (!solved(call)) {
                return new LoginHandler.Answer(200000, "请完成安全验证").answer();
            }
            failures.remove(account.uid);
        }
        if (account.password.equals(login.decrypt(call.param("pwd"), true))) {
            failures.remove(account.uid);
        } else {
            failures.merge(account.uid, 1, Integer::sum);
        }
        return null;
    }

    private MockResponse accountInfo(Call call) throws Exception {
        LoginHandler.Account account = login.accounts.get(call.param("uid"));
        if (account == null) {
            return LoginHandler.expired();
        }
        return LoginHandler.ok().put("acct_tel", account.tel == null ? "" : account.tel.replaceAll("^(\\d{3})\\d*(\\d{4})$", "$1****$2"))
                .put("acct_email", account.email == null ? "" : account.email.replaceAll("^(.{2})[^@]*", "$1***"))
                .put("acct_pwd", account.password == null ? "" : "1").answer();
    }

    private MockResponse describeCaptcha() throws Exception {
        Captcha captcha = new Captcha();
        captcha.type = "img".equals(System.getProperty("backend.captcha")) ? "img" : "geetest";
        String ctoken = hex();
        captchas.put(ctoken, captcha);
        LoginHandler.Answer answer = LoginHandler.ok().put("captcha_type", captcha.type).put("ctoken", ctoken);
        if (captcha.type.equals("geetest")) {
            captcha.challenge = hex();
            answer.put("challenge", captcha.challenge).put("gt", gt);
        }
        return answer.answer();
    }

    /** A new picture of the image captcha "token": its digits in seven segments. */
    private MockResponse captchaImage(Call call) throws Exception {
        Captcha captcha = captchas.get(call.param("token"));
        if (captcha == null || !captcha.type.equals("img")) {
            return new MockResponse().setResponseCode(404);
        }
        captcha.code = String.format("%04d", random.nextInt(10000));
        System.out.println("[stand-in] image captcha " + call.param("token") + ": " + captcha.code);
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        g.setColor(new Color(0x21, 0x21, 0x21));
        for (int i = 0; i < 4; i++) {
            int x = 10 + i * 28;
            int y = 8;
            String on = SEGMENTS[captcha.code.charAt(i) - '0'];
            int[][] boxes = {{x, y, 16, 3}, {x + 13, y, 3, 14}, {x + 13, y + 14, 3, 14}, {x, y + 25, 16, 3},
                    {x, y + 14, 3, 14}, {x, y, 3, 14}, {x, y + 13, 16, 3}};
            for (int s = 0; s < 7; s++) {
                if (on.indexOf('a' + s) >= 0) {
                    g.fillRect(boxes[s][0], boxes[s][1], boxes[s][2], boxes[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }

    /** Whether the call carries the answer to a captcha described here; a captcha answers once. */
    private boolean solved(Call call) {
        Captcha captcha = call.param("ctoken") == null ? null : captchas.remove(call.param("ctoken"));
        if (captcha == null) {
            return false;
        }
        if (captcha.type.equals("img")) {
            return captcha.code != null && captcha.code.equalsIgnoreCase(call.param("captcha"));
        }
        return captcha.challenge.equals(call.param("challenge")) && !isEmpty(call.param("validate")) && !isEmpty(call.param("seccode"));
    }

    /**
     * A code to the phone ("tel") or mail of an account, after a solved captcha: a forgotten password names
     * the account by that phone or mail, a logged-in user by uid.
     */
    private MockResponse sendCode(Call call) throws Exception {
        if (!solved(call)) {
            return LoginHandler.fail(-105, "请先完成验证");
        }
        boolean mail = "mail".equals(call.param("channel"));
        LoginHandler.Account account = login.accounts.get(call.param("uid"));
        if (call.param("uid") == null) {
            for (LoginHandler.Account any : login.accounts.values()) {
                if (call.param("account") != null && call.param("account").equalsIgnoreCase(mail ? any.email : any.tel)) {
                    account = any;
                }
            }
        }
        String to = account == null ? null : mail ? account.email : account.tel;
        if (to == null) {
            return LoginHandler.fail(-626, mail ? "该邮箱未绑定账号" : "该手机号未绑定账号");
        }
        Ticket ticket = new Ticket();
        ticket.uid = account.uid;
        ticket.captchaKey = hex();
        ticket.code = String.format("%06d", random.nextInt(1000000));
        String verifyTkt = hex();
        tickets.put(verifyTkt, ticket);
        System.out.println("[stand-in] " + (mail ? "mail" : "SMS") + " code for " + to + ": " + ticket.code);
        return LoginHandler.ok().put("captcha_key", ticket.captchaKey).put("verify_tkt", verifyTkt).answer();
    }

    /** The ticket the call names, when its key and code are the ones sent with it (and its uid, when it names one). */
    private Ticket ticket(Call call) {
        Ticket ticket = tickets.get(call.param("verify_tkt"));
        boolean good = ticket != null && ticket.captchaKey.equals(call.param("captcha_key")) && ticket.code.equals(call.param("code"))
                && (call.param("uid") == null || ticket.uid.equals(call.param("uid")));
        return good ? ticket : null;
    }

    /** The new password of a reset or a change; a change logs the account out everywhere. */
    private MockResponse newPassword(Call call) throws Exception {
        Ticket ticket = ticket(call);
        if (ticket == null) {
            return LoginHandler.fail(-400, "验证码错误");
        }
        String password = login.decrypt(call.param("pwd"), false);
        if (password == null || password.length() < 6 || password.length() > 16) {
            return LoginHandler.fail(-400, "密码需为6到16位");
        }
        tickets.remove(call.param("verify_tkt"));
        LoginHandler.Account account = login.accounts.get(ticket.uid);
        account.password = password;
        failures.remove(account.uid);
        if (call.path.startsWith("api/external/modify")) {
            account.accessKey = null;
        }
        return LoginHandler.ok().answer();
    }

    private MockResponse jigsaw(Call call) throws Exception {
        String setting = System.getProperty("backend.jigsaw", "");
        if (call.path.equals("config")) {
            return LoginHandler.ok().put("data", new JSONObject().put("open", !setting.isEmpty())).answer();
        }
        String name = call.param("name");
        if (!call.path.equals("page") || setting.isEmpty() || !Arrays.asList(setting.split(",")).contains(name)) {
            return LoginHandler.fail(-404, "页面不存在");
        }
        JSONObject page = new JSONObject().put("name", name);
        JSONArray views = new JSONArray();
        if (name.equals("forget")) {
            page.put("title", "找回密码").put("show", new JSONArray().put(report(name, "show", call.param("uid"))));
            views.put(new JSONObject().put("type", "text").put("text", "请选择找回密码的方式"))
                    .put(button("通过手机号找回", report(name, "phone", call.param("uid")), jump("/gsc_pwd_forgot_library/ForgotPwdPhoneActivity")))
                    .put(button("通过邮箱找回", report(name, "email", call.param("uid")), jump("/gsc_pwd_forgot_library/ForgotPwdEmailActivity")));
        } else {
            page.put("title", name);
        }
        views.put(button("返回游戏", new JSONObject().put("event", "closeAllEvent")));
        return LoginHandler.ok().put("data", page.put("views", views)).answer();
    }

    private static JSONObject button(String text, JSONObject... actions) throws Exception {
        return new JSONObject().put("type", "button").put("text", text).put("actions", new JSONArray(Arrays.asList(actions)));
    }

    private static JSONObject jump(String path) throws Exception {
        return new JSONObject().put("event", "jumpEvent").put("id", path);
    }

    private static JSONObject report(String page, String event, String uid) throws Exception {
        JSONObject track = new JSONObject().put("page_name", "jigsaw_" + page).put("event_id", event).put("module", "jigsaw")
                .put("log_level", "1").put("extra", new JSONObject().put("uid", uid == null ? "" : uid));
        return new JSONObject().put("event", "reportEvent").put("id", event).put("track", track);
    }

    private String hex() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
