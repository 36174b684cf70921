/*
 * Represents the logged-in account and round-trips it through JSON. toJson writes every field
 * under fixed keys. fromJson accepts that output or the server's user object and fills absent keys
 * with empty strings, zeros, or -1 for play time. Bind flags are stored as ints and exposed as
 * booleans that are true only for 1. The token fields hold serialized token objects as text.
 */
package com.ug.sdk.data;

import com.ug.sdk.common.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户。token / refreshToken 保存令牌对象的JSON文本 {"token":"...","expired_time":秒}。
 */
public class UGUser {

    /**
     * Public and directly writable, yet serialized and parsed under its own key like the private
     * fields.
     */
    public String zt_open_id = "";

    private String uid = "";
    private String accountID = "";
    private int newAccount;
    /**
     * Kept as an int for JSON; isBind() returns true only for 1, so a value such as 2 reads as not
     * bound.
     */
    private int isBind;
    private String otherAccount = "";
    private String otherPlatName = "";
    private int officialBind;
    private String officialAccount = "";
    private String phonePrefix = "";
    private String phone = "";
    private String email = "";
    private int emailVerified;
    private int phoneVerified;
    private int accountType;
    /**
     * Boxed, but its value is never null: it starts at 0, and every setter and fromJson assign an
     * int.
     */
    private Integer certification = 0;
    private int age;
    private int surplusTime;
    // -1 = 不限制游戏时长
    private long playTime = -1;
    private int logOff;
    private String logOffTimestamp = "";
    /**
     * Empty rather than null by default; setBindAccountTypes can still store null, which
     * GetBindAccountType and toJson both handle.
     */
    private int[] bindAccountTypes = new int[0];
    private String token = "";
    private String refreshToken = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public int getNewAccount() {
        return newAccount;
    }

    public void setNewAccount(int newAccount) {
        this.newAccount = newAccount;
    }

