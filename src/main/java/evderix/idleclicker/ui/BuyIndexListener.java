/*
 * Buys the mine found at index in gameState.mines at click time, so it acts on whatever OreMine
 * sits there then, and afterwards refreshes the game views.
 */
package evderix.idleclicker.ui;

import android.view.View;

import evderix.idleclicker.MainActivity;

final class BuyIndexListener implements View.OnClickListener
{
    private TechFragment fragment;
    private final int index;
    
    BuyIndexListener(TechFragment fragment, final int index)
    {
    	this.fragment = fragment;
        this.index = index;
    }
    @Override
    public final void onClick(final View notUsed)
    {
        ((MainActivity)fragment.c()).gameState.mines.get(index).buy();
        ((MainActivity)fragment.c()).gameState.refreshViews(((MainActivity)fragment.c()));
    }
}
