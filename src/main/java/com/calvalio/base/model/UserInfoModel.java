package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import copy.google.json.JSON;

/**
 * A logged-in account as the server answers it and the account store keeps it. login_type "1" is an
 * account, "3" an apple login, "5" a tourist. It travels between screens as its JSON text.
 */
public class UserInfoModel extends BaseResModel implements Parcelable, Cloneable {
    public String uid;
    public String uname;
    public String username;
    public String access_key;
    public String expires;
    public String renewal_expires;
    public String login_time;
    public String last_login;
    public String login_type;
    public String face;
    public String s_face;
    public String sex;
    public String sign;
    public String tel_status;
    public String answer_status;
    public String realname_verified;
    public String h5_paid_download;
    public String h5_paid_download_sign;
    public String h5_paid_download_sameSign;
    public String backup_server;
    public String friendly_reminder;
    public String captcha_key;
    public String verify_tkt;
    public String auth_name;
    public String apple_web_client_id;
    public String redirect_url;

    public UserInfoModel() {
    }

    public UserInfoModel copy() {
        return new JSON().fromJson(new JSON().toJson(this), UserInfoModel.class);
    }

    @Override
    public UserInfoModel clone() {
        return copy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcel.write(dest, this);
    }

    public static final Creator<UserInfoModel> CREATOR = JsonParcel.creator(UserInfoModel.class);
}
