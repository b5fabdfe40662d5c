/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * A full-screen ad that never loads: loadAd requests nothing and calls no listener, and
 * isAdLoaded() stays false, so callers never show it.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    /**
     * The placement id is not used, since no ad is requested.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Requests nothing; the listener of the config is never called.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
    }

    /**
     * Always false here, where the SDK's becomes true once a load has succeeded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * No ad was ever loaded, so none has gone stale.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * There is never an ad to show, so this shows nothing and returns false.
     */
    public boolean show() {
        return false;
    }

    /**
     * Takes the caller's listener, which is never called because no ad loads.
     */
    public static class InterstitialAdLoadConfigBuilder {

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig();
        }
    }

    /**
     * What loadAd takes; it holds nothing, since nothing is loaded.
     */
    public static class InterstitialLoadAdConfig {
    }
}
