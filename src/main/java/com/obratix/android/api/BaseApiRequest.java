/*
 * Runs one API call against an ordered list of hosts and fails over to other hosts when a call
 * fails. Each request variant follows the same shape. It checks ApiFailoverState, copies the host
 * list on the first call and picks a host. It then calls the subclass's fetch and reacts to the
 * outcome: a 403 triggers one activation and a retry, a network error probes later hosts with
 * probeNextUrl and recurses into the same variant, and server error codes may reorder hosts in
 * SdkConfig or retry once after a session update. The variants differ in which exceptions they
 * throw, whether they probe, and whether they call SdkConfig.checkConfigKey. The domain fields
 * record which host was used so that putDomainInfo can report it.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.net.ActivateApi;
import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.utils.DomainUtils;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * API请求基类
 * 子类实现具体的请求逻辑
 */
public abstract class BaseApiRequest<T> {
    // 切换前的域名
    public String originalDomain = "";
    // 新的 domain
    public String currentDomain = "";
    // 新 domain 排到 list 中的下标
    public int domainSwitchCount = 0;
    /**
     * One instance per request object, so its switch counter and tried backup URLs are shared by
     * every recursive retry and every later call on this object.
     */
    public ApiFailoverState failoverState = new ApiFailoverState();

    /**
     * Client used by probeNextUrl for verify requests, built with SdkConfig's head timeouts rather
     * than the timeouts used for the real request.
     */
    public HttpClient httpClient;

    /**
     * 域名列表
     */
    public LinkedList<String> urlList;

    {
        httpClient = HttpManager.createClient(SdkConfig.headConnectTimeout, SdkConfig.headSoTimeout);
    }


    /***
     * retry 次数从 0 开始的请求函数。
     *
     * @param index       域名的index，从0开始
     * @param initUrlList 首个域名所使用的列表
     * @param apiName     请求的api name
     */
    public T request(int index, LinkedList<String> initUrlList, String apiName) throws ObraTixExceptionCode {
        // Wraps requestWithRetry with the retry counter at 0, so every network failure reaches the
        // caller as ObraTixExceptionCode.
        return requestWithRetry(index, initUrlList, apiName, 0);
    }

    /**
     * Maps an API key to the host group that SdkConfig uses to pick, reorder and look up hosts;
     * keys starting with "gameInfoc" form their own group, and any key not listed falls into
     * "base".
     */
    public final String getApiGroup(String apiName) {
        if (!TextUtils.isEmpty(apiName) && apiName.startsWith("gameInfoc")) {
            return "gameInfoc";
        }
        String apiGroup;
        // apiName must be non-null here, because switching on a null String throws
        // NullPointerException.
        switch (apiName) {
            case "rsa":
            case "login":
            case "myinfo":
            case "refreshToken":
            case "renewToken":
            case "getnotice":
            case "logout":
            case "activate":
            case "callAuthenticate":
            case "loginCached":
                apiGroup = "login";
                break;
            case "order":
            case "queryorder":
            case "paypalVerify":
            case "verifyCoupon":
            case "getCoupon":
            case "payCondition":
                apiGroup = "pay";
                break;
            case "SDKAppConfig":
            case "getFreeUrl":
                apiGroup = "sdk_app_api";
                break;
            case "initConfig":
            case "config":
                apiGroup = "config";
                break;
            case "phonecaptcha":
            case "phoneregister":
            case "reg":
            case "touristlogin":
            case "touristbind":
                apiGroup = "reg_tour";
                break;
            default:
                apiGroup = "base";
        }
        return apiGroup;
    }

    /***
     * retry 次数从 0 开始的请求函数，支持服务端下发的备用域名。
     *
     * @param index       域名的index，从0开始
     * @param initUrlList 首个域名所使用的列表
     * @param apiName     请求的api name
     */
    public T requestFromStart(int index, LinkedList<String> initUrlList, String apiName) throws ObraTixExceptionCode, HttpException, IOException {
        return requestFromIndex(index, initUrlList, apiName, 0);
    }

