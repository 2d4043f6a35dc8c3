// Stand-in for Google Sign-In (the sign-in service is not rebuilt). The device has one account;
// its sign-in is kept in the app's preferences. The sign-in screen (a permission request's under its
// own action) is an intent naming the scopes asked for: answered with that intent as its data, it
// signs the account in with them; answered with none, it is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String ACTION_REQUEST_PERMISSIONS = "com.google.android.gms.auth.REQUEST_PERMISSIONS";
    public static final String EXTRA_SCOPES = "scopes";
    static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;
    private static Context device;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        device = activity.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    private static SharedPreferences store() {
        return device.getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        if (context != null) {
            device = context.getApplicationContext();
        }
        Set<String> granted = store().getStringSet(EXTRA_SCOPES, null);
        if (granted == null) {
            return null;
        }
        Set<Scope> scopes = new HashSet<>();
        for (String uri : granted) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(scopes);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.scopes.containsAll(Arrays.asList(scopes));
    }

    /**
     * The real call starts Google's consent screen; here the started intent only lists the
     * account's scopes plus the new ones, for the answer to hand back.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        Set<Scope> asked = new HashSet<>(account.scopes);
        asked.addAll(Arrays.asList(scopes));
        activity.startActivityForResult(signInIntent(asked).setAction(ACTION_REQUEST_PERMISSIONS), requestCode);
    }

    static Intent signInIntent(Collection<Scope> scopes) {
        ArrayList<String> uris = new ArrayList<>();
        for (Scope scope : scopes) {
            uris.add(scope.getScopeUri());
        }
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra(EXTRA_SCOPES, uris);
    }

    /**
     * The real call decodes the account returned by Google's sign-in activity; here the intent's
     * scope URIs, merged with those already stored, become the stored grant, and an intent without
     * them counts as cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> done = new TaskCompletionSource<>();
        if (data == null || !data.hasExtra(EXTRA_SCOPES)) {
            done.setException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
            return done.getTask();
        }
        GoogleSignInAccount previous = getLastSignedInAccount(null);
        Set<String> granted = new HashSet<>(data.getStringArrayListExtra(EXTRA_SCOPES));
        if (previous != null) {
            for (Scope scope : previous.scopes) {
                granted.add(scope.getScopeUri());
            }
        }
        store().edit().putStringSet(EXTRA_SCOPES, granted).commit();
        done.setResult(getLastSignedInAccount(null));
        return done.getTask();
    }
}
