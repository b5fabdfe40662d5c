/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * The banner size a caller asks for; the stand-in banner shows nothing, so it is only a name.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
