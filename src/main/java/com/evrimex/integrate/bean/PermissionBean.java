/*
 * Records one permission request result in public, mutable fields. toString uses Arrays.toString,
 * which prints "null" for a null array.
 */
package com.evrimex.integrate.bean;

import java.util.Arrays;

/**
 * 一次权限申请的结果
 */
public class PermissionBean {

    public int requestCode;
    public String[] permissions;
    public int[] grantResults;

    public PermissionBean(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        // The arrays are stored by reference, so later changes by the caller show up here.
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public String toString() {
        return "PermissionBean{requestCode=" + requestCode + ", permissions=" + Arrays.toString(permissions)
                + ", grantResults=" + Arrays.toString(grantResults) + "}";
    }
}
