/*
 * Lets one tutorial call be posted or scheduled as a Runnable; each run() makes the call again on
 * the same GameState.
 */
package evderix.idleclicker;

final class TutorialAdvanceTask implements Runnable {
    private GameState gameState;

    TutorialAdvanceTask(GameState gameState) {
        this.gameState = gameState;
    }

    @Override
    public final void run() {
        // Advances the tutorial of the GameState given at construction.
        this.gameState.tutorial.advance();
    }
}
