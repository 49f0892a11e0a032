/*
 * Announces an unlocked achievement through the shared gameState.toast after refreshing
 * MainActivity's achievement list, and treats id 1212 as finishing the game. For that id it first
 * sets gameState.refreshPending. It then compares the time since gameStartedAt in the default
 * shared preferences with previousBest, and saves the run as the new best when it is shorter or
 * when none was stored. Finally it passes a congratulation message with the formatted duration to
 * com.a.a.f.
 */
package evderix.idleclicker;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import game.Achievement;

final class GameCompletedNotifier implements Runnable {
    private final Achievement achievement;
    private GameState gameState;

    GameCompletedNotifier(GameState gameState, Achievement achievement) {
        this.gameState = gameState;
        this.achievement = achievement;
    }

    @Override
    public final void run() {
        ((MainActivity) this.gameState.activity).refreshAchievements();
        // One toast lives in gameState and is reused, so a burst of unlocks updates one notice
        // instead of queueing one toast per unlock.
        if (this.gameState.toast == null) {
            this.gameState.toast = Toast.makeText(this.gameState.activity, "Achievement Unlocked!\n" + this.achievement.name + " level " + this.achievement.levelRequirement, Toast.LENGTH_SHORT);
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
            gameState.refreshPending = true;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(gameState.activity);
            long startedAt = preferences.getLong("gameStartedAt", 0L);
            String duration = CurrencyFormatter.formatDuration(startedAt, System.currentTimeMillis());
            long bestRun = preferences.getLong("previousBest", 0L);
            // duration and currentRun each read the clock separately, so the stored best can
            // differ from the shown time by a few milliseconds.
            long currentRun = System.currentTimeMillis() - startedAt;
            // bestRun 0 means nothing is stored yet, so the first finished run counts as a new
            // best; otherwise a run of 1,800,000 ms beats a best of 2,000,000 ms but not one of
            // 1,500,000 ms.
            boolean isNewBest = currentRun < bestRun || bestRun == 0L;
            if (isNewBest && startedAt != 0L) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("previousBest", currentRun);
                // apply writes asynchronously, so the dialog below is not held up by the disk
                // write.
                editor.apply();
            }

            String diagMessage = gameState.activity.getResources().getString(R.string.completed_game_again);
            if (isNewBest) {
                diagMessage += "\n NEW HIGH SCORE";
                diagMessage += "\nTime taken: " + duration;
            } else {
                diagMessage += "\n Time taken: " + duration;
            }
            // Without a recorded start time only the plain message is shown
            if (startedAt == 0) {
                diagMessage = gameState.activity.getResources().getString(R.string.completed_game_again);
            }

            com.a.a.f dialog = new com.a.a.f(gameState.activity);
            dialog.a("Congratulations");
            dialog.b(diagMessage);
            dialog.d("Activate Endless Mode");
            dialog.a(false);
            dialog.a();
        }
    }
}
