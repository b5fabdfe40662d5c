/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * A banner view that callers add to their layout. It never fetches or shows an ad, so it stays
 * gone and takes no room.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    /**
     * The placement id and size are not used, since no ad is requested.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // Unlike the SDK's banner, which is visible, this one starts gone, so it takes no room in
        // the layout.
        setVisibility(GONE);
    }

    /**
     * Requests nothing; no listener is ever called.
     */
    public void loadAd() {
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Callers only hand it their listener, which is never called because no ad loads.
     */
    public static class AdViewLoadConfigBuilder {

        /**
         * Unlike the SDK's builder, this one has no build(), so nothing it returns can reach
         * loadAd().
         */
        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            return this;
        }
    }
}
