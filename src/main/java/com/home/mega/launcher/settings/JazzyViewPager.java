/*
 * Applies per-frame page-transition transforms to two views during a swipe. onPageScrolled
 * receives the leaving view, the arriving view and a scroll fraction, and picks one animate
 * routine by TransitionEffect. That routine sets pivot, rotation, scale, translation, alpha and
 * sometimes visibility on whichever of the two views is non-null. The routines share the scratch
 * fields mRot, mScale and mTrans, which each one overwrites before reading, so no value carries
 * between calls. removeAnimFromView and removeAnimKeepScaleFromView put those view properties back
 * to neutral values.
 */
package com.home.mega.launcher.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("NewApi")
public class JazzyViewPager {

	/**
	 * Selects the routine onPageScrolled runs; Standard has no case there and falls to default, so
	 * its views are left untouched.
	 */
	public enum TransitionEffect {
		Standard,
		Accordion,
		CubeIn,
		CubeOut,
		Stack,
		FlipVertical,
		FlipHorizontal,
		ZoomIn,
		ZoomOut,
		RotateUp,
		RotateDown,
		Tablet,
		Bounce,
		Roll,
		Spin,
		CrossFade,
		PageTurn
	}

	private boolean mFadeEnabled = false;

	private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();

	/**
	 * Used only by animateStack to turn the scroll fraction into alpha; with the default factor it
	 * squares its input, so offset 0.5 gives alpha 0.25.
	 */
	private AccelerateInterpolator mAlphaInterpolator = new AccelerateInterpolator();
	/**
	 * Reused by getOffsetXForRotation on every call so that no Matrix, Camera or array is
	 * allocated per frame.
	 */
	private Matrix mMatrix = new Matrix();
	private Camera mCamera = new Camera();
	private float[] mTempFloat2 = new float[2];

	/**
	 * Scratch values that each animate routine assigns before reading within the same call.
	 */
	private float mScale;
	private float mTrans;
	private float mEffectOffset;
	private float mRot;
	/**
	 * Multiplied by percentScale before use, e.g. percentScale 0.5 gives a camera distance of
	 * 4250.
	 */
	private static float CAMERA_DISTANCE = 8500;
	/**
	 * animateStack scales the incoming page from 0.5 at offset 0 up to 1.0 at offset 1.
	 */
	private static final float SCALE_MAX = .5f;
	private static final float ZOOM_MAX = .5f;
	/**
	 * animateRotate tilts each page by up to this many degrees.
	 */
	private static final float ROT_MAX = 30.0f;
	/**
	 * Static, so setOutlineColor on any instance changes it for every instance.
	 */
	public static int sOutlineColor = 0xffffffff;
	public static final String TAG = "JazzyViewPager";

	/**
	 * Gates manageLayer, because view layer types exist only from Honeycomb on.
	 */
	public static final boolean API_11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public boolean getFadeEnabled() {
		return mFadeEnabled;
	}

	/**
	 * Rewritten on each onPageScrolled; animateFlip toggles visibility as well as alpha only while
	 * this is true.
	 */
	boolean isDrawer;

	public void setOutlineColor(int color) {
		sOutlineColor = color;
	}

