/*
 * Declares one no-argument callback; the implementer is not told which mine called it.
 */
package game;

/**
 * Told by an OreMine once its views are bound.
 */
public interface LayoutWatcher {
    void watchLayout();
}
