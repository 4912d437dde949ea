package com.zalvenor.indianflag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;

	@Before
	public void setUp() {
		// FetchAppsTask runs at once on the main thread, so its outcome is there when setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsSplashThenGridTitleDrawerRowsAndAdBar() {
		assertEquals(View.VISIBLE, activity.splashScreen.getVisibility());
		assertEquals(View.GONE, activity.contentFrame.getVisibility());
		// The ad listener's message has shown the ad bar.
		assertEquals(View.VISIBLE, activity.adBar.getVisibility());
		
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, activity.splashScreen.getVisibility());
		assertEquals(View.VISIBLE, activity.contentFrame.getVisibility());
		assertEquals(26, activity.gridView.getAdapter().getCount());
		assertImage(R.drawable.a1, cell(0));
		assertImage(R.drawable.a26, cell(25));
		assertEquals("text.otf", shadowOf(activity.topText.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(11, activity.listView.getAdapter().getCount());
	}

	View cell(int position) {
		return activity.gridView.getAdapter().getView(position, null, activity.gridView);
	}

	static void assertImage(int resId, View view) {
		ImageView image = view instanceof ImageView ? (ImageView) view : (ImageView) view.findViewById(R.id.image);
		assertEquals(resId, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
