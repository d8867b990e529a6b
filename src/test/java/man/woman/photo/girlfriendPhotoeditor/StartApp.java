package man.woman.photo.girlfriendPhotoeditor;

import static man.woman.photo.girlfriendPhotoeditor.TestSupport.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import man.woman.photo.girlfriendPhotoeditor.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app-service stand-in, launches the splash screen as a
 * device would and prints what it shows. Not one of the tests (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        startService();
        SplashActivity splash = launch(SplashActivity.class);
        RecyclerView grid = splash.findViewById(R.id.rvApplist);
        waitFor(() -> names(grid).size() > 0);
        System.out.println("== " + splash.getString(R.string.app_name) + ": splash screen ==");
        print(splash.findViewById(android.R.id.content));
        System.out.println("Apps in the grid: " + names(grid));
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
