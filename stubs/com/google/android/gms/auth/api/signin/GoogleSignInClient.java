/*
 * Stand-in for Google sign-in's GoogleSignInClient: sign-in services are not rebuilt here. Its
 * sign-in intent starts the sign-in screen, an activity, with the client id and scopes asked for.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.ArrayList;

public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * A bare custom-action intent, not the SDK's sign-in activity.
     */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.SIGN_IN_ACTION)
                .putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.serverClientId)
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, new ArrayList<>(options.scopes));
    }
}
