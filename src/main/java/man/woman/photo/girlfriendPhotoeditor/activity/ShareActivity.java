/*
 * Shows the saved picture, fills a progress bar, then attaches share buttons that send the saved
 * image file through ACTION_SEND intents. The bitmap and the file path come from static fields of
 * EditingActivity1, so those fields must already be set when this screen starts. Back presses
 * depend on the SetRateUs flag stored through DefaultPrefs. While that flag is not true, a rating
 * dialog is posted one second later on progressHandler, the same Handler that drives the progress
 * animation. A connectivity broadcast receiver is registered in each onResume and removed in
 * onPause.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import man.woman.photo.girlfriendPhotoeditor.R;
import man.woman.photo.girlfriendPhotoeditor.config.ActivityCloseReceiver;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.DefaultPrefs;

public class ShareActivity extends AppCompatActivity {

    /**
     * Static, so every instance in the process shares it; showRateDialog posts no dialog while it
     * is true.
     */
    public static Boolean rateDialogShown = false;
    /**
     * A new receiver is created in each onResume and unregistered in onPause, so it is registered
     * only while the activity is resumed.
     */
    private BroadcastReceiver connectivityReceiver;
    ImageView finalImage;
    TextView pathText;
    TextView savedText;
    ProgressBar progressBar;
    /**
     * Current bar value, starting at 1; the runnable adds one before each step and resets it to 1
     * once it passes 100.
     */
    int progressCount = 1;
    /**
     * Created along with the activity and bound to that thread's looper; it runs both the progress
     * steps and the delayed rate task, so onDestroy can cancel the pending task through it.
     */
    Handler progressHandler = new Handler();
    // Fills the progress bar step by step, then shows the saved path and enables the share buttons.
    Runnable progressRunnable = new Runnable() {
        public void run() {
            // Worked trace: the run posted from onCreate raises 1 to 2, and each later run adds
            // one and reposts after 20 ms. The 99th run sets 100 and the 100th reaches 101 and
            // takes the finish branch, so the fill lasts about 100 × 20 ms, or two seconds.
            ShareActivity.this.progressCount = ShareActivity.this.progressCount + 1;
            if (ShareActivity.this.progressCount > 100) {
                ShareActivity.this.progressCount = 1;
                // Removes any queued copy of this runnable; the return below skips the repost, so
                // the loop ends here.
                ShareActivity.this.progressHandler.removeCallbacks(ShareActivity.this.progressRunnable);
                ShareActivity.this.pathText.setVisibility(View.VISIBLE);
                ShareActivity.this.savedText.setVisibility(View.VISIBLE);
                // Share listeners are attached only at this point, so taps on the share rows do
                // nothing until the bar completes.
                ShareActivity.this.setupShareButtons();
                return;
            }
            ShareActivity.this.progressBar.setProgress(ShareActivity.this.progressCount);
            ShareActivity.this.progressHandler.postDelayed(ShareActivity.this.progressRunnable, 20);
        }
    };
    LinearLayout whatsappLayout;
    LinearLayout facebookLayout;
    LinearLayout instagramLayout;
    LinearLayout moreLayout;
    /**
     * One intent shared by the three app-specific rows and changed in place by each tap.
     */
    Intent shareIntent;
    /**
     * Holds the SetRateUs value as read by showRateDialog.
     */
    private boolean rateUsSet;
    /**
     * Stays null until the delayed task builds the dialog; onBackPressed treats null as meaning
     * that no dialog exists yet.
     */
    private Dialog rateDialog;
    /**
     * Set to true by any of the three reaction icons and never cleared in this class.
     */
    private boolean optionSelected;
    private Runnable rateTask;

    /**
     * Finds the four share rows and builds the shared ACTION_SEND intent, which carries a text
     * line and a file URI for the saved image. The first three rows set one app package on that
     * same intent and start it. The fourth row builds its own intent and wraps it in a chooser. It
     * is called only from the progress runnable, once the bar is full.
     */
    public void setupShareButtons() {
        this.facebookLayout = findViewById(R.id.ll_fb);
        this.whatsappLayout = findViewById(R.id.ll_whats);
        this.instagramLayout = findViewById(R.id.ll_insta);
        this.moreLayout = findViewById(R.id.ll_more);
        this.shareIntent = new Intent(Intent.ACTION_SEND);
        this.shareIntent.setType("image/*");
        // The package name is appended directly after AppConfig.storeUrl, with no separator added
        // here.
        this.shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Created By : " + AppConfig.storeUrl + getPackageName());
        // The stream is a file URI built from EditingActivity1.savedImagePath, read once when the
        // buttons are set up.
        this.shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditingActivity1.savedImagePath)));
        this.facebookLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Each row sets its own package before starting, so any package left by an
                    // earlier tap is replaced.
                    ShareActivity.this.shareIntent.setPackage("com.facebook.katana");
                    ShareActivity.this.startActivity(ShareActivity.this.shareIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.whatsappLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    ShareActivity.this.shareIntent.setPackage("com.whatsapp");
                    ShareActivity.this.startActivity(ShareActivity.this.shareIntent);
                } catch (ActivityNotFoundException e) {
                  Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.instagramLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    ShareActivity.this.shareIntent.setPackage("com.instagram.android");
                    ShareActivity.this.startActivity(ShareActivity.this.shareIntent);
                } catch (ActivityNotFoundException e) {
                   Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.moreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A separate intent with no package set, so the chooser can list every app that
                // accepts an image; the shared field intent, which may still carry a package from
                // an earlier tap, is not reused here.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appName + " Create By : " + AppConfig.storeUrl + ShareActivity.this.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditingActivity1.savedImagePath)));
                ShareActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
            }
        });
    }

    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the stored flag on each call, so a choice saved earlier is honored. Because rateTask
     * is never set back to null, at most one dialog task is posted per activity instance, however
     * often back is pressed.
     */
    private void showRateDialog() {
        this.rateUsSet = DefaultPrefs.getBoolean(this, "SetRateUs", false);
        if (!this.rateUsSet && !rateDialogShown && this.rateTask == null) {
            // The dialog is built one second after the request, and rateDialog is assigned only
            // when this task runs; rateTask marks the pending request and is dropped at destroy.
            this.rateTask = new Runnable() {
                public void run() {
                    ShareActivity.this.rateDialog = new Dialog(ShareActivity.this, R.style.DialogAnimationLeftToRight);
                    // The title is removed before setContentView on the dialog as well.
                    ShareActivity.this.rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ShareActivity.this.rateDialog.setContentView(R.layout.rate_dialog_pager);
                    // A transparent window lets only the layout's own background show.
                    ShareActivity.this.rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // With touch-outside and back cancelling both off, only the dialog's own
                    // buttons can close it.
                    ShareActivity.this.rateDialog.setCanceledOnTouchOutside(false);
                    ShareActivity.this.rateDialog.setCancelable(false);
                    final RatingBar ratingBar = ShareActivity.this.rateDialog.findViewById(R.id.ratingBar);
                    final TextView askMeLater = ShareActivity.this.rateDialog.findViewById(R.id.askmelater);
                    final TextView noSorry = ShareActivity.this.rateDialog.findViewById(R.id.nosorry);
                    final TextView confirm = ShareActivity.this.rateDialog.findViewById(R.id.confirm);
                    final TextView txtRate = ShareActivity.this.rateDialog.findViewById(R.id.txtRate);
                    final EditText etFeedback = ShareActivity.this.rateDialog.findViewById(R.id.etFeedback);
                    final ImageView like = ShareActivity.this.rateDialog.findViewById(R.id.ivLike);
                    final ImageView dislike = ShareActivity.this.rateDialog.findViewById(R.id.ivDisLike);
                    final ImageView smile = ShareActivity.this.rateDialog.findViewById(R.id.ivSmile);
                    LinearLayout llButtons = ShareActivity.this.rateDialog.findViewById(R.id.llRating);
                    final LinearLayout llLike = ShareActivity.this.rateDialog.findViewById(R.id.llRateLike);
                    final LinearLayout llFeedback = ShareActivity.this.rateDialog.findViewById(R.id.llFeedback);
                    final LinearLayout llDecision = ShareActivity.this.rateDialog.findViewById(R.id.lldecision);
                    // Maps the whole-star value to a label and a color: 0 hides the label, 1 and 2
                    // are dark red, 3 is blue, and 4 and 5 are green. The int cast truncates, so a
                    // rating of 3.5 shows the text for 3.
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            txtRate.setVisibility(View.VISIBLE);
                            if (((int) ratingBar.getRating()) == 0) {
                                txtRate.setVisibility(View.INVISIBLE);
                            } else if (((int) ratingBar.getRating()) == 1) {
                                txtRate.setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.darkred));
                                txtRate.setText("Hate it.");
                            } else if (((int) ratingBar.getRating()) == 2) {
                                txtRate.setText("Dislike it.");
                                txtRate.setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.darkred));
                            } else if (((int) ratingBar.getRating()) == 3) {
                                txtRate.setText("It's Ok");
                                txtRate.setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.blue));
                            } else if (((int) ratingBar.getRating()) == 4) {
                                txtRate.setText("Liked it.");
                                txtRate.setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.green_notification));
                            } else if (((int) ratingBar.getRating()) == 5) {
                                txtRate.setText("Loved it.");
                                txtRate.setTextColor(ContextCompat.getColor(ShareActivity.this, R.color.green_notification));
                            }
                        }
                    });
                    // Highlights the like icon and resets the other two. While llLike is still
                    // visible, it slides that panel out, slides the feedback panel in and turns
                    // confirm into a Finish button. A later tap, after the panel is gone, only
                    // changes the icons.
                    like.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ShareActivity.this.optionSelected = true;
                            dislike.setImageResource(R.drawable.dislike_icon);
                            smile.setImageResource(R.drawable.happiness_icon);
                            like.setImageResource(R.drawable.like_icon_green);
                            if (llLike.getVisibility() == View.VISIBLE) {
                                if (ShareActivity.this.optionSelected) {
                                    llLike.setAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_right));
                                    llLike.setVisibility(View.GONE);
                                    llFeedback.setAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_right2));
                                    llFeedback.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    // noSorry and askMeLater become INVISIBLE rather than GONE, so
                                    // they still take up their space in the layout.
                                    noSorry.setVisibility(View.INVISIBLE);
                                    askMeLater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    etFeedback.requestFocus();
                                    llDecision.setVisibility(View.VISIBLE);
                                    return;
                                }
                                Toast.makeText(ShareActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Same steps as the like listener, with only the dislike icon highlighted.
                    dislike.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ShareActivity.this.optionSelected = true;
                            dislike.setImageResource(R.drawable.dislike_icon_green);
                            smile.setImageResource(R.drawable.happiness_icon);
                            like.setImageResource(R.drawable.like_icon);
                            if (llLike.getVisibility() == View.VISIBLE) {
                                if (ShareActivity.this.optionSelected) {
                                    llLike.setAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_right));
                                    llLike.setVisibility(View.GONE);
                                    llFeedback.setAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_right2));
                                    llFeedback.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    noSorry.setVisibility(View.INVISIBLE);
                                    askMeLater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    llDecision.setVisibility(View.VISIBLE);
                                    etFeedback.requestFocus();
                                    return;
                                }
                                Toast.makeText(ShareActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Same steps again, with only the smile icon highlighted.
                    smile.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ShareActivity.this.optionSelected = true;
                            dislike.setImageResource(R.drawable.dislike_icon);
                            smile.setImageResource(R.drawable.happiness_icon_green);
                            like.setImageResource(R.drawable.like_icon);
                            if (llLike.getVisibility() == View.VISIBLE) {
                                if (ShareActivity.this.optionSelected) {
                                    llLike.setAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_right));
                                    llLike.setVisibility(View.GONE);
                                    llFeedback.setAnimation(AnimationUtils.loadAnimation(ShareActivity.this, R.anim.slide_right2));
                                    llFeedback.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    noSorry.setVisibility(View.INVISIBLE);
                                    askMeLater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    llDecision.setVisibility(View.VISIBLE);
                                    etFeedback.requestFocus();
                                    return;
                                }
                                Toast.makeText(ShareActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    askMeLater.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Stores false, so the flag still allows the dialog to be offered on a
                            // later visit, yet this screen still closes.
                            DefaultPrefs.putBoolean(ShareActivity.this.getApplicationContext(), "SetRateUs", false);
                            ShareActivity.this.rateDialog.cancel();
                            ShareActivity.this.setResult(RESULT_OK);
                            ShareActivity.this.finish();
                        }
                    });
                    noSorry.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Stores true, so on later visits a back press finishes the screen at
                            // once with no dialog.
                            DefaultPrefs.putBoolean(ShareActivity.this.getApplicationContext(), "SetRateUs", true);
                            ShareActivity.this.rateDialog.cancel();
                            ShareActivity.this.setResult(RESULT_OK);
                            ShareActivity.this.finish();
                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Worked cases: a rating of 0 only shows a toast and keeps the dialog
                            // open. A rating of 2.5 or 3 counts as low and closes with a thanks
                            // toast. A rating of 3.5 or more closes the dialog and then opens the
                            // store page. Each closing path stores true for SetRateUs.
                            float rating = ratingBar.getRating();
                            if (rating > 0.0f) {
                                if (rating <= 3.0f) {
                                    Toast.makeText(ShareActivity.this, "Thanks for Review Us.", Toast.LENGTH_LONG).show();
                                    DefaultPrefs.putBoolean(ShareActivity.this.getApplicationContext(), "SetRateUs", true);
                                    ShareActivity.this.rateDialog.dismiss();
                                    ShareActivity.this.setResult(RESULT_OK);
                                    ShareActivity.this.finish();
                                } else {
                                    DefaultPrefs.putBoolean(ShareActivity.this.getApplicationContext(), "SetRateUs", true);
                                    ShareActivity.this.rateDialog.cancel();
                                    ShareActivity.this.setResult(RESULT_OK);
                                    ShareActivity.this.finish();
                                    // finish only schedules the teardown, so this startActivity
                                    // call still runs from this activity after finish returns.
                                    ShareActivity.this.openPlayStore();
                                }
                            } else {
                                Toast.makeText(ShareActivity.this, "Please select rating", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // The dialog is shown on the thread that owns progressHandler, where this task
                    // runs.
                    ShareActivity.this.rateDialog.show();
                }
            };
            // The one-second delay runs on progressHandler; onDestroy removes this task if the
            // activity is destroyed first.
            this.progressHandler.postDelayed(this.rateTask, 1000);
        }
    }

    public void onBackPressed() {
        // Once "SetRateUs" is true, back just closes the screen. Otherwise the first back press
        // opens the rating dialog. While it is pending or rateDialog is set, back does nothing, and
        // the non-cancelable dialog must close the screen itself.
        if (DefaultPrefs.getBoolean(this, "SetRateUs", false)) {
            setResult(RESULT_OK);
            finish();
        } else if (this.rateDialog == null) {
            showRateDialog();
        }
    }

    /**
     * Reads the bitmap and the path that EditingActivity1 left in static fields, so both must be
     * set before this activity is created.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        this.finalImage = findViewById(R.id.iv_finalimage);
        this.finalImage.setImageBitmap(EditingActivity1.finalBitmap);
        this.pathText = findViewById(R.id.tv_path);
        this.savedText = findViewById(R.id.tv_saved);
        this.progressBar = findViewById(R.id.progressbar);
        this.pathText.setText(EditingActivity1.savedImagePath);
        // The animation starts only when the bar's current progress equals 1, the starting value
        // of progressCount. With any other value the bar stays still and the share rows get no
        // listeners.
        if (this.progressBar.getProgress() == 1) {
            this.progressHandler.postDelayed(this.progressRunnable, 20);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only the rate task is removed, so a dialog still pending cannot be built after the
        // activity is destroyed.
        this.progressHandler.removeCallbacks(this.rateTask);
    }

    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that the matching onResume registered.
        unregisterReceiver(this.connectivityReceiver);
    }

    protected void onResume() {
        super.onResume();
        // A new ActivityCloseReceiver is given this activity and receives CONNECTIVITY_ACTION
        // broadcasts until onPause.
        this.connectivityReceiver = new ActivityCloseReceiver(this);
        registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
