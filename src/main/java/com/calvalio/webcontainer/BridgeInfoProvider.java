/*
 * Builds three JSON strings (device, SDK and user info) by joining static values read from
 * UpDataModel. The container activity builds them once in onCreate and hands them to the JS bridge
 * info handlers. Each method first asks PatchProxy, and when isSupported is set it returns that
 * result instead of building the string.
 */
package com.calvalio.webcontainer;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class BridgeInfoProvider extends BaseInfoProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BridgeInfoProvider() {
    }

    /**
     * os_name is always Android; OS version, network type, brand and buvid are each placed inside
     * quotes as they are read.
     */
    public String getDeviceInfoJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5949, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "{\"os_name\":\"Android\",\"os_version\": \"" + UpDataModel.osVer() + "\",\"network_type\": \"" + UpDataModel.net() + "\",\"brand\": \"" + UpDataModel.brand() + "\",\"buvid\": \"" + UpDataModel.curBuvid() + "\"}";
    }

    /**
     * The cpid key takes the merchant id, not an app or server value. The three channel_ keys
     * always hold a single space.
     */
    public String getSdkInfoJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5950, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{\"sdk_type\":\"");
        sb.append(UpDataModel.getSdk_type());
        sb.append("\",");
        sb.append("\"channelid\": \"");
        sb.append(UpDataModel.getChannel_id());
        sb.append("\",");
        sb.append("\"cpid\": \"");
        sb.append(UpDataModel.getMerchant_id());
        sb.append("\",");
        sb.append("\"appid\": \"");
        sb.append(UpDataModel.getApp_id());
        sb.append("\",");
        sb.append("\"serverid\": \"");
        sb.append(UpDataModel.getServer_id());
        sb.append("\",");
        sb.append("\"channel_cpid\":\" \",");
        sb.append("\"channel_appid\":\" \",");
        sb.append("\"channel_serverid\":\" \"}");
        return sb.toString();
    }

    /**
     * token carries the access key and role_name the static role field. role_level is always an
     * empty string.
     */
    public String getUserInfoJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5951, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "{\"token\":\"" + UpDataModel.getAccess_key() + "\",\"role_name\": \"" + UpDataModel.role + "\",\"role_level\": \"\",\"cp_id\": \"" + UpDataModel.getCpServerId() + "\",\"cp_name\": \"" + UpDataModel.getCpServerName() + "\",\"uid\": \"" + UpDataModel.getUid() + "\"}";
    }
}
