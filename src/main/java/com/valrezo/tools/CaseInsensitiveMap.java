package com.valrezo.tools;

import java.util.TreeMap;

/**
 * Map with String keys that ignores their case: "Com.App" and "com.app" are one key, and a later
 * put replaces the value (the first spelling of the key is kept).
 */
public final class CaseInsensitiveMap<V> extends TreeMap<String, V> {

    public CaseInsensitiveMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public CaseInsensitiveMap(CaseInsensitiveMap<V> other) {
        super(other);
    }

    public void putValue(String key, V value) {
        put(key, value);
    }

    public V getValue(String key) {
        return get(key);
    }

    public boolean hasKey(String key) {
        return containsKey(key);
    }
}
