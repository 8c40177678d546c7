/*
 * Drives one ad waterfall per screen and one interstitial shared across the process. setConfig
 * must run first, because it stores the AdConfig and creates the main-thread handler, and without
 * that handler applyRequest never starts anything. applyRequest stores the request and schedules
 * startWaterfall 250 ms later. loadUnit then walks the unit list, skipping disabled units through
 * advanceWaterfall and handing enabled ones to the ad objects built with this manager.
 */
package com.valrezo.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.valrezo.analytics.Analytics;
import com.valrezo.tools.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Runs one screen's ad waterfall: the units are tried in order, each failure moves on to the next,
 * and the first one that loads completes it. The interstitial is loaded and shown on its own and
 * is shared by all screens.
 */
public final class AdManager {
    public enum AdUnit {
        AD_UNIT_AMAZON_BANNER, AD_UNIT_MOPUB_BANNER, AD_UNIT_FACEBOOK_BANNER, AD_UNIT_FACEBOOK_NATIVE
    }

    /** The screen that shows the ads. */
    public interface AdHost {
        Context getContext();

        Activity getActivity();
    }

    public static final class Options {
        public boolean nativeSupport;
    }

    public static final class AdRequestBuilder {
        public final Options options = new Options();
        ArrayList<AdUnit> waterfall = new ArrayList<>();
        ViewStub stub;

        public AdRequestBuilder withWaterfall(ArrayList<AdUnit> units) {
            waterfall = units;
            return this;
        }

        public AdRequestBuilder withStub(ViewStub adStub) {
            stub = adStub;
            return this;
        }
    }

    /**
     * Set together with mainHandler, so a waterfall started through applyRequest always finds it
     * non-null.
     */
    public static AdConfig config;
    public static Handler mainHandler;
    private static InterstitialAd interstitial;
    /**
     * Set by InterstitialListener.onAdLoaded and cleared when the ad is shown. interstitial stays
     * non-null from creation until it is shown or fails, which keeps loadInterstitial from
     * starting a second load.
     */
    private static boolean interstitialLoaded;

    public final WeakReference<AdHost> hostRef;
    /** -1 until the waterfall starts, then the index of the unit being tried. */
    public int waterfallPos = -1;
    /**
     * One Runnable instance, so removeCallbacks can cancel a start posted earlier.
     */
    public final Runnable startUnitTask = this::startWaterfall;
    private ArrayList<AdUnit> waterfall = new ArrayList<>();
    private Options options = new Options();
    private ViewStub stub;
    private ViewGroup container;
    private boolean complete;
    private final AmazonBannerAd amazonAd = new AmazonBannerAd(this);
    private final MopubBannerAd mopubAd = new MopubBannerAd(this);
    private final FacebookAds facebookAds = new FacebookAds(this);

    public AdManager(AdHost host) {
        hostRef = new WeakReference<>(host);
    }

    public static void setConfig(AdConfig adConfig) {
        config = adConfig;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** "from-to": the units from index from to index to, in AdUnit order. */
    public static ArrayList<AdUnit> parseWaterfall(String range) {
        ArrayList<AdUnit> units = new ArrayList<>();
        String[] ends = range.split("-");
        // A single number is both ends, so "2" gives only AD_UNIT_FACEBOOK_BANNER, and "1-3" gives
        // the last three units. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        int last = Integer.parseInt(ends[ends.length - 1].trim());
        for (int i = Integer.parseInt(ends[0].trim()); i <= last; i++) {
            units.add(AdUnit.values()[i]);
        }
        return units;
    }

    public void applyRequest(AdRequestBuilder request) {
        waterfall = request.waterfall;
        options = request.options;
        stub = request.stub;
        if (mainHandler != null) {
            // Dropping any pending start first means that several requests within 250 ms start the
            // waterfall only once, with the last request's settings.
            mainHandler.removeCallbacks(startUnitTask);
            mainHandler.postDelayed(startUnitTask, 250);
        }
    }

    private void startWaterfall() {
        complete = false;
        waterfallPos = 0;
        loadUnit();
    }

    private void loadUnit() {
        // Past the last unit the waterfall ends with nothing loaded, and an empty list ends here
        // at once.
        if (waterfallPos >= waterfall.size()) {
            complete = true;
            return;
        }
        AdUnit unit = waterfall.get(waterfallPos);
        // The native unit needs both the screen's nativeSupport option and the config switch, and
        // all other units follow the banner switch.
        boolean enabled = unit == AdUnit.AD_UNIT_FACEBOOK_NATIVE
                ? options.nativeSupport && config.isNativeEnabled() : config.isBannerEnabled();
        if (!enabled) {
            // A disabled unit counts as a failure, so the next unit is tried right away through
            // the same recursion.
            advanceWaterfall(unit, false);
            return;
        }
        switch (unit) {
            case AD_UNIT_AMAZON_BANNER:
                amazonAd.loadAmazonBanner();
                break;
            case AD_UNIT_MOPUB_BANNER:
                mopubAd.loadMopubBanner();
                break;
            case AD_UNIT_FACEBOOK_BANNER:
                if (container == null && stub != null) {
                    container = (ViewGroup) stub.inflate();
                }
                // With no stub to inflate there is nowhere to put the banner, so the unit is
                // skipped.
                if (container != null) {
                    facebookAds.showBanner(container);
                } else {
                    advanceWaterfall(unit, false);
                }
                break;
            case AD_UNIT_FACEBOOK_NATIVE:
                facebookAds.loadNative();
                break;
        }
    }

    /** The unit failed: tries the next one, or the first again when restart is set. */
    public void advanceWaterfall(AdUnit unit, boolean restart) {
        Logger.logDebug("Ad unit " + unit + " did not load");
        waterfallPos = restart ? 0 : waterfallPos + 1;
        loadUnit();
    }

    public void reportSuccess(AdUnit unit) {
        Logger.logDebug("Ad unit " + unit + " loaded");
        refreshAds();
    }

    /** Shows the ads already loaded; the waterfall is done. */
    public void refreshAds() {
        complete = true;
        // Only the inflated banner container is shown here, and it stays null when no Facebook
        // banner unit has run.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public static void onNativeAdClicked() {
        Analytics.trackEvent("NativeAdClicked");
    }

    /** The host is going away. */
    public void destroy() {
        if (mainHandler != null) {
            // Cancels a start still waiting in the handler, so a waterfall cannot begin for a host
            // that is gone. The shared interstitial is left alone.
            mainHandler.removeCallbacks(startUnitTask);
        }
        facebookAds.destroyBanner();
    }

    public static void loadInterstitial() {
        if (interstitial == null && config != null && config.isInterstitialEnabled()) {
            interstitial = new InterstitialAd(config.getContext(), config.getAppId());
            interstitial.setAdListener(new InterstitialListener());
            interstitial.loadAd();
        }
    }

    /** Shows the interstitial if one has loaded; the next load then fetches a new one. */
    public static void showInterstitial() {
        if (interstitialLoaded) {
            interstitialLoaded = false;
            // The field is cleared before show, so loadInterstitial can create a new ad while this
            // one is on screen.
            InterstitialAd ad = interstitial;
            interstitial = null;
            ad.show();
        }
    }

    static final class InterstitialListener implements d {
        public final void onAdLoaded(a_2 ad) {
            interstitialLoaded = true;
        }

        public final void onError(a_2 ad, c error) {
            // Clearing the field lets the next loadInterstitial try again, and interstitialLoaded
            // stays false.
            interstitial = null;
        }

        public final void onAdClicked(a_2 ad) {
        }

        public final void onLoggingImpression(a_2 ad) {
        }
    }
}
