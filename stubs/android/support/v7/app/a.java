/*
 * Stand-in for the support library's compiled action bar (android.support.v7.app.a), over the
 * framework ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the bar's elevation. */
    public void a(float elevation) {
        if (bar != null) {
            bar.setElevation(elevation);
        }
    }
}
