// Stand-in for Google Sign-In: the device's account, with the scopes granted to it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {
    final Set<Scope> scopes;

    GoogleSignInAccount(Set<Scope> scopes) {
        this.scopes = scopes;
    }
}
