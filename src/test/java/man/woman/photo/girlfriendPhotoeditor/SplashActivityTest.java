package man.woman.photo.girlfriendPhotoeditor;

import static man.woman.photo.girlfriendPhotoeditor.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import man.woman.photo.girlfriendPhotoeditor.activity.SplashActivity;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        startService();
    }

    @Test
    public void startShowsSplashFeedOnlineAndCachedListOffline() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        RecyclerView grid = splash.findViewById(R.id.rvApplist);
        waitFor(() -> names(grid).size() == 3);
        assertEquals(Arrays.asList("Love Frames", "Couple Collage", "Heart Stickers"), names(grid));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_Native).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_Banner).getVisibility());

        startService();
        setOffline();
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putPref("splash1_json",
                "{\"data\":[{\"application_name\":\"Cached App\",\"application_link\":\"market://details?id=c\",\"icon_link\":\"\"}]}");
        SplashActivity offline = launch(SplashActivity.class);
        assertEquals(Arrays.asList("Cached App"), names(offline.findViewById(R.id.rvApplist)));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_Native).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_Banner).getVisibility());
    }
}
