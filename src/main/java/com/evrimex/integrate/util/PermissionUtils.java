/*
 * Checks and requests Android runtime permissions and buffers permission results for later
 * delivery. checkPermission answers for one permission, and when that permission is missing it
 * fires a system request at once, so false means the answer will arrive later through the
 * activity's permission callback. checkAllPermissionAndRequest requests at most one permission per
 * call, the first dangerous, ungranted entry of PERMISSIONS, so covering the whole list takes
 * repeated calls. Results stored with addUnnoticedPermission wait in a static list until
 * noticedPermission forwards each one to BLGMSDK.onRequestPermissionsResult and empties the list.
 */
package com.evrimex.integrate.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evrimex.integrate.BLGMSDK;
import com.evrimex.integrate.bean.PermissionBean;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * Request codes are handed to the system and echoed back with the permission result, so the
     * result handler can tell requests apart.
     */
    public static final int REQUEST_READ_PHONE_STATE = 88;
    public static final int REQUEST_LOCATION = 101;
    public static final int REQUEST_EXTERNAL_STORAGE = 102;
    public static final int REQUEST_CALL_PHONE = 103;
    public static final int REQUEST_CAMERA = 104;
    public static final int REQUEST_READ_CONTACTS = 105;
    public static final int REQUEST_RECORD_AUDIO = 106;
    public static final int REQUEST_MORE_PERMISSIONS_CODE_VIDEO = 108;

    /**
     * The order matters because checkAllPermissionAndRequest walks this array from the top and
     * stops at the first runtime permission not yet granted.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED
    };

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean isHasPermission = false;
        // Below API 23 permissions are granted at install time, so the answer is true without any
        // check.
        if (Build.VERSION.SDK_INT <= 22) { //6.0才用动态权限
            isHasPermission = true;
            Log.i("BLGM_SDK", "sdk version less then 23 permission acquires permissions by default");
        } else {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.i("BLGM_SDK", "sdk don't have permission: " + permission);
                // The cast requires context to be an Activity whenever the permission is missing
                // on API 23 or later; otherwise a ClassCastException is thrown. The request always
                // uses REQUEST_READ_PHONE_STATE (88) whatever permission is asked for, and the
                // method returns false without waiting for the user.
                requestPermissions((Activity) context, permission, REQUEST_READ_PHONE_STATE);
                Log.i("BLGM_SDK", "auto request permission: " + permission);
            } else {
                Log.i("BLGM_SDK", "sdk has permission: " + permission);
                isHasPermission = true;
            }
        }
        return isHasPermission;
    }

    /**
     * 申请后续所有权限
     */
    public static void checkAllPermissionAndRequest(Activity activity, int requestCode) {
        for (String permission : PERMISSIONS) {
            // Permissions whose base level is not dangerous, such as WAKE_LOCK, are skipped, as
            // are names the system does not know; the break limits each call to one dialog.
            if (Build.VERSION.SDK_INT > 22 && isRuntimePermission(activity, permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(activity, permission, requestCode);
                break;
            }
        }
    }

    private static boolean isRuntimePermission(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            // Masking with PROTECTION_MASK_BASE drops the flag bits, so a dangerous permission
            // that also carries extra flags still counts as runtime.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Activity activity, final String permission, final int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 申请权限 ,如果第一次获取不完整，则可以再次申请
     */
    public static void requestPermissions(Activity activity, final String permission[], final int requestCode) {
        // All names in the array go into one system request that shares a single request code.
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * 缓存未响应的权限回调
     */
    public static ArrayList<PermissionBean> mUnnoticedPermissions;

    /**
     * The list is created on the first call even when bean is null; null beans are ignored, so the
     * replay loop never sees one.
     */
    public static void addUnnoticedPermission(PermissionBean bean) {
        if (mUnnoticedPermissions == null) {
            mUnnoticedPermissions = new ArrayList<>();
        }
        if (bean != null) {
            Log.i("BLGM_SDK", "callback is null , save Permission info: " + bean.toString());
            mUnnoticedPermissions.add(bean);
        }
    }

    /**
     * Buffered results are replayed in insertion order, and the list is cleared only after the
     * loop, so each entry is delivered once.
     */
    public static void noticedPermission() {
        if (mUnnoticedPermissions != null && mUnnoticedPermissions.size() > 0) {
            Log.i("BLGM_SDK", "notice Permission info size： " + mUnnoticedPermissions.size());
            for (PermissionBean bean : mUnnoticedPermissions) {
                BLGMSDK.onRequestPermissionsResult(bean.requestCode, bean.permissions, bean.grantResults);
            }
            mUnnoticedPermissions.clear();
        }
    }

}
