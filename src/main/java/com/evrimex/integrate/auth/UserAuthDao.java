/*
 * Wraps UserAuthHelper, keyed by uid. Each call opens that user's SharedPreferences file again, so
 * nothing is cached here and every getter reads the current stored value.
 */
package com.evrimex.integrate.auth;

import android.app.Activity;

public class UserAuthDao {

    private static UserAuthDao mInstance;

    private UserAuthDao() {
    }

    public static UserAuthDao getInstance() {
        if (mInstance == null) {
            mInstance = new UserAuthDao();
        }
        return mInstance;
    }

    /**
     * Overwrites all three stored fields at once: type, remaining time and channel flag.
     */
    public void createUser(Activity activity, UserAuthBean userAuthBean) {
        new UserAuthHelper(activity, userAuthBean.getUid()).insert(userAuthBean);
    }

    public void setUserType(Activity activity, UserAuthBean userAuthBean) {
        new UserAuthHelper(activity, userAuthBean.getUid()).updateType(userAuthBean.getType());
    }

    public String getUserType(Activity activity, String uid) {
        return new UserAuthHelper(activity, uid).select().getType();
    }

    /**
     * Gives 0 for a user with nothing stored, because select() falls back to 0 remaining minutes.
     */
    public int getRemainTime(Activity activity, String uid) {
        return new UserAuthHelper(activity, uid).select().getRemainingTime();
    }

    /**
     * Only the uid and remaining time of the bean are used; its type and flag are ignored.
     */
    public void setRemainTime(Activity activity, UserAuthBean userAuthBean) {
        new UserAuthHelper(activity, userAuthBean.getUid()).updateReminTime(userAuthBean.getRemainingTime());
    }

    public boolean isFromChannel(Activity activity, String uid) {
        return new UserAuthHelper(activity, uid).select().isFromChannel();
    }

    public void setFromChannel(Activity activity, UserAuthBean userAuthBean) {
        new UserAuthHelper(activity, userAuthBean.getUid()).updateFromChannel(userAuthBean.isFromChannel());
    }
}
