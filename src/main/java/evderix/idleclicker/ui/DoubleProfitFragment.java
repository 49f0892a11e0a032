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

/**
 * Double-profit rows, created only for mines that have a converter.
 */
public final class DoubleProfitFragment extends Fragment implements PositionProvider
{
    private int position = 0;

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
        ViewGroup container2 = (ViewGroup) rootView.findViewById(R.id.linearLayoutList);
        Iterator iterator = ((MainActivity)this.c()).gameState.mines.iterator();

        while (iterator.hasNext())
        {
            OreMine item = (OreMine)iterator.next();

            // A mine with no converter gets no row, so itemViews can be shorter than mines.
            if (item.converter != null)
            {
                View autoBuyUpgradeItemView = inflater.inflate(R.layout.upgradeitem, container2, false);
                this.itemViews.add(autoBuyUpgradeItemView);
                item.converter.doubleProfitView = autoBuyUpgradeItemView;
                TextView autoBuyUpgradeText = (TextView)autoBuyUpgradeItemView.findViewById(R.id.totalOre);
                TextView autoBuyUpgradeCostText = (TextView)autoBuyUpgradeItemView.findViewById(R.id.autoBuyUpgradeCost);
                autoBuyUpgradeText.setText(item.getName() + ", Double Profits " + item.converter.secondaryLevel + "/" + item.converter.maxSecondaryLevel);
                autoBuyUpgradeCostText.setText("Cost: $" + CurrencyFormatter.format(item.converter.getUpgradeCost()));
                ImageView mineTypeImageView = (ImageView)autoBuyUpgradeItemView.findViewById(R.id.mineTypeImageView);
                mineTypeImageView.setImageDrawable(item.icon);
                ButtonFlat uv = (ButtonFlat)autoBuyUpgradeItemView.findViewById(R.id.autobuyUpgradeButton);

                // A converter at maxLevel gets the primary button colour.
                if (item.converter.secondaryLevel == item.converter.maxSecondaryLevel)
                    uv.setBackgroundColor(this.d().getColor(R.color.color_primary_for_button));

                uv.setOnClickListener(new DoubleProfitClickListener(this, item));

                // Visibility follows the mine's own unlocked flag, not the converter's.
                if (item.unlocked)
                {
                    autoBuyUpgradeItemView.setVisibility(View.VISIBLE);
                } else
                {
                    autoBuyUpgradeItemView.setVisibility(View.GONE);
                }

                container2.addView(autoBuyUpgradeItemView);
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
        // Refreshes the labels, cost, icon and listener of each existing row from current mine
        // state.
        super.o();

        if (this.itemViews != null)
        {
            int viewCount = this.itemViews.size();

            if (((MainActivity)this.c()).gameState.mines != null) {
                int mineCount = ((MainActivity)this.c()).gameState.mines.size();

                // Equal counts mean every mine got a row and so has a converter; otherwise nothing
                // is re-linked.
                if (viewCount == mineCount)
                {
                    for (int i = 0; i < mineCount; ++i)
                    {
                        ((OreMine)((MainActivity)this.c()).gameState.mines.get(i)).converter.doubleProfitView = (View)this.itemViews.get(i);

                        if (((OreMine)((MainActivity)this.c()).gameState.mines.get(i)).unlocked)
                        {
                            ((View)this.itemViews.get(i)).setVisibility(View.VISIBLE);
                        } else
                        {
                            ((View)this.itemViews.get(i)).setVisibility(View.GONE);
                        }

                        TextView autoBuyUpgradeText = (TextView)((View)this.itemViews.get(i)).findViewById(R.id.totalOre);
                        TextView autoBuyUpgradeCostText = (TextView)((View)this.itemViews.get(i)).findViewById(R.id.autoBuyUpgradeCost);
                        autoBuyUpgradeText.setText(((OreMine)((MainActivity) this.c()).gameState.mines.get(i)).getName() + ", Profits x2");
                        OreMine mine2 = (OreMine)((MainActivity)this.c()).gameState.mines.get(i);
                        autoBuyUpgradeText.setText(mine2.getName() + ", Double Profits " + mine2.converter.secondaryLevel + "/" + mine2.converter.maxSecondaryLevel);
                        autoBuyUpgradeCostText.setText("Cost: $" + CurrencyFormatter.format(((OreMine)((MainActivity) this.c()).gameState.mines.get(i)).converter.getUpgradeCost()));
                        ImageView mineTypeImageView = (ImageView)((View)this.itemViews.get(i)).findViewById(R.id.mineTypeImageView);
                        mineTypeImageView.setImageDrawable(((OreMine)((MainActivity)this.c()).gameState.mines.get(i)).icon);
                        ButtonFlat uv = (ButtonFlat)((View)this.itemViews.get(i)).findViewById(R.id.autobuyUpgradeButton);


                        if (((OreMine)((MainActivity) this.c()).gameState.mines.get(i)).converter.secondaryLevel == ((OreMine) ((MainActivity) this.c()).gameState.mines.get(i)).converter.maxSecondaryLevel)
                            uv.setBackgroundColor(this.d().getColor(R.color.color_primary_for_button));

                        // The index listener resolves the mine at click time, matching the
                        // re-linked rows.
                        uv.setOnClickListener(new DoubleProfitIndexClickListener(this, i));
                    }
                }
            }
        }
    }

    @Override
    public final void q()
    {
        super.q();
        // With the list dropped, o skips re-linking until the next inflate.
        this.itemViews = null;
    }
}