    /**
     * Returns the fetched result, or null if index is already past the end of the list. Network
     * failures move on to later hosts and end in ObraTixExceptionCode. Error code 800011 with a
     * new backup URL restarts the whole request on that URL. Every exit except codes 60005 and
     * 60006 calls checkConfigKey.
     */
    public final T requestFromIndex(int index, LinkedList<String> initUrlList, String apiName, int startRetryCount) throws ObraTixExceptionCode, HttpException, IOException {
        if (!failoverState.isApiAvailable(apiName)) {
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }

        int nextIndex = index;

        int retryCount = startRetryCount;

        // urlList doubles as a "list already set up" flag. Only the outermost call stores the
        // caller's list there and switches to a copy from SdkConfig. Recursive calls pass that
        // copy back with urlList set, so the copy is made once per chain.
        if (this.urlList == null && initUrlList != null) {
            // 初次初始化url列表
            this.urlList = initUrlList;
            initUrlList = SdkConfig.getInstance().copyHosts(initUrlList);
        }

        String apiGroup = getApiGroup(apiName);


        // An index at or past the end yields null instead of an exception.
        if (nextIndex < initUrlList.size()) {
            // The host is chosen by SdkConfig for this group and index, so it may differ from
            // initUrlList.get(index).
            String url = SdkConfig.getInstance().pickHost(initUrlList, index, apiGroup, true);

            updateDomain(index, initUrlList);
            T t;
            try {
                LogUtils.e("----> url", url);
                t = fetch(url);
            } catch (HttpException | IOException e) {
                // A 403 gets a single retry on the same host after activation. Activation errors
                // are swallowed so that the retry still happens.
                if (e instanceof HTTPFobiddenException && retryCount < 1) {// 403, 激活后重试一次
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        ActivateApi.activate(AppContextHolder.getContext());
                    } catch (Throwable n) {
                        // 激活失败时照常重试
                    }
                    // retryCount is passed into the recursive calls below, so the activation retry
                    // happens at most once in the whole failover chain.
                    retryCount++;
                    try {
                        return fetch(url);
                    } catch (HttpException | IOException e1) {
                        // The retried fetch failed too, so probe from the next host. A probe
                        // result at or past the list size means no host is reachable or the switch
                        // limit is reached.
                        nextIndex = nextIndex + 1;
                        if (nextIndex < initUrlList.size()) {
                            // 探测可用的域名
                            nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                            if (nextIndex < initUrlList.size()) {
                                t = requestFromIndex(nextIndex, initUrlList, apiName, retryCount);
                                return t;
                            }
                        }
                        SdkConfig.checkConfigKey(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                // Ordinary network failure: probe forward from the next index and recurse on the
                // first host that answers the verify call. If none answers, checkConfigKey is
                // called and the original exception becomes ObraTixExceptionCode.
                nextIndex = nextIndex + 1;
                if (nextIndex < initUrlList.size()) {
                    // 探测可用的域名
                    nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                    if (nextIndex < initUrlList.size()) {
                        t = requestFromIndex(nextIndex, initUrlList, apiName, retryCount);
                        return t;
                    }
                }
                SdkConfig.checkConfigKey(apiName);
                throw new ObraTixExceptionCode("请检查网络");
            } catch (ObraTixExceptionCode e) {

                // Code 800011 can carry a backup URL. Each backup URL is tried at most once per
                // instance, because failedUrls is checked and updated before the restart. This
                // stops two servers that point at each other from looping forever.
                if (e.mCode == 800011
                        && !TextUtils.isEmpty(e.backUpUrl)
                        && !failoverState.isFailedUrl(e.backUpUrl)) {
                    failoverState.addFailedUrl(e.backUpUrl);

                    LinkedList<String> singleBackupList = AppContextHolder.toUrlList(e.backUpUrl);

                    if (singleBackupList != null && singleBackupList.size() > 0) {
                        // Clearing urlList makes the restarted call treat the backup list as a
                        // fresh list and copy it. The restart also resets the retry counter to 0.
                        this.urlList = null;
                        return requestFromStart(0, singleBackupList, apiName);
                    }
                }

                // These two codes are passed straight through, with no host reordering and no
                // checkConfigKey.
                if ((60005 == e.mCode) || (60006 == e.mCode)) {
                    throw e;
                }
                // The server answered with an error code, so the host was reachable; unless the
                // code is -10001, a host after the first is moved to the front of its group.
                // nextIndex still equals index in this branch.
                if (e.mCode != -10001) {
                    if (nextIndex > 0) {
                        if (this.urlList != null) {
                            SdkConfig.getInstance().moveHostsToFront(initUrlList,
                                    nextIndex, apiGroup);
                        }
                    }
                }

                // Only code 600000 on the first attempt is retried; any other code, or a second
                // 600000, is rethrown after checkConfigKey.
                if (e.mCode != 600000 || startRetryCount >= 1) {
                    SdkConfig.checkConfigKey(apiName);
                    throw e;
                }
                AuthApi.sessionCache.update(e.newConfig);

                // 再次发起一次请求
                startRetryCount += 1;
                try {
                    // The retry uses whatever host is now first in the group, which the reordering
                    // just above may have changed. startRetryCount is now 1, so a repeated 600000
                    // from any recursive call is thrown.
                    String currentUrl = SdkConfig.getInstance().getHostAt(0, apiGroup);
                    return fetch(currentUrl);
                } catch (HttpException | IOException e1) {
                    nextIndex = nextIndex + 1;
                    if (nextIndex < initUrlList.size()) {
                        // 探测可用的域名
                        nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                        if (nextIndex < initUrlList.size()) {
                            t = requestFromIndex(nextIndex, initUrlList, apiName, startRetryCount);
                            return t;
                        }
                    }
                    SdkConfig.checkConfigKey(apiName);
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            // After a success on a host other than the first, that host is promoted in SdkConfig
            // for its group.
            if (index > 0) {
                if (this.urlList != null) {
                    SdkConfig.getInstance().moveHostsToFront(initUrlList,
                            index, apiGroup);
                }
            }

            SdkConfig.checkConfigKey(apiName);
            return t;
        }
        return null;
    }

    /**
     * A lighter variant. It signals unavailability with HttpException, never copies the list,
     * reads the host directly with initUrlList.get, and returns a successful fetch as is, without
     * promoting hosts or calling checkConfigKey. When the hosts run out after an ordinary network
     * error it rethrows the original exception, while the 403 path ends in ObraTixExceptionCode.
     */
    public T requestSafe(int index, LinkedList<String> initUrlList, String apiName, int startRetryCount)
            throws ObraTixExceptionCode, HttpException, IOException {
        if (!failoverState.isApiAvailable(apiName)) {
            throw new HttpException("网络繁忙,请稍候重试");
        }

        int nextIndex = index;

        int retryCount = startRetryCount;

        if (this.urlList == null && initUrlList != null) {
            // 初次初始化url列表
            this.urlList = initUrlList;
        }

        String apiGroup = getApiGroup(apiName);


        if (nextIndex < initUrlList.size()) {
            // Unlike the other variants, SdkConfig.pickHost is not consulted, so the host is
            // exactly the list entry.
            String url = initUrlList.get(index);

            updateDomain(index, initUrlList);
            T t;
            try {
                return fetch(url);
            } catch (HttpException | IOException e) {
                if (e instanceof HTTPFobiddenException && retryCount < 1) {// 403, 激活后重试一次
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        ActivateApi.activate(AppContextHolder.getContext());
                    } catch (Throwable n) {
                        // 激活失败时照常重试
                    }
                    retryCount++;
                    try {
                        return fetch(url);
                    } catch (HttpException | IOException e1) {
                        nextIndex = nextIndex + 1;
                        if (nextIndex < initUrlList.size()) {
                            // 探测可用的域名
                            nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                            if (nextIndex < initUrlList.size()) {
                                t = requestSafe(nextIndex, initUrlList, apiName, retryCount);
                                return t;
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                nextIndex = nextIndex + 1;
                if (nextIndex < initUrlList.size()) {
                    // 探测可用的域名
                    nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                    if (nextIndex < initUrlList.size()) {
                        t = requestSafe(nextIndex, initUrlList, apiName, retryCount);
                        return t;
                    }
                }
                // The caller sees the last network exception itself, not a wrapped error code.
                throw e;
            } catch (ObraTixExceptionCode e) {

                // No 800011 backup handling and no host reordering in this variant; only
                // 60005/60006 pass-through and the single 600000 retry remain.
                if ((60005 == e.mCode) || (60006 == e.mCode)) {
                    throw e;
                }

                if (e.mCode != 600000 || startRetryCount >= 1) {
                    throw e;
                }
                AuthApi.sessionCache.update(e.newConfig);

                // 再次发起一次请求
                startRetryCount += 1;
                try {
                    String currentUrl = SdkConfig.getInstance().getHostAt(0, apiGroup);
                    return fetch(currentUrl);
                } catch (HttpException | IOException e1) {
                    nextIndex = nextIndex + 1;
                    if (nextIndex < initUrlList.size()) {
                        // 探测可用的域名
                        nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                        if (nextIndex < initUrlList.size()) {
                            t = requestSafe(nextIndex, initUrlList, apiName, startRetryCount);
                            return t;
                        }
                    }
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
        }
        return null;
    }


    /**
     * 失败时探测并切换到下一个可用域名的请求函数
     */
    public T requestWithRetry(int index, LinkedList<String> initUrlList, String apiName, int startRetryCount) throws ObraTixExceptionCode {
        // Same flow as requestFromIndex, but without 800011 backup handling and without
        // checkConfigKey calls. Every exhausted network path ends in ObraTixExceptionCode.
        if (!failoverState.isApiAvailable(apiName)) {
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }

        int nextIndex = index;

        int retryCount = startRetryCount;

        if (this.urlList == null && initUrlList != null) {
            // 初次初始化url列表
            this.urlList = initUrlList;
            initUrlList = SdkConfig.getInstance().copyHosts(initUrlList);
        }

        String apiGroup = getApiGroup(apiName);

        // t stays null only if the recursion returns null; a successful fetch overwrites it before
        // the promotion step below.
        T t = null;

        if (nextIndex < initUrlList.size()) {
            String url = SdkConfig.getInstance().pickHost(initUrlList, index, apiGroup, true);

            updateDomain(index, initUrlList);
            try {
                t = fetch(url);
            } catch (HttpException | IOException e) {
                if (e instanceof HTTPFobiddenException && retryCount < 1) {// 403, 激活后重试一次
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        ActivateApi.activate(AppContextHolder.getContext());
                    } catch (Throwable n) {
                        // 激活失败时照常重试
                    }
                    retryCount++;
                    try {
                        return fetch(url);
                    } catch (HttpException | IOException e1) {
                        nextIndex = nextIndex + 1;
                        if (nextIndex < initUrlList.size()) {
                            // 探测可用的域名
                            nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                            if (nextIndex < initUrlList.size()) {
                                t = requestWithRetry(nextIndex, initUrlList, apiName, retryCount);
                                return t;
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                nextIndex = nextIndex + 1;
                if (nextIndex < initUrlList.size()) {
                    // 探测可用的域名
                    nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                    if (nextIndex < initUrlList.size()) {
                        t = requestWithRetry(nextIndex, initUrlList, apiName, retryCount);
                        return t;
                    }
                }
                // Because this method declares only ObraTixExceptionCode, even the final network
                // failure is converted rather than rethrown.
                throw new ObraTixExceptionCode("请检查网络");
            } catch (ObraTixExceptionCode e) {
                if ((60005 == e.mCode) || (60006 == e.mCode)) {
                    throw e;
                }
                if (e.mCode != -10001) {
                    if (nextIndex > 0) {
                        if (this.urlList != null) {
                            SdkConfig.getInstance().moveHostsToFront(initUrlList,
                                    nextIndex, apiGroup);
                        }
                    }
                }

                // Same single retry on 600000 as requestFromIndex, but errors leave without
                // checkConfigKey.
                if (e.mCode != 600000 || startRetryCount >= 1) {
                    throw e;
                }
                AuthApi.sessionCache.update(e.newConfig);

                // 再次发起一次请求
                startRetryCount += 1;
                try {
                    String currentUrl = SdkConfig.getInstance().getHostAt(0, apiGroup);
                    return fetch(currentUrl);
                } catch (HttpException | IOException e1) {
                    nextIndex = nextIndex + 1;
                    if (nextIndex < initUrlList.size()) {
                        // 探测可用的域名
                        nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                        if (nextIndex < initUrlList.size()) {
                            t = requestWithRetry(nextIndex, initUrlList, apiName, startRetryCount);
                            return t;
                        }
                    }
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            if (index > 0) {
                if (this.urlList != null) {
                    SdkConfig.getInstance().moveHostsToFront(initUrlList,
                            index, apiGroup);
                }
            }

            return t;

        }
        return null;
    }

    /**
     * 失败时按顺序切换到下一个域名，不做可用性探测
     */
    public T requestCheckedWithRetry(int index, LinkedList<String> initUrlList, String apiName, int startRetryCount)
            throws ObraTixExceptionCode, HttpException, IOException {

        // Sequential failover with no availability check and no probing. Each network failure
        // simply moves to the next index, so the isConfigReady switch limit never applies here.
        // Hosts are promoted with prioritizeHost by URL instead of moveHostsToFront by index, and
        // codes 60005/60006 get no special treatment.
        int nextIndex = index;

        int retryCount = startRetryCount;

        if (this.urlList == null && initUrlList != null) {
            // 初次初始化url列表
            this.urlList = initUrlList;
            initUrlList = SdkConfig.getInstance().copyHosts(initUrlList);
        }

        String apiGroup = getApiGroup(apiName);

        T t = null;

        if (nextIndex < initUrlList.size()) {
            // This variant passes false as pickHost's last argument, where every other variant
            // passes true.
            String url = SdkConfig.getInstance().pickHost(initUrlList, nextIndex, apiGroup, false);

            updateDomain(nextIndex, initUrlList);
            try {
                t = fetch(url);
            } catch (HttpException | IOException e) {
                if (e instanceof HTTPFobiddenException && retryCount < 1) {// 403, 激活后重试一次
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        ActivateApi.activate(AppContextHolder.getContext());
                    } catch (Throwable n) {
                        // 激活失败时照常重试
                    }
                    retryCount++;
                    try {
                        return fetch(url);
                    } catch (HttpException | IOException e1) {
                        nextIndex = nextIndex + 1;
                        if (nextIndex >= initUrlList.size()) {
                            throw new ObraTixExceptionCode("请检查网络");
                        }
                        t = requestCheckedWithRetry(nextIndex, initUrlList, apiName, retryCount);
                        return t;
                    }
                }
                // The next host is tried directly without a verify probe. After the last host, the
                // original network exception is rethrown.
                nextIndex = nextIndex + 1;
                if (nextIndex >= initUrlList.size()) {
                    throw e;
                }
                t = requestCheckedWithRetry(nextIndex, initUrlList, apiName, retryCount);
                return t;
            } catch (ObraTixExceptionCode e) {
                // Promotion here is keyed by the URL actually fetched, so it stays correct even if
                // pickHost returned a host other than the list entry at nextIndex.
                if (e.mCode != -10001) {
                    if (nextIndex > 0) {
                        if (this.urlList != null) {
                            SdkConfig.getInstance().prioritizeHost(initUrlList,
                                    url, apiGroup);
                        }
                    }
                }

                if (e.mCode != 600000 || startRetryCount >= 1) {
                    throw e;
                }
                AuthApi.sessionCache.update(e.newConfig);

                // 再次发起一次请求
                startRetryCount += 1;
                try {
                    String targetUrl = SdkConfig.getInstance().getHostAt(0, apiGroup);
                    return fetch(targetUrl);
                } catch (HttpException | IOException e1) {
                    nextIndex = nextIndex + 1;
                    if (nextIndex >= initUrlList.size()) {
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                    t = requestCheckedWithRetry(nextIndex, initUrlList, apiName, startRetryCount);
                    return t;
                }
            }
            if (nextIndex > 0) {
                if (this.urlList != null) {
                    SdkConfig.getInstance().prioritizeHost(initUrlList,
                            url, apiGroup);
                }
            }

            return t;

        }
        return null;
    }


    /**
     * retry 次数从 0 开始，网络错误时抛出原始异常
     */
    public T requestChecked(int index, LinkedList<String> initUrlList, String apiName) throws ObraTixExceptionCode, HttpException, IOException {
        // Starts requestCheckedRetryPlaceholder with the retry counter at 0, so callers may
        // receive the raw HttpException or IOException.
        return requestCheckedRetryPlaceholder(index, initUrlList, apiName, 0);
    }

    /**
     * Follows requestFromIndex step by step except for three things. Unavailability is an
     * HttpException. Code 800011 is not handled. When probing finds no host after an ordinary
     * network error, the original exception is rethrown after checkConfigKey instead of being
     * wrapped.
     */
    public T requestCheckedRetryPlaceholder(int index, LinkedList<String> initUrlList, String apiName,
                                            int startRetryCount) throws ObraTixExceptionCode, HttpException, IOException {
        if (!failoverState.isApiAvailable(apiName)) {
            throw new HttpException("网络繁忙,请稍候重试");
        }

        int nextIndex = index;

        int retryCount = startRetryCount;

        if (this.urlList == null && initUrlList != null) {
            // 初次初始化url列表
            this.urlList = initUrlList;
            initUrlList = SdkConfig.getInstance().copyHosts(initUrlList);
        }

        String apiGroup = getApiGroup(apiName);

        T t = null;

        if (nextIndex < initUrlList.size()) {
            String url = SdkConfig.getInstance().pickHost(initUrlList, index, apiGroup, true);

            updateDomain(index, initUrlList);
            try {
                t = fetch(url);
            } catch (HttpException | IOException e) {
                if (e instanceof HTTPFobiddenException && retryCount < 1) {// 403, 激活后重试一次
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        ActivateApi.activate(AppContextHolder.getContext());
                    } catch (Throwable n) {
                        // 激活失败时照常重试
                    }
                    retryCount++;
                    try {
                        return fetch(url);
                    } catch (HttpException | IOException e1) {
                        nextIndex = nextIndex + 1;
                        if (nextIndex < initUrlList.size()) {
                            // 探测可用的域名
                            nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                            if (nextIndex < initUrlList.size()) {
                                t = requestCheckedRetryPlaceholder(nextIndex, initUrlList, apiName, retryCount);
                                return t;
                            }
                        }
                        SdkConfig.checkConfigKey(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                nextIndex = nextIndex + 1;
                if (nextIndex < initUrlList.size()) {
                    // 探测可用的域名
                    nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                    if (nextIndex < initUrlList.size()) {
                        t = requestCheckedRetryPlaceholder(nextIndex, initUrlList, apiName, retryCount);
                        return t;
                    }
                }
                SdkConfig.checkConfigKey(apiName);
                // checkConfigKey still runs before the raw network exception leaves.
                throw e;
            } catch (ObraTixExceptionCode e) {
                if ((60005 == e.mCode) || (60006 == e.mCode)) {
                    throw e;
                }
                if (e.mCode != -10001) {
                    if (nextIndex > 0) {
                        if (this.urlList != null) {
                            SdkConfig.getInstance().moveHostsToFront(initUrlList,
                                    nextIndex, apiGroup);
                        }
                    }
                }

                if (e.mCode != 600000 || startRetryCount >= 1) {
                    SdkConfig.checkConfigKey(apiName);
                    throw e;
                }
                AuthApi.sessionCache.update(e.newConfig);

                // 再次发起一次请求
                startRetryCount += 1;
                try {
                    String currentUrl = SdkConfig.getInstance().getHostAt(0, apiGroup);
                    return fetch(currentUrl);
                } catch (HttpException | IOException e1) {
                    nextIndex = nextIndex + 1;
                    if (nextIndex < initUrlList.size()) {
                        // 探测可用的域名
                        nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                        if (nextIndex < initUrlList.size()) {
                            t = requestCheckedRetryPlaceholder(nextIndex, initUrlList, apiName, startRetryCount);
                            return t;
                        }
                    }
                    SdkConfig.checkConfigKey(apiName);
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            if (index > 0) {
                if (this.urlList != null) {
                    SdkConfig.getInstance().moveHostsToFront(initUrlList,
                            index, apiGroup);
                }
            }

            SdkConfig.checkConfigKey(apiName);

            return t;

        }
        return null;
    }

    /**
     * Starts requestWithBackupUrlAndRetry at retry 0; a non-empty backupUrl skips the host list
     * entirely.
     */
    public T requestWithBackupUrl(int index, LinkedList<String> initUrlList, String apiName,
                                  String backupUrl) throws ObraTixExceptionCode, HttpException, IOException {
        return requestWithBackupUrlAndRetry(index, initUrlList, apiName, 0, backupUrl);
    }

    /**
     * Has two modes. A non-empty backupUrl is fetched once with no failover. Otherwise the host
     * list is handled as in requestCheckedRetryPlaceholder, and code -500 with a backup URL
     * switches to the first mode. Recursive failover calls pass null, so a backup URL is used only
     * once per request.
     */
    public final T requestWithBackupUrlAndRetry(int index, LinkedList<String> initUrlList, String apiName, int startRetryCount,
                                                String backupUrl) throws ObraTixExceptionCode, HttpException, IOException {
        if (!failoverState.isApiAvailable(apiName)) {
            throw new HttpException("网络繁忙,请稍候重试");
        }

        // This runs before the list setup, so urlList, the domain fields and host ordering stay
        // untouched, and any failure from the backup host reaches the caller directly.
        if (!TextUtils.isEmpty(backupUrl)) {
            return fetch(backupUrl);
        }

        int nextIndex = index;

        int retryCount = startRetryCount;

        if (this.urlList == null && initUrlList != null) {
            // 初次初始化url列表
            this.urlList = initUrlList;
            initUrlList = SdkConfig.getInstance().copyHosts(initUrlList);
        }

        String apiGroup = getApiGroup(apiName);

        T t = null;

        if (nextIndex < initUrlList.size()) {
            String url = SdkConfig.getInstance().pickHost(initUrlList, index, apiGroup, true);

            updateDomain(index, initUrlList);
            try {
                t = fetch(url);
            } catch (HttpException | IOException e) {
                if (e instanceof HTTPFobiddenException && retryCount < 1) {// 403, 激活后重试一次
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        ActivateApi.activate(AppContextHolder.getContext());
                    } catch (Throwable n) {
                        // 激活失败时照常重试
                    }
                    retryCount++;
                    try {
                        return fetch(url);
                    } catch (HttpException | IOException e1) {
                        nextIndex = nextIndex + 1;
                        if (nextIndex < initUrlList.size()) {
                            // 探测可用的域名
                            nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                            if (nextIndex < initUrlList.size()) {
                                t = requestWithBackupUrlAndRetry(nextIndex, initUrlList, apiName, retryCount, null);
                                return t;
                            }
                        }
                        SdkConfig.checkConfigKey(apiName);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                nextIndex = nextIndex + 1;
                if (nextIndex < initUrlList.size()) {
                    // 探测可用的域名
                    nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                    if (nextIndex < initUrlList.size()) {
                        t = requestWithBackupUrlAndRetry(nextIndex, initUrlList, apiName, retryCount, null);
                        return t;
                    }
                }
                SdkConfig.checkConfigKey(apiName);
                throw e;
            } catch (ObraTixExceptionCode e) {

                if (e.mCode == -500
                        && !TextUtils.isEmpty(e.backUpUrl)) {
                    // The recursion fetches the backup URL at once. If that fetch throws, the
                    // exception passes straight up through this catch block, so a -500 from the
                    // backup cannot loop.
                    return requestWithBackupUrlAndRetry(nextIndex, initUrlList, apiName, retryCount, e.backUpUrl);
                }

                if ((60005 == e.mCode) || (60006 == e.mCode)) {
                    throw e;
                }
                if (e.mCode != -10001) {
                    if (nextIndex > 0) {
                        if (this.urlList != null) {
                            SdkConfig.getInstance().moveHostsToFront(initUrlList,
                                    nextIndex, apiGroup);
                        }
                    }
                }

                if (e.mCode != 600000 || startRetryCount >= 1) {
                    SdkConfig.checkConfigKey(apiName);
                    throw e;
                }
                AuthApi.sessionCache.update(e.newConfig);

                // 再次发起一次请求
                startRetryCount += 1;
                try {
                    String currentUrl = SdkConfig.getInstance().getHostAt(0, apiGroup);
                    return fetch(currentUrl);
                } catch (HttpException | IOException e1) {
                    nextIndex = nextIndex + 1;
                    if (nextIndex < initUrlList.size()) {
                        // 探测可用的域名
                        nextIndex = probeNextUrl(initUrlList, nextIndex, apiName, apiGroup);
                        if (nextIndex < initUrlList.size()) {
                            t = requestWithBackupUrlAndRetry(nextIndex, initUrlList, apiName, startRetryCount, null);
                            return t;
                        }
                    }
                    SdkConfig.checkConfigKey(apiName);
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            if (index > 0) {
                if (this.urlList != null) {
                    SdkConfig.getInstance().moveHostsToFront(initUrlList,
                            index, apiGroup);
                }
            }
            SdkConfig.checkConfigKey(apiName);

            return t;

        }
        return null;
    }

    /**
     * Records the host used at position i for reporting, and does so only once urlList is set. For
     * i > 0 the previous list entry becomes the original domain, e.g. for hosts [a, b, c] and i =
     * 2, originalDomain is b's domain, even if b was skipped by probing. For i = 0 originalDomain
     * keeps its earlier value, which starts empty.
     */
    public void updateDomain(int i, LinkedList<String> initUrlList) {
        if (i > 0) {
            if (urlList != null) {
                originalDomain = DomainUtils.getDomain(initUrlList.get(i - 1));
                currentDomain = DomainUtils.getDomain(initUrlList.get(i));
                domainSwitchCount = i;
            }
        } else if (i == 0) {
            if (urlList != null) {
                currentDomain = DomainUtils.getDomain(initUrlList.get(i));
                domainSwitchCount = i;
            }
        }
    }

    /**
     * Writes the three domain fields under fixed keys into the caller's map, with the switch count
     * as a decimal string.
     */
    public void putDomainInfo(Map<String, String> domainLog) {
        domainLog.put("original_domain", originalDomain);
        domainLog.put("domain", currentDomain);
        domainLog.put("domain_switch_count", String.valueOf(domainSwitchCount));
    }

    /**
     * Subclasses perform the actual request. HTTPFobiddenException triggers the activation retry,
     * and ObraTixExceptionCode carries the mCode, backUpUrl and newConfig that the callers read.
     */
    public abstract T fetch(String url) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException;

    /**
     * Returns the index of the first host from startIndex whose verify URL answers 200, or
     * urlList.size() if none does or the switch limit is reached. Callers read any result at or
     * past the size as "no host". Only IOException is swallowed; other runtime errors from the
     * client propagate.
     */
    public int probeNextUrl(LinkedList<String> urlList, int startIndex, String apiName, String apiGroup) {
        int size = urlList.size();
        int i = startIndex;
        boolean connected = false;
        while (i < size && !connected) {
            // Checked before each probe, so a limit of 2 allows two probes in total across the
            // instance and then returns size without trying more hosts.
            if (!failoverState.isConfigReady(apiName)) {
                // 已达到切换次数上限，不再尝试其余域名
                return size;
            }
            String verifyUrl = buildVerifyUrl(urlList.get(i), apiGroup);
            HttpGet httpGet = new HttpGet(verifyUrl);
            try {
                HttpClient client = httpClient;
                // With no client, the host counts as unreachable but still uses up one switch.
                if (client != null) {
                    HttpResponse execute = client.execute(httpGet);
                    if (execute.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        connected = true;
                    }

                }
            } catch (IOException e) {
                // 探测失败则继续下一个域名
            }
            // The index and the switch counter advance after every probe, including the one that
            // succeeds.
            i++;
            failoverState.recordSwitch();
        }
        // Because i has already moved past the reachable host, subtract one. E.g. size 4 and
        // startIndex 1: host 1 fails and host 2 answers 200, so i ends at 3, two switches are
        // recorded, and 2 is returned.
        if (connected) {
            return i - 1;
        }
        return i;
    }

    /**
     * Keeps the host's scheme, authority and query but replaces its path with the verify path. The
     * "sdk_app_api" group uses its own path, and every other group uses the client path.
     */
    public final String buildVerifyUrl(String host, String uriPrefix) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        if (TextUtils.equals("sdk_app_api", uriPrefix)) {
            builder.path("/api/verify_channel");
        } else {
            builder.path("/api/client/verify_channel");
        }
        return builder.build().toString();
    }
}
