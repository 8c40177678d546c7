/*
 * Drives one banner and one native ad from the Facebook Audience Network SDK on behalf of an
 * AdManager. Each ad keeps a state code (0 loaded, 1 loading, 2 failed, 3 not started) that the
 * listener callbacks set and the load and show methods read. The first call creates the ad object,
 * attaches a listener and starts it; later calls refresh, re-show or hand off to the AdManager's
 * waterfall depending on that state. Listeners hold their owner weakly and post most results to
 * the UI thread, where the AdManager is told of success or asked to advance.
 */
package com.valrezo.ads;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.g;
import com.facebook.ads.h;
import com.facebook.ads.v;
import com.facebook.ads.x;
import com.valrezo.tools.BackgroundExecutor;

import java.lang.ref.WeakReference;

public final class FacebookAds {
    private h bannerAd;
    x nativeAd;
    // states: 0 = loaded, 1 = loading, 2 = failed, 3 = not started
    int bannerState = 3;
    /**
     * Same codes as bannerState, for the native ad.
     */
    int nativeState = 3;
    /**
     * Public and may be null; each use below checks it for null first.
     */
    public AdManager adManager;

    public FacebookAds(AdManager localAdManager) {
        adManager = localAdManager;
    }

    /**
     * Clears the field so the next loadNative builds a fresh object; on a second call nativeAd is
     * already null and nothing happens.
     */
    public final void destroyNative() {
        if (nativeAd != null) {
            nativeAd.c();
            nativeAd = null;
        }
    }

