package com.obratix.android.api;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * A request that ended without the data asked for. mCode is the server's error code, or 0 when
 * no server answered. backUpUrl names the host to use instead (800011, -500); newConfig is the
 * whole error answer (a renewed session for 600000, hints such as need_captch otherwise).
 */
public class ObraTixExceptionCode extends Exception {
    /**
     * Messages for error codes from the switch config's "code_message" object, shown instead of
     * the server's own text.
     */
    public static final Map<Integer, String> cdnCodeMap = new ConcurrentHashMap<>();

    public int mCode;
    public String backUpUrl = "";
    public JSONObject newConfig;

    public ObraTixExceptionCode(String message) {
        super(message);
    }

    public ObraTixExceptionCode(JSONObject answer) {
        super(answer.optString("message"));
        mCode = answer.optInt("code");
        backUpUrl = answer.optString("backup_url");
        newConfig = answer;
    }

    public String getErrorMessage() {
        String message = cdnCodeMap.get(mCode);
        return TextUtils.isEmpty(message) ? getMessage() : message;
    }

    public static void initCDNCodeMap(String json) {
        try {
            JSONObject messages = new JSONObject(json).optJSONObject("code_message");
            if (messages == null) {
                return;
            }
            for (Iterator<String> keys = messages.keys(); keys.hasNext(); ) {
                String code = keys.next();
                cdnCodeMap.put(Integer.parseInt(code), messages.optString(code));
            }
        } catch (Exception e) {
            // no map in this config
        }
    }
}
