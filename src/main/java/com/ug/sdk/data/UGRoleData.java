/*
 * Mutable snapshot of a game role for the role events. String fields start empty, while type and
 * the two times are boxed and start null, so unset values can be told apart from zero.
 * UGAnalytics.roleParams copies the role, server and vip fields into its event bundles.
 */
package com.ug.sdk.data;

/**
 * 角色数据。type：1 创建角色，2 进入游戏，3 升级。
 */
public class UGRoleData {

    /**
     * Boxed so that an unset type stays null; assigning a null type to an int would throw
     * NullPointerException.
     */
    private Integer type;
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverID = "";
    private String serverName = "";
    private String vip = "";
    /**
     * Null means no value was provided.
     */
    private Long createTime;
    private Long lastLevelUpTime;
    private String uid = "";

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastLevelUpTime() {
        return lastLevelUpTime;
    }

    public void setLastLevelUpTime(Long lastLevelUpTime) {
        this.lastLevelUpTime = lastLevelUpTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
