/*
 * Amazon banner slot whose load request does no ad work of its own: it posts a task to the UI
 * thread that asks the AdManager to advance its waterfall past AD_UNIT_AMAZON_BANNER.
 */
package com.valrezo.ads;

import com.valrezo.tools.BackgroundExecutor;

public final class AmazonBannerAd {
    public AdManager adManager;

    public AmazonBannerAd(AdManager localAdManager) {
        adManager = localAdManager;
    }

    public final void loadAmazonBanner() {
        BackgroundExecutor.executeOnUi(this::requestAmazonBanner);
    }

    private void requestAmazonBanner() {
        // adManager is public and can be changed after the task is posted, so it is checked when
        // the task runs.
        if (adManager != null) {
            adManager.advanceWaterfall(AdManager.AdUnit.AD_UNIT_AMAZON_BANNER, false);
        }
    }
}
