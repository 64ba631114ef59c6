// Stand-in for the Facebook Audience Network SDK (not served by the registry): an ad service that
// loads no ad and reports the error to its listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads a set of native ads for a placement; this one never has any and says so. */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final String placementId;
    private Listener listener;

    /**
     * Context and numAdsRequested are ignored here, whereas the SDK asks for up to that many ads
     * for the placement.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
    }

    public boolean isLoaded() {
        return false;
    }

    /** The answer comes on the main thread afterwards, so a listener set after this call hears it. */
    public void loadAds(NativeAd.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError("no ad service for placement " + placementId));
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** No ad is ever loaded, so there is none to hand out. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
