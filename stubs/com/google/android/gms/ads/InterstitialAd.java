/*
 * Plain stand-in for the ads library's interstitial ad (no ad service is rebuilt): loading reports
 * loaded to its listener, and start(), which would show it, reports it closed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void load() {
        // Always reports loaded, while the real ad makes a network request and can fail to load.
        handler.post(listener::d);
    }

    /** Shows the ad. */
    public void start() {
        handler.post(listener::a);
    }
}
