/*
 * Read-only settings for the ad code: a context, an on/off flag per ad format, a test-mode switch,
 * and the app and unit ids.
 */
package com.valrezo.ads;

import android.content.Context;

public interface AdConfig {
    Context getContext();

    boolean isNativeEnabled();

    boolean isBannerEnabled();

    boolean isInterstitialEnabled();

    boolean isRewardedEnabled();

    boolean isTestMode();

    String getAppId();

    String getNativeUnitId();

    String getBannerUnitId();
}
