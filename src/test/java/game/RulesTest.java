/*
 * Checks game rules by their results: how a refinery's efficiency maps onto its conversion rate,
 * and how that rate averages over time away. It also checks how an achievement boosts a mine and
 * its refinery, how bulk prices add up, and how durations and amounts are formatted.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import evderix.idleclicker.CurrencyFormatter;

/** The game rules: refinery rates, achievement boosts and bulk prices. */
public class RulesTest {

    /**
     * Builds a level-0 refinery over a fresh mine and sets the efficiency field directly, so each
     * rate check starts from a chosen efficiency.
     */
    private static Refinery refinery(float efficiency) {
        Refinery refinery = new Refinery(0, new OreMine(), 1, 0.5);
        refinery.efficiency = efficiency;
        return refinery;
    }

    @Test
    public void efficiencyMapsOntoTheConversionRate() {
        // Worked points: efficiency 0, 350 and 700 give 500, 750 and 1000, a rise of 250 for each
        // 350 points up to 700, while the last 300 points up to 1000 climb to 2500.
        assertEquals(500, refinery(0).getEfficiencyPercent(false));
        assertEquals(750, refinery(350).getEfficiencyPercent(false));
        assertEquals(1000, refinery(700).getEfficiencyPercent(false));
        assertEquals(2500, refinery(1000).getEfficiencyPercent(false));
    }

    @Test
    public void aRefineryStartsAtItsGivenLevel() {
        Refinery refinery = new Refinery(2, new OreMine(), 1, 0.5);
        refinery.enabled = true;
        // The rate is read after one 16 ms tick with the refinery enabled, and level 2 with no
        // efficiency set must give exactly 1.0 conversion per second.
        refinery.tick(16);
        assertEquals(1.0, refinery.conversionsPerSecond, 1e-9);
    }

    @Test
    public void averageRateOverTimeAwayFollowsTheDecay() {
        // 60000 ms drops 100 points: above 700 only, across 700, and past 0 into the floor rate.
        assertEquals(2250.0, refinery(1000).computeProduced(1000, 60000f), 0.5);
        assertEquals(1053.57, refinery(750).computeProduced(750, 60000f), 0.5);
        // Twice the time away drops 200 points from 100, so the average of 517.86 lies just above
        // the rate of 500 that efficiency 0 gives.
        assertEquals(517.86, refinery(100).computeProduced(100, 120000f), 0.5);
    }

    @Test
    public void achievementMultipliesProfitsAndHalvesTheRunKeepingItsFraction() {
        OreMine mine = new OreMine();
        mine.converter = new Refinery(0, mine, 1, 0.5);
        mine.initialDuration = 3000;
        mine.duration = 3000;
        mine.currentDuration = 1500;
        mine.running = true;
        // A true last argument halves the run and keeps its progress, so 1500 of 3000 ms done
        // becomes 750 of 1500, still half. The mine and its refinery both take the multiplier of
        // 4.
        new Achievement(0, "Bronze Mine", 0, 10, 4, true).apply(mine);
        assertEquals(4, mine.achievementMultiplier);
        assertEquals(4, mine.converter.achievementMultiplier);
        assertEquals(1500, mine.duration);
        assertEquals(750, mine.currentDuration);
        // A false last argument leaves the duration at 1500 and multiplies the boost again: 4 x 2
        // = 8.
        new Achievement(0, "Bronze Mine", 0, 60, 2, false).apply(mine);
        assertEquals(8, mine.achievementMultiplier);
        assertEquals(1500, mine.duration);
    }

    @Test
    public void bulkCostSumsTheNextLevelsAndTimesAreReadable() {
        OreMine mine = new OreMine(0, "Bronze Mine", 0, 0, 3000, true, null, null, 4, 2, 1.07f);
        mine.level = 2;
        // With a base cost of 4 and growth of 1.07 at level 2, the next level costs 4 x 1.07^2,
        // about 4.58, and the one after costs 1.07 times that. 1.07f keeps the float growth rate,
        // so the sum matches to 1e-9.
        double next = 4 * Math.pow(1.07f, 2);
        assertEquals(next + next * 1.07f, CurrencyFormatter.getBulkCost(mine, 2), 1e-9);
        // 3723000 ms is 3723 s, that is 3600 + 120 + 3.
        assertEquals("1h 2m 3s", CurrencyFormatter.formatDuration(0L, 3723000L));
        assertEquals("100000.00", CurrencyFormatter.format(100000));
    }
}
