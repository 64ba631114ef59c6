// Stands in for Square's Picasso image loader, in the modified form this project was written
// against: with() takes no argument, app icons are loaded from an Intent and composed with the
// theme's icons (see Utilities), the cache is keyed by component and showBase, and image URLs are
// loaded over HTTP. Loads run on worker threads; results are set on the main thread.
package com.squareup.picasso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.home.mega.launcher.LauncherApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Picasso");
            thread.setDaemon(true);
            return thread;
        }
    };
    /** Icons and URLs have a thread each, so a slow download never holds up the icons. */
    private static final ExecutorService ICON_EXECUTOR = Executors.newSingleThreadExecutor(DAEMON);
    private static final ExecutorService URL_EXECUTOR = Executors.newSingleThreadExecutor(DAEMON);

    private static Picasso singleton;
    private static Resources resourses;
    private static int mIconSize, mInnerSize;
    private static List<Bitmap> backgroundArray, forgroundArray;
    private static Bitmap maskBitmap;
    private static HashMap<ComponentName, BaseIconApp> defaultAppList;

    final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is only a memory cache, while Picasso also keeps downloaded images on disk through its
     * HTTP client's cache.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The request each view waits for (main thread only): a reused view drops older results. */
    private final Map<View, String> targets = new WeakHashMap<View, String>();

    private Picasso(Context context) {
        this.context = context;
    }

    /** A new context in PicassoProvider gives a new instance with an empty cache. */
    public static synchronized Picasso with() {
        Context context = PicassoProvider.context != null
                ? PicassoProvider.context : LauncherApplication.getINSTANCE();
        if (singleton == null || singleton.context != context) singleton = new Picasso(context);
        return singleton;
    }

    public static void setResourses(Resources resources) {
        resourses = resources;
    }

    public static void setIconSize(int iconSize) {
        mIconSize = iconSize;
    }

    /** 48dp until a size is set, so no empty bitmap is built. */
    public static int getmIconSize() {
        return mIconSize > 0 ? mIconSize
                : (int) (48 * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setInnerSize(int innerSize) {
        mInnerSize = innerSize;
    }

    public static int getmInnerSize() {
        return mInnerSize > 0 ? mInnerSize : getmIconSize();
    }

    public static void setBackgroundArray(List<Bitmap> backgrounds) {
        backgroundArray = backgrounds;
    }

    public static void setForgroundArray(List<Bitmap> foregrounds) {
        forgroundArray = foregrounds;
    }

    public static void setMaskBitmap(Bitmap mask) {
        maskBitmap = mask;
    }

    public static void setDefaultAppList(HashMap<ComponentName, BaseIconApp> list) {
        defaultAppList = list;
    }

    public RequestCreator load(Intent intent, int errorResId, boolean showBase) {
        return new RequestCreator(this, new Request(intent, errorResId, showBase));
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, new Request(url));
    }

    public void invalidate(ComponentName componentName) {
        cache.remove(Request.key(componentName, true));
        cache.remove(Request.key(componentName, false));
    }

    public void clear() {
        cache.evictAll();
    }

    /** A null target only fills the cache. A cached image is set at once. */
    void enqueue(final Request request, final View target, Drawable placeholder,
                 final Callback callback) {
        // Nothing checks for the main thread, unlike Picasso's into(), which throws off it. An
        // earlier load for the same view is not cancelled as in Picasso: it still runs and fills
        // the cache, and only its result is dropped.
        if (target != null) targets.put(target, request.key);
        Bitmap cached = cache.get(request.key);
        if (cached != null) {
            if (target != null) show(target, cached, callback);
            return;
        }
        if (target != null && placeholder != null) setDrawable(target, placeholder);
        (request.url != null ? URL_EXECUTOR : ICON_EXECUTOR).execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = request.url != null ? download(request.url) : createIcon(request);
                    cache.put(request.key, bitmap);
                } catch (Exception e) {
                    error = e;
                }
                if (target == null) return;
                final Bitmap result = bitmap;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.key.equals(targets.get(target))) return;
                        if (result != null) show(target, result, callback);
                        else if (callback != null) callback.onError(failure);
                    }
                });
            }
        });
    }

    private void show(View target, Bitmap bitmap, Callback callback) {
        // The bitmap is set at once, while Picasso fades in images that did not come from memory
        // unless noFade() is used.
        setDrawable(target, new BitmapDrawable(target.getResources(), bitmap));
        if (callback == null) return;
        if (target instanceof TextView) callback.onSuccess((TextView) target);
        else callback.onSuccess();
    }

    private static void setDrawable(View target, Drawable drawable) {
        if (target instanceof ImageView) ((ImageView) target).setImageDrawable(drawable);
        else ((TextView) target).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) throw new IOException("Not an image: " + url);
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The theme's ready-made icon comes first, whatever showBase says; else the activity's own
     * icon (errorResId when it has none), with the theme's base when showBase.
     */
    @SuppressWarnings("deprecation")
    private Bitmap createIcon(Request request) {
        ComponentName component = request.intent.getComponent();
        BaseIconApp app = defaultAppList != null && component != null
                ? defaultAppList.get(component) : null;
        if (app != null && app.icondrawable != 0 && resourses != null) {
            try {
                return Utilities.createIconBitmap(resourses.getDrawable(app.icondrawable), context,
                        request);
            } catch (Resources.NotFoundException e) {
                // the id is not in the theme: the activity's own icon is used
            }
        }
        Drawable icon;
        try {
            icon = context.getPackageManager().getActivityIcon(request.intent);
        } catch (PackageManager.NameNotFoundException e) {
            icon = context.getResources().getDrawable(request.errorResId);
        }
        if (!request.showBase) return Utilities.createIconBitmap(icon, context, request);
        // Each component keeps the same background and foreground from the theme's lists.
        int pick = request.key.hashCode() & Integer.MAX_VALUE;
        return Utilities.createIconBitmap(icon, context, pick(backgroundArray, pick),
                pick(forgroundArray, pick), maskBitmap, request);
    }

    private static Bitmap pick(List<Bitmap> bitmaps, int n) {
        return bitmaps == null || bitmaps.isEmpty() ? null : bitmaps.get(n % bitmaps.size());
    }
}
