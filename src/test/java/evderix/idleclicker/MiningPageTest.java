/*
 * Drives the mining page through taps and the real game loop. It covers buying levels singly and
 * in bulk, unlocking later mines, timed runs with their progress bar and pickaxe animation, the
 * refinery and its meter game, selling, the first-launch tutorial and the flashing next-tab title.
 * Money starts at $4, which a test spends on the first Bronze level when it needs one.
 */
package evderix.idleclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mining Operations page as a player uses it. */
@RunWith(RobolectricTestRunner.class)
public class MiningPageTest extends GameHarness {

    @Test
    public void buyingALevelTakesItsCostAndShowsTheNext() {
        open();
        // The first level costs exactly the starting $4, leaving zero.
        buy(0, 1);
        assertEquals(1, mine(0).level);
        assertEquals(0.0, game.getTotalMoney(), 1e-9);
        assertEquals("$4.28\nLvl: 1", text(mine(0).view, R.id.toolButton));
        // With no money left, the second tap buys nothing.
        buy(0, 1);
        assertEquals(1, mine(0).level);
    }

    @Test
    public void buyFactorCyclesAndBuysTheBulkOrSingleLevels() {
        open();
        // Each menu click moves the factor one step through x1, x10 and x100, so four clicks from
        // the start end on x10.
        String[] titles = {"x10", "x100", "x1", "x10"};
        for (String title : titles) {
            shadowOf(activity).clickMenuItem(R.id.action_buy_factor);
            assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_buy_factor).getTitle().toString());
        }
        // $4 pays for one level, not ten: single levels are bought until one is not affordable.
        buy(0, 1);
        assertEquals(1, mine(0).level);
        // This is the exact price of levels 2 to 11. With exactly that money, one tap at x10 buys
        // all ten and leaves about zero, which ties the helper to the real purchase.
        double bulk = CurrencyFormatter.getBulkCost(mine(0), 10);
        game.addMoney(bulk);
        buy(0, 1);
        assertEquals(11, mine(0).level);
        assertEquals(0.0, game.getTotalMoney(), 1e-6);
    }

    @Test
    public void bronzePastLevelSixRevealsCoalAndCoalRevealsIron() {
        open();
        game.addMoney(1000);
        buy(0, 6);
        // Six levels leave Coal hidden; the seventh reveals it, and Coal's first level reveals the
        // third mine.
        assertEquals(View.GONE, mine(1).view.getVisibility());
        buy(0, 1);
        assertTrue(mine(1).unlocked);
        assertEquals(View.VISIBLE, mine(1).view.getVisibility());
        assertFalse(mine(2).unlocked);
        buy(1, 1);
        assertTrue(mine(2).unlocked);
        assertEquals(View.VISIBLE, mine(2).view.getVisibility());
    }

    @Test
    public void miningRunFillsOverItsDurationThenAddsOre() throws Exception {
        open();
        click(0, R.id.button1);
        // Without a level, the run button does nothing.
        assertFalse(mine(0).isRunning());
        buy(0, 1);
        click(0, R.id.button1);
        assertTrue(mine(0).isRunning());
        play(1500);
        int progress = mine(0).getViews().progressBar.getProgress();
        // The run is still going at 1.5 seconds, with the bar between 300 and 900 and the pickaxe
        // rotating, and it has ended by 3.1 seconds.
        assertTrue(progress > 300 && progress < 900);
        assertTrue(mine(0).getViews().pickaxe.getAnimation() instanceof RotateAnimation);
        play(1600);
        assertFalse(mine(0).isRunning());
        // A level-1 run yields 2.00 ore; afterwards the pickaxe carries an alpha animation
        // instead.
        assertEquals("2.00", text(mine(0).view, R.id.totalOre));
        assertTrue(mine(0).getViews().pickaxe.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void refineryOpensPastLevelFourTurnsOreIntoMoneyAndIsRepaired() throws Exception {
        open();
        game.addMoney(100);
        buy(0, 4);
        // Four levels keep the refinery panel hidden; the fifth shows the Refinery dialog and the
        // panel.
        assertEquals(View.GONE, mine(0).view.findViewById(R.id.linearLayout1).getVisibility());
        buy(0, 1);
        assertEquals("The Refinery", shadowOf(dialog()).getTitle());
        assertEquals(View.VISIBLE, mine(0).view.findViewById(R.id.linearLayout1).getVisibility());
        mine(0).totalOre = 100;
        double money = game.getTotalMoney();
        play(1000);
        assertTrue(mine(0).totalOre < 100);
        // Each unit of ore refined adds exactly one unit of money: 100 minus what is left equals
        // the money gained.
        assertEquals(money + 100 - mine(0).totalOre, game.getTotalMoney(), 1e-6);
        assertTrue(activity.getTitle().toString().startsWith("$:"));
        // A new refinery runs its meter game: the repair icon shows, and repair sets the meter's
        // value as the efficiency, which then decays.
        assertTrue(mine(0).converter.isEfficiencyGameEnabled());
        assertEquals(View.VISIBLE, mine(0).converter.views.repairIcon.getVisibility());
        int meter = mine(0).converter.getDisplayEfficiency(true);
        click(0, R.id.button11);
        assertFalse(mine(0).converter.isEfficiencyGameEnabled());
        assertEquals(meter, mine(0).converter.getDisplayEfficiency(true));
        // The shown percent is getEfficiencyPercent(true) divided by 10 and truncated, so 734
        // would read "73%".
        assertEquals((int) (mine(0).converter.getEfficiencyPercent(true) / 10f) + "%", text(mine(0).view, R.id.repairPercentageText));
        play(2000);
        // Two seconds later, the displayed efficiency is below what repair set.
        assertTrue(mine(0).converter.getDisplayEfficiency(true) < meter);
    }

    @Test
    public void sellAllGivesThreeQuartersOfTheOresValue() throws Exception {
        open();
        buy(0, 1);
        click(0, R.id.button1);
        play(3100);
        click(0, R.id.sellAllButton);
        // The run yielded 2 ore, which sold for 1.5, so selling pays 0.75 per ore.
        assertEquals(1.5, game.getTotalMoney(), 1e-9);
        assertEquals(0.0, mine(0).totalOre, 1e-9);
    }

    @Test
    public void tutorialFollowsTheFirstPurchaseRunAndSaleOnTheFirstLaunchOnly() throws Exception {
        open();
        View row = mine(0).view;
        // Each tutorial step sits in the first mine's row, in order: level up, then mine, then
        // sell; the sale hides them all.
        assertTutorial(row, R.id.tutorial1, "Level up your Mine");
        buy(0, 1);
        assertTutorial(row, R.id.tutorial2, "Begin Mining");
        click(0, R.id.button1);
        play(3100);
        assertTutorial(row, R.id.tutorial3, "Sell your Ore for Cash");
        click(0, R.id.sellAllButton);
        assertTutorial(row, 0, null);
        close();
        // Reopening shows no step, so finishing the tutorial is kept across launches.
        open();
        assertTutorial(mine(0).view, 0, null);
    }

    private void assertTutorial(View row, int shownId, String text) {
        // A shownId of 0 expects every step hidden, since no resource id is 0.
        for (int id : new int[] {R.id.tutorial1, R.id.tutorial2, R.id.tutorial3}) {
            assertEquals(id == shownId ? View.VISIBLE : View.GONE, row.findViewById(id).getVisibility());
        }
        if (text != null) {
            assertEquals(text, text(row.findViewById(shownId), R.id.tutorial_text));
        }
    }

    @Test
    public void runWithEnoughMoneyFlashesTheNextTabUntilPageOneShows() {
        open();
        buy(0, 1);
        click(0, R.id.button1);
        assertTrue(activity.textAnimator == null || !activity.textAnimator.isRunning());
        // 122 is above the $121.60 Bronze automation cost shown in PagesTest; with that money,
        // starting a run sets textAnimator going on the strip's next-page title.
        game.addMoney(122);
        click(0, R.id.button1);
        assertTrue(activity.textAnimator.isRunning());
        TextView next = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.pts_main)).getChildAt(2);
        assertEquals(next, activity.textAnimator.getTarget());
        // Tapping that title turns to page 2 and the flashing continues; tapping the previous
        // title, which returns to page 1, stops it.
        next.performClick();
        assertTrue(activity.textAnimator.isRunning());
        ((android.view.ViewGroup) activity.findViewById(R.id.pts_main)).getChildAt(0).performClick();
        assertFalse(activity.textAnimator.isRunning());
    }
}
