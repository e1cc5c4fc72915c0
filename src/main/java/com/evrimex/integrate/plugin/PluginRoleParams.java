/*
 * Mutable holder for the role ID, level, name and VIP level that a plugin receives, all kept as
 * strings exactly as set.
 */
package com.evrimex.integrate.plugin;
/**
 * 插件收到的角色参数
 */
public class PluginRoleParams {
    private String roleId;
    /**
     * Levels are strings, so nothing here checks that they are numbers.
     */
    private String roleLevel;
    private String roleName;
    private String roleVipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    @Override
    public String toString() {
        // Prints every field for logging, with unset ones shown as null.
        return "PluginRoleParams{" + "roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName + ", roleVipLevel=" + roleVipLevel + "}";
    }
}
