/*
 * Makes an ImageView's height follow its width: after the normal measure, a ratio above 0 replaces
 * the height with width times the ratio. The result also becomes the minimum height of a
 * RelativeLayout laid over the picture, so that layout is at least as tall as the picture.
 */
package com.home.mega.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A picture box that takes the width it is laid out with and a height of width x aspect ratio, so
 * a wallpaper set as its background keeps the screen's shape.
 */
public class CustomView extends ImageView {

	float aspectRatio;
	RelativeLayout relative; // a header laid over the picture, kept at least as tall as it

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRelative(RelativeLayout relative) {
		this.relative = relative;
	}

	/** heightOverWidth: the height as a share of the width; 0 (not set) measures as an ImageView. */
	public void setAspectRatio(float heightOverWidth) {
		aspectRatio = heightOverWidth;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int width = getMeasuredWidth();
			// For example, a width of 400 with a ratio of 1.5 gives a height of 600; the fraction
			// is cut off by the int cast.
			setMeasuredDimension(width, (int) (width * aspectRatio));
			if (relative != null) {
				// Set after each measure, so the layout follows the width whenever the width
				// changes.
				relative.setMinimumHeight(getMeasuredHeight());
			}
		}
	}
}
