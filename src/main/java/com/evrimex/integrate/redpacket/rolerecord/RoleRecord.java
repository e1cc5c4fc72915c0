/*
 * Stores, per role id, the time a role was created as seconds since the epoch in a private
 * SharedPreferences file, and reads it back by the same id.
 */
package com.evrimex.integrate.redpacket.rolerecord;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrimex.integrate.util.LogUtil;

import java.util.Locale;

/**
 * @Description: 每个角色记录表
 */
public class RoleRecord {
    public final static String ROLE_RECORD_FILE_NAME = "role_record_file";

    /**
     * 保存角色创建日期
     */
    public static void saveCreateRoleTime(Context context, String roleId) {
        // Empty ids are rejected, since they would all share one key.
        if (roleId.isEmpty()) {
            LogUtil.e("RoleRecord saveCreateRoleTime: roleId is empty");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(
                ROLE_RECORD_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Seconds, not milliseconds: 1700000000123 ms is stored as "1700000000".
        String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
        editor.putString(roleId, nowTime);
        // commit writes synchronously and reports failure; a failed write is only logged, and a
        // later save for the same id overwrites the value.
        if (!editor.commit()) {
            LogUtil.e("commit create role time failed");
        } else {
            LogUtil.i(String.format(Locale.CHINA, "save create role time, roleId=%s, time=%s", roleId, nowTime));
        }
    }

    /**
     * 获取角色创建日期
     */
    public static String getCreateRoleTime(Context context, String roleId) {
        SharedPreferences preferences = context.getSharedPreferences(
                ROLE_RECORD_FILE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no creation time was saved for this role.
        String time = preferences.getString(roleId, "");
        return time;
    }
}
