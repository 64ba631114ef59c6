// Stand-in for the Facebook Audience Network SDK (not served): see NativeAdsManager.
package com.facebook.ads;

/** Why no ad was loaded. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
