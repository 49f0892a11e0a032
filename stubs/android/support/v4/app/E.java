/*
 * Stand-in for the support library's compiled ListFragment (android.support.v4.app.E).
 */
package android.support.v4.app;

import android.view.View;
import android.widget.ListView;

public class E extends Fragment {

    /** The list view, android.R.id.list in the fragment's view, or null before it is made. */
    public final ListView L() {
        View view = getView();
        // This stub gives null when the fragment has no view, where the support library's
        // ListFragment throws IllegalStateException.
        return view == null ? null : (ListView) view.findViewById(android.R.id.list);
    }
}
