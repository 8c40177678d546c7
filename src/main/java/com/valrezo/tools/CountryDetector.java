/*
 * Works out a numeric country id for the device and keeps it in preferences under "ucc".
 * getCountryCode returns the stored id at once and, while it is 0, queues a background refresh.
 * The refresh runs discoverCountry only if nothing is stored yet, and stores the id only on
 * success. discoverCountry tries an IP geolocation service, then the SIM country, then a server
 * lookup, and caches its result in a static field; countryToId turns the two-letter code into an
 * id.
 */
package com.valrezo.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Determines the user's country from an IP lookup, the SIM card, or a fallback lookup.
 */
public final class CountryDetector {
    /**
     * Result of one discovery: status is 1 when no source gave a country and 2 when one did;
     * countryCode holds the code from the source that succeeded and countryId its countryToId
     * mapping.
     */
    public static final class CountryInfo {
        public String countryCode;
        public int status;
        public int countryId;
    }

    /**
     * Returned by every later discoverCountry call once set; it is set on any success, or on a
     * failed run from the second lookup onward.
     */
    private static CountryInfo cachedCountry = null;

    /**
     * Counts discoverCountry runs that missed the cache, so the first failed run leaves the cache
     * empty and one more real attempt is made.
     */
    private static int lookupCount = 0;

    /**
     * Returns true only for the listed ids, e.g. 9 (from "DE") gives true and 30 (from "US") gives
     * false; 0, which countryToId returns for unrecognised codes, is in the list.
     */
    public static boolean isFlaggedCountryId(int countryId) {
        return switch (countryId) {
            case 0, 3, 7, 8, 9, 12, 13, 17, 19, 24, 25, 29, 37, 40, 45, 47, 48, 49, 54, 57, 60, 61, 68, 70, 71, 72, 85, 86, 88, 91, 92, 101 -> true;
            default -> false;
        };
    }

    /**
     * Tries the sources in order and stops at the first success, tracked by res going from 0 to 2.
     * It is called only under the lock in fetchCountryCode, which covers the static fields it
     * updates.
     */
    private static CountryInfo discoverCountry(final Context context) {
        if (cachedCountry != null) {
            return cachedCountry;
        }
        lookupCount++;
        int res = 0;
        int countryId = 0;
        final CountryInfo country = new CountryInfo();
        // Starts as a failure; whichever source succeeds overwrites status, code and id together
        // and caches the object.
        country.status = 1;
        final boolean networkUp = AppUtils.isNetworkAvailable(context);
        if (networkUp) {
            String locServer = "http://ip-api.com/json";
            StringBuilder result = new StringBuilder();
            try {
                final URL api = new URL(locServer);
                final URLConnection conn = AppUtils.openConnection(context, api);
                // These timeouts bound how long a stalled request holds up the SIM and server
                // fallbacks.
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                // Lines are joined without separators, which does not affect parsing a JSON body.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } finally {
                    reader.close();
                }
            } catch (Throwable e) {
                // Any failure, including one partway through reading, is only logged; a partial
                // body then fails to parse below and is ignored.
                Logger.logThrowable(e);
            }
            if (result.length() > 0) {
                try {
                    JSONObject resultObj = new JSONObject(result.toString());
                    // getString throws JSONException when the key is missing; that is swallowed
                    // below, leaving res at 0 so the SIM fallback runs.
                    String code = resultObj.getString("countryCode");
                    if (code != null) {
                        Logger.logDebug("Country code = " + code);
                        countryId = countryToId(code);
                        res = 2;
                        country.status = res;
                        country.countryCode = code;
                        country.countryId = countryId;
                        cachedCountry = country;
                    }
                } catch (JSONException ignored) {
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        }

        if (res == 0) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                String cc = tm.getSimCountryIso();
                if (cc != null) {
                    // Upper-cased because countryToId compares case-sensitively, e.g. "de" becomes
                    // "DE" and maps to 9; an empty string still counts as success and maps to 0.
                    cc = cc.toUpperCase(Locale.US);
                    res = 2;
                    countryId = countryToId(cc);
                    country.status = res;
                    country.countryCode = cc;
                    country.countryId = countryId;
                    cachedCountry = country;
                }
            }
        }
        // Last resort, needing the network; an empty reply counts as failure and leaves res at 0.
        if (res == 0 && networkUp) {
            String serverCountry = ServerClient.fetchStatus(context);
            if (serverCountry.length() > 0) {
                res = 2;
                countryId = countryToId(serverCountry);
                country.status = res;
                country.countryCode = serverCountry;
                country.countryId = countryId;
                cachedCountry = country;
            }
        }
        if (res == 0) {
            Logger.logDebug("Unable to discover country");
        }
        // A failed result is cached only from the second lookup on, so after two failures later
        // calls return status 1 without querying again.
        if (cachedCountry == null) {
            if (lookupCount > 1) {
                cachedCountry = country;
            }
        }

