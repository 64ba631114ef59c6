/*
 * Draws three copies of an arrow bitmap that scroll right across the vertical middle of the view.
 * A background thread posts invalidate() to the main thread every 5 ms while move is true, and
 * each onDraw pass draws the arrows and advances them by 10 pixels. A delayed main-thread task
 * clears move after 4000 ms, which ends that redraw loop.
 */
package com.home.mega.launcher.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.home.mega.launcher.R;

public class MoveableImageView extends ImageView {

	/**
	 * Loop condition for the redraw thread; cleared by the 4-second task or by setFlag.
	 */
	boolean move = true;
	String suggestedsize = "0MB";
	Paint textpaint;
	Typeface ttf;
	
	Bitmap arrow;
	int bgrW,bgrH;
	/**
	 * Starting x positions are spaced half a screen apart, e.g. -540, -1080 and 0 on a 1080-pixel
	 * screen.
	 */
	int bgrScroll1, bgrScroll2, bgrScroll3;
	int screen_width;

	public MoveableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValues(context);
	}

	public MoveableImageView(Context context) {
		super(context);
		initValues(context);
	}

	private void initValues(Context context) {
		ttf = Typeface.createFromAsset(context.getAssets(), "browaui.ttf");
		textpaint = new Paint();
		textpaint.setColor(Color.WHITE);
		textpaint.setTextSize(100f);
		textpaint.setTypeface(ttf);
		screen_width = context.getResources().getDisplayMetrics().widthPixels;
		
		arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
		bgrW = arrow.getWidth();
		bgrH = arrow.getHeight();
		
		bgrScroll1 = -screen_width / 2;
		bgrScroll2 = -screen_width;
		bgrScroll3 = 0;
		
		final Handler handler = new Handler();
		// Redraws the view repeatedly until the animation is stopped
		Thread animeThread = new Thread() {
			public void run() {
				while (move) {
					handler.post(new Runnable() {
						public void run() {
							invalidate();
						}

					});
					try {
						Thread.sleep(5);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		};
		animeThread.start();

		// Runs on the main thread 4000 ms after construction and stops the background loop.
		handler.postDelayed(new Runnable() {
			public void run() {
				move = false;
				invalidate();
			}
		}, 4000);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(arrow, bgrScroll1, (canvas.getHeight() / 2) - (arrow.getHeight() / 2), null);
		canvas.drawBitmap(arrow, bgrScroll2, (canvas.getHeight() / 2) - (arrow.getHeight() / 2), null);
		canvas.drawBitmap(arrow, bgrScroll3, (canvas.getHeight() / 2) - (arrow.getHeight() / 2), null);

		bgrScroll1 += 10;
		// Once an arrow's x reaches the screen width it jumps to minus half the width, e.g. 1080
		// becomes -540; the second arrow starts at -width but wraps to this same value.
		if (bgrScroll1 >= screen_width) {
			bgrScroll1 = -screen_width/2;
		}
		
		bgrScroll2 += 10;
		if (bgrScroll2 >= screen_width) {
			bgrScroll2 = -screen_width/2;
		}
		
		bgrScroll3 += 10;
		if (bgrScroll3 >= screen_width) {
			bgrScroll3 = -screen_width/2;
		}
	}

	/**
	 * Setting true after the thread has exited does not restart it, because the thread is started
	 * only in initValues.
	 */
	public void setFlag(boolean move) {
		invalidate();
		this.move = move;
	}

	public void setMemory(String size) {
		suggestedsize = size;
	}
}
