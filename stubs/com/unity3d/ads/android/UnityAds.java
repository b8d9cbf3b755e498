// Stand-in for Unity Ads, which no registry here serves: a video takes 3 s to fetch, and a shown
// video plays to its end at once, after which the next one is fetched.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean fetched;

    private UnityAds() {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        fetch();
    }

    private static void fetch() {
        fetched = false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            fetched = true;
            listener.onFetchCompleted();
        }, 3000);
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static boolean canShow() {
        return fetched;
    }

    public static void setZone(String zoneId) {
    }

    public static void show() {
        if (!fetched) {
            return;
        }
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("", false);
        listener.onHide();
        fetch();
    }
}
