package evderix.idleclicker;

final class LoadGameTask implements Runnable {
    private GameState activity;

    LoadGameTask(GameState activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
           // Loads automation state through the GameState given at construction.
           this.activity.automation.hideAllSteps();
    }
}
