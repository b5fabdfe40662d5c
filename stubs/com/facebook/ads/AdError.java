/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), not the real library.
 * The error a failed load reports. Loads here stay silent, so none is ever reported.
 */
package com.facebook.ads;

public class AdError {

    /**
     * No load ever fails with a reason, so the message is empty.
     */
    public String getErrorMessage() {
        return "";
    }
}
