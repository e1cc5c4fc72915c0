/*
 * Bridge handler that reads the "uri" field of a JSON payload and, only when it starts with
 * PORTAL, copies the URI's query parameters into a Bundle and passes them to the route service the
 * router resolves for that URI. The page never gets a reply, and any failure along the way is
 * caught and only printed.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.webcontainer.jsbridge.BridgeHandler;
import com.calvalio.webcontainer.jsbridge.BridgeResponder;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 继承BridgeHandler,在html中进行桥接调用,将 biligame://portal 开头的uri路由到原生服务
 */

public class OpenUriBridgeHandler extends BridgeHandler {

    public static final String PORTAL = "biligame://portal";

    public String tag = "OpenUriBridgeHandler";

    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void handle(final Context context, String data, final BridgeResponder responder) {
        if (PatchProxy.proxy(new Object[]{context, data, responder}, this, changeQuickRedirect, false, 6001,
                new Class[]{Context.class, String.class, BridgeResponder.class}, void.class).isSupported) {
            return;
        }
        Log.d(tag, "uriStr->" + data + ",Thread is " + Thread.currentThread().getName());
        try {
            if (!TextUtils.isEmpty(data)) {
                // getString throws JSONException when "uri" is missing, which the catch below
                // swallows.
                JSONObject uriJson = new JSONObject(data);
                String path = uriJson.getString("uri");
                if (path.startsWith(PORTAL)) {
                    Uri uri = Uri.parse(path);
                    Bundle bundle = new Bundle();
                    // Each key the helper returns becomes a string extra, so a URI with ?a=1&b=2
                    // yields entries under a and b.
                    Map<String, String> data1 = com.base.router.utils.TextUtils.splitQueryParameters(uri);
                    Iterator<String> keyIterator = data1.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        bundle.putString(key, data1.get(key));
                    }
                    // The cast assumes this URI routes to a BaseRouteProcessService; a mismatch or
                    // a null result surfaces as an exception caught below.
                    BaseRouteProcessService routeProcessService = (BaseRouteProcessService) Router.getInstance().build(uri).navigation();
                    routeProcessService.withParams(bundle).subscribe(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
