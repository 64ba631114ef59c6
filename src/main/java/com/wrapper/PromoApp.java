/*
 * Loads native ads through one static NativeAdsManager shared by every PromoApp instance, and
 * turns a NativeAd into a view inflated from a layout resource. loadFBAdManager creates the
 * manager on first use and either starts loading or, if ads are already loaded, calls the listener
 * at once. getFBNativeView and getFBNativeViewWithoutAdchoice both inflate the given layout and
 * fill it through inflateAd. getFBNativeView also appends an AdChoicesView to the container.
 */
package com.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.home.mega.launcher.R;

public class PromoApp {
    public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static NativeAdsManager adsManager;
    private Context context;

    public PromoApp(Context c) {
        this.context = c;
    }

    public NativeAdsManager loadFBAdManager(int numAdRequested, NativeAdsManager.Listener nativeAdsListener) {

        // The manager is created only once, so the ad count passed on later calls is ignored.
        if (adsManager == null) {
            adsManager = new NativeAdsManager(context, FB_NATIVEAD_ID, numAdRequested);
        }
        // The listener is attached only when a load starts here. On an already loaded manager it
        // is invoked directly and is not attached.
        if (!adsManager.isLoaded()) {
            adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
            if (nativeAdsListener != null) {
                adsManager.setListener(nativeAdsListener);
            }
        } else if (nativeAdsListener != null) {
            // Ads are already loaded; notify the listener right away.
            nativeAdsListener.onAdsLoaded();
        }
        return adsManager;
    }

    public View getFBNativeViewWithoutAdchoice(com.facebook.ads.NativeAd nativeAd, int view_id) {

        // The layout's root must be a ViewGroup, since the cast fails otherwise.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(view_id, null, false);

        inflateAd(nativeAd, adView, context);

        return adView;
    }

    public View getFBNativeView(com.facebook.ads.NativeAd nativeAd, int view_id) {

        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(view_id, null, false);

        inflateAd(nativeAd, adView, context);

        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        // The AdChoicesView is added as the last child, after the container has been filled and
        // registered.
        adView.addView(adChoicesView);

        return adView;
    }

    /**
     * Each child view is looked up by id and skipped when absent, so a layout may include any
     * subset of these fields. The media view, however, must be an FBMediaView, or the cast throws.
     */
    public void inflateAd(NativeAd nativeAd, View adView, Context context) {
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        FBMediaView nativeAdMedia = (FBMediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        if (nativeAdSocialContext != null)
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        if (nativeAdCallToAction != null) {
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(View.VISIBLE);
        }
        if (nativeAdTitle != null)
            nativeAdTitle.setText(nativeAd.getAdTitle());
        if (nativeAdBody != null)
            nativeAdBody.setText(nativeAd.getAdBody());

        if (nativeAdIcon != null)
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        if (nativeAdMedia != null) {
            nativeAdMedia.setAutoplay(true);
            NativeAd.Image nativeImage = nativeAd.getAdCoverImage();
            // Copying the cover image's pixel width and height into the ratio makes FBMediaView
            // measure to the image's own shape. For example, 1200x628 gives a height of 628/1200
            // of the width.
            nativeAdMedia.setmAspectRatioWidth(nativeImage.getWidth());
            nativeAdMedia.setmAspectRatioHeight(nativeImage.getHeight());
            nativeAdMedia.setNativeAd(nativeAd);
        }
        // Register the whole ad container for interaction.
        nativeAd.registerViewForInteraction(adView);
    }
}
