// Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members the app calls, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
