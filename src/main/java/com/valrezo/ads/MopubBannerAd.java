/*
 * MoPub banner slot whose load request posts a task to the UI thread that asks the AdManager to
 * advance its waterfall past AD_UNIT_MOPUB_BANNER; no code here reads or writes bannerState.
 */
package com.valrezo.ads;

import com.valrezo.tools.BackgroundExecutor;

public final class MopubBannerAd {
    private int bannerState = 3;
    public AdManager adManager;

    public MopubBannerAd(AdManager localAdManager) {
        adManager = localAdManager;
    }

    public final void loadMopubBanner() {
        BackgroundExecutor.executeOnUi(this::requestMopubBanner);
    }

    private void requestMopubBanner() {
        if (adManager != null) {
            adManager.advanceWaterfall(AdManager.AdUnit.AD_UNIT_MOPUB_BANNER, false);
        }
    }
}
