/*
 * Requests the current game's notice list from the API hosts and passes the raw response text to a
 * ResultCallback. The gameOnly flag set in the constructor picks between two endpoint paths. A
 * successful response that is not a JSON object becomes a failure with code -10001, and an HTTP
 * error is reported with the exception's own code.
 */
package com.calvalio.announcement.model;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.ErrorMessage;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.BaseHttpPresenter;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.RequestListener;

/**
 * 公告数据类
 */
public class AnnouncementInfoData extends BaseHttpPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public boolean gameOnly;

    public AnnouncementInfoData(boolean gameOnly){
        this.gameOnly = gameOnly;
    }

    public void loadNotices(final ResultCallback<String> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 3213, new Class[]{ResultCallback.class}, Void.TYPE).isSupported) {
            return;
        }

        // The double-brace initializer creates an anonymous HashMap subclass whose only entry is
        // game_id.
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("game_id", UpDataModel.getGame_id());
        }};

        String gameOnlyUri = "/game-marketing/ac/notice/game/list";
        String gameUri = "/game-marketing/notice/game/list";
        // When gameOnly is true the path containing /ac/ is used; otherwise the plain notice path
        // is used.
        request(params, gameOnly ? gameOnlyUri : gameUri, 1000L, 0, new RequestListener<String>() {
            @Override
            public void onSuccess(Request request, String response) {
                super.onSuccess(request, response);
                // A null callback is allowed; the base handling still runs and the response is
                // then dropped.
                if (callback == null)
                    return;
                // Only the JSON-object check decides success here; the text is passed on unparsed.
                if (CommonTools.checkIsJSONObject(response))
                    callback.onSuccess(response);
                else
                    callback.onFailure(ErrorMessage.fromCodes("", "", String.valueOf(-10001)), -10001);
                // onComplete follows either outcome whenever a callback exists.
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException error) {
                super.onError(request, error);
                if (callback == null)
                    return;
                // The failure message is built from the exception, and the status comes from its
                // error code.
                callback.onFailure(ErrorMessage.fromException(error), error.getErrorCode());
                callback.onComplete();
            }
        });
    }

    @Override
    public List<String> getHosts() {
        // Requests go to the shared default host list from the base config.
        return GSCBaseConfig.defaultApiHosts;
    }
}
