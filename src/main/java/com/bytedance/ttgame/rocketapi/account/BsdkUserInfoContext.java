/*
 * Immutable record of the signed-in user kept by BridgeService. GameSdkConfig reads its token, and
 * getAppInfo reports the id, type and token as userid_b, user_type and access_token.
 */
package com.bytedance.ttgame.rocketapi.account;

public class BsdkUserInfoContext {
    private final long userId;
    private final int userType;
    private final String accessToken;

    public BsdkUserInfoContext(long userId, int userType, String accessToken) {
        this.userId = userId;
        this.userType = userType;
        this.accessToken = accessToken;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
