package com.zalvenor.indianflag;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the drawables named by the prefix "pre" plus a 1-based number full screen, starting at the
 * zero-based "INDEX". A horizontal swipe pages to the previous or next one while such a drawable
 * exists.
 */
public class PagerActivity extends Activity {

	ImageView imageView;
	String imagePrefix;
	int index;
	float downX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		
		imagePrefix = getIntent().getStringExtra("pre");
		// A missing INDEX opens the first image.
		showImage(getIntent().getIntExtra("INDEX", 0));
	}

	// Shows the image at this zero-based position, or keeps the current one when there is none.
	private void showImage(int position) {
		// For prefix "a" and position 4 this looks up "a5". getIdentifier gives 0 when no drawable
		// has the name.
		int resId = getResources().getIdentifier(imagePrefix + (position + 1), "drawable", getPackageName());
		// Skipping at 0 keeps index on an existing image, so a swipe past either end leaves the
		// picture as it is.
		if (resId != 0) {
			index = position;
			imageView.setImageResource(resId);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A swipe is a move of at least a sixth of the screen width: leftwards to the next image.
			float distance = event.getX() - downX;
			// The width is divided as an integer: 720 pixels give a 120 pixel threshold.
			if (Math.abs(distance) > getResources().getDisplayMetrics().widthPixels / 6) {
				showImage(distance < 0 ? index + 1 : index - 1);
			}
		}
		return true;
	}
}
