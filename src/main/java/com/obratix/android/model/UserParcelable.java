/*
 * A serializable account record that ObraTixAuth.toUser fills and that UserInfo and UserInfoStore
 * save.
 */
package com.obratix.android.model;

import java.io.Serializable;

/**
 * A logged-in account as the server returned it and UserInfo stores it.
 */
public class UserParcelable implements Serializable {
    public long uid_long;
    /**
     * Empty rather than null by default; UserInfoStore keys an account with an empty username by
     * uid_long.
     */
    public String username = "";
    public String nickname = "";
    public String password = "";
    public String access_token = "";
    public String refresh_token = "";
    public String avatar = "";
    public String s_avatar = "";
    public int realname_verified;
    public long expire_in;
    public long long_expire_in;
    public long last_login_time;
    public int h5_paid_download;
    public int h5_paid_download_sameSign;
}
