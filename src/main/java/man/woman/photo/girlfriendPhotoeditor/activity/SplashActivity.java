/*
 * Shows the launch screen: it preloads an AdMob and a Facebook interstitial, runs the one-time
 * registration step, asks for storage permission and fills a four-column grid with
 * AppConfig.splashApps when that list already has items. refreshContent switches between the
 * native ad area and the banner area by network state. Online, it asks AppListLoader for the exit,
 * splash and trending lists, whose callbacks store the results in AppConfig's static lists.
 * Offline, it falls back to the cached list or to the saved "splash1_json" preference. The start
 * image and Back each open another screen for a result and then try to show the Facebook
 * interstitial, and a RESULT_OK from either screen closes this one too.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import man.woman.photo.girlfriendPhotoeditor.R;
import man.woman.photo.girlfriendPhotoeditor.adapter.AppListAdapter;
import man.woman.photo.girlfriendPhotoeditor.network.AppListLoader;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;
import man.woman.photo.girlfriendPhotoeditor.config.ActivityCloseReceiver;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.LoadCallback {
    private static final int overlayColor = Color.argb(60, 40, 40, 40);
    // The storage permission request, answered in onRequestPermissionsResult.
    private static final int PERMISSION_ALL = 786;

    /**
     * Held statically, so every instance of this activity shares one preferences handle and
     * editor; registerOnce sets both.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    private final Handler handler = new Handler();
    private AppListLoader appListLoader;
    private PrefsHelper prefsHelper;
    AppListAdapter adapter;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd facebookInterstitial;
    private NativeAd nativeAd;
    LinearLayout nativeAdLayout, bannerLayout;
    private ScrollView svList;
    RecyclerView rvApplist;
    ImageView ivStart;
    LinearLayout nativeAdContainer;
    LinearLayout nativeAdView;
    /**
     * Never assigned here, so it stays 0 and the first-run check in registerOnce depends only on
     * the stored "gm" value.
     */
    private int launchState;
    /**
     * A new receiver is created on each onResume and unregistered in onPause, so each registration
     * is paired with one visible period.
     */
    private ActivityCloseReceiver connectivityReceiver;
    /**
     * Last value read from the "gm" preference: empty before the first run, "0" once initialized,
     * and "1" after the registration task was started.
     */
    String gmState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Both interstitials start loading right away, so one may be ready by the time the user
        // taps start or Back; showInterstitial only ever shows the Facebook one.
        initAdMobInterstitial();
        requestAdMobAd();
        initFacebookInterstitial();
        loadFacebookInterstitial();
        registerOnce("");
        appListLoader = new AppListLoader();
        prefsHelper = PrefsHelper.getInstance(this);
        // initViews must run before showApps below, because showApps uses rvApplist, which stays
        // null until initViews looks it up.
        initViews();
        requestStoragePermission();
        // Reuses a list that an earlier load left in AppConfig; when it is empty, nothing is bound
        // here.
        if (AppConfig.splashApps.size() > 0) {
            showApps(AppConfig.splashApps);
        }
    }

    /**
     * Makes the grid visible and binds a new adapter on each call, replacing any earlier list.
     */
    private void showApps(ArrayList<AppItem> appItems) {
        rvApplist.setVisibility(View.VISIBLE);
        adapter = new AppListAdapter(this, appItems, 0);
        rvApplist.setAdapter(adapter);
    }

    /**
     * On API 23 and later, write access to external storage is requested at runtime; older
     * versions grant it at install time, so nothing is requested there.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {

                    Manifest.permission.WRITE_EXTERNAL_STORAGE,

            };

            requestPermissions(PERMISSIONS, PERMISSION_ALL);
        }
    }

    /**
     * Creates a native ad for the unit id in R.string.native_fb and starts loading it; all layout
     * work happens in onAdLoaded, so nothing is shown if loading fails.
     */
    private void loadNativeAd() {

        nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clean up any existing ads
                if (nativeAd != null) {
                    // Detaches any views from an earlier registration before the ad is bound to
                    // freshly inflated views.
                    nativeAd.unregisterView();
                }

                nativeAdContainer = findViewById(R.id.ll_Native);

                // Inflate the Ad view.
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflated with attachToRoot false so that the container's layout params apply,
                // while the view is added explicitly below after old children are cleared.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);

                // Add the Native Ad View to your ad container to be displayed
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }

                nativeAdContainer.addView(nativeAdView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and Call to Action to the ad.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable, so
                // taps on other parts of the container don't open the ad.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }


            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    private void initViews() {
        ivStart = findViewById(R.id.start);
        rvApplist = findViewById(R.id.rvApplist);
        svList = findViewById(R.id.svList);
        nativeAdLayout = findViewById(R.id.ll_Native);
        bannerLayout = findViewById(R.id.ll_Banner);
        ivStart.setOnClickListener(this);
        setupGrid();
    }

    private void setupGrid() {
        // Fixed size tells RecyclerView that changes to the items won't resize the list view
        // itself.
        rvApplist.setHasFixedSize(true);

        // Four columns, scrolling vertically, not reversed.
        GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rvApplist.setLayoutManager(manager);
    }

    private void openMoreAppsLink() {
        // AppConfig.acLink can be replaced by loadSplashJson; showPopup only calls this when
        // acLink is non-null and the network is up. If no activity handles the link, a toast is
        // shown instead.
        Uri uri = Uri.parse(AppConfig.acLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void shareApp() {
        // Writes the banner mipmap as a PNG into the external cache dir, overwriting image.png
        // each time, then shares it with the store link as text through a chooser; the quality
        // value is ignored for PNG.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            // Any failure while writing the image closes the file, is rethrown and stops the share.
            throw new RuntimeException(e);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The store link is built from this app's own package name.
        String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                appLink);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }


    /**
     * Each feed loader gets this activity as its callback, so the results arrive in
     * onSplashLoaded, onTrendingLoaded or onExitLoaded.
     */
    private void loadSplashFeed() {
        appListLoader.loadSplash(this, AppConfig.splashPath);
    }

    private void loadTrendingFeed() {
        appListLoader.loadTrending(this, AppConfig.trendingPath);
    }

    private void loadExitFeed() {
        appListLoader.loadExit(this, AppConfig.exitPath);
    }

    /**
     * Offline fallback: reads the splash response saved under "splash1_json", copies ac_link and
     * privacy_link into AppConfig when they are non-empty, and shows the "data" array as parsed by
     * AppListLoader. A missing "data" array or malformed JSON throws JSONException, which is only
     * logged; links copied before the throw stay set. An empty array leaves the grid as it was.
     */
    private void loadSplashJson() {
        String items = prefsHelper.getPref("splash1_json");
        if (!TextUtils.isEmpty(items)) {
            try {
                JSONObject jsonObject = new JSONObject(items);
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> rowItems = appListLoader.parseApps(jsonArray);
                    showApps(rowItems);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> splashApps) {
        // A non-empty result replaces the cached list and is shown. Otherwise the cache is reset
        // to a new empty list, so later size() checks in onCreate and refreshContent find a list,
        // and the grid is still rebound with the received argument.
        if (splashApps != null && splashApps.size() > 0) {
            AppConfig.splashApps = splashApps;
            showApps(splashApps);
        } else {
            AppConfig.splashApps = new ArrayList<>();
            showApps(splashApps);
        }
    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> exitApps) {
        // Only stores the list in AppConfig and shows nothing; a null or empty result becomes a
        // new empty list, so the stored value is not null after this call.
        if (exitApps != null && exitApps.size() > 0) {
            AppConfig.exitApps = exitApps;

        } else {
            AppConfig.exitApps = new ArrayList<>();
        }
    }

    @Override
    public void onTrendingLoaded(ArrayList<AppItem> moreApps) {
        // Same storing rule as the exit list, written to AppConfig.allApps.
        if (moreApps != null && moreApps.size() > 0) {
            AppConfig.allApps = moreApps;
        } else {
            AppConfig.allApps = new ArrayList<>();
        }
    }

    /**
     * Network is checked twice, once for the ad area and once for the feeds. Online: the native ad
     * area is shown, the banner area is hidden, and all three feeds are requested. Offline: the
     * banner area is shown and the grid comes from the cache. For example, offline with an empty
     * cache, the saved JSON is parsed instead.
     */
    public void refreshContent() {
        if (AppConfig.isNetworkAvailable(this)) {
            bannerLayout.setVisibility(View.GONE);
            nativeAdLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            nativeAdLayout.setVisibility(View.GONE);
        }
        if (AppConfig.isNetworkAvailable(this)) {
            loadExitFeed();
            loadSplashFeed();
            loadTrendingFeed();
        } else {
            // Prefers the in-memory list and only parses the saved JSON when that list is empty.
            if (AppConfig.splashApps.size() > 0) {
                showApps(AppConfig.splashApps);
            } else {
                loadSplashJson();
            }
        }
    }

    public void rateApp() {
        // The market scheme opens the store page for this package; a toast appears if no app can
        // handle it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The listener requests a new ad after each close, so the next display can use a freshly
     * loaded interstitial; the opened and loaded callbacks do nothing.
     */
    public void initAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.inter_admob));
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                requestAdMobAd();
            }
        });
    }

    public void requestAdMobAd() {
        adMobInterstitial.loadAd(new AdRequest.Builder().build());

    }

    public void initFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            // Reloads after dismissal because a loaded interstitial is shown once. Errors are
            // ignored, so after a failed load isAdLoaded stays false and showInterstitial does
            // nothing.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadFacebookInterstitial();
            }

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
        });
    }

    public void loadFacebookInterstitial() {
        facebookInterstitial.loadAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 110 match the ExitActivity and Splash2Activity launches. A RESULT_OK
        // from either sets RESULT_OK on this screen and finishes it; any other result or code
        // leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 110:
                    setResult(RESULT_OK);
                    SplashActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close directly: it opens ExitActivity under request code 2, and this
        // screen only finishes when that screen returns RESULT_OK. The interstitial is attempted
        // right after the launch.
        startActivityForResult(new Intent(this, ExitActivity.class), 2);
        showInterstitial();

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the start view is routed here; it opens Splash2Activity under request code 110.
        if (i == R.id.start) {
            startActivityForResult(new Intent(SplashActivity.this, Splash2Activity.class), 110);
            showInterstitial();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing further happens once storage access is granted
        if (requestCode == PERMISSION_ALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built with this activity on every resume and listens for connectivity
        // broadcasts until onPause.
        connectivityReceiver = new ActivityCloseReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Only the Facebook interstitial is shown, and only once it has finished loading; otherwise
     * the call does nothing.
     */
    public void showInterstitial() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    /**
     * Inflates R.menu.main_menu into a popup anchored at v and handles rate, share, more apps and
     * privacy policy.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
        Menu menuOpts = popup.getMenu();
        SubMenu menuPopAll = null;
        MenuItem menuItemPop = null;
        for (int i = 0; i < menuOpts.size(); i++) {
            menuItemPop = menuOpts.getItem(i);
            menuPopAll = menuItemPop.getSubMenu();
            if (menuPopAll != null && menuPopAll.size() > 0) {
                for (int j = 0; j < menuPopAll.size(); j++) {
                    MenuItem subMenu = menuPopAll.getItem(j);
                }
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rate:
                        rateApp();
                        break;
                    case R.id.share:
                        // On API 23 and later, sharing needs read access to external storage;
                        // without it the permission is requested under code 1011 and nothing is
                        // shared on this tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {

                                shareApp();
                            } else {
                                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1011);
                                }
                            }
                        } else {
                            shareApp();
                        }
                        break;
                    case R.id.more:
                        // Needs both a network and a non-null acLink; if either check fails, the
                        // no-connection toast is shown.
                        if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.acLink != null) {
                            openMoreAppsLink();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.privacy_policy:
                        // WebActivity reads AppConfig.privacyLink itself, so no URL goes into the
                        // intent.
                        if (AppConfig.isNetworkAvailable(SplashActivity.this) && AppConfig.privacyLink != null) {
                            Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

                // Returns true for every item, which marks the click as handled even for ids not
                // listed.
                return true;
            }
        });
        popup.show();

    }

    // Runs the registration task once, tracked by the "gm" preference
    private void registerOnce(String targetFile) {
        // Preferences file named after the package. Trace: the first launch reads "" and stores
        // "0"; if online, the task starts and "1" is stored, so later launches skip it. If
        // offline, "0" stays and the task runs on the first later launch that has a network.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmState = prefs.getString("gm", "");

        if ((launchState == 0) && (gmState.equals(""))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes before returning, so the re-read on the next line returns "0".
            editor.commit();
            gmState = prefs.getString("gm", "");
        }

        if (AppConfig.isNetworkAvailable(SplashActivity.this)) {
            try {
                if (gmState.equals("0")) {

                    // "1" is stored only after execute returns without throwing; if it throws, the
                    // exception is ignored and "0" remains, so the next launch tries again.
                    new man.woman.photo.girlfriendPhotoeditor.task.RegistrationTask(getApplicationContext()).execute(targetFile);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();

                }
            } catch (Exception x) {

            }
        }
    }
}
