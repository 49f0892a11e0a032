/*
 * Hides every step view of the given tutorial when run; Tutorial.init posts it to the UI thread.
 */
package evderix.idleclicker;

final class TutorialRunnable implements Runnable {
    private Tutorial tutorial;

    TutorialRunnable(final Tutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public final void run() {
        this.tutorial.hideAllSteps();
    }
}
