/*
 * Decides GDPR consent handling from flags cached in PrefsStore. getConsentStatus starts a
 * one-time Google consent SDK lookup that records whether the user is in the EEA, then answers
 * from the stored flags, the is_EEA Remote Config value or the detected country. True means an EEA
 * user in the sampled group, false means outside the EEA or not sampled, and null means the
 * location is still unknown. isConsentGiven and shouldShowConsentForm build on that result
 * together with a stored consent flag and timestamp.
 */
package com.valrezo.analytics;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.CountryDetector;
import com.valrezo.tools.PrefsStore;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class Consent {
    /**
     * Static, so the SDK lookup starts at most once per process.
     */
    static boolean requested;
    /**
     * Limits the location-attempt counter to one increment per process.
     */
    static boolean askedOnce;

    /**
     * True when consent is stored or the status is false. A null status, meaning the location is
     * unknown, gives false.
     */
    public static boolean isConsentGiven(Context context) {
        if (hasStoredFirebaseConsent(context)) {
            return true;
        }
        Boolean status = getConsentStatus(context);
        return status != null && !status;
    }

    private static boolean hasStoredFirebaseConsent(Context context) {
        return PrefsStore.getInstance(context).getBoolean("firebase_consent");
    }

    public static Boolean getConsentStatus(Context context) {
        if (!requested) {
            requested = true;
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            String[] publisherIds = {"pub-0000000000000000"};
            // The callback stores EEA or outside-EEA, with an unknown location counted as EEA;
            // failures are ignored and the country-based path below decides instead.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        markEea(context);
                    } else {
                        markOutsideEea(context);
                    }
                }

                @Override
                public final void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
        }
        // A stored EEA flag wins, and then only sampling decides.
        if (isEeaUser(context)) {
            if (isSampledIn(context)) {
                return true;
            }
            return false;
        }
        // Even with the outside-EEA flag set, is_EEA = true moves the user to the EEA; both flags
        // are then stored, and the EEA check above takes precedence on later calls.
        if (isOutsideEea(context)) {
            Boolean isInEea = Analytics.isInEea();
            if (isInEea != null) {
                if (isInEea) {
                    markEea(context);
                    if (isSampledIn(context)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        int countryId = CountryDetector.getCountryCode(context);
        // 0: no country known yet
        if (countryId == 0) {
            // Each process with network adds at most one attempt. Starting from 0, the counts
            // reach 1 through 6 over six processes, and on the seventh the stored count of 6
            // exceeds 5, so the user is treated as EEA.
            if (!askedOnce && AppUtils.isNetworkAvailable(context)) {
                if (getLocationAttempts(context) > 5) {
                    markEea(context);
                    if (isSampledIn(context)) {
                        return true;
                    }
                    return false;
                }
                incrementLocationAttempts(context);
                askedOnce = true;
            }
            return null;
        } else if (CountryDetector.isFlaggedCountryId(countryId)) {
            markEea(context);
            if (isSampledIn(context)) {
                return true;
            }
            return false;
        }
        // Any other known country is outside the EEA, which also lets analytics start through
        // refreshConsent.
        markOutsideEea(context);
        return false;
    }

    public static boolean isEeaUser(Context context) {
        return PrefsStore.getInstance(context).getBoolean("con_eea");
    }

    public static boolean isOutsideEea(Context context) {
        return PrefsStore.getInstance(context).getBoolean("con_outside_eea");
    }

    /**
     * The form is needed only with no stored consent, the network up, a status of true or null,
     * and either no gdpr_t timestamp or one more than a day old.
     */
    public static boolean shouldShowConsentForm(Context context) {
        if (hasStoredFirebaseConsent(context)) {
            return false;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            return false;
        }
        Boolean eea = getConsentStatus(context);
        if (eea == null || eea) {
            if (hasConsentTimestamp(context)) {
                if (isConsentStale(context)) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    static void markEea(Context context) {
        PrefsStore.getInstance(context).putBoolean("con_eea");
    }

    /**
     * refreshConsent dereferences the Analytics listener when analytics has not started, so the
     * listener is expected to be set by then.
     */
    static void markOutsideEea(Context context) {
        PrefsStore.getInstance(context).putBoolean("con_outside_eea");
        Analytics.refreshConsent();
    }

    /**
     * Stale when gdpr_t is more than 24 hours before now; for example, a timestamp saved 25 hours
     * ago is stale.
     */
    private static boolean isConsentStale(Context context) {
        final long aDay = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        return PrefsStore.getInstance(context).getLong("gdpr_t") < aDay;
    }

    /**
     * After a fixed cutoff time every call returns true. Before it, a value from 0 to 89 is drawn
     * once and stored under rnd_p_n, and only 1 counts as sampled; 1 arises from remainders 1 and
     * -1, which gives about 1 in 90.
     */
    private static boolean isSampledIn(Context context) {
        Date expireDate = new Date(1527339918000L);
        Date today = new Date();
        if (today.after(expireDate)) {
            return true;
        }
        int sample = PrefsStore.getInstance(context).getInt("rnd_p_n", -1);
        if (sample == -1) {
            sample = Math.abs(new Random().nextInt() % 90);
            PrefsStore.getInstance(context).putInt("rnd_p_n", sample);
        }
        return sample == 1;
    }

    private static int getLocationAttempts(Context context) {
        return PrefsStore.getInstance(context).getInt("loc_att", 0);
    }

    private static boolean hasConsentTimestamp(Context context) {
        return PrefsStore.getInstance(context).getLong("gdpr_t") > 0;
    }

    private static void incrementLocationAttempts(Context context) {
        final int value = getLocationAttempts(context) + 1;
        PrefsStore.getInstance(context).putInt("loc_att", value);
    }
}