    /**
     * Tears down both ads and, unlike destroyNative, first passes null where each listener was
     * attached, so the old listeners are detached before the references are dropped.
     */
    public final void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.b();
            bannerAd.setAdListener(null);
            bannerAd = null;
        }
        if (nativeAd != null) {
            nativeAd.c();
            nativeAd.a(null);
            nativeAd = null;
        }
    }

    public final void loadNative() {
        if (adManager == null) {
            return;
        }

        if (AdManager.config.isTestMode()) {
            com.facebook.ads.internal.v.a_2.b("9b56cbdec370cc336e14a184c6407877");
        }
        // First call: the native object is built on the host's activity. If the host reference is
        // already cleared, nothing is created and nativeState keeps its previous value.
        if (nativeAd == null) {
            AdManager.AdHost host;
            host = adManager.hostRef.get();
            if (host != null) {
                nativeAd = new x(host.getActivity());
                nativeAd.a(new NativeListener(this));
                // Set before b() so that a state written by a callback arriving during that call
                // is not overwritten afterwards.
                nativeState = 1;
                nativeAd.b();
            }
            return;
        }

        AdManager localAdManager = adManager;
        if (localAdManager != null) {
            // On later calls, loaded (0) asks the manager to refresh and failed (2) moves the
            // waterfall on; loading (1) and not started (3) do nothing.
            switch (nativeState) {
                case 0:
                    localAdManager.refreshAds();
                    break;
                case 2:
                    localAdManager.advanceWaterfall(AdManager.AdUnit.AD_UNIT_FACEBOOK_NATIVE, false);
                    break;
            }
        }
    }

    public final void hideBanner() {
        if (bannerAd != null) {
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * First call creates the banner inside bannerContainer; later calls show it while loaded or
     * loading, or hide it and advance the waterfall once it has failed. Exceptions thrown anywhere
     * in here are caught and ignored, and a null container makes the call do nothing.
     */
    public final void showBanner(ViewGroup bannerContainer) {
        if (bannerContainer == null) {
            return;
        }

        try {
            if (AdManager.config.isTestMode()) {
                com.facebook.ads.internal.v.a_2.b("9b56cbdec370cc336e14a184c6407877");
            }
            if (bannerAd == null) {
                bannerAd = new h(AdManager.config.getContext(), AdManager.config.getBannerUnitId(), g.c);
                bannerContainer.addView(bannerAd);
                // The listener is attached and the state set to loading before a() is called, so
                // callbacks triggered by that call find the correct state.
                bannerAd.setAdListener(new BannerListener(this));
                bannerState = 1;
                bannerAd.a();
            } else {
                AdManager adManager1 = adManager;
                if (adManager1 != null) {
                    switch (bannerState) {
                        case 0:
                        case 1:
                            bannerContainer.setVisibility(View.VISIBLE);
                            bannerAd.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            hideBanner();
                            adManager1.advanceWaterfall(AdManager.AdUnit.AD_UNIT_FACEBOOK_BANNER, false);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Banner callbacks. The owner is held through a WeakReference, so a pending callback does not
     * keep a discarded FacebookAds reachable, and every callback does nothing once the owner has
     * been collected.
     */
    static final class BannerListener implements com.facebook.ads.d {
        WeakReference<FacebookAds> ownerRef;

        public BannerListener(FacebookAds owner)
        {
            ownerRef = new WeakReference<>(owner);
        }

        public final void onAdClicked(com.facebook.ads.a_2 ad) {
        }

        /**
         * The state changes on the callback's own thread; only the success report to the manager
         * is posted to the UI thread.
         */
        public final void onAdLoaded(com.facebook.ads.a_2 ad) {
            FacebookAds owner = ownerRef.get();
            if (owner != null) {
                owner.bannerState = 0;

                AdManager adManager = owner.adManager;
                if (adManager != null) {
                    BackgroundExecutor.executeOnUi(() ->
                            reportBannerLoaded(adManager));
                }
            }
        }

        private static void reportBannerLoaded(AdManager adManager) {
            adManager.reportSuccess(AdManager.AdUnit.AD_UNIT_FACEBOOK_BANNER);
        }

        /**
         * Records the failure at once and defers the reaction to the UI thread.
         */
        public final void onError(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {
            FacebookAds owner = ownerRef.get();
            if (owner != null) {
                owner.bannerState = 2;
                BackgroundExecutor.executeOnUi(() -> hideOrAdvanceBanner(owner));
            }
        }

        /**
         * If the manager's isComplete() is true the banner is only hidden; otherwise the waterfall
         * moves past the Facebook banner.
         */
        private static void hideOrAdvanceBanner(FacebookAds owner) {
            AdManager adManager = owner.adManager;
            if (adManager != null) {
                if (adManager.isComplete()) {
                    owner.hideBanner();
                } else {
                    adManager.advanceWaterfall(AdManager.AdUnit.AD_UNIT_FACEBOOK_BANNER, false);
                }
            }
        }

        public final void onLoggingImpression(com.facebook.ads.a_2 ad) {
        }
    }

    /**
     * Native callbacks, also holding the owner weakly. Unlike the banner listener, a successful
     * load is reported to the manager on the callback thread, not posted.
     */
    static final class NativeListener implements v {
        WeakReference<FacebookAds> ownerRef;

        public NativeListener(FacebookAds owner) {
            ownerRef = new WeakReference<>(owner);
        }

        /**
         * Clicks reach the static AdManager.onNativeAdClicked only while both the owner and its
         * manager are still set.
         */
        public final void onAdClicked(com.facebook.ads.a_2 ad) {
            FacebookAds owner = ownerRef.get();
            if (owner != null && owner.adManager != null) {
                AdManager.onNativeAdClicked();
            }
        }

        public final void onAdLoaded(com.facebook.ads.a_2 ad) {
            FacebookAds owner = ownerRef.get();
            if (owner != null) {
                owner.nativeState = 0;
                AdManager adManager = owner.adManager;
                if (adManager != null) {
                    adManager.reportSuccess(AdManager.AdUnit.AD_UNIT_FACEBOOK_NATIVE);
                }
            }
        }

        /**
         * The native object is dropped immediately, so the next loadNative starts over with a new
         * one; the waterfall advance is posted to the UI thread.
         */
        public final void onError(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {
            FacebookAds owner = ownerRef.get();
            if (owner != null) {
                owner.nativeState = 2;
                owner.destroyNative();
                BackgroundExecutor.executeOnUi(() -> advanceNative(owner));
            }
        }

        private static void advanceNative(FacebookAds owner) {
            AdManager adManager = owner.adManager;
            if (adManager != null) {
                adManager.advanceWaterfall(AdManager.AdUnit.AD_UNIT_FACEBOOK_NATIVE, false);
            }
        }

        public final void onLoggingImpression(com.facebook.ads.a_2 ad) {
        }

        public final void onMediaDownloaded(com.facebook.ads.a_2 ad) {
        }
    }
}
