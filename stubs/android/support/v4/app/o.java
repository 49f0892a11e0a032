/*
 * Stand-in for the support library's compiled fragment manager (android.support.v4.app.o), over
 * the framework FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class o {
    public final FragmentManager manager;

    public o(FragmentManager manager) {
        this.manager = manager;
    }
}
