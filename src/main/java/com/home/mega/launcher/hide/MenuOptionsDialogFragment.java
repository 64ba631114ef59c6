package com.home.mega.launcher.hide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.home.mega.launcher.Launcher;
import com.home.mega.launcher.R;
import com.home.mega.launcher.ShortcutInfo;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.util.ArrayList;

/**
 * DialogFragment that blurs the screen behind a MenuOptionsDialog. Blur radius, scale and dimming
 * come from the arguments Bundle.
 */
@SuppressLint("NewApi")
public class MenuOptionsDialogFragment extends SupportBlurDialogFragment {
	static Launcher mLauncher;
	static String TAG = "MenuOptionsDialogFragment";
	private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
	private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
	private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
	private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
	private static final String BUNDLE_KEY_BLURRED_ACTION_BAR = "bundle_key_blurred_action_bar";
	private static final String BUNDLE_KEY_USE_RENDERSCRIPT = "bundle_key_use_renderscript";
	static EditWorkspaceDialog mEditWorkspaceDialog;
    /**
     * Blur radius.
     */
    private int mRadius;

    /**
     * Down scale factor.
     */
    private float mDownScaleFactor;

    /**
     * When enable, the dialog will be blur using RenderScript.
     */
    private boolean mUseRenderScript;

    /**
     * When enable, a dimming color will filter the blurred background.
     */
    private boolean mDimming;

    /**
     * When enable, some debug information will be displayed on screen.
     */
    private boolean mDebug;

    /**
     * When enable, the background of the actionBar will be blurred.
     */
    private boolean mBlurredActionBar;
    ArrayList<ShortcutInfo> mVisibleAppList;

    /**
     * Create a new instance of the Blurred DialogFragment.
     *
     * @param downScaleFactor the factor to use to down scale the background image. Setting this value to 4 means reducing the image to a factor 4 (image will be 4 times smaller).
     * @param blurRadius      the radius of the blur algorithm. As this value increase the resulting bitmap is more blur (and the processing is more intense).
     * @param dimming         when true, a common color will be applied on top of the blurred image.
     * @param actionBarBlur   when true (and if the current app theme support actionBar) the actionBar will be blurred too.
     * @return an instance of the DialogFragment.
     */
    public static MenuOptionsDialogFragment newInstance(int blurRadius, float downScaleFactor, boolean dimming, boolean actionBarBlur, Launcher launcher, EditWorkspaceDialog editWorkspaceDialog) {
    	final MenuOptionsDialogFragment myFragment = new MenuOptionsDialogFragment();
    	// The launcher and workspace dialog sit in static fields, not in the Bundle. All instances
    	// share them, and the last call to newInstance wins.
    	MenuOptionsDialogFragment.mLauncher = launcher;
		MenuOptionsDialogFragment.mEditWorkspaceDialog = editWorkspaceDialog;
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, blurRadius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        args.putBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR, actionBarBlur);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Debug and RenderScript are always off here; newInstance never writes those keys.
        final Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = false;
        mBlurredActionBar = args.getBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR);
        mUseRenderScript = false;

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Used when the static launcher is unset. The hosting context must then be a Launcher, or
		// the cast throws.
		if (MenuOptionsDialogFragment.mLauncher == null) {
			MenuOptionsDialogFragment.mLauncher = (Launcher) getContext();
		}
    	// Unless setApps ran before this point, mVisibleAppList is null and the dialog gets an
    	// empty list. No background bitmap is passed.
    	MenuOptionsDialog dialog = new MenuOptionsDialog(mLauncher, mEditWorkspaceDialog, null, mVisibleAppList);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
		return dialog;
    }
    
    /**
     * Copies the list, or stores an empty one for null. Call it before the dialog is created for
     * the apps to appear.
     */
    public void setApps(ArrayList<ShortcutInfo> apps) {
		if (apps != null) {
			mVisibleAppList = new ArrayList<ShortcutInfo>(apps);
		} else {
			mVisibleAppList = new ArrayList<ShortcutInfo>();
		}
    }

    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return mBlurredActionBar;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return mUseRenderScript;
    }
}
