package evderix.idleclicker;

final class PeriodicTickTask implements Runnable {
    private MainActivity activity;

    PeriodicTickTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs on the scheduler thread, not the UI thread.
        this.activity.gameState.save(this.activity.preferences);
    }
}
