package evderix.idleclicker;

final class ResetCallback extends com.a.a.g {
    private MainActivity activity;

    ResetCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // Only clearSave is called; nothing else in the activity changes here.
        this.activity.gameState.clearSave();
    }
}
