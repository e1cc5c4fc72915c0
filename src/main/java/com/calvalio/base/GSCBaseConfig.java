/*
 * Holds the SDK's dynamic configuration in one lazily created shared instance. It keeps ordered
 * host lists for login, payment, registration, app API and stats traffic, along with http/https
 * switches, agreement and real-name settings, captcha page URLs, a server clock offset and the
 * allowed login options. updateConfig and updateFreeFlow take server response models and merge
 * their comma-separated host strings into the default lists by moving the listed hosts to the
 * front, while flags and URLs are overwritten outright. Getters pick the https or http list from
 * the matching flag and hand back the live list, so a caller that reports a bad host through
 * moveHostToEnd or its aliases reorders that same list for later requests. Agreement checks read
 * and write per-uid versions through CommonTools, and the block at the end maps further method
 * names onto these members.
 */
package com.calvalio.base;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.ConfigFreeResModel;
import com.calvalio.base.model.ConfigLoginOptionResModel;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.google.gson.reflect.TypeToken;

import copy.google.json.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 动态配置
 */
public class GSCBaseConfig {
    /**
     * Set by getInstance on its first call and stays null until then.
     */
    public static GSCBaseConfig instance;
    /**
     * Handed to each PatchProxy.proxy call in this class, including those inside the anonymous
     * comparator.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built-in default hosts. Each instance copies these arrays into its own LinkedList fields at
     * construction, so later reordering changes those lists and never these arrays.
     */
    public static String[] payHttpHosts = {"http://pay-east.gamesdk.example", "http://pay-server.gamesdk.example", "http://pay-main.gamesdk.example"};
    public static String[] payHttpsHosts = {"https://pay-east.gamesdk.example", "https://pay-server.gamesdk.example", "https://pay-main.gamesdk.example"};
    public static String[] loginHttpHosts = {
            "http://portal.gamesdk.example",
            "http://login-east.gamesdk.example",
            "http://login-main.gamesdk.example"
    };
    public static String[] loginHttpsHosts = {
            "https://portal.gamesdk.example",
            "https://login-east.gamesdk.example",
            "https://login-main.gamesdk.example"
    };

    /**
     * The same three login hosts as loginHttpHosts and loginHttpsHosts, in another order. They
     * seed the lists that getLoginAndroidHosts returns.
     */
    public static String[] loginHttpHostsReordered = {
            "http://login-east.gamesdk.example",
            "http://login-main.gamesdk.example",
            "http://portal.gamesdk.example"
    };
    public static String[] loginHttpsHostsReordered = {
            "https://login-east.gamesdk.example",
            "https://login-main.gamesdk.example",
            "https://portal.gamesdk.example"
    };

    public static String[] regHttpHosts = {"http://portal.gamesdk.example", "http://interface.gamesdk.example"};
    public static String[] regHttpsHosts = {"https://portal.gamesdk.example", "https://interface.gamesdk.example"};

    public static String[] appApiHttpHosts = {"http://app-api-1.gamesdk.example", "http://app-api-3.gamesdk.example"};
    public static String[] appApiHttpsHosts = {"https://app-api-1.gamesdk.example", "https://app-api-3.gamesdk.example"};

    public static String[] gameInfocHosts = {"https://stats.gamesdk.example"};

    /**
     * The double-brace initializer creates an anonymous ArrayList subclass holding one entry.
     * defaultApiHosts further down is initialised later in textual order and points at this same
     * list object.
     */
    public static List<String> apiHosts = new ArrayList<String>() {
        {
            add("https://api.gamesdk.example");
        }
    };

    /**
     * Monitor for the list edits in moveToFront, buildHostUrls and moveHostToEnd; each of them
     * holds it while it changes or reads a host list.
     */
    public final Object lock = new Object();

    /**
     * Each field is a fresh list built by toHostList, so null or empty array entries are dropped
     * and the static arrays are not touched by later reordering.
     */
    public LinkedList<String> loginHttpList = toHostList(loginHttpHosts);
    public LinkedList<String> loginHttpsList = toHostList(loginHttpsHosts);

    public LinkedList<String> loginHttpReorderedList = toHostList(loginHttpHostsReordered);
    public LinkedList<String> loginHttpsReorderedList = toHostList(loginHttpsHostsReordered);

    public LinkedList<String> payHttpList = toHostList(payHttpHosts);
    public LinkedList<String> payHttpsList = toHostList(payHttpsHosts);

    public LinkedList<String> regHttpList = toHostList(regHttpHosts);
    public LinkedList<String> regHttpsList = toHostList(regHttpsHosts);

    public LinkedList<String> appApiHttpList = toHostList(appApiHttpHosts);
    public LinkedList<String> appApiHttpsList = toHostList(appApiHttpsHosts);

    public LinkedList<String> gameInfocList = toHostList(gameInfocHosts);

