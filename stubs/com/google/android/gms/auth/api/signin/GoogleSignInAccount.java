// Stand-in for Google Sign-In's GoogleSignInAccount: an account known only by its name.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
