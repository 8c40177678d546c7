package com.valrezo.tools;

import android.content.Context;

/**
 * Persistent key/value preferences whose values are stored encrypted with an
 * {@link AesStringCipher}.
 * 
 */
public final class EncryptedPrefs {

	/** (Generic) exception */
	public static final class EncryptionException extends RuntimeException {
	}

	private AesStringCipher cipher;
	private final PrefsStore store;

	public EncryptedPrefs(final Context context, final AesStringCipher cipher)
			throws EncryptionException {
		this.cipher = cipher;
		store = PrefsStore.getInstance(context);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String s = getString(key, null);
		// Boolean.valueOf returns true only for "true" in any case, so "" and any other text read
		// as false.
		return s != null ? Boolean.valueOf(s) : defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		String s = getString(key, null);
		// Throws NumberFormatException if the stored text does not parse as an int. getLong has
		// the same rule and defaults to 0.
		return s != null ? Integer.valueOf(s) : defaultValue;
	}

	public long getLong(String key) {
		String s = getString(key, null);
		return s != null ? Long.valueOf(s) : 0;
	}

	public String getString(final String key, String defaultValue)
			throws EncryptionException {
		// Stored values are decrypted; missing keys yield the default.
		if (store.contains(key)) {
			// The default is returned as-is when the key is missing. When the key is present, the
			// stored text is always decrypted.
			if (defaultValue == null)
				defaultValue = "";
			String encryptedString = store.getString(key, defaultValue);
			return cipher.decrypt(encryptedString);
		}

		return defaultValue;
	}

	public void putBoolean(final String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	public void putInt(final String key, int value) {
		putString(key, String.valueOf(value));
	}

	public void putLong(final String key, long value) {
		putString(key, String.valueOf(value));
	}

	public void putString(final String key, final String value) {
		if (value == null) {
			// A null value removes the key.
			store.remove(key);
		} else {
			writeEncrypted(key, value);
		}
	}

	/** Also records the write time under key + "tmp". */
	public void putStringWithTimestamp(final String key, final String value) {
		// The timestamp is encrypted like any value and written before the value. A null value
		// removes the key but still records a timestamp.
		putLong(key + "tmp", System.currentTimeMillis());
		putString(key, value);
	}

	/** Encrypts the value and stores it under the key. */
	private void writeEncrypted(final String key, final String cleartext)
			throws EncryptionException {
		String encryptedString = cipher.encrypt(cleartext);
		store.putString(key, encryptedString);
	}
}
