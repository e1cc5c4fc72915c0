/*
 * Has setters but no getters, so getTrackData is the only way the values come out. All 17 string
 * fields go into one JSON object under keys that match the field names. A new object is built on
 * each call, so setters called later show up in the next call.
 */
package com.evrimex.integrate.bean;

import org.json.JSONException;
import org.json.JSONObject;
/**
 * 广告归因上报数据
 */
public class SubmitAdBean {
    private String gameId;
    private String appKey;
    private String packageName;
    /**
     * The three device fields are set and serialized separately, each under its own key.
     */
    private String device1;
    private String device2;
    private String device3;
    private String oaid;
    private String osVersion;
    private String resolution;
    private String manufacturer;
    private String deviceType;
    private String carrier;
    private String networkType;
    private String ip;
    private String time;
    /**
     * rmb and orderNumber are plain strings like the other fields; nothing here checks them as an
     * amount or an id.
     */
    private String rmb;
    private String orderNumber;

    /**
     * None of the setters check their input; empty strings are kept as they are.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDevice1(String device1) {
        this.device1 = device1;
    }

    public void setDevice2(String device2) {
        this.device2 = device2;
    }

    public void setDevice3(String device3) {
        this.device3 = device3;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * 上报的归因数据（JSON）
     */
    public String getTrackData() {
        // Values left unset are null, and org.json drops null puts, so a bean with nothing set
        // serializes as "{}".
        JSONObject object = new JSONObject();
        try {
            object.put("gameId", gameId);
            object.put("appKey", appKey);
            object.put("packageName", packageName);
            object.put("device1", device1);
            object.put("device2", device2);
            object.put("device3", device3);
            object.put("oaid", oaid);
            object.put("osVersion", osVersion);
            object.put("resolution", resolution);
            object.put("manufacturer", manufacturer);
            object.put("deviceType", deviceType);
            object.put("carrier", carrier);
            object.put("networkType", networkType);
            object.put("ip", ip);
            object.put("time", time);
            object.put("rmb", rmb);
            object.put("orderNumber", orderNumber);
        } catch (JSONException e) {
            // On a JSONException, the keys already added remain and that partial JSON is returned.
            e.printStackTrace();
        }
        return object.toString();
    }
}
