/*
 * Races a 5-second java.util.Timer against an InterstitialAd load. onCreate schedules
 * LoadingTimerTask and registers LoadingAdListener before starting the load. proceed() lets only
 * its first caller start MainActivity and finish this activity, and LaunchTest shows a later call
 * being ignored.
 */
package evderix.idleclicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;

/**
 * The launcher: shows the loading screen while the ad loads, then hands over to MainActivity once
 * the ad closes or fails, or the timer runs out first.
 */
public class LoadingActivity extends Activity {
    private static final long TIMEOUT_MS = 5000L;

    /**
     * Written through setTimerFired; volatile so that a write from the timer thread is seen by
     * other threads.
     */
    volatile boolean timedOut = false;
    Timer timer;
    InterstitialAd loader;
    private boolean proceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        timer = new Timer();
        // Scheduled before the load starts, so the timeout counts from creation whatever the ad
        // does.
        timer.schedule(new LoadingTimerTask(this), TIMEOUT_MS);
        loader = new InterstitialAd();
        loader.a(new LoadingAdListener(this));
        loader.load();
    }

    final void setTimerFired(boolean fired) {
        this.timedOut = fired;
    }

    final void proceed() {
        if (!proceeded) {
            // Set before anything else, so a second arrival, from either the timer or the ad
            // listener, does nothing.
            proceeded = true;
            // Cancels the pending timeout when the ad path wins, so it cannot fire after the
            // handover.
            timer.cancel();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
