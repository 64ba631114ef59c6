// Stand-in for the Facebook Audience Network SDK (not served): see NativeAdsManager.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The "AdChoices" mark shown next to an ad; empty here, as no ad is ever shown. */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
