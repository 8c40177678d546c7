/*
 * Checks PrefsStore defaults, writes and named stores, and that EncryptedPrefs writes only
 * ciphertext into the default store and removes a key set to null.
 */
package com.valrezo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flagsAndCountsKeepTheirDefaultsUntilSet() {
        PrefsStore store = PrefsStore.getInstance(context);
        assertFalse(store.getBoolean("con_eea"));
        // getInt returns the given default while the key is unset.
        assertEquals(-1, store.getInt("rnd_p_n", -1));
        // putBoolean with a key alone stores true.
        store.putBoolean("con_eea");
        store.putInt("rnd_p_n", 1);
        // A fresh getInstance sees the write.
        assertTrue(PrefsStore.getInstance(context).getBoolean("con_eea"));
        assertEquals(1, PrefsStore.getInstance(context).getInt("rnd_p_n", -1));
        // The store named mt is kept apart from the default one.
        assertFalse(PrefsStore.getInstance(context, "mt").contains("con_eea"));
    }

    @Test
    public void encryptedPrefsKeepOnlyCiphertextInTheStore() {
        EncryptedPrefs prefs = new EncryptedPrefs(context, new AesStringCipher("pkg", "key", "salt"));
        prefs.putString("ej", "user-1");
        // EncryptedPrefs writes under the same key in the default store, but not the plain text.
        assertNotEquals("user-1", PrefsStore.getInstance(context).getString("ej", null));
        assertEquals("user-1", prefs.getString("ej", null));
        prefs.putString("ej", null);
        // Putting null removes the key rather than storing a value.
        assertFalse(PrefsStore.getInstance(context).contains("ej"));
    }
}
