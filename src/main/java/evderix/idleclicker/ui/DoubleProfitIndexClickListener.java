/*
 * Upgrades the converter of the mine at a fixed index of gameState.mines and then refreshes the
 * game views. The index comes from DoubleProfitFragment.o() and must still point at a mine with a
 * converter when clicked.
 */
package evderix.idleclicker.ui;

import android.view.View;

import evderix.idleclicker.MainActivity;

final class DoubleProfitIndexClickListener implements View.OnClickListener
{
    private final int index;
    private DoubleProfitFragment fragment;

    DoubleProfitIndexClickListener(DoubleProfitFragment fragment, int index)
    {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View view)
    {
        ((MainActivity)this.fragment.c()).gameState.mines.get(this.index).converter.upgrade();
        ((MainActivity)this.fragment.c()).gameState.refreshViews((MainActivity)this.fragment.c());
    }
}
