/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * The ad that a listener callback is about. No ad ever loads here, so no callback gets one.
 */
package com.facebook.ads;

public interface Ad {
}
