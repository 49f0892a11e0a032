/*
 * Runnable that does nothing when run; the constructor ignores its GameState argument.
 */
package evderix.idleclicker;

final class NoOpTask implements Runnable {
   NoOpTask(GameState gameState) {
   }

   @Override
   public final void run() {
   }
}
