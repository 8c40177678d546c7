package com.google.android.gms.auth.api.signin;

/** Stand-in for Play services' GoogleSignInAccount: c_3 is the id token, b the display name. */
public final class GoogleSignInAccount {
    public final String c_3;
    public final String b;

    public GoogleSignInAccount(String idToken, String displayName) {
        c_3 = idToken;
        b = displayName;
    }
}
