// Stand-in for the Wazz SDK's advertising, which no registry here serves: loadAd makes one ad ready,
// showAd uses it up.
package org.wazzapps.sdk;

import android.app.Activity;

public class WazzAdvertising {
    private boolean ready;

    public WazzAdvertising(Activity activity) {
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
    }
}
