/*
 * Builds and refreshes the view of a launcher-hosted widget whose icon is the themed all-apps
 * drawable. bindWidget inflates the layout, sets the icon, hands the view to the shared
 * MegaWidgetManager and records the Launcher component as the click target. updateCustomWidget
 * later sets the icon again on every stored view of a component and pushes each one back through
 * the manager.
 */
package com.home.mega.launcher.widget;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.home.mega.launcher.Launcher;
import com.home.mega.launcher.PagedViewIcon;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ThemeResourses;
import com.home.mega.launcher.util.Utilities;

public class CustomWidget {

    String TAG = "CustomWidget";

    Context mContext;
    MegaWidgetManager kiteWidgetManager;

    public CustomWidget(Context context) {
        mContext = context;
        kiteWidgetManager = MegaWidgetManager.getInstance();
    }

    /**
     * The layout must contain a PagedViewIcon with id widget_image_view. The icon becomes its top
     * compound drawable, and the same view that was passed in is returned.
     */
    public View updateCustomView(View layout) {
        PagedViewIcon imageView = (PagedViewIcon) layout.findViewById(R.id.widget_image_view);

        Bitmap icon = Utilities.createIconBitmap(
                ThemeResourses.getResourseDrawable("ic_allapps", mContext), mContext);

        imageView.setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapDrawable(mContext.getResources(), icon), null, null);
        return layout;
    }

    public void updateCustomWidget(ComponentName compName) {
        int[] ids = kiteWidgetManager.getAppWidgetIds(compName);
        for (int appId : ids) {
            View view = kiteWidgetManager.getAppWidgetViews(appId);
            // Ids whose entry has no view yet are skipped, so only widgets already bound get
            // refreshed.
            if (view != null) {
                View newView = updateCustomView(view);
                kiteWidgetManager.updateAppWidget(appId, newView);
            }
        }
    }

    public void bindWidget(int appWidgetId) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.custom_widget, null);

        kiteWidgetManager.bindAppWidget(appWidgetId, updateCustomView(customView));
        ComponentName compName = new ComponentName(mContext, Launcher.class);
        // This only takes effect when the id is already in the manager's map, as it is after
        // bindKiteWidgetId.
        kiteWidgetManager.setPendingComponentNameInfo(appWidgetId, compName);

    }
}
