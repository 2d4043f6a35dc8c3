// Stand-in for Google Sign-In: a client for the options' scopes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Unlike the real client, whose intent opens Google's account chooser, this intent only
     * carries the options' scope URIs.
     */
    public Intent getSignInIntent() {
        return GoogleSignIn.signInIntent(options.scopes);
    }

    /** The signed-in account when it holds the options' scopes; else SIGN_IN_REQUIRED. */
    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> done = new TaskCompletionSource<>();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account != null && account.scopes.containsAll(options.scopes)) {
            done.setResult(account);
        } else {
            done.setException(new ApiException(GoogleSignIn.SIGN_IN_REQUIRED, "sign-in required"));
        }
        return done.getTask();
    }
}
