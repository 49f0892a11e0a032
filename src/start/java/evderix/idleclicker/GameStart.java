/*
 * Runs the app headless the way a launch does: it resolves the launcher intent, lets
 * LoadingActivity hand over, and starts MainActivity with the intent that was produced. It then
 * advances both the wall clock and the looper clock for about three seconds. Next it prints the
 * title, the current strip title and the text of each visible row. Last, it draws the decor view
 * into a bitmap and saves it as a PNG; NATIVE graphics mode makes that drawing produce real
 * pixels.
 */
package evderix.idleclicker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the game in its host, Robolectric, from the launcher intent, lets the game loop
 * run a few seconds, prints what the window shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the launcher through create, start and resume, so its onCreate schedules
        // the timeout and starts the ad load.
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        // Queued main-looper work runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(loading.get()).getNextStartedActivity();
        loading.destroy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Thirty rounds of a 100 ms sleep plus a 100 ms looper advance give about three seconds on
        // both clocks: the game loop follows wall time, and posted work follows the looper clock.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        MainActivity activity = controller.get();
        System.out.println("Title: " + activity.getTitle());
        PagerTabStrip strip = (PagerTabStrip) activity.findViewById(R.id.pts_main);
        // Child 1 of the strip is the current page's title, as the page tests show.
        System.out.println("Page: " + ((TextView) strip.getChildAt(1)).getText());
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.linearLayoutList);
        // A null list means the layout has no such view; rows that are gone or invisible are
        // skipped.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                StringBuilder row = new StringBuilder();
                texts(rows.getChildAt(i), row);
                System.out.println("Row: " + row);
            }
        }
        View window = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must have been laid
        // out by this point.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist; try-with-resources closes
        // the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        // Runs the remaining lifecycle steps, so the activity's teardown code runs before the test
        // ends.
        controller.pause().stop().destroy();
    }

    /**
     * Walks the tree depth-first and returns at any view that is not visible, so a hidden group's
     * children are never read. Each non-empty text is appended with " | " between entries and line
     * breaks turned into spaces, so a button reading "$4.00", a line break and then "Lvl: 0"
     * prints as "$4.00 Lvl: 0".
     */
    private static void texts(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
