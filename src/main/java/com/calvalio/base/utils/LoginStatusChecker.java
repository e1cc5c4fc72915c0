/*
 * Decides whether an installed app with the given package name counts as logged in. It first
 * requires the app's version code to reach a threshold. Unless the global settings ask for a
 * version check only, it then queries that app's content provider for a "logged" flag.
 * checkLoginByVersion picks the threshold and delegates to checkLoginStatus, and checkLoginStatus
 * used directly keeps whatever threshold was last set. The provider query runs on a separate
 * thread that writes its answer into the shared static loggedIn, which the caller reads after
 * waiting up to two seconds.
 */
package com.calvalio.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.calvalio.base.GlobalSettings;

public class LoginStatusChecker {

    /**
     * 当前版本的最低要求
     */
    public static long minVersionCode = 512000L;

    public static boolean loggedIn = false;

    /**
     * BILI的数据库信息
     */
    public static String[] projection = new String[]{
            "uid",
            "logged"
    };

    public static boolean checkLoginByVersion(Context context, String packageName) {
        // Version-check-only mode demands the higher minimum, 512000; otherwise 301000 is enough,
        // but the provider query in checkLoginStatus must also pass.
        if (GlobalSettings.getInstance().isVersionCheckOnly()) {
            minVersionCode = 512000L;
        } else {
            minVersionCode = 301000L;
        }
        return checkLoginStatus(context, packageName);
    }

    /**
     * 检查版本
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isVersionAtLeast(Context context, String packageName) {
        synchronized (LoginStatusChecker.class) {
            PackageManager manager = context.getPackageManager();
            long versionCode;
            try {
                // A package that is not installed makes getPackageInfo throw, which is caught and
                // reported as false.
                PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                versionCode = info.versionCode;
                return versionCode >= minVersionCode;
            } catch (Throwable th) {
                return false;
            }
        }
    }

    public static boolean setLoggedIn(boolean isLogged) {
        loggedIn = isLogged;
        return isLogged;
    }

    /**
     * 检查登录状态
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean checkLoginStatus(final Context context, String packageName) {
        boolean isVersionAtLeast = isVersionAtLeast(context, packageName);
        if (GlobalSettings.getInstance().isVersionCheckOnly()) {
            return isVersionAtLeast;
        }

        if (!isVersionAtLeast) {
            return false;
        }

        try {
            Thread checkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri statusUri = Uri.parse("content://tv.danmaku.bili.providers.BiliDataProvider/status/logged");
                    ContentResolver contentResolver = context.getContentResolver();
                    try {
                        // A null cursor or any thrown error stores false; a cursor with no rows
                        // leaves loggedIn as it was.
                        Cursor cursor = contentResolver.query(statusUri, getColumns(), null, null, null);
                        if (cursor == null) {
                            setLoggedIn(false);
                            return;
                        }
                        try {
                            if (cursor.moveToFirst()) {
                                // A logged value of 1 or more counts as logged in; 0 or less does
                                // not.
                                int loggedNum = cursor.getInt(cursor.getColumnIndex("logged"));
                                setLoggedIn(loggedNum > 0);
                            }
                        } finally {
                            cursor.close();
                        }
                    } catch (Throwable th) {
                        setLoggedIn(false);
                    }
                }
            });

            checkThread.start();
            // wait at most 2 seconds for the query
            checkThread.join(2000);
            return loggedIn;
        } catch (Throwable th) {
            return false;
        }
    }

    public static String[] getColumns() {
        return projection;
    }

}
