package com.home.mega.launcher.widget.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The weather screen's header image: as wide as it is laid out, its height width x aspect ratio. */
public class CustomView extends View {

	float aspectRatio = 1;
	RelativeLayout relative; // the header that holds the image, kept at least as tall as it

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRelative(RelativeLayout relative) {
		this.relative = relative;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (width * aspectRatio);
		setMeasuredDimension(width, height);
		if (relative != null)
			relative.setMinimumHeight(height);
	}
}
