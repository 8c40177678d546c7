package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play services' GoogleSignInOptions: f is DEFAULT_SIGN_IN, b the email scope;
 * the builder a_2 holds the scopes (a), the id-token request (b) and the server client id (c).
 */
public final class GoogleSignInOptions {
    public static final String b = "email";
    public static final GoogleSignInOptions f = new GoogleSignInOptions(new HashSet<String>(), false, null);

    public final Set<String> scopes;
    public final boolean requestIdToken;
    public final String serverClientId;

    GoogleSignInOptions(Set<String> scopes, boolean requestIdToken, String serverClientId) {
        this.scopes = scopes;
        this.requestIdToken = requestIdToken;
        this.serverClientId = serverClientId;
    }

    public static final class a_2 {
        public final Set<String> a;
        public boolean b;
        public String c;

        public a_2(GoogleSignInOptions options) {
            a = new HashSet<>(options.scopes);
            b = options.requestIdToken;
            c = options.serverClientId;
        }

        /** build */
        public GoogleSignInOptions b() {
            return new GoogleSignInOptions(a, b, c);
        }
    }
}
