/*
 * Robolectric tests that run SplashActivity against the local HTTP service from TestSupport and
 * switch the emulated network with setOnline. They check the app grid and ad containers online and
 * offline, one-time registration, the popup menu's actions, the start button's result handling and
 * the refresh on a connectivity broadcast. Each launch goes through TestSupport.launch, which
 * sends the sticky connectivity broadcast first and idles the main looper after setup. Answers
 * from the service arrive asynchronously, so checks that depend on them go through waitFor.
 */
package man.woman.photo.girlfriendPhotoeditor;

import static man.woman.photo.girlfriendPhotoeditor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import man.woman.photo.girlfriendPhotoeditor.activity.ExitActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.Splash2Activity;
import man.woman.photo.girlfriendPhotoeditor.activity.SplashActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.WebActivity;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the service's recorded registrations and the static AppConfig feed fields, so
        // apps or links loaded by an earlier test don't leak into this one; the server itself is
        // created once and reused.
        startService();
    }

    @Test
    public void startShowsSplashFeedOnlineAndCachedListOffline() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        RecyclerView grid = splash.findViewById(R.id.rvApplist);
        // The grid fills only after the feed answer arrives; waitFor idles the looper and sleeps
        // 10 ms up to 500 times before asserting.
        waitFor(() -> names(grid).size() == 3);
        assertEquals(Arrays.asList("Love Frames", "Couple Collage", "Heart Stickers"), names(grid));
        // Online, the native ad container shows and the banner container is hidden; the offline
        // launch below expects the reverse.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_Native).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_Banner).getVisibility());

        // Cleared again so the offline launch cannot show the splash apps that the online launch
        // put into AppConfig.
        startService();
        setOnline(false);
        // With no network the activity reads this saved JSON under splash1_json instead, so the
        // grid shows only the one cached entry.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putPref("splash1_json",
                "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"market://details?id=c\",\"icon_link\":\"\"}]}");
        SplashActivity offline = launch(SplashActivity.class);
        assertEquals(Arrays.asList("Cached App"), names(offline.findViewById(R.id.rvApplist)));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_Native).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_Banner).getVisibility());
    }

    @Test
    public void firstOnlineLaunchRegistersOnceAndOfflineLaunchWaits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh application has no gm value yet.
        assertEquals("", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));
        setOnline(false);
        launch(SplashActivity.class);
        // An offline launch stores "0" under gm and posts nothing.
        assertEquals("0", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        setOnline(true);
        launch(SplashActivity.class);
        // The registration POST reaches the service on the server's own thread, so the count is
        // polled rather than checked once.
        waitFor(() -> service.registrations.size() == 1);
        // app_id is the "100" that startService put into AppConfig.appId, and device_token carries
        // the app's name string.
        assertEquals("100", service.registrations.get(0).get("app_id"));
        assertEquals(app.getString(R.string.app_name), service.registrations.get(0).get("device_token"));
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));

        // After 300 ms and an idle, any further POST would have arrived; the count still being 1
        // shows that gm "1" stops a second registration.
        launch(SplashActivity.class);
        Thread.sleep(300);
        idle();
        assertEquals(1, service.registrations.size());
    }

    @Test
    public void menuRatesSharesOpensMoreAppsAndPrivacy() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        // Waits until the service answer has set AppConfig.acLink, so the menu is used only after
        // the feed has loaded.
        waitFor(() -> !AppConfig.acLink.isEmpty());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        clickMenu(splash, R.id.rate);
        assertEquals(Uri.parse("market://details?id=" + splash.getPackageName()), shadowOf(splash).getNextStartedActivity().getData());

        clickMenu(splash, R.id.share);
        // Without the storage permission the share item only asks for it and starts nothing.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickMenu(splash, R.id.share);
        // The started intent wraps the actual share intent in EXTRA_INTENT, which carries the Play
        // link and a stream URI to a non-empty file.
        Intent share = shadowOf(splash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + splash.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new java.io.File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        clickMenu(splash, R.id.more);
        assertEquals(Uri.parse("market://search?q=pub:Example%20Apps"), shadowOf(splash).getNextStartedActivity().getData());

        clickMenu(splash, R.id.privacy_policy);
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started activities without creating them, so the privacy intent is
        // launched here by hand to check the page it loads.
        WebActivity web = launch(WebActivity.class, privacy);
        android.webkit.WebView page = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(service.baseUrl() + "privacy.html", shadowOf(page).getLastLoadedUrl());

        // From here Robolectric throws when no activity matches an intent, so the mailto link and
        // the market link find no handler and the app shows its toasts instead.
        app.checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:team@example.com"));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        clickMenu(splash, R.id.rate);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        setOnline(false);
        clickMenu(splash, R.id.more);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check cannot pass on the toast left by the More item.
        ShadowToast.reset();
        clickMenu(splash, R.id.privacy_policy);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the menu button, then the item with the given id in the popup it opens. */
    private static void clickMenu(SplashActivity splash, int itemId) {
        ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The menu button is the first child of the layout's root; tapping it opens a popup, taken
        // here as the latest popup window the shadow application recorded, whose content is a
        // ListView of MenuItems.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks by position, with no view, for each entry whose item id matches.
                list.performItemClick(null, i, 0);
            }
        }
        // Dismissed so the popup is closed before the next tap, and idle runs what the click
        // posted.
        popup.dismiss();
        idle();
    }

    @Test
    public void startButtonOpensHomeAndItsResultClosesSplash() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        splash.findViewById(R.id.start).performClick();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Splash2Activity.class.getName(), home.getComponent().getClassName());
        // A cancelled result leaves the splash running; only RESULT_OK finishes it.
        shadowOf(splash).receiveResult(home, Activity.RESULT_CANCELED, null);
        assertTrue(!splash.isFinishing());
        shadowOf(splash).receiveResult(home, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void connectivityChangeRefreshesSplash() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(View.GONE, splash.findViewById(R.id.ll_Banner).getVisibility());
        setOnline(false);
        // The re-sent sticky broadcast reaches the activity's receiver, which reloads for the
        // offline state: banner shown, native hidden.
        sendConnectivityChange();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_Banner).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_Native).getVisibility());
    }
}
