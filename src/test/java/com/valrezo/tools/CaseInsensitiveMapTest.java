/*
 * Checks that keys differing only in case share one entry and that the copy constructor gives an
 * independent map.
 */
package com.valrezo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CaseInsensitiveMapTest {
    @Test
    public void keysDifferingInCaseAreOneEntryAndACopyIsSeparate() {
        CaseInsensitiveMap<String> map = new CaseInsensitiveMap<>();
        map.putValue("Com.Valrezo.Music", "first");
        map.putValue("com.valrezo.music", "second");
        assertEquals(1, map.size());
        assertTrue(map.hasKey("COM.VALREZO.MUSIC"));
        assertEquals("second", map.getValue("com.VALREZO.music"));
        // The value is the last one put, but the key keeps the casing of the first put.
        assertEquals("Com.Valrezo.Music", map.keySet().iterator().next());

        CaseInsensitiveMap<String> copy = new CaseInsensitiveMap<>(map);
        map.clear();
        assertFalse(map.hasKey("com.valrezo.music"));
        assertTrue(copy.hasKey("COM.valrezo.MUSIC"));
    }
}
