/*
 * Main game screen. onCreate loads a GameState from the default shared preferences and starts a
 * GameLoopTask whose background thread calls tick about every 45 ms. It also attaches a
 * SectionsPagerAdapter to the pager and schedules AutoSaveTask on a single-thread executor.
 * onPause saves and stops both the loop and the autosave. onResume reloads the state if onPause
 * ran, then starts a fresh loop and executor in place of the old ones. Fragments register through
 * a(Fragment) and are found again by matching their position to pager.b(). The options menu cycles
 * the buy factor, offers a reset and shows the about dialog.
 */
package evderix.idleclicker;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import evderix.idleclicker.ui.PositionFragment;
import evderix.idleclicker.ui.PositionProvider;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Of the TabListener callbacks only onTabSelected acts; it forwards the tab's position to pager.a.
 */
public class MainActivity extends android.support.v7.app.d
        implements ActionBar.TabListener {

    /**
     * Wall-clock time of the previous tick. onResume resets it so the time spent paused is not fed
     * into the first tick after resuming.
     */
    public Long lastTickTime = System.currentTimeMillis();
    public Long elapsedOfflineTime = 0L;
    public GameState gameState;
    SharedPreferences preferences;
    /**
     * Set by startTabFlash. onPause and PageChangeListener end it and put originalTextColor back
     * on its target.
     */
    ObjectAnimator textAnimator;
    int originalTextColor;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager pager;
    private SectionsPagerAdapter pagerAdapter;
    /**
     * Only the latest loop is kept here; startGameLoop cancels the previous one before replacing
     * it.
     */
    private AsyncTask gameLoopTask;
    private MenuItem buyFactorItem;
    private long now = System.currentTimeMillis();
    private long lastFrameWindowStart = System.currentTimeMillis();
    /**
     * Ticks counted since lastFrameWindowStart; both are reset once the window is more than a
     * second old.
     */
    private int frameCount = 0;
    private float tickDelta = 0.0F; // tickdelta in ms
    /**
     * True while the state in memory is current. onPause clears it, and onResume then reloads from
     * preferences.
     */
    private boolean gameRunning = false;
    /**
     * Used by TitleUpdateTask: scientific notation above 100000, two decimals otherwise.
     */
    DecimalFormat bigNumberFormat = new DecimalFormat("0.000E0");
    DecimalFormat smallNumberFormat = new DecimalFormat("0.00");
    /**
     * Holds WeakReference<Fragment> entries, so registering a fragment does not keep it alive.
     * Cleared references stay in the list and the finders skip them. Copy-on-write lets
     * a(Fragment) add while a finder iterates.
     */
    private CopyOnWriteArrayList fragments = new CopyOnWriteArrayList();
    /**
     * Cycles 1, 10, 100 from the options menu and is passed to gameState.setClickPower.
     */
    private int buyFactor = 1;
    private ScheduledExecutorService scheduler;
    /**
     * Handle of the autosave schedule, cancelled before a new one is made.
     */
    private ScheduledFuture scheduledSave;

    /**
     * Called from GameLoopTask's background thread. It measures the time since the last tick,
     * posts the balance to the title, and advances the game by that delta. It then sleeps so each
     * tick takes at least 45 ms.
     */
    final boolean tick() {
        now = System.currentTimeMillis();
        tickDelta = now - lastTickTime;
        lastTickTime = now;
        double totalmoney = gameState.getTotalMoney();
        // setTitle must run on the UI thread, so the balance read here is handed over in a
        // TitleUpdateTask.
        runOnUiThread(new TitleUpdateTask(this, totalmoney));

        gameState.update(tickDelta, this);

        // Pacing: if update took 12 ms the thread sleeps 33 ms, so the next tickDelta is about 45
        // ms and the loop runs near 22 ticks a second. An update longer than 45 ms skips the
        // sleep.
        long elapsedMs = System.currentTimeMillis() - now;
        if (elapsedMs < 45L) {
            try {
                Thread.sleep(45L - elapsedMs);
            } catch (InterruptedException e) {
            }
        }

        // Starts a new one-second window, and the count restarts from this tick.
        if (now - lastFrameWindowStart > 1000L) {
            frameCount = 0;
            lastFrameWindowStart = now;
        }
        ++frameCount;
        // Always true, so only cancellation stops GameLoopTask.
        return true;
    }

    /**
     * Cancels the running loop, if any, before starting a new one, so the old loop stops at its
     * next check instead of ticking beside the new one.
     */
    private void startGameLoop() {
        if (gameLoopTask != null) {
            gameLoopTask.cancel(true);
        }

        // The Integer argument is ignored by doInBackground.
        gameLoopTask = new GameLoopTask(this).execute(new Integer[]{0});
    }

    /**
     * Registers a fragment for findVisibleFragment and findCurrentFragment. Entries are never
     * removed, and the same fragment passed twice is stored twice.
     */
    @Override
    public final void a(Fragment fragment) {
        WeakReference<Fragment> wk = new WeakReference<Fragment>(fragment);
        fragments.add(wk);
    }

    /**
     * Does nothing until the adapter has built the position-0 page, since achievementsFragment is
     * null before then.
     */
    public final void refreshAchievements() {
        if (pagerAdapter.achievementsFragment != null) {
            pagerAdapter.achievementsFragment.refreshList();
        }
    }

    /**
     * Returns the first live registered fragment whose f() is true and whose getPosition(),
     * through PositionProvider or PositionFragment, equals pager.b(). It returns null when pager
     * is not set yet or nothing matches. Example: with pager.b() at 2, a live fragment reporting 2
     * is returned and one reporting 1 is skipped.
     */
    public final Fragment findVisibleFragment() {
        if (pager != null) {
            int position = pager.b();
            // Live fragments are copied out first, so the match loop holds strong references that
            // cannot be cleared mid-loop.
            ArrayList<Fragment> refs = new ArrayList<Fragment>();
            for (Object o : fragments) {
                WeakReference<Fragment> wk = (WeakReference<Fragment>) o;
                Fragment frag = wk.get();
                if (frag != null && frag.f()) {
                    refs.add(frag);
                }
            }

            for (Fragment frag : refs) {
                if (frag instanceof PositionProvider && ((PositionProvider) frag).getPosition() == position) {
                    return frag;
                }

                if (frag instanceof PositionFragment && ((PositionFragment) frag).getPosition() == position) {
                    return frag;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Same lookup as findVisibleFragment but without the f() filter. When several fragments report
     * the same position, the earliest registered wins.
     */
    public final Fragment findCurrentFragment() {
        if (pager != null) {
            int position = pager.b();
            ArrayList<Fragment> refs = new ArrayList<Fragment>();
            for (Object o : fragments) {
                WeakReference<Fragment> wk = (WeakReference<Fragment>) o;
                Fragment frag = wk.get();
                if (frag != null) {
                    refs.add(frag);
                }
            }

            for (Fragment frag : refs) {
                if (frag instanceof PositionProvider && ((PositionProvider) frag).getPosition() == position) {
                    return frag;
                }

                if (frag instanceof PositionFragment && ((PositionFragment) frag).getPosition() == position) {
                    return frag;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Flashes the text colour of the tab strip's third child, if it is a TextView, between its
     * current colour and white. Each leg lasts 325 ms, and a repeat count of 7 in REVERSE mode
     * gives 8 legs: 2600 ms, ending back on the starting colour.
     */
    public final void startTabFlash() {
        int white = Color.parseColor("#ffffff");
        PagerTabStrip pagerStrip = (PagerTabStrip) this.findViewById(R.id.pts_main);
        View v = pagerStrip.getChildAt(2);
        TextView titleText = v != null && v instanceof TextView ? (TextView) v : null;
        if (titleText != null) {
            int defaultColor = titleText.getTextColors().getDefaultColor();
            // Saved so onPause and PageChangeListener can restore it when they end the flash
            // early.
            this.originalTextColor = defaultColor;
            ArgbEvaluator evaluator = new ArgbEvaluator();
            String propertyName = "textColor";
            Object[] colorValues = new Object[]{Integer.valueOf(defaultColor), Integer.valueOf(white)};

            this.textAnimator = ObjectAnimator.ofObject(titleText, propertyName, evaluator, colorValues);
            this.textAnimator.setDuration(325L);
            this.textAnimator.setRepeatCount(7);
            this.textAnimator.setRepeatMode(ValueAnimator.REVERSE);
            this.textAnimator.start();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be set before load reads them.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.setContentView(R.layout.activity_main_pager);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.a(toolbar);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.d().a(0.0F);
        }

        // The state is created and loaded before the loop starts, so the first tick sees the saved
        // game.
        gameState = new GameState(this);
        gameState.load(this.preferences);
        // Marks the loaded state current, so the onResume that follows onCreate does not load it a
        // second time.
        gameRunning = true;
        gameState.openTutorial();
        this.startGameLoop();
        this.pagerAdapter = new SectionsPagerAdapter(this.c());
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pager.a(this.pagerAdapter);
        this.pager.a(new PageChangeListener(this));
        this.pager.a(1);
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        if (this.scheduledSave != null) {
            this.scheduledSave.cancel(false);
        }

        // Autosave runs on the scheduler's own thread: first after 5 s, then every 30 s (at 5, 35,
        // 65 s and so on).
        this.scheduledSave = this.scheduler.scheduleAtFixedRate(new AutoSaveTask(this), 5L, 30L, TimeUnit.SECONDS);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        // Kept so the buy-factor title can be changed when the factor cycles.
        buyFactorItem = menu.findItem(R.id.action_buy_factor);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_buy_factor) {
            // Cycles 1 → 10 → 100 → 1; for example, from 100 one tap gives 1 and the title x1. Any
            // other value is left unchanged.
            if (buyFactor == 1) {
                buyFactor = 10;
            } else if (buyFactor == 10) {
                buyFactor = 100;
            } else if (buyFactor == 100) {
                buyFactor = 1;
            }

            if (buyFactorItem != null) {
                buyFactorItem.setTitle("x" + buyFactor);
            }

            // The new factor reaches the game before the views are redrawn with it.
            gameState.setClickPower(buyFactor);
            gameState.refreshViews(this);
        }

        if (item.getItemId() == R.id.action_reset) {
            // Ask before resetting the game progress.
            com.a.a.f dialog = new com.a.a.f(this);
            // ResetCallback is passed in here; its a() clears the save, calls o() on
            // findCurrentFragment's result and refreshes the views.
            dialog.a(new ResetCallback(this));
            dialog.a("Reset");
            dialog.b("Are you sure that you want to reset and lose all progress?");
            dialog.c("Reset");
            dialog.e("Cancel");
            dialog.a();
        }

        if (item.getItemId() == R.id.action_about) {
            // About dialog with changelog and credits:
            LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, since the layout is handed to the dialog rather than added
            // to a view group here. Its changelog title toggles the changelog text, and its
            // credits title opens the licences.
            ScrollView layout = (ScrollView) inflater.inflate(R.layout.helpscroll,
                    null);
            ((TextView) layout.findViewById(R.id.aboutchangelogtitle))
                    .setOnClickListener(new ChangelogToggleListener(this, layout));
            ((TextView) layout.findViewById(R.id.aboutcreditstitle))
                    .setOnClickListener(new LicensesClickListener(this));
            com.a.a.f dialog = new com.a.a.f(this);
            dialog.a(layout, false);
            dialog.d("Close");

            // The versionName of this app's own package gives the title "About - v" plus that
            // name. The checked NameNotFoundException still has to be caught, and it falls back to
            // "About".
            try {
                String version = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
                String title = "About - v" + version;
                dialog.a(title);
            } catch (PackageManager.NameNotFoundException e) {
                dialog.a("About");
            }

            dialog.a();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves first, so progress is written even if the process is killed while paused. It then
     * stops the autosave schedule and the loop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        gameState.save(this.preferences);
        // Tells onResume that the state must be reloaded.
        gameRunning = false;
        if (scheduledSave != null) {
            // false lets an autosave that is already running finish instead of being interrupted.
            scheduledSave.cancel(false);
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }

        if (gameLoopTask != null) {
            // true interrupts tick's sleep, so the loop exits promptly.
            gameLoopTask.cancel(true);
        }
        gameState.paused = false;

        // Finishes an unfinished tab flash and puts the saved colour back, so the label isn't left
        // part-way through.
        if (textAnimator != null && textAnimator.isRunning()) {
            textAnimator.end();
            TextView tv = (TextView) textAnimator.getTarget();
            if (tv != null) {
                tv.setTextColor(originalTextColor);
            }
        }
    }

    /**
     * Also runs right after onCreate. gameRunning is then true, so no second load happens, and the
     * loop and autosave started in onCreate are replaced by new ones.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Restart the tick clock:
        lastTickTime = System.currentTimeMillis();
        if (gameState != null) {
            // Points the state at this activity instance before anything is loaded or drawn.
            gameState.setActivity(this);
            if (!gameRunning) {
                gameState.load(preferences);
                gameRunning = true;
            }
        }

        this.startGameLoop();
        gameState.refreshViews(this);
        if (scheduler != null) {
            // Shutting down the old executor also drops its periodic autosave, so only the
            // schedule made below keeps running.
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        if (scheduledSave != null) {
            scheduledSave.cancel(false);
        }

        scheduledSave = scheduler.scheduleAtFixedRate(new AutoSaveTask(this), 5L, 30L, TimeUnit.SECONDS);
        gameState.watchFirstMine();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        pager.a(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
