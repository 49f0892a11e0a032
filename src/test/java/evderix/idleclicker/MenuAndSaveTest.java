/*
 * Covers the Reset and About menu items and persistence in the default SharedPreferences. That
 * includes the saveData string written on pause, the scheduled save, loading on the next open, and
 * catching up on time away through previousTime. Robolectric keeps these preferences for the whole
 * test, so a reopened activity reads what the earlier one wrote.
 */
package evderix.idleclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Reset and About menu items, saving, loading and time away. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSaveTest extends GameHarness {

    private SharedPreferences prefs() {
        // Looked up through the current activity on each call, so it stays valid after a close and
        // reopen.
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void resetAsksThenGivesAFreshWorldKeepingTheBest() {
        open();
        // A best time stored before the reset must survive it.
        prefs().edit().putLong("previousBest", 1234L).commit();
        // Together with the starting $4, this pays for the seven Bronze levels asserted below.
        game.addMoney(100);
        buy(0, 7);
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals("Are you sure that you want to reset and lose all progress?", shadowOf(dialog()).getMessage().toString());
        // The negative button cancels, so level 7 stays.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(7, mine(0).level);

        shadowOf(activity).clickMenuItem(R.id.action_reset);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive button, money is back to the starting $4, Bronze is at level 0 and
        // Coal is hidden again, while previousBest is untouched.
        assertEquals(4.0, game.getTotalMoney(), 1e-9);
        assertEquals(0, mine(0).level);
        assertEquals("$4.00\nLvl: 0", text(mine(0).view, R.id.toolButton));
        assertEquals(View.GONE, mine(1).view.getVisibility());
        assertEquals(1234L, prefs().getLong("previousBest", 0L));
        // Buying after the reset shows the level-1 price again, so prices follow the new level 0.
        buy(0, 1);
        assertEquals(1, mine(0).level);
        assertEquals("$4.28\nLvl: 1", text(mine(0).view, R.id.toolButton));
    }

    @Test
    public void aboutShowsTheVersionTogglesTheChangelogAndOpensTheLicenses() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AlertDialog about = dialog();
        // The title carries the app's version name.
        assertEquals("About - v1.0", shadowOf(about).getTitle());
        View changelog = about.findViewById(R.id.aboutchangelogtext);
        assertEquals(View.GONE, changelog.getVisibility());
        // The changelog title switches its text between gone and visible on each click.
        about.findViewById(R.id.aboutchangelogtitle).performClick();
        assertEquals(View.VISIBLE, changelog.getVisibility());
        about.findViewById(R.id.aboutchangelogtitle).performClick();
        assertEquals(View.GONE, changelog.getVisibility());
        about.findViewById(R.id.aboutcreditstitle).performClick();
        idle();
        // The credits title opens a second dialog: a list of notices whose first entry names
        // LicensesDialog.
        assertNotEquals(about, dialog());
        ViewGroup notices = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(((TextView) notices.getChildAt(0)).getText().toString().contains("LicensesDialog"));
    }

    @Test
    public void leavingSavesAndStartingAgainRestoresTheGame() throws Exception {
        open();
        game.addMoney(1000);
        buy(0, 10);
        buy(1, 1);
        // Coal's first level is what makes the third mine visible.
        assertEquals(View.VISIBLE, mine(2).view.getVisibility());
        play(100);
        // The test relies on pause() writing saveData; the values read next are the ones the
        // reopened game must match.
        controller.pause();
        String saved = prefs().getString("saveData", "");
        double money = game.getTotalMoney();
        double earned = game.getTotalEarned();
        int pending = game.getAvailableAchievements().size();
        close();

        // A new activity loads from the same preferences. Money, earnings, pending achievements,
        // the Bronze level, the third mine's visibility and the refinery panel of a level-10 mine
        // all come back.
        open();
        assertEquals(money, game.getTotalMoney(), 1e-9);
        assertEquals(earned, game.getTotalEarned(), 1e-9);
        assertEquals(pending, game.getAvailableAchievements().size());
        assertEquals(10, mine(0).level);
        assertEquals(View.VISIBLE, mine(2).view.getVisibility());
        assertEquals(View.VISIBLE, mine(0).view.findViewById(R.id.linearLayout1).getVisibility());
        play(100);
        controller.pause();
        // Saving again after a short run must give the identical string, so a load followed by a
        // save adds no drift.
        assertEquals(saved, prefs().getString("saveData", ""));
    }

    @Test
    public void scheduleSavesWhileTheGameRuns() throws Exception {
        open();
        buy(0, 1);
        // The key is matched with its trailing comma so that "level":1 is not found as the start
        // of a longer number such as 10.
        assertFalse(prefs().getString("saveData", "").contains("\"level\":1,"));
        // The save lands within about 5.5 seconds with no pause.
        play(5500);
        assertTrue(prefs().getString("saveData", "").contains("\"level\":1,"));
    }

    @Test
    public void timeAwayFinishesRunsAddsAutomatedRunsAndRefines() throws Exception {
        open();
        game.addMoney(1000);
        buy(0, 7);
        buy(1, 1);
        // Page 2's first row is Bronze's automation, bought here with the money left over.
        turnTo(2);
        ((android.view.ViewGroup) activity.findViewById(R.id.linearLayoutList)).getChildAt(0)
                .findViewById(R.id.autobuyUpgradeButton).performClick();
        turnTo(1);
        // Starts a Coal run by hand; Coal is not automated.
        click(1, R.id.button1);
        play(100);
        controller.pause();
        double money = game.getTotalMoney();
        // Ore is counted at face value because refining moves ore into money one for one, as the
        // refinery test shows, so refining while away leaves worth unchanged.
        double worth = money + mine(0).totalOre + mine(1).totalOre;
        // Moving previousTime 9000 ms into the past makes the resume treat the game as away for
        // nine seconds.
        prefs().edit().putLong("previousTime", prefs().getLong("previousTime", 0) - 9000).commit();
        controller.resume();
        // Re-read so that the assertions see whatever gameState the activity holds after resuming.
        game = activity.gameState;
        play(100);
        assertEquals(1, mine(0).upgrade.currentLevel);
        assertTrue(game.getTotalMoney() > money);
        // Three automated Bronze runs of 14 (a little more for the time the test takes) and the end
        // of Coal's run of 20, partly refined.
        double gained = game.getTotalMoney() + mine(0).totalOre + mine(1).totalOre - worth;
        // The window runs from 61.5 to 67 around the expected 62.
        assertTrue(gained > 3 * 14 + 20 - 0.5 && gained < 3 * 14 + 20 + 5);
        assertFalse(mine(1).isRunning());
    }
}
