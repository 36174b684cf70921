/*
 * Mutable holder for four customer-service user fields, each starting as an empty string. The
 * setters store whatever they are given, including null, so the empty default lasts only until a
 * caller overwrites it.
 */
package com.ug.sdk.data;

/**
 * AIHelp客服的用户信息。
 */
public class UGAIHelpUserInfo {

    private String userID = "";
    private String userName = "";
    private String userTag = "";
    private String serverID = "";

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }
}
