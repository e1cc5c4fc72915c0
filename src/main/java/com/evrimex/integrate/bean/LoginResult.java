/*
 * Built either from the server's data JSON or empty and then filled through setters; toJsonString
 * writes the same keys back out. The third account id goes by the JSON key thirdId in both
 * directions. subChannel and thirdAppId are filled only by setters.
 */
package com.evrimex.integrate.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果，来自服务器 api/login 返回的 data
 */
public class LoginResult {

    private String userId;
    private String token;
    private String thirdAccoutId;
    private String extension;
    private boolean isRegister;
    private String subChannel;
    private String thirdAppId;

    public LoginResult() {
    }

    public LoginResult(JSONObject data) {
        // optString gives "" for a missing key, and optBoolean at 449 gives false, so a sparse
        // data object still builds without throwing.
        userId = data.optString("userId");
        token = data.optString("token");
        thirdAccoutId = data.optString("thirdId");
        extension = data.optString("extension");
        isRegister = data.optBoolean("isRegister");
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 服务器下发的登录令牌
     */
    public String getAccountToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setThirdAccoutId(String thirdAccoutId) {
        this.thirdAccoutId = thirdAccoutId;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset subChannel or thirdAppId is
            // missing from the output rather than written as null.
            object.put("userId", userId).put("token", token).put("thirdId", thirdAccoutId)
                    .put("extension", extension).put("isRegister", isRegister)
                    .put("subChannel", subChannel).put("thirdAppId", thirdAppId);
        } catch (JSONException e) {
            // If a put fails, the keys added before it remain, and that partial object is still
            // returned.
            e.printStackTrace();
        }
        return object.toString();
    }
}
