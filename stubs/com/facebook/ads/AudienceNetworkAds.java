/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * Start-up of the ad SDK; the stand-in has nothing to start.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * Does nothing: no ads are fetched, so there is nothing to set up.
     */
    public static void initialize(Context context) {
    }
}
