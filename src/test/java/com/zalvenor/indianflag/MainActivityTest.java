/*
 * Drives MainActivity and PagerActivity under Robolectric and checks what a user would see: the
 * splash giving way to the grid, swipes in the pager, drawer rows and tiles firing view or share
 * intents, the exit dialog, the ad bar and asset reading. Each test builds a fresh, fully set-up
 * activity, and timed steps are run by idling the main looper. Started intents are read back from
 * the shadow application one by one in order. installBrowser turns intent resolution on for the
 * rest of a test, so the web store fallbacks run.
 */
package com.zalvenor.indianflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.ApiClient;

import org.apache.http.NameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String MARKET = "market://details?id=";
	static final String WEB_STORE = "https://play.google.com/store/apps/details?id=";

	MainActivity activity;
	ShadowApplication application;

	@Before
	public void setUp() {
		// FetchAppsTask runs at once on the main thread, so its outcome is there when setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() takes the activity through create, start, resume and visible, so its views and
		// adapters exist on return.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		application = shadowOf(activity.getApplication());
	}

	@Test
	public void startShowsSplashThenGridTitleDrawerRowsAndAdBar() {
		assertEquals(View.VISIBLE, activity.splashScreen.getVisibility());
		assertEquals(View.GONE, activity.contentFrame.getVisibility());
		// The ad listener's message has shown the ad bar.
		assertEquals(View.VISIBLE, activity.adBar.getVisibility());
		
		// Idling 2500 ms of looper time runs the delayed messages due by then, which here must
		// include the end of the splash.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, activity.splashScreen.getVisibility());
		assertEquals(View.VISIBLE, activity.contentFrame.getVisibility());
		// The 26 cells map to drawables a1 to a26; positions 0 and 25 check the first and last.
		assertEquals(26, activity.gridView.getAdapter().getCount());
		assertImage(R.drawable.a1, cell(0));
		assertImage(R.drawable.a26, cell(25));
		assertEquals("text.otf", shadowOf(activity.topText.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(11, activity.listView.getAdapter().getCount());
	}

	@Test
	public void gridCellOpensPagerThatSwipesToNeighboursAndStopsAtTheEnds() {
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		// The cell at position 4 carries prefix "a" and zero-based index 4, so the pager opens on
		// a5.
		cell(4).performClick();
		Intent intent = application.getNextStartedActivity();
		assertEquals(PagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("a", intent.getStringExtra("pre"));
		assertEquals(4, intent.getIntExtra("INDEX", -1));
		
		PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
		assertImage(R.drawable.a5, pager.imageView);
		// The pager counts the 100 px move as a swipe only if it exceeds a sixth of the test
		// display's width; a negative move goes to the next image.
		swipe(pager, -100);
		assertImage(R.drawable.a6, pager.imageView);
		// Two rightward swipes step back from a6 through a5 to a4.
		swipe(pager, 100);
		swipe(pager, 100);
		assertImage(R.drawable.a4, pager.imageView);
		
		// putExtra changes the same intent and returns it, so the prefix stays "a". At index 0 a
		// rightward swipe asks for a0, which is not found, so a1 stays; at 25 a leftward swipe
		// asks for a27, so a26 stays.
		pager = Robolectric.buildActivity(PagerActivity.class, intent.putExtra("INDEX", 0)).setup().get();
		swipe(pager, 100);
		assertImage(R.drawable.a1, pager.imageView);
		pager = Robolectric.buildActivity(PagerActivity.class, intent.putExtra("INDEX", 25)).setup().get();
		swipe(pager, -100);
		assertImage(R.drawable.a26, pager.imageView);
	}

	@Test
	public void drawerRowsOpenStorePagesOrShare() throws Exception {
		activity.menuIcon.performClick();
		settleDrawer();
		assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerFrame));
		assertEquals("Shivay - Mahadev", ((TextView) row(0).findViewById(R.id.text)).getText().toString());
		// Row 10 is the share row; its image is checked through the resource its background was
		// made from.
		assertEquals(R.drawable.share, shadowOf(row(10).findViewById(R.id.image).getBackground()).getCreatedFromResId());
		
		row(0).performClick();
		settleDrawer();
		assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerFrame));
		// Intent checking is still off here, so a market address is recorded even though no app
		// handles it.
		assertViewed(MARKET + "com.zalvenor.shivaay");
		row(8).performClick();
		// Row 8 opens a publisher search instead of a details page; its web fallback later carries
		// the space as %20.
		assertViewed("market://search?q=pub:Sample Studio");
		row(10).performClick();
		// Sharing wraps the send intent in a chooser, so the send intent is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = application.getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + WEB_STORE + "com.zalvenor.indianflag"));
		
		// Only a browser is there: the store rows fall back to the web store, and sharing to a toast.
		installBrowser();
		row(7).performClick();
		assertViewed(WEB_STORE + "com.zalvenor.textagram");
		row(8).performClick();
		assertViewed("https://play.google.com/store/search?q=pub:Sample%20Studio");
		row(9).performClick();
		assertViewed(WEB_STORE + "com.zalvenor.indianflag");
		row(10).performClick();
		assertEquals("No Application can found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateIconAndPromoTilesOpenTheirStorePages() throws Exception {
		// The two promo tiles open the packages that stay in packageNames[0] and [1] when no fetch
		// changes them.
		activity.rateIcon.performClick();
		assertViewed(MARKET + "com.zalvenor.indianflag");
		activity.valentineGif.performClick();
		assertViewed(MARKET + "com.zalvenor.letterwallpaper");
		
		installBrowser();
		activity.rateIcon.performClick();
		assertViewed(WEB_STORE + "com.zalvenor.indianflag");
		activity.valentineLetter.performClick();
		assertViewed(WEB_STORE + "com.zalvenor.textagram");
	}

	@Test
	public void failedPromoFetchKeepsTheDefaultTiles() {
		// The network is there, so FetchAppsTask ran; the promo server's address is not shipped.
		assertTrue(AppConfig.isNetworkAvailable(activity));
		// Idling runs anything the fetch posted back to the main thread before the tile texts are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Letter\nWallpaper", activity.valentineGifText.getText().toString());
		assertEquals("Textagram\nYour Name Art", activity.valentineLetterText.getText().toString());
		assertEquals("com.zalvenor.letterwallpaper", activity.packageNames[0]);
		assertEquals("com.zalvenor.textagram", activity.packageNames[1]);
		
		// A reply with one entry in its data array keeps the first tile's app with its title.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// apiClient can be replaced only before setup, so the fetch started during setup receives
		// this canned reply.
		controller.get().apiClient = new ApiClient() {
			@Override
			public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
				return "{\"data\":[{\"name\":\"One\",\"package\":\"com.example.one\",\"logo\":\"one.png\"}]}";
			}
		};
		activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.zalvenor.letterwallpaper", activity.packageNames[0]);
	}

	@Test
	public void backShowsExitDialogWhoseButtonsWork() {
		activity.onBackPressed();
		Dialog dialog = activity.exitDialog;
		assertTrue(dialog.isShowing());
		assertEquals("Exit", text(dialog, R.id.title));
		assertEquals("Do you really want to exit?", text(dialog, R.id.desc));
		assertEquals("Exit", text(dialog, R.id.exit));
		assertEquals("Rate", text(dialog, R.id.rate));
		assertEquals("Later", text(dialog, R.id.later));
		// The rate button pulses with an animation that repeats forever; after cancel and a second
		// back press, the same dialog shows again with the same animation object.
		Animation pulse = activity.rateButton.getAnimation();
		assertEquals(Animation.INFINITE, pulse.getRepeatCount());
		dialog.cancel();
		activity.onBackPressed();
		assertTrue(dialog.isShowing());
		assertSame(pulse, activity.rateButton.getAnimation());
		
		// Later dismisses the dialog and clears exitDialog, so the next back press builds a new
		// dialog.
		dialog.findViewById(R.id.later).performClick();
		assertTrue(!dialog.isShowing());
		assertNull(activity.exitDialog);
		activity.onBackPressed();
		assertNotSame(dialog, activity.exitDialog);
		
		dialog = activity.exitDialog;
		dialog.findViewById(R.id.rate).performClick();
		assertViewed(MARKET + "com.zalvenor.indianflag");
		dialog.findViewById(R.id.exit).performClick();
		assertTrue(!dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedAdLoadHidesTheAdBar() {
		// Calling the listener directly sends message 100 with GONE; the message is handled only
		// when the looper idles.
		new AdLoadListener(activity, activity.handler).onAdFailedToLoad(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.adBar.getVisibility());
		
		// Destroying the activity destroys its ad view, so an ad load still under way reports nothing.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, controller.get().adBar.getVisibility());
	}

	@Test
	public void readAssetFileReadsTheNamedAssetOrGivesEmpty() throws Exception {
		activity.assetName = "text.otf";
		// readAssetFile's text must equal the source asset decoded as UTF-8; for array2.json the
		// method returns the empty string.
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/text.otf")), "UTF-8"), activity.readAssetFile(activity));
		activity.assetName = "array2.json";
		assertEquals("", activity.readAssetFile(activity));
	}

	View cell(int position) {
		// Asking the adapter for a view with no convertView builds the cell or row as the list
		// would, with no scrolling needed.
		return activity.gridView.getAdapter().getView(position, null, activity.gridView);
	}

	View row(int position) {
		return activity.listView.getAdapter().getView(position, null, activity.listView);
	}

	// DrawerLayout slides its drawer in computeScroll, which each drawn frame calls.
	void settleDrawer() {
		// 60 frames of 16 ms give the drawer about one second of animation time to finish sliding.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			activity.drawerLayout.computeScroll();
		}
	}

	static void assertImage(int resId, View view) {
		// Accepts a bare ImageView, as in the pager, or a cell or row that holds one with id
		// image.
		ImageView image = view instanceof ImageView ? (ImageView) view : (ImageView) view.findViewById(R.id.image);
		assertEquals(resId, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	static void swipe(PagerActivity pager, float distance) {
		// DOWN at x 160, then UP 50 ms later at 160 plus distance; a negative distance is a
		// leftward move.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 160 + distance, 200, 0));
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	void assertViewed(String uri) {
		// Each call takes the next started intent from the queue, so the checks must follow the
		// clicks in the same order.
		Intent intent = application.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	// Makes intents that no app handles throw, with one browser that views https addresses.
	void installBrowser() throws Exception {
		application.checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Only the https scheme is in the filter, so market addresses stay unresolved while web
		// store addresses reach the browser.
		filter.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}
}
