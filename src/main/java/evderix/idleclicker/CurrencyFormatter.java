/*
 * Static helpers with no state beyond two shared formatters: the price of buying several mine
 * levels, fixed-pattern money text, elapsed-time text and a linear rescale.
 */
package evderix.idleclicker;

import java.text.DecimalFormat;

import game.OreMine;

/**
 * Number, cost and time helpers shared by the game and its pages.
 */
public final class CurrencyFormatter {
    private static final DecimalFormat largeFormat = new DecimalFormat("0.000E0");
    private static final DecimalFormat smallFormat = new DecimalFormat("0.00");

    private CurrencyFormatter() {
    }

    /** Maps value linearly from inMin..inMax onto outMin..outMax. */
    public static double mapRange(double value, double inMin, double inMax, double outMin, double outMax) {
        // Example: mapRange(5, 0, 10, 100, 200) gives 100 + 5 * 100 / 10 = 150; equal inMin and
        // inMax divide by zero and yield an infinite or NaN double.
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    /** The price of the next count levels of the mine, each priced as OreMine.buy prices one. */
    public static double getBulkCost(OreMine mine, int count) {
        // A count of zero or less skips the loop and returns 0.
        double cost = 0;
        for (int i = 0; i < count; i++) {
            // Adds a geometric series term by term: with initial cost 4, multiplier 2, level 1 and
            // count 2 it gives 4*2 + 4*4 = 24. The initial cost is narrowed to float before the
            // multiply.
            cost += (float) mine.initialUpgradeCost * Math.pow(mine.costMultiplier, mine.level + i);
        }
        return cost;
    }

    /** "0.00", or "0.000E0" above 100000. */
    public static String format(double value) {
        // Exactly 100000 still uses the two-decimal pattern, and 123456.789 becomes "1.235E5";
        // both patterns take their symbols from the default locale.
        return value > 100000 ? largeFormat.format(value) : smallFormat.format(value);
    }

    /** The span from start to end in milliseconds, as "1d 2h 3m 4s" without the leading zero units. */
    public static String formatDuration(long start, long end) {
        // A negative span is clamped to zero, giving "0s".
        long seconds = Math.max(end - start, 0) / 1000;
        long days = seconds / 86400, hours = seconds / 3600 % 24, minutes = seconds / 60 % 60;
        String text = seconds % 60 + "s";
        // Once a larger unit is nonzero, the zero units below it stay: 3600000 ms gives "1h 0m
        // 0s", and 90061000 ms gives "1d 1h 1m 1s".
        if (days + hours + minutes > 0) text = minutes + "m " + text;
        if (days + hours > 0) text = hours + "h " + text;
        if (days > 0) text = days + "d " + text;
        return text;
    }
}
