/*
 * Part of the back-end stand-in (stubs/server): what the account/pay SDK's start calls, no copy of any real
 * service. The game's SDK config, the hot config whose sdk_gray switches pick the new or the old SDK (the game
 * ids of the setting backend.oldSdkGames, a system property, get the old one; backend.cobbler=1 turns hot patches
 * on), the CDN config (the plugins of backend.plugins, the patch, patch.jar or backend.patch), route and ad configs,
 * activation, countries, notices, zone and role reports, the data collection's heartbeat, the account's web
 * cookies, the announcements (an image, a web and a text notice, their show rules 3, 2 and 1) with the
 * picture and pages they show, and the agreement pages. Zone, role and data-collection reports are kept and
 * listed by stub/received.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class AccountStartHandler implements Handler {

    private static final String CDN = "https://static.gamesdk.example/files/";

    private final JSONArray received = new JSONArray();

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        switch (call.path) {
            case "stub/received":
                return Call.json(received.toString());
            case "gamesdk/sdkHotConfig_v2.json":
                return Call.json(hotConfig().toString());
            case "gamesdk/sdkCdnConfig.json":
                return Call.json(cdnConfig().toString());
            case "gamesdk/sdkRouteConfig.json":
                return Call.json(routeConfig().toString());
            case "api/client/config":
                return Call.json(config(call).toString());
            case "api/external/config/v3":
                return ok(new JSONObject().put("track_ad_channel_id", "ad-" + call.param("game_id")));
            case "api/client/activate":
                return ok(new JSONObject().put("udid", call.param("udid")));
            case "api/client/country.list":
                return ok(new JSONObject().put("countries", new JSONArray()
                        .put(new JSONObject().put("id", "1").put("name", "中国大陆").put("code", "86"))
                        .put(new JSONObject().put("id", "2").put("name", "中国香港").put("code", "852"))));
            case "api/client/notice.list":
                return ok(new JSONObject().put("notices", new JSONArray()));
            case "api/client/notify.zone":
            case "api/client/createrole":
            case "app/v2/time/heartbeat":
                received.put(new JSONObject(call.params).put("path", call.path));
                return ok(RealNameHandler.heartbeat(call));
            case "api/client/cookie_info":
                return ok(new JSONObject().put("cookie_info", new JSONObject()
                        .put("cookies", new JSONArray().put(new JSONObject().put("name", "SESSDATA")
                                .put("value", call.param("access_key")).put("expires", System.currentTimeMillis() / 1000 + 86400).put("http_only", 1)))
                        .put("domains", new JSONArray().put(".portal.example"))));
            case "game-marketing/notice/game/list":
            case "game-marketing/ac/notice/game/list":
                return Call.json(notices(call).toString());
            case "stub/notice.png":
                return png();
            default:
                return page(call);
        }
    }

    /**
     * sdk_gray: the new SDK for all, unless games were set to the old one; then the main switch is on and
     * those games are black-listed.
     */
    private static JSONObject hotConfig() throws Exception {
        String oldSdkGames = System.getProperty("backend.oldSdkGames", "");
        JSONObject gray = new JSONObject();
        if (oldSdkGames.isEmpty()) {
            gray.put("sdk_new_switch", "1");
        } else {
            gray.put("sdk_new_switch", "0").put("main_new_switch", "1")
                    .put("black_list", new JSONObject().put("game_id", new JSONArray(Arrays.asList(oldSdkGames.split(",")))));
        }
        return new JSONObject().put("sdk_gray", new JSONObject().put("android_gray", gray))
                .put("cobbler_switch", System.getProperty("backend.cobbler", "0"));
    }

    /**
     * The plugins the setting backend.plugins names (files made by cdn.sh, "<id>_<version>.apk", comma-separated)
     * and the patch (the file backend.patch names, else patch.jar), which redirects the login record's time.
     */
    private static JSONObject cdnConfig() throws Exception {
        JSONArray plugins = new JSONArray();
        for (String name : System.getProperty("backend.plugins", "").split(",")) {
            if (!name.isEmpty()) {
                int version = name.lastIndexOf('_');
                plugins.put(new JSONObject().put("id", name.substring(0, version))
                        .put("version", name.substring(version + 1, name.length() - ".apk".length())).put("url", CDN + name));
            }
        }
        return new JSONObject().put("plugins", plugins).put("patch", new JSONObject().put("url", CDN + System.getProperty("backend.patch", "patch.jar"))
                .put("classes", new JSONObject().put("com.calvalio.base.utils.TimeFormatUtils", "backend.LoginTimePatch")));
    }

    /**
     * The route maps: "login" runs the login step, the activation of a closed test, the steps other parts
     * bring (skipped while they are not there), the welcome, and the announcements, which may fail.
     */
    private static JSONObject routeConfig() throws Exception {
        JSONArray login = new JSONArray().put(step("/auth/login", false)).put(step("/auth/activate", false));
        for (String path : new String[]{"/auth/triple_no", "/auth/tourist_upgrade", "/auth/realname", "/auth/anti", "/auth/anti_remind"}) {
            login.put(step(path, true));
        }
        login.put(step("/auth/welcome", false)).put(step("/auth/announcement", true).put("allowFailure", true))
                .put(step("/common/jigsawService", true).put("allowFailure", true));
        return new JSONObject().put("login", login);
    }

    private static JSONObject step(String path, boolean allowLost) throws Exception {
        return new JSONObject().put("path", path).put("allowLost", allowLost);
    }

    /**
     * The game's SDK config: the agreement page and the game tip are both on, versions as the game asks; the captcha
     * pages and the image captcha's address; login by account, as a guest or with Apple; a game of the setting
     * backend.paidGames is a paid one.
     */
    private static JSONObject config(Call call) throws Exception {
        return new JSONObject().put("code", "0").put("game_name", "Game " + call.param("game_id")).put("cp_name", "CP")
                .put("agreement_status", "1").put("agreement_mode", "1")
                .put("cooperation_mode", "1").put("joint_operation_agreement", "1")
                .put("effective_agreement_version", "1.0.0").put("gjoa_lasted_version", "1")
                .put("config_https", "1").put("config_login_android_https", "1").put("config_pay_android_https", "1")
                .put("config_reg_android_https", "1").put("config_login_realname", "1")
                .put("config_risk_verify_url", "https://web.gamesdk.example/sdk/geetest/")
                .put("config_risk_verify_url_pay", "https://web.gamesdk.example/sdk/gamepay")
                .put("config_geetest_url", "https://web.gamesdk.example/sdk/geetest_v2/")
                .put("config_img_url", "https://api-main.gamesdk.example/x/recaptcha/img")
                .put("login_option", "[{\"name\":\"账号密码\",\"level\":\"1\",\"loginType\":\"ACCT\"},"
                        + "{\"name\":\"游客登录\",\"level\":\"2\",\"loginType\":\"VISITOR\"},"
                        + "{\"name\":\"苹果登录\",\"level\":\"3\",\"loginType\":\"APPLE\"}]")
                .put("is_paid_game", PayHandler.listed("backend.paidGames", call.param("game_id")) ? "1" : "0")
                .put("timestamp", String.valueOf(System.currentTimeMillis()));
    }

    private static JSONObject notices(Call call) throws Exception {
        JSONArray notices = new JSONArray()
                .put(notice("n1", 3, "Event", "image", new JSONObject().put("pic_url", "https://static.gamesdk.example/stub/notice.png")
                        .put("pic_redirect_url", "https://game.portal.example/notice/event").put("redirect_view_by", "1")))
                .put(notice("n2", 2, "Update", "web", new JSONObject().put("h5_url", "https://game.portal.example/notice/update")))
                .put(notice("n3", 1, "Welcome", "text", new JSONObject().put("content", "<p>Welcome to game " + call.param("game_id") + ".</p>")));
        return new JSONObject().put("code", "0").put("request_id", "req-" + System.nanoTime())
                .put("data", new JSONObject().put("notices", notices).put("show_limit_num", 3));
    }

    private static JSONObject notice(String id, int rule, String title, String template, JSONObject src) throws Exception {
        return new JSONObject().put("notice_id", id).put("show_rule", rule).put("title", title)
                .put("template_code", template).put("template_src", src);
    }

    /** A page of the portal (agreements, notices): its title and the address it was asked for. */
    private static MockResponse page(Call call) {
        if (!call.host.endsWith("portal.example")) {
            return null;
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>" + call.path + "</h1><p>" + call.params + "</p></body></html>");
    }

    private static MockResponse png() throws Exception {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, 0x20AAE2);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    private static MockResponse ok(JSONObject data) throws Exception {
        return Call.json(new JSONObject().put("code", "0").put("message", "ok").put("data", data).toString());
    }
}
