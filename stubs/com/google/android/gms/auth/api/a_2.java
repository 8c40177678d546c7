package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.d;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;

/**
 * Stand-in for Play services' Auth: e is GOOGLE_SIGN_IN_API, h is GoogleSignInApi. There is no
 * Google account here: the sign-in intent goes nowhere, and a result counts as signed in only when
 * its intent carries the extras "idToken" (and "displayName"); otherwise it is SIGN_IN_CANCELLED.
 */
public final class a_2 {
    public static final String e = "Auth.GOOGLE_SIGN_IN_API";

    public static final class h {
        /** getSignInIntent */
        public static Intent a(f client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        /** getSignInResultFromIntent */
        public static d a(Intent data) {
            String idToken = data == null ? null : data.getStringExtra("idToken");
            if (idToken == null) {
                return new d(new Status(12501), null);
            }
            return new d(new Status(0), new GoogleSignInAccount(idToken, data.getStringExtra("displayName")));
        }
    }
}
