package com.valrezo.SongLytics;

import android.content.Context;

import com.valrezo.ads.AdConfig;

/**
 * The app's ad configuration, and the start-up work that runs off the main thread at launch and
 * again after a login: the subscription check. A subscription found by an earlier check turns the
 * ads off.
 */
public final class StartupHelper implements AdConfig {
    public static boolean adsDisabled;

    public static void runStartup() {
        adsDisabled = "kdl".equals(PurchaseManager.getSubscriptionState());
        PurchaseManager.initBilling();
    }

    @Override
    public Context getContext() {
        return MTApp.instance2;
    }

    @Override
    public boolean isNativeEnabled() {
        return !adsDisabled;
    }

    @Override
    public boolean isBannerEnabled() {
        return !adsDisabled;
    }

    @Override
    public boolean isInterstitialEnabled() {
        return !adsDisabled;
    }

    @Override
    public boolean isRewardedEnabled() {
        return false;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    // Placeholder Audience Network ids, like the consent publisher id.
    @Override
    public String getAppId() {
        return "000000000000000";
    }

    @Override
    public String getNativeUnitId() {
        return "000000000000000_000000000000002";
    }

    @Override
    public String getBannerUnitId() {
        return "000000000000000_000000000000001";
    }
}
