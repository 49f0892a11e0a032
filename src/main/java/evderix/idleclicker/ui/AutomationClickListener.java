/*
 * Bound to one OreMine: a click buys that mine's automation, then refreshes the game views using
 * c() cast to MainActivity. Rows built by AutomationFragment.a use this listener.
 */
package evderix.idleclicker.ui;

import android.view.View;

import game.OreMine;
import evderix.idleclicker.MainActivity;

final class AutomationClickListener implements View.OnClickListener
{
    private final OreMine item;
    private AutomationFragment fragment;

    AutomationClickListener(AutomationFragment fragment, OreMine item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        this.item.buyAutomation();
        ((MainActivity)this.fragment.c()).gameState.refreshViews((MainActivity)this.fragment.c());
    }
}
