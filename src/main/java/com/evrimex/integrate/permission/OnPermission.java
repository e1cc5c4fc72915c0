package com.evrimex.integrate.permission;

/**
 * 申请完权限后跳转的接口
 */
public interface OnPermission {
    /**权限申请完成----注意权限并不是都通过了，被拒绝了权限也会进入此方法**/
    void onPermissionResult();
}