	/**
	 * Turns both pages about the seam between them: out pivots on its right edge, in on its left.
	 * With left true and offset 0.25, out sits at 22.5 degrees and in at -67.5; at offset 1 out
	 * reaches 90 and in reaches 0, lying flat.
	 */
	@SuppressLint("NewApi")
	private void animateCube(View out, View in, float positionOffset, boolean left, final float percentScale) {
		if (out != null) {
			manageLayer(out, true);
			mRot = (left ? 90.0f : -90.0f) * positionOffset;

			out.setPivotX(out.getMeasuredWidth());
			out.setPivotY(out.getMeasuredHeight() * 0.5f);
			out.setRotationY(mRot);

			// setCameraDistance exists only from API 12, so older devices skip it and keep the
			// default perspective.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				out.setCameraDistance(CAMERA_DISTANCE * percentScale);
			}

		}
		if (in != null) {
			manageLayer(in, true);
			mRot = -(left ? 90.0f : -90.0f) * (1 - positionOffset);

			in.setPivotX(0);
			in.setPivotY(in.getMeasuredHeight() * 0.5f);
			in.setRotationY(mRot);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				in.setCameraDistance(CAMERA_DISTANCE * percentScale);
			}

		}
	}

	/**
	 * Same pivots as animateCube with left true, but the incoming angle keeps a positive sign: at
	 * offset 0.25 out is at 22.5 degrees and in at 67.5, where the cube variant gives in -67.5.
	 */
	private void animatePagTurn(View out, View in, float positionOffset, final float percentScale) {
		if (out != null) {
			manageLayer(out, true);
			mRot = 90.0f * positionOffset;
			out.setPivotX(out.getMeasuredWidth());
			out.setPivotY(out.getMeasuredHeight() * 0.5f);
			out.setRotationY(mRot);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				out.setCameraDistance(CAMERA_DISTANCE * percentScale);
			}
		}
		if (in != null) {
			manageLayer(in, true);
			mRot = 90.0f * (1.0f - positionOffset);

			in.setPivotX(0);
			in.setPivotY(in.getMeasuredHeight() * 0.5f);
			in.setRotationY(mRot);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				in.setCameraDistance(CAMERA_DISTANCE * percentScale);
			}
		}
	}

	/**
	 * Leaves the outgoing page in place at full alpha and grows the incoming one behind it. With
	 * width 1000 and offset 0.4, pageWidth is 400, so in is shifted by -600, scaled to 0.7 and
	 * given alpha 0.16.
	 */
	protected void animateStack(View out, View in, float positionOffset, int pageWidth, final float percentScale) {

		if (out != null) {
			out.setAlpha(1);
		}
		if (in != null) {
			manageLayer(in, true);
			mScale = SCALE_MAX * positionOffset + SCALE_MAX;
			mTrans = -in.getWidth() + pageWidth;

			in.setScaleX(mScale);
			in.setScaleY(mScale);

			float alpha = mAlphaInterpolator.getInterpolation(Math.abs(positionOffset));

			// At offset 0 the scale equals SCALE_MAX exactly, and alpha is forced to 0 so the
			// shrunken page stays hidden at rest.
			if (mScale > SCALE_MAX) {
				in.setAlpha(alpha);
			} else {
				in.setAlpha(0);
			}

			in.setTranslationX(mTrans);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				in.setCameraDistance(CAMERA_DISTANCE * percentScale);
			}

		}

	}

	/**
	 * Out turns to -180 degrees and slides left by half its width; in starts at -180 and ends at
	 * -360, the same as 0. At offset 0.5, in sits at -270 degrees, shifted a quarter of its width
	 * right.
	 */
	private void animateRoll(View out, View in, float positionOffset) {
		if (out != null) {
			manageLayer(out, true);
			mRot = 180.0f * positionOffset;
			out.setPivotX(out.getMeasuredWidth() / 2);
			out.setPivotY(out.getMeasuredHeight() / 2);
			out.setRotation(-mRot);
			mTrans = -out.getMeasuredWidth() * positionOffset / 2;
			out.setTranslationX(mTrans);

		}
		if (in != null) {
			manageLayer(in, true);
			mRot = 180.0f * (1 + positionOffset);
			in.setPivotX(in.getMeasuredWidth() / 2);
			in.setPivotY(in.getMeasuredHeight() / 2);
			in.setRotation(-mRot);
			mTrans = in.getMeasuredWidth() * (1 - positionOffset) / 2;
			in.setTranslationX(mTrans);
		}
	}

	/**
	 * Moves the pages vertically only: out rises by up to half its height, and in starts half its
	 * height above and settles at 0.
	 */
	private void animateBounce(View out, View in, float positionOffset) {
		if (out != null) {
			manageLayer(out, true);
			out.setPivotX(out.getMeasuredWidth());
			out.setPivotY(out.getMeasuredHeight());
			mTrans = -out.getMeasuredHeight() * positionOffset / 2;
			out.setTranslationY(mTrans);
		}
		if (in != null) {
			manageLayer(in, true);
			in.setPivotX(in.getMeasuredWidth());
			in.setPivotY(in.getMeasuredHeight());
			mTrans = in.getMeasuredHeight() * (positionOffset - 1) / 2;
			in.setTranslationY(mTrans);
		}
	}

	/**
	 * Fades out to 1-offset and in to offset while sliding them. Below 0.1 a view is made
	 * invisible as well, so at offset 0.95 out is hidden while in shows at alpha 0.95.
	 */
	private void animateCrossFade(View out, View in, float positionOffset) {
		if (out != null) {
			manageLayer(out, true);
			float scaleFactor = (1 - positionOffset);
			if (scaleFactor < .1f) {
				out.setAlpha(0);
				out.setVisibility(View.INVISIBLE);
			} else {
				// An earlier frame may have hidden this view, so visibility is restored before
				// alpha is set.
				if (out.getVisibility() == View.INVISIBLE) {
					out.setVisibility(View.VISIBLE);
				}
				out.setPivotX(0);
				out.setPivotY(out.getMeasuredHeight());
				out.setAlpha(scaleFactor);
				out.setTranslationX(out.getMeasuredWidth() * positionOffset);
			}
		}
		if (in != null) {
			manageLayer(in, true);
			if (positionOffset < .1f) {
				in.setAlpha(0);
				in.setVisibility(View.INVISIBLE);
			} else {
				if (in.getVisibility() == View.INVISIBLE) {
					in.setVisibility(View.VISIBLE);
				}
				in.setPivotX(-in.getMeasuredWidth());
				in.setPivotY(in.getMeasuredHeight());
				in.setAlpha(positionOffset);
				in.setTranslationX(-in.getMeasuredWidth() * (1 - positionOffset));
			}
		}
	}

	/**
	 * Out narrows toward its right edge to width 1-offset while in widens from its left edge;
	 * heights are not changed.
	 */
	private void animateAccordion(View out, View in, float positionOffset) {

		if (out != null) {
			manageLayer(out, true);
			out.setPivotX(out.getMeasuredWidth());
			out.setPivotY(0);
			out.setScaleX(1 - positionOffset);
		}
		if (in != null) {
			manageLayer(in, true);
			in.setPivotX(0);
			in.setPivotY(0);
			in.setScaleX(positionOffset);
		}
	}

	/**
	 * For zoomIn, out shrinks from 1.0 to 0.5 while in grows from 0.5 to 1.0. For zoomOut, out
	 * grows from 1.0 to 1.5 while in shrinks from 1.5 to 1.0.
	 */
	private void animateZoom(View out, View in, float positionOffset, boolean zoomIn, final float percentScale) {
		if (out != null) {
			manageLayer(out, true);
 
			if (zoomIn) {
				mScale = ZOOM_MAX * (1 - positionOffset) + ZOOM_MAX;
			} else {
				mScale = ZOOM_MAX * positionOffset + 1;
			}

			out.setPivotX(out.getMeasuredWidth());
			out.setPivotY(out.getMeasuredHeight() * .5f);
			out.setScaleX(mScale);
			out.setScaleY(mScale);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				out.setCameraDistance(CAMERA_DISTANCE * percentScale);
			}
		}
		if (in != null) {
			manageLayer(in, true);
 
			if (zoomIn) {
				mScale = ZOOM_MAX * positionOffset + ZOOM_MAX;
			} else {
				mScale = ZOOM_MAX * (1 - positionOffset) + 1;
			}

			in.setPivotX(0);
			in.setPivotY(in.getMeasuredHeight() * .5f);
			in.setScaleX(mScale);
			in.setScaleY(mScale);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				in.setCameraDistance(CAMERA_DISTANCE * percentScale);
			}

		}
	}

	/**
	 * Tilts each page about its top (up) or bottom centre, and shifts it by height times (1 - cos
	 * angle). With height 1000 and offset 0.5 going up, out is at 15 degrees, in at -15, and both
	 * move by about -34 pixels.
	 */
	private void animateRotate(View out, View in, float positionOffset, boolean up) {
		if (out != null) {
			manageLayer(out, true);
			mRot = (up ? 1 : -1) * (ROT_MAX * positionOffset);
			mTrans = (up ? -1 : 1)
					* (float) (out.getMeasuredHeight() - (out.getMeasuredHeight() * Math.cos(mRot * Math.PI / 180)));

			out.setPivotX(out.getMeasuredWidth() * .5f);
			out.setPivotY(up ? 0 : out.getMeasuredHeight());
			out.setTranslationY(mTrans);
			out.setRotation(mRot);
		}
		if (in != null) {
			manageLayer(in, true);
			mRot = (up ? 1 : -1) * (-ROT_MAX + ROT_MAX * positionOffset);
			mTrans = (up ? -1 : 1)
					* (float) (in.getMeasuredHeight() - (in.getMeasuredHeight() * Math.cos(mRot * Math.PI / 180)));
			in.setPivotX(in.getMeasuredWidth() * .5f);
			in.setPivotY(up ? 0 : in.getMeasuredHeight());
			in.setTranslationY(mTrans);
			in.setRotation(mRot);
		}
	}

	/**
	 * Out turns to 90 degrees about its right edge while shrinking to half size; in comes from -90
	 * at half size to 0 at full size.
	 */
	protected void animateTablet(View out, View in, float positionOffset) {
		if (out != null) {
			manageLayer(out, true);
			mScale = .5f * (1 - positionOffset) + .5f;
			mRot = 90.0f * positionOffset;

			out.setPivotX(out.getMeasuredWidth());
			out.setPivotY(out.getMeasuredHeight() / 2);
			out.setRotationY(mRot);
			out.setScaleX(mScale);
			out.setScaleY(mScale);

		}
		if (in != null) {
			manageLayer(in, true);
			mScale = .5f + .5f * positionOffset;
			mRot = -90 * (1 - positionOffset);

			in.setPivotX(0);
			in.setPivotY(in.getMeasuredHeight() / 2);
			in.setRotationY(mRot);
			in.setScaleX(mScale);
			in.setScaleY(mScale);
		}
	}

	/**
	 * Rotates the point (width, height) about the view centre by |degrees| around Y and returns
	 * how far its x moved inward, signed like degrees. The pre- and post-translate pair is what
	 * moves the rotation centre from the origin to the middle.
	 */
	protected float getOffsetXForRotation(float degrees, int width, int height) {
		mMatrix.reset();
		mCamera.save();
		mCamera.rotateY(Math.abs(degrees));
		mCamera.getMatrix(mMatrix);
		mCamera.restore();

		mMatrix.preTranslate(-width * 0.5f, -height * 0.5f);
		mMatrix.postTranslate(width * 0.5f, height * 0.5f);

		mTempFloat2[0] = width;
		mTempFloat2[1] = height;
		mMatrix.mapPoints(mTempFloat2);
		return (width - mTempFloat2[0]) * (degrees > 0.0f ? 1.0f : -1.0f);
	}

	/**
	 * Out turns 0 to 180 degrees and in turns -180 to 0, each hidden while past 90 degrees so only
	 * its front shows. With width 1000 and offset 0.3, out is shifted 300 and in -700.
	 */
	private void animateFlip(final View out, final View in, float positionOffset, int pageWidth, boolean vertical,
			final float percentScale) {

		if (out != null) {
			manageLayer(out, true);

			mRot = 180.0f * positionOffset;

			if (mRot > 90) {
				out.setAlpha(0);
				// Only in drawer mode is visibility toggled here; otherwise onPageScrolled has
				// already made both views visible for this frame.
				if (isDrawer) {
					out.setVisibility(View.INVISIBLE);
				}
			} else {
				if (isDrawer) {
					if (out.getVisibility() == View.INVISIBLE) {
						out.setVisibility(View.VISIBLE);
					}
				}

				// Alpha goes back to 1 only if an earlier frame zeroed it.
				if (out.getAlpha() == 0)
					out.setAlpha(1);

				mTrans = pageWidth;

				out.setPivotX(out.getMeasuredWidth() * 0.5f);
				out.setPivotY(out.getMeasuredHeight() * 0.5f);
				out.setTranslationX(mTrans);

				if (vertical)
					out.setRotationX(mRot);
				else
					out.setRotationY(mRot);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					out.setCameraDistance(CAMERA_DISTANCE * percentScale);
				}
			}

		}
		if (in != null) {

			manageLayer(in, true);
			mRot = -180.0f * (1 - positionOffset);

			if (mRot < -90.0f) {
				in.setAlpha(0);
				if (isDrawer) {
					in.setVisibility(View.INVISIBLE);
				}
			} else {
				if (isDrawer) {
					if (in.getVisibility() == View.INVISIBLE) {
						in.setVisibility(View.VISIBLE);
					}
				}

				if (in.getAlpha() == 0)
					in.setAlpha(1);
				mTrans = -in.getWidth() + pageWidth;

				in.setPivotX(in.getMeasuredWidth() * 0.5f);
				in.setPivotY(in.getMeasuredHeight() * 0.5f);
				in.setTranslationX(mTrans);

				if (vertical)
					in.setRotationX(mRot);
				else
					in.setRotationY(mRot);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					in.setCameraDistance(CAMERA_DISTANCE * percentScale);
				}

			}
		}
	}

	/**
	 * Like animateFlip but with a flat 2D rotation, and visibility is toggled whether or not a
	 * drawer move is in progress.
	 */
	private void animateSpin(View out, View in, float positionOffset, int pageWidth) {

		if (out != null) {
			manageLayer(out, true);

			mRot = 180.0f * positionOffset;

			if (mRot > 90) {
				out.setAlpha(0);
				out.setVisibility(View.INVISIBLE);
			} else {
				if (out.getVisibility() == View.INVISIBLE) {
					out.setVisibility(View.VISIBLE);
				}
				if (out.getAlpha() == 0)
					out.setAlpha(1);

				mTrans = pageWidth;

				out.setPivotX(out.getMeasuredWidth() * 0.5f);
				out.setPivotY(out.getMeasuredHeight() * 0.5f);
				out.setTranslationX(mTrans);

				out.setRotation(mRot);
			}

		}
		if (in != null) {

			manageLayer(in, true);
			mRot = -180.0f * (1 - positionOffset);

			if (mRot < -90.0f) {
				in.setAlpha(0);
				in.setVisibility(View.INVISIBLE);
			} else {
				if (in.getVisibility() == View.INVISIBLE) {
					in.setVisibility(View.VISIBLE);
				}
				if (in.getAlpha() == 0)
					in.setAlpha(1);
				mTrans = -in.getWidth() + pageWidth;

				in.setPivotX(in.getMeasuredWidth() * 0.5f);
				in.setPivotY(in.getMeasuredHeight() * 0.5f);
				in.setTranslationX(mTrans);

				in.setRotation(mRot);
			}
		}
	}

	/**
	 * Sets the layer type only when it differs, so repeated frames do not re-create the layer;
	 * every call here passes true.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void manageLayer(View v, boolean enableHardware) {
		if (!API_11)
			return;

		int layerType = enableHardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
		if (layerType != v.getLayerType())
			v.setLayerType(layerType, null);
	}

	/**
	 * Entry point for each scroll frame; when no drawer move is in progress both views are made
	 * visible first, so a view hidden by an earlier frame gets visible again before the chosen
	 * routine decides.
	 */
	public void onPageScrolled(boolean isDrawerMoove, View out, View in, float positionOffset, TransitionEffect effect,
			float percentScale) {

		isDrawer = isDrawerMoove;

		if (!isDrawerMoove) {
			if (out != null)
				out.setVisibility(View.VISIBLE);
			if (in != null)
				in.setVisibility(View.VISIBLE);
		}

		// Offsets below 0.0001 snap to 0, e.g. 0.00005 becomes 0; Stack, both Flips, Spin,
		// CrossFade and PageTurn get the raw offset instead.
		float tempOffset = isSmall(positionOffset) ? 0 : positionOffset;
		// out must be non-null here because its width is read; e.g. 1080 times 0.5 gives 540, with
		// any fraction dropped by the int cast.
		int pageWidth = (int) (out.getWidth() * positionOffset);

		switch (effect) {
		case Accordion:
			animateAccordion(out, in, tempOffset);
			break;
		case CubeIn:
			animateCube(out, in, tempOffset, true, percentScale);
			break;
		case CubeOut:
			animateCube(out, in, tempOffset, false, percentScale);
			break;

		case Stack:
			animateStack(out, in, positionOffset, pageWidth, percentScale);
			break;
		case FlipVertical:
			animateFlip(out, in, positionOffset, pageWidth, true, percentScale);
			break;
		case FlipHorizontal:
			animateFlip(out, in, positionOffset, pageWidth, false, percentScale);
			break;
		case ZoomIn:
			animateZoom(out, in, tempOffset, true, percentScale);
			break;
		case ZoomOut:
			animateZoom(out, in, tempOffset, false, percentScale);
			break;
		case RotateDown:
			animateRotate(out, in, tempOffset, false);
			break;
		case RotateUp:
			animateRotate(out, in, tempOffset, true);
			break;
		case Tablet:
			animateTablet(out, in, tempOffset);
			break;
		case Bounce:
			animateBounce(out, in, tempOffset);
			break;
		case Roll:
			animateRoll(out, in, tempOffset);
			break;
		case Spin:
			animateSpin(out, in, positionOffset, pageWidth);
			break;
		case CrossFade:
			animateCrossFade(out, in, positionOffset);
			break;
		case PageTurn:
			animatePagTurn(out, in, positionOffset, percentScale);
		default:
			break;
		}

	}

	private boolean isSmall(float positionOffset) {
		return Math.abs(positionOffset) < 0.0001;
	}

	/**
	 * Keyed by page position, so a second call for the same position replaces the earlier object.
	 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * Puts every transform the routines touch back to identity with the pivot centred; visibility,
	 * layer type and camera distance stay as last set.
	 */
	public void removeAnimFromView(View v) {
		v.setTranslationX(0);
		v.setTranslationY(0);
		v.setPivotX(v.getWidth() / 2);
		v.setPivotY(v.getHeight() / 2);
		v.setRotation(0);
		v.setRotationX(0);
		v.setRotationY(0);
		v.setAlpha(1);
		v.setScaleX(1);
		v.setScaleY(1);

		v.clearAnimation();

	}
	
	/**
	 * Same reset as removeAnimFromView except that scaleX and scaleY keep their current values.
	 */
	public void removeAnimKeepScaleFromView(View v) {
		v.setTranslationX(0);
		v.setTranslationY(0);
		v.setPivotX(v.getWidth() / 2);
		v.setPivotY(v.getHeight() / 2);
		v.setRotation(0);
		v.setRotationX(0);
		v.setRotationY(0);
		v.setAlpha(1);

		v.clearAnimation();

	}
}
