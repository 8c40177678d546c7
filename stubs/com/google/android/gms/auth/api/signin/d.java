package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/** Stand-in for Play services' GoogleSignInResult: a is the status, b the account (null unless signed in). */
public final class d {
    public final Status a;
    public final GoogleSignInAccount b;

    public d(Status status, GoogleSignInAccount account) {
        a = status;
        b = account;
    }
}
