/*
 * Serves as the base for the Robolectric tests. open() pauses the frame clock, builds and resumes
 * MainActivity, and copies its gameState into game. The helpers tap real views and advance the
 * looper after each tap, and close() runs after every test. Tests that start the activity another
 * way assign controller, activity and game themselves, so close() still tears it down. play() is
 * the only helper that waits on real time.
 */
package evderix.idleclicker;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import game.OreMine;

/**
 * Starts MainActivity as the app does, drives its game loop on Robolectric's clock and ends it
 * after each test, so no loop outlives its test.
 */
abstract class GameHarness {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameState game;

    MainActivity open() {
        // Frames follow the test's clock, so endless view animations can't spin idle().
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A copy of the reference taken at open(); where the activity may hold a different
        // gameState later, the field has to be re-read, as the time-away test does.
        game = activity.gameState;
        idle();
        return activity;
    }

    @After
    public void close() {
        // controller is null when a test never opened an activity, and the isDestroyed check makes
        // close() do nothing after a test has already called it itself.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Runs what the main looper holds, past a few frames (a frame lifts the layout barrier). */
    static void idle() {
        // Each call moves the looper clock 50 ms and runs whatever falls due, which covers a few
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the game loop run for ms of wall time (its clock), with frames drawn as it goes. */
    static void play(long ms) throws InterruptedException {
        // Polls in 20 ms sleeps and idles the looper each time, so play(100) makes about five
        // rounds; the closing 60 ms sleep and idle run any work due at the end.
        long end = System.nanoTime() + ms * 1000000L;
        while (System.nanoTime() < end) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(60);
        idle();
    }

    /** Turns the pager to a page by tapping the titles in its strip, as a player does. */
    void turnTo(int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.pts_main);
        // Clicks child 2 while b() is below the target and child 0 while it is above, one click
        // per round; the target must be reachable by such clicks or the loop keeps going.
        while (pager.b() != page) {
            strip.getChildAt(pager.b() < page ? 2 : 0).performClick();
        }
        idle();
    }

    OreMine mine(int index) {
        return game.mines.get(index);
    }

    void click(int mine, int viewId) {
        // Looks the view up inside that mine's own row, so an id shared by every row finds this
        // mine's copy.
        mine(mine).view.findViewById(viewId).performClick();
        idle();
    }

    /** Taps a mine's buy button. */
    void buy(int mine, int times) {
        for (int i = 0; i < times; i++) {
            click(mine, R.id.toolButton);
        }
    }

    String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    static AlertDialog dialog() {
        // Returns the most recent dialog shown, whichever step opened it; the cast throws if that
        // dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
