/*
 * Holds the running game's model: the money totals, the ordered mines list (each OreMine linked to
 * a Refinery and an automation Upgrade) and the achievement list, and keeps them in step with
 * storage and the screen. The constructor's init builds the seven default mines, refineries,
 * upgrades and achievements only when the stored firstStart flag is missing or true; otherwise
 * those lists stay empty until load parses the JSON that save wrote under saveData. During play,
 * update advances unlocked mines, checkAchievements unlocks rewards as levels rise, and
 * refreshViews and updateViews copy mine, refinery and upgrade state into whichever fragment is
 * showing. Outside init, load and resetKeepStart, the balance changes only through addMoney, whose
 * earned and spent totals feed calcMultiplier, and resetKeepStart and clearSave rebuild the
 * defaults through init while carrying a few stored keys over.
 */
package evderix.idleclicker;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import game.Achievement;
import game.MineViews;
import game.OreMine;
import game.Refinery;
import game.RefineryViews;
import game.LayoutWatcher;
import game.Upgrade;

import evderix.idleclicker.ui.AutomationFragment;
import evderix.idleclicker.ui.DoubleProfitFragment;
import evderix.idleclicker.ui.PrestigeFragment;
import evderix.idleclicker.ui.TechFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * watchLayout is the LayoutWatcher callback, and watchFirstMine registers this object with the
 * first mine through addListener. Several methods cast activity to MainActivity, so the Activity
 * given to the constructor or to setActivity has to be one.
 */
public final class GameState implements LayoutWatcher {

    /**
     * Raw list of automation Upgrade objects, one per mine on a fresh game; load replaces it with
     * the saved entries and links each to its mine by mineType. It stays empty when neither
     * first-start setup nor a successful load has filled it, and hasAutomationOwned then returns
     * false.
     */
    private ArrayList automations = new ArrayList();

    /**
     * The live mine list that update, checkAchievements, refreshViews and updateViews iterate.
     * init, load and clearSave assign a new list instead of clearing this one, so a reference
     * taken earlier keeps the old mines. Position 0 is the mine that watchLayout and
     * watchFirstMine use.
     */
    public ArrayList<OreMine> mines;
    boolean refreshPending;

    public final double getTotalMoney() {
        return totalMoney;
    }

    /**
     * Read from the stored firstStart key in init, where a missing key counts as true; when true,
     * the default content is built and the key is written back as false at once.
     */
    private boolean firstStart = true;
    /**
     * Ordered list of Achievement objects. checkAchievements appends a new copy each time a
     * repeating (id 9000) entry unlocks, so the list only grows during play; save writes it whole
     * and load rebuilds it from the saved entries.
     */
    private ArrayList achievements = new ArrayList();
    boolean paused = false;
    /**
     * The balance and earned total of a fresh game, and the default for both when load finds no
     * saved value; resetKeepStart also puts the balance back to it.
     */
    private static double startingMoney = 4;
    /**
     * Current balance, saved and loaded as raw long bits through writeDouble and readDouble.
     */
    private double totalMoney;
    // These values are used to calculate the logarithmic formula.
    private double totalMoneyEarned;
    /**
     * Running total of money paid out: addMoney adds the size of every negative amount here, so a
     * call with -25 raises it by 25.
     */
    private double moneySpent;
    Toast toast;
    /**
     * Scientific format with three decimals, used where a value is above 100000: 123456 prints as
     * 1.235E5.
     */
    private DecimalFormat largeFormat = new DecimalFormat("0.000E0");
    /**
     * Fixed two-decimal format for values up to 100000: 12.5 prints as 12.50.
     */
    private DecimalFormat smallFormat = new DecimalFormat("0.00");
    /**
     * Passed to CurrencyFormatter.getBulkCost when refreshViews prices each mine's next purchase;
     * setClickPower changes it and it starts at 1.
     */
    private int clickPower = 1;
    /**
     * This boolean keeps track of whether the game has been completely started up or not.
     */
    public boolean gameStarted = false;
    /**
     * Loaded from the gameStartWalltime key, defaulting to the moment of loading when the key is
     * absent, and written back unchanged by save.
     */
    private long gameStartWalltime;
    /**
     * Both help flags are only held here: the setters and getters expose them, save writes them
     * and load reads them back, defaulting to false.
     */
    private boolean refineryHelpShown = false;
    private boolean automatedHelpShown = false;

    /**
     * Null until openTutorial runs; every tutorial* method checks for null before using it.
     */
    public Tutorial tutorial;

    /**
     * Only runs init; for a returning player the mines list is still empty after construction, so
     * nothing ticks or shows until load fills it.
     */
    public GameState(Activity main) {
        init(main);
    }

    private Upgrade ironAutomation;
    private int layoutWidth;
    private int layoutHeight;
    private boolean sortPending;

    private static double logBase(double base, double value) {
        // Worked example: base 21 and value 441 give 2. Value 0 gives negative infinity, and values
        // below 1 give negative results.
        return Math.log(value) / Math.log(base);
    }

