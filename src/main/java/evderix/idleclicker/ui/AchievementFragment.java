/*
 * Shows the achievement list. a(...) inflates the main-screen layout and puts an
 * AchievementAdapter over gameState.getAvailableAchievements() on its list. refreshList rebuilds
 * that adapter from the current achievements. An integer position is written to the saved-state
 * bundle under "position" and read back from it.
 */
package evderix.idleclicker.ui;

import android.os.Bundle;
import android.support.v4.app.E;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import evderix.idleclicker.MainActivity;
import evderix.idleclicker.R;

public final class AchievementFragment extends E implements PositionProvider
{
    private int position = 0;

    public AchievementFragment()
    {
    }

    /**
     * Builds a new adapter on each call instead of updating the old one; setAdapter is skipped
     * when L() returns null.
     */
    public final void refreshList()
    {
        AchievementAdapter adapter = new AchievementAdapter(this, this.c(), R.id.totalOre, ((MainActivity)this.c()).gameState.getAvailableAchievements());
        ListView listView = this.L();

        if (listView != null)
            listView.setAdapter(adapter);
    }

    @Override
    public final int getPosition()
    {
        return this.position;
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container)
    {
        View rootView = inflater.inflate(R.layout.mainscreen, container, false);
        ListView mainScreenList = (ListView)rootView.findViewById(android.R.id.list);
        AchievementAdapter adapter = new AchievementAdapter(this, this.c(), R.id.totalOre, ((MainActivity)this.c()).gameState.getAvailableAchievements());
        mainScreenList.setAdapter(adapter);
        return rootView;
    }

    public final void setPosition(int position)
    {
        this.position = position;
    }

    @Override
    public final void c(Bundle savedInstanceState)
    {
        super.c(savedInstanceState);
    }

    @Override
    public final void d(Bundle savedInstanceState)
    {
        super.d(savedInstanceState);

        // The bundle is null on a fresh start, so position keeps its default of 0 or the value
        // from setPosition.
        if (savedInstanceState != null)
            this.position = savedInstanceState.getInt("position");
    }

    @Override
    public final void e(Bundle outState)
    {
        super.e(outState);
        outState.putInt("position", this.position);
    }

    @Override
    public final void q()
    {
        super.q();
    }
}
