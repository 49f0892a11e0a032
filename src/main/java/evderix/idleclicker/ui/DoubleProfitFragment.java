/*
 * Lists a double-profit row for each mine that has a converter, showing the secondary level out of
 * the max, the formatted upgrade cost, the mine icon and a buy button. a(...) builds the rows,
 * keeps them in itemViews and links each one to its converter's doubleProfitView. o() re-links
 * them by index and rewrites text, visibility, icon, colour and listener, and q() drops the list.
 * Row visibility follows the mine's unlocked flag. Position goes through the saved-state bundle
 * under "position".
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

public final class DoubleProfitFragment extends Fragment implements PositionProvider
{
    private int position = 0;

    /**
     * Rows in build order. Mines with a null converter get no row, so the size can be smaller than
     * the mine count.
     */
    private ArrayList itemViews = new ArrayList();

    public DoubleProfitFragment()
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
        this.itemViews = new ArrayList();
        View rootView = inflater.inflate(R.layout.tech, container, false);
        ViewGroup list = (ViewGroup) rootView.findViewById(R.id.linearLayoutList);
        Iterator iterator = ((MainActivity)this.c()).gameState.mines.iterator();

        while (iterator.hasNext())
        {
            OreMine item = (OreMine)iterator.next();

            if (item.converter != null)
            {
                View doubleProfitItemView = inflater.inflate(R.layout.upgradeitem, list, false);
                this.itemViews.add(doubleProfitItemView);
                item.converter.doubleProfitView = doubleProfitItemView;
                TextView doubleProfitText = (TextView)doubleProfitItemView.findViewById(R.id.totalOre);
                TextView doubleProfitCostText = (TextView)doubleProfitItemView.findViewById(R.id.autoBuyUpgradeCost);
                // Secondary level 2 of max 5 reads "Name, Double Profits 2/5".
                doubleProfitText.setText(item.getName() + ", Double Profits " + item.converter.secondaryLevel + "/" + item.converter.maxSecondaryLevel);
                doubleProfitCostText.setText("Cost: $" + CurrencyFormatter.format(item.converter.getUpgradeCost()));
                ImageView mineTypeImageView = (ImageView)doubleProfitItemView.findViewById(R.id.mineTypeImageView);
                mineTypeImageView.setImageDrawable(item.icon);
                ButtonFlat button = (ButtonFlat)doubleProfitItemView.findViewById(R.id.autobuyUpgradeButton);

                // A converter at its max secondary level gets the primary button colour; lower
                // levels keep the default.
                if (item.converter.secondaryLevel == item.converter.maxSecondaryLevel)
                    button.setBackgroundColor(this.d().getColor(R.color.color_primary_for_button));

                button.setOnClickListener(new DoubleProfitClickListener(this, item));

                // Locked mines' rows are GONE but still added, so the list order is kept.
                if (item.unlocked)
                {
                    doubleProfitItemView.setVisibility(View.VISIBLE);
                } else
                {
                    doubleProfitItemView.setVisibility(View.GONE);
                }

                list.addView(doubleProfitItemView);
            }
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

                // Refresh runs only when there is one row per mine, which happens when every mine
                // had a converter in a(...). With 5 mines and 4 converters the sizes are 4 and 5,
                // and nothing is refreshed.
                if (viewCount == mineCount)
                {
                    for (int i = 0; i < mineCount; ++i)
                    {
                        ((MainActivity)this.c()).gameState.mines.get(i).converter.doubleProfitView = (View)this.itemViews.get(i);

                        if (((MainActivity)this.c()).gameState.mines.get(i).unlocked)
                        {
                            ((View)this.itemViews.get(i)).setVisibility(View.VISIBLE);
                        } else
                        {
                            ((View)this.itemViews.get(i)).setVisibility(View.GONE);
                        }

                        // Text and cost are rewritten here so that level and cost changes since
                        // the rows were built appear on return.
                        TextView doubleProfitText = (TextView)((View)this.itemViews.get(i)).findViewById(R.id.totalOre);
                        TextView doubleProfitCostText = (TextView)((View)this.itemViews.get(i)).findViewById(R.id.autoBuyUpgradeCost);
                        OreMine mine = ((MainActivity)this.c()).gameState.mines.get(i);
                        doubleProfitText.setText(mine.getName() + ", Double Profits " + mine.converter.secondaryLevel + "/" + mine.converter.maxSecondaryLevel);
                        doubleProfitCostText.setText("Cost: $" + CurrencyFormatter.format(((MainActivity) this.c()).gameState.mines.get(i).converter.getUpgradeCost()));
                        ImageView mineTypeImageView = (ImageView)((View)this.itemViews.get(i)).findViewById(R.id.mineTypeImageView);
                        mineTypeImageView.setImageDrawable(((MainActivity)this.c()).gameState.mines.get(i).icon);
                        ButtonFlat button = (ButtonFlat)((View)this.itemViews.get(i)).findViewById(R.id.autobuyUpgradeButton);


                        if (((MainActivity) this.c()).gameState.mines.get(i).converter.secondaryLevel == ((MainActivity) this.c()).gameState.mines.get(i).converter.maxSecondaryLevel)
                            button.setBackgroundColor(this.d().getColor(R.color.color_primary_for_button));

                        // An index-based listener, so a click upgrades whichever mine is at index
                        // i at that moment.
                        button.setOnClickListener(new DoubleProfitIndexClickListener(this, i));
                    }
                }
            }
        }
    }

    @Override
    public final void q()
    {
        super.q();
        // With itemViews null, o() does nothing until a(...) rebuilds the rows.
        this.itemViews = null;
    }
}