    /**
     * SharedPreferences has no double getter, so the double is kept as its 64-bit pattern in a
     * long. The default is encoded the same way, so an absent key returns defaultValue exactly.
     */
    private static double readDouble(SharedPreferences prefs, String key, double defaultValue) {
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    /**
     * Stores the raw bit pattern so readDouble's longBitsToDouble restores the same value. It only
     * queues the change and returns the editor; the caller's commit writes it.
     */
    private static SharedPreferences.Editor writeDouble(SharedPreferences.Editor prefs, String key, double value) {
        return prefs.putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * Called by the constructor and again by clearSave after the preferences are wiped. It always
     * starts a new empty mines list, records the first install version once, and reloads the
     * animations; the default game content is built only on first start, so on other runs
     * achievements and automations keep whatever they held before.
     */
    private void init(Activity main) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        mines = new ArrayList();
        firstStart = prefs.getBoolean("firstStart", true);

        // If the package lookup fails, pInfo stays null and the install version is recorded as -1.
        PackageInfo pInfo = null;
        try {
            pInfo = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        int installVersion = -1;
        if (pInfo != null) {
            installVersion = pInfo.versionCode;
        }
        // -1 means nothing has been stored yet, so only the first run after install, or after
        // clearSave wipes the keys, writes it; commit writes it before init goes on.
        int savedInstallVersion = prefs.getInt("firstInstallVersion", -1);
        if (savedInstallVersion == -1) {
            SharedPreferences.Editor settings = prefs.edit();
            //Save the earliest install version.
            settings.putInt("firstInstallVersion", installVersion);
            settings.commit();
        }
        // Kept for later calls that read resources, post to the UI thread or cast it to
        // MainActivity.
        this.activity = main;

        if (firstStart) {
            // The flag is cleared straight away, so this block runs again only after the key is
            // removed, as clearSave does with editor.clear().
            SharedPreferences.Editor settings = prefs.edit();
            settings.putBoolean("firstStart", false);
            settings.commit();
            multiplier = 1.0;

            // A fresh game starts with equal balance and earned total and nothing spent, which
            // gives calcMultiplier a reference of 4 - 4 - 0 = 0.
            totalMoney = startingMoney;
            totalMoneyEarned = startingMoney;
            moneySpent = 0.0;

            Resources resources = main.getResources();
            // One timestamp shared by every mine built below.
            long start = System.currentTimeMillis();
            android.graphics.drawable.Drawable bronzeIcon = resources.getDrawable(R.drawable.bronzeore);
            // The leading 0 through 6 of each mine match the associatedAsset of its achievements
            // and the second Upgrade argument below, the values that checkAchievements,
            // refreshViews and load compare with getType().
            OreMine bronze = new OreMine(0, "Bronze Mine", 0, start, 3000, true, bronzeIcon, this, 4, 2, 1.070f);

            // Only bronze starts unlocked; the other mines stay hidden until refreshViews reveals
            // one whose available flag is set.
            bronze.unlocked = true;

            android.graphics.drawable.Drawable coalIcon = resources.getDrawable(R.drawable.coal);
            OreMine coal = new OreMine(1, "Coal Mine", 0, start, 5000, false, coalIcon, this, 80, 20, 1.100f);

            android.graphics.drawable.Drawable ironIcon = resources.getDrawable(R.drawable.ironore);
            OreMine iron = new OreMine(2, "Iron Mine", 0, start, 10000, false, ironIcon, this, 920, 150, 1.075f);

            android.graphics.drawable.Drawable silverIcon = resources.getDrawable(R.drawable.silverore);

            OreMine silver = new OreMine(3, "Silver Mine", 0, start, 15000, false, silverIcon, this, 16000, 800, 1.080f);

            android.graphics.drawable.Drawable goldIcon = resources.getDrawable(R.drawable.goldore);
            OreMine gold = new OreMine(4, "Gold Mine", 0, start, 40000, false, goldIcon, this, 160000, 7500, 1.097f);

            android.graphics.drawable.Drawable diamondIcon = resources.getDrawable(R.drawable.diamond);
            OreMine diamondMine = new OreMine(5, "Diamond Mine", 0, start, 110000, false, diamondIcon, this, 1900000, 72000, 1.090f);

            android.graphics.drawable.Drawable uraniumIcon = resources.getDrawable(R.drawable.spacedust);
            OreMine uraniumMine = new OreMine(6, "Uranium Mine", 0, start, 450000, false, uraniumIcon, this, 33000000, 1300000, 1.090f);

            // Each refinery starts at efficiency 1.0 with a rate of additionalRevenuePerUpgrade
            // divided by initialDuration/1e3; with values 2 and 3000 that is 2 / 3, about 0.667.
            float initialEfficiency = 1.0f;
            double bronzeRefineryRate = bronze.additionalRevenuePerUpgrade / (bronze.initialDuration / 1e3);
            Refinery bronzeRefinery = new Refinery(0, bronze, initialEfficiency, bronzeRefineryRate);


            double coalRefineryRate = coal.additionalRevenuePerUpgrade / (coal.initialDuration / 1e3);
            Refinery coalRefinery = new Refinery(0, coal, initialEfficiency, coalRefineryRate);

            //Iron
            double ironRefineryRate = iron.additionalRevenuePerUpgrade / (iron.initialDuration / 1e3);
            Refinery ironRefinery = new Refinery(0, iron, initialEfficiency, ironRefineryRate);

            double silverRefineryRate = silver.additionalRevenuePerUpgrade / (silver.initialDuration / 1e3);
            Refinery silverRefinery = new Refinery(0, silver, initialEfficiency, silverRefineryRate);

            double goldRefineryRate = gold.additionalRevenuePerUpgrade / (gold.initialDuration / 1e3);
            Refinery goldRefinery = new Refinery(0, gold, initialEfficiency, goldRefineryRate);

            double diamondRefineryRate = diamondMine.additionalRevenuePerUpgrade / (diamondMine.initialDuration / 1e3);
            Refinery diamondRefinery = new Refinery(0, diamondMine, initialEfficiency, diamondRefineryRate);

            double uraniumRefineryRate = uraniumMine.additionalRevenuePerUpgrade / (uraniumMine.initialDuration / 1e3);
            Refinery uraniumRefinery = new Refinery(0, uraniumMine, initialEfficiency, uraniumRefineryRate);

            // Every mine needs a refinery: refreshViews, updateViews and clearRepairIconsShown use
            // next.converter without a null check.
            bronze.setConverter(bronzeRefinery);
            coal.setConverter(coalRefinery);
            iron.setConverter(ironRefinery);
            silver.setConverter(silverRefinery);
            gold.setConverter(goldRefinery);
            diamondMine.setConverter(diamondRefinery);
            uraniumMine.setConverter(uraniumRefinery);

            // associatedAsset -1 marks an entry that checkAchievements unlocks only when every mine
            // reaches its levelRequirement, and then applies to all of them.
            ArrayList common = new ArrayList();
            // These 18 shared entries are consumed two at a time by the interleaving loop below,
            // which reads index and index+1, so their count has to stay even.
            common.add(new Achievement(0, "All Assets", -1, 10, 3, false));
            common.add(new Achievement(0, "All Assets", -1, 30, 3, false));
            common.add(new Achievement(0, "All Assets", -1, 60, 3, false));
            common.add(new Achievement(0, "All Assets", -1, 90, 3, false));
            common.add(new Achievement(0, "All Assets", -1, 120, 3, false));
            common.add(new Achievement(0, "All Assets", -1, 160, 4, false));
            common.add(new Achievement(0, "All Assets", -1, 190, 4, false));
            common.add(new Achievement(0, "All Assets", -1, 220, 4, false));
            common.add(new Achievement(0, "All Assets", -1, 270, 4, false));
            common.add(new Achievement(0, "All Assets", -1, 320, 4, false));

            common.add(new Achievement(0, "All Assets", -1, 360, 4, false));
            common.add(new Achievement(0, "All Assets", -1, 400, 4, false));

            common.add(new Achievement(0, "All Assets", -1, 460, 5, false));
            common.add(new Achievement(0, "All Assets", -1, 500, 5, false));
            common.add(new Achievement(0, "All Assets", -1, 570, 5, false));

            common.add(new Achievement(0, "All Assets", -1, 600, 5, false));

            common.add(new Achievement(0, "All Assets", -1, 680, 6, false));

            common.add(new Achievement(0, "All Assets", -1, 750, 7, false));

            // Shared entries are visible from the start, as are all bronze ones below; the other
            // mines' entries stay hidden until refreshViews reveals the mine.
            for(Iterator achievementIterator = common.iterator();achievementIterator.hasNext();) {
                ((Achievement)achievementIterator.next()).visible = true;
            }

            // Not interleaved: it goes after all eleven levels, at position 95 of the list, behind
            // 77 per-mine and 18 shared entries.
            Achievement end = new Achievement(1212, "All Assets", -1, 1000, 2, false);
            end.visible = true;

            ArrayList bronzeAchievements = new ArrayList();
            // Arguments follow the order checkAchievements uses when copying a repeat reward: id,
            // name, associatedAsset, levelRequirement, multiplier, then a flag. Each per-mine list
            // needs at least eleven entries, because the loop below reads indices 0 to 10 and
            // ignores any beyond.
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 10, 2, true));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 60, 2, true));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 120, 4, true));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 190, 4, true));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 270, 4, true));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 360, 4, false));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 460, 4, false));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 570, 4, false));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 680, 4, false));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 790, 5, false));
            bronzeAchievements.add(new Achievement(0, "Bronze Mine", 0, 900, 3, false));

            for(Iterator achievementIterator = bronzeAchievements.iterator();achievementIterator.hasNext();) {
                ((Achievement)achievementIterator.next()).visible = true;
            }

            ArrayList coalAchievements = new ArrayList();
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 10, 2, false));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 60, 2, true));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 120, 2, true));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 190, 4, true));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 270, 4, true));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 360, 4, false));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 460, 4, false));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 570, 4, false));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 680, 4, false));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 790, 5, false));
            coalAchievements.add(new Achievement(0, "Coal Mine", 1, 900, 3, false));

            //Not visible at first.

            ArrayList ironAchievements = new ArrayList();
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 10, 2, false));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 60, 2, true));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 120, 2, true));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 190, 4, true));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 270, 4, true));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 360, 4, true));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 460, 4, false));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 570, 4, false));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 680, 4, false));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 790, 5, false));
            ironAchievements.add(new Achievement(0, "Iron Mine", 2, 900, 3, false));

            ArrayList silverAchievements = new ArrayList();
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 10, 2, false));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 60, 2, true));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 120, 2, true));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 190, 4, true));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 270, 4, true));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 360, 4, true));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 460, 4, false));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 570, 4, false));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 680, 4, false));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 790, 5, true));
            silverAchievements.add(new Achievement(0, "Silver Mine", 3, 900, 3, false));

            ArrayList goldAchievements = new ArrayList();
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 10, 2, false));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 60, 2, true));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 120, 2, true));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 190, 4, true));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 270, 4, true));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 360, 4, true));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 460, 4, true));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 570, 4, true));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 680, 4, false));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 790, 5, false));
            goldAchievements.add(new Achievement(0, "Gold Mine", 4, 900, 3, false));

            ArrayList diamondAchievements = new ArrayList();
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 10, 2, false));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 60, 2, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 120, 2, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 190, 2, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 270, 4, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 360, 4, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 460, 4, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 570, 4, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 680, 4, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 790, 5, true));
            diamondAchievements.add(new Achievement(0, "Diamond Mine", 5, 900, 3, false));

            ArrayList uraniumAchievements = new ArrayList();
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 10, 2, false));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 60, 2, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 120, 2, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 190, 2, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 270, 4, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 360, 4, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 460, 4, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 570, 4, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 680, 4, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 790, 5, true));
            uraniumAchievements.add(new Achievement(0, "Uranium Mine", 6, 900, 3, false));

            achievements = new ArrayList();

            // Interleave the per-mine lists level by level, adding two common ones after each level.
            int index = 0;
            // Each pass adds the seven per-mine entries for one level, then two shared ones while
            // any remain. With 18 shared entries the first nine levels take them all (index 0, 2,
            // ..., 16), and levels 9 and 10 add per-mine entries only.
            for(int level = 0;level < 11;level++) {
                achievements.add(bronzeAchievements.get(level));
                achievements.add(coalAchievements.get(level));
                achievements.add(ironAchievements.get(level));
                achievements.add(silverAchievements.get(level));
                achievements.add(goldAchievements.get(level));
                achievements.add(diamondAchievements.get(level));
                achievements.add(uraniumAchievements.get(level));
                if(index < common.size()) {
                    achievements.add(common.get(index));
                    achievements.add(common.get(index+1));
                    index+=2;
                }
            }

            achievements.add(end);

            // Entries with id 9000 repeat: each time one unlocks, checkAchievements adds a copy five
            // levels higher with multiplier + 2.
            Achievement bronzeMultiWave = new Achievement(9000, "Bronze Mine", 0, 1005, 10, false);
            bronzeMultiWave.visible = true;
            achievements.add(bronzeMultiWave);
            Achievement commonMultiWave1 = new Achievement(9000, "All Assets", -1, 1005, 10, false);
            commonMultiWave1.visible = true;
            achievements.add(commonMultiWave1);

            Achievement coalMultiWave = new Achievement(9000, "Coal Mine", 1, 1010, 10, false);
            coalMultiWave.visible = true;
            achievements.add(coalMultiWave);

            Achievement ironMultiWave = new Achievement(9000, "Iron Mine", 2, 1015, 10, false);
            ironMultiWave.visible = true;
            achievements.add(ironMultiWave);
            Achievement commonMultiWave2 = new Achievement(9000, "All Assets", -1, 1020, 10, false);
            commonMultiWave2.visible = true;
            achievements.add(commonMultiWave2);
            Achievement silverMultiWave = new Achievement(9000, "Silver Mine", 3, 1025, 10, false);
            silverMultiWave.visible = true;
            achievements.add(silverMultiWave);
            Achievement goldMultiWave = new Achievement(9000, "Gold Mine", 4, 1030, 10, false);
            goldMultiWave.visible = true;
            achievements.add(goldMultiWave);

            Achievement commonMultiWave3 = new Achievement(9000, "All Assets", -1, 1035, 10, false);
            commonMultiWave3.visible = true;
            achievements.add(commonMultiWave3);
            Achievement diamondMultiWave = new Achievement(9000, "Diamond Mine", 5, 1040, 10, false);
            diamondMultiWave.visible = true;
            achievements.add(diamondMultiWave);

            Achievement uraniumMultiWave = new Achievement(9000, "Uranium Mine", 6, 1045, 10, false);
            uraniumMultiWave.visible = true;
            achievements.add(uraniumMultiWave);

            // The second argument matches each mine's leading index, the value load and
            // refreshViews compare with mineType.
            Upgrade bronzeAutomation = new Upgrade(6.4, 0);
            Upgrade coalAutomation = new Upgrade(96.0, 1);
            ironAutomation = new Upgrade(1196.0, 2);

            Upgrade silverAutomation = new Upgrade(19200.0, 3);
            Upgrade goldAutomation = new Upgrade(208000.0, 4);
            Upgrade diamondAutomation = new Upgrade(2.945E06, 5);
            Upgrade uraniumAutomation = new Upgrade(5.313E07, 6);

            // Kept in mine order, so save writes the upgrade nodes in this order too.
            automations = new ArrayList();
            automations.add(bronzeAutomation);
            automations.add(coalAutomation);
            automations.add(ironAutomation);
            automations.add(silverAutomation);
            automations.add(goldAutomation);
            automations.add(diamondAutomation);
            automations.add(uraniumAutomation);

            // refreshViews and updateViews read next.upgrade.currentLevel for the Tech screen
            // without a null check, so each mine needs its upgrade.
            bronze.upgrade = bronzeAutomation;
            coal.upgrade = coalAutomation;
            iron.upgrade = ironAutomation;
            silver.upgrade = silverAutomation;
            gold.upgrade = goldAutomation;
            diamondMine.upgrade = diamondAutomation;
            uraniumMine.upgrade = uraniumAutomation;

            // Bronze must stay first, because watchLayout and watchFirstMine use mines.get(0).
            mines.add(bronze);
            mines.add(coal);
            mines.add(iron);
            mines.add(silver);
            mines.add(gold);
            mines.add(diamondMine);
            mines.add(uraniumMine);
        }

        // Loaded on every init, including the one clearSave runs; all mines share these instances.
        repairAnimation = AnimationUtils.loadAnimation(main.getApplicationContext(), R.anim.repairiconanimation);
        repairDisappearAnimation = AnimationUtils.loadAnimation(main.getApplicationContext(),
                R.anim.repairicon_disappear);
        // Keeps the repair icon at the end state of its disappear animation instead of snapping
        // back.
        repairDisappearAnimation.setFillAfter(true);

        pickaxeAnimation = AnimationUtils.loadAnimation(main.getApplicationContext(),
                R.anim.pickaxe_animation);

        // fadeAnimation comes from its field initializer, which runs before the constructor body,
        // so it already exists here. Fill-after keeps the pickaxe at alpha 0 after 100 ms, and
        // updateViews compares the view's current animation with this instance to avoid starting
        // it twice.
        fadeAnimation.setDuration(100);
        fadeAnimation.setFillAfter(true);
    }

    public double multiplier = 1.0;
    /**
     * Reassigned by setActivity; save, load, checkAchievements, getMainActivity and the tutorial
     * methods cast it to MainActivity.
     */
    Activity activity;
    private Animation repairAnimation;
    private Animation repairDisappearAnimation;

    private Animation pickaxeAnimation;
    private Animation fadeAnimation = new AlphaAnimation(1, 0);

    /**
     * Each call adds another LayoutSizeListener to the first mine's card, which passes the
     * measured size back through setLayoutSize.
     */
    @Override
    public final void watchLayout() {
        MineViews views = mines.get(0).getViews();
        ViewTreeObserver observer = views.card.getViewTreeObserver();

        // A ViewTreeObserver that is no longer alive throws on addOnGlobalLayoutListener, so a
        // dead one is skipped.
        if(observer.isAlive()) {
            observer.addOnGlobalLayoutListener
                    (new LayoutSizeListener(this, views.card));
        }
    }

    /**
     * Positive amounts raise the balance and the earned total; negative ones lower the balance and
     * add their size to moneySpent. Starting from 4 earned, adding 10 and then -3 leaves balance
     * 11, earned 14 and spent 3; zero changes nothing.
     */
    public final void addMoney(double moneyToAdd) {
        totalMoney += moneyToAdd;
        if(moneyToAdd>=0) totalMoneyEarned += moneyToAdd;

        if(moneyToAdd<0) {this.moneySpent +=-moneyToAdd;}
    }

    /**
     * Called with the frame time dt on each tick. Locked mines are skipped entirely, so they
     * neither tick nor catch up offline time.
     */
    public final void update(float dt, MainActivity mainActivity) {
        for(Iterator oreMineIterator = mines.iterator(); oreMineIterator.hasNext();) {
            OreMine oreMine = (OreMine) oreMineIterator.next();
            if (oreMine.unlocked) {
                // Catch up on the time that passed while the game was closed.
                if (mainActivity.elapsedOfflineTime > 0) oreMine.applyElapsedTime(mainActivity.elapsedOfflineTime);
                oreMine.tick(dt);
                // The visible fragment is looked up once per unlocked mine, and on the Tech screen
                // a NoOpTask is posted to the UI thread for each of them.
                Fragment fragment = mainActivity.findVisibleFragment();
                if (fragment instanceof TechFragment) activity.runOnUiThread(new NoOpTask(this));
            }
        }
        // Reset after the loop rather than inside it, so every unlocked mine receives the same
        // offline time once.
        mainActivity.elapsedOfflineTime = 0L;
    }

    public final void setClickPower(int clickPower) {
        this.clickPower = clickPower;
    }

    /**
     * Unlocks the entries in achievements that belong to this mine once its level reaches their
     * requirement, then the all-mines entries (associatedAsset -1) once every mine has reached
     * theirs. Entries with id 9000 unlocked in the first loop are collected and come back five
     * levels higher. The recursion ends once a pass unlocks no id 9000 entry.
     */
    public final void checkAchievements(OreMine ore) {
        ArrayList multiWaveRewards = new ArrayList();
        for (Iterator achievementIterator = achievements.iterator(); achievementIterator.hasNext(); ) {
            Achievement item = (Achievement)achievementIterator.next();
            // First pass: only entries tied to this mine's type. Because the test is >=, a mine
            // that jumps past several requirements unlocks them all in one call, each with its own
            // notification.
            if (item.associatedAsset==ore.getType()) {
                if (!item.unlocked) {
                    if( ore.level>=item.levelRequirement )
                    {
                    item.unlocked = true;
                    item.apply(ore);
                    // The notifier goes through runOnUiThread, so it reaches the UI thread
                    // whichever thread this method runs on.
                    activity.runOnUiThread(new AchievementNotifier(this, item));
                    if(item.id==9000) {
                        multiWaveRewards.add(item);
                    }
                }
                }
            }
        }
        sortPending = false;

        for (Iterator achievementIterator = achievements.iterator(); achievementIterator.hasNext(); ) {
            Achievement item = (Achievement) achievementIterator.next();
            // Second pass: shared entries are checked against every mine, not just ore, so
            // leveling any mine can complete them.
            if(item.associatedAsset == -1) {
                if (!item.unlocked) {
                    // Counts mines at or above the requirement; the entry unlocks only when that
                    // count equals the number of mines.
                    int length = mines.size();
                    int count = 0;
                    for (Iterator oreIterator = mines.iterator(); oreIterator.hasNext(); ) {
                        OreMine oreMine = (OreMine) oreIterator.next();
                        if(oreMine.level >= item.levelRequirement) count++;
                    }
                    if (count==length) {
                        item.unlocked = true;
                        // GameCompletedNotifier is posted for every shared entry that unlocks, not
                        // only the final level-1000 one.
                        activity.runOnUiThread(new GameCompletedNotifier(this, item));
                        // The shared reward is applied to each mine in turn.
                        for (Iterator oreIterator = mines.iterator(); oreIterator.hasNext(); ) {
                            OreMine oreMine = (OreMine) oreIterator.next();
                            item.apply(oreMine);
                        }
                    }
                }
            }
        }

        // New entries are added only after both loops finish, because adding to achievements while
        // iterating it would throw ConcurrentModificationException.
        if(multiWaveRewards.size()>0) {
            // Unlocked repeating rewards come back five levels later with a larger multiplier.
            for (Iterator achievementIterator = multiWaveRewards.iterator(); achievementIterator.hasNext(); ) {
                // Example: the bronze entry at level 1005 with multiplier 10 yields a new locked,
                // visible entry at 1010 with multiplier 12, while the unlocked one stays in the
                // list.
                Achievement reward = (Achievement)achievementIterator.next();
                Achievement nextReward = new Achievement(reward.id, reward.name, reward.associatedAsset, reward.levelRequirement + 5, reward.multiplier + 2, false);
                nextReward.visible = true;
                achievements.add(nextReward);
            }
            multiWaveRewards.clear();
            ((MainActivity) activity).refreshAchievements();
            // The new entries may already be met, so every mine is checked again. A bronze mine at
            // level 1012 unlocks 1005, then 1010 on the next call, and the recursion stops once
            // the 1015 copy is out of reach.
            for (Iterator oreIterator = mines.iterator(); oreIterator.hasNext(); ) {
                OreMine oreMine = (OreMine) oreIterator.next();
                checkAchievements(oreMine);
            }
        }
    }

    /**
     * The measured size of the first mine's row, kept by LayoutSizeListener.
     */
    public final void setLayoutSize(int width, int height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
    }

    /**
     * Swaps the activity used for resources, UI-thread posts and the MainActivity casts.
     */
    public final void setActivity(Activity act) {
        this.activity = act;
    }

    /**
     * Synchronized, so two saves on this object never interleave. Every key goes through one
     * editor that is committed only inside the try, so a JSONException leaves nothing from this
     * call written.
     */
    public final synchronized void save(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        // lastTickTime is what load later subtracts from the current time to get the offline time.
        editor.putLong("previousTime", ((MainActivity)activity).lastTickTime);
        writeDouble(editor, "totalMoney", totalMoney);
        writeDouble(editor, "totalMoneyEarned", totalMoneyEarned);
        writeDouble(editor,"moneySpent", moneySpent);

        editor.putBoolean("hasShownRefineryHelpDialog", refineryHelpShown);
        editor.putBoolean("hasShownAutomatedHelpDialog", automatedHelpShown);
        editor.putLong("gameStartWalltime", gameStartWalltime);

        // Saves a copy sorted by OreMine's own ordering: sorting the live list would break the game
        // loop and the views while they iterate it (this also runs on the scheduler's thread).
        ArrayList<OreMine> sortedMines = new ArrayList<OreMine>(mines);
        Collections.sort(sortedMines);
        try {
            // Fixed layout read back by load: index 0 mines, 1 automation upgrades, 2
            // achievements. Putting index 1 first pads index 0 with null until the mine array
            // replaces it.
            JSONArray top = new JSONArray();
            JSONArray upgradeNodes = new JSONArray();
            for (int i = 0; i < automations.size(); i++) {
                JSONObject obj = new JSONObject();
                Upgrade automation = ((Upgrade) automations.get(i));
                automation.toJson(obj);
                upgradeNodes.put(obj);
            }
            top.put(1, upgradeNodes);

            JSONArray minesJson = new JSONArray();
            for (Iterator oreMineIterator = sortedMines.iterator(); oreMineIterator.hasNext(); ) {
                OreMine mine = (OreMine)(oreMineIterator.next());
                // Mines go out in sorted order, which is the order load rebuilds them in, so after
                // a load mines.get(0) is the first mine in that order.
                minesJson.put(mine.toJson(new JSONObject()));
            }
            top.put(0, minesJson);
            JSONArray achievementNodes = new JSONArray();
            for (Iterator achievementIterator = achievements.iterator(); achievementIterator.hasNext(); ) {
                Achievement achievement = (Achievement)(achievementIterator.next());
                achievementNodes.put(achievement.toJson(new JSONObject()));
            }
            top.put(2, achievementNodes);

            // The whole game is stored as one JSON string; commit writes synchronously.
            editor.putString("saveData", top.toString());
            editor.commit();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals just-unlocked mines once, clearing available so the reveal does not repeat. It
     * then refreshes the views of active mines for whichever fragment is current.
     */
    public final void refreshViews(final MainActivity mainActivity)
    {
        for(Iterator oreMineIterator = mines.iterator();oreMineIterator.hasNext();)
        {
            OreMine next = ((OreMine)oreMineIterator.next());
            // The reveal fades the card in over 700 ms, and setListener(null) drops any listener
            // left on the view's reused animator.
            if (next.available && (next.view!=null)) {
                next.view.setAlpha(0);
                next.view.setVisibility(View.VISIBLE);
                next.view.animate().alpha(1).setDuration(700).setListener(null);

                // Makes this mine's achievements visible, so getAvailableAchievements starts
                // returning the locked ones.
                for(Iterator achievementIterator = achievements.iterator();achievementIterator.hasNext();)
                {
                    Achievement achievement = (Achievement)achievementIterator.next();
                    if(achievement.associatedAsset == next.getType())
                    achievement.visible = true;
                }
                // Clearing available makes this block run once per reveal; setting unlocked lets
                // update tick the mine from now on.
                next.available = false;
                next.unlocked = true;
                final ScrollView techScrollView = (ScrollView)mainActivity.findViewById(R.id.scrollView1);
                // Posts a ScrollToBottomTask on the tech scroll view to run 400 ms later.
                techScrollView.postDelayed(new ScrollToBottomTask(this, techScrollView), 400L);

                int startColor = activity.getResources().getColor(R.color.item_background);
                int endColor = Color.parseColor("#6ccaf4");
                // Flash the newly unlocked mine's background once.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),startColor, endColor);
                colorAnimation.addUpdateListener(new ProgressAnimatorListener(this, next));
                colorAnimation.setDuration(250);
                // One repeat in REVERSE mode goes to the end color and back, 250 ms each way,
                // after a 200 ms delay.
                colorAnimation.setRepeatCount(1);
                colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                colorAnimation.setStartDelay(200);
                colorAnimation.start();
            }
            // Handled for every mine whatever the fragment or lock state: the refinery is enabled
            // and redrawn, and the request is cleared so this runs once per request.
            if(next.converter.refreshRequested) {
                next.converter.enabled = true;
                next.converter.refreshViews();
                next.converter.refreshRequested = false;
            }

            // Everything below touches only unlocked mines, so the automation and double-profit
            // rows of locked mines are left as they are.
            if(next.unlocked)
            {
                Fragment currentFragment = mainActivity.findCurrentFragment();
            if(currentFragment instanceof TechFragment && next.view!=null)
            {
                ProgressBar bar = ((ProgressBar) next.view.findViewById(R.id.progressBar1));

                // A locked mine shows a full bar; otherwise progress is scaled by 1000, so 0.25
                // becomes 250.
                if (next.isLocked()) {
                    bar.setProgress(bar.getMax());
                } else {
                    bar.setProgress((int) (next.getProgress() * 1000.0f));
                }
                TextView incomeText = ((TextView) next.view.findViewById(R.id.waveIncome));
                String revenue;
                // Values above 100000 use scientific notation; the same split applies to every
                // number shown below.
                if (next.revenue() > 100000.0f)
                    revenue = largeFormat.format(next.revenue());
                else
                    revenue = smallFormat.format(next.revenue());
                incomeText.setText(revenue);

                ButtonImage button = (ButtonImage)next.view.findViewById(R.id.button1);
                // The manual mine button works only while no automation level is owned and the
                // mine is not already running.
                button.setEnabled(next.upgrade.currentLevel>0 ? false : !next.isRunning());

                int level = next.level;

                // The price depends on clickPower, so changing it changes the cost shown on the
                // next refresh.
                double nextCost = CurrencyFormatter.getBulkCost(next, clickPower);
                String nextCostText;
                if (nextCost > 100000.0)
                    nextCostText = largeFormat.format(nextCost);
                else
                    nextCostText = smallFormat.format(nextCost);
                ((ButtonFlat)next.view.findViewById(R.id.toolButton)).setText("$" + nextCostText + "\nLvl: " + Integer.toString(level));
                ((TextView)next.converter.view.findViewById(R.id.refineryOutput)).setText("-" +
                (next.converter.getRate(false)>100000
                        ? largeFormat.format(next.converter.getRate(false))
                        : smallFormat.format(next.converter.getRate(false))));

                ((TextView)next.converter.view.findViewById(R.id.refineryMoneyOutput)).setText("+" +
                (next.converter.getMoneyRate(false)>100000
                        ? largeFormat.format(next.converter.getMoneyRate(false))
                        : smallFormat.format(next.converter.getMoneyRate(false))));
                ProgressBar efficiencyBar = ((ProgressBar)(next.view.findViewById(R.id.vertical_progressbar)));
                efficiencyBar.setProgress(next.converter.getDisplayEfficiency(true));
                ((TextView)next.view.findViewById(R.id.repairPercentageText)).setText(new StringBuilder(String.valueOf((int)(next.converter.getEfficiencyPercent(true)/10f))).append("%").toString());
            }

            if(currentFragment instanceof AutomationFragment) {
                // Reaching here marks this mine's automation visible for good, since visible is
                // never set back to false in this method.
                for(Iterator upgradeIterator = automations.iterator();upgradeIterator.hasNext();) {
                    Upgrade automation = (Upgrade)upgradeIterator.next();
                    if(automation.mineType == next.getType()) automation.visible = true;
                }
                Upgrade upgrade = next.upgrade;
                if (upgrade!=null) if (upgrade.view!=null) {
                    // visible chooses between VISIBLE and GONE, and the level is shown out of a
                    // fixed 1.
                    upgrade.view.setVisibility(upgrade.visible ? View.VISIBLE : View.GONE);
                    ((TextView)upgrade.view.findViewById(R.id.totalOre)).setText(next.getName() + " Automation "+upgrade.currentLevel+"/1");
                    ((TextView)upgrade.view.findViewById(R.id.autoBuyUpgradeCost)).setText("Cost: $" + CurrencyFormatter.format(upgrade.getNextCost()));
                    // Once bought, the button takes the primary color; nothing here colors it
                    // back.
                    if (upgrade.currentLevel > 0) {
                        ((ButtonFlat) upgrade.view.findViewById(R.id.autobuyUpgradeButton))
                                .setBackgroundColor(activity.getResources().getColor(R.color.color_primary_for_button));
                    }
               }
            }

            if(currentFragment instanceof DoubleProfitFragment) {
                if(next.converter!=null) {
                    if (next.converter.doubleProfitView!=null) {
                        Refinery converter = next.converter;
                        // Always VISIBLE here, since this branch only runs for unlocked mines.
                        converter.doubleProfitView.setVisibility(next.unlocked ? View.VISIBLE : View.GONE);
                        TextView titleText = (TextView) converter.doubleProfitView.findViewById(R.id.totalOre);
                        TextView costText = (TextView) converter.doubleProfitView.findViewById(R.id.autoBuyUpgradeCost);
                        titleText.setText(next.getName() + ", Double Profits " + converter.secondaryLevel + "/" + converter.maxSecondaryLevel);
                        costText.setText("Cost: $" + CurrencyFormatter.format(converter.getUpgradeCost()));
                        // At the top level the buy button takes the primary button color.
                        if (converter.secondaryLevel == converter.maxSecondaryLevel) {
                            ((ButtonFlat) converter.doubleProfitView.findViewById(R.id.autobuyUpgradeButton))
                                    .setBackgroundColor(activity.getResources().getColor(R.color.color_primary_for_button));
                        }
                    }
                }
            }
            }
        }
    }


    public final void setRefineryHelpShown(boolean refineryHelpShown) {
        this.refineryHelpShown = refineryHelpShown;
    }

    public final MainActivity getMainActivity() {
        return (MainActivity) activity;
    }

    public final void setMultiplier(double value) {
        this.multiplier = value;
    }

    /**
     * Animates the buy button's backgroundColor between two fixed colors, 150 ms per run; three
     * repeats in REVERSE mode make four runs, 600 ms in all, ending on the start color.
     */
    public final void flashMine(OreMine ore) {
        int startColor = Color.parseColor("#d6d7d7");
        int endColor = Color.parseColor("#6ccaf4");
        ObjectAnimator bgColorAnim = ObjectAnimator.ofObject(ore.views.buyButton, "backgroundColor", new ArgbEvaluator(), startColor, endColor);
        bgColorAnim.setDuration(75*2);
        bgColorAnim.setRepeatCount(3);
        bgColorAnim.setRepeatMode(ValueAnimator.REVERSE);
        bgColorAnim.start();
    }

    /**
     * The money fields are read before calcMultiplier so the multiplier is computed from the
     * loaded values.
     */
    public final void load(SharedPreferences prefs) {
        totalMoney = readDouble(prefs, "totalMoney", startingMoney);
        totalMoneyEarned = readDouble(prefs, "totalMoneyEarned", startingMoney);
        moneySpent = readDouble(prefs, "moneySpent", 0.0);
        // A missing start time becomes the current time.
        gameStartWalltime = prefs.getLong("gameStartWalltime", System.currentTimeMillis());
        multiplier = calcMultiplier();
        refineryHelpShown = prefs.getBoolean("hasShownRefineryHelpDialog", false);
        automatedHelpShown = prefs.getBoolean("hasShownAutomatedHelpDialog", false);
        ((MainActivity) activity).elapsedOfflineTime = System.currentTimeMillis()
                - prefs.getLong("previousTime", System.currentTimeMillis());
        // An empty or broken string makes the JSONArray constructor throw, the outer catch prints
        // it, and the lists keep what they had; on a returning player's start that means no mines.
        String saveData = prefs.getString("saveData", "");
        JSONArray top = new JSONArray();
        try {
            top = new JSONArray(saveData);
            // The lists are replaced before parsing, so a failure part way through leaves them
            // partly filled.
            automations = new ArrayList();
            mines = new ArrayList();
            // Upgrades are read first so each mine can be linked to its upgrade as soon as it is
            // built.
            JSONArray upgradeNodes = top.getJSONArray(1);
            for (int i = 0; i < upgradeNodes.length(); i++) {
                Upgrade upgrade = new Upgrade();
                upgrade.fromJson(upgradeNodes.getJSONObject(i));
                automations.add(upgrade);
            }
            JSONArray minesJson = top.getJSONArray(0);
            int length = minesJson.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj;
                try {
                    obj = minesJson.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                    obj = null;
                }
                // Every mine is created with the same arguments and then filled from its JSON
                // entry by fromJson.
                OreMine mine = new OreMine(0, "Bronze Mine", 0, System.currentTimeMillis(), 3000, true,
                        activity.getResources().getDrawable(R.drawable.goldore), this, 5, 2, 1.09f);
                mine.fromJson(obj);
                mines.add(mine);
                // The mine gets the upgrade whose mineType equals its type; if several match, the
                // last one wins.
                for (Iterator upgradeIterator = automations.iterator(); upgradeIterator.hasNext(); ) {
                    Upgrade upgrade = (Upgrade) upgradeIterator.next();
                    if (upgrade.mineType == mine.getType()) {
                        mine.upgrade = upgrade;
                    }
                }
            }
            achievements = new ArrayList();
            JSONArray achievementNodes = top.getJSONArray(2);
            int count = achievementNodes.length();
            for (int i = 0; i < count; i++) {
                Achievement achievement = new Achievement();
                JSONObject obj = achievementNodes.getJSONObject(i);
                // Fields are read one by one: a missing key stops the rest for this entry, but the
                // entry is still added with what was read and the defaults of new Achievement()
                // for the remainder.
                try {
                    achievement.multiplier = obj.getDouble("multiplier");
                    achievement.id = obj.getInt("id");
                    achievement.levelRequirement = obj.getInt("levelRequirement");
                    achievement.associatedAsset = obj.getInt("associatedAsset");
                    achievement.unlocked = obj.getBoolean("unlocked");
                    achievement.applied = obj.getBoolean("applied");
                    achievement.name = obj.getString("name");
                    achievement.doubleSpeed = obj.getBoolean("doubleSpeed");
                    achievement.visible = obj.getBoolean("visible");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                achievements.add(achievement);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void updateViews(MainActivity mainActivity) {

        // Looked up once per call; the Tech branch also needs the mine to be unlocked and to have
        // a view.
        Fragment fragment = mainActivity.findVisibleFragment();

        for(Iterator oreMineIterator = mines.iterator(); oreMineIterator.hasNext();) {

            OreMine next = (OreMine) oreMineIterator.next();
            if(fragment instanceof TechFragment && next.unlocked && next.view!=null) {
                        MineViews views = next.getViews();
                        ScrollView scrollView = ((TechFragment) fragment).scrollView;

                        Rect bounds = new Rect();
                        scrollView.getHitRect(bounds);

                        // Skip mines that are scrolled out of sight.
                        if (!views.card.getLocalVisibleRect(bounds)) continue;

                        RefineryViews converterViews = next.converter.views;

                        ProgressBar progress = views.progressBar;

                    if (next.isLocked()) {
                        progress.setProgress(progress.getMax());
                    } else {
                        progress.setProgress((int) (next.getProgress() * 1000.0f));
                    }

                    ButtonImage button = views.mineButton;
                    button.setEnabled(next.upgrade.currentLevel>0 ? false : !next.isRunning());

                    TextView label = views.totalOre;
                    double total = next.totalOre;
                    String amountText;
                    if (total > 100000)
                        amountText = largeFormat.format(total);
                    else
                        amountText = smallFormat.format(total);
                    // Text is set only when it differs from what is shown.
                    if(!(label.getText().toString().equals(amountText))) label.setText(amountText);
                    label = converterViews.oreRate;

                    String rateText = "+";
                    if ((next.converter.getRate(false))>(100000))
                        rateText += (largeFormat.format(next.converter.getRate(false)));
                    else
                        rateText += (smallFormat.format(next.converter.getRate(false)));
                    // The rate is compared in its + form, then shown with - in its place: "+12.50"
                    // is displayed as "-12.50".
                    if(!(label.getText().toString().equals(rateText))) {
                        rateText = "-"+rateText.substring(1);
                        label.setText(rateText);
                    }

                    label = converterViews.moneyRate;

                    String moneyRateText = "+";
                    if ((next.converter.getMoneyRate(false))>(100000))
                        moneyRateText += (largeFormat.format(next.converter.getMoneyRate(false)));
                    else
                        moneyRateText += (smallFormat.format(next.converter.getMoneyRate(false)));
                    if(!(label.getText().toString().equals(moneyRateText))) label.setText(moneyRateText);

                    progress = converterViews.efficiencyBar;
                    progress.setProgress(next.converter.getDisplayEfficiency(true));

                    label = converterViews.efficiencyText;
                    String percentText = new StringBuilder(String.valueOf((int)(next.converter.getEfficiencyPercent(true)/10f))).append("%").toString();
                    if(!(label.getText().toString().equals(percentText))) label.setText(percentText);

                // The repair icon animates in once when the efficiency game starts on an enabled
                // refinery, and out once when it ends; the converter's repairIconShown flag keeps
                // either from repeating, and clearRepairIconsShown resets it.
                if(next.converter.isEfficiencyGameEnabled() && !next.converter.isRepairIconShown() && next.converter.enabled) {
                    converterViews.repairIcon.startAnimation(repairAnimation);
                    converterViews.repairIcon.setVisibility(View.VISIBLE);
                    next.converter.setRepairIconShown(true);
                    }
                else if(!next.converter.isEfficiencyGameEnabled() && next.converter.isRepairIconShown()) {
                    converterViews.repairIcon.clearAnimation();
                    converterViews.repairIcon.startAnimation(repairDisappearAnimation);
                    next.converter.setRepairIconShown(false);
                    }

                // setPickaxeAnimating records the pickaxe state, so the animation starts once when the mine
                // becomes maxed. The fade below starts once, skipping icons already faded or
                // fading.
                if(next.isRunning() && !next.isPickaxeAnimating()) {
                    next.getViews().pickaxe.startAnimation(pickaxeAnimation);
                    next.setPickaxeAnimating(true);
                }
                // The fade needs a stopped mine with no upgrade, a fully opaque pickaxe and no
                // fade already attached; clearing the flag lets the pickaxe animation start again
                // when the mine next runs.
                if(!next.isRunning() && !next.hasUpgrade() && next.getViews().pickaxe.getAlpha()==1 && next.getViews().pickaxe.getAnimation() != fadeAnimation) {
                    next.getViews().pickaxe.startAnimation(fadeAnimation);
                    next.setPickaxeAnimating(false);
                }
            }
            // Outside the Tech check, so double-profit titles and costs are rewritten for every
            // mine on each call, locked or not.
            if(fragment instanceof DoubleProfitFragment) {
                if(next.converter!=null) {
                    if (next.converter.doubleProfitView!=null) {
                        Refinery converter = next.converter;
                        TextView titleText = (TextView) converter.doubleProfitView.findViewById(R.id.totalOre);
                        TextView costText = (TextView) converter.doubleProfitView.findViewById(R.id.autoBuyUpgradeCost);
                        titleText.setText(next.getName() + ", Double Profits " + converter.secondaryLevel + "/" + converter.maxSecondaryLevel);
                        costText.setText("Cost: $" + CurrencyFormatter.format(converter.getUpgradeCost()));
                    }
                }
            }
            // Inside the mine loop, so refreshStats runs once per mine on each call.
            if(fragment instanceof PrestigeFragment) {
                ((PrestigeFragment)fragment).refreshStats();
            }
        }
    }

    public final void setAutomatedHelpShown(boolean automatedHelpShown) {
        this.automatedHelpShown = automatedHelpShown;
    }

    /**
     * Every mine's pickaxe animation flag is cleared, so updateViews starts it again on new views.
     */
    public final void clearPickaxeAnimating() {
        for(Iterator oreMineIterator = mines.iterator();oreMineIterator.hasNext();) {
            OreMine next = (OreMine)oreMineIterator.next();
            next.setPickaxeAnimating(false);
        }
    }

    public final double getTotalEarned() {
        return totalMoneyEarned;
    }

    /**
     * Returns a new list of locked but visible entries. Changing the list leaves achievements alone,
     * though the entries themselves are shared.
     */
    public final ArrayList getAvailableAchievements() {
        ArrayList available = new ArrayList();
        for (Iterator achievementIterator = this.achievements.iterator();achievementIterator.hasNext();) {
            Achievement achievement = (Achievement)achievementIterator.next();
            if (!achievement.unlocked && achievement.visible) {
                    available.add(achievement);
            }
        }
        return available;
    }

    public final int getClickPower() {
        return this.clickPower;
    }

    /**
     * reference is lifetime earnings minus the balance and minus what was spent, floored at 0.
     * Since e^(log21 x) equals x^(1/ln 21), about x^0.3285, the result stays 1 until x nears
     * 5.4e17; at 1e18 it is about 1.5e-6 × 8.2e5 ≈ 1.23. A difference of 0 gives a log of negative
     * infinity, e to that is 0, so the result is 1.
     */
    public final double calcMultiplier() {
        double reference = totalMoneyEarned - totalMoney - moneySpent;
        double diff = Math.max(reference, 0);
        return( Math.max(1.5e-6 * Math.pow(Math.E, logBase(21, diff)), 1) );
    }

    /**
     * Same curve as calcMultiplier, applied to total earnings alone. The starting 4 gives about
     * 2.4e-6, so the result is 1.
     */
    public final double calcPrestigeMultiplier() {
        double reference = totalMoneyEarned;
        return( Math.max(1.5e-6 * Math.pow(Math.E, logBase(21, reference)), 1) );
    }

    /**
     * Starts over while keeping lifetime earnings, the first install version and gameStartedAt.
     * Those are read before clearSave because it wipes every stored key.
     */
    public final void resetKeepStart() {
        totalMoney = startingMoney;
        double earned = totalMoneyEarned;
        //Keep track of this first.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int version = prefs.getInt("firstInstallVersion", -1);
        long gameStartedAt = prefs.getLong("gameStartedAt", 0);
        clearSave();
        // init inside clearSave has already stored the current install's version, since the key
        // was wiped; this writes the earlier one back. apply saves in the background, unlike the
        // commits elsewhere.
        if(version!=-1) {
            SharedPreferences.Editor settings = prefs.edit();
            //Save the earliest install version.
            settings.putInt("firstInstallVersion", version);
            settings.apply();
        }
        SharedPreferences.Editor editor = prefs.edit();
        // A missing gameStartedAt was read as 0 and is written back as 0.
        editor.putLong("gameStartedAt", gameStartedAt);
        editor.apply();

        // Restored in memory only: init had reset it, and it reaches storage on the next save.
        totalMoneyEarned = earned;
    }

    /**
     * Wipes all stored keys, then runs init, which finds no firstStart key and rebuilds the
     * default game. previousBest is read first and written back afterwards.
     */
    public final void clearSave() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        mines = new ArrayList();

        long previousBest = prefs.getLong("previousBest", 0);

        SharedPreferences.Editor editor = prefs.edit();

        editor.clear();
        editor.commit();
        // Once init returns, totalMoneyEarned is startingMoney again, so that is the value saved
        // below.
        init(activity);

        //Save this one.
        writeDouble(editor, "totalMoneyEarned", totalMoneyEarned);
        editor.putLong("previousBest", previousBest);
                editor.commit();

        // Stays false until markGameStarted sets it again.
        gameStarted = false;
    }

    /**
     * Clears each refinery's shown flag so updateViews animates the repair icons in again.
     */
    public final void clearRepairIconsShown() {
        for(Iterator oreMineIterator = mines.iterator();oreMineIterator.hasNext();) {
            OreMine next = (OreMine)oreMineIterator.next();
            next.converter.setRepairIconShown(false);
        }
    }

    /**
     * Does nothing when mines is null or empty, as for a returning player before load.
     */
    public final void watchFirstMine() {
        if(mines!=null)
        if(mines.size()>0)
        {
            mines.get(0).addListener(this);
        }
    }

    public final void openTutorial() {
        // Replaces any previous tutorial.
        tutorial = new Tutorial();
        // The new tutorial receives the activity and this object.
        tutorial.init(activity, this);
    }

    /**
     * Only shows the dialog; whether it was seen is kept separately by setRefineryHelpShown and
     * saved with the game.
     */
    public final void showRefineryTutorial() {
            new com.a.a.f(activity)
                    .a("The Refinery")
                    .a(R.string.tutorial_refinery)
                    .d("OK")
                    .a(false)
                    .a();
    }

    /**
     * The matching flag for this dialog is automatedHelpShown, set through setAutomatedHelpShown.
     */
    public final void showAutomationTutorial() {
        new com.a.a.f(activity)
                .a("Automated Machinery")
                .a(R.string.tutorial_automation)
                .d("OK")
                .a(false)
                .a();
    }

    public final boolean isRefineryHelpShown() {
        return this.refineryHelpShown;
    }

    public final boolean isAutomatedHelpShown() {
        return this.automatedHelpShown;
    }

    /**
     * True as soon as any upgrade has a level above 0; an empty list gives false.
     */
    public final boolean hasAutomationOwned()  {
        for(Iterator upgradeIterator = automations.iterator();upgradeIterator.hasNext();) {
            Upgrade automation = ((Upgrade)upgradeIterator.next());
            if(automation.currentLevel>0) return true;
        }
        return false;
    }

    /**
     * Commits gameStartedAt synchronously; resetKeepStart carries this key across a reset, while
     * clearSave on its own drops it.
     */
    public final void markGameStarted() {
        gameStarted = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("gameStartedAt", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * TutorialAdvanceTask runs on the UI thread through runOnUiThread, whichever thread calls
     * this.
     */
    public final void tutorialLevelBought() {
        // Posts only while a tutorial exists and has not finished.
        if(tutorial!=null) if(!(tutorial.isComplete())) {
            ((MainActivity) activity).runOnUiThread(new TutorialAdvanceTask(this));
        }
    }

    public final void tutorialRunStarted() {
        // Posts only while the tutorial is unfinished and at step 1.
        if(tutorial!=null) if(!(tutorial.isComplete())) if(tutorial.getCurrentStep().index == 1) {
            ((MainActivity) activity).runOnUiThread(new TutorialHideTask(this));
        }
    }

    /**
     * At step 1 the tutorial is hidden when a run starts, through tutorialRunStarted, and advanced
     * here when the run ends.
     */
    public final void tutorialRunEnded() {
        if(tutorial != null) {
            if(!tutorial.isComplete()) {
                if(tutorial.getCurrentStep().index == 1) {
                    ((MainActivity) activity).runOnUiThread(new TutorialAdvanceTask(this));
                }
            }
        }
    }

    public final void tutorialOreSold() {
        if(tutorial != null) {
            if(!tutorial.isComplete()) {
                // Posts only while the tutorial is unfinished and at step 2.
                if(tutorial.getCurrentStep().index == 2) {
                    ((MainActivity) activity).runOnUiThread(new TutorialAdvanceTask(this));
                }
            }
        }
    }
}
