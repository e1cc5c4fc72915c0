/*
 * A Serializable bean of one int and nine strings, all of which can be serialized. Setters store
 * values with no checks. toString prints every field, showing unset ones as "null".
 */
package com.evrimex.integrate.bean;
import java.io.Serializable;

/**
 * 上报角色数据：submitType 1 进入游戏，2 创建角色，3 角色升级，4 退出游戏；rExInfo 为角色创建时间戳
 */
public class SubmitExtraDataParams implements Serializable {
    /**
     * Starts at 0, which is none of the listed types, and nothing here rejects other values.
     */
    private int submitType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVIPLevel;
    private String roleBalance;
    private String society;
    /**
     * Although it carries a timestamp, it is held as a string and never parsed here.
     */
    private String rExInfo;

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getSociety() {
        return society;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    @Override
    public String toString() {
        return "SubmitExtraDataParams{" + "submitType=" + submitType + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleVIPLevel=" + roleVIPLevel + ", roleBalance=" + roleBalance + ", society=" + society + ", rExInfo=" + rExInfo + "}";
    }
}
