// Stand-in for Google Sign-In's GoogleSignIn: keeps the one signed-in account in memory; nobody at first.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {

    private static volatile GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    /** Null until a sign-in succeeds, and again after sign-out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /** There is no consent step here: a signed-in account holds every scope. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedIn = account;
    }
}
