/*
 * Listener on the main pager. Each a(position) call redraws the game views through
 * gameState.refreshViews. If MainActivity's tab flash is still running and position is 1, it also
 * ends the flash and restores the label's saved colour.
 */
package evderix.idleclicker;

import android.widget.TextView;

final class PageChangeListener extends com.b.a.a_2 {
    private MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int position) {
        this.activity.gameState.refreshViews(this.activity);

        // Stop the tab flash once page 1 is shown
        if (this.activity.textAnimator != null && this.activity.textAnimator.isRunning()) {
            if (position == 1) {
                this.activity.textAnimator.end();
                TextView tv = (TextView) this.activity.textAnimator.getTarget();
                if (tv != null) {
                    tv.setTextColor(this.activity.originalTextColor);
                }
            }
        }

    }
}