    public boolean isBind() {
        return isBind == 1;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getOtherAccount() {
        return otherAccount;
    }

    public void setOtherAccount(String otherAccount) {
        this.otherAccount = otherAccount;
    }

    public String getOtherPlatName() {
        return otherPlatName;
    }

    public void setOtherPlatName(String otherPlatName) {
        this.otherPlatName = otherPlatName;
    }

    public boolean isOfficialBind() {
        return officialBind == 1;
    }

    public void setOfficialBind(int officialBind) {
        this.officialBind = officialBind;
    }

    public String getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(String officialAccount) {
        this.officialAccount = officialAccount;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public int getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(int phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public Integer getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * 剩余游戏时长（秒）
     */
    public int getSurplusTime() {
        return surplusTime;
    }

    public void setSurplusTime(int surplusTime) {
        this.surplusTime = surplusTime;
    }

    /**
     * Overwrites all three real-name values together and leaves playTime unchanged.
     */
    public void SetCertificationData(int age, int certification, int surplusTime) {
        this.age = age;
        this.certification = certification;
        this.surplusTime = surplusTime;
    }

    /**
     * Returns -1 unless a value was set, including after fromJson when play_time is absent.
     */
    public long GetPlayTime() {
        return playTime;
    }

    public void SetPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getLogOff() {
        return logOff;
    }

    public void setLogOff(int logOff) {
        this.logOff = logOff;
    }

    /**
     * 注销完成时间（秒）
     */
    public String getLogOffTimestamp() {
        return logOffTimestamp;
    }

    public void setLogOffTimestamp(String logOffTimestamp) {
        this.logOffTimestamp = logOffTimestamp;
    }

    /**
     * Stores the array by reference, so later writes to the caller's array show up in
     * GetBindAccountType and toJson.
     */
    public void setBindAccountTypes(int[] bindAccountTypes) {
        this.bindAccountTypes = bindAccountTypes;
    }

    /**
     * 是否绑定了该类型账号：3 Google，4 Facebook，9 QQ，10 微信
     */
    public boolean GetBindAccountType(int type) {
        // A null array can only come from setBindAccountTypes and is treated as no bindings.
        if (bindAccountTypes == null) {
            return false;
        }
        for (int t : bindAccountTypes) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * The keys mix camelCase with play_time and refresh_token, and fromJson reads exactly the same
     * names, so renaming a key on one side breaks the round trip.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value removes the key instead of writing JSON null, so a field set to
            // null is left out and comes back from fromJson as an empty string.
            json.put("uid", uid);
            json.put("accountID", accountID);
            json.put("newAccount", newAccount);
            json.put("isBind", isBind);
            json.put("otherAccount", otherAccount);
            json.put("otherPlatName", otherPlatName);
            json.put("officialBind", officialBind);
            json.put("officialAccount", officialAccount);
            json.put("phonePrefix", phonePrefix);
            json.put("phone", phone);
            json.put("email", email);
            json.put("emailVerified", emailVerified);
            json.put("phoneVerified", phoneVerified);
            json.put("accountType", accountType);
            json.put("certification", certification);
            json.put("age", age);
            json.put("surplusTime", surplusTime);
            // Written as a long, so -1 passes through unchanged and an unlimited play time
            // survives the round trip.
            json.put("play_time", playTime);
            json.put("logOff", logOff);
            json.put("logOffTimestamp", logOffTimestamp);
            json.put("zt_open_id", zt_open_id);
            // Always written as an array, empty when no types are set, so fromJson finds bindTypes
            // in its own output.
            JSONArray types = new JSONArray();
            if (bindAccountTypes != null) {
                for (int t : bindAccountTypes) {
                    types.put(t);
                }
            }
            json.put("bindTypes", types);
            // The token text is written as a JSON string, so it nests as escaped text rather than
            // as an object; str() in fromJson accepts either form.
            json.put("token", token);
            json.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            Log.e("UGSDK", "user to json failed.", e);
        }
        // The object built so far is returned even after the catch, so the result is never null.
        return json.toString();
    }

    // 缺少或为null时返回""；对象值返回其JSON文本
    private static String str(JSONObject json, String key) {
        // isNull is true both for an absent key and for JSON null, which stops optString from
        // returning the text "null".
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    /**
     * 服务器的用户对象或 toJson() 的结果都可解析；token 可以是对象或其文本。解析失败返回null。
     */
    public static UGUser fromJson(String text) {
        try {
            // Text that is not a JSON object throws here, and the catch turns that into a null
            // return.
            JSONObject json = new JSONObject(text);
            UGUser user = new UGUser();
            user.uid = str(json, "uid");
            user.accountID = str(json, "accountID");
            // optInt accepts a number or a numeric string, so 1 and "1" both parse; any other
            // value becomes 0.
            user.newAccount = json.optInt("newAccount");
            user.isBind = json.optInt("isBind");
            user.otherAccount = str(json, "otherAccount");
            user.otherPlatName = str(json, "otherPlatName");
            user.officialBind = json.optInt("officialBind");
            user.officialAccount = str(json, "officialAccount");
            user.phonePrefix = str(json, "phonePrefix");
            user.phone = str(json, "phone");
            user.email = str(json, "email");
            user.emailVerified = json.optInt("emailVerified");
            user.phoneVerified = json.optInt("phoneVerified");
            user.accountType = json.optInt("accountType");
            user.certification = json.optInt("certification");
            user.age = json.optInt("age");
            user.surplusTime = json.optInt("surplusTime");
            // The -1 default matches the field's initial value, so a missing key keeps play time
            // unlimited rather than 0.
            user.playTime = json.optLong("play_time", -1);
            user.logOff = json.optInt("logOff");
            user.logOffTimestamp = str(json, "logOffTimestamp");
            user.zt_open_id = str(json, "zt_open_id");
            JSONArray types = json.optJSONArray("bindTypes");
            // A missing or non-array bindTypes keeps the empty default array, and non-numeric
            // elements become 0.
            if (types != null) {
                user.bindAccountTypes = new int[types.length()];
                for (int i = 0; i < types.length(); i++) {
                    user.bindAccountTypes[i] = types.optInt(i);
                }
            }
            // When the server sends token as an object, str() stores its JSON text, so token ends
            // up as text either way.
            user.token = str(json, "token");
            user.refreshToken = str(json, "refresh_token");
            return user;
        } catch (JSONException e) {
            Log.e("UGSDK", "user from json failed.", e);
            // Returns null rather than a partly filled user, so callers must check the result.
            return null;
        }
    }
}
