// Stand-in for Google Sign-In's GoogleSignInResult: outcome of the sign-in screen.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {

    /**
     * String extra of the result intent naming the account to sign in. Nothing here puts it in an
     * intent: only a test does, to play the part of the sign-in screen.
     */
    public static final String EXTRA_ACCOUNT_NAME = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT_NAME";

    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }

    /** The signed-in account, or null when sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
