/*
 * Lets one tutorial call be posted or scheduled as a Runnable; each run() makes the call again on
 * the same GameState.
 */
package evderix.idleclicker;

final class TutorialHideTask implements Runnable {
    private GameState gameState;

    TutorialHideTask(GameState gameState) {
        this.gameState = gameState;
    }

    @Override
    public final void run() {
           // Hides the tutorial steps of the GameState given at construction.
           this.gameState.tutorial.hideAllSteps();
    }
}
