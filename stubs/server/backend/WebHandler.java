/*
 * Part of the back-end stand-in (stubs/server): what the account/pay SDK's web pages, share and free traffic
 * call, no copy of any real service. The share config (its platforms in order; closed, code 500069, for the
 * games listed in the setting backend.shareClosedGames, a system property), the free-flow config (the app-api
 * host lists) and the free-flow URL of a source address: the carrier's proxy address for it, which carries the
 * device's local IP; without a source address the answer is refused (code 400).
 */
package backend;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public class WebHandler implements Handler {

    @Override
    public MockResponse answer(Call call) throws Exception {
        switch (call.path) {
            case "api/client/share":
                return Call.json(share(call).toString());
            case "api/config":
                return Call.json(new JSONObject().put("code", "0").put("message", "ok").put("data", new JSONObject()
                        .put("free_flow_android_https", "1")
                        .put("free_flow_http_list", "http://app-api-1.gamesdk.example,http://app-api-3.gamesdk.example")
                        .put("free_flow_https_list", "https://app-api-1.gamesdk.example,https://app-api-3.gamesdk.example"))
                        .toString());
            case "api/free_flow/unicom/product/get_free_url":
                return Call.json(freeUrl(call).toString());
            default:
                return null;
        }
    }

    private static JSONObject share(Call call) throws Exception {
        String closed = System.getProperty("backend.shareClosedGames", "");
        if (Arrays.asList(closed.split(",")).contains(call.param("game_id"))) {
            return new JSONObject().put("code", 500069).put("message", "share closed");
        }
        JSONObject share = new JSONObject().put("code", 0).put("share_title", "分享到").put("share_cancel_content", "取消")
                .put("channel_seq", "wechat,friendcircle,qq,qqzone,weibo");
        for (String channel : new String[]{"wechat", "friendcircle", "qq", "qqzone", "weibo"}) {
            share.put(channel + "_content", new JSONObject().put("channel_app_id", channel + "-app")
                    .put("channel_name", channel).put("channel_icon", "https://static.gamesdk.example/stub/notice.png"));
        }
        return share;
    }

    private static JSONObject freeUrl(Call call) throws Exception {
        String source = call.param("source_url");
        if (source == null || source.isEmpty()) {
            return new JSONObject().put("code", "400").put("message", "source_url missing");
        }
        source = URLDecoder.decode(source, StandardCharsets.UTF_8);
        String pip = String.valueOf(call.param("pip"));
        return new JSONObject().put("code", "0").put("message", "ok").put("flag", "1").put("product", "1").put("pip", pip)
                .put("target_url", "https://free-flow.gamesdk.example/proxy?pip=" + pip + "&url="
                        + URLEncoder.encode(source, StandardCharsets.UTF_8));
    }
}
