/*
 * One-shot layout listener that hands a view's laid-out width and height to
 * gameState.setLayoutSize.
 */
package evderix.idleclicker;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private GameState gameState;
    private final View view;

    LayoutSizeListener(GameState gameState, View view) {
        this.gameState = gameState;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregister this observer after use:
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        // Read after a layout pass, so these are the laid-out sizes rather than the 0 a view
        // reports before layout.
        int width = this.view.getWidth();
        int height = this.view.getHeight();
        this.gameState.setLayoutSize(width, height);
    }
}
