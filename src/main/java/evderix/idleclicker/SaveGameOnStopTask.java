package evderix.idleclicker;

final class SaveGameOnStopTask implements Runnable {
    private GameState activity;

    SaveGameOnStopTask(GameState activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Saves automation state through the GameState given at construction.
        this.activity.automation.advance();
    }
}
