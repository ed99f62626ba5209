/*
 * Stand-in for the Facebook SDK's AccessToken: sign-in services are not rebuilt here.
 */
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only in memory; the SDK persists it.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