    /**
     * These lists stay empty until setIdcPayHosts fills them. buildHostUrls searches them to find
     * the group that a given pay host belongs to.
     */
    public LinkedList<String> idcPayHostShList = new LinkedList<>();
    public LinkedList<String> idcPayHostList = new LinkedList<>();
    public LinkedList<String> idcPayHostGzList = new LinkedList<>();

    //http/https开关
    public String loginHttpsFlag = "1";
    /**
     * The getters compare these flags with "1". Exactly "1" selects the https list, and any other
     * value, null included, selects the http list.
     */
    public String loginAndroidHttpsFlag = "1";
    public String payAndroidHttpsFlag = "1";
    public String regAndroidHttpsFlag = "1";

    //用户协议生效版本
    public String effectiveAgreementVersion = "0.0.0";
    /**
     * Per-uid stored versions are compared against effectiveAgreementVersion by the V1 methods and
     * against gjoaLastedVersion by the others.
     */
    public String gjoaLastedVersion = "0";
    public String jointOperationAgreement = "0";

    /**
     * isCooperationMode accepts "1" or "2", and isCooperationModeZero accepts only "0". Null
     * matches neither.
     */
    public String cooperationMode = "0";
    public String agreementMode = "0";
    /**
     * Default text that getAuthContent returns until updateConfig overwrites it with the model's
     * auth_content.
     */
    public String authContent = "根据国家规定，未实名账号的游戏体验时长不得超过60分钟，且不可进行游戏内充值。请尽快完成实名认证，获得完整游戏体验。";
    public String waterMark = "0";

    public String loginRealname = "1";
    public String agreementStatus = "0";

    public String riskVerifyUrl = "https://web.gamesdk.example/sdk/geetest/"; //风控验证
    public String riskVerifyUrlPay = "https://web.gamesdk.example/sdk/gamepay"; //支付风控验证页面
    public String geetestUrl = "https://web.gamesdk.example/sdk/geetest_v2/"; //极验验证
    public String imgUrl = "https://api-main.gamesdk.example/x/recaptcha/img"; //图片验证
    /**
     * getAppApiHosts returns the https app API list only when this equals "1".
     */
    public String freeFlowAndroidHttps = "1";

    /**
     * A comma-separated uid list read by isInFingerprintScope. It stays null until updateConfig
     * assigns it.
     */
    public String deviceFingerprintScope;

    /**
     * Local clock minus server clock, in milliseconds, set by setTimeOffset. At zero,
     * getServerTime returns the local clock unchanged.
     */
    public long timeOffset = 0L;

    /**
     * The constructor fills this with the two defaults. parseLoginOptions later replaces its
     * contents in place, so references to it stay valid.
     */
    public List<ConfigLoginOptionResModel> loginOptions = new LinkedList<>();

