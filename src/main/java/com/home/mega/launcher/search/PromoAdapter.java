/*
 * Fills a grid with native ad icon views taken from PromoApp and sized to the launcher's icon
 * metrics. getCount reports 4 cells when expandable is set and 8 otherwise. Each getView call
 * builds a new view from the next native ad and ignores convertView. When IconCache reports an
 * icon size, the ad icon is shrunk to the inner size over a randomly chosen background bitmap, or
 * takes the full size with the background hidden if there are none.
 */
package com.home.mega.launcher.search;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.home.mega.launcher.IconCache;
import com.home.mega.launcher.R;
import com.wrapper.PromoApp;

import java.util.List;
import java.util.Random;

public class PromoAdapter extends BaseAdapter {
    boolean isExpandabe;
    PromoApp promoApp;
    String TAG = "PromoAdapter";
    int iconSize;
    int innerIconSize;

    Bitmap backgroundBitmap;
    private List<Bitmap> backgroundArray;



    public PromoAdapter(PromoApp promoApp) {
        this.promoApp = promoApp;
        // Icon metrics and backgrounds are read once here, so later IconCache changes are not
        // seen.
        iconSize = IconCache.getInstance().getIconSize();
        innerIconSize = IconCache.getInstance().getInnerIconSize();
        backgroundArray = IconCache.getInstance().getBackgroundArray();
        Log.d(TAG,"iconSize: "+iconSize);
        Log.d(TAG,"innerIconSize: "+innerIconSize);
    }

    @Override
    public int getCount() {
        if (isExpandabe)
            return 4;
        else
            return 8;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry no item data, so getItem gives null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setExpandable(boolean isExpandabe) {
        this.isExpandabe = isExpandabe;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = promoApp.getFBNativeViewWithoutAdchoice(PromoApp.adsManager.nextNativeAd(), R.layout.fb_native_icon);
        // A zero icon size leaves the layout's own dimensions untouched.
        if(iconSize!=0) {
            ImageView icon = (ImageView) view.findViewById(R.id.native_ad_icon);
            ImageView background = (ImageView) view.findViewById(R.id.background);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            if (backgroundArray.size() > 0) {
                Random rn = new Random();
                int size = backgroundArray.size();

                // With three backgrounds, nextInt(3) picks index 0, 1 or 2 for each cell.
                backgroundBitmap = backgroundArray.get(rn.nextInt(size));
                Log.d(TAG,"backgroundBitmap: "+backgroundBitmap.getWidth());
                Log.d(TAG,"background.getLayoutParams().width: "+background.getLayoutParams().width);
                // The background is squared to the full icon size and the ad icon is set to the
                // inner size inside it.
                background.getLayoutParams().width = iconSize;
                background.getLayoutParams().height = iconSize;

                Log.d(TAG,"background.getLayoutParams().width: aftr "+background.getLayoutParams().width);


                layoutParams.height = innerIconSize;
                layoutParams.width = innerIconSize;
                background.setVisibility(View.VISIBLE);
                background.setImageBitmap(backgroundBitmap);
            } else {
                layoutParams.height = iconSize;
                layoutParams.width = iconSize;
                background.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
