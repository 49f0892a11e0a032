package evderix.idleclicker;

final class SaveGameOnStartTask implements Runnable {
    private GameState activity;

    SaveGameOnStartTask(GameState activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
           // Saves automation state through the GameState given at construction.
           this.activity.automation.advance();
    }
}
