/*
 * Describes the device as a JSON object of carrier, model, OS release and brand. carrier maps the
 * SIM operator code to a fixed name and falls back to UNKNOWN.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carrier, model, OS release and brand of this device. The carrier sits under "ProvidersName "
 * (with the trailing blank) as CHINA_MOBILE, CHINA_UNICOM, CHINA_TELCOM or UNKNOWN.
 */
public class DeviceInfo {
    public final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ProvidersName ", carrier());
            json.put("model", Build.MODEL);
            json.put("release", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
        } catch (JSONException e) {
            // A put failure is logged and the fields set so far are still returned.
            LogUtils.printExceptionStackTrace(e);
        }
        return json;
    }

    public final String carrier() {
        String operator = "";
        try {
            // A missing or failing telephony service leaves operator as "", which ends in UNKNOWN.
            operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            // no telephony
        }
        // Checked before the switch, because a switch on a null String throws
        // NullPointerException.
        if (operator == null) {
            return "UNKNOWN";
        }
        switch (operator) {
            // Several codes share one name, for example "46007" also gives CHINA_MOBILE; any code
            // not listed gives UNKNOWN.
            case "46000":
            case "46002":
            case "46007":
                return "CHINA_MOBILE";
            case "46001":
                return "CHINA_UNICOM";
            case "46003":
                return "CHINA_TELCOM";
            default:
                return "UNKNOWN";
        }
    }
}
