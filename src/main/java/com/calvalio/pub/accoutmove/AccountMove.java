/*
 * Copies account records between the older ObraTix stores (UsernamePasswordStore, UserInfoStore,
 * UserInfo, TouristUserInfo) and UserDatabase. synchronousLoginNew imports from old to new in a
 * fixed order: first the saved account list with last argument 0, then the tourist login, then the
 * regular login, each with 1. synchronousOld and deleteOld go the other way, writing one
 * UserInfoModel back into the old tourist or user store, or signing it out there. Which store is
 * chosen depends on login_type: "5" selects the tourist store and any other value the regular one.
 * Each step swallows Throwable, so a failure can leave partial writes and reports no error.
 */
package com.calvalio.pub.accoutmove;

import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.obratix.android.helper.CacheHelper;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.TouristUserInfo;
import com.obratix.android.model.UserInfo;
import com.obratix.android.model.UserInfoStore;
import com.obratix.android.model.UsernamePasswordStore;
import com.calvalio.base.db.UserDatabase;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.IAccountMoveService;
import com.calvalio.cobbler.patch.PatchProxy;

import java.util.Map;

public class AccountMove implements IAccountMoveService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Empty: each other method builds its stores from the Context passed to that call.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Clears the saved tourist record and then the CacheHelper cache; a Throwable from the first
     * clear is swallowed and leaves the cache untouched.
     */
    @Override
    public void clearTourist(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5248, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            new TouristUserInfo(context).clear();
            CacheHelper.getInstance().with(context).clear();
        } catch (Throwable unused) {
        }
    }

    /**
     * Imports every saved account from the old stores. Keys of the username-password map select
     * entries in the user-info cache; only entries found there with a positive uid are saved, as
     * login type "1" with last argument 0, unlike the login imports, which pass 1. For example, a
     * key whose cached uid_long is 0 is skipped.
     */
    private synchronized void synchronousAccountNew(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5243, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            UsernamePasswordStore passwordStore = new UsernamePasswordStore(context);
            Map<String, String> namePasswordMap = passwordStore.load().mUNamepwdMap;
            UserInfoStore userInfoStore = new UserInfoStore(context);
            UserinfoCache cache = userInfoStore.load();
            // An empty cache skips the loop, so nothing is saved even when passwords are stored.
            if (cache.mUserinfoList.size() > 0) {
                for (String key : namePasswordMap.keySet()) {
                    UserParcelable userParcelable = cache.mUserinfoList.get(key);
                    if (userParcelable != null && userParcelable.uid_long > 0) {
                        UserInfoModel userInfoModel = new UserInfoModel();
                        // Numbers become strings by concatenation, e.g. uid_long 12345 gives
                        // "12345"; login_time uses String.valueOf to the same effect.
                        userInfoModel.uid = userParcelable.uid_long + "";
                        userInfoModel.login_type = "1";
                        userInfoModel.access_key = userParcelable.access_token;
                        userInfoModel.expires = userParcelable.long_expire_in + "";
                        userInfoModel.username = userParcelable.username;
                        userInfoModel.realname_verified = userParcelable.realname_verified + "";
                        userInfoModel.face = userParcelable.avatar;
                        userInfoModel.renewal_expires = userParcelable.expire_in + "";
                        userInfoModel.s_face = userParcelable.s_avatar;
                        userInfoModel.uname = userParcelable.nickname;
                        userInfoModel.login_time = String.valueOf(userParcelable.last_login_time);
                        // A Throwable from any save ends the loop through the outer catch, so the
                        // accounts not yet visited are not imported.
                        UserDatabase.getInstance(context).saveUserWithStatus(userInfoModel.uid, "1", userInfoModel.username, userInfoModel, 0);
                    }
                }
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Imports the current tourist login as login type "5" with an empty username and last argument
     * 1. When no usable tourist record exists, it calls resetThirdPartyLoginType instead.
     */
    private synchronized void synchronousLoginTouristUserNew(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5241, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            TouristUserParceable touristUser = new TouristUserInfo(context).load();
            if (touristUser == null || TextUtils.isEmpty(touristUser.access_token) || TextUtils.isEmpty(touristUser.uid_long + "")) {
                // A missing tourist record, or one without an access token, ends here, and no
                // tourist entry is written.
                UserDatabase.getInstance(context).resetThirdPartyLoginType();
            } else {
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.uid = touristUser.uid_long + "";
                userInfoModel.login_type = "5";
                userInfoModel.access_key = touristUser.access_token;
                userInfoModel.expires = touristUser.long_expire_in + "";
                userInfoModel.realname_verified = touristUser.realname_verified + "";
                userInfoModel.face = touristUser.avatar;
                userInfoModel.renewal_expires = touristUser.expire_in + "";
                userInfoModel.s_face = touristUser.s_avatar;
                userInfoModel.uname = touristUser.nickname;
                userInfoModel.login_time = String.valueOf(touristUser.last_login_time);
                UserDatabase.getInstance(context).saveUserWithStatus(userInfoModel.uid, "5", "", userInfoModel, 1);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Imports the current regular login as login type "1" with last argument 1. Unlike the tourist
     * import, an absent or tokenless record writes nothing and resets nothing.
     */
    private synchronized void synchronousLoginUserNew(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5242, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            UserParcelable loginUser = new UserInfo(context).load();
            if (loginUser != null && !TextUtils.isEmpty(loginUser.access_token) && !TextUtils.isEmpty(loginUser.uid_long + "")) {
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.uid = loginUser.uid_long + "";
                userInfoModel.login_type = "1";
                userInfoModel.access_key = loginUser.access_token;
                userInfoModel.expires = loginUser.long_expire_in + "";
                userInfoModel.realname_verified = loginUser.realname_verified + "";
                userInfoModel.face = loginUser.avatar;
                userInfoModel.renewal_expires = loginUser.expire_in + "";
                userInfoModel.s_face = loginUser.s_avatar;
                userInfoModel.uname = loginUser.nickname;
                userInfoModel.username = loginUser.username;
                userInfoModel.login_time = String.valueOf(loginUser.last_login_time);
                // The uid is rebuilt from uid_long rather than read from userInfoModel.uid; both
                // hold the same string.
                UserDatabase.getInstance(context).saveUserWithStatus(loginUser.uid_long + "", "1", loginUser.username, userInfoModel, 1);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Writes a UserInfoModel into the old tourist store and marks it logged in, with the access
     * key filling both access_token and refresh_token. Unlike synchronousOldUser, the expiry and
     * realname fields are parsed without emptiness checks or inner catches, so a single empty or
     * non-numeric value, such as an empty renewal_expires, abandons the whole save.
     */
    private synchronized void synchronousOldTouristUser(UserInfoModel userInfoModel, Context context) {
        if (PatchProxy.proxy(new Object[]{userInfoModel, context}, this, changeQuickRedirect, false, 5245, new Class[]{UserInfoModel.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            TouristUserParceable touristUserParceable = new TouristUserParceable();
            // An empty uid leaves uid_long at whatever a new TouristUserParceable holds.
            if (!TextUtils.isEmpty(userInfoModel.uid)) {
                touristUserParceable.uid_long = Long.parseLong(userInfoModel.uid);
            }
            if (!TextUtils.isEmpty(userInfoModel.uname)) {
                touristUserParceable.nickname = userInfoModel.uname;
            }
            touristUserParceable.access_token = userInfoModel.access_key;
            touristUserParceable.refresh_token = userInfoModel.access_key;
            touristUserParceable.expire_in = Long.parseLong(userInfoModel.renewal_expires);
            touristUserParceable.long_expire_in = Long.parseLong(userInfoModel.expires);
            touristUserParceable.avatar = userInfoModel.face;
            touristUserParceable.s_avatar = userInfoModel.s_face;
            touristUserParceable.realname_verified = Integer.valueOf(userInfoModel.realname_verified);
            touristUserParceable.is_login = true;
            new TouristUserInfo(context).save(touristUserParceable);
        } catch (Throwable unused) {
        }
    }

    /**
     * Writes a UserInfoModel into the old regular-user store. Empty strings leave the matching
     * field as a new UserParcelable holds it. Each of the three integer flags is parsed in its own
     * try, so a bad realname_verified such as "yes" drops only that flag and the record is still
     * saved.
     */
    private synchronized void synchronousOldUser(UserInfoModel userInfoModel, Context context) {
        if (PatchProxy.proxy(new Object[]{userInfoModel, context}, this, changeQuickRedirect, false, 5244, new Class[]{UserInfoModel.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            UserParcelable userParcelable = new UserParcelable();
            if (!TextUtils.isEmpty(userInfoModel.uid)) {
                userParcelable.uid_long = Long.parseLong(userInfoModel.uid);
            }
            if (!TextUtils.isEmpty(userInfoModel.username)) {
                userParcelable.username = userInfoModel.username;
            }
            if (!TextUtils.isEmpty(userInfoModel.uname)) {
                userParcelable.nickname = userInfoModel.uname;
            }
            userParcelable.access_token = userInfoModel.access_key;
            userParcelable.refresh_token = userInfoModel.access_key;
            if (!TextUtils.isEmpty(userInfoModel.renewal_expires)) {
                userParcelable.expire_in = Long.parseLong(userInfoModel.renewal_expires);
            }
            if (!TextUtils.isEmpty(userInfoModel.expires)) {
                userParcelable.long_expire_in = Long.parseLong(userInfoModel.expires);
            }
            userParcelable.avatar = userInfoModel.face;
            userParcelable.s_avatar = userInfoModel.s_face;
            try {
                userParcelable.realname_verified = Integer.valueOf(userInfoModel.realname_verified);
            } catch (Throwable unused) {
            }
            try {
                userParcelable.h5_paid_download = Integer.valueOf(userInfoModel.h5_paid_download);
            } catch (Throwable unused2) {
            }
            try {
                userParcelable.h5_paid_download_sameSign = Integer.valueOf(userInfoModel.h5_paid_download_sameSign);
            } catch (Throwable unused3) {
            }
            // Only a failure outside the three flag parses, such as a non-numeric uid or expires,
            // reaches the outer catch and skips this save.
            new UserInfo(context).save(userParcelable);
        } catch (Throwable unused4) {
        }
    }

    /**
     * Dispatches on login_type: exactly "5" goes to the tourist store, and any other value, null
     * included, goes to the regular-user store.
     */
    @Override
    public void synchronousOld(UserInfoModel userInfoModel, Context context) {
        if (PatchProxy.proxy(new Object[]{userInfoModel, context}, this, changeQuickRedirect, false, 5246, new Class[]{UserInfoModel.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.equals(userInfoModel.login_type, "5")) {
            synchronousOldTouristUser(userInfoModel, context);
        } else {
            synchronousOldUser(userInfoModel, context);
        }
    }

    /**
     * Signs one account out in the old stores without removing it. A tourist ("5") gets is_login
     * set to false whatever its uid. A regular user has its access_token cleared only when the
     * stored uid matches, e.g. stored uid_long 42 against model uid "42".
     */
    @Override
    public void deleteOld(UserInfoModel userInfoModel, Context context) {
        if (PatchProxy.proxy(new Object[]{userInfoModel, context}, this, changeQuickRedirect, false, 5247, new Class[]{UserInfoModel.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (TextUtils.equals(userInfoModel.login_type, "5")) {
                TouristUserParceable touristUser = new TouristUserInfo(context).load();
                if (touristUser != null) {
                    touristUser.is_login = false;
                    new TouristUserInfo(context).save(touristUser);
                }
            } else {
                UserParcelable loginUser = new UserInfo(context).load();
                // The comparison is textual, so a model uid with a leading zero, such as "042",
                // does not match 42.
                if (loginUser != null && TextUtils.equals(loginUser.uid_long + "", userInfoModel.uid)) {
                    loginUser.access_token = null;
                    new UserInfo(context).save(loginUser);
                }
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Runs the three imports in order: the saved account list, then the tourist login, then the
     * regular login. This method and the three steps are synchronized on the instance, so the
     * nested calls re-enter the lock held here, and other synchronized calls on the same object
     * wait until all three finish.
     */
    public synchronized void synchronousLoginNew(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 5240, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronousAccountNew(context);
        synchronousLoginTouristUserNew(context);
        synchronousLoginUserNew(context);
    }
}
