package com.valrezo.tools;

import java.util.Locale;

public final class LocaleUtil {
    /** The device's two-letter language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
