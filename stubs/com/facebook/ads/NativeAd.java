// Stand-in for the Facebook Audience Network SDK (not served): see NativeAdsManager, which never
// hands one out, so every part of an ad is empty here.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

/** A loaded native ad's texts and images. */
public class NativeAd {
    public enum MediaCacheFlag {ALL}

    /** An ad image and its size. */
    public static class Image {
        private int width, height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** There is no image to fetch: the view is cleared. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(null);
    }

    /** Taps on the view would open the ad; there is none to open. */
    public void registerViewForInteraction(View view) {
    }
}
