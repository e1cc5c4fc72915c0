/*
 * Opens the users.db SQLite file at schema version 1 and creates the users table when the database
 * is first created.
 */
package com.calvalio.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;

public class UserDbHelper extends SQLiteOpenHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public UserDbHelper(Context context) {
        super(context, "users.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, 3659, new Class[]{SQLiteDatabase.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every column is VARCHAR with uid as the primary key, so one row exists per uid, and
        // values such as login_time are stored as text. IF NOT EXISTS leaves an existing table
        // untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS users(uid VARCHAR PRIMARY KEY, access_key VARCHAR,expires VARCHAR,renewal_expires VARCHAR,h5_paid_download VARCHAR,h5_paid_download_sign VARCHAR,uname VARCHAR,face VARCHAR,s_face VARCHAR,sex VARCHAR,sign VARCHAR,tel_status VARCHAR,answer_status VARCHAR,realname_verified VARCHAR,login_type VARCHAR,last_login VARCHAR,username VARCHAR,login_time VARCHAR,pwd VARCHAR,recode_state VARCHAR,info VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
