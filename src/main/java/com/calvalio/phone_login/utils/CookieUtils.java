/*
 * Holds the cookie data fetched after login in one static field and writes it into the WebView
 * CookieManager. loadUserCookies takes the given user or, when that is null, the last login user
 * from UserDatabase. It asks RequestCookieInfo for cookies with that user's access_key, then
 * stores the result with setCookieBean and pushes it with syncCookies. syncCookies sets every
 * cookie on every listed domain, each line built by buildCookieString, while clearCookies drops
 * the field and removes all cookies. On API 21 and above changes are persisted with flush, and
 * below it with CookieSyncManager.sync.
 */
package com.calvalio.phone_login.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.CookieBean;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.phone_login.mvp.RequestCookieInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 登录成功后，处理登录用户的cookies信息
 */
public class CookieUtils {
    /**
     * Shared state: written by setCookieBean, read by syncCookies and set to null by clearCookies.
     */
    public static CookieBean cookieBean;

    /**
     * 设置cookie cookie_info 结构
     *
     */
    public static CookieBean setCookieBean(CookieBean cookieBean) {
        CookieUtils.cookieBean = cookieBean;
        return CookieUtils.cookieBean;
    }

    /**
     * 清理cookies
     *
     */
    public static void clearCookies(Context context) {
        // Cleared before CookieManager is touched, so a later syncCookies returns at once even if
        // the removal below throws.
        cookieBean = null;
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager == null) {
                return;
            }
            // Below API 21 with a null context, nothing is removed and only the field is cleared.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.setAcceptCookie(true);
                cookieManager.removeAllCookies(null);
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            } else if (context != null) {
                CookieSyncManager cookieSyncManager = getCookieSyncManager(context);
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                if (cookieSyncManager != null) {
                    cookieSyncManager.sync();
                }
            }
        } catch (Exception ex) {
            //防止cookie同步出现异常
        }
    }

    /**
     * 同步cookies
     *
     */
    public static void syncCookies(Context context) {
        // With nothing stored, it returns without any flush or sync.
        if (cookieBean == null) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cookieSyncManager = null;
        if (Build.VERSION.SDK_INT < 21) {
            cookieSyncManager = getCookieSyncManager(context);
        }

        List<CookieBean.Cookie> cookies = null;
        List<String> domains = null;
        if (cookieBean != null && cookieBean.cookie_info != null) {
            cookies = cookieBean.cookie_info.cookies;
            domains = cookieBean.cookie_info.domains;
        }

        // Both lists must be non-empty, or no cookie is set, but the flush or sync below still
        // runs.
        if (cookies != null && !cookies.isEmpty()
                && domains != null && !domains.isEmpty()) {
            //同步cookie
            cookieManager.setAcceptCookie(true);
            for (CookieBean.Cookie cookie : cookies) {
                for (String domain : domains) {
                    // Example: 2 cookies and 3 domains give 6 setCookie calls, each naming its own
                    // domain in the Domain attribute.
                    cookieManager.setCookie(domain, buildCookieString(cookie, domain));
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else if (cookieSyncManager != null) {
            cookieSyncManager.sync();
        }
    }

    /**
     * 根据当前登录用户同步获取cookies
     *
     */
    public static void loadUserCookies(final Context context, UserInfoModel loginModel) {
        if (loginModel == null) {
            loginModel = UserDatabase.getInstance(context).getLastLoginUser();
        }
        if (loginModel == null) {
            return;
        }

        RequestCookieInfo requestCookieInfo = new RequestCookieInfo();
        requestCookieInfo.requestCookies(loginModel.access_key, new RequestCookieInfo.CookieCallback() {
            @Override
            public void onCookieLoaded(CookieBean cookieBean) {
                CookieUtils.setCookieBean(cookieBean);
                CookieUtils.syncCookies(context);
            }
        });
    }

    public static String buildCookieString(CookieBean.Cookie cookie, String domain) {
        StringBuilder sbCookie = new StringBuilder();

        Date date = new Date();
        // expires is in seconds and Date takes milliseconds. The L suffix makes the product a
        // long, so a value of 60 becomes 60000 ms.
        date.setTime(cookie.expires * 1000L);
        // Locale.ENGLISH keeps day and month names English whatever the device language. The time
        // zone is GMT, and zzz prints its name.
        SimpleDateFormat expiresFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        expiresFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String out = "Expires=" + expiresFormat.format(date);

        sbCookie.append(cookie.name).append("=")
                .append(cookie.value).append("; ")
                .append("Domain=").append(domain).append("; ")
                .append(out);

        // HttpOnly is added only when http_only is exactly 1, and any other value leaves it off.
        if (cookie.http_only == 1) {
            sbCookie.append("; ").append("HttpOnly");
        }
        return sbCookie.toString();
    }

    public static CookieSyncManager getCookieSyncManager(Context context) {
        CookieSyncManager cookieSyncManager;
        try {
            // getInstance throws IllegalStateException when no instance has been created yet, and
            // the fallback then creates one from the application context.
            cookieSyncManager = CookieSyncManager.getInstance();
        } catch (IllegalStateException ex1) {
            cookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
        }
        return cookieSyncManager;
    }
}
