/*
 * Sets a default value, runs a fetch and checks its listener, then passes a reply holding a new
 * value to the reply handler and checks that both the value and its reported number change.
 */
package com.google.firebase.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.d.au;
import com.google.firebase.remoteconfig.g;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class RemoteConfigFetchTest {
    @Test
    public void fetchResultIsTakenIntoTheCache() {
        a_2 config = new a_2();
        config.a(Collections.<String, Object>singletonMap("is_EEA", "null"));
        boolean[] fetched = {false};
        // The one-element array lets the lambda record the call, since lambdas capture only
        // effectively final locals; the very next check needs the listener to have run already,
        // with no waiting.
        config.a(3600).a(result -> fetched[0] = true);
        assertTrue(fetched[0]);
        assertEquals(-1, config.c().a());
        assertEquals(1, config.a("is_EEA", "configns:firebase").b());

        // A fresh answer carrying values, as the config server sends it.
        Map<String, Map<String, String>> values = Collections.singletonMap("configns:firebase",
                Collections.singletonMap("is_EEA", "yes"));
        new h(config, new com.google.android.gms.e.h<Void>()).a(new au(new Status(-6505), values, 0));
        assertTrue(config.b());
        g value = config.a("is_EEA", "configns:firebase");
        assertEquals("yes", value.a());
        // The same key now reports 2, where it reported 1 before the reply.
        assertEquals(2, value.b());
    }
}
