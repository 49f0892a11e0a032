/*
 * Relays four callbacks to LoadingActivity. a and b both call proceed, and c finishes the
 * activity. d cancels the timer and starts the loader, unless timedOut is already set.
 */
package evderix.idleclicker;

final class LoadingAdListener extends com.google.android.gms.ads.a_2 {
    private LoadingActivity loadingActivity;

    LoadingAdListener(LoadingActivity loadingActivity) {
        this.loadingActivity = loadingActivity;
    }

    @Override
    public final void a() {
        this.loadingActivity.proceed();
    }

    @Override
    public final void b() {
        this.loadingActivity.proceed();
    }

    @Override
    public final void c() {
        this.loadingActivity.finish();
    }

    @Override
    public final void d() {
        if (!this.loadingActivity.timedOut) {
            this.loadingActivity.timer.cancel();
            this.loadingActivity.loader.start();
        }
    }
}
