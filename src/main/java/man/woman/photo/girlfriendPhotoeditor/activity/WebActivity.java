/*
 * Shows the page at AppConfig.privacyLink in a WebView that starts zoomed out to the page width,
 * with JavaScript on and pinch zoom but no on-screen zoom buttons. Links starting with http: or
 * https: load inside the view, other schemes are handed to the system with a toast if no app takes
 * them, and Back finishes the screen.
 */
package man.woman.photo.girlfriendPhotoeditor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import man.woman.photo.girlfriendPhotoeditor.R;
import man.woman.photo.girlfriendPhotoeditor.config.AppConfig;

public class WebActivity extends AppCompatActivity {
    private WebView privacyWebView;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        privacyWebView = this.findViewById(R.id.wvPrivacyPolicy);
        // Scale 1 together with overview mode and a wide viewport makes the page open fully zoomed
        // out to fit the screen width.
        privacyWebView.setInitialScale(1);
        privacyWebView.getSettings().setLoadWithOverviewMode(true);
        privacyWebView.getSettings().setUseWideViewPort(true);
        privacyWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        privacyWebView.setScrollbarFadingEnabled(true);
        privacyWebView.getSettings().setBuiltInZoomControls(true);
        privacyWebView.getSettings().setDisplayZoomControls(false);
        WebSettings webSettings = privacyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        privacyWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors only show the WebView's description as a toast; the page is left as
                // it is.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Otherwise allow the OS to handle it
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                    // Returns true whether or not an app opened the link, so the WebView never
                    // tries to load the non-web URL itself.
                    return true;
                }
            }
        });

        // showPopup only opens this screen when privacyLink is non-null.
        privacyWebView.loadUrl(AppConfig.privacyLink);
    }

}
