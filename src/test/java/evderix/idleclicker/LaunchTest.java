/*
 * Checks both ways LoadingActivity hands over: a normal launch through the launcher intent into a
 * running MainActivity on the mining page, and the timeout path, where a later ad callback must
 * start nothing. The first test fills in the harness fields itself so that close() tears
 * MainActivity down.
 */
package evderix.idleclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher hands over to MainActivity, which opens on Mining Operations. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameHarness {

    @Test
    public void launcherHandsOverToMiningOperations() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Built from the real launcher intent, so the manifest's launcher entry is what gets
        // checked.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        idle();
        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing confirms that finish() ran along with the start.
        assertTrue(loading.get().isFinishing());
        loading.destroy();

        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        activity = controller.get();
        game = activity.gameState;
        play(200);
        // The title shows only the starting money of $4.
        assertEquals("$:4.00", activity.getTitle().toString());
        TextView page = (TextView) ((ViewGroup) activity.findViewById(R.id.pts_main)).getChildAt(1);
        assertEquals("Mining Operations", page.getText().toString());
        assertEquals("Bronze Mine", mine(0).getName());
        assertEquals(View.VISIBLE, mine(0).view.getVisibility());
        assertEquals("$4.00\nLvl: 0", text(mine(0).view, R.id.toolButton));
    }

    @Test
    public void timerRunningOutFirstHandsOverOnceAndTheLateAdIsIgnored() {
        // create() alone runs onCreate and schedules the 5-second timer, but the test calls
        // LoadingTimerTask.run itself instead of waiting.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).create();
        assertNull(shadowOf(loading.get()).peekNextStartedActivity());
        new LoadingTimerTask(loading.get()).run();
        assertEquals(MainActivity.class.getName(), shadowOf(loading.get()).getNextStartedActivity().getComponent().getClassName());
        idle();
        // This call comes after the handover, as a late ad would; getNextStartedActivity already
        // took the first intent, so null here means there was no second start.
        new LoadingAdListener(loading.get()).a();
        assertNull(shadowOf(loading.get()).getNextStartedActivity());
        loading.destroy();
    }
}
