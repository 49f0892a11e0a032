package evderix.idleclicker;

final class AutoTickTask implements Runnable {
    private MainActivity activity;

    AutoTickTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on the scheduler thread, not the UI thread.
        this.activity.gameState.save(this.activity.preferences);
    }
}