    public GSCBaseConfig() {
        // Field initializers run before this body, so loginOptions already exists when the
        // defaults are added.
        initDefaultLoginOptions();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static GSCBaseConfig getInstance() {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // body. The methods below that start with PatchProxy.proxy follow the same pattern, each
        // passing its arguments, their types and its own numeric id.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3535, new Class[0], GSCBaseConfig.class);
        if (proxyResult.isSupported) {
            return (GSCBaseConfig) proxyResult.result;
        }
        if (instance == null) {
            instance = new GSCBaseConfig();
        }
        return instance;
    }

    public void updateConfig(ConfigResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 3536, new Class[]{ConfigResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null model leaves every setting as it was.
        if (model == null) {
            return;
        }
        // These direct assignments replace the current values with whatever the model holds, null
        // included. The host lists handled further down are merged instead and keep their defaults
        // when the model's string is empty.
        waterMark = model.config_waterMark; // 游戏是否开启水印: 1开启，0关闭(默认)
        String dnsEnable = model.config_dns;
        String realnameEnable = model.config_realname; // 是否启用实名认证
        loginRealname = model.config_login_realname; // 是否需要强制实名: 1强制实名，0不强制实名
        agreementStatus = model.agreement_status; // 是否需要用户协议: 1需要协议，0不需要协议(默认)
        String gameId = model.game_name;
        String channel = model.cp_name;
        String register = model.config_tourist_register;
        String regAcct = model.config_namepwd_register;
        String https = model.config_https; // 0关闭 1开启
        // loginHttpsFlag takes the generic config_https switch, while the three Android flags
        // below each come from their own model field.
        loginHttpsFlag = https;
        loginAndroidHttpsFlag = model.config_login_android_https;
        payAndroidHttpsFlag = model.config_pay_android_https;
        regAndroidHttpsFlag = model.config_reg_android_https;
        String phoneEnable = model.account_phone_mail_bind;
        String secureEnable = model.account_security;
        riskVerifyUrl = model.config_risk_verify_url; // 风控拦截地址
        riskVerifyUrlPay = model.config_risk_verify_url_pay; // 风控验证
        geetestUrl = model.config_geetest_url; // 极验验证地址
        imgUrl = model.config_img_url; // 图片验证-地址
        String loginHttpList = model.http_list;
        String loginHttpsList = model.http_lists;
        String reorderHttpList = model.config_login_http; //登陆域名http列表
        String reorderHttpsList = model.config_login_https; //登陆域名https列表
        String gameInfocList = model.config_gameinfoc; //gameinfoc域名列表
        String payHttpList = model.config_pay_http; //支付域名
        String payHttpsList = model.config_pay_https;
        String regHttpList = model.config_reg_http_list; //注册域名
        String regHttpsList = model.config_reg_https_list;
        deviceFingerprintScope = model.device_fingerprint_scope;
        authContent = model.auth_content;
        String appleLoginSwitch = model.config_apple_login_switch; // 苹果登录开关
        effectiveAgreementVersion = model.effective_agreement_version; // 用户协议生效版本
        gjoaLastedVersion = model.gjoa_lasted_version;
        jointOperationAgreement = model.joint_operation_agreement;
        cooperationMode = model.cooperation_mode;
        agreementMode = model.agreement_mode;
        String payHost = model.idc_pay_host; //支付地址idc配置
        String payHostSh = model.idc_pay_host_sh;
        String payHostGz = model.idc_pay_host_gz;
        String timestamp = model.timestamp;
        String loginOptions = model.login_option;
        // isPaidGame becomes true only for exactly "1"; null or any other value gives false.
        UpDataModel.isPaidGame = TextUtils.equals("1", model.is_paid_game); // 付费游戏: 1是

        // setTimeOffset and parseLoginOptions leave their targets unchanged on empty input, as do
        // the merge setters here. setIdcPayHosts instead replaces all three idc lists, even with
        // empty ones.
        setLoginHostsDefault(loginHttpList, loginHttpsList);
        setLoginReorderedHosts(reorderHttpList, reorderHttpsList);
        setPayHosts(payHttpList, payHttpsList);
        setRegHosts(regHttpList, regHttpsList);
        setGameInfocHosts(gameInfocList);
        setIdcPayHosts(payHost, payHostSh, payHostGz);
        setTimeOffset(timestamp);
        parseLoginOptions(loginOptions);
    }

    /**
     * The values are read from the model's nested data member, not from the passed model's own
     * fields.
     */
    public void updateFreeFlow(ConfigFreeResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 3537, new Class[]{ConfigFreeResModel.class}, Void.TYPE).isSupported) {
            return;
        }
        ConfigFreeResModel settingBean = model.data;
        freeFlowAndroidHttps = settingBean.free_flow_android_https;
        setAppApiHosts(settingBean.free_flow_http_list, settingBean.free_flow_https_list);
    }

