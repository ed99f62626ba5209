/*
 * Stand-in for Google sign-in's GoogleSignInOptions: sign-in services are not rebuilt here. It
 * keeps the client id that an ID token is asked for and the scopes asked for.
 */
package com.google.android.gms.auth.api.signin;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    /**
     * Only openid here; the SDK's default also asks for the profile scope.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, new LinkedHashSet<>(Set.of("openid")));

    final String serverClientId;
    final Set<String> scopes;

    private GoogleSignInOptions(String serverClientId, Set<String> scopes) {
        this.serverClientId = serverClientId;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String serverClientId;
        private final Set<String> scopes;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.scopes = new LinkedHashSet<>(options.scopes);
        }

        /**
         * Overwrites silently; the SDK rejects a second, different client id.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            scopes.add("profile");
            return this;
        }

        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, scopes);
        }
    }
}
