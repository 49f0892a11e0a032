/*
 * Background driver of the game. doInBackground calls MainActivity.tick repeatedly until the task
 * is cancelled or tick returns false. After each tick, publishProgress makes onProgressUpdate
 * redraw through gameState.updateViews on the UI thread.
 */
package evderix.idleclicker;

import android.os.AsyncTask;

final class GameLoopTask extends AsyncTask {
    private MainActivity activity;
    private boolean running;

    GameLoopTask(MainActivity activity) {
        this.running = true;
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        while (this.running && !this.isCancelled()) {
            this.running = this.activity.tick();
            this.publishProgress(new Integer[0]);
        }

        return 1L;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        this.activity.gameState.updateViews(this.activity);
    }
}
