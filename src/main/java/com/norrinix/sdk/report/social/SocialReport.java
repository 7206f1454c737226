/*
 * Holds the details of one social-platform account for reporting: the platform, nickname, account
 * id, token, gender and a timestamp. The constructor fills in the platform and nickname and
 * records the creation time. Every other field starts unset until its setter is called.
 */
package com.norrinix.sdk.report.social;

public class SocialReport {
    private String token;
    private String nickname;
    private String accountId;
    private long timestamp;
    private GENDER gender;
    private Platform platform;

    public SocialReport(Platform platform, String nickname) {
        this.nickname = nickname;
        this.platform = platform;
        // Creation time in epoch milliseconds; setTimestamp can replace it later.
        this.timestamp = System.currentTimeMillis();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccountId() {
        return accountId;
    }

    public GENDER getGender() {
        return gender;
    }

    public String getToken() {
        return token;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
