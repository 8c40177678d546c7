package com.google.firebase.e;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.d.au;
import com.google.android.gms.internal.d.p;
import com.google.firebase.remoteconfig.g;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for FirebaseRemoteConfig. Public side: a() getInstance, a(Map) setDefaults, a(long)
 * fetch, b() activateFetched, c() info (a() lastFetchStatus), a(key, namespace) getValue.
 * Internals used by the fetch callback h: d the lock, c_3 the fetch info, b the fetched values,
 * a(source, status) fails a fetch, d() persists. There is no Remote Config server here: a fetch
 * answers the values fetched before while they are fresh, else a fresh answer with the values of
 * the properties file that the system property remoteconfig.file names (a failed fetch when it
 * cannot be read), and hands that answer to h, which takes it into the cache.
 */
public final class a_2 {
    private static final String DEFAULT_NAMESPACE = "configns:firebase";
    private static a_2 instance;

    final ReadWriteLock d = new ReentrantReadWriteLock(true);
    final Info c_3 = new Info();
    p b;
    private p active;
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(Map<String, Object> defaultValues) {
        d.writeLock().lock();
        try {
            defaults.clear();
            for (Map.Entry<String, Object> entry : defaultValues.entrySet()) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } finally {
            d.writeLock().unlock();
        }
    }

    public com.google.android.gms.e.g<Void> a(long cacheExpirationSeconds) {
        com.google.android.gms.e.h<Void> source = new com.google.android.gms.e.h<>();
        p fetched = b;
        boolean cached = fetched != null
                && System.currentTimeMillis() - fetched.b < TimeUnit.SECONDS.toMillis(cacheExpirationSeconds);
        Map<String, Map<String, String>> configs = cached ? fetched.c : new HashMap<String, Map<String, String>>();
        int status = cached ? -6506 : -6505;
        if (!cached) {
            Properties values = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty("remoteconfig.file"))) {
                values.load(in);
                configs.put(DEFAULT_NAMESPACE, (Map) values);
            } catch (IOException e) {
                status = 6500;
            }
        }
        new h(this, source).a(new au(new Status(status), configs, 0));
        return source.task;
    }

    public boolean b() {
        d.writeLock().lock();
        try {
            if (b == null || b == active) {
                return false;
            }
            active = b;
            return true;
        } finally {
            d.writeLock().unlock();
        }
    }

    public Info c() {
        return c_3;
    }

    public g a(String key, String namespace) {
        d.readLock().lock();
        try {
            Map<String, String> values = active == null ? null : active.c.get(namespace);
            if (values != null && values.get(key) != null) {
                return new g(values.get(key), 2);
            }
            if (DEFAULT_NAMESPACE.equals(namespace) && defaults.containsKey(key)) {
                return new g(defaults.get(key), 1);
            }
            return new g("", 0);
        } finally {
            d.readLock().unlock();
        }
    }

    void a(com.google.android.gms.e.h source, Status status) {
        d.writeLock().lock();
        try {
            c_3.a = 1;
        } finally {
            d.writeLock().unlock();
        }
        source.a(new Exception("Remote Config fetch failed" + (status == null ? "" : ": " + status.g)));
    }

    /** Persists the cache: nothing is kept across processes here. */
    void d() {
    }

    /** FirebaseRemoteConfigInfo: a() is the last fetch status (0 none yet, -1 success, 1 failure, 2 throttled). */
    public static final class Info {
        int a;

        public int a() {
            return a;
        }
    }
}
