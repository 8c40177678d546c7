package com.valrezo.tools;

import java.util.Locale;

public final class LocaleUtil {
    /** The device's two-letter language code, e.g. "en". */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }
}
