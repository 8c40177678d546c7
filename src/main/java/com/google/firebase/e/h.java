/*
 * Settles a fetch for the a_2 cache: the response is cast to au, and its status code is examined
 * while the cache's write lock is held. Three groups of codes write the response's
 * namespace-to-keys values into cache.b as a new p, then complete the source with null or with a
 * new d. Every other code, and a missing response or status, hands the status to cache.a instead.
 * cache.d() runs only after a branch that settled the source itself.
 */
package com.google.firebase.e;

import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.k;
import com.google.android.gms.internal.d.au;
import com.google.android.gms.internal.d.p;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class h implements k {
    private final a_2 cache;
    private final com.google.android.gms.e.h completionSource;

    @Override
    public final void a(j response) {
        au fetchResponse = (au) response;
        // A null response or a null status skips the lock entirely and passes a null status to
        // cache.a.
        if (fetchResponse == null || fetchResponse.a() == null) {
            cache.a(completionSource, null);
            return;
        }
        Status status;
        int statusCode = fetchResponse.a().g;
        // Every branch, the early returns included, releases this lock in the finally block.
        cache.d.writeLock().lock();
        try {
            switch (statusCode) {
                case -6508:
                case -6506:
                    cache.c_3.a = -1;
                    // Values are replaced here only when cache.b exists and b.a() is false, and
                    // the stored b.b is carried into the new p instead of the current time used by
                    // the -6505 branch.
                    if (!(cache.b == null || cache.b.a())) {
                        Map<String, Set<String>> namespaceKeys = fetchResponse.d();
                        Map configs = new HashMap();
                        for (String namespace : namespaceKeys.keySet()) {
                            Map values = new HashMap();
                            for (String key : namespaceKeys.get(namespace)) {
                                values.put(key, fetchResponse.a(key, namespace));
                            }
                            configs.put(namespace, values);
                        }
                        cache.b = new p(configs, cache.b.b, fetchResponse.c());
                    }
                    completionSource.a((Object) null);
                    break;
                case 6502:
                case 6507:
                    cache.c_3.a = 2;
                    completionSource.a(new d(fetchResponse.b()));
                    break;
                case -6505:
                    cache.c_3.a = -1;
                    Map<String, Set<String>> freshKeys = fetchResponse.d();
                    Map freshConfigs = new HashMap();
                    for (String namespace : freshKeys.keySet()) {
                        Map freshValues = new HashMap();
                        for (String key : freshKeys.get(namespace)) {
                            freshValues.put(key, fetchResponse.a(key, namespace));
                        }
                        freshConfigs.put(namespace, freshValues);
                    }
                    cache.b = new p(freshConfigs, System.currentTimeMillis(), fetchResponse.c());
                    completionSource.a((Object) null);
                    break;
                // These codes and the default share one path: they return before cache.d(),
                // leaving cache.b and c_3 unchanged.
                case 6500:
                case 6501:
                case 6503:
                case 6504:
                    status = fetchResponse.a();
                    cache.a(completionSource, status);
                    return;
                default:
                    // Only a status whose b() is true is logged; either way the status goes to
                    // cache.a.
                    if (fetchResponse.a().b()) {
                        Log.w("FirebaseRemoteConfig", "Unknown (successful) status code: " + statusCode);
                    }
                    status = fetchResponse.a();
                    cache.a(completionSource, status);
                    return;
            }
            cache.d();
        } finally {
            cache.d.writeLock().unlock();
        }
    }

    h(a_2 cache, com.google.android.gms.e.h completionSource) {
        this.cache = cache;
        this.completionSource = completionSource;
    }
}
