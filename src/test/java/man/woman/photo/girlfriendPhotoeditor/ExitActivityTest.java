/*
 * Robolectric tests of the exit screen. Pressing back on the splash or home screen must start
 * ExitActivity, whose grid fills from the local service's exit feed. The tests feed the exit
 * screen's result back to its caller with receiveResult. No must leave the caller running, while
 * Yes must finish it, and on home the caller also passes RESULT_OK on. Offline, apps already in
 * AppConfig.exitApps must win over the exit_json text cached in preferences.
 */
package man.woman.photo.girlfriendPhotoeditor;

import static man.woman.photo.girlfriendPhotoeditor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;

import man.woman.photo.girlfriendPhotoeditor.activity.ExitActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.Splash2Activity;
import man.woman.photo.girlfriendPhotoeditor.activity.SplashActivity;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Before
    public void setUp() throws Exception {
        startService();
    }

    /** Presses back on a screen and opens the exit screen that it starts. */
    private static ExitActivity pressBack(Activity screen) {
        // Back is expected to start the exit screen rather than close the calling screen directly.
        screen.onBackPressed();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
        return launch(ExitActivity.class, intent);
    }

    @Test
    public void backShowsExitFeedAndConfirmingClosesSplashAndHome() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        ExitActivity exit = pressBack(splash);
        RecyclerView grid = exit.findViewById(R.id.rvExitApps);
        // The exit feed served in tests holds two apps, checked here in feed order.
        waitFor(() -> names(grid).size() == 2);
        assertEquals(Arrays.asList("Romantic Blur", "Love Quotes"), names(grid));

        exit.findViewById(R.id.btnExitNo).performClick();
        assertTrue(exit.isFinishing());
        // Passes back whatever result No left, which is not RESULT_OK, so the splash screen must
        // stay open.
        shadowOf(splash).receiveResult(exit.getIntent(), shadowOf(exit).getResultCode(), null);
        assertFalse(splash.isFinishing());

        exit = pressBack(splash);
        exit.findViewById(R.id.btnExitYes).performClick();
        // Only Yes sets RESULT_OK, and the caller is expected to finish on receiving it.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(splash).receiveResult(exit.getIntent(), Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());

        Splash2Activity home = launch(Splash2Activity.class);
        exit = pressBack(home);
        exit.findViewById(R.id.btnExitYes).performClick();
        shadowOf(home).receiveResult(exit.getIntent(), Activity.RESULT_OK, null);
        // Home is expected to finish with RESULT_OK itself, passing the exit decision on to
        // whatever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineExitShowsAppsInMemoryElseCachedList() throws Exception {
        // Offline with nothing in memory, the one app in the cached exit JSON is expected to fill
        // the grid.
        setOnline(false);
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putPref("exit_json",
                "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"l\",\"icon_link\":\"\"}]}");
        ExitActivity exit = launch(ExitActivity.class);
        assertEquals(Collections.singletonList("Cached App"), names(exit.findViewById(R.id.rvExitApps)));

        AppItem inMemory = new AppItem();
        inMemory.setApplicationName("In Memory");
        // Once exitApps holds an app, the next offline launch is expected to show it instead of
        // the cache, following refreshApps' order.
        AppConfig.exitApps.add(inMemory);
        exit = launch(ExitActivity.class);
        assertEquals(Collections.singletonList("In Memory"), names(exit.findViewById(R.id.rvExitApps)));
    }
}
