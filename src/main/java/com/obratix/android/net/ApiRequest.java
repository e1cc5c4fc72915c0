/*
 * Builds and sends the GET for one host. fetch resolves the api's server path, merges the game and
 * device ids, the session key and the caller's params in that order into the query, and parses the
 * body as JSON. ActivateApi.execute builds one request per call and hands it the host list.
 */
package com.obratix.android.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.ApiFailoverState;
import com.obratix.android.api.AuthApi;
import com.obratix.android.api.BaseApiRequest;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.asynchttp.HttpDNSConfig;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.model.SdkConfig;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the old SDK's server api: GET host + /api/client/&lt;server path&gt; (/api/&lt;path&gt;
 * for the sdk_app_api group) with the game's ids, the device and, unless the params name one,
 * the session's access key. The answer is the whole JSON object.
 */
public class ApiRequest extends BaseApiRequest<JSONObject> {
    public final Context context;
    public final String apiName;
    public final Map<String, String> params;

    public ApiRequest(Context context, String apiName, Map<String, String> params) {
        this.context = context;
        this.apiName = apiName;
        this.params = params;
    }

    @Override
    public JSONObject fetch(String host) throws ObraTixExceptionCode, HttpException, IOException {
        // apiPaths maps an api name to its server path. A name with no entry is used as the path
        // itself.
        String path = ApiFailoverState.apiPaths.containsKey(apiName) ? ApiFailoverState.apiPaths.get(apiName) : apiName;
        // Insertion order keeps the default ids first in the query string.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("app_id", SdkConfig.appId);
        query.put("merchant_id", SdkConfig.merchantId);
        query.put("server_id", SdkConfig.serverId);
        query.put("channel_id", SdkConfig.channelId);
        query.put("sdk_ver", SdkConfig.sdkVersion);
        query.put("udid", SdkConfig.udid);
        query.put("buvid", SdkConfig.buvid);
        // The session key is added only when non-empty, so a logged-out call sends no access_key
        // at all.
        String accessKey = AuthApi.sessionCache.accessKey(context);
        if (!TextUtils.isEmpty(accessKey)) {
            query.put("access_key", accessKey);
        }
        // Put last, so a caller's key replaces a default or the session key of the same name.
        query.putAll(params);
        Uri.Builder builder = Uri.parse(host).buildUpon()
                .path(("sdk_app_api".equals(getApiGroup(apiName)) ? "/api/" : "/api/client/") + path);
        for (Map.Entry<String, String> param : query.entrySet()) {
            // A null value is sent as an empty parameter instead of the text "null".
            builder.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        HttpGet get = HttpDNSConfig.queryCacheGet(builder.build().toString());
        try {
            return new JSONObject(HttpManager.executeForString(context, get));
        } catch (JSONException e) {
            // A body that is not JSON becomes an IOException, so callers handle it like a network
            // failure.
            throw new IOException(e);
        }
    }
}
