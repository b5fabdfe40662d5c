/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * The ad callbacks plus those of a full-screen ad. No ad ever loads here, so none is called.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
