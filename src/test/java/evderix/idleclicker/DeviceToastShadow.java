/*
 * Replaces Toast.getView in tests that use this shadow: the first call on a toast with no view
 * builds a LinearLayout holding a TextView with the message id and sets it as the toast's view, so
 * code that looks up that id finds a view.
 */
package evderix.idleclicker;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Test configuration: gives a text toast the view with android.R.id.message that a device below
 * target 30 gives, which Robolectric's own shadow never makes.
 */
@Implements(Toast.class)
public class DeviceToastShadow extends ShadowToast {

    @Implementation
    @Override
    protected View getView() {
        // Builds a view only when none exists yet, so a view set by the code under test is kept,
        // and later calls return the one built here.
        if (super.getView() == null) {
            TextView message = new TextView(RuntimeEnvironment.getApplication());
            message.setId(android.R.id.message);
            LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
            layout.addView(message);
            setView(layout);
        }
        return super.getView();
    }
}
