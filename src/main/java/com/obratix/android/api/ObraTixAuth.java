/*
 * Carries one session between three forms: the server's JSON answer (fromJson), a stored
 * UserParcelable (fromUser), and back into a stored user (toUser). fromJson reads each field with
 * opt* calls, so a missing key becomes 0, "" or false rather than an error, and need_captch falls
 * back to "0". The three merge helpers are plain fromUser calls. toUser writes only the account
 * fields; the tourist flag, need_captch and the coupon stay on this object.
 */
package com.obratix.android.api;

import com.obratix.android.model.JsonParcelable;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;

import org.json.JSONObject;

/**
 * A session the server granted (or one rebuilt from the cached account when the server could not
 * be reached), as the account tasks hand it on.
 */
public class ObraTixAuth extends JsonParcelable {
    /**
     * Account id: "uid" in the JSON answer, uid_long in a stored user.
     */
    public long mMid;
    public String mAccessKey = "";
    public String mRefreshToken = "";
    public long mExpires;
    public String mUsername = "";
    public String mNickname = "";
    public String mAvatar = "";
    public String mSAvatar = "";
    public int mRealnameVerified;
    /**
     * From JSON, true only when "tourist" is 1; from a stored user, true when it is a
     * TouristUserParceable.
     */
    public boolean mTourist;
    /**
     * Only fromJson sets this; a session built by fromUser keeps "0".
     */
    public String need_captch = "0";
    public Coupon mCoupon = new Coupon();

    public static class Coupon {
        public String couponId = "";

        public String getCouponId() {
            return couponId;
        }
    }

    public static ObraTixAuth fromJson(JSONObject data) {
        ObraTixAuth auth = new ObraTixAuth();
        auth.mMid = data.optLong("uid");
        auth.mAccessKey = data.optString("access_key");
        auth.mRefreshToken = data.optString("refresh_token");
        auth.mExpires = data.optLong("expires");
        auth.mUsername = data.optString("username");
        auth.mNickname = data.optString("nickname");
        auth.mAvatar = data.optString("avatar");
        auth.mSAvatar = data.optString("s_avatar");
        auth.mRealnameVerified = data.optInt("realname_verified");
        auth.mTourist = data.optInt("tourist") == 1;
        auth.need_captch = data.optString("need_captch", "0");
        // The coupon also comes only from the JSON answer; fromUser leaves couponId "".
        auth.mCoupon.couponId = data.optString("coupon_id");
        return auth;
    }

    public static ObraTixAuth fromUser(UserParcelable user) {
        ObraTixAuth auth = new ObraTixAuth();
        auth.mMid = user.uid_long;
        auth.mAccessKey = user.access_token;
        auth.mRefreshToken = user.refresh_token;
        auth.mExpires = user.expire_in;
        auth.mUsername = user.username;
        auth.mNickname = user.nickname;
        auth.mAvatar = user.avatar;
        auth.mSAvatar = user.s_avatar;
        auth.mRealnameVerified = user.realname_verified;
        auth.mTourist = user instanceof TouristUserParceable;
        return auth;
    }

    public <T extends UserParcelable> T toUser(T user) {
        user.uid_long = mMid;
        user.access_token = mAccessKey;
        user.refresh_token = mRefreshToken;
        user.expire_in = mExpires;
        // Both expiry fields of the stored user get the same value.
        user.long_expire_in = mExpires;
        user.username = mUsername;
        user.nickname = mNickname;
        user.avatar = mAvatar;
        user.s_avatar = mSAvatar;
        user.realname_verified = mRealnameVerified;
        // Stamped at conversion in whole seconds, e.g. 12345678 ms becomes 12345.
        user.last_login_time = System.currentTimeMillis() / 1000;
        return user;
    }

    public static ObraTixAuth mergeTouristUserinfoCacheWithUser(TouristUserParceable tourist) {
        return fromUser(tourist);
    }

    public static ObraTixAuth mergeMyUserinfoCache(UserParcelable user) {
        return fromUser(user);
    }

    public static ObraTixAuth mergeMyUserinfoCacheWithUser(UserParcelable user) {
        return fromUser(user);
    }
}
