/*
 * Keeps one SQLite row per account in the users table, opened through UserDbHelper and wrapped in
 * SqliteWrapper, and reports login changes to the IAccountMoveService found at
 * /gsc_android_library/AccountMove. The whole model is stored as JSON in the info column, while
 * last_login, login_time, login_type, username and recode_state also live in their own columns.
 * Read methods copy those columns back over the decoded JSON. Saving a login first runs
 * logoutAllUsers, so that the saved row is the one left with last_login 1. Database work and sync
 * run in separate try blocks: a failed write skips the sync, and sync failures are swallowed.
 */
package com.calvalio.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.launcher.Router;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.IAccountMoveService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.LoginUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import copy.google.json.JSON;

import java.util.ArrayList;
import java.util.List;

import unnamed.SqliteWrapper;

/**
 * 账号数据库：保存登录过的账号，并同步给账号迁移服务
 */
public class UserDatabase {

    /**
     * The first context passed to getInstance decides the database that every later caller shares;
     * later contexts are ignored.
     */
    public static volatile UserDatabase instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Application context, handed to the service on every synchronousOld and deleteOld call.
     */
    public Context context;

    /**
     * Query results come back as lists of ContentValues, and update and insert return a boolean
     * that decides whether the sync step runs.
     */
    public SqliteWrapper dbHelper;

