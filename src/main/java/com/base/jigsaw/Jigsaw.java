package com.base.jigsaw;

import android.content.Context;

import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.parser.Page;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server-driven pages: the view config they follow and the device, game, channel and SDK they are asked
 * for. init asks the pages' server whether they are open for this game; a host loads a page by its name.
 */
public class Jigsaw {
    private static final Jigsaw INSTANCE = new Jigsaw();
    public static final String HOST = "https://jigsaw.gamesdk.example";

    public Context context;
    public ViewConfig viewConfig;
    public String buvid;
    public String gameId;
    public String channelId;
    public String sdkVer;
    private final OkHttpClient client = new OkHttpClient();

    public static Jigsaw getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, ViewConfig viewConfig, String buvid, String gameId, String channelId, String sdkVer) {
        INSTANCE.context = context;
        INSTANCE.viewConfig = viewConfig;
        INSTANCE.buvid = buvid;
        INSTANCE.gameId = gameId;
        INSTANCE.channelId = channelId;
        INSTANCE.sdkVer = sdkVer;
        INSTANCE.get(INSTANCE.url("config"), new Answer() {
            @Override
            public void onData(JSONObject data) {
                viewConfig.setOpen(data.optBoolean("open"));
            }

            @Override
            public void onError(String message) {
                // no answer: the pages stay as the config was built
            }
        });
    }

    public ViewConfig getViewConfig() {
        return viewConfig;
    }

    /** Loads the page {@code name} for user {@code uid}; the callback hears it on a network thread. */
    public void loadPage(String name, String uid, final PageCallback callback) {
        get(url("page").addQueryParameter("name", name).addQueryParameter("uid", uid), new Answer() {
            @Override
            public void onData(JSONObject data) {
                Page page;
                try {
                    page = Page.parse(data.toString());
                } catch (RuntimeException e) {
                    callback.onError("页面加载失败");
                    return;
                }
                callback.onPage(page);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    private HttpUrl.Builder url(String path) {
        HttpUrl.Builder url = HttpUrl.parse(HOST).newBuilder().addPathSegment(path);
        String[][] params = {{"buvid", buvid}, {"game_id", gameId}, {"channel_id", channelId}, {"sdk_ver", sdkVer}};
        for (String[] param : params) {
            if (param[1] != null) {
                url.addQueryParameter(param[0], param[1]);
            }
        }
        return url;
    }

    /** A GET whose answer is {code, message, data}: code "0" gives the data, any other the message. */
    private void get(HttpUrl.Builder url, final Answer answer) {
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer.onError("网络异常，请重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json;
                try {
                    json = new JSONObject(response.body().string());
                } catch (Exception e) {
                    answer.onError("网络异常，请重试");
                    return;
                } finally {
                    response.close();
                }
                if ("0".equals(json.optString("code")) && json.optJSONObject("data") != null) {
                    answer.onData(json.optJSONObject("data"));
                } else {
                    answer.onError(json.optString("message", "网络异常，请重试"));
                }
            }
        });
    }

    private interface Answer {
        void onData(JSONObject data);

        void onError(String message);
    }

    /** A page loaded, or the message of why it didn't. */
    public interface PageCallback {
        void onPage(Page page);

        void onError(String message);
    }
}
