/*
 * Encrypts a short text, decrypts it back, and checks that a cipher with another key throws
 * EncryptionException instead of returning text.
 */
package com.valrezo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AesStringCipherTest {
    @Test
    public void decryptsWhatItEncryptedAndAWrongKeyFails() {
        AesStringCipher cipher = new AesStringCipher("spotify.music.playlist.maker", "test key", "test salt");
        String encrypted = cipher.encrypt("monthly");
        assertNotEquals("monthly", encrypted);
        // The seven-character input gives 24 characters of output.
        assertEquals(24, encrypted.length());
        assertEquals("monthly", cipher.decrypt(encrypted));

        AesStringCipher other = new AesStringCipher("spotify.music.playlist.maker", "other key", "test salt");
        // Same package and salt; only the key differs.
        assertThrows(EncryptedPrefs.EncryptionException.class, () -> other.decrypt(encrypted));
    }
}