    /**
     * Merges comma-separated strings into the app API lists. A null argument skips that list. An
     * empty string splits into one empty entry, which toHostList drops, so it is skipped as well.
     */
    public final void setAppApiHosts(String httpList, String httpsList) {
        if (PatchProxy.proxy(new Object[]{httpList, httpsList}, this, changeQuickRedirect, false, 3543, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (httpList != null) {
            String[] hosts = httpList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, appApiHttpList);
            }
        }
        if (httpsList != null) {
            String[] hosts = httpsList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, appApiHttpsList);
            }
        }
    }

    /**
     * Merges into the default login lists, with the same null and empty handling as
     * setAppApiHosts.
     */
    public final void setLoginHostsDefault(String httpList, String httpsList) {
        if (PatchProxy.proxy(new Object[]{httpList, httpsList}, this, changeQuickRedirect, false, 3544, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (httpList != null) {
            String[] hosts = httpList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, loginHttpList);
            }
        }
        if (httpsList != null) {
            String[] hosts = httpsList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, loginHttpsList);
            }
        }
    }

    /**
     * Merges into the reordered login lists that getLoginAndroidHosts uses. TextUtils.isEmpty
     * skips both null and empty strings before splitting.
     */
    public final void setLoginReorderedHosts(String httpList, String httpsList) {
        if (PatchProxy.proxy(new Object[]{httpList, httpsList}, this, changeQuickRedirect, false, 3545, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(httpList)) {
            String[] hosts = httpList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, loginHttpReorderedList);
            }
        }

        if (!TextUtils.isEmpty(httpsList)) {
            String[] hosts = httpsList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, loginHttpsReorderedList);
            }
        }
    }

    /**
     * Merges into the pay lists. Hosts not named in the strings stay behind the named ones in
     * their former order.
     */
    public final void setPayHosts(String httpList, String httpsList) {
        if (PatchProxy.proxy(new Object[]{httpList, httpsList}, this, changeQuickRedirect, false, 3546, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(httpList)) {
            String[] hosts = httpList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, payHttpList);
            }
        }

        if (!TextUtils.isEmpty(httpsList)) {
            String[] hosts = httpsList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, payHttpsList);
            }
        }
    }

    public final void setRegHosts(String regHttpList, String regHttpsList) {
        if (PatchProxy.proxy(new Object[]{regHttpList, regHttpsList}, this, changeQuickRedirect, false, 3547, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(regHttpList)) {
            String[] hosts = regHttpList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                // this.regHttpList is needed because the parameter of the same name shadows the
                // field.
                moveToFront(theList, this.regHttpList);
            }
        }

        if (!TextUtils.isEmpty(regHttpsList)) {
            String[] hosts = regHttpsList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                moveToFront(theList, this.regHttpsList);
            }
        }
    }

    /**
     * Merges into the single stats host list; there is no https variant.
     */
    public final void setGameInfocHosts(String gameInfocList) {
        if (PatchProxy.proxy(new Object[]{gameInfocList}, this, changeQuickRedirect, false, 3548, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(gameInfocList)) {
            String[] hosts = gameInfocList.split(",");
            LinkedList<String> theList = toHostList(hosts);
            if (theList != null && theList.size() > 0) {
                // this.gameInfocList is needed because the parameter shadows the field.
                moveToFront(theList, this.gameInfocList);
            }
        }
    }

    /**
     * Replaces all three idc lists rather than merging, so a null or empty string leaves that
     * group empty.
     */
    public final void setIdcPayHosts(String payHost, String payHostSh, String payHostGz) {
        if (PatchProxy.proxy(new Object[]{payHost, payHostSh, payHostGz}, this, changeQuickRedirect, false, 3549, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        idcPayHostList = splitHosts(payHost);
        idcPayHostShList = splitHosts(payHostSh);
        idcPayHostGzList = splitHosts(payHostGz);
    }

    /**
     * Puts the hosts of theList at the head of defaultHostList in theList's order, keeping the
     * remaining defaults behind them. For example, defaults [a,b,c] with theList [c,x]: x is
     * inserted first, giving [x,a,b,c], then c is removed and inserted at the front, giving
     * [c,x,a,b].
     */
    public final void moveToFront(LinkedList<String> theList, LinkedList<String> defaultHostList) {
        if (PatchProxy.proxy(new Object[]{theList, defaultHostList}, this, changeQuickRedirect, false, 3550, new Class[]{LinkedList.class, LinkedList.class}, Void.TYPE).isSupported) {
            return;
        }
        if (theList == null || theList.size() <= 0) {
            return;
        }

        int size = theList.size();
        // Walking backwards matters, because each host goes to index 0; the first entry of theList
        // is handled last and so ends up first.
        for (int i = size - 1; i >= 0; i--) {
            String host = theList.get(i);
            if (!TextUtils.isEmpty(host)) {
                // The lock is taken per host, so another locked edit can run between two hosts of
                // one merge.
                synchronized (lock) {
                    // move to front
                    defaultHostList.remove(host);
                    defaultHostList.add(0, host);
                }
            }
        }
    }

    /**
     * Copies the array into a new list, skipping null and empty entries. A null or empty array
     * gives an empty list, never null.
     */
    public final LinkedList<String> toHostList(String[] hosts) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hosts}, this, changeQuickRedirect, false, 3551, new Class[]{String[].class}, LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList<String>) proxyResult.result;
        }
        LinkedList<String> theList = new LinkedList<>();
        if (hosts != null && hosts.length > 0) {
            for (String host : hosts) {
                if (host != null && host.length() > 0) {
                    theList.add(host);
                }
            }
        }
        return theList;
    }

    /**
     * Splits on commas and drops empty pieces, so "a,,b" gives [a,b]. A null or empty string gives
     * an empty list.
     */
    public final LinkedList<String> splitHosts(String nonsplitHosts) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{nonsplitHosts}, this, changeQuickRedirect, false, 3552, new Class[]{String.class}, LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList<String>) proxyResult.result;
        }
        LinkedList<String> theList = new LinkedList<>();
        if (!TextUtils.isEmpty(nonsplitHosts)) {
            theList = toHostList(nonsplitHosts.split(","));
        }
        return theList;
    }

    public LinkedList<String> getAppApiHosts() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3553, new Class[0], LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList) proxyResult.result;
        }
        // Returns the field itself, not a copy, so callers see later merges and reorders.
        return TextUtils.equals(freeFlowAndroidHttps, "1") ? appApiHttpsList : appApiHttpList;
    }

    public LinkedList<String> getLoginHosts() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3554, new Class[0], LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList) proxyResult.result;
        }
        // Returns the live login list chosen by loginHttpsFlag; passing it to moveHostToEnd
        // changes what later calls return.
        return TextUtils.equals("1", loginHttpsFlag) ? loginHttpsList : loginHttpList;
    }

    public LinkedList<String> getLoginHostsAll() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3558, new Class[0], LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList) proxyResult.result;
        }
        // Builds a new list with the https hosts first and then the http hosts. Changes to it do
        // not touch the fields.
        LinkedList<String> all = new LinkedList<>();
        if (loginHttpsList != null && loginHttpsList.size() > 0) {
            all.addAll(loginHttpsList);
        }
        if (loginHttpList != null && loginHttpList.size() > 0) {
            all.addAll(loginHttpList);
        }
        return all;
    }

    public LinkedList<String> getLoginAndroidHosts() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3555, new Class[0], LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList) proxyResult.result;
        }
        // Chooses between the reordered login lists using loginAndroidHttpsFlag, which is separate
        // from loginHttpsFlag.
        return TextUtils.equals(loginAndroidHttpsFlag, "1") ? loginHttpsReorderedList : loginHttpReorderedList;
    }

    public LinkedList<String> getPayAndroidHosts() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3556, new Class[0], LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList) proxyResult.result;
        }
        // Chooses between the pay lists using payAndroidHttpsFlag.
        return TextUtils.equals(payAndroidHttpsFlag, "1") ? payHttpsList : payHttpList;
    }

    public LinkedList<String> getRegHosts() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3557, new Class[0], LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList) proxyResult.result;
        }
        // Chooses between the registration lists using regAndroidHttpsFlag.
        return TextUtils.equals(regAndroidHttpsFlag, "1") ? regHttpsList : regHttpList;
    }

    public LinkedList<String> buildHostUrls(String payHost) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payHost}, this, changeQuickRedirect, false, 3559, new Class[]{String.class}, LinkedList.class);
        if (proxyResult.isSupported) {
            return (LinkedList) proxyResult.result;
        }
        LinkedList<String> theHosts;
        synchronized (lock) {
            theHosts = new LinkedList<>();
            if (TextUtils.isEmpty(payHost)) {
                return theHosts;
            }
            // use the idc host group that contains this host
            if (idcPayHostList.contains(payHost)) {
                // theHosts now refers to the shared idc list, which the loop below only reads,
                // under the lock.
                theHosts = idcPayHostList;
            } else if (idcPayHostShList.contains(payHost)) {
                theHosts = idcPayHostShList;
            } else if (idcPayHostGzList.contains(payHost)) {
                theHosts = idcPayHostGzList;
            } else {
                theHosts.add(payHost);
            }
            LinkedList<String> urllist = new LinkedList<>();
            // The scheme follows payAndroidHttpsFlag, the same switch that getPayAndroidHosts
            // uses.
            String prefix = TextUtils.equals(payAndroidHttpsFlag, "1") ? "https://" : "http://";
            for (String host : theHosts) {
                urllist.add(prefix + host);
            }
            return urllist;
        }
    }

    public void saveUidAgreementVersionV1(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3560, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty uid stores nothing. Otherwise the current effectiveAgreementVersion is recorded
        // for that uid.
        if (TextUtils.isEmpty(uid)) return;
        CommonTools.putUidAgreementVersionV1(uid, effectiveAgreementVersion);
    }

    public void saveUidAgreementVersion(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3562, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Records gjoaLastedVersion for the uid; this is the counterpart that
        // isUidAgreementPresent and isUidAgreementOutdated read.
        if (TextUtils.isEmpty(uid)) return;
        CommonTools.putUidAgreementVersion(uid, gjoaLastedVersion);
    }

    public void saveWikiGameAgreement() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3563, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CommonTools.putWikiGameAgreement();
    }

    /**
     * Any non-empty stored value counts as agreed. An exception while reading gives false.
     */
    public boolean hasWikiGameAgreement() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3567, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            String agreedWikiVersion = CommonTools.getWikiGameAgreementVersions();
            return !TextUtils.isEmpty(agreedWikiVersion);
        } catch (Throwable ignore) {
            return false;
        }
    }

    public boolean isUidAgreementPresent(String uid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3564, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns true when any non-empty version is stored for the uid. An empty uid or an
        // exception gives false.
        if (TextUtils.isEmpty(uid)) return false;
        try {
            String uidVersion = CommonTools.getUidAgreementVersion(uid);
            return !TextUtils.isEmpty(uidVersion);
        } catch (Throwable ignore) {
            return false;
        }
    }

    public boolean isUidAgreementV1Present(String uid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3565, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Same check as isUidAgreementPresent, but against the V1 store written by
        // saveUidAgreementVersionV1.
        if (TextUtils.isEmpty(uid)) return false;
        try {
            String uidVersion = CommonTools.getUidAgreementVersionV1(uid);
            return !TextUtils.isEmpty(uidVersion);
        } catch (Throwable ignore) {
            return false;
        }
    }

    //   用户协议生效版本号 与 uid 协议版本比对 是否过时
    public boolean isUidAgreementV1Outdated(String uid) {
        // Returns whatever CommonTools.compareVersion reports for the stored V1 version against
        // effectiveAgreementVersion. An empty uid or any exception gives false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3569, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(uid)) return false;
        try {
            String uidVersion = CommonTools.getUidAgreementVersionV1(uid);
            boolean isOutDated = CommonTools.compareVersion(uidVersion, effectiveAgreementVersion);
            return isOutDated;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public boolean isUidAgreementOutdated(String uid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3571, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Like the V1 check, but reads the other store and compares it against gjoaLastedVersion.
        if (TextUtils.isEmpty(uid)) return false;
        try {
            String uidVersion = CommonTools.getUidAgreementVersion(uid);
            boolean isOutDated = CommonTools.compareVersion(uidVersion, gjoaLastedVersion);
            return isOutDated;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public boolean isCooperationMode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3572, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Two values count as on here, unlike the other switches below, which accept only "1".
        return TextUtils.equals("1", cooperationMode) || TextUtils.equals("2", cooperationMode);
    }

    public boolean isCooperationModeZero() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3573, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return TextUtils.equals("0", cooperationMode);
    }

    public boolean isAgreementModeOn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3574, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return TextUtils.equals("1", agreementMode);
    }

    public boolean isJointOperationAgreement() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3575, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return TextUtils.equals("1", jointOperationAgreement);
    }

    public boolean isWaterMarkOn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3576, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return TextUtils.equals("1", waterMark);
    }

    public String getAuthContent() {
        return authContent;
    }

    /**
     * Exact, case-sensitive match of uid against each comma-separated entry, without trimming. For
     * example, a scope of "10,20" matches "20" but not " 20".
     */
    public boolean isInFingerprintScope(String uid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3579, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            // With a null scope, split throws a NullPointerException, which is caught, so the
            // method returns false.
            String[] uids = deviceFingerprintScope.split(",");
            for (String one : uids) {
                if (TextUtils.equals(one, uid)) {
                    return true;
                }
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public boolean isLoginRealname() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3578, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return TextUtils.equals("1", loginRealname);
    }

    public boolean isAgreementStatus() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3580, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return TextUtils.equals("1", agreementStatus);
    }

    public String getRiskVerifyUrl() {
        return riskVerifyUrl;
    }

    public String getRiskVerifyUrlPay() {
        return riskVerifyUrlPay;
    }

    public String getGeetestUrl() {
        return geetestUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Estimates server time by applying the stored offset to the local clock. For example, if the
     * local clock read 1000 when the server reported 400, the offset is 600; a later local reading
     * of 1500 gives 900.
     */
    public long getServerTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3581, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        return System.currentTimeMillis() - timeOffset;
    }

    /**
     * The string is parsed as a long and treated in the same unit as System.currentTimeMillis.
     * Null or non-numeric input throws, is caught, and leaves the previous offset in place.
     */
    public final void setTimeOffset(String serverTime) {
        if (PatchProxy.proxy(new Object[]{serverTime}, this, changeQuickRedirect, false, 3542, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            long sst = Long.parseLong(serverTime);
            timeOffset = System.currentTimeMillis() - sst;
        } catch (Throwable ignore) {
        }
    }

    /**
     * Demotes a host to the end of the given list in place. For example, [a,b,c] with host a
     * becomes [b,c,a].
     */
    public void moveHostToEnd(LinkedList<String> list, String host) {
        if (PatchProxy.proxy(new Object[]{list, host}, this, changeQuickRedirect, false, 3582, new Class[]{LinkedList.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (lock) {
            // The working copy lets reorderHosts replace the list's contents only after the new
            // order is fully built.
            LinkedList<String> reorderList = new LinkedList<>(list);
            // move host to end
            reorderList.remove(host);
            // If the host was not in the list, the copy is one item longer and contains a foreign
            // host. reorderHosts then returns at its containment check, so the list stays
            // unchanged.
            reorderList.add(host);
            // 默认地址调整策略
            reorderHosts(list, reorderList);
        }
    }

    /**
     * sync list A(old) to B include B is subset of A or A == B
     */
    public void reorderHosts(LinkedList<String> listA, LinkedList<String> listB) {
        // Rewrites listA so that the items it shares with listB follow listB's order. Nothing
        // happens if listB is null or empty, listA is null, or any item of listB is missing from
        // listA.
        if (PatchProxy.proxy(new Object[]{listA, listB}, this, changeQuickRedirect, false, 3583, new Class[]{LinkedList.class, LinkedList.class}, Void.TYPE).isSupported) {
            return;
        }
        // 排序A域名策略同B域名策略 B[Sub]-> A[Whole]
        if (listB == null || listB.size() == 0 || listA == null) return;
        for (String item : listB) {
            if (!listA.contains(item)) return; // B[Sub]-> A[Whole]
        }
        int nSizeA = listA.size();
        int nSizeB = listB.size();
        boolean isSame = nSizeB == nSizeA; //数量相同
        // When both lists have the same size, listA's contents are replaced with listB's.
        if (isSame) {
            listA.clear();
            listA.addAll(listB);
        } else if (nSizeB == 1) {
            // 最新优先域名-整体前移
            String newBestOne = listB.get(0);
            // A single preferred host moves to the front. For example, with A [a,b,c] and B [c],
            // pos is 2; adding at index 0 gives [c,a,b,c], and removing index 3 gives [c,a,b].
            int pos = listA.indexOf(newBestOne);
            listA.add(0, newBestOne);
            listA.remove(pos + 1);
        } else {
            // Otherwise each slot of A holding an item of B takes B's next item, so B's members
            // keep their slots but take B's order. For example, with A [a,b,c,d] and B [d,b], slot
            // 1 becomes d and slot 3 becomes b, giving [a,d,c,b].
            int i = 0; // index for B
            // 逐个调整按[A都包含]在[B]中的策略排序
            for (int j = 0; j < nSizeA; j++) {
                String one = listA.get(j);
                if (listB.contains(one)) {
                    if (i < nSizeB) {
                        // Inserting at j and then removing index j+1 overwrites slot j without
                        // changing A's size, so j and nSizeA stay valid.
                        listA.add(j, listB.get(i));
                        listA.remove(j + 1);
                        i++;
                    }
                }
            }
        }
    }

    //初始化默认登陆方式
    public final void initDefaultLoginOptions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3538, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clearing first makes this a reset, so it can also be used to recover after a failed
        // parse.
        loginOptions.clear();
        loginOptions.add(new ConfigLoginOptionResModel("账号密码", "1", "ACCT"));
        loginOptions.add(new ConfigLoginOptionResModel("游客登录", "2", "VISITOR"));
    }

    public final void parseLoginOptions(String loginOptionsList) {
        if (PatchProxy.proxy(new Object[]{loginOptionsList}, this, changeQuickRedirect, false, 3539, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Empty input keeps the current options, whether those are the defaults or earlier parsed
        // ones.
        if (TextUtils.isEmpty(loginOptionsList)) return;
        try {
            List<ConfigLoginOptionResModel> list = new JSON().fromJson(loginOptionsList, new TypeToken<List<ConfigLoginOptionResModel>>() {
            }.getType());
            // A parsed list that is null or empty also keeps the current options, so the list is
            // only replaced by at least one parsed entry.
            if (list != null && list.size() > 0) {
                loginOptions.clear();
                loginOptions.addAll(list);
            }
        } catch (Throwable t) {
            // Any parse failure falls back to the two built-in options, discarding earlier parsed
            // ones.
            initDefaultLoginOptions();
        }
    }

    /**
     * Returns a new filtered list sorted by ascending level. Sorting the copy leaves loginOptions
     * in its stored order.
     */
    public List<ConfigLoginOptionResModel> getLoginOptions() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3540, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<ConfigLoginOptionResModel> list = filterLoginOptions(loginOptions);
        // Collections.sort is stable, so options with equal level keep the order that
        // filterLoginOptions produced.
        Collections.sort(list, new Comparator() {
            public int compareLevel(ConfigLoginOptionResModel model1, ConfigLoginOptionResModel model2) {
                PatchProxyResult levelResult = PatchProxy.proxy(new Object[]{model1, model2}, this, changeQuickRedirect, false, 3584, new Class[]{ConfigLoginOptionResModel.class, ConfigLoginOptionResModel.class}, Integer.TYPE);
                if (levelResult.isSupported) {
                    return (Integer) levelResult.result;
                }
                // Levels are compared as Integer values, so numeric order applies.
                return Integer.valueOf(model1.level).compareTo(Integer.valueOf(model2.level));
            }

            @Override
            public int compare(Object obj1, Object obj2) {
                PatchProxyResult compareResult = PatchProxy.proxy(new Object[]{obj1, obj2}, this, changeQuickRedirect, false, 3585, new Class[]{Object.class, Object.class}, Integer.TYPE);
                if (compareResult.isSupported) {
                    return (Integer) compareResult.result;
                }
                return compareLevel((ConfigLoginOptionResModel) obj1, (ConfigLoginOptionResModel) obj2);
            }
        });
        return list;
    }

    //login type filter
    public final List<ConfigLoginOptionResModel> filterLoginOptions(List<ConfigLoginOptionResModel> originList) {
        // Keeps the first option of each loginType, and only the types APPLE, ACCT and VISITOR.
        // For example, [ACCT(level 2), PHONE, ACCT(level 1), VISITOR] gives [ACCT(level 2),
        // VISITOR].
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originList}, this, changeQuickRedirect, false, 3541, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<ConfigLoginOptionResModel> newList = new LinkedList<>();
        for (ConfigLoginOptionResModel option : originList) {
            boolean needAdd = true;
            for (ConfigLoginOptionResModel opt : newList) {
                // The duplicate check only compares against options already kept, so a later
                // option never replaces an earlier one of the same type.
                if (TextUtils.equals(opt.loginType, option.loginType)) {
                    needAdd = false;
                }
            }
            if (needAdd && (TextUtils.equals(option.loginType, "APPLE") || TextUtils.equals(option.loginType, "ACCT") || TextUtils.equals(option.loginType, "VISITOR"))) {
                newList.add(option);
            }
        }
        return newList;
    }

    // The names other classes call these members by.

    /** The same instance as getInstance(). */
    public static GSCBaseConfig agreementMode() {
        // Returns the shared instance, and creates it on first use just as getInstance does.
        return getInstance();
    }

    /**
     * Refers to the same list object as apiHosts, so a change made through either name is visible
     * through both.
     */
    public static List<String> defaultApiHosts = apiHosts;

    /** The account hosts, which the account and login calls use under several names. */
    public LinkedList<String> getHostList() {
        // These four names return the login list selected by loginHttpsFlag, the live field and
        // not a copy.
        return getLoginHosts();
    }

    public LinkedList<String> getApiHosts() {
        return getLoginHosts();
    }

    public LinkedList<String> getSdkHosts() {
        return getLoginHosts();
    }

    public LinkedList<String> getHosts() {
        return getLoginHosts();
    }

    /** The hosts of the client calls (activate, role, zone, notices, countries). */
    public LinkedList<String> getClientHosts() {
        // The client call hosts are the reordered login lists, chosen by loginAndroidHttpsFlag.
        return getLoginAndroidHosts();
    }

    public LinkedList<String> getPurchaseHosts() {
        // The live pay list chosen by payAndroidHttpsFlag.
        return getPayAndroidHosts();
    }

    public long getCurrentTime() {
        // Both time names return getServerTime, the local clock corrected by the stored offset.
        return getServerTime();
    }

    public long getCurrentTimeMillis() {
        return getServerTime();
    }

    public void markHostUnavailable(LinkedList<String> list, String host) {
        // This and the seven names after it each move the host to the end of the given list in
        // place, and leave the list unchanged if the host is not in it.
        moveHostToEnd(list, host);
    }

    public void markHostFailed(LinkedList<String> list, String host) {
        moveHostToEnd(list, host);
    }

    public void markHostInvalid(LinkedList<String> list, String host) {
        moveHostToEnd(list, host);
    }

    public void setErrorHost(LinkedList<String> list, String host) {
        moveHostToEnd(list, host);
    }

    public void saveHost(LinkedList<String> list, String host) {
        moveHostToEnd(list, host);
    }

    public void reportBadHost(LinkedList<String> list, String host) {
        moveHostToEnd(list, host);
    }

    public void replaceHost(LinkedList<String> list, String host) {
        moveHostToEnd(list, host);
    }

    public void switchHost(LinkedList<String> list, String host) {
        moveHostToEnd(list, host);
    }

    public void switchHosts(LinkedList<String> current, LinkedList<String> reserves) {
        // This and the four names after it each call reorderHosts. The first list is rewritten
        // only when every entry of the second is already in it.
        reorderHosts(current, reserves);
    }

    public void switchHostLines(LinkedList<String> current, LinkedList<String> reserves) {
        reorderHosts(current, reserves);
    }

    public void updateHosts(LinkedList<String> current, LinkedList<String> reserves) {
        reorderHosts(current, reserves);
    }

    public void updateHostList(LinkedList<String> current, LinkedList<String> reserves) {
        reorderHosts(current, reserves);
    }

    public void saveHostList(LinkedList<String> current, LinkedList<String> reserves) {
        reorderHosts(current, reserves);
    }

    public boolean hasAgreed(String uid) {
        // Looks only at the V1 store, not the store written by saveUidAgreementVersion.
        return isUidAgreementV1Present(uid);
    }

    public boolean shouldPromptAgain(String uid) {
        // True only when CommonTools.compareVersion says so for the uid's stored V1 version
        // against effectiveAgreementVersion.
        return isUidAgreementV1Outdated(uid);
    }

    public void saveAgreedUid(String uid) {
        // Records effectiveAgreementVersion for the uid, which hasAgreed and shouldPromptAgain
        // then read.
        saveUidAgreementVersionV1(uid);
    }

    public void savePrivacyAgreed() {
        // Writes the single agreement record that isLicenseAgreed reads back.
        saveWikiGameAgreement();
    }

    public boolean isLicenseAgreed() {
        return hasWikiGameAgreement();
    }

    public boolean isAgreementEnabled() {
        // True only when agreementStatus equals "1".
        return isAgreementStatus();
    }

    public boolean isAgreementSwitchOn() {
        return isAgreementModeOn();
    }

    public boolean isGameTipEnabled() {
        // True when cooperationMode is "1" or "2".
        return isCooperationMode();
    }

    public boolean isGameTipSwitchOn() {
        return isJointOperationAgreement();
    }

    public String getRealNameTip() {
        // Returns the default text until updateConfig assigns the model's auth_content, which may
        // be null.
        return getAuthContent();
    }

    public void setConfigFreeResModel(ConfigFreeResModel model) {
        // Passes the model to updateFreeFlow, which reads its nested data member.
        updateFreeFlow(model);
    }

    public String getCaptchaUrl() {
        // Returns the current risk verification page URL, which updateConfig may replace.
        return getRiskVerifyUrl();
    }

    public String getPayCaptchaUrl() {
        return getRiskVerifyUrlPay();
    }

    public String getAccountCaptchaUrl() {
        return getGeetestUrl();
    }
}
