/*
 * Stores one user's auth record in a SharedPreferences file named by the uid, with one key each
 * for type, remaining minutes and channel flag. Writes use apply(), which updates the in-memory
 * values at once and saves to disk in the background, so reads right after a write see the new
 * value.
 */
package com.evrimex.integrate.auth;

import android.app.Activity;
import android.content.SharedPreferences;

public class UserAuthHelper {

    private SharedPreferences mSp;
    private String mUid;

    private final String TYPE = "type";
    private final String REMAIN_TIME = "remaining_time";
    private final String FROME_CHANNEL = "from_channel";

    public UserAuthHelper(Activity activity, String uid) {
        // The uid becomes the file name, so each user gets a separate file and the same uid always
        // reopens it.
        mSp = activity.getSharedPreferences(uid, Activity.MODE_PRIVATE);
        mUid = uid;
    }


    public void insert(UserAuthBean userAuthBean) {
        // insert overwrites all three keys in one edit; the update methods below each change a
        // single key.
        mSp.edit().putString(TYPE, userAuthBean.getType())
                .putInt(REMAIN_TIME, userAuthBean.getRemainingTime())
                .putBoolean(FROME_CHANNEL, userAuthBean.isFromChannel())
                .apply();

    }

    public void updateReminTime(int minute) {
        mSp.edit().putInt(REMAIN_TIME, minute).apply();
    }

    public void updateType(String type) {
        mSp.edit().putString(TYPE, type).apply();
    }

    public void updateFromChannel(boolean isFromChannel) {
        mSp.edit().putBoolean(FROME_CHANNEL, isFromChannel).apply();
    }

    /**
     * Missing keys fall back to defaults, 0 minutes and false for the flag, so a user never stored
     * reads as having no time left.
     */
    public UserAuthBean select() {
        UserAuthBean userAuthBean = new UserAuthBean();
        userAuthBean.setUid(mUid);
        userAuthBean.setType(mSp.getString(TYPE, ""));
        userAuthBean.setRemainingTime(mSp.getInt(REMAIN_TIME, 0));
        userAuthBean.setFromChannel(mSp.getBoolean(FROME_CHANNEL, false));
        return userAuthBean;
    }


}
