/*
 * Timeout for LoadingActivity. run executes on the Timer's own thread, so it marks the timer as
 * fired and then posts LoadingTimeoutTask to the UI thread to proceed.
 */
package evderix.idleclicker;

import java.util.TimerTask;

final class LoadingTimerTask extends TimerTask {
    LoadingActivity loadingActivity;

    LoadingTimerTask(LoadingActivity loadingActivity) {
        this.loadingActivity = loadingActivity;
    }

    @Override
    public final void run() {
        this.loadingActivity.setTimerFired(true);
        this.loadingActivity.runOnUiThread(new LoadingTimeoutTask(this));
    }
}
