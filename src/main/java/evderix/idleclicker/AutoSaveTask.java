/*
 * Each run() reads the activity's gameState and preferences fields afresh and writes that state
 * into those preferences, so a replaced gameState is the one that gets saved.
 */
package evderix.idleclicker;

final class AutoSaveTask implements Runnable {
    private MainActivity activity;

    AutoSaveTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on the scheduler thread, not the UI thread.
        this.activity.gameState.save(this.activity.preferences);
    }
}
