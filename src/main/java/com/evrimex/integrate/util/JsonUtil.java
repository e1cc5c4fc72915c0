/*
 * Builds JSON objects whose keys are limited to a fixed whitelist for each kind of payload. The
 * private constructor takes the allowed keys and a label used in error logs. setValue stores a key
 * only if it is on the list, logs an error otherwise, and returns the same instance so calls can
 * be chained. getLoginJson hands back the builder for callers to fill and serialize with toString.
 * The two device methods fill five fields from a new DeviceInfo and return the bare JSONObject.
 */
package com.evrimex.integrate.util;

import android.util.Log;

import com.evrimex.integrate.helper.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public final static String ADVCHANNEL = "advChannel";
    public final static String CHANNELNAME = "channelName";
    public final static String USERID = "userId";
    public final static String TOKEN = "token";
    public final static String EXINFO = "exInfo";
    public final static String SDKVERSION = "sdkVersion";
    public final static String APPID = "appId";
    public final static String THIRDAPPID = "thirdAppId";

    public final static String ACCOUNT_TOKEN = "accountToken";



    public final static String DEVICEINFO = "deviceInfo";
    private final static String MODEL = "model";
    private final static String OPERATOROS = "operatorOs";
    private final static String DEVICENO = "deviceNo";
    private final static String LOCALMAC = "localMac";
    private final static String ANDROIDID = "androidId";

    public final static String THIRD_ID = "thirdId";

    private JSONObject object;

    private String[] typeArray;

    private String jsonName;

    private JsonUtil(String[] typeArray,String jsonName) {
        this.typeArray = typeArray;
        this.jsonName = jsonName;
        this.object = new JSONObject();
    }


    /**
     * A later call with the same key overwrites the earlier value. A JSONException from put is
     * only printed, so the method still returns this and the chain continues.
     */
    public JsonUtil setValue(String type,Object value) {
        try {
           if(isEnable(type)) {
               object.put(type,value);
           } else {
               Log.e("INTEGRATESDK","the type { "+type+" } is not support in { "+this.jsonName+" } json !" );
           }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return this;
    }

    /**
     * A linear scan with equals, so matching is exact and case-sensitive; a null type never
     * matches and is logged as unsupported.
     */
    private boolean isEnable(String type) {
        for(String item : typeArray) {
            if(item.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject getJsonObject() {
        return this.object;
    }


    public static JsonUtil getLoginJson()
    {
        // The device keys such as "model" are not on this list, so device data can only go in as a
        // single value under DEVICEINFO.
        String[] typeArray = new String[]{ADVCHANNEL,CHANNELNAME,USERID,TOKEN,APPID,SDKVERSION,EXINFO,DEVICEINFO,THIRDAPPID};

        JsonUtil util = new JsonUtil(typeArray,"getLoginJson");

        return util;
    }

    public static JSONObject getDeviceSimpleJson() {

        String[] supportType = new String[]{MODEL,OPERATOROS,DEVICENO,LOCALMAC,ANDROIDID};


        JsonUtil util = new JsonUtil(supportType,"getDeviceSimpleJson");
        // A fresh DeviceInfo is created on every call, so each call reads the device again and
        // returns a new object.
        DeviceInfo info = new DeviceInfo();

        util.setValue(MODEL, info.getModel())
                .setValue(OPERATOROS, info.getOperatorOs())
                .setValue(DEVICENO,info.getDeviceNo())
                .setValue(LOCALMAC,info.getLocalMac())
                .setValue(ANDROIDID,info.getAndroidId());

        return util.getJsonObject();
    }

    public static  JSONObject getDeviceDetailJson() {
        String[] supportType = new String[]{MODEL,OPERATOROS,DEVICENO,LOCALMAC,ANDROIDID};

        // Fills the same five fields from DeviceInfo as getDeviceSimpleJson and passes the same
        // label for error logs.
        JsonUtil util = new JsonUtil(supportType,"getDeviceSimpleJson");
        DeviceInfo info = new DeviceInfo();

        util.setValue(MODEL, info.getModel())
                .setValue(OPERATOROS, info.getOperatorOs())
                .setValue(DEVICENO,info.getDeviceNo())
                .setValue(LOCALMAC,info.getLocalMac())
                .setValue(ANDROIDID,info.getAndroidId());

        return util.getJsonObject();
    }

    @Override
    public String toString() {
        // Serializes only the values that setValue accepted.
        return object.toString();
    }
}
