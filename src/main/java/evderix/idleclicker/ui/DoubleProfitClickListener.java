/*
 * Bound to one OreMine: a click upgrades that mine's converter, then refreshes the game views
 * using c() cast to MainActivity. Rows built by DoubleProfitFragment.a use this listener.
 */
package evderix.idleclicker.ui;

import android.view.View;

import game.OreMine;
import evderix.idleclicker.MainActivity;

final class DoubleProfitClickListener implements View.OnClickListener
{
    private final OreMine item;
    private DoubleProfitFragment fragment;

    DoubleProfitClickListener(DoubleProfitFragment fragment, OreMine item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        this.item.converter.upgrade();
        ((MainActivity)this.fragment.c()).gameState.refreshViews((MainActivity)this.fragment.c());
    }
}
