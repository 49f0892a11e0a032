/*
 * Immutable value for one tutorial step; the viewIds array is kept as passed, not copied, so later
 * changes to it show through the step.
 */
package evderix.idleclicker;

/**
 * One tutorial step: its index in the steps, the views it shows and its text.
 */
public final class TutorialStep {
    public final int index;
    public final int[] viewIds;
    public final String text;

    public TutorialStep(int index, int[] viewIds, String text) {
        this.index = index;
        this.viewIds = viewIds;
        this.text = text;
    }
}
