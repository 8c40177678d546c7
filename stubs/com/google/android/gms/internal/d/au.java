package com.google.android.gms.internal.d;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.j;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Remote Config's fetch response: a() status, d() keys per namespace, a(key, ns)
 * value, b() throttle end time, c() experiment payloads (none here).
 */
public final class au implements j {
    private final Status status;
    private final Map<String, Map<String, String>> configs;
    private final long throttleEndTimeMillis;

    public au(Status status, Map<String, Map<String, String>> configs, long throttleEndTimeMillis) {
        this.status = status;
        this.configs = configs;
        this.throttleEndTimeMillis = throttleEndTimeMillis;
    }

    public Status a() {
        return status;
    }

    public Map<String, Set<String>> d() {
        Map<String, Set<String>> keys = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> namespace : configs.entrySet()) {
            keys.put(namespace.getKey(), namespace.getValue().keySet());
        }
        return keys;
    }

    public String a(String key, String namespace) {
        return configs.get(namespace).get(key);
    }

    public long b() {
        return throttleEndTimeMillis;
    }

    public List<byte[]> c() {
        return Collections.emptyList();
    }
}
