// Stand-in for pl.droidsonroids.gif.GifDrawable: shows the still image of the resource (no GIF
// decoding) and plays it as a single loop of LOOP_MILLIS, after which its listeners are told, on
// the main thread, that loop 0 has completed.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub extends BitmapDrawable, while the library's GifDrawable extends Drawable directly, so
 * an instanceof BitmapDrawable check passes only against this stub.
 */
public class GifDrawable extends BitmapDrawable {
    public static final long LOOP_MILLIS = 1500;
    private final List<AnimationListener> listeners = new ArrayList<>();

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AnimationListener l : new ArrayList<>(listeners)) l.onAnimationCompleted(0);
            }
        }, LOOP_MILLIS);
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }
}
