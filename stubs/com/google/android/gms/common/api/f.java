package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleApiClient (f), its Builder (f.a_2) and
 * OnConnectionFailedListener (f.c). Nothing connects here: the client is only handed to sign-in.
 */
public class f {
    public interface c {
        void a(com.google.android.gms.common.b_2 connectionResult);
    }

    public static final class a_2 {
        public int e;
        public c f_3;
        public com.google.android.gms.common.api.internal.g d;

        public a_2(Context context) {
        }

        /** addApi(api, options) */
        public a_2 a(Object api, Object options) {
            return this;
        }

        /** build */
        public f a() {
            return new f();
        }
    }
}