    public static UserDatabase getInstance(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 3640, new Class[]{Context.class}, UserDatabase.class);
        if (proxyResult.isSupported) {
            return (UserDatabase) proxyResult.result;
        }
        if (instance == null) {
            synchronized (UserDatabase.class) {
                if (instance == null) {
                    instance = new UserDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only the application context, though the helper itself is built with the context
     * exactly as passed.
     */
    public UserDatabase(Context context) {
        this.context = context.getApplicationContext();
        this.dbHelper = SqliteWrapper.create(new UserDbHelper(context));
    }

    public UserDatabase() {}

    /**
     * Delegates with an empty username, so an existing row for this uid has its username column
     * blanked.
     */
    public void saveUserWithoutName(String uid, String token, UserInfoModel info) {
        if (PatchProxy.proxy(new Object[]{uid, token, info}, this, changeQuickRedirect, false, 3642, new Class[]{String.class, String.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }
        saveUserAndSync(uid, token, "", info);
    }

    public void saveUserWithStatus(String uid, String token, String username, UserInfoModel info, int status) {
        if (PatchProxy.proxy(new Object[]{uid, token, username, info, new Integer(status)}, this, changeQuickRedirect, false, 3641, new Class[]{String.class, String.class, String.class, UserInfoModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Writes a row without logging other users out and without syncing. The status argument
        // goes straight into last_login, and login_time comes from info rather than the clock.
        try {
            CommonTools.parseExpires(info);
            clearSensitiveFields(info);

            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("access_key", info.access_key);
            values.put("expires", info.expires);
            values.put("h5_paid_download", info.h5_paid_download);
            values.put("h5_paid_download_sign", info.h5_paid_download_sign);
            values.put("uname", info.uname);
            values.put("face", info.face);
            values.put("s_face", info.s_face);
            values.put("sex", info.sex);
            values.put("sign", info.sign);
            values.put("tel_status", info.tel_status);
            values.put("answer_status", info.answer_status);
            values.put("realname_verified", info.realname_verified);
            values.put("username", username);
            values.put("last_login", status);
            values.put("renewal_expires", info.renewal_expires);
            values.put("login_time", info.login_time);
            values.put("info", new JSON().toJson(info));
            values.put("recode_state", 1);

            UserInfoModel cache = getUserInfo(uid);
            if (cache != null) { // 更新
                // An existing row is replaced only when its stored login_time is not newer. For
                // example, a cached 200 against an incoming 150 returns here with nothing written,
                // while 150 against 150 updates. A null or non-numeric login_time on either side
                // makes parseLong throw, and the catch logs it, so nothing is written.
                long cache_login_time = Long.parseLong(cache.login_time);
                long info_login_time = Long.parseLong(info.login_time);
                if (cache_login_time > info_login_time) {
                    return;
                }

                // On update, the stored login_type changes only when the token argument is "5",
                // and any other token keeps the existing value; a new row always takes the token.
                if (TextUtils.equals(token, "5")) {
                    values.put("login_type", token);
                }
                this.dbHelper.update("users", values, "uid=?", new String[]{uid});
            } else { // 插入
                values.put("login_type", token);
                this.dbHelper.insert("users", null, values);
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
    }


    public void saveUserAndSync(String uid, String token, String username, UserInfoModel info) {
        if (PatchProxy.proxy(new Object[]{uid, token, username, info}, this, changeQuickRedirect, false, 3643, new Class[]{String.class, String.class, String.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            // parseExpires runs before any field is read, so whatever it sets on info is what gets
            // stored. clearSensitiveFields then blanks two fields on the caller's own model.
            CommonTools.parseExpires(info);
            clearSensitiveFields(info);

            // Sets last_login to 0 on every row, and reports the previous user to the service,
            // before this row is written with last_login 1.
            logoutAllUsers();

            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("access_key", info.access_key);
            values.put("expires", info.expires);
            values.put("h5_paid_download", info.h5_paid_download);
            values.put("h5_paid_download_sign", info.h5_paid_download_sign);
            values.put("uname", info.uname);
            values.put("face", info.face);
            values.put("s_face", info.s_face);
            values.put("sex", info.sex);
            values.put("sign", info.sign);
            values.put("tel_status", info.tel_status);
            values.put("answer_status", info.answer_status);
            values.put("realname_verified", info.realname_verified);
            values.put("login_type", token);
            values.put("last_login", 1);
            values.put("username", username);
            // login_time comes from the current clock, not from info, so the row's time reflects
            // this save.
            values.put("login_time", "" + GSCBaseConfig.agreementMode().getCurrentTime());
            values.put("renewal_expires", info.renewal_expires);
            values.put("info", new JSON().toJson(info));

            values.put("recode_state", 1); // 设置为重新记录标识

            // Update or insert depends on whether getUserInfo finds a readable row. A row whose
            // lookup fails or lacks info counts as absent, and an insert is attempted.
            UserInfoModel user_info = getUserInfo(uid);
            boolean outCome;
            if (user_info != null) {
                outCome = this.dbHelper.update("users", values, "uid=?", new String[]{uid});
            } else {
                outCome = this.dbHelper.insert("users", null, values);
            }
            // A failed write ends here, so the service is never told about data that was not
            // stored.
            if (!outCome) {
                return;
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
            return;
        }

        try {
            UserInfoModel old_info = info.copy();
            // A null service or any exception from the call is swallowed and does not undo the
            // database write.
            IAccountMoveService service = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
            service.synchronousOld(old_info, context);
        } catch (Throwable e) {
            // 账号迁移失败时忽略
        }
    }


    public void updateUser(String uid, UserInfoModel info) {
        if (PatchProxy.proxy(new Object[]{uid, info}, this, changeQuickRedirect, false, 3644, new Class[]{String.class, UserInfoModel.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            CommonTools.parseExpires(info);
            clearSensitiveFields(info);

            // logoutAllUsers has run before the update, so a failed update still leaves every row
            // with last_login 0.
            logoutAllUsers();

            // Unlike saveUserAndSync, this only updates: uid and username are not written, and
            // login_type is taken from info.login_type instead of an argument.
            ContentValues values = new ContentValues();
            values.put("access_key", info.access_key);
            values.put("expires", info.expires);
            values.put("renewal_expires", info.renewal_expires);
            values.put("h5_paid_download", info.h5_paid_download);
            values.put("h5_paid_download_sign", info.h5_paid_download_sign);
            values.put("uname", info.uname);
            values.put("face", info.face);
            values.put("s_face", info.s_face);
            values.put("sex", info.sex);
            values.put("sign", info.sign);
            values.put("tel_status", info.tel_status);
            values.put("answer_status", info.answer_status);
            values.put("realname_verified", info.realname_verified);
            values.put("last_login", 1);
            values.put("login_time", "" + GSCBaseConfig.agreementMode().getCurrentTime());
            values.put("login_type", info.login_type);
            values.put("info", new JSON().toJson(info));
            values.put("recode_state", 1); // 设置为重新记录标识

            if (!this.dbHelper.update("users", values, "uid=?", new String[]{uid})) {
                return;
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
            return;
        }

        try {
            UserInfoModel old_info = info.copy();
            IAccountMoveService service = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
            service.synchronousOld(old_info, context);
        } catch (Throwable e) {
            // 账号迁移失败时忽略
        }
    }

    public UserInfoModel getUserInfo(String uid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3645, new Class[]{String.class}, UserInfoModel.class);
        if (proxyResult.isSupported) {
            return (UserInfoModel) proxyResult.result;
        }
        try {
            // Takes the first row for uid, rebuilds the model from the info JSON, then overwrites
            // four fields with their columns. This is needed because markLoggedOut, logoutAllUsers
            // and updateLoginType change only those columns and leave the JSON as it was. Returns
            // null when there is no row, when the row has no info column, or when anything throws.
            List<ContentValues> datas = this.dbHelper.query(false, "users", null, "uid=?", new String[]{uid}, null, null, null, null);
            if (datas != null && datas.size() > 0) {
                ContentValues values = datas.get(0);
                if (values.containsKey("info")) {
                    UserInfoModel model = new JSON().fromJson(values.getAsString("info"), UserInfoModel.class);
                    model.last_login = values.getAsString("last_login");
                    model.login_time = values.getAsString("login_time");
                    model.login_type = values.getAsString("login_type");
                    model.username = values.getAsString("username");
                    return model;
                }
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
        return null;
    }

    public void markRealnameVerified(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3646, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        UserInfoModel model;
        try {
            model = getUserInfo(uid);
            // A uid with no row leaves model null, so this line throws; the catch logs it and
            // returns before any write or sync.
            model.realname_verified = "1";
            ContentValues values = new ContentValues();
            values.put("realname_verified", "1");
            // The flag goes into both the column and the info JSON, since readers decode the JSON
            // and overlay only the four login columns.
            values.put("info", new JSON().toJson(model));
            if (!this.dbHelper.update("users", values, "uid=?", new String[]{uid})) {
                return;
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
            return;
        }

        try {
            UserInfoModel old_info = model.copy();
            IAccountMoveService service = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
            service.synchronousOld(old_info, context);
        } catch (Throwable e) {
            // 账号迁移失败时忽略
        }
    }

    public UserInfoModel getLastLoginUser() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3651, new Class[0], UserInfoModel.class);
        if (proxyResult.isSupported) {
            return (UserInfoModel) proxyResult.result;
        }
        try {
            // Only rows whose last_login is "1" qualify, ordered by login_time descending, and the
            // first is taken. saveUserAndSync and updateUser clear every other row first, but
            // saveUserWithStatus does not, so the ordering can have several rows to choose from.
            List<ContentValues> datas = this.dbHelper.query(false, "users", null, "last_login=?", new String[]{"1"}, null, null, "login_time DESC", null);
            if (datas != null && datas.size() > 0) {
                ContentValues values = datas.get(0);
                if (values.containsKey("info")) {
                    UserInfoModel model = new JSON().fromJson(values.getAsString("info"), UserInfoModel.class);
                    model.last_login = values.getAsString("last_login");
                    model.login_time = values.getAsString("login_time");
                    model.login_type = values.getAsString("login_type");
                    model.username = values.getAsString("username");
                    return model;
                }
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
        return null;
    }

    public void markLoggedOut(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3647, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("last_login", "0");
            boolean outcome = this.dbHelper.update("users", values, "uid=?", new String[]{uid});
            // This runs before the outcome check, so the in-memory current user is dropped even
            // when the row update fails.
            clearIfCurrentUser(uid);

            if (!outcome) {
                return;
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
            return;
        }

        try {
            // Reloads the row after the update, so the service receives it with last_login 0. A
            // uid with no row makes getUserInfo return null, and the resulting exception is
            // swallowed.
            UserInfoModel old_info = getUserInfo(uid).copy();
            IAccountMoveService service = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
            service.deleteOld(old_info, context);
        } catch (Throwable e) {
            // 账号迁移失败时忽略
        }
    }

    public void logout(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3650, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        markLoggedOut(uid);
    }

    public void logoutAllUsers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3648, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        UserInfoModel info;

        try {
            // The previous user must be read before the update, because afterwards no row has
            // last_login 1 and getLastLoginUser would find nothing.
            info = getLastLoginUser();
            ContentValues values = new ContentValues();
            values.put("last_login", "0");
            // A null where clause applies the update to every row in the table.
            boolean outcome = this.dbHelper.update("users", values, null, null);
            // The in-memory current user is cleared whether or not the update succeeded.
            UpDataModel.setInfo(null);
            if (!outcome) {
                return;
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
            return;
        }

        try {
            // When there was no logged-in user, info is null and this throws, so no deleteOld call
            // is made and the failure is swallowed.
            UserInfoModel old_info = info.copy();
            IAccountMoveService service = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
            service.deleteOld(old_info, context);
        } catch (Throwable e) {
            // 账号迁移失败时忽略
        }
    }

    public void resetLoginState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3649, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        logoutAllUsers();
    }

    /** The user logged in now, under the name the anti-addiction notices use. */
    public UserInfoModel getCurrentUser() {
        return getLastLoginUser();
    }

    public void clearCurrentUser() {
        resetLoginState();
    }

    public UserInfoModel getThirdPartyUser() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3652, new Class[0], UserInfoModel.class);
        if (proxyResult.isSupported) {
            return (UserInfoModel) proxyResult.result;
        }
        try {
            // Takes the first row whose login_type column is "5"; no order is given, so the query
            // decides which row comes first when several match.
            List<ContentValues> datas = this.dbHelper.query(false, "users", null, "login_type=?", new String[]{"5"}, null, null, null, null);
            if (datas != null && datas.size() > 0) {
                ContentValues values = datas.get(0);
                if (values.containsKey("info")) {
                    UserInfoModel model = new JSON().fromJson(values.getAsString("info"), UserInfoModel.class);
                    model.last_login = values.getAsString("last_login");
                    model.login_time = values.getAsString("login_time");
                    model.login_type = values.getAsString("login_type");
                    model.username = values.getAsString("username");
                    return model;
                }
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
        return null;
    }

    public void resetThirdPartyLoginType() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3653, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            UserInfoModel user = getThirdPartyUser();
            if (user != null && !TextUtils.isEmpty(user.uid)) {
                // Only that single row changes to "1"; any other row with "5" keeps it.
                updateLoginType(user.uid, "1");
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
    }

    public void updateLoginType(String uid, String loginType) {
        if (PatchProxy.proxy(new Object[]{uid, loginType}, this, changeQuickRedirect, false, 3654, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("login_type", loginType);
            // Changes only the column, which readers overlay onto the JSON. The result is ignored
            // and nothing is synced.
            this.dbHelper.update("users", values, "uid=?", new String[]{uid});
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
    }

    public List<UserInfoModel> getRecordedUsers() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3655, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }

        List<UserInfoModel> record_users = new ArrayList<>();
        try {
            // Lists rows with recode_state "1", newest login_time first. Rows are not checked for
            // an info column, so a row that fails to decode throws, and the list returned holds
            // only the users added before it. A null query result gives an empty list.
            List<ContentValues> datas = this.dbHelper.query(false, "users", null, "recode_state=?", new String[]{"1"}, null, null, "login_time DESC", null);
            for (ContentValues values : datas) {
                UserInfoModel model = new JSON().fromJson(values.getAsString("info"), UserInfoModel.class);
                model.last_login = values.getAsString("last_login");
                model.login_time = values.getAsString("login_time");
                model.login_type = values.getAsString("login_type");
                model.username = values.getAsString("username");
                record_users.add(model);
            }
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
        return record_users;
    }

    public int resetRecodeStateAndCount(String uid) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3656, new Class[]{String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }

        try {
            ContentValues values = new ContentValues();
            // Clears this uid's flag, then counts the rows still flagged. For example, with three
            // flagged rows including this uid, the result is 2. Every save path sets the flag back
            // to 1, and any exception returns 0.
            values.put("recode_state", "0");
            this.dbHelper.update("users", values, "uid=?", new String[]{uid});
            List<UserInfoModel> record_users = getRecordedUsers();
            return record_users.size();
        } catch (Throwable e) {
            LoginUtils.logError("db", e);
        }
        return 0;
    }

    public final void clearSensitiveFields(UserInfoModel model) {
        // Changes the model the caller passed in, so the caller sees these fields blanked after
        // any save, and every stored info JSON holds them empty.
        model.backup_server = "";
        model.friendly_reminder = "";
    }

    public final void clearIfCurrentUser(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 3658, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            String upid = UpDataModel.getUid();
            // TextUtils.equals treats two nulls as equal, so a null uid also clears the info when
            // UpDataModel.getUid() is null.
            if (TextUtils.equals(uid, upid)) {
                UpDataModel.setInfo(null);
            }
        } catch (Throwable e) {
            // 忽略异常
        }
    }
}
