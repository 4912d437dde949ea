/*
 * Runs the app's main screen: a 2.5-second splash, then a grid of 26 bundled images that open a
 * pager at the tapped index, a side drawer of store links plus rate and share, two promoted-app
 * tiles, a banner ad bar and an exit dialog. onCreate sizes every view as a fraction of a 720x1280
 * reference screen stored in the shared AppConfig singleton, then starts the banner request and,
 * when the network is available, a background fetch. That fetch replaces the tiles' titles,
 * package names and logos. Both the fetch and the logo loads choose which asset to decrypt through
 * the shared assetName field, so each sets it right before reading.
 */
package com.zalvenor.indianflag;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import network.ApiClient;

/**
 * Handles its own clicks for the menu icon, the rate icon and the two promo tiles in onClick,
 * which tells them apart by comparing view references.
 */
public class MainActivity extends Activity implements OnClickListener{

	GridView gridView;
	LinearLayout drawerFrame;
	TextView drawerText, splashText;
	ListView listView;
	DrawerLayout drawerLayout;
	
	FrameLayout splashScreen;
	LinearLayout contentFrame, topLinear, valentineFrame, valentineGif, valentineLetter;
	ImageView menuIcon, rateIcon, valentineGifIcon, valentineLetterIcon;
	TextView topText, valentineGifText, valentineLetterText;
	FrameLayout adBar;
	AdView adView;
	Handler handler;
	
	/**
	 * Drawer entries by position: iconResIds, appNames and the click branches in MenuAdapter all
	 * share indexes 0-10, and MenuAdapter takes its count from iconResIds, so both arrays must
	 * keep the same length and order.
	 */
	int[] iconResIds = new int[]{R.drawable.icon_shivaay, R.drawable.ganesha, R.drawable.krishna, R.drawable.icon_photo_pro,
			R.drawable.icon_photo_art_effect, R.drawable.icon_prizma2, R.drawable.icon_prizma, R.drawable.logo_textagram,
			R.drawable.more, R.drawable.rate, R.drawable.share};
	String[] appNames = new String[]{"Shivay - Mahadev", "Ganesha HD Wallpaper", "Krishna HD Wallpaper", "Photo Effects & Art Pro",
			"Photo Art & Effect", "Photo Effect & Editor", "Prizma - Photo Effect", "Textagram - Your Name Art",
			"More Apps", "Rate this app", "Share this app"};
	
	/**
	 * Completed in onCreate by appending a newline, the store web URL and this package name; used
	 * as the text shared by drawer entry 10.
	 */
	String shareText = "Hey, Independence Day is near. And i am real Indian deshbhakt. If you are also then download this and set your letter to your profile picture of any social app. Support India. Download from here";
	
	/**
	 * Index 0 backs the left promo tile (the valentineGif views) and index 1 the right one (the
	 * valentineLetter views). packageNames gets defaults in onCreate; FetchAppsTask replaces all
	 * three arrays together after a complete parse, and logoUrls and titles stay null until then.
	 */
	String[] packageNames = new String[2];
	String[] logoUrls = new String[2];
	String[] titles = new String[2];
	TextView downloadTitle;

	ApiClient apiClient = new ApiClient();
	// name of the asset file read by readAssetFile
	public String assetName;
	
	AppConfig appConfig = AppConfig.getInstance();
	
	/**
	 * Drawable name prefix: grid position p shows the drawable named imagePrefix + (p + 1), and
	 * the pager receives the prefix as the "pre" extra.
	 */
	String imagePrefix = "a";
	/**
	 * Created lazily when the splash ends, so it stays null while the splash is showing.
	 */
	ImageAdapter imageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Pixel size of the default display, stored in the shared AppConfig so that onCreate, both
		// adapters and the exit dialog scale from the same numbers.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		appConfig.screenHeight = displayMetrics.heightPixels;
		appConfig.screenWidth = displayMetrics.widthPixels;
		
