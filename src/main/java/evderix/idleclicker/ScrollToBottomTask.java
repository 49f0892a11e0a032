/*
 * Runnable that scrolls the given ScrollView to its bottom with fullScroll(FOCUS_DOWN); the
 * GameState argument is not kept.
 */
package evderix.idleclicker;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable {
    private final ScrollView scrollView;

    ScrollToBottomTask(GameState gameState, ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
