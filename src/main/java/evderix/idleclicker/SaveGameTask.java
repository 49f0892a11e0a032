package evderix.idleclicker;

final class SaveGameTask implements Runnable {
    private GameState activity;

    SaveGameTask(GameState activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Saves automation state through the GameState given at construction.
        this.activity.automation.advance();
    }
}
