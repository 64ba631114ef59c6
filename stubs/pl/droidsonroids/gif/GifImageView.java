// Stand-in for pl.droidsonroids.gif.GifImageView: an ImageView whose image resources are shown
// as GifDrawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageResource(int resId) {
        // This stub always wraps the resource in a GifDrawable, while the library falls back to a
        // plain drawable when the resource is not a GIF.
        setImageDrawable(new GifDrawable(getResources(), resId));
    }
}
