/*
 * Runs the home screen, with buttons to pick a photo for cropping, open saved creations, rate,
 * share and follow a store link, plus a sliding grid of listed apps. The grid reads the static
 * AppConfig.allApps when it is filled, otherwise an AppListLoader that reports back through the
 * LoadCallback methods, or JSON cached in PrefsHelper under "exit_json". A picked image is
 * decoded, scaled to the display and handed to FreeCropActivity through the static
 * BitmapHolder.bitmap. An AdMob and a Facebook interstitial are created and loaded in onCreate,
 * shown after some actions only when already loaded, and reloaded once dismissed. Back opens
 * ExitActivity under request code 2, and its result decides how this activity finishes.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import man.woman.photo.girlfriendPhotoeditor.R;
import man.woman.photo.girlfriendPhotoeditor.BitmapHolder;
import man.woman.photo.girlfriendPhotoeditor.adapter.AppListAdapter;
import man.woman.photo.girlfriendPhotoeditor.config.ActivityCloseReceiver;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;
import man.woman.photo.girlfriendPhotoeditor.network.AppListLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash2Activity extends AppCompatActivity implements View.OnClickListener, AppListLoader.LoadCallback {

	AppListLoader dataLoader;
	PrefsHelper configStore;
	TextView txtPrivacy;
	private com.google.android.gms.ads.InterstitialAd admobInterstitial;
	/**
	 * Request code for the image picker; onActivityResult compares against it, while 2 is used for
	 * the exit screen and 101 for the crop screen.
	 */
	private int pickImageRequestCode = 1;
	BroadcastReceiver connectivityReceiver;
	ImageView create_video, my_creation, moreapp, rateapp, share, moreapp2;
	private LinearLayout.LayoutParams llParam;
	RecyclerView rvMorevideoapp;
	SlidingLayer slidingLayer;
	AppListAdapter moreAppsAdapter;
	LinearLayout llExitLayout;
	TextView btnYes, btnNo;
	LinearLayout llHint;
	Animation animTop;
	private ArrayList<String> arr = new ArrayList<>();

	// Scales the bitmap so that its longer side fits the screen, keeping the aspect ratio
	private Bitmap scaleBitmap(Bitmap bitmap) {
		// The scaled side is computed with integer arithmetic, so the other side is truncated. On
		// a 1080x1920 display a 2000x4000 image takes the height branch and becomes 2000*1920/4000
		// = 960 by 1920. A 4000x3000 image takes the else branch and becomes 1080 by
		// 3000*1080/4000 = 810. A square image also takes the else branch, so it is sized to the
		// display width.
		Display d = getWindowManager().getDefaultDisplay();
		int maxWidth = d.getWidth();
		int maxHeight = d.getHeight();
		if (bitmap.getHeight() > bitmap.getWidth()) {
			bitmap = Bitmap.createScaledBitmap(
					bitmap,
					bitmap.getWidth() * maxHeight / bitmap.getHeight(), maxHeight, false);
		} else {
			bitmap = Bitmap.createScaledBitmap(
					bitmap,
					maxWidth,
					bitmap.getHeight() * maxWidth / bitmap.getWidth(), false);
		}
		return bitmap;
	}

	/**
	 * Builds a new adapter on every call, replacing any earlier one, and makes the grid visible
	 * even if it was hidden.
	 */
	private void showMoreApps(ArrayList<AppItem> apps) {
		rvMorevideoapp.setVisibility(View.VISIBLE);
		moreAppsAdapter = new AppListAdapter(Splash2Activity.this, apps, 2);
		rvMorevideoapp.setAdapter(moreAppsAdapter);
	}

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout. Most clicks are routed to this activity's onClick, which switches on the view id.
	 */
	private void bindViews() {
		moreapp = findViewById(R.id.morevideoapp);
		create_video = findViewById(R.id.create_video);
		my_creation = findViewById(R.id.my_creation);
		slidingLayer = findViewById(R.id.slidingLayer);
		rvMorevideoapp = findViewById(R.id.rvMorevideoapp);
		llExitLayout = findViewById(R.id.llConfirmExit1);
		btnYes = findViewById(R.id.btnYes);
		btnNo = findViewById(R.id.btnNo);
		txtPrivacy = findViewById(R.id.txtPrivacy);
		txtPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both checks must pass; a null privacyLink shows the same no-connection toast as
				// being offline.
				if (isNetworkAvailable() && AppConfig.privacyLink != null) {
					Intent intent = new Intent(Splash2Activity.this, WebActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(Splash2Activity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		this.llHint = findViewById(R.id.ll_hint);
		this.llHint.setVisibility(View.VISIBLE);
		moreapp2 = findViewById(R.id.more);
		rateapp = findViewById(R.id.rate);
		share = findViewById(R.id.share);
		moreapp2.setOnClickListener(this);
		rateapp.setOnClickListener(this);
		share.setOnClickListener(this);
		// The hint is shown on each creation, and tapping it hides it through the ll_hint case in
		// onClick.
		this.llHint.setOnClickListener(this);
		moreapp.setOnClickListener(this);
		create_video.setOnClickListener(this);
		my_creation.setOnClickListener(this);
		setupRecyclerView();

		animTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_transition);
		animTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.cancel();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		llParam = (LinearLayout.LayoutParams) llExitLayout.getLayoutParams();
	}

	private void setupRecyclerView() {
		// Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
		// some re-layout.
		rvMorevideoapp.setHasFixedSize(true);

		// A vertically scrolling grid with four columns.
		GridLayoutManager layoutManager = new GridLayoutManager(
				Splash2Activity.this, 4, OrientationHelper.VERTICAL, false);
		rvMorevideoapp.setLayoutManager(layoutManager);

	}

	private void openMoreAppLink() {
		Uri uri = Uri.parse(AppConfig.acLink);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// Only ActivityNotFoundException is caught, which is the case when no installed app
		// handles the link.
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(Splash2Activity.this,
					"You don't have Google Play installed", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void shareImage() {
		Bitmap bm = BitmapFactory.decodeResource(Splash2Activity.this.getResources(), R.mipmap.banner);
		// Uses one fixed name in the external cache directory, so each share overwrites the
		// previous image.
		File file = new File(getExternalCacheDir() + "/image.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception exception) {
			// Any write error is rethrown unchecked, which ends the share before the intent is
			// built.
			throw new RuntimeException(exception);
		}
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/*");
		// The shared text is this app's store page, built from its package name.
		i.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id="
						+ getPackageName());
		i.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(file));
		startActivity(Intent.createChooser(i,
				"Share Image using"));
	}

	private void loadTrendingFeed() {
		// Passes this activity as the LoadCallback, so the result comes back through
		// onTrendingLoaded.
		dataLoader.loadTrending(this, AppConfig.trendingPath);
	}

	// Falls back to the app list cached with the exit configuration
	private void loadExitJson() {
		String config = configStore.getPref("exit_json");
		if (!TextUtils.isEmpty(config)) {
			try {
				JSONObject obj = new JSONObject(config);
				// optString returns an empty string for a missing key, so the emptiness check is
				// what decides. Existing AppConfig values are kept unless the cached JSON holds a
				// non-empty one.
				if (obj.optString("ac_link") != null
						&& !TextUtils.isEmpty(obj.optString("ac_link"))) {
					AppConfig.acLink = obj.optString("ac_link");
				}
				if (obj.optString("privacy_link") != null
						&& !TextUtils.isEmpty(obj.optString("privacy_link"))) {
					AppConfig.privacyLink = obj.optString("privacy_link");
				}

				// getJSONArray throws when "data" is missing. The catch below then only prints the
				// error, and any links already copied above stay in place.
				JSONArray array = obj.getJSONArray("data");
				if (array.length() != 0) {
					ArrayList<AppItem> results = dataLoader.parseApps(array);
					showMoreApps(results);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Required by LoadCallback; this screen ignores splash results.
	 */
	@Override
	public void onSplashLoaded(ArrayList<AppItem> apps) {

	}

	/**
	 * Required by LoadCallback; this screen ignores exit-list results.
	 */
	@Override
	public void onExitLoaded(ArrayList<AppItem> apps) {

	}

	@Override
	public void onTrendingLoaded(ArrayList<AppItem> apps) {
		// A non-empty result is cached in the shared AppConfig.allApps, so onCreate and offline
		// loadContent can reuse it without loading again.
		if (apps != null && apps.size() > 0) {
			AppConfig.allApps = apps;
			showMoreApps(apps);
		} else {
			// With no apps, allApps is reset to an empty list, so later size checks fall through
			// to the cached exit JSON.
			AppConfig.allApps = new ArrayList<>();
			showMoreApps(apps);
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network at all. A network that is still connecting
		// counts as available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public void openMarket() {
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(Splash2Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
		}
	}

	public void pickImage() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_PICK);
		i.setType("image/*");
		// pickImageRequestCode is the value onActivityResult checks to recognise the picker result.
		startActivityForResult(Intent.createChooser(i, "Select Picture"),
				pickImageRequestCode);
	}

	/**
	 * When online, the list comes from onTrendingLoaded. When offline, the allApps already in
	 * memory are used first, and the cached exit JSON is the last resort.
	 */
	public void loadContent() {
		// Network state is read through AppConfig's helper here rather than this class's own
		// isNetworkAvailable.
		if (AppConfig.isNetworkAvailable(this)) {
			loadTrendingFeed();
		} else {
			if (AppConfig.allApps.size() > 0) {
				showMoreApps(AppConfig.allApps);
			} else {
				loadExitJson();
			}
		}
	}

	public void initAdMobAd() {
		admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		admobInterstitial.setAdUnitId(getString(R.string.inter_admob));
		// An interstitial is shown once per load, so closing it requests a fresh ad for the next
		// showAdMobAd call.
		admobInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestAdMobAd();
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
	}

	public void requestAdMobAd() {
		admobInterstitial.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the picker result only when it is RESULT_OK with a non-null data Uri; a
		// cancelled pick does nothing.
		if (requestCode == pickImageRequestCode) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					Uri contentUri = data.getData();
					try {
						// getBitmap throws IOException when the content cannot be opened. In that
						// case the crop screen is not started and a toast is shown instead.
						BitmapHolder.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentUri);
						// The image is scaled before FreeCropActivity starts, so that screen reads
						// the display-sized bitmap from BitmapHolder.
						BitmapHolder.bitmap = scaleBitmap(BitmapHolder.bitmap);
						Intent i = new Intent(Splash2Activity.this, FreeCropActivity.class);
						startActivityForResult(i, 101);
						showFacebookAd();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(Splash2Activity.this, "Could not open the image", Toast.LENGTH_SHORT).show();
					}
					showFacebookAd();
				}
			}
		}
		// Request code 2 is the exit screen started from onBackPressed
		if (resultCode == RESULT_OK && requestCode == 2) {
			// Passes RESULT_OK on to this activity's own caller. Any other result from the exit
			// screen still finishes, just without setting a result.
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 2) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so this activity closes only through the
		// request-code-2 branch of onActivityResult or the btnNo case.
		startActivityForResult(new Intent(this, ExitActivity.class), 2);
		// Called right after starting ExitActivity, so leave_transition animates it in and 0 means
		// this screen has no exit animation.
		overridePendingTransition(R.anim.leave_transition, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_creation:
				startActivity(new Intent(Splash2Activity.this, MyCreationActivity.class));
				// The activity is started first, then the interstitial is shown only if it has
				// finished loading; otherwise nothing is shown.
				showAdMobAd();
				break;
			case R.id.create_video:
				pickImage();
				showAdMobAd();
				break;
			case R.id.rate:
				openMarket();
				break;
			case R.id.share:
				shareImage();
				break;
			case R.id.more:
				openMoreAppLink();
				break;
			case R.id.ll_hint:
				this.llHint.setVisibility(View.GONE);
				break;
			case R.id.morevideoapp:
				// The arrow icon follows the layer state: top while closed, bottom while open.
				if (slidingLayer.isOpened()) {
					slidingLayer.closeLayer(true);
					moreapp.setImageResource(R.drawable.top);
				} else {
					slidingLayer.openLayer(true);
					moreapp.setImageResource(R.drawable.bottom);
				}
				break;
			case R.id.btnYes:
				llExitLayout.clearAnimation();
				// Opens the store link only when online and acLink is set.
				if (AppConfig.isNetworkAvailable(this) && AppConfig.acLink != null) {
					openMoreAppLink();
				} else {
					Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btnNo:
				llExitLayout.clearAnimation();
				// Finishes with RESULT_OK, the same result the exit screen passes back.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		// initAdMobAd must run before requestAdMobAd, because it creates the admobInterstitial
		// that the request loads into.
		initAdMobAd();
		requestAdMobAd();
		// The Facebook ad follows the same create-then-load order, since loadFacebookAd uses the
		// fbad object made by initFacebookAd.
		initFacebookAd();
		loadFacebookAd();

		dataLoader = new AppListLoader();
		configStore = PrefsHelper.getInstance(this);
		// Must come before showMoreApps, which uses rvMorevideoapp assigned inside bindViews.
		bindViews();
		if (AppConfig.allApps.size() > 0) {
			showMoreApps(AppConfig.allApps);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is only registered while the
		// activity is in the foreground.
		unregisterReceiver(connectivityReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is created on each resume and listens for connectivity-change broadcasts.
		connectivityReceiver = new ActivityCloseReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void showAdMobAd() {
		if (admobInterstitial != null && admobInterstitial.isLoaded()) {
			admobInterstitial.show();
		}
	}

	/**
	 * Stays null until initFacebookAd runs; showFacebookAd checks for that.
	 */
	private InterstitialAd fbad;

	public void initFacebookAd() {
		fbad = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
		fbad.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Reloads after each dismissal so another ad is ready for the next showFacebookAd
				// call.
				loadFacebookAd();
			}
		});
	}

	public void loadFacebookAd() {
		fbad.loadAd();
	}

	public void showFacebookAd() {
		// Shows the ad only if it exists and has finished loading; otherwise nothing happens.
		if (fbad != null && fbad.isAdLoaded()) {
			fbad.show();
		}
	}
}
