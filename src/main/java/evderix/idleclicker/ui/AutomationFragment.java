/*
 * Lists one automation row per mine, each with the name, level out of 1, formatted cost, mine icon
 * and a buy button. a(...) inflates the rows in mine order and stores each in itemViews. It also
 * sets each row as that mine's upgrade.view, so the mine holds its row. o() re-links the same
 * views to the mines by index and refreshes visibility, icon, listener and button colour, and q()
 * drops the list. Position goes through the bundle under "position".
 */
package evderix.idleclicker.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;

import java.util.ArrayList;
import java.util.Iterator;

import game.OreMine;
import evderix.idleclicker.CurrencyFormatter;
import evderix.idleclicker.MainActivity;
import evderix.idleclicker.R;

public final class AutomationFragment extends Fragment implements PositionProvider
{
    /**
     * Rows in the same order as gameState.mines, so row i belongs to mine i, which o() relies on;
     * null after q().
     */
    private ArrayList itemViews = new ArrayList();

    private int position = 0;

    public AutomationFragment()
    {
    }

    @Override
    public final int getPosition()
    {
        return this.position;
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container)
    {
        // A new list on each build keeps rows from an earlier view hierarchy out of the index
        // pairing.
        this.itemViews = new ArrayList();
        View rootView = inflater.inflate(R.layout.tech, container, false);
        ViewGroup list = (ViewGroup) rootView.findViewById(R.id.linearLayoutList);
        Iterator iterator = ((MainActivity)this.c()).gameState.mines.iterator();

        while (iterator.hasNext())
        {
            OreMine item = (OreMine)iterator.next();
            View autoBuyUpgradeItemView = inflater.inflate(R.layout.upgradeitem, list, false);
            this.itemViews.add(autoBuyUpgradeItemView);
            item.upgrade.view = autoBuyUpgradeItemView;
            TextView autoBuyUpgradeText = (TextView)autoBuyUpgradeItemView.findViewById(R.id.totalOre);
            TextView autoBuyUpgradeCostText = (TextView)autoBuyUpgradeItemView.findViewById(R.id.autoBuyUpgradeCost);
            // The label treats 1 as the top level, for example "Iron Automation 0/1" before buying
            // and 1/1 after.
            autoBuyUpgradeText.setText(item.getName() + " Automation " + item.upgrade.currentLevel + "/1");
            autoBuyUpgradeCostText.setText("Cost: $" + CurrencyFormatter.format(item.upgrade.getNextCost()));
            ImageView mineTypeImageView = (ImageView)autoBuyUpgradeItemView.findViewById(R.id.mineTypeImageView);
            mineTypeImageView.setImageDrawable(item.icon);
            ButtonFlat button = (ButtonFlat)autoBuyUpgradeItemView.findViewById(R.id.autobuyUpgradeButton);
            button.setOnClickListener(new AutomationClickListener(this, item));

            // A level above 0 gets the primary button colour, marking rows already bought.
            if (item.upgrade.currentLevel > 0)
            {
                button.setBackgroundColor(this.d().getColor(R.color.color_primary_for_button));
            }

            // Rows that are not yet visible are GONE and take no space, but they are still added
            // so indices keep matching the mines.
            if (item.upgrade.visible)
            {
                autoBuyUpgradeItemView.setVisibility(View.VISIBLE);
            } else
            {
                autoBuyUpgradeItemView.setVisibility(View.GONE);
            }

            list.addView(autoBuyUpgradeItemView);
        }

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

        if (savedInstanceState != null)
            this.position = savedInstanceState.getInt("position");
    }

    @Override
    public final void d(Bundle savedInstanceState)
    {
        super.d(savedInstanceState);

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
    public final void o()
    {
        super.o();

        if (this.itemViews != null)
        {
            int viewCount = this.itemViews.size();

            if (((MainActivity)this.c()).gameState.mines != null) {
                int mineCount = ((MainActivity)this.c()).gameState.mines.size();

                // Pairing runs only when the counts match, for example 5 rows and 5 mines;
                // otherwise nothing is refreshed, since row i could belong to another mine.
                if (viewCount == mineCount)
                {
                    for (int i = 0; i < mineCount; ++i)
                    {
                        ((MainActivity)this.c()).gameState.mines.get(i).upgrade.view = (View)this.itemViews.get(i);

                        if (((MainActivity)this.c()).gameState.mines.get(i).upgrade.visible)
                        {
                            ((View)this.itemViews.get(i)).setVisibility(View.VISIBLE);
                        } else
                        {
                            ((View)this.itemViews.get(i)).setVisibility(View.GONE);
                        }

                        ImageView mineTypeImageView = (ImageView)((View)this.itemViews.get(i)).findViewById(R.id.mineTypeImageView);
                        mineTypeImageView.setImageDrawable(((MainActivity)this.c()).gameState.mines.get(i).icon);
                        ButtonFlat button = (ButtonFlat)((View)this.itemViews.get(i)).findViewById(R.id.autobuyUpgradeButton);
                        // The listener is bound by index rather than by OreMine, so a click acts
                        // on whichever mine is at index i when clicked.
                        button.setOnClickListener(new AutomationIndexClickListener(this, i));

                        if (((MainActivity) this.c()).gameState.mines.get(i).upgrade.currentLevel > 0)
                            button.setBackgroundColor(this.d().getColor(R.color.color_primary_for_button));
                    }
                }
            }
        }
    }

    @Override
    public final void q()
    {
        super.q();
        // With itemViews null, o() skips its refresh until a(...) builds the rows again.
        this.itemViews = null;
    }
}
