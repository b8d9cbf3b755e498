// Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves: an ad takes 2 s to
// load and closes as soon as it is shown, each reported on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.postDelayed(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, 2000);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            handler.post(listener::onAdClosed);
        }
    }
}