		appConfig.setAdPrefrences(getApplicationContext());
		
		appConfig.typeface = Typeface.createFromAsset(getAssets(), "text.otf");
		shareText = shareText + "\n" + appConfig.getWebStoreUrl() + getPackageName();
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		contentFrame = (LinearLayout) findViewById(R.id.content_frame);
		topLinear = (LinearLayout) findViewById(R.id.top_linear);
		menuIcon = (ImageView) findViewById(R.id.menu_icon);
		rateIcon = (ImageView) findViewById(R.id.rate_icon);
		topText = (TextView) findViewById(R.id.top_text);
		adBar = (FrameLayout) findViewById(R.id.ad_bar);
		gridView = (GridView) findViewById(R.id.gridView);
		drawerFrame = (LinearLayout) findViewById(R.id.drawer_frame);
		drawerText = (TextView) findViewById(R.id.drawer_text);
		listView = (ListView) findViewById(R.id.listview);
		splashScreen = (FrameLayout) findViewById(R.id.splashscreen);
		splashText = (TextView) findViewById(R.id.splash_text);
		downloadTitle = (TextView) findViewById(R.id.download_title);
		valentineFrame = (LinearLayout) findViewById(R.id.valentine_frame);
		valentineGif = (LinearLayout) findViewById(R.id.valentine_gif);
		valentineLetter = (LinearLayout) findViewById(R.id.valentine_letter);
		valentineGifText = (TextView) findViewById(R.id.valentine_gif_text);
		valentineGifIcon = (ImageView) findViewById(R.id.valentine_gif_icon);
		valentineLetterText = (TextView) findViewById(R.id.valentine_letter_text);
		valentineLetterIcon = (ImageView) findViewById(R.id.valentine_letter_icon);
		
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int state) {
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});
		
		// Sizes below scale a 720x1280 reference layout: heights use screenHeight/1280 and
		// horizontal margins screenWidth/720. On a 1080x1920 screen the bar is 80*1920/1280 = 120
		// px and the icon margins are 10*1080/720 = 15 px. Multiplying before dividing keeps
		// integer precision.
		int height = appConfig.screenHeight * 80 / 1280;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		topLinear.setLayoutParams(params);
		drawerText.setLayoutParams(params);
		
		// Square icons are sized from the height, not the width, so they stay at 60/80 of the
		// bar's height on any aspect ratio.
		int width = appConfig.screenHeight * 60 / 1280;
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, width);
		params1.leftMargin = params1.rightMargin = appConfig.screenWidth * 10 / 720;
		menuIcon.setLayoutParams(params1);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, width);
		params2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params2.rightMargin = appConfig.screenWidth * 10 / 720;
		rateIcon.setLayoutParams(params2);
		
		// params3 to params9 are edited in place on the inflated layout params with no
		// setLayoutParams call; this works because layout has not run yet inside onCreate.
		FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) splashText.getLayoutParams();
		params3.width = appConfig.screenWidth * 400 / 720;
		params3.height = appConfig.screenWidth * 400 / 720;
		
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) valentineFrame.getLayoutParams();
		params4.leftMargin = params4.rightMargin = params4.bottomMargin = appConfig.screenHeight * 5 / 1280;
		
		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) valentineLetter.getLayoutParams();
		params5.leftMargin = appConfig.screenHeight * 8 / 1280;
		
		LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) valentineGifIcon.getLayoutParams();
		params6.width = params6.height = appConfig.screenHeight * 100 / 1280;
		params6.topMargin = appConfig.screenHeight * 8 / 1280;
		
		LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) valentineLetterIcon.getLayoutParams();
		params7.width = params7.height = appConfig.screenHeight * 100 / 1280;
		params7.topMargin = appConfig.screenHeight * 8 / 1280;
		
		LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) valentineGifText.getLayoutParams();
		params8.topMargin = params8.bottomMargin = appConfig.screenHeight * 2 / 1280;
		
		LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) valentineLetterText.getLayoutParams();
		params9.topMargin = params9.bottomMargin = appConfig.screenHeight * 2 / 1280;
		
		gridView.setVerticalSpacing(appConfig.screenHeight * 5 / 1280);
		
		listView.setDividerHeight(appConfig.screenHeight * 2 / 1280);
		
		menuIcon.setOnClickListener(this);
		rateIcon.setOnClickListener(this);
		
		topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scale(35));
		drawerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scale(35));
		topText.setTypeface(appConfig.typeface);
		drawerText.setTypeface(appConfig.typeface);
		
		valentineGif.setOnClickListener(this);
		valentineLetter.setOnClickListener(this);
		
		// Text sizes are set in raw pixels (COMPLEX_UNIT_PX), so they follow the same screen
		// fraction as the views, here 28/720 of the width, and ignore the user's font scale.
		valentineGifText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 28 / 720);
		valentineLetterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 28 / 720);
		
		downloadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 20 / 720);
		downloadTitle.setPadding(0, appConfig.screenHeight * 5 / 1280, 0, appConfig.screenHeight * 5 / 1280);
		
		listView.setAdapter(new MenuAdapter());
		
		// The bar stays hidden until a message with what 100 reaches this handler; see
		// AppHandlerCallback.
		adBar.setVisibility(View.GONE);
		handler = new Handler(new AppHandlerCallback());
		
		// The AdView is built in code and added to adBar; onDestroy destroys it.
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.banner_id));
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new AdLoadListener(this, handler));
		
		adBar.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		appConfig.loadInterstitial(getApplicationContext());
		
		// Splash first: the content frame stays gone until the delayed task below swaps the two.
		splashScreen.setVisibility(View.VISIBLE);
		contentFrame.setVisibility(View.GONE);
		
		// This Handler is created on the main thread, so the runnable runs there after 2500 ms.
		// The grid adapter is attached only at that point, so no grid cell is built while the
		// splash shows.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The guard lets a repeated run refresh the existing adapter instead of
						// replacing it.
						if (imageAdapter == null) {
							imageAdapter = new ImageAdapter();
							gridView.setAdapter(imageAdapter);
						}
						else{
							imageAdapter.notifyDataSetChanged();
						}
						
						splashScreen.setVisibility(View.GONE);
						contentFrame.setVisibility(View.VISIBLE);
						
					}
				});
				
				
			
			}
		}, 2500);
		
		// Defaults for the two promo tiles, shown until FetchAppsTask succeeds and its
		// onPostExecute overwrites the titles and icons.
		downloadTitle.setText("Download our awesome apps");
		valentineGifText.setText("Letter\nWallpaper");
		valentineLetterText.setText("Textagram\nYour Name Art");
		valentineGifIcon.setBackgroundResource(R.drawable.icon_letter_wallpaper);
		valentineLetterIcon.setBackgroundResource(R.drawable.icon_textagram);
		
		// Click targets for the tiles in onClick; they are kept if the fetch fails or never runs.
		packageNames[0] = "com.zalvenor.letterwallpaper";
		packageNames[1] = "com.zalvenor.textagram";
		
		// The fetch starts only when a network is available; offline, the defaults above stay for
		// this activity's lifetime.
		if (AppConfig.isNetworkAvailable(getApplicationContext())) {
			new FetchAppsTask().execute();
		}
		
	}
	
	// Decrypts a hex-encoded AES ciphertext with a key generated from a seeded PRNG
	public static String decrypt( String encrypted )
	{
		String decryptedMsg;

		try
		{
			// The key comes from a 128-bit AES KeyGenerator drawing on a SHA1PRNG SecureRandom
			// from the named provider, seeded with these fixed bytes before it produces any
			// output. getInstance throws if that provider is absent, which ends in the catch
			// below.
			byte[] key = "YourSecKey".getBytes( );
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			SecureRandom rand = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			rand.setSeed(key);
			generator.init(128,rand);
			SecretKey secretKey = generator.generateKey();
			byte[] keyBytes = secretKey.getEncoded();

			// Hex to bytes: each two characters become one byte, so "0aff" gives length 2 and
			// bytes 0x0a and 0xff, with byteValue turning 255 into -1. An odd final character is
			// dropped by the integer division, and a non-hex pair throws NumberFormatException
			// into the catch.
			int length = encrypted.length( ) / 2;
			byte[] encrypted1 = new byte[length];

			for ( int i=0; i<encrypted1.length; i++ )
			{
				encrypted1[i] = Integer.valueOf(encrypted.substring(i*2, i*2+2), 16).byteValue();
			}

			SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
			// The plain "AES" transformation uses the provider's default mode and padding, so the
			// input must have been encrypted with the same defaults and the same derived key.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			// The decrypted bytes become a String in the platform default charset.
			byte[] verifyOriginal = cipher.doFinal(encrypted1);

			// convert bytes into String
			decryptedMsg = new String( verifyOriginal );
		}
		catch ( Exception e )
		{
			// Any failure, including a null argument, bad hex, a missing algorithm or bad padding,
			// is printed and turned into an empty return value instead of an exception.
			e.printStackTrace( );

			decryptedMsg = "";
		}

		return decryptedMsg;
	}
	
	/**
	 * Reads the asset named by the assetName field as UTF-8 text, so the caller must set assetName
	 * first; FetchAppsTask sets it right before each call. The buffer is sized from available()
	 * and filled by one read. An IOException, such as a missing asset, returns an empty string.
	 */
	public final String readAssetFile(Context context) {
		try {
			InputStream inputStream = context.getAssets ().open(assetName);

			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();

			return new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return "";
		}

	}
	
	
	
	/**
	 * Backs the grid with a fixed 26 cells. Each cell shows the drawable named imagePrefix plus
	 * its 1-based position, so positions 0-25 need drawables a1 to a26 with the default prefix.
	 */
	private final class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 26;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageHolder holder;
			
			// View holder pattern: sizing and view lookups run once per inflated cell, and
			// recycled cells reuse the holder stored as the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_list_item, parent, false);
				holder = new ImageHolder();
				holder.frame = (FrameLayout) convertView.findViewById(R.id.main_frame);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				
				// Each square cell is screenWidth/3.2, for example 720/3.2 = 225 px, truncated
				// after the double division.
				int width = (int) (appConfig.screenWidth/3.2);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width, Gravity.CENTER);
				holder.frame.setLayoutParams(params);
				
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				params2.topMargin = appConfig.screenHeight * 4 / 1280;
				params2.bottomMargin = appConfig.screenHeight * 4 / 1280;
				params2.leftMargin = appConfig.screenHeight * 4 / 1280;
				params2.rightMargin = appConfig.screenHeight * 4 / 1280;
				holder.image.setLayoutParams(params2);
				
				// The spinner is a twelfth of the width, 60 px on a 720 px screen, but getView
				// hides it on every bind before the image is set.
				int size = appConfig.screenWidth/12;
				FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
				holder.progressBar.setLayoutParams(params3);
				
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.frame.setBackgroundColor(getResources().getColor(R.color.white));
				
				convertView.setTag(holder);
			}
			else{
				holder = (ImageHolder) convertView.getTag();
			}
			
			holder.progressBar.setVisibility(View.GONE);
			// getIdentifier looks the drawable up by name at run time and returns 0 when no
			// drawable has that name, so the numbered images are not checked when the app is
			// built.
			holder.image.setImageResource(getResources().getIdentifier(imagePrefix + (position + 1), "drawable", getPackageName()));
			
			// A new listener is set on every bind, so a recycled view opens the position it now
			// shows; the pager gets the prefix as "pre" and the 0-based index as "INDEX".
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), PagerActivity.class);
					intent.putExtra("pre", imagePrefix);
					intent.putExtra("INDEX", position);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		final class ImageHolder{
			FrameLayout frame;
			ImageView image;
			ProgressBar progressBar;
		}
		
	}
	
	
	
	/**
	 * Drawer list with one row per iconResIds entry; appNames supplies the label at the same
	 * index.
	 */
	private final class MenuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return iconResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MenuHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
				holder = new MenuHolder();
				holder.container = (LinearLayout) convertView.findViewById(R.id.main_linear);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.label = (TextView) convertView.findViewById(R.id.text);
				
				// Rows are 100/1280 of the screen height with an 80/1280 square icon, for example
				// 150 px and 120 px on a 1920 px tall screen.
				int height = appConfig.screenHeight * 100 / 1280;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
				holder.container.setLayoutParams(params);
				
				int width = appConfig.screenHeight * 80 / 1280;
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, width);
				params2.rightMargin = params2.leftMargin = appConfig.screenWidth * 15 / 720;
				holder.icon.setLayoutParams(params2);
				
				holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.scale(30));
				holder.label.setTypeface(appConfig.typeface);
				convertView.setTag(holder);
			}
			else{
				holder = (MenuHolder) convertView.getTag();
			}
			
			holder.icon.setBackgroundResource(iconResIds[position]);
			holder.label.setText(appNames[position]);
			
			// Rebound on every bind like the grid cells; every branch runs after the drawer is
			// closed.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					drawerLayout.closeDrawer(drawerFrame);
					// Positions 0-7 open a fixed package's store page. Each tries the market URL
					// and, when no activity handles it (ActivityNotFoundException), opens the web
					// store URL instead. Positions 8-10 are the publisher search, rating this app
					// and sharing, matching appNames.
					if (position == 0) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.shivaay")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.shivaay")));
						}
					}
					else if (position == 1) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.ganeshwallpaper")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.ganeshwallpaper")));
						}
					}
					else if (position == 2) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.krishnawallpaper")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.krishnawallpaper")));
						}
					}
					else if (position == 3) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.photoeffectart")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.photoeffectart")));
						}
					}
					else if (position == 4) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.picart")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.picart")));
						}
					}
					else if (position == 5) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.photoeditorprisma")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.photoeditorprisma")));
						}
					}
					else if (position == 6) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.photoeffect")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.photoeffect")));
						}
					}
					else if (position == 7) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + "com.zalvenor.textagram")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + "com.zalvenor.textagram")));
						}
					}
					else if (position == 8) {
						try {
							// A publisher search rather than a single package; the web fallback
							// spells the same query with the space encoded as %20.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample%20Studio")));
						}
					}
					else if (position == 9) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + getPackageName())));
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + getPackageName())));
						}
					}
					else if (position == 10) {
						// Plain-text share of shareText through a chooser; a toast reports when
						// nothing can handle it.
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
						sendIntent.setType("text/plain");

						try {
							startActivity(Intent.createChooser(sendIntent, "Share App by..."));
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			return convertView;
		}
		
		final class MenuHolder{
			LinearLayout container;
			ImageView icon;
			TextView label;
		}
		
	}
	
	
	
	/**
	 * Compares identity against the views stored in onCreate. The promo tiles read packageNames at
	 * click time, so they follow the fetched packages once FetchAppsTask has swapped the array.
	 */
	@Override
	public void onClick(View view) {
		if (view == menuIcon) {
			drawerLayout.openDrawer(drawerFrame);
		}
		else if (view == rateIcon) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + getPackageName())));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + getPackageName())));
			}
		}
		else if (view == valentineGif) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + packageNames[0])));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + packageNames[0])));
			}
		}
		else if (view == valentineLetter) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + packageNames[1])));
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + packageNames[1])));
			}
		}
	}
	
	/**
	 * fetchApps runs off the main thread and fills the activity's fields. onPostExecute then runs
	 * on the main thread and updates the promo views only if the parse completed.
	 */
	private final class FetchAppsTask extends AsyncTask {
		boolean loaded = false;

		public FetchAppsTask() {

		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchApps();
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);

			// loaded is true only when all six fields were parsed; otherwise the default texts and
			// icons stay.
			if (loaded) {
				try {
					
					valentineGifText.setText(titles[0]);
					valentineLetterText.setText(titles[1]);
					
					// Switches the shared assetName before the reads below. Both loads decrypt
					// this second asset and put the result in front of the fetched logo value to
					// form the string Picasso loads.
					assetName = "array2.json";
					// fit() waits until the ImageView has been measured and resizes the image to
					// its bounds; the callbacks do nothing on success or error.
					Picasso.with(getApplicationContext())
					.load(decrypt(readAssetFile(getApplicationContext())) + logoUrls[0])
					.fit().into(valentineGifIcon, new com.squareup.picasso.Callback() {
						
						@Override
						public final void onSuccess() {

						}
						
						@Override
						public final void onError() {
							
						}
					});
					
					// Same as above for the second tile; readAssetFile runs again with assetName
					// still set to the second asset.
					Picasso.with(getApplicationContext())
					.load(decrypt(readAssetFile(getApplicationContext())) + logoUrls[1])
					.fit().into(valentineLetterIcon, new com.squareup.picasso.Callback() {
						
						@Override
						public final void onSuccess() {

						}
						
						@Override
						public final void onError() {
							
						}
					});
				} catch (Exception ex)
				{

				}
			}
		}

		/**
		 * Passes the decrypted text of the first asset, "POST" and this app's package name as the
		 * "app" parameter to ApiClient, then parses two entries from the reply. Any exception,
		 * such as a null reply or fewer than two entries, is printed and leaves the fields
		 * unchanged. The return value is always null; success is reported through loaded.
		 */
		private String fetchApps() {
			try {
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("app", getPackageName()));
				// Must be set before readAssetFile; onPostExecute later points the same field at
				// the second asset.
				assetName = "array1.json";
				String jsonString = apiClient.makeHttpRequest(decrypt(readAssetFile(getApplicationContext())) , "POST", parameters);
				
				// A plain substring test, so any reply containing "data" is parsed; a reply
				// without the expected array then throws JSONException into the catch.
				if (jsonString.contains("data")) {
					// The six fields are parsed into new arrays, which replace the current ones only
					// once all are read, so a failure partway keeps the defaults the tiles show.
					String[] newTitles = new String[2], newPackageNames = new String[2], newLogoUrls = new String[2];
					// Each of the first two entries must have "name", "package" and "logo";
					// getString throws when a key is missing.
					newTitles[0] = new JSONObject(jsonString).getJSONArray("data")
							.getJSONObject(0).getString("name");
					
					newPackageNames[0] = new JSONObject(jsonString).getJSONArray("data")
							.getJSONObject(0).getString("package");
					
					newLogoUrls[0] = new JSONObject(jsonString).getJSONArray("data")
							.getJSONObject(0).getString("logo");
					
					newTitles[1] = new JSONObject(jsonString).getJSONArray("data")
							.getJSONObject(1).getString("name");
					
					newPackageNames[1] = new JSONObject(jsonString).getJSONArray("data")
							.getJSONObject(1).getString("package");
					
					newLogoUrls[1] = new JSONObject(jsonString).getJSONArray("data")
							.getJSONObject(1).getString("logo");
					
					titles = newTitles;
					packageNames = newPackageNames;
					logoUrls = newLogoUrls;
					// Set last, after the swap, so onPostExecute never sees loaded together with
					// the old arrays.
					loaded = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

	}
	
	/**
	 * Shows or hides the ad bar on request: a message with what 100 carries a View visibility
	 * constant in arg1, which is passed straight to setVisibility. Returning false lets the
	 * Handler's own handleMessage run too, and for a plain Handler that does nothing.
	 */
	private final class AppHandlerCallback implements Callback{

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 100) {
				adBar.setVisibility(msg.arg1);
			}
			return false;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Releases the AdView before the activity is torn down; onCreate always sets adView, so it
		// is non-null here.
		adView.destroy();
		super.onDestroy();
	}

	
	@Override
	public void onBackPressed() {
		// The dialog is built once and cached in exitDialog. Exit and Later set it to null, so the
		// next back press builds a new one. Cancelling with back or an outside touch keeps the
		// cached dialog for reuse.
		if (exitDialog == null) {
			exitDialog = new Dialog(this, R.style.Theme_Transparent);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.exit);
			exitDialog.setCancelable(true);
			
			// The animation style goes in through the window attributes before the dialog is first
			// shown.
			exitDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			
			scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
			
			LinearLayout mainLinear = (LinearLayout) exitDialog.findViewById(R.id.main_linear);
			TextView title = (TextView) exitDialog.findViewById(R.id.title);
			TextView desc = (TextView) exitDialog.findViewById(R.id.desc);
			LinearLayout buttonLinear = (LinearLayout) exitDialog.findViewById(R.id.button_linear);
			TextView exit = (TextView) exitDialog.findViewById(R.id.exit);
			rateButton = (TextView) exitDialog.findViewById(R.id.rate);
			TextView later = (TextView) exitDialog.findViewById(R.id.later);
			
			// Sizes scale with width: on a 1080 px wide screen, 45, 35 and 33 of 720 give 67, 52
			// and 49 px after integer division.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 45 / 720);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 35 / 720);
			exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 33 / 720);
			rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 33 / 720);
			later.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 33 / 720);
			
			int height = appConfig.screenHeight * 100 / 1280;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			params.bottomMargin = appConfig.screenHeight * 15 / 1280;
			title.setLayoutParams(params);
			
			int width = appConfig.screenWidth * 670 / 720;
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
			params2.bottomMargin = appConfig.screenHeight * 15 / 1280;
			params2.topMargin = appConfig.screenHeight * 55 / 1280;
			buttonLinear.setLayoutParams(params2);
			
			// Weight 1 each, so Exit, Rate and Later split the button row equally; only Rate gets
			// side margins, which separate it from the other two.
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			exit.setLayoutParams(params3);
			later.setLayoutParams(params3);
			
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params4.leftMargin = params4.rightMargin = appConfig.screenWidth * 20 / 720;
			rateButton.setLayoutParams(params4);
			
			FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			params5.leftMargin = params5.rightMargin = appConfig.screenWidth * 10 / 720;
			mainLinear.setLayoutParams(params5);
			
			exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Cleared together with the dismissal, so a non-null exitDialog always means a
					// dialog that can be shown again.
					exitDialog.dismiss();
					exitDialog = null;
					MainActivity.this.finish();
				}
			});
			
			rateButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Same market-then-web fallback as the rate icon; the dialog stays open.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getMarketUrl() + getPackageName())));
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getWebStoreUrl() + getPackageName())));
					}
				}
			});
			
			later.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					exitDialog.dismiss();
					exitDialog = null;
				}
			});
		}
		
		// Reached with a cached or newly built dialog. It is shown only when hidden, and the pulse
		// on Rate starts only if no animation is already attached to that view.
		if (exitDialog != null) {
			if (!exitDialog.isShowing()) {
				exitDialog.show();
				if (rateButton.getAnimation() == null) {
					rateButton.startAnimation(scaleAnim);
				}
			}
		}
	}
	 /**
	  * Dialog state kept across back presses: set in onBackPressed when the dialog is built and
	  * read again on later presses.
	  */
	 TextView rateButton;
	 Animation scaleAnim;
	 Dialog exitDialog;
	
}
