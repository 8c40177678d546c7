/*
 * Computes the uppercase hex MD5 digest of a string's bytes in the platform default charset.
 */
package com.valrezo.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class Md5Util {
    static public String lastHash = "";


    public static String md5Hex(final String message) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = message.getBytes();
        md.update(bytes, 0, bytes.length);
        byte[] resultBytes = md.digest();
        String result = "";
        try {
            for (int resultIndex = 0; resultIndex < resultBytes.length; resultIndex++)
                result += Integer.toString((resultBytes[resultIndex] & 0xff) + 0x100, 16).substring(1);
            result = result.toUpperCase(Locale.US);
            return result;
        } catch (final Exception e) {
            LogUtil.logThrowable(e);
        }
        return null;
    }
}
