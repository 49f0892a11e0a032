/*
 * Shows the notice for an unlocked achievement and, when that achievement has id 1212, closes out
 * the run. run refreshes MainActivity's achievement list and then shows the text through the
 * shared gameState.toast, which it creates once and afterwards only re-texts. For id 1212 it reads
 * gameStartedAt and previousBest from the default shared preferences and records the current run
 * as the best when it is shorter or no best exists. It then hands a congratulation message to
 * com.a.a.f.
 */
package evderix.idleclicker;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import game.Achievement;

final class AchievementNotifier implements Runnable {
   private final Achievement achievement;
   private GameState gameState;

   AchievementNotifier(GameState gameState, Achievement achievement) {
      this.gameState = gameState;
      this.achievement = achievement;
   }

   /**
    * Touches views and a Toast, which Android allows only on the UI thread, so this has to be
    * posted there.
    */
   @Override
   public final void run() {
      ((MainActivity)this.gameState.activity).refreshAchievements();
      if (this.gameState.toast == null) {
         this.gameState.toast = Toast.makeText(this.gameState.activity, "Achievement Unlocked!\n" + this.achievement.name + " level " + this.achievement.levelRequirement, Toast.LENGTH_SHORT);
         // Centring is applied only when the toast is first made; the else branch keeps that view
         // and just swaps the text.
         TextView messageView = (TextView)this.gameState.toast.getView().findViewById(android.R.id.message);
         if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
         }

         this.gameState.toast.show();
      } else {
         this.gameState.toast.setText("Achievement Unlocked!\n" + this.achievement.name + " level " + this.achievement.levelRequirement);
         this.gameState.toast.show();
      }

      // Achievement 1212 completes the game
      if (this.achievement.id == 1212) {
         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.gameState.activity);
         // A stored 0, which is also the default, means no start time was recorded.
         long startedAt = preferences.getLong("gameStartedAt", 0L);
         String duration = CurrencyFormatter.formatDuration(startedAt, System.currentTimeMillis());
         long bestRun = preferences.getLong("previousBest", 0L);
         long currentRun = System.currentTimeMillis() - startedAt;
         // Example: a run of 2,400,000 ms against a best of 3,000,000 ms is a new best; with no
         // best stored (0), any run is.
         boolean isNewBest = currentRun < bestRun || bestRun == 0L;
         // Without a recorded start, the run's length is unknown and is not stored as the best.
         if (isNewBest && startedAt != 0L) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("previousBest", currentRun);
            editor.apply();
         }

         String diagMessage = this.gameState.activity.getResources().getString(R.string.completed_game_again);
         if (isNewBest) {
            diagMessage += "\n NEW HIGH SCORE";
            diagMessage += "\nTime taken: " + duration;
         } else {
            diagMessage += "\n Time taken: " + duration;
         }
         // With startedAt 0, isNewBest can still be true (bestRun 0), but the message is reset to
         // the bare string.
         if (startedAt == 0L) {
            diagMessage = this.gameState.activity.getResources().getString(R.string.completed_game_again);
         }

         com.a.a.f endlessModeDialog = new com.a.a.f(this.gameState.activity);
         endlessModeDialog.a("Congratulations");
         endlessModeDialog.b(diagMessage);
         endlessModeDialog.d("Activate Endless Mode");
         endlessModeDialog.a(false);
         endlessModeDialog.a();
      }
   }
}
