/*
 * Robolectric tests of the home screen. They cover its sliding more-apps layer filled from the
 * trending feed, the offline fallbacks for that grid, each home button with the network up and
 * down, and a reload when connectivity returns. The feed data comes from the local service started
 * before each test. Offline, the grid reads the same exit_json cache as the exit screen, and
 * AppConfig.allApps takes precedence over that cache when it holds apps.
 */
package man.woman.photo.girlfriendPhotoeditor;

import static man.woman.photo.girlfriendPhotoeditor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;

import man.woman.photo.girlfriendPhotoeditor.activity.Splash2Activity;
import man.woman.photo.girlfriendPhotoeditor.activity.SplashActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.WebActivity;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Splash2ActivityTest {

    @Before
    public void setUp() throws Exception {
        startService();
    }

    @Test
    public void moreAppsLayerTogglesAndHoldsTrendingFeed() throws Exception {
        Splash2Activity home = launch(Splash2Activity.class);
        RecyclerView grid = home.findViewById(R.id.rvMorevideoapp);
        // The trending feed served in tests holds two apps, and loading it is also expected to
        // store them in AppConfig.allApps.
        waitFor(() -> names(grid).size() == 2);
        assertEquals(Arrays.asList("Kiss Emoji", "Rose Cards"), names(grid));
        assertEquals(2, AppConfig.allApps.size());

        // The layer starts hidden. Each tap on the arrow toggles it and swaps the arrow image:
        // bottom while the layer is open, top while it is closed.
        ImageView arrow = home.findViewById(R.id.morevideoapp);
        View layer = home.findViewById(R.id.slidingLayer);
        assertEquals(View.GONE, layer.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(R.drawable.bottom, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(R.drawable.top, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineLayerShowsAppsInMemoryElseCachedList() throws Exception {
        // Offline, home reads the exit_json cache for both its grid and ac_link.
        setOnline(false);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putPref("exit_json",
                "{\"ac_link\":\"market://cached\",\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"l\",\"icon_link\":\"\"}]}");
        Splash2Activity home = launch(Splash2Activity.class);
        assertEquals(Collections.singletonList("Cached App"), names(home.findViewById(R.id.rvMorevideoapp)));
        assertEquals("market://cached", AppConfig.acLink);

        AppItem inMemory = new AppItem();
        inMemory.setApplicationName("In Memory");
        // An app already in allApps is expected to win over the cache on the next offline launch.
        AppConfig.allApps.add(inMemory);
        home = launch(Splash2Activity.class);
        assertEquals(Collections.singletonList("In Memory"), names(home.findViewById(R.id.rvMorevideoapp)));
    }

    @Test
    public void homeButtonsDoWhatTheySay() throws Exception {
        // The links come with the splash feed, which the splash screen loads before home opens.
        launch(SplashActivity.class);
        // Waits until the splash feed has filled ac_link, so the More and Yes checks below compare
        // against a real link.
        waitFor(() -> !AppConfig.acLink.isEmpty());
        Splash2Activity home = launch(Splash2Activity.class);

        // Rate is expected to open this app's own store page.
        home.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.share).performClick();
        // Share goes through a chooser, and the attached stream must be a file that exists and is
        // not empty.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new java.io.File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // Both More and Yes are expected to open the feed's ac_link.
        home.findViewById(R.id.more).performClick();
        assertEquals(Uri.parse(AppConfig.acLink), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.btnYes).performClick();
        assertEquals(Uri.parse(AppConfig.acLink), shadowOf(home).getNextStartedActivity().getData());
        // Online, privacy opens the in-app web screen.
        home.findViewById(R.id.txtPrivacy).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_hint).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.ll_hint).getVisibility());

        // Offline, Yes and privacy show a toast instead of starting anything.
        setOnline(false);
        home.findViewById(R.id.btnYes).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the next check cannot pass on the toast left over from
        // Yes.
        ShadowToast.reset();
        home.findViewById(R.id.txtPrivacy).performClick();
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        // No is expected to finish home with RESULT_OK, the same result the exit screen's Yes
        // gives.
        home.findViewById(R.id.btnNo).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }

    @Test
    public void connectivityChangeRefreshesHome() throws Exception {
        // Starts offline with nothing in memory or cache, so the grid is empty.
        setOnline(false);
        Splash2Activity home = launch(Splash2Activity.class);
        RecyclerView grid = home.findViewById(R.id.rvMorevideoapp);
        assertEquals(0, names(grid).size());
        setOnline(true);
        // After going back online, a connectivity broadcast alone must trigger a reload that fills
        // the grid with the two trending apps.
        sendConnectivityChange();
        waitFor(() -> names(grid).size() == 2);
    }
}
