/*
 * Stand-in for the support library's compiled action bar activity (android.support.v7.app.d),
 * written over the framework Activity that Robolectric runs.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v7.widget.Toolbar;

public class d extends Activity {

    /** Called by each fragment that attaches to this activity. */
    public void a(Fragment fragment) {
    }

    /** Makes the toolbar this activity's action bar, where the options menu shows. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar. */
    public a d() {
        // Never null, unlike the support library's action bar getter, which gives null when there
        // is no action bar.
        return new a(getActionBar());
    }

    /** The fragment manager. */
    public o c() {
        return new o(getFragmentManager());
    }
}
