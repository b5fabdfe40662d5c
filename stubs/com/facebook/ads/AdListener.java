/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * Callbacks of a banner or interstitial load. No ad ever loads here, so none of them is called.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
