/*
 * Stand-in for Google sign-in's GoogleSignInAccount: sign-in services are not rebuilt here.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String idToken;

    /**
     * Only the ID token here.
     */
    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
