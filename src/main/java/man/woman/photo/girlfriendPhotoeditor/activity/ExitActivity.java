/*
 * A confirm-to-exit screen with a four-column grid of promoted apps from the exit feed.
 * refreshApps chooses where the apps come from. Online, it asks AppListLoader for the exit feed,
 * and the result comes back through onExitLoaded into AppConfig.exitApps and the grid. Offline, it
 * uses the list already in memory, or else the JSON cached in preferences under exit_json. Only
 * the exit callback does anything here; the splash and trending callbacks are empty because this
 * class requests only loadExit. A connectivity receiver is registered in onResume and removed in
 * onPause.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import man.woman.photo.girlfriendPhotoeditor.R;
import man.woman.photo.girlfriendPhotoeditor.adapter.AppListAdapter;
import man.woman.photo.girlfriendPhotoeditor.config.ActivityCloseReceiver;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;
import man.woman.photo.girlfriendPhotoeditor.config.PrefsHelper;
import man.woman.photo.girlfriendPhotoeditor.model.AppItem;
import man.woman.photo.girlfriendPhotoeditor.network.AppListLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks before the app closes and shows the exit feed's apps. Yes sets RESULT_OK, which closes the
 * screens that started this one; No only closes this screen.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListLoader.LoadCallback {

    private AppListLoader loader;
    private RecyclerView rvExitApps;
    /**
     * Created anew on each resume and released on each pause, so at most one registration is live
     * at a time.
     */
    private ActivityCloseReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        loader = new AppListLoader();
        rvExitApps = findViewById(R.id.rvExitApps);
        // Four columns, vertical scrolling, not reversed.
        rvExitApps.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        findViewById(R.id.btnExitYes).setOnClickListener(this);
        findViewById(R.id.btnExitNo).setOnClickListener(this);
    }

    private void showApps(ArrayList<AppItem> apps) {
        rvExitApps.setAdapter(new AppListAdapter(this, apps, 1));
    }

    /**
     * Online the exit feed is loaded; offline the exit apps already in memory are shown, else the
     * cached exit JSON.
     */
    public void refreshApps() {
        // Online, the grid stays as it is until onExitLoaded arrives; the offline branches show
        // their list at once.
        if (AppConfig.isNetworkAvailable(this)) {
            loader.loadExit(this, AppConfig.exitPath);
        } else if (AppConfig.exitApps.size() > 0) {
            showApps(AppConfig.exitApps);
        } else {
            String cached = PrefsHelper.getInstance(this).getPref("exit_json");
            if (!TextUtils.isEmpty(cached)) {
                try {
                    // The cached text must be an object with a data array. For example,
                    // {"data":[{"application_name":"Cached App",...}]} yields one item. A parse
                    // error is only logged, and the grid is left without an adapter.
                    showApps(loader.parseApps(new JSONObject(cached).getJSONArray("data")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> apps) {
    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> apps) {
        // As on the splash screen, a null or empty result leaves an empty list in AppConfig.
        AppConfig.exitApps = apps != null ? apps : new ArrayList<AppItem>();
        showApps(AppConfig.exitApps);
    }

    @Override
    public void onTrendingLoaded(ArrayList<AppItem> apps) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnExitYes) {
            // Only Yes sets a result; No finishes with the default RESULT_CANCELED, which leaves
            // the calling screen open.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for CONNECTIVITY_ACTION broadcasts while this screen is in front.
        connectivityReceiver = new ActivityCloseReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(connectivityReceiver);
    }
}
