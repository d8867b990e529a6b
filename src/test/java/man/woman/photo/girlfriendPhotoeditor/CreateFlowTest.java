/*
 * Robolectric tests that walk the photo flow from the home screen's pick, through free crop and
 * editing, to save. They then check the share screen, the creations grid, and the rate dialog
 * shown on leaving the share screen. Native graphics mode gives bitmaps real pixels, so the crop's
 * masking can be read back. saveCreation saves a blank 10x10 bitmap through the editing screen and
 * opens the share screen it starts. backToRateDialog builds on it by pressing back and running the
 * looper for 1.5 s. The rate dialog's outcome is read from the SetRateUs default preference.
 */
package man.woman.photo.girlfriendPhotoeditor;

import static man.woman.photo.girlfriendPhotoeditor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import man.woman.photo.girlfriendPhotoeditor.activity.EditingActivity1;
import man.woman.photo.girlfriendPhotoeditor.activity.FreeCropActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.MyCreationActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.ShareActivity;
import man.woman.photo.girlfriendPhotoeditor.activity.Splash2Activity;
import man.woman.photo.girlfriendPhotoeditor.config.DefaultPrefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateFlowTest {

    @Before
    public void setUp() throws Exception {
        startService();
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds a touch event with no modifier keys at the current time and feeds it through
        // normal dispatch, so TraceView.onTouchEvent receives it.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void pickedPhotoIsCutOutSavedAndShared() throws Exception {
        Splash2Activity home = launch(Splash2Activity.class);
        home.findViewById(R.id.create_video).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The pick intent is wrapped in a chooser and sits in its EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Scaled so that it fits the screen's width; Robolectric's MediaStore gives a blank square, coloured here.
        assertEquals(home.getWindowManager().getDefaultDisplay().getWidth(), BitmapHolder.bitmap.getWidth());
        BitmapHolder.bitmap.eraseColor(Color.RED);

        FreeCropActivity crop = launch(FreeCropActivity.class, shadowOf(home).getNextStartedActivity());
        crop.findViewById(R.id.btnDone).performClick();
        // Before any touch the outline is empty, so its bounds are empty and Done only shows the
        // toast.
        assertEquals("Draw an outline around the part to keep", ShadowToast.getTextOfLatestToast());
        View trace = ((ViewGroup) crop.findViewById(R.id.flCrop)).getChildAt(0);
        float w = trace.getWidth(), h = trace.getHeight();
        // Traces (w/4,h/4), then (3w/4,h/4), then (w/4,3h/4) in view pixels. Closing this gives a
        // right triangle with its right angle at the top-left, so the cut-out is about half the
        // photo's width.
        touch(trace, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        touch(trace, MotionEvent.ACTION_MOVE, w * 3 / 4, h / 4);
        touch(trace, MotionEvent.ACTION_UP, w / 4, h * 3 / 4);
        crop.findViewById(R.id.btnDone).performClick();
        Bitmap cutOut = BitmapHolder.bitmap;
        // A triangle: its right-angle corner keeps the photo, the opposite corner is transparent.
        assertTrue(cutOut.getWidth() < home.getWindowManager().getDefaultDisplay().getWidth());
        assertEquals(Color.RED, cutOut.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(cutOut.getWidth() - 2, cutOut.getHeight() - 2));

        EditingActivity1 editing = launch(EditingActivity1.class, shadowOf(crop).getNextStartedActivity());
        editing.findViewById(R.id.btnSave).performClick();
        // A non-empty file proves the PNG was written before the share screen was started.
        assertTrue(new File(EditingActivity1.savedImagePath).length() > 0);
        assertEquals(cutOut, EditingActivity1.finalBitmap);
        assertEquals(ShareActivity.class.getName(), shadowOf(editing).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saves a creation as the editing screen does and opens the share screen it starts. */
    private static ShareActivity saveCreation() {
        // Any bitmap works here; the editing screen reads BitmapHolder in onCreate.
        BitmapHolder.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        EditingActivity1 editing = launch(EditingActivity1.class);
        editing.findViewById(R.id.btnSave).performClick();
        return launch(ShareActivity.class, shadowOf(editing).getNextStartedActivity());
    }

    @Test
    public void shareScreenFillsThenSharesTheSavedFile() throws Exception {
        ShareActivity share = saveCreation();
        // The path label is expected to stay hidden until the main looper has advanced 3 seconds,
        // and then to show the saved file's path.
        assertEquals(View.GONE, share.findViewById(R.id.tv_path).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_path).getVisibility());
        assertEquals(EditingActivity1.savedImagePath, ((TextView) share.findViewById(R.id.tv_path)).getText().toString());

        // Each share button is expected to target its own app package, with the saved file
        // attached as a file URI in EXTRA_STREAM.
        int[] buttons = {R.id.ll_fb, R.id.ll_whats, R.id.ll_insta};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(share).getNextStartedActivity();
            assertEquals(packages[i], intent.getPackage());
            assertEquals(Uri.fromFile(new File(EditingActivity1.savedImagePath)), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        share.findViewById(R.id.ll_more).performClick();
        // More is expected to offer a system chooser rather than a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }

    @Test
    public void myCreationsListsSavedImages() throws Exception {
        saveCreation();
        Splash2Activity home = launch(Splash2Activity.class);
        home.findViewById(R.id.my_creation).performClick();
        MyCreationActivity creations = launch(MyCreationActivity.class, shadowOf(home).getNextStartedActivity());
        GridView grid = creations.findViewById(R.id.gvCreations);
        // Compares with the folder's own count, since the folder may hold images from other saves
        // as well.
        assertEquals(EditingActivity1.getCreationsFolder(creations).listFiles().length, grid.getAdapter().getCount());
        assertNotNull(grid.getAdapter().getView(0, null, grid));
    }

    /** Presses back on a new share screen and returns it once its rate dialog shows. */
    private static ShareActivity backToRateDialog() {
        ShareActivity share = saveCreation();
        share.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return share;
    }

    private static boolean rateUsSet() {
        // The dialog's outcome is persisted under this key in the default preferences.
        return DefaultPrefs.getBoolean(RuntimeEnvironment.getApplication(), "SetRateUs", false);
    }

    @Test
    public void rateDialogLabelsStarsAndConfirmFollowsTheRating() throws Exception {
        ShareActivity share = backToRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        TextView label = dialog.findViewById(R.id.txtRate);
        // The label follows the stars: 1 reads "Hate it." and 4 reads "Liked it.".
        stars.setRating(1);
        assertEquals("Hate it.", label.getText().toString());
        stars.setRating(4);
        assertEquals("Liked it.", label.getText().toString());
        // Tapping like swaps the rating row for the feedback panel and relabels confirm as Finish.
        dialog.findViewById(R.id.ivLike).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llFeedback).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.llRateLike).getVisibility());
        assertEquals("Finish", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());

        // Confirming with zero stars is refused with a toast, and the screen stays open.
        stars.setRating(0);
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
        // At 3 stars, confirm thanks the user, finishes the screen and sets SetRateUs without
        // opening the store, unlike the 4.5-star case in the next test.
        stars.setRating(3);
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("Thanks for Review Us.", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing() && rateUsSet());
        assertNull(shadowOf(share).getNextStartedActivity());

        // With SetRateUs set, pressing back is expected to finish the share screen again.
        share = backToRateDialog();
        assertTrue(share.isFinishing());
    }

    @Test
    public void rateDialogHighRatingOpensStoreAndAskLaterAsksAgain() throws Exception {
        ShareActivity share = backToRateDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ask-me-later finishes the screen but leaves SetRateUs unset, so the dialog appears again
        // on the next back.
        dialog.findViewById(R.id.askmelater).performClick();
        assertTrue(share.isFinishing());
        assertFalse(rateUsSet());

        share = backToRateDialog();
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4.5f);
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(Uri.parse("market://details?id=" + share.getPackageName()), shadowOf(share).getNextStartedActivity().getData());
        assertTrue(share.isFinishing() && rateUsSet());

        // Clears the flag so the dialog shows a third time; no-sorry is expected to set it as
        // well.
        DefaultPrefs.putBoolean(RuntimeEnvironment.getApplication(), "SetRateUs", false);
        share = backToRateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.nosorry).performClick();
        assertTrue(share.isFinishing() && rateUsSet());
    }
}
