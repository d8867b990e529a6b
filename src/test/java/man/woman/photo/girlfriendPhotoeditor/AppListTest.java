/*
 * Robolectric tests of the app grids that the splash screen fills from a local AppService feed.
 * The first test checks that a grid item loads its icon, opens its market link when tapped, and
 * shows a toast when no activity can take the link. The second test checks two failure cases, an
 * unknown app id and a feed entry with no data array. Both must leave the grid and
 * AppConfig.splashApps empty, while the entry's ac_link is still read.
 */
package man.woman.photo.girlfriendPhotoeditor;

import static man.woman.photo.girlfriendPhotoeditor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import appservice.AppService;
import man.woman.photo.girlfriendPhotoeditor.activity.SplashActivity;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    @Before
    public void setUp() throws Exception {
        startService();
    }

    @Test
    public void tapOnAnAppOpensItsLinkAndItsIconLoads() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        RecyclerView grid = splash.findViewById(R.id.rvApplist);
        // The default feed served for the splash screen holds three apps.
        waitFor(() -> names(grid).size() == 3);
        // Builds and binds a holder directly, so the first item's click and icon can be driven
        // without depending on the RecyclerView's own layout pass.
        RecyclerView.ViewHolder item = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(item, 0);
        ImageView icon = item.itemView.findViewById(R.id.ivAppIcon);
        // The icon is set only in Volley's response listener, so a drawable appearing proves the
        // request reached the service.
        waitFor(() -> icon.getDrawable() != null);

        item.itemView.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.loveframes"), shadowOf(splash).getNextStartedActivity().getData());
        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, which sends the second click into the adapter's catch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        item.itemView.performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedWithErrorOrWithoutDataShowsNoApps() throws Exception {
        // An app id that the service does not know yields a feed error, which must leave the
        // splash list empty rather than null.
        AppConfig.appId = "unknown";
        SplashActivity splash = launch(SplashActivity.class);
        RecyclerView grid = splash.findViewById(R.id.rvApplist);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, AppConfig.splashApps.size());

        File data = File.createTempFile("apps", ".json");
        // A feed entry with privacy and ac links but no data array.
        Files.write(data.toPath(), "{\"100\":{\"romantic_apps_splash1\":{\"privacy_link\":\"p\",\"ac_link\":\"a\"}}}".getBytes());
        AppService withoutData = new AppService(data);
        try {
            startService();
            // Points the app at the second service so the next splash screen reads this file.
            AppConfig.baseUrl = withoutData.baseUrl();
            splash = launch(SplashActivity.class);
            RecyclerView emptyGrid = splash.findViewById(R.id.rvApplist);
            waitFor(() -> emptyGrid.getAdapter() != null);
            assertEquals(0, emptyGrid.getAdapter().getItemCount());
            // The links are still taken from an entry that has no apps.
            assertEquals("a", AppConfig.acLink);
        } finally {
            withoutData.stop();
        }
    }
}
