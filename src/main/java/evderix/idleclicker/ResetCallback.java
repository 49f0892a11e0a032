package evderix.idleclicker;

final class ResetCallback extends com.a.a.g {
    private MainActivity activity;

    ResetCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // The shown page binds its views to the fresh world, as it does when it resumes.
        this.activity.gameState.clearSave();
        this.activity.findCurrentFragment().o();
        this.activity.gameState.refreshViews(this.activity);
    }
}
