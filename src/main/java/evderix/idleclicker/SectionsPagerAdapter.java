/*
 * Supplies the five main pages and their titles: 0 achievements, 1 mining (TechFragment), 2
 * automation, 3 converter upgrades (DoubleProfitFragment) and 4 prestige. a(position) builds a new
 * fragment on every call and passes it its page index through setPosition. MainActivity's finders
 * match fragments by getPosition() against pager.b(). The latest achievements instance is kept for
 * MainActivity.refreshAchievements.
 */
package evderix.idleclicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import evderix.idleclicker.ui.AchievementFragment;
import evderix.idleclicker.ui.AutomationFragment;
import evderix.idleclicker.ui.DoubleProfitFragment;
import evderix.idleclicker.ui.PrestigeFragment;
import evderix.idleclicker.ui.TechFragment;

public final class SectionsPagerAdapter extends android.support.v4.app.v {
    AchievementFragment achievementsFragment;
    /**
     * Latest TechFragment built for position 1; a new one replaces it each time that page is
     * built.
     */
    private TechFragment miningFragment;

    public SectionsPagerAdapter(android.support.v4.app.o fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final Fragment a(int position) {
        Fragment fragment;
        // Any index outside 0–4 falls to the default branch.
        switch (position) {
            case 0:
                AchievementFragment achievementFragment = new AchievementFragment();
                fragment = achievementFragment;
                achievementFragment.setPosition(position);
                // Kept so refreshAchievements can reach it. Holds the latest instance created for
                // position 0, and is null before that.
                this.achievementsFragment = achievementFragment;
                break;
            case 1:
                this.miningFragment = new TechFragment();
                this.miningFragment.setPosition(position);
                fragment = this.miningFragment;
                break;
            case 2:
                AutomationFragment automationFragment = new AutomationFragment();
                fragment = automationFragment;
                automationFragment.setPosition(position);
                break;
            case 3:
                DoubleProfitFragment doubleProfitFragment = new DoubleProfitFragment();
                fragment = doubleProfitFragment;
                doubleProfitFragment.setPosition(position);
                break;
            case 4:
                PrestigeFragment prestigeFragment = new PrestigeFragment();
                fragment = prestigeFragment;
                prestigeFragment.setPosition(position);
                break;
            default:
                fragment = new PlaceholderFragment();
                Bundle args = new Bundle();
                // The number is one-based: position 5 gives section_number 6, which
                // PlaceholderFragment shows.
                args.putInt("section_number", position + 1);
                fragment.b(args);
        }

        return fragment;
    }

    /**
     * Five pages: positions 0–4 are the real ones, and the default branches of a(int) and b(int)
     * cover any other index.
     */
    @Override
    public final int getCount() {
        return 5;
    }

    /**
     * Titles line up with the fragments a(int) returns for the same index.
     */
    @Override
    public final CharSequence b(int position) {
        String title;
        switch (position) {
            case 0:
                title = "Achievements";
                break;
            case 1:
                title = "Mining Operations";
                break;
            case 2:
                title = "Automated Production";
                break;
            case 3:
                title = "Converter Upgrades";
                break;
            case 4:
                title = "Prestige";
                break;
            default:
                title = "Section";
        }

        return title;
    }
}
