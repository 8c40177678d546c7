package com.valrezo.SongLytics;

/**
 * Key material for AesStringCipher (Settings2's stored values, PurchaseManager's billing strings).
 * It is this build's own: text encrypted under other material does not decrypt with it.
 */
final class CipherKeys {
    static final String key = "d0utxClH_uZCchzAWeaEXTvVZpJ_aLvO";
    static final String salt = "3cOGUh8Ixi3eSaSV";
}
