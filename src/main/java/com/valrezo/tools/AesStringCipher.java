/*
 * Wraps AES encryption of strings with a key and IV that are fixed at construction. The
 * constructor runs PBKDF2 once. encrypt and decrypt each build a fresh Cipher from the stored key
 * and IV and convert between UTF-8 text and Base64.
 */
package com.valrezo.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) over strings, as Base64 without IV or header. The AES key and IV are
 * derived with PBKDF2 from the password plus key, and the salt. Any failure, a wrong key
 * included, throws EncryptedPrefs.EncryptionException.
 */
public final class AesStringCipher {

    private final SecretKeySpec secret;
    private final IvParameterSpec iv;

    public AesStringCipher(String password, String key, String salt) {
        try {
            // 1000 iterations with a 256-bit output yield 32 bytes, which the next lines split in
            // two.
            PBEKeySpec spec = new PBEKeySpec((password + key).toCharArray(),
                    salt.getBytes(StandardCharsets.UTF_8), 1000, 256);
            byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            // Bytes 0 to 15 become a 128-bit AES key and bytes 16 to 31 the IV, so both come from
            // one derivation.
            secret = new SecretKeySpec(derived, 0, 16, "AES");
            iv = new IvParameterSpec(derived, 16, 16);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public String encrypt(String text) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    public String decrypt(String base64) {
        try {
            // DEFAULT decoding also accepts line breaks, which encrypt never writes because it
            // uses NO_WRAP.
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw failure(e);
        }
    }

    private Cipher cipher(int mode) throws Exception {
        // A new Cipher per call means no cipher state carries from one call to the next.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, secret, iv);
        return c;
    }

    private static EncryptedPrefs.EncryptionException failure(Exception cause) {
        EncryptedPrefs.EncryptionException e = new EncryptedPrefs.EncryptionException();
        e.initCause(cause);
        return e;
    }
}
