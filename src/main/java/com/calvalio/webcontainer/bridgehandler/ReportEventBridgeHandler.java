/*
 * Bridge handler that turns a JSON payload from the page into a custom event report: it reads four
 * required string fields and an optional "extra" object, converts "extra" to a Map, and passes
 * them to BaseSDKConnectManager. The page hears back only on success.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeResponder;

import copy.google.json.JSON;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEventBridgeHandler extends BridgeHandler {

    public static ChangeQuickRedirect changeQuickRedirect;



    @Override
    public void handle(Context context, String data, BridgeResponder responder) {
        if (PatchProxy.proxy(new Object[]{context, data, responder}, this, changeQuickRedirect, false, 6004,
                new Class[]{Context.class, String.class, BridgeResponder.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(data)){
            return;
        }

        try {
            JSONObject dataJson = new JSONObject(data);
            // getString throws on a missing page_name, event_id, model_name or log_level, skipping
            // both the report and the reply.
            String pageName = dataJson.getString("page_name");
            String eventId = dataJson.getString("event_id");
            String modelName = dataJson.getString("model_name");
            String eventLevel = dataJson.getString("log_level");
            JSONObject extendJsonStr = dataJson.optJSONObject("extra");

            JSON json = new JSON();
            // An absent "extra" reaches here as null, which String.valueOf renders as the text
            // "null"; what the map then holds depends on the JSON library.
            Map extendMap = json.fromJson(String.valueOf(extendJsonStr), Map.class);

            BaseSDKConnectManager.getInstance().reportCustomEvent(true,pageName,eventId,modelName,eventLevel,extendMap);
            responder.respond("{\"status\":\"0\",\"msg\":\"report event success\"}");

        } catch (JSONException e) {
            // Other exceptions, from the map conversion or the report call, are not caught here.
            e.printStackTrace();
        }
    }
}
