/*
 * UI-thread step of the loading timeout: posted by LoadingTimerTask, it calls proceed on that
 * task's LoadingActivity.
 */
package evderix.idleclicker;

final class LoadingTimeoutTask implements Runnable {
    private LoadingTimerTask timerTask;

    LoadingTimeoutTask(LoadingTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        this.timerTask.loadingActivity.proceed();
    }
}
