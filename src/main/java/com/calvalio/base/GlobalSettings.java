package com.calvalio.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's fixed settings: timeouts and retries in milliseconds, the web pages it opens, and the
 * switches of optional parts. Where callers use two names for one setting, both read it.
 */
public class GlobalSettings {
    private static final GlobalSettings INSTANCE = new GlobalSettings();
    private static final String PORTAL = "https://game.portal.example";

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    public int getConnectTimeout() {
        return 15000;
    }

    public int getReadTimeout() {
        return 15000;
    }

    public int getWriteTimeout() {
        return 15000;
    }

    public int getReadWriteTimeout() {
        return 15000;
    }

    /** No limit on a whole call, which may wait for the user to solve a captcha. */
    public int getCallTimeout() {
        return 0;
    }

    public int getPayCheckDelay() {
        return 2000;
    }

    public int getQueryRetryInterval() {
        return 2000;
    }

    public int getRetryDelay() {
        return getQueryRetryInterval();
    }

    public int getQueryRetryCount() {
        return 3;
    }

    public int getMaxRetry() {
        return getQueryRetryCount();
    }

    public String getBaseUrl() {
        return PORTAL + "/";
    }

    public String getAgreementUrl() {
        return PORTAL + "/yhxy/";
    }

    public String getUserAgreementUrl() {
        return getAgreementUrl();
    }

    public String getPrivacyUrl() {
        return PORTAL + "/yszc/";
    }

    public String getPrivacyPolicyUrl() {
        return getPrivacyUrl();
    }

    public String getGameCenterAgreementUrl() {
        return PORTAL + "/licence/h5/";
    }

    public String getRealNameUrl() {
        return PORTAL + "/sdk/authentication";
    }

    /** Where the hot-deploy packages are served from. */
    public String getCdnConfig() {
        return "https://static.gamesdk.example";
    }

    /** The hot config as the start last fetched it. */
    public String hotConfig = "";

    /** Hot patches: on when the hot config's cobbler_switch is "1". */
    public boolean isCobblerEnabled() {
        try {
            return "1".equals(new JSONObject(hotConfig).optString("cobbler_switch"));
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean isOaidEnabled() {
        return true;
    }

    public boolean isDeviceInfoEnabled() {
        return true;
    }

    public boolean isSslCheckEnabled() {
        return true;
    }

    public boolean isStrictSsl() {
        return true;
    }

    public boolean isVersionCheckOnly() {
        return false;
    }

    public boolean isAssetsOverrideEnabled() {
        return false;
    }

    public boolean isLocalAssetsEnabled() {
        return false;
    }

    public String getLocalAssetsMinSdkVersion() {
        return "";
    }

    /** A login that fails on the network goes on with the account's saved session. */
    public boolean isRenewalEnabled() {
        return true;
    }

    public boolean isCacheLoginEnabled() {
        return isRenewalEnabled();
    }

    public boolean isRealNameAuthRequired() {
        return true;
    }

    /** Authorizing through the companion app; it isn't installed, so the web authorization is used. */
    public boolean isSsoAuthorizeEnabled() {
        return false;
    }

    /** Whether the game's process ends when the SDK takes a minor offline. */
    public boolean isExitOnOffline() {
        return false;
    }

    public boolean shouldExitOnOffline() {
        return isExitOnOffline();
    }
}
