/*
 * Part of the back-end stand-in (stubs/server): the account/pay SDK base layer's endpoints, no copy of any
 * real service. verify_channel answers the host probe of a failing request; the attribute config tells which
 * device values each path carries; and a config change, once posted to stub/config_change, is announced to
 * the next API call with code 600000 and the new config, as the SDK's presenters expect, after which calls
 * pass on to the other handlers again.
 */
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.mockwebserver.MockResponse;

public class BaseLayerHandler implements Handler {

    /** The config fields of a posted change, waiting for the next API call. */
    private JSONObject pendingChange;

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        switch (call.path) {
            case "stub/config_change":
                pendingChange = new JSONObject();
                for (Map.Entry<String, String> param : call.params.entrySet()) {
                    pendingChange.put(param.getKey(), param.getValue());
                }
                return Call.json(new JSONObject().put("code", 0).toString());
            case "sdk-hot-deploy/businessPath/client/config":
                return attributeConfig(call);
            default:
                break;
        }
        if (pendingChange != null && call.path.startsWith("api/")) {
            JSONObject changed = pendingChange.put("code", "600000").put("message", "config changed")
                    .put("timestamp", String.valueOf(System.currentTimeMillis()));
            pendingChange = null;
            return Call.json(changed.toString());
        }
        if (call.path.equals("api/client/verify_channel")) {
            return Call.json(new JSONObject().put("code", 0).put("message", "ok")
                    .put("data", new JSONObject().put("host", call.host).put("channel_id", String.valueOf(call.param("channel_id"))))
                    .toString());
        }
        return null;
    }

    /** The device attributes (AttriMapTable codes) each path carries; mac and ip (5, 6) go nowhere. */
    private static MockResponse attributeConfig(Call call) throws Exception {
        for (String required : new String[]{"productId", "gameId", "sdkVersion"}) {
            if (call.param(required) == null || call.param(required).isEmpty()) {
                return Call.json(new JSONObject().put("code", -400).put("message", "missing " + required).toString());
            }
        }
        JSONObject data = new JSONObject()
                .put("blockedField", new JSONArray().put(5).put(6))
                .put("paramsMap", new JSONObject().put("device", new JSONArray().put(1).put(2).put(3).put(4).put(8)))
                .put("dataList", new JSONArray()
                        .put(new JSONObject().put("pathName", "/api/client/verify_channel").put("paramsKey", "device"))
                        .put(new JSONObject().put("pathName", "/api/client/country.list").put("paramsKey", "device")));
        return Call.json(new JSONObject().put("code", 0).put("requestId", call.param("requestId")).put("data", data).toString());
    }
}
