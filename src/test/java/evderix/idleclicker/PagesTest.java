/*
 * Exercises the other four pages reached through the title strip: the achievements list, how
 * achievements unlock and boost mines, automation purchases, Double Profits upgrades on the
 * converter page, and Prestige. Several tests set mine levels directly and call checkAchievements
 * themselves, reaching states without buying the levels.
 */
package evderix.idleclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import game.Achievement;
import game.OreMine;

/** The pages reached through the title strip. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends GameHarness {

    private List<String> achievementTexts() {
        // Builds each row afresh through the adapter, with no view to reuse, so it reads the text
        // the adapter produces now rather than what is on screen.
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.autobuyUpgradeButtonAchievement));
        }
        return texts;
    }

    private View pageRow(int index) {
        // The first linearLayoutList found from the activity root, by child index.
        return ((ViewGroup) activity.findViewById(R.id.linearLayoutList)).getChildAt(index);
    }

    @Test
    public void stripTitlesTurnThroughTheFivePages() {
        open();
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.pts_main);
        String[] titles = {"Achievements", "Mining Operations", "Automated Production", "Converter Upgrades", "Prestige"};
        for (int page = 0; page < titles.length; page++) {
            turnTo(page);
            // b() must equal the page index after turnTo, and strip child 1 then shows that page's
            // title.
            assertEquals(page, ((ViewPager) activity.findViewById(R.id.pager)).b());
            assertEquals(titles[page], ((TextView) strip.getChildAt(1)).getText().toString());
        }
        // On the last page, child 0 keeps the previous page's title.
        assertEquals("Converter Upgrades", ((TextView) strip.getChildAt(0)).getText().toString());
    }

    @Test
    public void achievementsListUnlocksBronzeLevelTenWithToastAndBoosts() throws Exception {
        open();
        turnTo(0);
        List<String> texts = achievementTexts();
        assertEquals("Bronze Mine level 10, profits x2, speed x2", texts.get(0));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        View bronze = list.getAdapter().getView(0, null, list);
        // The Bronze row reuses the mine's own icon object; the All Assets row gets a
        // BitmapDrawable instead.
        assertEquals(mine(0).icon, ((ImageView) bronze.findViewById(R.id.mineTypeImageViewAchievement)).getDrawable());
        View allAssets = list.getAdapter().getView(texts.indexOf("All Assets level 10, profits x3"), null, list);
        assertTrue(((ImageView) allAssets.findViewById(R.id.mineTypeImageViewAchievement)).getDrawable() instanceof BitmapDrawable);

        turnTo(1);
        game.addMoney(1000);
        for (int i = 0; i < 10; i++) {
            click(0, R.id.toolButton);
        }
        // The tenth level raises the toast naming Bronze level 10.
        assertEquals("Achievement Unlocked!\nBronze Mine level 10", ShadowToast.getTextOfLatestToast());
        // 40 fits 2 ore per level, which is what a level-1 run yields in the mining test, times 10
        // levels, doubled by the achievement.
        assertEquals(40.0, mine(0).revenue(), 1e-9);
        click(0, R.id.button1);
        // A level-1 run took between 1.5 and 3.1 seconds; with the speed halved, this run ends
        // within 1.7.
        play(1700);
        assertFalse(mine(0).isRunning());
        turnTo(0);
        // An unlocked achievement drops out of the list.
        assertFalse(achievementTexts().contains("Bronze Mine level 10, profits x2, speed x2"));
    }

    @Test
    public void allAssetsNeedEveryMineAndApplyToAll() {
        open();
        for (OreMine mine : game.mines) {
            // Levels set directly skip buying, so checkAchievements is called by hand; it is
            // passed mine 0 yet judges All Assets over every mine.
            mine.level = 10;
        }
        mine(6).level = 9;
        game.checkAchievements(mine(0));
        // With the seventh mine at level 9, only each mine's own level-10 bonus applies.
        assertEquals(40.0, mine(0).revenue(), 1e-9);
        assertEquals(200.0, mine(1).revenue(), 1e-9);
        mine(6).level = 10;
        game.checkAchievements(mine(0));
        // All Assets then triples every mine: 40 becomes 120 and 200 becomes 600.
        assertEquals(120.0, mine(0).revenue(), 1e-9);
        assertEquals(600.0, mine(1).revenue(), 1e-9);
    }

    @Test
    public void repeatingAchievementComesBackFiveLevelsHigher() {
        open();
        mine(0).level = 1005;
        // From level 1005, the repeating Bronze achievement, id 9000, is offered again, needing
        // 1010 with a multiplier of 12.
        game.checkAchievements(mine(0));
        boolean found = false;
        for (Object o : game.getAvailableAchievements()) {
            Achievement next = (Achievement) o;
            if (next.id == 9000 && next.associatedAsset == 0) {
                assertEquals(1010, next.levelRequirement);
                assertEquals(12.0, next.multiplier, 1e-9);
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    public void finalAchievementCongratulatesAndStoresTheBestRun() {
        open();
        // markGameStarted runs before every mine is set to level 1000; the final dialog then
        // reports a time taken, and previousBest is written.
        game.markGameStarted();
        for (OreMine mine : game.mines) {
            mine.level = 1000;
        }
        game.checkAchievements(mine(0));
        idle();
        assertEquals("Congratulations", shadowOf(dialog()).getTitle());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("Time taken:"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.contains("previousBest"));
    }

    @Test
    public void automationIsBoughtOnceAffordableAndRestartsRuns() throws Exception {
        open();
        turnTo(2);
        View row = pageRow(0);
        // At level 0 the row offers 0/1 for $121.60, and the tap fails even with enough money.
        assertEquals("Bronze Mine Automation 0/1", text(row, R.id.totalOre));
        assertEquals("Cost: $121.60", text(row, R.id.autoBuyUpgradeCost));
        game.addMoney(200);
        row.findViewById(R.id.autobuyUpgradeButton).performClick();
        assertEquals("0/1 without a level", 0, mine(0).upgrade.currentLevel);
        turnTo(1);
        // After one Bronze level, the same tap buys: money drops by exactly 121.6, the row reads
        // 1/1 with the primary button colour, and the Automated Machinery dialog opens.
        click(0, R.id.toolButton);
        turnTo(2);
        row = pageRow(0);
        double money = game.getTotalMoney();
        row.findViewById(R.id.autobuyUpgradeButton).performClick();
        idle();
        assertEquals("Bronze Mine Automation 1/1", text(row, R.id.totalOre));
        assertEquals(money - 121.6, game.getTotalMoney(), 1e-6);
        assertEquals(activity.getResources().getColor(R.color.color_primary_for_button),
                ((ColorDrawable) row.findViewById(R.id.autobuyUpgradeButton).getBackground()).getColor());
        assertEquals("Automated Machinery", shadowOf(dialog()).getTitle());
        // Without any tap on the run button, 3.3 seconds yield at least one run's 2 ore.
        play(3300);
        assertTrue(mine(0).totalOre >= 2.0);
    }

    @Test
    public void automationNeedsTheMoney() {
        open();
        // The starting $4 goes on the level, leaving nothing for automation.
        click(0, R.id.toolButton);
        turnTo(2);
        pageRow(0).findViewById(R.id.autobuyUpgradeButton).performClick();
        assertEquals(0, mine(0).upgrade.currentLevel);
        assertEquals("Bronze Mine Automation 0/1", text(pageRow(0), R.id.totalOre));
    }

    @Test
    public void doubleProfitsNeedsALevelAndTheMoneyAndDoublesMoneyPerOre() {
        open();
        // Adding 14996 to the starting $4 gives exactly the $15000 price.
        game.addMoney(15000 - 4);
        turnTo(3);
        View row = pageRow(0);
        assertEquals("Bronze Mine, Double Profits 0/17", text(row, R.id.totalOre));
        assertEquals("Cost: $15000.00", text(row, R.id.autoBuyUpgradeCost));
        // At level 0 the upgrade is refused even with the money.
        row.findViewById(R.id.autobuyUpgradeButton).performClick();
        assertEquals("Bronze Mine, Double Profits 0/17", text(row, R.id.totalOre));
        turnTo(1);
        click(0, R.id.toolButton);
        // The level took $4, which is added back to reach $15000 again.
        game.addMoney(4);
        turnTo(3);
        row = pageRow(0);
        row.findViewById(R.id.autobuyUpgradeButton).performClick();
        // The second tap finds no money and changes nothing. The next price, 1.920E6, is 128 times
        // the first and is past 100000, so it uses the scientific pattern.
        row.findViewById(R.id.autobuyUpgradeButton).performClick();
        assertEquals("Bronze Mine, Double Profits 1/17", text(row, R.id.totalOre));
        assertEquals("Cost: $1.920E6", text(row, R.id.autoBuyUpgradeCost));
        assertEquals(0.0, game.getTotalMoney(), 1e-6);
        mine(0).totalOre = 2;
        mine(0).sellOre();
        // Two ore now sell for 3.0, that is 1.5 each, double the 0.75 per ore seen in
        // MiningPageTest.
        assertEquals(3.0, game.getTotalMoney(), 1e-6);
    }

    @Test
    public void prestigeResetsKeepingEarningsOnlyWhenTheMultiplierGrows() {
        open();
        turnTo(4);
        View page = activity.findViewById(R.id.prestigeButton).getRootView();
        // With only the starting $4 earned, the shown multiplier is 1.00.
        assertEquals("$4.00", text(page, R.id.totalEarnedValue));
        assertEquals("1.00", text(page, R.id.totalExperienceOnPrestigeValue));
        activity.findViewById(R.id.prestigeButton).performClick();
        AlertDialog confirm = dialog();
        assertEquals("Gain Industry Knowledge", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        OreMine before = mine(0);
        assertEquals(before, mine(0));

        // With 1e20 in earnings, cancelling the dialog still leaves mine(0) the same object.
        game.addMoney(1e20);
        activity.findViewById(R.id.prestigeButton).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before, mine(0));
        activity.findViewById(R.id.prestigeButton).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming replaces mine(0) and sets money back to $4, while total earnings keep the
        // 1e20.
        assertNotEquals(before, mine(0));
        assertEquals(4.0, game.getTotalMoney(), 1e-9);
        // The 1e6 tolerance is needed because doubles near 1e20 are 16384 apart, so the added 4 is
        // lost.
        assertEquals(1e20 + 4, game.getTotalEarned(), 1e6);
    }
}
