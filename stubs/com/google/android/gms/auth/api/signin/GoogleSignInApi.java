// Stand-in for Google Sign-In's GoogleSignInApi: reads the answer of a sign-in screen that nothing here provides.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    /**
     * An intent carrying a non-empty {@link GoogleSignInResult#EXTRA_ACCOUNT_NAME} signs that
     * account in and succeeds. Any other intent, null included, fails with a status that has no
     * message.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(GoogleSignInResult.EXTRA_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(name);
        GoogleSignIn.setLastSignedInAccount(account);
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