        return country;
    }

    /**
     * Runs discovery only while the stored id is 0 and saves the id only when status is 2, so a
     * failed run leaves 0 stored and the next call tries again, subject to discoverCountry's
     * cache; returns the stored id, with 0 meaning unknown.
     */
    private static int fetchCountryCode(final Context context) {
        // Locks on an interned string literal, so refreshes run one at a time and share the lock
        // with any other code that synchronizes on the same literal.
        synchronized ("SG") {
            if (PrefsStore.getInstance(context).getInt("ucc", 0) == 0) {
                CountryInfo info = discoverCountry(context);
                if (info != null && info.status == 2) {
                    PrefsStore.getInstance(context).putInt("ucc", info.countryId);
                }
            }
            // Both branches of the conditional yield the stored value.
            return PrefsStore.getInstance(context).getInt("ucc", 0) != 0 ? PrefsStore.getInstance(context).getInt("ucc", 0) : 0;
        }
    }

    private static void refreshCountry(final Context context) {
        fetchCountryCode(context);
    }

    /**
     * Never blocks: returns the stored id, 0 until a lookup has succeeded, and queues a refresh
     * whenever it is 0, so the id appears on a later call.
     */
    public static int getCountryCode(final Context context) {
        int result = PrefsStore.getInstance(context).getInt("ucc", 0);
        if (PrefsStore.getInstance(context).getInt("ucc", 0) == 0) {
            BackgroundExecutor.runJobSafely(() -> refreshCountry(context));
        }
        return result;
    }

    /**
     * Compares against each listed code in turn, e.g. "GB" gives 29 and "US" gives 30; anything
     * unlisted, including lower-case codes, gives 0. Every caller passes a non-null code.
     */
    private static int countryToId(String countryCode) {
        return countryCode.equals("US") ? 30 : countryCode.equals("GB") ? 29 : countryCode.equals("AR") ? 1 : countryCode.equals("AU") ? 2 : countryCode.equals("AT") ? 3 : countryCode.equals("BR") ? 4 : countryCode.equals("CA") ? 5 : countryCode.equals("CN") ? 6 : countryCode.equals("FI") ? 7 : countryCode.equals("FR") ? 8 : countryCode.equals("DE") ? 9 : countryCode.equals("HK") ? 10 : countryCode.equals("IN") ? 11 : countryCode.equals("IE") ? 12 : countryCode.equals("IT") ? 13 : countryCode.equals("JP") ? 14 : countryCode.equals("MY") ? 15 : countryCode.equals("MX") ? 16 : countryCode.equals("NL") ? 17 : countryCode.equals("NZ") ? 18 : countryCode.equals("NO") ? 19 : countryCode.equals("RU") ? 20 : countryCode.equals("SG") ? 21 : countryCode.equals("ZA") ? 22 : countryCode.equals("KR") ? 23 : countryCode.equals("ES") ? 24 : countryCode.equals("SE") ? 25 : countryCode.equals("TW") ? 26 : countryCode.equals("TH") ? 27 : countryCode.equals("TR") ? 28 : countryCode.equals("ID") ? 31 : countryCode.equals("AG") ? 32 : countryCode.equals("AM") ? 33 : countryCode.equals("BH") ? 34 : countryCode.equals("BB") ? 35 : countryCode.equals("BY") ? 36 : countryCode.equals("BE") ? 37 : countryCode.equals("BZ") ? 38 : countryCode.equals("BO") ? 39 : countryCode.equals("BG") ? 40 : countryCode.equals("KH") ? 41 : countryCode.equals("CL") ? 42 : countryCode.equals("CO") ? 43 : countryCode.equals("CR") ? 44 : countryCode.equals("HR") ? 45 : countryCode.equals("CU") ? 46 : countryCode.equals("CY") ? 47 : countryCode.equals("CZ") ? 48 : countryCode.equals("DK") ? 49 : countryCode.equals("DO") ? 50 : countryCode.equals("EC") ? 51 : countryCode.equals("EG") ? 52 : countryCode.equals("SV") ? 53 : countryCode.equals("EE") ? 54 : countryCode.equals("FJ") ? 55 : countryCode.equals("GH") ? 56 : countryCode.equals("GR") ? 57 : countryCode.equals("GT") ? 58 : countryCode.equals("HN") ? 59 : countryCode.equals("HU") ? 60 : countryCode.equals("IS") ? 61 : countryCode.equals("IR") ? 62 : countryCode.equals("IL") ? 63 : countryCode.equals("JM") ? 64 : countryCode.equals("JO") ? 65 : countryCode.equals("KZ") ? 66 : countryCode.equals("KE") ? 67 : countryCode.equals("LV") ? 68 : countryCode.equals("LB") ? 69 : countryCode.equals("LT") ? 70 : countryCode.equals("LU") ? 71 : countryCode.equals("MT") ? 72 : countryCode.equals("MU") ? 73 : countryCode.equals("MC") ? 74 : countryCode.equals("MA") ? 75 : countryCode.equals("NI") ? 76 : countryCode.equals("NE") ? 77 : countryCode.equals("NG") ? 78 : countryCode.equals("OM") ? 79 : countryCode.equals("PK") ? 80 : countryCode.equals("PA") ? 81 : countryCode.equals("PY") ? 82 : countryCode.equals("PE") ? 83 : countryCode.equals("PH") ? 84 : countryCode.equals("PL") ? 85 : countryCode.equals("PT") ? 86 : countryCode.equals("PR") ? 87 : countryCode.equals("RO") ? 88 : countryCode.equals("KN") ? 89 : countryCode.equals("SA") ? 90 : countryCode.equals("SK") ? 91 : countryCode.equals("SI") ? 92 : countryCode.equals("CH") ? 93 : countryCode.equals("TT") ? 94 : countryCode.equals("UG") ? 95 : countryCode.equals("UA") ? 96 : countryCode.equals("AE") ? 97 : countryCode.equals("VE") ? 98 : countryCode.equals("VN") ? 99 : countryCode.equals("ZW") ? 100 : countryCode.equals("LI") ? 101 : 0;
    }
}
