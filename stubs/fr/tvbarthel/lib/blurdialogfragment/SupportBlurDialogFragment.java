// Stand-in for fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment: a support
// DialogFragment whose subclass answers the blur settings. The blur itself (a rendering effect) is
// left out; the dimming behind the dialog follows isDimmingEnable().
package fr.tvbarthel.lib.blurdialogfragment;

import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

public abstract class SupportBlurDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (isDimmingEnable())
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    protected abstract boolean isDebugEnable();

    protected abstract boolean isDimmingEnable();

    protected abstract boolean isActionBarBlurred();

    protected abstract boolean isRenderScriptEnable();

    /**
     * The library uses the down-scale factor and blur radius to render its blur, but nothing in
     * this stub ever reads them.
     */
    protected abstract float getDownScaleFactor();

    protected abstract int getBlurRadius();
}
